/*
 * Response with a list of consumer discount entries. URLDecode skips a null list, decodes each
 * non-null entry in index order, then decodes the inherited message.
 */
package com.engine.res;

import com.engine.data.ConsumerDiscountInfo;

import java.util.List;

public class FindDiscountInfoRes extends CommonRes
{

	private List<ConsumerDiscountInfo> DiscountInfo;

	public List<ConsumerDiscountInfo> getDiscountInfo() {
		return DiscountInfo;
	}

	public void setDiscountInfo(List<ConsumerDiscountInfo> discountInfo) {
		DiscountInfo = discountInfo;
	}
	
	@Override
	public void URLDecode()
	{
		if(DiscountInfo != null)
		{
			for(int i = 0; i < DiscountInfo.size(); i++)
			{
				ConsumerDiscountInfo discountinfo = DiscountInfo.get(i);
				if(discountinfo != null)
				{
					discountinfo.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
