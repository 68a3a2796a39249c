package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

/**
 * Loading dialog (R.layout.customprogressdialog: a spinner and a message). Unlike
 * CustomProgressDialog1, whose setters act on the shared dialog it made last, each
 * CustomProgressDialog acts on itself.
 */
public class CustomProgressDialog extends CustomProgressDialog1 {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.MyDialogStyle);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
