/*
 * A dialog-style activity used by LookingActivity for three cases: confirming an upload, reporting
 * a finished upload and confirming a single-row deletion. initData picks the mode from the
 * launching intent's extras and fills the texts, then reads the product list the caller stored in
 * the application. The confirm and exit buttons act according to the mode. An upload goes through
 * SNSAssistantContext.requestCheckBill with this activity passed in, and a progress dialog stays
 * up until onRequest or onRequestError runs. Outcomes go back to the caller as "Where" or
 * "Clear_One_Clicked" extras on a RESULT_OK result.
 */
package com.arcsoft.baassistant.reckoning.look;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class UploadPopup extends Activity implements OnRequestListener{
	/**
	 * Matches LookingActivity's upload request code; onActivityResult forwards results only for
	 * this code.
	 */
	private static final int Request_CODE_Upload = 66;
	private static final String TAG = UploadPopup.class.getSimpleName();
	private TextView mTvTitle;
	private TextView mTvContent;
	private Button mBtnCertain;
	private Button mBtnExit;
	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	private List<ProductInfo> mReckoningProductInfoList;
	
	public enum PopUpType {
		Upload_Sucess_Popup, Really_Upload_Popup, Clear_One_Popup, Clear_All_Popup, None
	}
	/**
	 * Mode used when no recognised extra is present.
	 */
	private PopUpType mPopUpType = PopUpType.Really_Upload_Popup;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_dialog);
		initView();
		initData();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_in_uploadPopup);
		mTvContent = (TextView) findViewById(R.id.tv_product_content_in_uploadPopup);
		mBtnCertain = (Button) findViewById(R.id.btn_certain_in_uploadPopup);
		mBtnExit = (Button) findViewById(R.id.btn_exit_in_uploadPopup);
	}

	private void initData() {
		Intent getIntent = getIntent();
		Bundle bundle = getIntent.getExtras();
		String isFrom = bundle.getString("Clicked_Really_Upload");
		// Extras are checked in order, and a later match overrides an earlier one, so
		// Clear_One_Item wins if several are set.
		if (isFrom != null && isFrom.equals("Yes")) {
			mPopUpType = UploadPopup.PopUpType.Really_Upload_Popup;
		}

		isFrom = bundle.getString("Clicked_Upload_Sucess");
		if (isFrom != null && isFrom.equals("Yes")) {
			mPopUpType = UploadPopup.PopUpType.Upload_Sucess_Popup;
		}
		
		isFrom = bundle.getString("Clear_One_Item");
		if (isFrom != null && isFrom.equals("Yes")) {
			mPopUpType = UploadPopup.PopUpType.Clear_One_Popup;
		}

		// Runs before the application list is read; it depends only on mPopUpType and the views
		// found in initView.
		setPopupUiContent(mPopUpType);
		
		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();

		if (mApplication != null) {
			// LookingActivity fills this list just before it opens the confirm popup.
			mReckoningProductInfoList = mApplication
					.getReckoningProductInfoList();
		}
	}

	/**
	 * Skips Activity's default touch handling, which is what can close a floating activity on an
	 * outside touch.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results under the upload request code are passed on with the same "Where" value; the
		// popup then closes whatever the result was.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_Upload) {
			Bundle bd = data.getExtras(); 
			String getStr = bd.getString("Where");
			if (getStr!=null && getStr.equals("Upload_Sucess_Popup")) {
				Intent intent = new Intent();
				intent.putExtra("Where", "Upload_Sucess_Popup");
				setResult(RESULT_OK, intent);
			} else if(getStr!=null && getStr.equals("Upload_Sucess_Popup_Return")) {
				Intent intent = new Intent();
				intent.putExtra("Where", "Upload_Sucess_Popup_Return");
				setResult(RESULT_OK, intent);
			}
		}
		 finish();
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Only 701 is handled. Every outcome first closes the progress dialog and re-enables
		// confirm. A non-200 result shows the failure toast and leaves the popup open for another
		// try, while 200 reports "Upload_Sucess_Popup" and closes.
		switch (requestCode) {
		case 701:
			try {
				//stop waiting
				stopProgressDialog();
				
				if(mBtnCertain!=null) {
					mBtnCertain.setEnabled(true);
				}
				
			if(result!=200) {
				T.makeText(getString(R.string.reckoning_uploadfailed),
						R.drawable.icon_shibai).show();
				FlurryAgent.logEvent("StockUpload_0_V4.0");
				return;
			}
			
			T.makeText(getString(R.string.reckoning_uploadsuccess), R.drawable.icon_chenggong).show();
			
			FlurryAgent.logEvent("StockUpload_1_V4.0");
			Intent intent = new Intent();
			intent.putExtra("Where", "Upload_Sucess_Popup");
			setResult(RESULT_OK, intent);
			
			finish();

			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
			
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRequestError(int result) {
		// Same cleanup as onRequest without a message, so confirm can be pressed again.
		stopProgressDialog();
		if(mBtnCertain!=null) {
			mBtnCertain.setEnabled(true);
		}
	}


	public void exitBtnClick(View v) {
		// Only the success mode reports back on exit, with the value that makes LookingActivity
		// pass the success on and close. The other two modes close with no result set, and
		// Clear_All_Popup or None do nothing.
		if(mPopUpType == PopUpType.Upload_Sucess_Popup) {
			Intent intent = new Intent();
			intent.putExtra("Where", "Upload_Sucess_Popup");
			setResult(RESULT_OK, intent);
			finish();
		} else if(mPopUpType == PopUpType.Really_Upload_Popup) {
			finish();
		} else if(mPopUpType == PopUpType.Clear_One_Popup) {
			finish();
		}
	}

	public void continueBtnClick(View v) {
		// The upload request is sent only with a non-empty list and a live network. Confirm stays
		// disabled until onRequest or onRequestError re-enables it.
		if (mPopUpType == PopUpType.Really_Upload_Popup) {
			if (mSNSAssistantContext != null) {
				if (mReckoningProductInfoList != null
						&& mReckoningProductInfoList.size() > 0) {
					if (!AssistantApplication.isConnect(this)) {
						T.makeText(getString(R.string.networkerr),
								R.drawable.icon_shibai).show();
						return;
					}
					mSNSAssistantContext.requestCheckBill(this,
							mReckoningProductInfoList);
					if(mBtnCertain!=null) {
						mBtnCertain.setEnabled(false);
					}
					//waiting
					startProgressDialog();
				}
			}
		}
		else if(mPopUpType == PopUpType.Upload_Sucess_Popup){
			// Continue reports "Upload_Sucess_Popup_Return", which makes LookingActivity clear its
			// list and close without passing a result on.
			Intent intent = new Intent();
			intent.putExtra("Where", "Upload_Sucess_Popup_Return");
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (mPopUpType == PopUpType.Clear_One_Popup) {
			// Confirms the deletion; LookingActivity then removes the row saved in mClickedTag.
			Intent intent = new Intent();
			intent.putExtra("Clear_One_Clicked", "Yes");
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	private void setPopupUiContent(PopUpType popUpType) {
		// Each block fills the title, message and both buttons for one mode; Clear_All_Popup and
		// None match no block and keep the layout's texts.
		if (PopUpType.Really_Upload_Popup == mPopUpType) {
			if (mTvTitle != null) {
				mTvTitle.setText(this.getString(R.string.reckoning_uploadproduct));
			}
			if (mTvContent != null) {
				mTvContent
						.setText(this.getString(R.string.reckoning_comfirm_uploadproduct));
			}
			if (mBtnCertain != null) {
				mBtnCertain.setText(this.getString(R.string.ok));
			}
			if (mBtnExit != null) {
				mBtnExit.setText(this.getString(R.string.cancel));
			}
		}
		if (PopUpType.Upload_Sucess_Popup == mPopUpType) {
			if (mTvTitle != null) {
				mTvTitle.setText(this.getString(R.string.reckoning_uploadsuccess));
			}
			if (mTvContent != null) {
				mTvContent
						.setText(this.getString(R.string.reckoning_hasupload));
			}
			if (mBtnCertain != null) {
				mBtnCertain.setText(this.getString(R.string.reckoning_continue));
			}
			if (mBtnExit != null) {
				mBtnExit.setText(this.getString(R.string.reckoning_completed));
			}
		}
		
		if (PopUpType.Clear_One_Popup == mPopUpType) {
			if (mTvTitle != null) {
				mTvTitle.setText(this.getString(R.string.reckoning_deleteproduct));
			}
			if (mTvContent != null) {
				mTvContent
						.setText(this.getString(R.string.reckoning_isdelete));
			}
			if (mBtnCertain != null) {
				mBtnCertain.setText(this.getString(R.string.ok));
			}
			if (mBtnExit != null) {
				mBtnExit.setText(this.getString(R.string.cancel));
			}
		}
	}
	/**
	 * Non-null only while an upload is waiting; stopProgressDialog resets it so the next start
	 * makes a new dialog.
	 */
	public CustomProgressDialog progressDialog = null;

	public void startProgressDialog() {
		try {
			// A second call while a dialog is showing does not open another. The dialog cannot be
			// cancelled, so it stays until the request answers.
			if (progressDialog == null) {				
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage(getString(R.string.reckoning_uploading));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			Log.d("startProgressDialog", "now_uploading");
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			Log.d("stopProgressDialog", "now_uploading_done");
			}
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
}
