/*
 * Response that carries a list of accounts. URLDecode decodes each non-null account in index order
 * and then the inherited message.
 */
package com.engine.res;

import com.engine.data.AccountInfo;

import java.util.List;

public class AccountListRes extends CommonRes
{
	private static final long serialVersionUID = 1L;
	
	public List<AccountInfo> List;
	@Override
	public void URLDecode()
	{
		if(List != null)
		{
			for(int i = 0; i < List.size(); i++)
			{
				AccountInfo account = List.get(i);
				if(account != null)
				{
					account.URLDecode();
				}
			}
		}
		
		super.URLDecode();
	}
	
}
