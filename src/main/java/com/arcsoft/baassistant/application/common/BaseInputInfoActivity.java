/*
 * Base screen for typing one block of text and committing it. initView sends commit-button clicks
 * to onCommit and attaches a text watcher to the content EditText. On every edit the watcher
 * updates the (length/max) counter, the button's enabled state and the length limit. Subclasses
 * override onCommit, read the text with getContentTxt, and may swap the input layout with
 * setNewContentView.
 */
package com.arcsoft.baassistant.application.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClickUtils;

public class BaseInputInfoActivity extends BaseActivity {

	Button mCommitBtn;
	LinearLayout mContentLayout;
	/**
	 * When true, an empty text still leaves the commit button enabled; the watcher reads it on
	 * every edit.
	 */
	private boolean mContentCanNull = true;
	boolean mIsTooLong = false;
	TextView mWordSize;
	protected EditText mContent;
	/**
	 * Longer input is cut back to this many characters; changing it affects the counter and text
	 * only on the next edit.
	 */
	protected int mMaxSize = 200;
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_base_input_info;
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	public void setCommitBtnVisibility(int visibility) {
		mCommitBtn.setVisibility(visibility);
	}
	
	public void setHint(String hint) {
		if (mContent != null) {
			mContent.setHint(hint);
		}
	}
	
	public void setHint(int hint) {
		if (mContent != null) {
			mContent.setHint(hint);
		}
	}
	
	public void setContentTxt(String content) {
		if (mContent != null) {
			mContent.setText(content);
		}
	}
	
	public void onCommit(View v) {
		
	}
	
	/**
	 * The new layout must contain an EditText with id content, because initContectAction looks it
	 * up and attaches the watcher to it; without one the lookup yields null and adding the
	 * listener throws.
	 */
	public void setNewContentView(int contentid){
		mContentLayout.removeAllViews();
		getLayoutInflater().inflate(contentid, mContentLayout);
        initContectAction();
	}
	
	@Override
	protected void initView() {
		mCommitBtn = (Button)findViewById(R.id.commit);
		ClickUtils.setNoFastClickListener(mCommitBtn, new ClickUtils.NoFastClickListener(){

			@Override
			public void onNoFastClick(View v) {
				onCommit(v);
			}});
		
		mContentLayout = (LinearLayout)findViewById(R.id.content_layout);
        initContectAction();
        
		mWordSize = (TextView)findViewById(R.id.word_size);
	}

	public void setMaxSize(int size) {
		mMaxSize = size;
	}
	
	protected void setWordSize(int size) {
		mWordSize.setText("("+size+"/"+mMaxSize+")");
	}
	private void initContectAction() {
		mContent = (EditText)findViewById(R.id.content);
        mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter never exceeds the maximum: with max 200 and 250 pasted characters it
				// reads (200/200) before the text is cut.
				setWordSize(mMaxSize>s.length()?s.length():mMaxSize);
				// Empty text enables the button only if empty content is allowed; any text enables
				// it.
				if (s.length() == 0) {
					mCommitBtn.setEnabled(isContentCanNull());
				} else {
					mCommitBtn.setEnabled(true);
				}
				
				// 超出长度时截断到最大长度
				if (s.length()>mMaxSize) {
					// Setting the cut text re-enters this callback with length exactly mMaxSize,
					// so the check fails and the recursion stops; the cursor then goes to the end.
					// String.subSequence returns a String, so the cast holds.
					setContentTxt((String) s.toString().subSequence(0, mMaxSize));
					mContent.setSelection(mMaxSize);
				}
			}
		});
	}

	public String getContentTxt() {
		// Called before initView has found the EditText, this throws instead of returning empty
		// text.
		if (this.mContent == null) throw new RuntimeException("no content layout!!");
		return this.mContent.getText().toString();
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	public boolean isContentCanNull() {
		return mContentCanNull;
	}

	/**不允许为空的话，自动让提交按钮不能点击
	 * @param mContentCanNull
	 */
	public void setContentCanNull(boolean mContentCanNull) {
		this.mContentCanNull = mContentCanNull;
		// The button follows the flag at once without looking at the current text; the next edit
		// re-evaluates it from the text length.
		mCommitBtn.setEnabled(mContentCanNull);
	}

}
