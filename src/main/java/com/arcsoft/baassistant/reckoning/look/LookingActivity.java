/*
 * Shows the pending stock-count product list, lets the user edit quantities or delete single rows,
 * and uploads the list through UploadPopup. initData takes the list from SNSAssistantContext, or
 * from the application when the context holds none, and the adapter edits those ProductInfo
 * objects in place. Every popup is started for a result, and onActivityResult tells an upload
 * result from a row deletion by request code. It then updates the context, the application list
 * and the adapter together. goBackandSave writes the list back to the context before leaving, and
 * edit mode hides the upload bar and the back button until it ends.
 */
package com.arcsoft.baassistant.reckoning.look;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.ClickUtils;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class LookingActivity extends BaseActivity implements OnRequestListener, ClickUtils.NoFastClickListener {
	private static final String TAG = LookingActivity.class.getSimpleName();
	private Button btn_look;
	private TextView mBtnBack;
	private TextView mBtnEdit;
	private Button mBtnUpload;
	private ListView mLookListView;
	private LookListAdapter mLookListAdapter;

	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private List<ProductInfo> mReckoningProductInfoList;
	private RelativeLayout mRLUpload;
	
	/**
	 * Same value as UploadPopup's own upload request code; it is used both for the confirm popup
	 * opened by the upload button and for the popup started from snsHandler.
	 */
	private static final int Request_CODE_Upload = 66;
	private static final int Request_CODE_Clear_One_Item = 130;
	/**
	 * Row position of the last long-pressed item, or -1 when no deletion is pending; set on long
	 * press and reset once the delete result is handled.
	 */
	private int mClickedTag =-1;

	// Handles request results on the UI thread
	private Handler snsHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// arg1 holds the result passed to onRequest, and 200 is taken as success. Only
				// request code 701 acts on success, opening UploadPopup under the upload request
				// code so its result reaches onActivityResult.
				if (msg.arg1 == 200) {
					switch (msg.what) {
					case 701:
						Intent intent = new Intent();
						intent.setClass(LookingActivity.this,
								UploadPopup.class);
						startActivityForResult(intent, Request_CODE_Upload);
						break;
					default:
						break;
					}

				} else {
					// Any non-200 result, whatever the request code, logs the event and shows the
					// failure toast.
					FlurryAgent.logEvent("StockUpload_1_V4.0");
					T.makeText(
							LookingActivity.this
									.getString(R.string.reckoning_uploadfailed),
							R.drawable.icon_shibai).show();

				}

			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(), so every exit path, including those in onActivityResult and
		// onBackPressed, gets the right-slide animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.reckoning_look;
	}

	@Override
	protected void initView() {
		mBtnBack = (TextView) findViewById(R.id.btn_top_left);
		mBtnEdit = (TextView) findViewById(R.id.btn_top_right_tv);
		mBtnUpload = (Button) findViewById(R.id.btn_upload_in_look);
		mLookListView = (ListView) findViewById(R.id.lv_product_list_in_look);
		// Attaches the placeholder image and text used when the list has no rows.
		EmptyFactory.getInstance(this).setListEmptyView(mLookListView, R.drawable.icon_jilu2, R.string.no_reckoning);
		mRLUpload = (RelativeLayout) findViewById(R.id.rl_upload_in_look);
		mLookListView.requestFocus();
		mLookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// After a row is tapped, its child views, such as the quantity EditText, may take
				// focus before the list itself.
				mLookListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		});
	}
	/**
	 * EditText of the first row, captured by onNumberView when the adapter reports row 0.
	 */
	EditText mFirstView;
	

	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		if (mSNSAssistantContext != null) {
			List<ProductInfo> reckoningProductInfoList = mSNSAssistantContext
					.getReckoningProducts();
			// When the context returns null, nothing is loaded, mReckoningProductInfoList stays
			// null and the adapter is given null.
			if (null != reckoningProductInfoList) {

				// An empty context list means the products were stored in the application
				// (goBackandSave and the upload button both put them there). They are copied into
				// a new list and the application's list is cleared. Otherwise the context's list
				// object is used directly, so edits go straight into it.
				if (reckoningProductInfoList.size() == 0) {
					mReckoningProductInfoList = new ArrayList<ProductInfo>(mApp
							.getReckoningProductInfoList());
					mApp.getReckoningProductInfoList().clear();
				} else {
					mReckoningProductInfoList = reckoningProductInfoList;
				}
				setTitle(R.string.submit_reckoning);
				// With no products, editing is disabled and the upload bar hidden; the title is
				// set either way.
				if (mReckoningProductInfoList != null
						&& mReckoningProductInfoList.size() == 0) {
					if (mBtnEdit != null) {
						mBtnEdit.setEnabled(false);
					}
					if (mRLUpload != null) {
						mRLUpload.setVisibility(View.GONE);
					}
				}
			}
		}
		
		if(mLookListView != null){
			mLookListView.setVerticalScrollBarEnabled(true);
			mLookListAdapter = new LookListAdapter(this, mReckoningProductInfoList);
			mLookListAdapter
			.setOnNumberChangeListener(new LookListAdapter.OnNumberListener() {

				@Override
				public void onNumberChange(int position, int number) {
					// Quantity edits change the ProductInfo in place and stamp the current time,
					// so they reach the context on the next goBackandSave.
					mReckoningProductInfoList.get(position).setActualNum(number);
					mReckoningProductInfoList.get(position).setTimeStamp(System.currentTimeMillis());
				}

				@Override
				public void onNumberView(int position, View v) {
					// Only row 0's view is kept.
					if(position==0){
						mFirstView = (EditText) v;
					}
				}
			});
			mLookListView.setAdapter(mLookListAdapter);
		}
	}

	@Override
	protected void initListener() {
		ClickUtils.setNoFastClickListener(btn_look, this);
		ClickUtils.setNoFastClickListener(mBtnUpload, this);
		if(mLookListView != null){
			mLookListView
			.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Deleting is offered only outside edit mode. The position is kept in
					// mClickedTag because the popup's result carries only a yes/no flag. Returning
					// false leaves the long press unconsumed.
					if(LookListAdapter.EditState.No_Edit == mLookListAdapter.getEditState()) {
						mClickedTag = position;
						Intent intent = new Intent();
						intent.putExtra("Clear_One_Item", "Yes");
						intent.setClass(LookingActivity.this,
								UploadPopup.class);
						startActivityForResult(intent, Request_CODE_Clear_One_Item);
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Upload results arrive as a "Where" extra. Both success values clear the application list
		// and the context's products, refresh the adapter and controls, then close. Only
		// "Upload_Sucess_Popup" is passed on to the caller as this activity's result.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_Upload) {
			Bundle bd = data.getExtras(); 
			String getStr = bd.getString("Where");
			
			if (getStr!=null && (getStr.equals("Upload_Sucess_Popup")|| getStr.equals("Upload_Sucess_Popup_Return"))) {
				if(mApp != null){
					mApp.getReckoningProductInfoList().clear();
				}
				if(mSNSAssistantContext!= null){
					mSNSAssistantContext.clearReckoningProducts();
				}
				if(mLookListAdapter != null){
					mLookListAdapter.notifyDataSetChanged();
				}
				if(getStr.equals("Upload_Sucess_Popup_Return")){
				}
				updateLookNumbers();
				if(getStr.equals("Upload_Sucess_Popup")) {
					
					Intent intent = new Intent();
					intent.putExtra("Where", "Upload_Sucess_Popup");
					setResult(RESULT_OK, intent);
					
				}
				finish();
			}
			
		}else if (resultCode == RESULT_OK && requestCode == Request_CODE_Clear_One_Item) {
			Bundle bd = data.getExtras(); 
			String getStr = bd.getString("Clear_One_Clicked");
			//deleteSingleProduct
			if (getStr!=null && getStr.equals("Yes")) {
				FlurryAgent.logEvent("StockChangeNum_2_V4.0");
                if(mClickedTag != -1) {
                	// The stored position is checked against the current size before removal. The
                	// item is fetched first so the same object can be deleted from the context
                	// after it leaves the local list. Example: with 3 rows and mClickedTag 1, the
                	// middle item is removed from both, and 2 rows remain.
                	if (mReckoningProductInfoList != null && mClickedTag >= 0
							&& mClickedTag < mReckoningProductInfoList.size()) {
                		ProductInfo deleteItem = mReckoningProductInfoList
								.get(mClickedTag);
						mReckoningProductInfoList.remove(mClickedTag);
                		if (mSNSAssistantContext != null) {

							mSNSAssistantContext.deleteReckoningProduct(deleteItem);
						}
					
						if (mLookListAdapter != null) {
							mLookListAdapter.notifyDataSetChanged();
						}
						updateLookNumbers();
                	}
					// Reset even when the position was out of range, so a stale index is not
					// reused.
					mClickedTag = -1;
                }
			}
		}
	}
	
	@Override
	protected void onTitleRightBtnClick(View v) {
		// Edit mode toggles only while the list has rows.
		if(mLookListAdapter != null && mLookListAdapter.getCount() > 0) {
			// Entering edit mode: the right button reads as finished, back is hidden, the upload
			// bar is hidden and the title switches to editing.
			if(LookListAdapter.EditState.No_Edit == mLookListAdapter.getEditState()) {
					FlurryAgent.logEvent("StockChangeNum_0_V4.0");
					if (mBtnEdit != null) {
						mBtnEdit.setText(getString(R.string.finished));
					}
					if (mBtnBack != null) {
						mBtnBack.setVisibility(View.INVISIBLE);
					}

					mLookListAdapter.setEditState(LookListAdapter.EditState.Edit);
					
					setUploadVisible(View.GONE);
					
					setTitle(R.string.edit_reckoning);
					
				} else {
					// Leaving edit mode: the keyboard is closed, controls restored and the
					// adapter's list taken back as the current list.
					if (mBtnEdit != null) {
						mBtnEdit.setText(getString(R.string.edit));
					}
					if (mBtnBack != null) {
						mBtnBack.setVisibility(View.VISIBLE);
					}

					setTitle(R.string.submit_reckoning);
					
					hideSystemKeyBoard(LookingActivity.this, v);
					
					mLookListAdapter.setEditState(LookListAdapter.EditState.No_Edit);
					setUploadVisible(View.VISIBLE);
					mReckoningProductInfoList = mLookListAdapter.getList();
				}
				mLookListAdapter.notifyDataSetChanged();
			}
	}
	
	@Override
	public void onBackPressed() {
		if (mLookListAdapter != null) {
			// Outside edit mode, back saves and closes. In edit mode it only leaves edit mode,
			// like the right button but without resetting the title or hiding the keyboard.
			if (LookListAdapter.EditState.No_Edit == mLookListAdapter.getEditState()) {
					goBackandSave();
					finish();
			} else {
					if (mBtnEdit != null) {
						mBtnEdit.setText(getString(R.string.edit));
					}
					if (mBtnBack != null) {
						mBtnBack.setVisibility(View.VISIBLE);
					}
					mLookListAdapter.setEditState(LookListAdapter.EditState.No_Edit);
					setUploadVisible(View.VISIBLE);
					mReckoningProductInfoList = mLookListAdapter.getList();
					mLookListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		// Saves here, then onBackPressed saves again and closes when not editing; in edit mode
		// only this save runs before edit mode ends.
		goBackandSave();
		onBackPressed();
	}
	
	@Override
	public void onNoFastClick(View view) {
		try{
			switch (view.getId()) {
			case R.id.btn_upload_in_look:
				// UploadPopup reads the list from the application, so it is handed over before the
				// popup starts.
				mApp.setReckoningProductInfoList(mReckoningProductInfoList);
				Intent intent = new Intent();
				intent.putExtra("Clicked_Really_Upload", "Yes");
				intent.setClass(this, UploadPopup.class);
				startActivityForResult(intent, Request_CODE_Upload);
				break;
			// Tapping a quantity field resets its text and selects all of it, so typing replaces
			// the whole number.
			case R.id.et_pronumbers_in_reckoning_item:
				EditText clickEditText = (EditText)view;
				if(clickEditText != null) {
					clickEditText.setSelected(true);
					clickEditText.setSelectAllOnFocus(true);
					clickEditText.setText(clickEditText.getText().toString());
					Spannable content = clickEditText.getText();  
					Selection.selectAll(content);  
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		// Every click, whatever the view, is also passed to the base class's click handling after
		// the cases above.
		super.onClick(view);
	}

	private void goBackandSave() {
		// Replaces the context's products with the current list. If the count the context reports
		// adding differs from the list size, the list is also stored in the application, where
		// initData looks when the context is empty. Example: 5 rows with a returned count of 0
		// keeps all 5 in the application.
		if(mSNSAssistantContext!= null){
			mSNSAssistantContext.clearReckoningProducts();
			int count = mSNSAssistantContext.addReckoningProducts(mReckoningProductInfoList);
			if (mReckoningProductInfoList != null && count!=mReckoningProductInfoList.size()) {
				mApp.setReckoningProductInfoList(mReckoningProductInfoList);
			}
		}
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// The result for 701 is forwarded as a Message so snsHandler does the UI work on its own
		// thread rather than the caller's.
		switch (requestCode) {
		case 701:
			try {
				if (snsHandler != null) {

					Message newMessage = new Message();
					newMessage.arg1 = result;
					newMessage.what = requestCode;
					newMessage.obj = obj;
					snsHandler.sendMessage(newMessage);
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
			break;
		default:
			break;
		}
		
	}
	
	private void setUploadVisible(int visibility) {
		if(mRLUpload!=null){
			mRLUpload.setVisibility(visibility);
		}
	}
	
	private void updateLookNumbers() {
		// Re-reads the context after an upload or deletion. Edit stays enabled while the context
		// still holds products; otherwise editing is disabled and the upload bar hidden.
		if(mSNSAssistantContext != null){
			List<ProductInfo> reckoningProductInfoList = mSNSAssistantContext
					.getReckoningProducts();
			if(mApp != null){
				setTitle(R.string.submit_reckoning);
				
				if (reckoningProductInfoList != null
						&& reckoningProductInfoList.size() > 0) {
					if(mBtnEdit != null){
						mBtnEdit.setEnabled(true);	
					}
				} else {
					if(mBtnEdit != null){
						mBtnEdit.setEnabled(false);
					}
					
					setUploadVisible(View.GONE);
				}
			}
		}
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
