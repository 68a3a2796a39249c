package com.arcsoft.baassistant.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

/**
 * A dialog with a title, a message or a content layout of the caller's, and up to two buttons. A
 * button appears once setOnLeftBtn/setOnRightBtn gives it a text; a click calls its listener (if
 * any) and then closes the dialog, unless the listener called setUnAutoDisMiss.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface OnConfirmListener {
		void OnClick(View v);
	}

	public interface OnViewUpdateListener {
		void onTitleViewUpdate(View v);
	}

	private TextView mTitleView;
	private TextView mMsgView;
	private FrameLayout mContentFrame;
	private View mContentLayout;
	Button mLeftBtn;
	Button mRightBtn;
	private OnConfirmListener mLeftListener;
	private OnConfirmListener mRightListener;
	private boolean mRightOk = false;
	private boolean mCanBack = true;
	private boolean mAutoDismiss = true;

	public ConfirmDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		mTitleView = new TextView(context);
		mTitleView.setTextSize(18);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setVisibility(View.GONE);
		root.addView(mTitleView);

		mMsgView = new TextView(context);
		mMsgView.setGravity(Gravity.CENTER);
		mMsgView.setPadding(0, pad, 0, pad);
		mMsgView.setVisibility(View.GONE);
		root.addView(mMsgView);

		mContentFrame = new FrameLayout(context);
		root.addView(mContentFrame);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mLeftBtn = new Button(context);
		mLeftBtn.setVisibility(View.GONE);
		mLeftBtn.setOnClickListener(this);
		buttons.addView(mLeftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mRightBtn = new Button(context);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setOnClickListener(this);
		buttons.addView(mRightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
		updateOkButton();
	}

	public ConfirmDialog(Context context, String title, String msg) {
		this(context);
		setTitle(title);
		setMsg(msg);
	}

	public ConfirmDialog setTitle(String title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitle(title == null ? null : title.toString());
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	public ConfirmDialog setConfirmTitle(String title) {
		return setTitle(title);
	}

	public ConfirmDialog setConfirmTitle(int titleId) {
		return setTitle(getContext().getString(titleId));
	}

	public ConfirmDialog setMsg(String msg) {
		mMsgView.setText(msg);
		mMsgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		return this;
	}

	public ConfirmDialog setMsg(int msgId) {
		return setMsg(getContext().getString(msgId));
	}

	/** Lets the caller change the title view (its text, its look) directly; the title then shows. */
	public ConfirmDialog setOnViewUpdateListener(OnViewUpdateListener listener) {
		if (listener != null) {
			listener.onTitleViewUpdate(mTitleView);
			mTitleView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/** Which button is the confirming one, shown in bold: the right one if true, else the left one. */
	public ConfirmDialog setRightOk(boolean rightOk) {
		mRightOk = rightOk;
		updateOkButton();
		return this;
	}

	public ConfirmDialog setOnLeftBtn(int textId, OnConfirmListener listener) {
		mLeftBtn.setText(textId);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftListener = listener;
		return this;
	}

	public ConfirmDialog setOnRightBtn(int textId, OnConfirmListener listener) {
		mRightBtn.setText(textId);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightListener = listener;
		return this;
	}

	/** Puts the layout between the message and the buttons; getContentLayout returns it. */
	public ConfirmDialog addContentLayout(int layoutId) {
		setContentLayout(LayoutInflater.from(getContext()).inflate(layoutId, mContentFrame, false));
		return this;
	}

	void setContentLayout(View content) {
		mContentFrame.removeAllViews();
		mContentLayout = content;
		mContentFrame.addView(content);
	}

	public View getContentLayout() {
		return mContentLayout;
	}

	/** Whether the back key closes the dialog. */
	public ConfirmDialog setCanBack(boolean canBack) {
		mCanBack = canBack;
		setCancelable(canBack);
		return this;
	}

	/** Called from a button's listener: this click leaves the dialog open. */
	public void setUnAutoDisMiss() {
		mAutoDismiss = false;
	}

	@Override
	public void onClick(View v) {
		mAutoDismiss = true;
		OnConfirmListener listener = v == mLeftBtn ? mLeftListener : mRightListener;
		if (listener != null) {
			listener.OnClick(v);
		}
		if (mAutoDismiss) {
			dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		if (mCanBack) {
			super.onBackPressed();
		}
	}

	private void updateOkButton() {
		mRightBtn.setTypeface(null, mRightOk ? Typeface.BOLD : Typeface.NORMAL);
		mLeftBtn.setTypeface(null, mRightOk ? Typeface.NORMAL : Typeface.BOLD);
	}
}
