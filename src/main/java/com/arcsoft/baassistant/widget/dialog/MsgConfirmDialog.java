package com.arcsoft.baassistant.widget.dialog;

import android.content.Context;

import com.arcsoft.baassistant.R;

/**
 * A title and a message with a single OK button that closes the dialog.
 */
public class MsgConfirmDialog extends ConfirmDialog {

	public MsgConfirmDialog(Context context, String title, String msg) {
		super(context, title, msg);
		setRightOk(true);
		setOnRightBtn(R.string.ok, null);
	}
}
