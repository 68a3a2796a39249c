/*
 * Base response class holding a result code, a message and a sign. Code defaults to 1, which means
 * success. getCode and checkExpired throw ExpiredException when the code is -308. URLDecode
 * decodes only msg; the subclasses decode their own fields and then call it.
 */
package com.engine.res;

import com.arcsoft.baassistant.utils.ExpiredException;
import com.engine.Utils;

import java.io.Serializable;

public class CommonRes implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final int ERROR_NONE = 1;
	/** 错误代码(int) 1=成功 */
	public int Code = ERROR_NONE;
	/** 错误信息说明 */
	public String msg;
	private String Sign;

	/**
	 * Callers going through this getter get an exception instead of -308, although the public Code
	 * field can still be read directly.
	 */
	public int getCode() throws ExpiredException
	{
		if(this.isExpired())
			throw new ExpiredException();
		else
			return Code;
	}
	
	public void checkExpired() throws ExpiredException
	{
		if(this.isExpired())
			throw new ExpiredException();
	}

	public void setCode(int code)
	{
		Code = code;
	}

	public String getSign()
	{
		return Sign;
	}

	public void setSign(String sign)
	{
		Sign = sign;
	}

	public void URLDecode()
	{
		msg = Utils.URLDecode(msg);
	}

	// 错误代码 -308 表示已过期
	public boolean isExpired()
	{
		return -308 == Code;
	}
	
	public String getMsg() {
		return msg;
	}
}
