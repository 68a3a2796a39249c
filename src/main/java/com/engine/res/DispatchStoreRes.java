package com.engine.res;

import com.engine.Utils;

import java.util.List;

/**
 * The stores that goods can be moved to or asked from.
 */
public class DispatchStoreRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private List<Store> Data;

	public List<Store> getData()
	{
		return Data;
	}

	@Override
	public void URLDecode()
	{
		if (Data != null)
		{
			for (int i = 0; i < Data.size(); i++)
			{
				Store store = Data.get(i);
				if (store != null)
				{
					store.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

	/**
	 * A store. Checked is only the list's choice.
	 */
	public static class Store
	{
		private int StoreID;
		private String StoreName;
		private boolean Checked;

		public int getStoreID()
		{
			return StoreID;
		}

		public String getStoreName()
		{
			return StoreName;
		}

		public boolean isChecked()
		{
			return Checked;
		}

		public void setChecked(boolean checked)
		{
			Checked = checked;
		}

		public void URLDecode()
		{
			StoreName = Utils.URLDecode(StoreName);
		}
	}
}
