/*
 * Lets the user tick product effects in a two-level list of groups and their effects, then returns
 * the ticked ones. initData reads the caller's earlier selection and group. It then builds the
 * list from the cached dictionary, or requests the dictionary and property list when the cache has
 * no effects. onRequest forwards each response to myHandler, which stores it and builds the list.
 * setAdapterInfo turns the flat effect list into groups for SelectEffectExpandeAdapter.
 * onChildClick toggles selections and keeps them inside one group; the right title button returns
 * "EffectList" and "GroupPosition".
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductEffectInfo;
import com.engine.data.PropertyListInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindPropertyListRes;

import java.util.ArrayList;
import java.util.List;

public class SelectEffectActivity extends BaseActivity implements
		OnRequestListener,ExpandableListView.OnChildClickListener {
	private AssistantApplication mApp;
	private ExpandableListView mListView;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Effects ticked so far. It starts as the caller's "EffectList" and is returned under the same
	 * key by the right title button.
	 */
	private ArrayList<ProductEffectInfo> mResultProductEffect = new ArrayList<ProductEffectInfo>(); 
	private List<ProductEffectInfo> mProductEffect = null;
	private List<SelectEffectGroupInfo> mSelectEffectGroupList = null;
	private SelectEffectExpandeAdapter mAdapter = null;
	/**
	 * The group currently expanded by a group click, or -1 when none is.
	 */
	private int mSelectedGroup = -1;
	/**
	 * The group of the last child click, seeded from "GroupPosition". A later click in a different
	 * group discards the earlier selections.
	 */
	private int mOldSelectedGroup = -1;

	/**
	 * Handles responses on the main thread. arg1 carries the network status from onRequest and
	 * must be 200; what carries the command, 104 for the dictionary and 706 for the property list.
	 * Any exception thrown here is swallowed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (200 != msg.arg1) {
					T.makeText(getString(R.string.getDatafailed),
							R.drawable.icon_shibai).show();
				} else {
					switch (msg.what) {
					// dictionary request
					case 104:
						FindDictionaryRes findDictionaryRes = (FindDictionaryRes) msg.obj;
						if (findDictionaryRes != null) {
							mProductEffect = findDictionaryRes.getProductEffect();
							if (mSNSAssistantContext != null) {										
								// Stores the dictionary and its product types in the shared
								// assistant context.
								mSNSAssistantContext.updateDictionary(findDictionaryRes);
								mSNSAssistantContext.updateProductTypeList(findDictionaryRes.getProductType());
							}		
							setAdapterInfo();
						}
						break;
					// property list request
					case 706:
						FindPropertyListRes findPropertyList = (FindPropertyListRes) msg.obj;
						if (findPropertyList != null) {
							List<PropertyListInfo> list = findPropertyList.getList();
							if(list != null){
								// The cached property list is replaced only when the response
								// holds a non-null list.
								mSNSAssistantContext.setPropertyList(list);
							}
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_select_effect;
	}

	@Override
	protected void initView() {
		mListView = (ExpandableListView) findViewById(R.id.selecteffect_list);	
		mListView.setOnChildClickListener(this);
	}

	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ArrayList<ProductEffectInfo> productEffectList = bundle.getParcelableArrayList("EffectList");
			// Left empty when the caller sent no "EffectList".
			if (productEffectList != null) {
				mResultProductEffect = productEffectList;
			}
			// Set to -1 when the caller sent no group.
			mOldSelectedGroup = bundle.getInt("GroupPosition", -1);
		}
		FindDictionaryRes findDictionaryRes = mSNSAssistantContext.getDictionary();
		// With no cached effects, both requests are sent and the method returns. The list is then
		// built from the 104 response, using the caller's extras read above.
		if (findDictionaryRes == null
				|| (findDictionaryRes != null && findDictionaryRes.getProductEffect() == null)) {
			// With no connection, nothing is requested and the list stays empty.
			if (!AssistantApplication.isConnect(SelectEffectActivity.this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
				return;
			} else {
				mSNSAssistantContext.requestDictionary(SelectEffectActivity.this);
				mSNSAssistantContext.requestPropertyList(SelectEffectActivity.this);
				return;
			}
		}else{
			mProductEffect = findDictionaryRes.getProductEffect();
		}
		
		setAdapterInfo();
	}

	@Override
	protected void initListener() {
		if (mListView != null) {
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Keeps at most one group expanded. Tapping the open group collapses it, and
					// tapping another group collapses the open one first. Returning true marks the
					// click as handled, so the list does not run its own expand toggle.
					if (mSelectedGroup == -1) {
						mListView.expandGroup(groupPosition);
						mListView.setSelectedGroup(groupPosition);
						mSelectedGroup = groupPosition;
					} else if (mSelectedGroup == groupPosition) {
						mListView.collapseGroup(mSelectedGroup);
						mSelectedGroup = -1;
					} else {
						mListView.collapseGroup(mSelectedGroup);
						mListView.expandGroup(groupPosition);
						mListView.setSelectedGroup(groupPosition);
						mSelectedGroup = groupPosition;
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(SelectEffectActivity.this, MainActivity.class);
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
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("EffectList", mResultProductEffect);
		bundle.putInt("GroupPosition", mOldSelectedGroup);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onTitleLeftBtnClick(View v) {
		// Sets RESULT_OK with no extras before the base back handling, so on this path the caller
		// gets no "EffectList".
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		super.onTitleLeftBtnClick(v);
	}

	@Override
	public void onRequest(int network, int cmd, int res, Object data) {
		try {
			// Responses with null data are dropped, and the res argument is not passed on.
			if (null != data && myHandler != null) {
				Message msg = new Message();
				msg.arg1 = network;
				msg.what = cmd;
				msg.obj = data;
				myHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Rebuilds the groups from the flat mProductEffect list. Entries with a null ID or ID "0" are
	 * skipped. An entry with an empty ParentID becomes a group; any other entry is appended to
	 * each group whose ID equals its ParentID. Groups are created in the order they are met, so a
	 * child listed before its parent, or one with a null ParentID, lands in no group and is not
	 * shown.
	 */
	private void setAdapterInfo() {
		if(mProductEffect != null){
			if (mSelectEffectGroupList != null) {
				mSelectEffectGroupList.clear();
			} else {
				mSelectEffectGroupList = new ArrayList<SelectEffectGroupInfo>();
			}
			for (int i = 0; i < mProductEffect.size(); i++) {
				ProductEffectInfo data = mProductEffect.get(i);
				if (data == null || data.getID() == null
						|| (data.getID() != null && data.getID().compareTo("0") == 0)) {
					continue;
				}
				// Clears the flag first, so only entries found in mResultProductEffect come out
				// ticked. For example, a caller list holding ID "12" ticked leaves only entry "12"
				// ticked.
				data.setIsSelectinAddProduct(false);
				if(mResultProductEffect != null){
					for(int j = 0; j < mResultProductEffect.size(); j ++){
						ProductEffectInfo oldSelectedData = mResultProductEffect.get(j);
						if(oldSelectedData != null && oldSelectedData.getID() != null && oldSelectedData.getID().compareTo(data.getID()) == 0){
							// Restores the flag for entries matched by ID. Unmatched entries stay
							// unselected.
							data.setIsSelectinAddProduct(oldSelectedData.getIsSelectinAddProduct());
						}
					}
				}
				if (data.getParentID() != null && data.getParentID().compareTo("") == 0) {
					SelectEffectGroupInfo groupData = new SelectEffectGroupInfo();
					groupData.setID(data.getID());
					groupData.setName(data.getName());
					mSelectEffectGroupList.add(groupData);
				} else {
					for (int m = 0; m < mSelectEffectGroupList.size(); m++) {
						SelectEffectGroupInfo groupData = mSelectEffectGroupList.get(m);
						if (groupData == null || groupData.getID() == null
								|| (groupData.getID() != null && groupData.getID().compareTo("") == 0)) {
							continue;
						}
						if (data.getParentID() != null && data.getParentID().compareTo(groupData.getID()) == 0) {
							if (groupData.getEffectList() == null) {
								List<ProductEffectInfo> mChildList = new ArrayList<ProductEffectInfo>();
								mChildList.add(data);
								groupData.setEffectList(mChildList);
							} else {
								List<ProductEffectInfo> mChildList = groupData.getEffectList();
								mChildList.add(data);
								groupData.setEffectList(mChildList);
							}
						}
					}
				}
			}
	
			// A new adapter is built on every call. It holds the same group list object that the
			// next rebuild clears.
			mAdapter = new SelectEffectExpandeAdapter(this,mSelectEffectGroupList);
			mListView.setAdapter(mAdapter);
			}
		}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Keeps selections inside one group. For example, with mOldSelectedGroup at 0, a tap in
		// group 2 clears the result list and the flags of group 0. It then toggles the tapped
		// child and sets mOldSelectedGroup to 2.
		if(-1 != mOldSelectedGroup){
			if(groupPosition != mOldSelectedGroup){
				mResultProductEffect.clear();
				mAdapter.clearOldSelected(mOldSelectedGroup);
			}
		}
		ProductEffectInfo info = mAdapter.getChild(groupPosition, childPosition);
		// Changes the tick icon on the tapped row directly so the change shows at once. The
		// adapter flag keeps the icon correct when the row is bound again.
		ImageView imageview = (ImageView) v.findViewById(R.id.selecteffect_listitem_child_button);
		if (info != null) {
			if (true == info.getIsSelectinAddProduct()) {
				imageview.setVisibility(View.GONE);
				mAdapter.setChildDataSelected(groupPosition, childPosition, false);
				info.setIsSelectinAddProduct(false);
				ProductEffectInfo productEffectInfo = null;
				// Matches by ID rather than by object, because stored entries may be the caller's
				// parceled copies. When several match, the last match is removed.
				for(int i = 0; i < mResultProductEffect.size(); i ++){
					ProductEffectInfo data = mResultProductEffect.get(i);
					if(data != null && data.getID().compareTo(info.getID()) == 0){
						productEffectInfo = data;
					}
				}
				if(productEffectInfo != null){
					mResultProductEffect.remove(productEffectInfo);
				}
								
			} else {
				imageview.setVisibility(View.VISIBLE);
				mAdapter.setChildDataSelected(groupPosition, childPosition, true);
				info.setIsSelectinAddProduct(true);
				// Adds the adapter's own object, so its flag stays true while it is in the list.
				mResultProductEffect.add(info);
			}
		}
		mOldSelectedGroup = groupPosition;
		return true;
	}
}
