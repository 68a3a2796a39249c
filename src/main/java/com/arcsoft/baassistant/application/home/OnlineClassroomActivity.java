/*
 * Screen that lists online classes with pull-to-refresh and load-more paging, in pages of 10. Each
 * request stores its id in mRequestId, and onRequest only applies a response for code 205 that
 * carries this latest id. Page 1 replaces the list, and later pages are appended to it. The
 * mLoading flag blocks overlapping load-more requests. mPageIndex is rolled back when a page comes
 * back empty or fails, so the next scroll asks for the same page again. Tapping a row opens
 * OnlineWebActivity with the class's title, URL and question-bank data.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.OnlineClassInfo;
import com.engine.res.FindOnlineClassRes;

import java.util.List;

public class OnlineClassroomActivity extends BaseActivity implements OnRequestListener  {
	private SNSAssistantContext mSNSAssistantContext;
	private PullToRefreshListView mListView;
	private OnlineClassAdapter mAdapter;
	private List<OnlineClassInfo> mClassInfoList;

	private int mPageSize = 10;
	/**
	 * Counts the last page requested; it goes up before the response arrives and down again when
	 * that page brings nothing.
	 */
	public int mPageIndex = 1;
	/**
	 * Set on every request and cleared when the matching response or error arrives.
	 */
	private boolean mLoading;
	private int mRequestId;

	@Override
	protected int getResouceId() {
		return R.layout.onlineclassroom;
	}
	
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AssistantApplication app = (AssistantApplication) getApplication();
		mSNSAssistantContext = app.getAssistantContext();
		
		mListView = (PullToRefreshListView) findViewById(R.id.class_list);
		
		EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_nolist, R.string.no_class_content);
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh ignores mLoading and overwrites mRequestId, so the answer to any
				// load-more still pending is dropped as stale.
				mPageIndex = 1;
				mLoading = true;
				mRequestId = mSNSAssistantContext.requestOnlineClass(OnlineClassroomActivity.this, mPageSize, mPageIndex);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mLoading) {
					return;
				}
				mLoading = true;
				// The pre-increment asks for the next page, e.g. after page 1 this requests page
				// 2.
				mRequestId = mSNSAssistantContext.requestOnlineClass(OnlineClassroomActivity.this, mPageSize, ++mPageIndex);
			}
		});
		
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				try{
					OnlineClassInfo info = (OnlineClassInfo) mAdapter.getItem(position);
					String Url = null;
					// Empty URL or title strings are passed on as null.
					if (info.getUrl() != null && !info.getUrl().equals("")) {
						Url = info.getUrl();
					}
					
					String Title = null;
					if (info.getTitle() != null && !info.getTitle().equals("")) {
						Title = info.getTitle();
					}
					
					Intent intent = new Intent(OnlineClassroomActivity.this, OnlineWebActivity.class);
					Bundle bundle = new Bundle();
					//传递title
					bundle.putString("TITLE", Title);
					bundle.putInt("TestID", info.getBAQuestionBankID());
					bundle.putString("TestUrl", info.getBAQuestionBankUrl());
					//传递url
					bundle.putString("URL", Url);
					intent.putExtras(bundle);
					
					startActivity(intent);
					
				}catch(Exception e){
					
				}
			}

		});
		
		mAdapter = new OnlineClassAdapter(this, mSNSAssistantContext);
		mListView.getRefreshableView().setAdapter(mAdapter);
		// Shows the refresh indicator and loads page 1 directly; onRequest clears the indicator.
		mListView.setRefreshing();
		mLoading = true;
		mRequestId = mSNSAssistantContext.requestOnlineClass(OnlineClassroomActivity.this, mPageSize, 1);
	}
	
	
	

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {

		checkExpired(obj);

		switch (requestCode) {
		case 205: {
			// Drops answers to older requests, e.g. a load-more that was superseded by a
			// pull-to-refresh.
			if (requestId != mRequestId) {
				break;
			}
			try{
				mListView.onRefreshComplete();
				mLoading = false;
				boolean pageLoaded = false;
				if (result == 200 && obj != null) {
					FindOnlineClassRes findProductListRes = (FindOnlineClassRes) obj;

					if (findProductListRes != null) {
					
						List<OnlineClassInfo> onePageSourcList = findProductListRes.getOnlineClass();
						if (onePageSourcList != null && onePageSourcList.size() > 0) {
							pageLoaded = true;
							mSNSAssistantContext.updateOnlineClass(onePageSourcList);
							// 设置数据
							if (mAdapter != null) {
								// Page 1 replaces the list; later pages append to the same list
								// object the adapter already holds.
								if (mPageIndex == 1 || mClassInfoList == null) {
									mClassInfoList = onePageSourcList;
								}
								else {
									mClassInfoList.addAll(onePageSourcList);
								}
								mAdapter.setList(mClassInfoList);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// An empty or failed page undoes the increment, e.g. an empty page 3 returns the
				// index to 2, so the next scroll to the end requests page 3 again.
				if (!pageLoaded && mPageIndex > 1) {
					mPageIndex--;
				}
			}catch(Exception ex){
				if(ex instanceof ExpiredException){
					ExpiredException ee = (ExpiredException)ex;
					ee.staffExpired(this);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		// The refresh indicator is cleared for any error, but the page index and loading flag are
		// rolled back only when the passed value matches the latest request id.
		mListView.onRefreshComplete();
		if (requestCode == mRequestId) {
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			mLoading = false;
		}
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with "IsFromMode" set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
}
