package com.arcsoft.baassistant.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

/**
 * A ConfirmDialog with, optionally, an edit box, a message line under it that can be shown and
 * hidden, and a spinner for a request in progress. OK calls onOkClick with the typed text
 * (trimmed; "" without an edit box); the default onOkClick closes the dialog, so an override that
 * does not call super keeps it open. Cancel closes it.
 */
public class EtDialog extends ConfirmDialog {

	private EditText mEditText;
	private TextView mMsg;
	private ProgressBar mProgress;

	/**
	 * @param title    the title
	 * @param content  the text above the edit box
	 * @param showEdit whether there is an edit box
	 * @param msg      the message line
	 * @param showMsg  whether the message line shows from the start
	 */
	public EtDialog(Context context, String title, String content, boolean showEdit, String msg,
			boolean showMsg) {
		super(context, title, content);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		mEditText.setVisibility(showEdit ? View.VISIBLE : View.GONE);
		layout.addView(mEditText);
		mMsg = new TextView(context);
		mMsg.setText(msg);
		mMsg.setTextColor(Color.RED);
		mMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		layout.addView(mMsg);
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
		layout.addView(mProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentLayout(layout);

		setRightOk(true);
		setOnLeftBtn(R.string.cancel, null);
		setOnRightBtn(R.string.ok, new OnConfirmListener() {
			@Override
			public void OnClick(View v) {
				setUnAutoDisMiss();
				onOkClick(mEditText.getText().toString().trim());
			}
		});
	}

	public void onOkClick(String s) {
		dismiss();
	}

	public void showMsg() {
		mMsg.setVisibility(View.VISIBLE);
	}

	public void hideMsg() {
		mMsg.setVisibility(View.GONE);
	}

	public void switchProgressVisibility() {
		mProgress.setVisibility(mProgress.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Turns both buttons off (while a request runs) or back on. */
	public void swithBtnEnablity() {
		mLeftBtn.setEnabled(!mLeftBtn.isEnabled());
		mRightBtn.setEnabled(!mRightBtn.isEnabled());
	}
}
