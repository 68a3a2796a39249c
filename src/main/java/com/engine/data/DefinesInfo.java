package com.engine.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.Utils;

/**
 * One choice of a product property (grade, product type ...). IsSelected is only the picker's
 * state. Parcelable, so a list of choices goes to the picker and back in a Bundle.
 */
public class DefinesInfo implements Parcelable
{
	private int ID;
	private String Name;
	private boolean IsSelected;

	public DefinesInfo()
	{
	}

	private DefinesInfo(Parcel in)
	{
		ID = in.readInt();
		Name = in.readString();
		IsSelected = in.readInt() != 0;
	}

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public boolean getIsSelected()
	{
		return IsSelected;
	}

	public void setIsSelected(boolean isSelected)
	{
		IsSelected = isSelected;
	}

	public void URLDecode()
	{
		Name = Utils.URLDecode(Name);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(ID);
		dest.writeString(Name);
		dest.writeInt(IsSelected ? 1 : 0);
	}

	public static final Parcelable.Creator<DefinesInfo> CREATOR = new Parcelable.Creator<DefinesInfo>()
	{
		@Override
		public DefinesInfo createFromParcel(Parcel in)
		{
			return new DefinesInfo(in);
		}

		@Override
		public DefinesInfo[] newArray(int size)
		{
			return new DefinesInfo[size];
		}
	};
}
