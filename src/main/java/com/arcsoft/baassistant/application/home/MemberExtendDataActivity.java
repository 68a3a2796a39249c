/*
 * Shows the staff member's total members, this month's target and this month's new members, with a
 * completion rate and a two-line monthly trend chart. initData shows the loading state and
 * requests the data. onRequest handles two kinds of reply: the reply to setting a target, which
 * triggers a fresh data request, and the data itself. When the plan number is 0, a dialog asks for
 * a target from 1 to 999. Accepting it sends the target, and the refetch after that reply fills
 * the screen, while cancelling closes the activity. A null data reply shows the empty view instead
 * of the content.
 */
package com.arcsoft.baassistant.application.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.LineChart;
import com.arcsoft.baassistant.widget.chart.LineChartData;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.MemberExtendMonthData;
import com.engine.res.GetMemberExtendDataRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemberExtendDataActivity extends BaseActivity implements OnRequestListener {

	
	// 我的会员
	private TextView mMyMemberTV;
	// 本月目标
	private TextView mThisMonthTargetTV;
	// 本月新增
	private TextView mThisMonthAddTV;
	/**
	 * Shows the current count as a percentage of the plan, or "0" when no plan is set.
	 */
	private TextView mCompletionRateTV;
	// 趋势图
	private LineChart mLineChart;
	private LinearLayout mLineLayout;
	
	private LinearLayout mContent;
	private LinearLayout mEmptyContent;
	
	private AssistantApplication mApp;
	private SNSAssistantContext mAssitantContext;
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_member_extend_detail;
	}

	@Override
	protected void initView() {
		mMyMemberTV = (TextView) findViewById(R.id.my_member);
		mThisMonthTargetTV = (TextView) findViewById(R.id.month_target);
		mThisMonthAddTV = (TextView) findViewById(R.id.this_month_add);
		mCompletionRateTV = (TextView) findViewById(R.id.completion_rate);
		mLineLayout = (LinearLayout) findViewById(R.id.line_chart);
		
		mContent = (LinearLayout) findViewById(R.id.content);
		mEmptyContent = (LinearLayout) findViewById(R.id.empty_content);
		
		// The chart is created in code and added to fill the line_chart container.
		mLineChart = new LineChart(this);
		mLineLayout.addView(mLineChart.getChartView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Used when the data reply is null. The empty message is added and made visible, and mContent
	 * is left as it is.
	 */
	public void showEmptyView() {
		mEmptyContent.addView(EmptyFactory.getInstance(this)
				.setMessage(R.string.sale_report_empty).getEmptyView());
		mEmptyContent.setVisibility(View.VISIBLE);
	}
	
	public void ShowView() {
		mContent.setVisibility(View.VISIBLE);
	}
	
	private void setMemberExtendTarget(int target) {
		// The reply reaches onRequest on this activity, where the set-target branch refetches the
		// data when the status is 200.
		mAssitantContext.setMemberextendTarget(MemberExtendDataActivity.this, target);
	}
	
	@Override
	public void onRequest(int iHttpStatus, int iInterfaceID, int totalLength,
			Object response) {
		
		// The base class handles the reply first, and then the branch below is chosen by the
		// interface ID.
		super.onRequest(iHttpStatus, iInterfaceID, totalLength, response);
		
		// 设置会员目标的返回
		if (iInterfaceID == 1104) {
			if(iHttpStatus == 200) {
				reqMemberExtendData();
			} else {
				// A failed target update closes the screen instead of retrying.
				finish();
			}
		} else {
			// Any interface ID other than the set-target one is treated as a member-data reply.
			GetMemberExtendDataRes data = (GetMemberExtendDataRes) response;
			if (data != null) {
				mMyMemberTV.setText("" + data.getTotalNum());
				mThisMonthTargetTV.setText("" + data.getPlanNum());
				mThisMonthAddTV.setText("" + data.getCurrentNum());
				if(data.getPlanNum() == 0) {
					final ConfirmDialog dialog = DialogFactory.getRightOkDialog(this);
					dialog.setConfirmTitle(R.string.input_member_target_title)
					.setOnRightBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
		
						@Override
						public void OnClick(View v) {
							try {
								String target = ((TextView)dialog.getContentLayout().findViewById(R.id.input_member_target)).getText().toString();
								if(target != null) {
									int value = Integer.parseInt(target);
									
									// Only 1 to 999 is accepted. Out-of-range input is cleared and
									// the dialog stays open. Empty or non-numeric text throws
									// NumberFormatException, which is handled the same way.
									if(value > 999 || value <= 0) {
										((TextView)dialog.getContentLayout().findViewById(R.id.input_member_target)).setText("");
										dialog.setUnAutoDisMiss();
									} else {
										// A valid target is sent, and the reply's refetch then
										// replaces the figures on screen.
										setMemberExtendTarget(value);
									}
								}
							} catch(Exception e) {
								((TextView)dialog.getContentLayout().findViewById(R.id.input_member_target)).setText("");
								dialog.setUnAutoDisMiss();
								
						}
					}
				})
					.setOnLeftBtn(R.string.cancel, new ConfirmDialog.OnConfirmListener() {
		
						@Override
						public void OnClick(View v) {
							// Cancelling the target prompt closes the whole activity.
							finish();
						}
					}).addContentLayout(R.layout.input_member_target);
					((TextView)dialog.getContentLayout().findViewById(R.id.input_member_target)).addTextChangedListener(new TextWatcher() {
		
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
							// Clears a lone leading "0" so the input cannot start with zero. Text
							// longer than three characters is cut to its first three, so "1234"
							// becomes "123". Rewriting s runs this watcher again, but three
							// characters pass through unchanged.
							if(s.toString().length() == 1) {
								if(s.toString().equals("0")) {
									s.clear();
								}
							}
							if(s.toString().length() > 3) {
								String text = s.toString().substring(0, 3);
								s.clear();
								s.append(text);
							}
						}
					});
			
					dialog.show();
					// With a plan of 0 the rate is set to "0" directly, which avoids dividing by
					// zero.
					mCompletionRateTV.setText("0");
				} else {
					// Divides as doubles and scales to percent. A current count of 15 with a plan
					// of 20 gives 75.0, which is formatted with dfINT and followed by "%".
					mCompletionRateTV.setText(dfINT.format((double)data.getCurrentNum()/data.getPlanNum() * 100.0) + "%");
				}
					
				
				// A null list leaves the chart as it was, and the content is still shown.
				if(data.getList() != null) {
					List<MemberExtendMonthData> list = data.getList();
					
					List<LineChartData> lineList =  new ArrayList<LineChartData>();
					List<String> monthList = new ArrayList<String>();
					for(MemberExtendMonthData bean : list ) {
						LineChartData info = new LineChartData();
						// Each month's x value feeds the first line and its p value feeds the
						// second line.
						info.firstLineValue = bean.getxValue();
						info.secondLineValue = bean.getpValue();
						
						// The month label is the second part of xName split on "-", with one
						// leading zero removed, so "..-03" gives "3" plus the month unit. Names
						// without a "-" add no label, so monthList can be shorter than lineList.
						String[] temp = bean.getxName().split("-");
						if(temp != null && temp.length >= 2) {
							if(temp[1].startsWith("0")) {
								monthList.add(temp[1].substring(1) + getString(R.string.month_unit));
							} else {
								monthList.add(temp[1] + getString(R.string.month_unit));
							}
						}
						lineList.add(info);
					}
					
					mLineChart.drawLineChart(2, lineList, monthList);
				}
				ShowView();
			} else {
				showEmptyView();
			}
			// Loading is hidden only on the data path. The set-target path shows it again through
			// reqMemberExtendData.
			hideLoading();
		}
	}

	@Override
	protected void initData() {
		mApp = ((AssistantApplication) getApplication());
		mAssitantContext = mApp.getAssistantContext();
		
		initLoading(true);
		reqMemberExtendData();
	}
	
	private void reqMemberExtendData() {
		showLoading();
		mAssitantContext.getMemberExtendData(this);
	}

	@Override
	protected void initListener() {		
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	/**
	 * Initialised with the instance, before initData runs, so it is ready when the first reply is
	 * formatted.
	 */
	DecimalFormat dfINT = DecimalUtils.getDfInt();
}
