package com.arcsoft.baassistant.widget.dialog;

import android.content.Context;

import com.arcsoft.baassistant.R;

/**
 * Tells the advisor that the goods were handed over, with an OK button that closes it.
 */
public class GetSuccessDialog extends ConfirmDialog {

	public GetSuccessDialog(Context context) {
		super(context, null, "领取成功");
		setRightOk(true);
		setOnRightBtn(R.string.ok, null);
	}
}
