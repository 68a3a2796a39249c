/*
 * Response carrying a list of consumer card entries. URLDecode walks the list in index order,
 * skips a null list or null entries, and finishes with the inherited message decode.
 */
package com.engine.res;

import com.engine.data.ConsumerCardInfo;

import java.util.List;

public class FindCardInfoRes extends CommonRes
{
	private List<ConsumerCardInfo> CardInfo;

	public List<ConsumerCardInfo> getCardInfo() {
		return CardInfo;
	}

	public void setCardInfo(List<ConsumerCardInfo> cardInfo) {
		CardInfo = cardInfo;
	}

	@Override
	public void URLDecode()
	{
		if(CardInfo != null)
		{
			for(int i = 0; i < CardInfo.size(); i++)
			{
				ConsumerCardInfo cardinfo = CardInfo.get(i);
				if(cardinfo != null)
				{
					cardinfo.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
