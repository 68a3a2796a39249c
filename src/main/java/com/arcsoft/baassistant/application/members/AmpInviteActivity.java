/*
 * Lets the user type an invitation message for one member and send it as a private letter.
 * initData reads the member's mobile and name from the launching intent. A text watcher keeps
 * str_summary in step with the editor. btn_confirm_clicked builds the message and sends the
 * request, then disables the confirm button until onRequest reports back. For code 506, success
 * shows a dialog that closes the activity; failure shows an error dialog and re-enables the
 * button.
 */
package com.arcsoft.baassistant.application.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.flurry.android.FlurryAgent;

public class AmpInviteActivity extends BaseActivity implements OnRequestListener{
	
	private static final String TAG = AmpInviteActivity.class.getSimpleName();
	private EditText Edit_amp;															//短信编辑器
	private TextView name;																//姓名
	private Button mBtnBack;															//返回按钮
	private Button mBtnConfirm;															//确定按钮
	private SNSAssistantContext mSNSAssistantContext;
	private String mMemberMobile;
	private String mStrMemberName;
	/**
	 * Starts empty, so confirming does nothing until the user has typed at least one character.
	 */
	private String str_summary= "";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.amp_invite;
	}

	@Override
	protected void initView() {
		Edit_amp = (EditText) findViewById(R.id.Edit_content_in_amp);
		// The confirm handler reads str_summary, not the editor, so this watcher must stay
		// attached for any typed text to be sent.
		Edit_amp.addTextChangedListener(new TextWatcher() {															
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					
			} 
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			} 
			@Override
			public void afterTextChanged(Editable s) {
				str_summary = Edit_amp.getText().toString();
            } 			
		});
		name=(TextView)findViewById(R.id.name_in_amp);
		mBtnConfirm= (Button)findViewById(R.id.confirm_in_amp);
	}

	@Override
	protected void initData() {
		// A missing extra yields null; btn_confirm_clicked then refuses to send, because it needs
		// a non-empty mobile.
		mMemberMobile = this.getIntent().getStringExtra("MemberMobile");
		mStrMemberName = this.getIntent().getStringExtra("MemberName");
		name.setText(mStrMemberName);
		AssistantApplication myApplication =(AssistantApplication)getApplication();
		mSNSAssistantContext = myApplication.getAssistantContext();
	}

	@Override
	protected void initListener() {
		if(mBtnBack!=null){
			mBtnBack.setOnClickListener(this);
		}
	}
	public void btn_confirm_clicked(View view){
	    String tmp_summary;	    
		// Offline, only a toast is shown. An empty mobile or empty message is ignored without any
		// feedback.
		if(!AssistantApplication.isConnect(this)){
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
		}else{			
			if(mMemberMobile != null&&!mMemberMobile.equals("")){				
				if(str_summary!= null&&!str_summary.equals("")){
					// The store name, a fixed resource string and the typed text are joined with
					// no separator, e.g. store "S", resource "X" and text "hi" give "SXhi".
					tmp_summary = AssistantApplication.AccountInfo.getStoreName()+getResources().getString(R.string.amp_store)+str_summary;
					mSNSAssistantContext.requestSendPrivateLetter(this,mMemberMobile,"",tmp_summary,1,"","");
					// 请求返回前禁止重复发送
					mBtnConfirm.setClickable(false);
				}
			}
		}
	}    
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object object) {		
		// The base class's expiry check runs on every response before the request code is
		// examined.
		checkExpired(object);
		switch (requestCode){
		case 506:
			// Success needs both result 200 and a non-null response object; anything else under
			// code 506 takes the failure branch.
			if(result==200&&object!=null){
				FlurryAgent.logEvent("MemberAMP_V4.0");
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.success))
				.setMessage(getString(R.string.invite_scc))
				.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity closes only after the user acknowledges the dialog, so the
						// button stays disabled meanwhile.
						AmpInviteActivity.this.finish();
					}
				}).show();
			}else{
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.fail))
				.setMessage(getString(R.string.invite_err))
				.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				// Re-enabled only on failure so the user can retry. On success the activity
				// finishes instead.
				mBtnConfirm.setClickable(true);
			}
			break;
		}		
	}
	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with the IsFromMode flag set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}
}
