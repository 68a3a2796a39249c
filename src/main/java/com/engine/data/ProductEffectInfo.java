package com.engine.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product effect of the dictionary. An effect whose ParentID is empty is a category; the others
 * belong to the category with that ID. ProductList holds the IDs of the products with this effect,
 * IsSelectinAddProduct is the effect picker's state. It goes between screens both as a Parcelable
 * (lists in a Bundle) and as a Serializable (single extras and whole lists).
 */
public class ProductEffectInfo implements Parcelable, Serializable
{
	private static final long serialVersionUID = 1L;

	private String ID;
	private String Name;
	private String ParentID;
	private List<Integer> ProductList;
	private boolean IsSelectinAddProduct;

	public ProductEffectInfo()
	{
	}

	private ProductEffectInfo(Parcel in)
	{
		ID = in.readString();
		Name = in.readString();
		ParentID = in.readString();
		if (in.readInt() != 0)
		{
			ProductList = new ArrayList<Integer>();
			in.readList(ProductList, Integer.class.getClassLoader());
		}
		IsSelectinAddProduct = in.readInt() != 0;
	}

	public String getID()
	{
		return ID;
	}

	public String getName()
	{
		return Name;
	}

	public String getParentID()
	{
		return ParentID;
	}

	public List<Integer> getProductList()
	{
		return ProductList;
	}

	public void setProductList(List<Integer> productList)
	{
		ProductList = productList;
	}

	public boolean getIsSelectinAddProduct()
	{
		return IsSelectinAddProduct;
	}

	public void setIsSelectinAddProduct(boolean isSelectinAddProduct)
	{
		IsSelectinAddProduct = isSelectinAddProduct;
	}

	public void URLDecode()
	{
		ID = Utils.URLDecode(ID);
		Name = Utils.URLDecode(Name);
		ParentID = Utils.URLDecode(ParentID);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ID);
		dest.writeString(Name);
		dest.writeString(ParentID);
		dest.writeInt(ProductList != null ? 1 : 0);
		if (ProductList != null)
		{
			dest.writeList(ProductList);
		}
		dest.writeInt(IsSelectinAddProduct ? 1 : 0);
	}

	public static final Parcelable.Creator<ProductEffectInfo> CREATOR = new Parcelable.Creator<ProductEffectInfo>()
	{
		@Override
		public ProductEffectInfo createFromParcel(Parcel in)
		{
			return new ProductEffectInfo(in);
		}

		@Override
		public ProductEffectInfo[] newArray(int size)
		{
			return new ProductEffectInfo[size];
		}
	};
}
