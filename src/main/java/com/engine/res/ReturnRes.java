/*
 * Carries one page of transfer or return bills, each with its product lines. URLDecode walks the
 * page: each non-null bill decodes its own text and then its product lines, and CommonRes decodes
 * msg last. Bill and Product implement Serializable, so a bill with its product list can be
 * written out in one piece.
 */
package com.engine.res;

import com.engine.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of transfer (or return) bills, TotalRows of them in all, PageSize a page.
 */
public class ReturnRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private int TotalRows;
	private int PageSize;
	/**
	 * Null when the server sends no Data; URLDecode checks for that before looping.
	 */
	private List<Bill> Data;

	public int getTotalRows()
	{
		return TotalRows;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	public List<Bill> getData()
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
				Bill bill = Data.get(i);
				if (bill != null)
				{
					bill.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

	/**
	 * A transfer or return bill. BillStatus: 5 waiting, 10 agreed, 15 refused, 20 shipped ...;
	 * BillStatusStr is its text. StoreName is the asking store, StoreNameOther the one asked.
	 */
	public static class Bill implements Serializable
	{
		/**
		 * Bill and Product each keep a serialVersionUID of 1. Objects written before a field
		 * change still load while it stays unchanged.
		 */
		private static final long serialVersionUID = 1L;

		private String BillID;
		private String DateTime;
		private String StoreName;
		private String StoreNameOther;
		/**
		 * BillStatus is the numeric code to branch on. BillStatusStr is only its display text and
		 * is decoded with the other text fields.
		 */
		private int BillStatus;
		private String BillStatusStr;
		private String Remark;
		private String CheckRemark;
		/**
		 * Amount and TotalPrice arrive as text and are not URL-decoded, and neither are BillID and
		 * DateTime.
		 */
		private String Amount;
		private String TotalPrice;
		/**
		 * Serializing a Bill also writes this list. That works only if the list object the parser
		 * built is itself serializable.
		 */
		private List<Product> ProductLog;

		public String getBillID()
		{
			return BillID;
		}

		public String getDateTime()
		{
			return DateTime;
		}

		public String getStoreName()
		{
			return StoreName;
		}

		public String getStoreNameOther()
		{
			return StoreNameOther;
		}

		public int getBillStatus()
		{
			return BillStatus;
		}

		public String getBillStatusStr()
		{
			return BillStatusStr;
		}

		public String getRemark()
		{
			return Remark;
		}

		public String getCheckRemark()
		{
			return CheckRemark;
		}

		public String getAmount()
		{
			return Amount;
		}

		public String getTotalPrice()
		{
			return TotalPrice;
		}

		public List<Product> getProductLog()
		{
			return ProductLog;
		}

		public void URLDecode()
		{
			StoreName = Utils.URLDecode(StoreName);
			StoreNameOther = Utils.URLDecode(StoreNameOther);
			BillStatusStr = Utils.URLDecode(BillStatusStr);
			Remark = Utils.URLDecode(Remark);
			CheckRemark = Utils.URLDecode(CheckRemark);
			// A missing product log is skipped, and so is any null line within it, instead of
			// failing.
			if (ProductLog != null)
			{
				for (int i = 0; i < ProductLog.size(); i++)
				{
					Product product = ProductLog.get(i);
					if (product != null)
					{
						product.URLDecode();
					}
				}
			}
		}

		/**
		 * A product line: the amounts asked for (AllocateNum), agreed (CheckAllocateNum), in the
		 * sending store's stock (StoreOutNum), shipped, received and returned.
		 */
		public static class Product implements Serializable
		{
			private static final long serialVersionUID = 1L;

			private String ProductID;
			private String ProductName;
			private String BarCode;
			private String Price;
			private String AllocateNum;
			/** Empty until the asked store agrees to an amount. */
			private String CheckAllocateNum = "";
			private String StoreOutNum;
			private String OutNum;
			private String InNum;
			private String ReturnNum;

			public String getProductID()
			{
				return ProductID;
			}

			public String getProductName()
			{
				return ProductName;
			}

			public String getBarCode()
			{
				return BarCode;
			}

			public String getPrice()
			{
				return Price;
			}

			public String getAllocateNum()
			{
				return AllocateNum;
			}

			public String getCheckAllocateNum()
			{
				return CheckAllocateNum;
			}

			public void setCheckAllocateNum(String checkAllocateNum)
			{
				// This is the only setter on a product line, so the agreed amount is the one value
				// a caller can change after decoding.
				CheckAllocateNum = checkAllocateNum;
			}

			public String getStoreOutNum()
			{
				return StoreOutNum;
			}

			public String getOutNum()
			{
				return OutNum;
			}

			public String getInNum()
			{
				return InNum;
			}

			public String getReturnNum()
			{
				return ReturnNum;
			}

			public void URLDecode()
			{
				// Only the name and bar code are decoded; ProductID and the amount and price
				// fields are kept as received.
				ProductName = Utils.URLDecode(ProductName);
				BarCode = Utils.URLDecode(BarCode);
			}
		}
	}
}
