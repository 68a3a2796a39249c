/*
 * Shows a list of check rows and switches every row between a read layout and an edit layout from
 * the title bar's right button. setAdapter fills one shared list of string maps that
 * CheckAllInfoAdapter also holds, and the "ItemState" value in each map picks the row layout.
 * initView must run before initData and the toggle, because they use the views it looks up.
 * Request results reach onRequest and are passed to myHandler, which only hides the progress bar.
 */
package com.arcsoft.baassistant.reckoning.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.OnRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckAllInfoActivity extends BaseActivity implements
		OnRequestListener {

	private ListView mListView = null;
	private ProgressBar mProgress = null;
	/**
	 * Row data for mAdapter, which keeps a reference to this same list object, so setAdapter can
	 * refill it in place.
	 */
	private ArrayList<HashMap<String, String>> mAdapterData = null;
	private CheckAllInfoAdapter mAdapter = null;
	/**
	 * True while the rows carry state 1 (edit layout); only onTitleRightBtnClick flips it.
	 */
	private boolean isEditState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds rows named "0" to "999", each with the given state and an actual number of 225; state
	 * 1 gives the edit layout, any other value the read layout.
	 */
	private void setAdapter(int state) {
		if (mAdapterData == null) {
			mAdapterData = new ArrayList<HashMap<String, String>>();
		}
		// Clearing and refilling the list the adapter already holds means a later call only needs
		// notifyDataSetChanged, not a new adapter.
		mAdapterData.clear();
		for (int i = 0; i < 1000; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemName", i + "");
			map.put("ItemState", Integer.toString(state));
			map.put("ItemActualNum", Integer.toString(225));
			mAdapterData.add(map);
		}

		if (mAdapter == null) {
			mAdapter = new CheckAllInfoAdapter(this, mAdapterData,
					R.layout.checkallinfo_listitem, new String[] { "ItemName",
							"ItemActualNum" }, new int[] {
							R.id.checkallinfo_listitem_name,
							R.id.checkallinfo_listitem_actualnum });
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// mListView is set in initView; if it is still null here, this throws
		// NullPointerException.
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRequest(int operateid, int type, int result, Object objData) {
		// The operation id goes in arg1 and the payload in obj, but handleMessage reads neither.
		checkExpired(objData);
		if (myHandler != null) {
			Message msg = new Message();
			msg.arg1 = operateid;
			msg.obj = objData;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_check_all_info;
	}

	@Override
	protected void initView() {
		mProgress = (ProgressBar) findViewById(R.id.checkallinfo_progressbar);
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.reckoning_check);
		mListView = (ListView) findViewById(R.id.checkallinfo_list);
	}

	@Override
	protected void initData() {
		// The list is filled in read state (0), so the first screen shows no edit fields.
		mProgress.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		setAdapter(0);
	}

	@Override
	protected void onTitleRightBtnClick(View rightButton) {
		// First click: the button reads "finished" and the rows are rebuilt with state 1; second
		// click: it reads the adjust label and they return to state 0.
		if (!isEditState) {
			((TextView) rightButton).setText(getString(R.string.finished));
			setAdapter(1);
			isEditState = true;
		} else {
			((TextView) rightButton).setText(getString(R.string.reckoning_adjust));
			setAdapter(0);
			isEditState = false;
		}
	}

	@Override
	protected void initListener() {
		if (mListView != null) {
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
						}
					});
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so
	 * handleMessage runs there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with the extra "IsFromMode" set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("IsFromMode", true);
		intent.putExtras(b);
		startActivity(intent);
	}
}
