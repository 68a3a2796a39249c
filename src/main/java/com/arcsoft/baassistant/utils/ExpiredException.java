/*
 * Exception type whose methods send the user back to a login screen and finish the current
 * activity. The one-argument staffExpired also stores "false" under "IsAutoLogin" and shows a
 * warning toast before finishing.
 */
package com.arcsoft.baassistant.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.widget.T;

public class ExpiredException extends Exception{
	
	/**
	 * Starts the given class, with no preference change and no toast.
	 */
	public void staffExpired(Activity context, Class<SimpleLoginActivity> init) {

		Intent i = new Intent(context, init);
		context.startActivity(i);
		context.finish();
	}

	public void staffExpired(Activity context) {
		Intent i = new Intent(context, SimpleLoginActivity.class);
		setInfoToPreferences("IsAutoLogin", "false");
		context.startActivity(i);
		T.makeText(R.string.staff_expired,R.drawable.icon_jingshi).show();
		context.finish();
	}
	@SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {
		// An empty tag or value is not written. commit saves the login editor synchronously.
		if(tag.compareTo("")==0 || info.compareTo("")==0)
			return;
		AssistantApplication.getAssistantApplication().mEditor_Login.putString(tag, info);
		AssistantApplication.getAssistantApplication().mEditor_Login.commit();
	}
}
