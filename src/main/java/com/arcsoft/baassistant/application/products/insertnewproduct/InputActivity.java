/*
 * Collects one line of text for a product field and hands it back to the activity that launched
 * it. The launching extras supply the title, which is also appended to the hint, any earlier text
 * under "context", and a "where" tag. The right title button returns "where" unchanged, with the
 * edited text under "context", as RESULT_OK. The soft keyboard is requested once in initData and
 * again 200 ms after every resume.
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;

public class InputActivity extends BaseActivity {
	private EditText mETInput;
	private String mFromWhere;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posts the keyboard request to run 200 ms after resume instead of calling it right away.
		// It does nothing if initView has not yet found the field.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mETInput != null){
					InputMethodManager inputManager = (InputMethodManager) mETInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			         inputManager.showSoftInput(mETInput, 0);
				}
			}
		}, 200);
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_input;
	}

	@Override
	protected void initView() {
		mETInput = (EditText)findViewById(R.id.input_productinfo);
	}

	@Override
	protected void setTitle(String title) {
		// Ignores its argument and always shows the "title" extra from the launching intent.
		Intent intent=getIntent();	
		Bundle bundle = intent.getExtras();
		String titleText = bundle.getString("title");
		super.setTitle(titleText);
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			mFromWhere = bundle.getString("where");
			String title = bundle.getString("title");
			// The hint is the localized prompt followed by the caller's title string.
			mETInput.setHint(getResources().getString(R.string.InputProductHint) + title);
			// Through the override above, this shows the "title" extra. The next line sets the
			// same title through the base class directly.
			setTitle("title");
			super.setTitle(title);
			String context = bundle.getString("context");
			if(context != null){
				mETInput.setText(context);
			}
			// A failure to show the keyboard here is ignored, because onResume asks again after
			// its delay.
			try{
				InputMethodManager inputManager = (InputMethodManager) mETInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		         inputManager.showSoftInput(mETInput, 0);
			}
			catch(Exception e){
			}
		
		}
	}

	@Override
	protected void initListener() {
	
	}
	@Override
	protected void OnAfterGetCurrentMode(){
		Intent intent = new Intent(InputActivity.this,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}
	@Override
	protected void onTitleRightBtnClick(View v) {
		// Disables the button so further taps are ignored while the result is set and the activity
		// finishes.
		v.setClickable(false);
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Echoes back the "where" value from the launching extras, or null if none was sent.
		bundle.putString("where", mFromWhere);
		if(mETInput != null){
			if(mETInput.getText().toString() != null){
				bundle.putString("context", mETInput.getText().toString());
			}	
		}
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
