/*
 * Stand-in for the barcode scanner screen (com.google.zxing.CaptureActivity). The zxing core that
 * the build uses (com.google.zxing:core) has no Android camera screen, and this machine has no
 * camera, so here the user types the code that the camera would have read. The rest of the
 * scanner's part is done for real: it looks the code up in the app's product table (the engine's
 * getProductDetailbyBarCode). Started with no "where" or with FROMPRODUCT (the products tab), it
 * opens the found product's details as the products screens do. FROMINSERTPRODUCT (the add-product
 * screen) gets the code back in "result_barcode". FFROMRECKONING (stocktaking, stock-in, dispatch
 * and return requests) gets the code and the product's name in "result_product_name"; its
 * "result_product_id" stays 0, as these callers take the product from the same table by the code,
 * and a non-zero id would mean a product their table lacks (they then open their search list). A
 * code that no product has is refused here with the app's "no product" message, except for
 * FROMINSERTPRODUCT, which wants just such a code. Cancel gives RESULT_CANCELED.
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

import java.util.List;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.products.ProductDetailsActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.data.FindProductInfo;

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

	/** Looks the typed code up and shows its product or hands it back as the scan result. */
	private void returnCode() {
		String code = mCode.getText().toString().trim();
		Intent data = new Intent().putExtra(RESULT_BARCODE, code);
		int where = getIntent().getIntExtra("where", 0);
		if (where != FROMINSERTPRODUCT) {
			List<FindProductInfo> products = ((AssistantApplication) getApplication()).getAssistantContext()
					.getProductDetailbyBarCode(code);
			if (products == null || products.isEmpty()) {
				T.makeText(getString(R.string.hasnoproduct), R.drawable.icon_jingshi).show();
				return;
			}
			FindProductInfo product = products.get(0);
			if (where == 0 || where == FROMPRODUCT) {
				startActivity(new Intent(this, ProductDetailsActivity.class)
						.putExtra("ProductID", product.getProductID()).putExtra("ProductBarCode", code));
				finish();
				return;
			}
			data.putExtra("result_product_name", product.getProductCNName());
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
