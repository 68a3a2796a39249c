/*
 * Stand-in for the barcode scanner screen (com.google.zxing.CaptureActivity). The zxing core that
 * the build uses (com.google.zxing:core) has no Android camera screen, and this machine has no
 * camera, so here the user types the code that the camera would have read. The code goes back to
 * the caller through setResult in the "result_barcode" extra, the one its callers read; the other
 * result extras they read (product name and id, "result_hasdata", "Where") are left unset, and the
 * callers then look the code up themselves.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	/** Values of the "where" extra: the screen that asked for the scan. */
	public static final int FROMPRODUCT = 1;
	public static final int FFROMRECKONING = 2;
	public static final int FROMINSERTPRODUCT = 3;

	private static final String RESULT_BARCODE = "result_barcode";

	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView prompt = new TextView(this);
		prompt.setText("请输入条码");
		root.addView(prompt);

		mCode = new EditText(this);
		mCode.setSingleLine(true);
		mCode.setInputType(InputType.TYPE_CLASS_TEXT);
		mCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				returnCode();
				return true;
			}
		});
		root.addView(mCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnCode();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
	}

	/** Hands the typed code back as the scan result and closes. */
	private void returnCode() {
		Intent data = new Intent();
		data.putExtra(RESULT_BARCODE, mCode.getText().toString().trim());
		setResult(RESULT_OK, data);
		finish();
	}
}
