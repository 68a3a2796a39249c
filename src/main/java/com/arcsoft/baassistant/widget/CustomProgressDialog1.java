/*
 * Shows a centered loading dialog with a message text and a progress bar that callers can change,
 * and can hold it open when the back key is pressed. createDialog builds an instance and stores it
 * in a static field. setTitile, setMessage, setProgresBarVisibily and dismiss(long) all act on
 * that stored instance rather than on this, so createDialog must run before any of them.
 * dismiss(long) shows the dialog at once and schedules its dismissal on a single-thread scheduler.
 */
package com.arcsoft.baassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CustomProgressDialog1 extends Dialog {
	public interface OnBackPressedListener {
		void OnBackPressed(); //点击返回按钮的接口.
	}
	/**
	 * Shared by every instance and replaced on each createDialog call, so the setters below always
	 * act on the most recently created dialog.
	 */
	private static CustomProgressDialog1 customProgressDialog = null;

	private boolean mIsIgnoreCancel = false;
	private OnBackPressedListener mOnBackPressedListener = null;
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	public CustomProgressDialog1(Context context) {
		super(context);
	}

	public CustomProgressDialog1(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog1 createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog1(context,
				R.style.MyDialogStyle);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(customProgressDialog==null){
			return;
		}
	}

	public void setCancelIgnore(boolean isIgnore)
	{
		mIsIgnoreCancel = isIgnore;
	}
	
	public void setOnBackPressedListener (OnBackPressedListener listener)
	{
		mOnBackPressedListener = listener;
	}

	/**
	 * 标题未使用, 仅返回当前对话框
	 *
	 * @param strTitle
	 * @return
	 */
	public CustomProgressDialog1 setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 设置提示消息
	 * @param strMessage
	 * @return
	 */
	public CustomProgressDialog1 setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

	/**
	 * 设置是否显示动画
	 * @param visible
	 * @return
	 */
	public CustomProgressDialog1 setProgresBarVisibily(int visible) {
		ProgressBar ProgressBar1 = (ProgressBar) customProgressDialog
				.findViewById(R.id.loadingImageView);
		// visible takes a View visibility constant such as View.VISIBLE or View.GONE.
		ProgressBar1.setVisibility(visible);
		return customProgressDialog;
	}

	@Override
	public void onBackPressed() {
		// With the ignore flag set, back only notifies the listener, if one is set, and returns
		// before super, so the dialog stays open; otherwise the default cancel runs.
		if(true == mIsIgnoreCancel)
		{
			if( mOnBackPressedListener != null )
			{
				mOnBackPressedListener.OnBackPressed();
			}
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 参数代表着 Dialog 自身消失的时间.单位：毫秒
	 * @param duration
	 */
	public void dismiss(long duration) {
		final CustomProgressDialog1 dialog = customProgressDialog;
		Runnable runner =new  Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}

		};
		// The shutdown() call below leaves the executor unable to accept new tasks, so each later
		// call needs a fresh one.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		executor.schedule(runner, duration, TimeUnit.MILLISECONDS);
		// Delayed tasks already scheduled still run after shutdown under the default
		// ScheduledThreadPoolExecutor policy, so dismiss(2000) still closes the dialog about two
		// seconds later.
		executor.shutdown();


		customProgressDialog.show();
	}
}
