/*
 * Lets the user select at most one entry from a caller-supplied list of DefinesInfo and returns
 * the list with its selection flags updated. initData reads "DefinesList", "PropertyTitle" and
 * "Property" from the extras. setAdapterInfo turns the entries into name rows and records which
 * entry is selected. The item click handler keeps at most one flag set. The right title button
 * returns "UserPropertyList" and "Property", the latter exactly as received.
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.data.DefinesInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPropertyActivity extends BaseActivity {
	private ListView mListView;	
	private ArrayList<DefinesInfo> mDefineList = null;
	private ArrayList<HashMap<String, String>> mAdapterInfo = null;
	private UserPropertyAdapter mListAdapter;
	/**
	 * Returned unchanged under "Property". It is null when the extras lack that key.
	 */
	private String mProperty = "";
	/**
	 * Index in mDefineList of the selected entry, or -1 when none is selected.
	 */
	private int mSelectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_user_property;
	}

	@Override
	protected void initView() {
		mListView = (ListView)findViewById(R.id.userproperty_list);
		if(mListView != null){
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			ArrayList<DefinesInfo> definelist = bundle.getParcelableArrayList("DefinesList");
			mDefineList = definelist;
			String title = bundle.getString("PropertyTitle");
			if(title != null){
				setTitle(getResources().getString(R.string.userproperty_choose)+title);
			}
			mProperty = bundle.getString("Property");
		}
		
		// Without "DefinesList", no adapter is set and the list stays empty.
		if(mDefineList != null){
			setAdapterInfo();
		}
	}

	@Override
	protected void initListener() {
		if(mListView != null){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A tap is ignored unless its position has both a row map and a non-null
					// entry.
					if(mAdapterInfo.size() > 0 && mDefineList != null){
						if(mDefineList.size() > arg2){
							if(mAdapterInfo.get(arg2) != null){
								DefinesInfo info = mDefineList.get(arg2);
								if(info != null){
									ImageView imageview = (ImageView) arg1.findViewById(R.id.userproperty_listitem_button);
									if(imageview != null){
										// Selecting a new entry unticks the previous one. For
										// example, with entry 1 selected, tapping 3 sets 3, clears
										// 1 in both the adapter and the list, and sets
										// mSelectedIndex to 3. Tapping 3 again clears it and
										// resets mSelectedIndex to -1.
										if(info.getIsSelected() == false){			
											imageview.setVisibility(View.VISIBLE);
											info.setIsSelected(true);
											mListAdapter.setDataSelected(true, arg2);
											if(mSelectedIndex >= 0){
												mListAdapter.setDataSelected(false, mSelectedIndex);
												DefinesInfo delInfo = mDefineList.get(mSelectedIndex);
												if(delInfo != null){
													delInfo.setIsSelected(false);
												}
											}
											mSelectedIndex = arg2;
										}else{
											imageview.setVisibility(View.INVISIBLE);
											info.setIsSelected(false);
											mListAdapter.setDataSelected(false,arg2);
											mSelectedIndex = -1;
										}
										// Redraws every row so the previous entry's icon goes away
										// as well.
										mListAdapter.notifyDataSetChanged();
									}									
								}
							}
						}
					}
				}});
		}
	}
	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(UserPropertyActivity.this,MainActivity.class);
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
		v.setClickable(false);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Returns the entries with their selection flags as changed by taps.
		bundle.putParcelableArrayList("UserPropertyList", mDefineList);
		bundle.putString("Property", mProperty);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		// Sets RESULT_OK with no extras before the base back handling, so this path returns no
		// list.
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		super.onTitleLeftBtnClick(v);
	}

	private void setAdapterInfo(){
		if(mDefineList != null){
			if(mAdapterInfo != null){
				mAdapterInfo.clear();
			}
			else{
				mAdapterInfo = new ArrayList<HashMap<String, String>>();
			}
			
			for (int i = 0; i < mDefineList.size(); i++) {
				if(mDefineList.get(i) != null){
					// If several entries arrive selected, the last one becomes mSelectedIndex.
					if(true == mDefineList.get(i).getIsSelected()){
						mSelectedIndex = i;
					}
					HashMap<String, String> mapInfo = new HashMap<String, String>();
					mapInfo.put("ItemName",mDefineList.get(i).getName());
					// Stored as "1" or "0"; only "ItemName" is bound to a view below.
					mapInfo.put("ItemSelected",Integer.toString((mDefineList.get(i).getIsSelected()==true)?1:0));
					mAdapterInfo.add(mapInfo);
				}
			}
			mListAdapter = new UserPropertyAdapter(
					UserPropertyActivity.this,
					mAdapterInfo,
					R.layout.userproperty_listitem,
					new String[] { "ItemName"},
					new int[] {R.id.userproperty_listitem_name });
			mListView.setAdapter(mListAdapter);
		}
	}
}
