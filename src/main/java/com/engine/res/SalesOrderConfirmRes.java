package com.engine.res;

import com.engine.Utils;

/**
 * The answer to confirming a sales order: the bill code the back end gave it.
 */
public class SalesOrderConfirmRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private String BillCode;

	public String getBillCode()
	{
		return BillCode;
	}

	public String getmsg()
	{
		return msg;
	}

	@Override
	public void URLDecode()
	{
		BillCode = Utils.URLDecode(BillCode);
		super.URLDecode();
	}
}
