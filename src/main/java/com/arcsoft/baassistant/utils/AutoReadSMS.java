/*
 * Watches the SMS provider and, on each change, takes the newest unread inbox message whose body
 * contains a given text. It passes that body's digits to every registered onSMSReadListener. Use
 * getInstance, then addSmsReadListener and start. Removing the last listener unregisters the
 * observer and clears the singleton.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AutoReadSMS extends ContentObserver {

	public static final String SMS_URI_INBOX = "content://sms/inbox";
	private Context mCtx = null;
	List<onSMSReadListener> mLs;
	static AutoReadSMS mInstance = null;
	static final String UNREAD = "0";
	String containContent = null;//包含指定字符串
	private AutoReadSMS(Context c,Handler handler,String txt) {
		super(handler);
		mCtx = c;
		// Wrapping in % makes the LIKE query match the text anywhere in the body.
		containContent = "%"+txt+"%";
	}
	
	public void addSmsReadListener(onSMSReadListener l)
	{
		if(mLs == null)
		{
			mLs = new ArrayList<onSMSReadListener>();
		}
		mLs.add(l);
	}
	/**
	 * Only the first call's context, handler and text are used. Later arguments are ignored until
	 * removal of the last listener resets the instance.
	 */
	public static AutoReadSMS getInstance(Context c,Handler handler,String txt)
	{
		if(mInstance==null)
		{
			synchronized(AutoReadSMS.class)
			{
				if(mInstance==null)
				{
					mInstance=new AutoReadSMS(c,handler,txt);
				}
			}
		}
		return mInstance;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only unread rows are matched, newest first, so the first row is the latest candidate
		// message.
		Cursor cursor = mCtx.getContentResolver().query(
				Uri.parse(SMS_URI_INBOX),
				new String[] { "_id", "address", "body", "read" }," body like ? and read=?",
				new String[]{containContent,UNREAD}, "date desc");
		if (null == cursor)
			return;
		cursor.moveToFirst();
		if(cursor.moveToFirst())
		{
			// 从短信正文中提取验证码（仅保留数字）
			String smsbody = cursor.getString(cursor
					.getColumnIndex("body"));
			// Every non-digit is removed, e.g. "Your code is 4821." becomes "4821".
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			String smsContent = p.matcher(smsbody.toString()).replaceAll("")
					.trim().toString();
			if(mLs!=null&&mLs.size()>0)
	    	{
	    		// Iterating a copy lets a listener remove itself inside onGetVerifyCode without
	    		// disturbing the loop.
	    		for(onSMSReadListener l:new ArrayList<onSMSReadListener>(mLs))
	    		{
	    			l.onGetVerifyCode(smsContent);
	    		}
	    	}
		}
		cursor.close();
	}
	public int getListenerSize()
	{
		return (mLs==null)?0:mLs.size();
	}
	public void removeSmsReadListener(onSMSReadListener l)
	{
		mLs.remove(l);
		if(mLs.size()==0)
		{
			mCtx.getContentResolver().unregisterContentObserver(this);
			mInstance =null;
		}
	}
	public void start()
	{
		mCtx.getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, this);
	}
}
