/*
 * Shows the visit history of the member whose ID arrives as "MemberID", read from the cached
 * consumer detail in SNSAssistantContext. initData copies the detail's call-back list,
 * filterCallBacks keeps the entries before the first one with status 10 and reverses them into
 * mCallBackList, and displayRecords inflates one row per kept entry into the linear layout. The
 * time label shows the date of the original first entry, or a no-data prompt when nothing is kept.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.SNSAssistantContext;
import com.engine.data.CallBackListInfo;
import com.engine.res.FindConsumersDetailRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VisitRecordActivity extends BaseActivity {

	private SNSAssistantContext mSNSAssistantContext; 
	/**
	 * Filled only by filterCallBacks; created up front so clear() and size() are never called on
	 * null.
	 */
	private List<CallBackListInfo> mCallBackList = new ArrayList<CallBackListInfo>();

	private int mMemberId;
	private TextView mTVTime;
	private LinearLayout mLLVisitRecord;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.visit_record;
	}

	@Override
	protected void initView() {
		mTVTime = (TextView) findViewById(R.id.time_in_visit_record);
		mLLVisitRecord  = (LinearLayout) findViewById(R.id.ll_in_visit_record);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		// Set first so the prompt stays when the ID is 0, no detail is cached or its list is
		// empty.
		if (mTVTime != null) {
			mTVTime.setText(getResources().getString(R.string.nodataprompt));
		}
		FindConsumersDetailRes consumerDetail = null;
		AssistantApplication application = (AssistantApplication) getApplication();
		mSNSAssistantContext  =  application.getAssistantContext();
		 
		// 接收传递过来的参数，顾客ID
		mMemberId = getIntent().getIntExtra("MemberID", 0);
		
		// Only positive IDs are looked up; otherwise consumerDetail stays null and nothing is
		// shown.
		if(mMemberId>0){
			consumerDetail = mSNSAssistantContext.getConsumersDetail(mMemberId);
		} 
		List<CallBackListInfo> temList = new ArrayList<CallBackListInfo>();
		if (consumerDetail != null && consumerDetail.getCallBackList() !=null) {
			// The entries are copied into a new list, so the detail's own list is never modified
			// by the filtering.
			temList.addAll(consumerDetail.getCallBackList());
		} 
		if (temList != null && temList.size() > 0) {
			filterCallBacks(temList);
			if (mCallBackList != null && mCallBackList.size() > 0) {
				displayRecords(mCallBackList);
				// After reversal the last element is the original first entry: for [A, B, C with
				// status 10, D] the kept list is B, A and A's date is shown.
				String date = mCallBackList.get((mCallBackList.size() - 1)).getCallBackDate();
				// Parsing and re-formatting with the same pattern keeps only the year-month-day
				// part, because DateFormat.parse(String) ignores text after the matched prefix.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd" );
				Date d;
				try {
					d = dateFormat.parse(date);
					mTVTime.setText(dateFormat.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}  
			} else {
				// Reached when the first entry already has status 10, so nothing is kept.
				mTVTime.setText(getResources().getString(R.string.nodataprompt));
			}
		}
	}

	/**
	 * 生成回访记录列表，并反转顺序
	 * */
	private void filterCallBacks(List<CallBackListInfo> list) {

		// 清空回访记录数组
		if (mCallBackList != null) {
			// Cleared so a repeated call rebuilds the list instead of appending to old entries.
			mCallBackList.clear();
		}

		// 接收数组不为空，且数据量大于0
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CallBackListInfo info = list.get(i);
				// 遇到状态值为10的回访记录即停止
				if (info.getStatus() == 10) {
					// The first status-10 entry and everything after it are excluded; for statuses
					// 0, 0, 10, 0 only the first two entries are kept.
					break;
				} else {
					mCallBackList.add(info);
				}
			}
			// 反转数组
			Collections.reverse(mCallBackList);
		} else {
			// An empty or null input leaves mCallBackList empty.
			return;
		}
	}

	/**
	 * 界面显示回访记录
	 * */
	private void displayRecords(List<CallBackListInfo> list) {
		// Even indexes 0, 2, 4 get a light gray background, so the first, third and fifth rows are
		// shaded.
		for (int i = 0; i < list.size(); i++) {
			// 获取导购回访记录模板
			View recordview = getLayoutInflater().inflate(R.layout.visit_record_item, null);
		    // 针对记录，进行隔行换色
			if (i % 2 == 0) {
				recordview.setBackgroundColor(Color.LTGRAY);
			}
			
			// 获取记录信息
			CallBackListInfo item = list.get(i);
			TextView time = (TextView) recordview.findViewById(R.id.tag_in_visit_record_item);
			// Null fields leave the template's default text in place.
			if (item.getCallBackDate() != null) {
				time.setText(item.getCallBackDate());
			}
			TextView name = (TextView) recordview.findViewById(R.id.name_in_visit_record_item);
			if (item.getStaffName() != null) {
				name.setText(item.getStaffName());
			}
			TextView remark = (TextView) recordview.findViewById(R.id.remark_in_visit_record_item);
			if (item.getRemark() != null) {
				remark.setText(item.getRemark());
			}

			// 将模板填充到主线性布局
			mLLVisitRecord.addView(recordview);
		}
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		// Returns to MainActivity with "IsFromMode" set to true in its extras.
		Intent intent = new Intent(this, MainActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putBoolean("IsFromMode", true);
		 intent.putExtras(bundle);
		 startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Always returns true.
		return true;
	}

	@Override
	protected void initListener() {

	}
}
