package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;

/**
 * The app's toast: a short message, optionally with an icon beside it. It uses the application
 * context, so it can be made from anywhere on the main thread.
 */
public class T {

	private T() {
	}

	public static Toast makeText(CharSequence text) {
		return Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
	}

	public static Toast makeText(int resId) {
		return makeText(getContext().getText(resId));
	}

	public static Toast makeText(int resId, int iconId) {
		return makeText(getContext().getText(resId), iconId);
	}

	/**
	 * The toast shows the icon to the left of the text.
	 */
	public static Toast makeText(CharSequence text, int iconId) {
		Context context = getContext();
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(android.R.drawable.toast_frame);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconId);
		layout.addView(icon);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setPadding(10, 0, 0, 0);
		layout.addView(tv);
		toast.setView(layout);
		return toast;
	}

	private static Context getContext() {
		return AssistantApplication.getAssistantApplication();
	}
}
