/*
 * Shows the members in list 1 of the application's shared member lists, split into two list views
 * by whether each member's callback date is today, and drives the follow-up by text message or
 * phone call. Tapping a row's phone icon sends an SMS, from a template menu if templates are
 * loaded, or places a call. When the call returns, a full-screen popup records no answer, a later
 * visit or a completed visit. Each outcome updates the member through SNSAssistantContext,
 * rewrites the shared list, reruns filterList4Unvisited and resizes both list views. The popup
 * buttons and onActivityResult all act on mTelephoneTag, which is set by the last icon tap.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.visit.NeedNextVisitActivity;
import com.arcsoft.baassistant.application.members.visit.StartVisitActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.SMS;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.GetShareInfoAndSMSRes;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.utils.UnitUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitCallbackActivity extends BaseActivity implements View.OnClickListener,OnRequestListener {
	/**
	 * Request codes for startActivityForResult. Together with REQUEST_CALL and REQUEST_MSG they
	 * hold five distinct values, so each onActivityResult branch matches only one kind of launch.
	 */
	private static final int Intent_Member_Detail_From_GroupList = 2011;
	private static final int Intent_Start_Visit_From_GroupList = 2012;
	private static final int Intent_NEED_NEXT_VISIT_Back = 2015;
	/**
	 * Set in initData when the SIM serial number is non-empty, and passed to both adapters.
	 */
	private boolean mHasSimCard = false;
	/**
	 * Refilled in place by filterList4Unvisited. mList1 holds members whose callback date is not
	 * today, including dates that failed to parse, and mList2 holds those due today.
	 */
	public List<ConsumerInfo> mList1 = new ArrayList<ConsumerInfo>();
	public List<ConsumerInfo> mList2 = new ArrayList<ConsumerInfo>();
	   
	@Override
	protected void onTitleRightBtnClick(View v) {
		// Opens CallBackTermActivity; no result is awaited.
		Intent it = new Intent(WaitCallbackActivity.this,CallBackTermActivity.class);
		startActivity(it);
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.iv_telephone_in_members_group_item:
				// The icon's tag carries the member's phone, name, id and an index: 0 means text
				// message and 1 means call. It is kept in a field because the popup buttons and
				// onActivityResult act on it later.
				mTelephoneTag = (TelephoneTag) view.getTag();
				if (mTelephoneTag != null) {

					// 短信
					String telephone = mTelephoneTag.telephone;
					if (mTelephoneTag.index == 0) {
						// With templates loaded from the Share_and_SMS data, a slide-up menu lists
						// them; with none, the SMS composer opens with an empty body.
						if (mSMSList != null && mSMSList.size() > 0) {
							mSlideUpMenu = new SlideUpMenu(this,R.color.half_transparent);
							// This activity is the menu's click listener, so the menu's cancel
							// button reaches the R.id.cancel case below.
							mSlideUpMenu.setContentView(R.layout.menu_message_template, this);
							ListView lv = (ListView) mSlideUpMenu.getContentView().findViewById(R.id.message_list);
							lv.setAdapter(new MessageAdapter());
							// The list height is capped at five 50dp rows plus one divider above
							// and below each row. For example, seven templates with 100px rows and
							// 1px dividers give i = 5 and 5*100 + 6*1 = 506px, and the rest
							// scroll.
							int i=0;
							if(lv.getAdapter().getCount()>5){
								i = 5;
							}else{
								i=lv.getAdapter().getCount();
							}
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									UnitUtils.dipToPxInt(this, 50)*i+ (i + 1)*lv.getDividerHeight());
							lv.setLayoutParams(param);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												public void onItemClick(AdapterView<?> parent, View view,
														int position, long id) {
													mSlideUpMenu.hide();
													FlurryAgent.logEvent("BirthdaySms_0_V4.0");
													String pushTel = "smsto:"+ telephone;
													Uri smsToUri = Uri.parse(pushTel);
													Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
													String content="";
													// The template's @1@ placeholder is replaced with
													// the member's name; a template with null content
													// sends an empty body.
													if(mSMSList.get(position).getContent()!=null){
														content = mSMSList.get(position).getContent().replace("@1@", mTelephoneTag.member);
													}
													
													mIntent.putExtra("sms_body",content);
													// Returning from the composer runs the REQUEST_MSG
													// branch of onActivityResult, which submits the
													// message record.
													startActivityForResult(mIntent, REQUEST_MSG);
												}
											});
							mSlideUpMenu.show();
						} else {
							FlurryAgent.logEvent("BirthdaySms_0_V4.0");
							String pushTel = "smsto:"+ mTelephoneTag.telephone;
							Uri smsToUri = Uri.parse(pushTel);
							Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
							startActivityForResult(mIntent, REQUEST_MSG);
						}

					} else if (1 == mTelephoneTag.index) {
						FlurryAgent.logEvent("VisPhone_0_V4.0");// 拨号
						Intent intent = new Intent();
						try {
							// ACTION_CALL dials at once, and its return opens the outcome popup
							// through the REQUEST_CALL branch. If the launch throws, a toast is
							// shown and super.onClick is skipped by the return.
							intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telephone));
							startActivityForResult(intent, REQUEST_CALL);

						} catch (Exception e) {
							Log.e(TAG, "call failed", e);
							Toast.makeText(this, "无法拨打电话", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				break;
			case R.id.cancel_visit:
				mPopupWindow.dismiss();
				break;
			case R.id.no_answer:
				FlurryAgent.logEvent("VisPhoNotCon_V4.0");
				mPopupWindow.dismiss();
				// No answer: the stored detail is marked with value 1 and saved; the
				// need-next-visit path uses 2 instead.
				FindConsumersDetailRes FindConsumersDetail = mSNSAssistantContext.getConsumersDetail(mTelephoneTag.memberId);
				FindConsumersDetail.setNoAnswer(1);
    			mSNSAssistantContext.updateConsumer(FindConsumersDetail,"");
    			
    			// The first entry in list 1 with this member id gets NoConnect set to Yes and is
    			// written back. List 1 is then replaced by whatever getCallBackConsumers returns.
    			List<ConsumerInfo> tmplist = mApplication.mMembersChildList.get(1);
    			if (tmplist != null && tmplist.size() > 0) {
    				for (ConsumerInfo info : tmplist) {
						 if(mTelephoneTag.memberId != info.getMemberID()){
							 continue;
						 }else{
    						info.setNoConnect("Yes");
    			    			mSNSAssistantContext.updateCallBackConsumer(info);
    			    			break;
						 }
					}
    			}
    			
				mApplication.mMembersChildList.set(1,mSNSAssistantContext.getCallBackConsumers());
				// Order matters: filterList4Unvisited must refill mList1 and mList2 before the
				// adapters are updated, and heights are measured only once the adapters hold the
				// new rows.
				filterList4Unvisited();
				mTodayBirthdayAdapter.updateListView(mList1);
    			mTodayBirthdayDoneAdapter.updateListView(mList2);
    			setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
    			setListViewItemHeight(mListView, mTodayBirthdayAdapter);
				break;
			case R.id.need_next_visit://回访
			try {
				FlurryAgent.logEvent("VisPhNeedAga_V4.0");
				mPopupWindow.dismiss();
				// The outcome is saved only when NeedNextVisitActivity returns, in the
				// Intent_NEED_NEXT_VISIT_Back branch of onActivityResult.
				Intent intent = new Intent(mContext,NeedNextVisitActivity.class);
				try {
					if(mTelephoneTag!=null){
						intent.putExtra("MemberID",mTelephoneTag.memberId);
						intent.putExtra("MemberName", mTelephoneTag.member);
					}
					if(intent!=null){
						startActivityForResult(intent,Intent_NEED_NEXT_VISIT_Back);
					}	
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
			} catch (Exception e) {
				return;
			}
				break;
			case R.id.complete_visit:
				FlurryAgent.logEvent("VisPhoFin_V4.0");
				mPopupWindow.dismiss();
				// StartVisitActivity gets the id, phone and name. On its return, the member is
				// removed from list 1 only if the application's force-refresh flag was set.
				Intent intent =new Intent(this.getApplicationContext(),StartVisitActivity.class);
				try {
					if(mTelephoneTag!=null){
						intent.putExtra("MemberID",mTelephoneTag.memberId);
						intent.putExtra("MemberTelephone", mTelephoneTag.telephone);
						intent.putExtra("MemberName", mTelephoneTag.member);

					}
					startActivityForResult(intent, Intent_Start_Visit_From_GroupList);
				} catch (Exception e) {
					return;
				}
				break;
			case R.id.cancel:
				mSlideUpMenu.hide();
            	break;
			default:
				break;
			}

			// Reached after every case that does not return early, so the base class also sees
			// each click. The outer catch discards any exception thrown by the cases above.
			super.onClick(view);

		} catch (Exception e) {
		}
	}


	@Override
    public void onRequest(int result, int requestCode, int requestId, Object obj)
    {
        // checkExpired runs on every response before the request code is looked at.
        checkExpired(obj);
        switch (requestCode)
        {
        case 410:
            if (result == 200)
            {

                // On request 410 with result 200, each entry in list 0 with the tagged member id
                // is flagged as texted.
                List<ConsumerInfo> todayBirthdayList=mMembersChildList.get(0);
                for (ConsumerInfo consumerInfo : todayBirthdayList) {
                	if(consumerInfo.getMemberID() == mTelephoneTag.memberId){
                		consumerInfo.setHasSMSed(true);
                	}
				}
                
 
                // The tagged member is moved to the end of list 0; for example, [A, B, C] with B
                // tagged becomes [A, C, B]. If the id occurs more than once, only its last
                // occurrence is put back.
                ConsumerInfo info = null;
                List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
                
                for(int i=0;i<todayBirthdayList.size();i++){
					ConsumerInfo birth = todayBirthdayList.get(i);
					if(birth.getMemberID() == mTelephoneTag.memberId){
						info = birth;
					}else{
						today_tmp.add(birth);
					}
				}
                 if(info != null)
            	today_tmp.add(info);
                
                // The rebuilt list replaces list 0 in the application. The views refreshed next
                // are still built from list 1.
                mApplication.mMembersChildList.set(0,today_tmp);
                
        		filterList4Unvisited();
        		mTodayBirthdayAdapter.updateListView(mList1);
        		mTodayBirthdayDoneAdapter.updateListView(mList2);
        		setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
        		setListViewItemHeight(mListView, mTodayBirthdayAdapter);
            }
            break;
        default:
            break;
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		// Branches match on requestCode only. resultCode is not checked, so a cancelled call or
		// message takes the same path.
		if(REQUEST_CALL == requestCode){
			// The popup is built once and reused, and it opens at the bottom of the window after
			// each call.
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if(REQUEST_MSG == requestCode){
			// Submits the sent-message record for the tagged member's phone and id, with this
			// activity passed as the request listener.
			mSNSAssistantContext.requestSubmitMessage(this, "13333333333", mTelephoneTag.telephone, "",5,mTelephoneTag.memberId);
		    
		}else if (Intent_NEED_NEXT_VISIT_Back == requestCode) {
			// Need next visit: the same steps as the no-answer case, but with value 2 and
			// NoConnect set to No.
			FindConsumersDetailRes FindConsumersDetail = mSNSAssistantContext.getConsumersDetail(mTelephoneTag.memberId);
			FindConsumersDetail.setNoAnswer(2);
			mSNSAssistantContext.updateConsumer(FindConsumersDetail,"");
			List<ConsumerInfo> tmplist = mApplication.mMembersChildList.get(1);
			if (tmplist != null && tmplist.size() > 0) {
				for (ConsumerInfo info : tmplist) {
					if(mTelephoneTag.memberId != info.getMemberID()){
						 continue;
					 }else{
					 info.setNoConnect("No");
   			    	 mSNSAssistantContext.updateCallBackConsumer(info);
   			    	 break;
					 }
					}
			}
			mApplication.mMembersChildList.set(1,mSNSAssistantContext.getCallBackConsumers());
			filterList4Unvisited();
			mTodayBirthdayAdapter.updateListView(mList1);
			mTodayBirthdayDoneAdapter.updateListView(mList2);
			setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
			setListViewItemHeight(mListView, mTodayBirthdayAdapter);
		}else if(Intent_Member_Detail_From_GroupList == requestCode){
			// The lists are rebuilt only when the detail screen set the force-refresh flag. The
			// flag is cleared first, so one change causes one refresh.
			if(true == mApplication.mIsNeedToForceRefreshGroup){
				mApplication.mIsNeedToForceRefreshGroup=false;
        		filterList4Unvisited();
        		mTodayBirthdayAdapter.updateListView(mList1);
        		mTodayBirthdayDoneAdapter.updateListView(mList2);
        		setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
        		setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
		}else if(Intent_Start_Visit_From_GroupList == requestCode){
			if(true == mApplication.mIsNeedToForceRefreshGroup){
				mApplication.mIsNeedToForceRefreshGroup=false;
        		List<ConsumerInfo> unvisitedList =mMembersChildList.get(1);

        		List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
        		// Each entry with the tagged id is written back through updateCallBackConsumer and
        		// dropped from list 1. The rest are kept in their order.
        		for(ConsumerInfo unvisit:unvisitedList){
        			if(unvisit.getMemberID() != mTelephoneTag.memberId){
        				today_tmp.add(unvisit);
        			}else{
        				mSNSAssistantContext.updateCallBackConsumer(unvisit);
        			}
        		}
        		mApplication.mMembersChildList.set(1,today_tmp);
        		filterList4Unvisited();
        		mTodayBirthdayAdapter.updateListView(mList1);
        		mTodayBirthdayDoneAdapter.updateListView(mList2);
        		setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
        		setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
		}
	}
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true in its extras.
		Intent intent =new Intent(this,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	private PopupWindow mPopupWindow;
	private View rootView;
	@SuppressLint("SimpleDateFormat") 
	private void filterList4Unvisited(){
		
		// Reads list 1 through mMembersChildList, the reference taken from the application in
		// initData.
		List<ConsumerInfo> unvisitedMemberList=mMembersChildList.get(1);
		mList1.clear();
		mList2.clear();
		if(unvisitedMemberList != null && unvisitedMemberList.size()>0){
			
			// Today's date and each callback time are both formatted as yyyy-MM-dd so they can be
			// compared as plain strings.
			Date date2 = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String cur_date = sdf.format(date2);
			
			for (ConsumerInfo birth : unvisitedMemberList) {
				String date = birth.getSetCallBackTime();
				// Parsing reads only the leading date and ignores trailing text, so a value with a
				// time of day is cut back to its date part. A value that fails to parse is left
				// unchanged and lands in mList1.
				try {
					Date d = sdf.parse(date);
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String stringDate = sdf1.format(d);
					birth.setSetCallBackTime(stringDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			// Each member lands in exactly one list: mList1 if its date differs from today, mList2
			// if it equals today.
			for (ConsumerInfo birth : unvisitedMemberList) {
				if (!cur_date.equals(birth.getSetCallBackTime())) {
					mList1.add(birth);
				}
			}

			for (ConsumerInfo birth : unvisitedMemberList) {
				if (cur_date.equals(birth.getSetCallBackTime())) {
					mList2.add(birth);
				}
			}
		}

		// Both sections start visible and an empty list hides its section. When both lists are
		// empty, only the no-member layout shows.
		mllUndo.setVisibility(View.VISIBLE);
		mllDone.setVisibility(View.VISIBLE);
		if (mList1.size() <=0 && mList2.size() <=0) {
			mNoMemberLayout.setVisibility(View.VISIBLE);
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);
		} else {
			mNoMemberLayout.setVisibility(View.GONE);
			if(mList1.size() <=0 ){
				mllUndo.setVisibility(View.GONE);
			}if(mList2.size() <=0){
				mllDone.setVisibility(View.GONE);
			}
		}
	
	}

	private void getPopupWindowInstance() {
		// Builds the popup only on the first call; later calls reuse it, so its buttons get their
		// listeners once.
		if (null != mPopupWindow) {
			return;
		} else {
			initPopuptWindow();

		}
	}
	
	/**
	 * Feeds the template menu with one TextView per entry in mSMSList, showing that entry's tag,
	 * and reuses convertView when given. The click handler reads mSMSList by position, not through
	 * getItem.
	 */
	private class MessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mSMSList!=null?mSMSList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = (TextView) LayoutInflater.from(WaitCallbackActivity.this)
						.inflate(R.layout.item_message_template, parent, false);
			}

			tv.setText(mSMSList.get(position).getTag());

			return tv;
		}
		
	}
	
	private LinearLayout mllDone;
	private LinearLayout mllUndo;
	private ListView mListView;
	private ListView mListView_done;
	private FrameLayout mNoMemberLayout;
	private SlideUpMenu mSlideUpMenu;
	private TodayBirthdayAdapter mTodayBirthdayAdapter;
	private TodayBirthdayDoneAdapter mTodayBirthdayDoneAdapter;
	private List<List<ConsumerInfo>> mMembersChildList; 
	private TextView mtvFirst,mtvSecond;
	private List<SMS> mSMSList;

	@Override
	protected int getResouceId() {
		return R.layout.activity_wait_callback;
	}

	@Override
	protected void initView() {
		
		rootView = LayoutInflater.from(this).inflate(getResouceId(), null, false);
		// These lookups search the activity's window, not rootView.
		mListView = (ListView) findViewById(R.id.mlv_today_birthday_list);
		mListView_done = (ListView) findViewById(R.id.mlv_today_birthday_list_done);
		mtvFirst = (TextView) findViewById(R.id.tv_first_list);
		mtvSecond = (TextView) findViewById(R.id.tv_second_list);
		mNoMemberLayout = (FrameLayout) findViewById(R.id.no_member_layout);
		// The empty view that shows when neither list has members.
		mNoMemberLayout.addView(EmptyFactory.getInstance(this).getEmptyView(
				R.drawable.icon_huiyuan,
				R.string.no_waitcallback));
		mllUndo = (LinearLayout) findViewById(R.id.ll_undo);
		mllDone = (LinearLayout) findViewById(R.id.ll_done);
		
		
	}

	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void initData() {
		
		try {
			
			// mMembersChildList and mSNSAssistantContext must be set here before any handler or
			// filterList4Unvisited runs, because those read them without null checks.
			mApplication=(AssistantApplication)getApplication();
			
			mMembersChildList = mApplication.mMembersChildList;
			mSNSAssistantContext = mApplication.getAssistantContext();
			
			// A SIM with a non-empty serial number sets mHasSimCard; without one it stays false.
			TelephonyManager telephonmanager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String simSerialNumber = telephonmanager.getSimSerialNumber();
			if (simSerialNumber != null && !simSerialNumber.equals("")) {
				mHasSimCard =true;
			}
			
			setTitle("待回访会员");
			if(mtvFirst!=null){
				mtvFirst.setText(R.string.early_more);
			}
			if(mtvSecond!=null){
				mtvSecond.setText(R.string.today);
			}
			
			// Both sections start hidden, and filterList4Unvisited shows the ones with members.
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);
			
			if(mMembersChildList!=null){
				List<ConsumerInfo> unvisitedMemberList = mMembersChildList.get(1);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if(unvisitedMemberList != null && unvisitedMemberList.size()>0){
					// Dates are normalized here as well. The loop stops at the first entry that
					// throws, and filterList4Unvisited normalizes the entries that follow.
					try{
						for (ConsumerInfo consumerInfo : unvisitedMemberList) {
							String date = consumerInfo.getSetCallBackTime();
							
								Date d = sdf.parse(date);
								SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
								String stringDate = sdf1.format(d);
								consumerInfo.setSetCallBackTime(stringDate);
						}
					}catch (Exception e) {}
				}
				filterList4Unvisited();
			
				// The adapters are built on mList1 and mList2 after they are first filled.
				mTodayBirthdayAdapter = new TodayBirthdayAdapter(this, mList1, false,mHasSimCard);
				mTodayBirthdayDoneAdapter = new TodayBirthdayDoneAdapter(this, mList2, false,mHasSimCard);
				
				if(mListView!=null){
					mListView.setAdapter(mTodayBirthdayAdapter);
					setListViewItemHeight(mListView, mTodayBirthdayAdapter);
				}
				if(mListView_done!=null){
					mListView_done.setAdapter(mTodayBirthdayDoneAdapter);
					setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
				}
			}
			getPopupWindowInstance();
			
			// SMS templates come from data the application holds under Share_and_SMS. When that
			// data is absent, mSMSList stays null and the SMS path opens the composer without a
			// menu.
			if(mApplication.getData("Share_and_SMS")!=null){
				 mSMSList=((GetShareInfoAndSMSRes)mApplication.getData("Share_and_SMS")).getList();
			}
		} catch (Exception e) {}
	}
	
	private int mScreenWidth;
	private int mScreenHeight;
	private void initPopuptWindow() {

		View popupWindow = LayoutInflater.from(WaitCallbackActivity.this).inflate(
				R.layout.popup_visit, null);
		Button noAnswer = (Button) popupWindow.findViewById(R.id.no_answer);
		noAnswer.setOnClickListener(this);
		Button needNextVisit = (Button) popupWindow.findViewById(R.id.need_next_visit);
		needNextVisit.setOnClickListener(this);
		Button completeVisit = (Button) popupWindow.findViewById(R.id.complete_visit);
		completeVisit.setOnClickListener(this);
		Button cancelVisit = (Button) popupWindow.findViewById(R.id.cancel_visit);
		cancelVisit.setOnClickListener(this);

		// The popup spans the whole display, using the display size read when it is built.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		mPopupWindow = new PopupWindow(popupWindow,mScreenWidth, mScreenHeight);
	}
	
	
	@Override
	protected void initListener() {
		// A row tap opens MemberDetailsActivity with the member id as a string. On return, the
		// lists are rebuilt only if the force-refresh flag was set.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {

				FlurryAgent.logEvent("Detail_V4.0");

				try {

					String transmitKey = "MemberID_In_MembersFragment";
					// The member is looked up by the tapped position in the adapter's own list.
					String transmitValue = Integer
							.toString(mTodayBirthdayAdapter.mList.get(index).getMemberID());
					Intent intent = new Intent();
					if ((transmitKey != null) && (transmitValue != null)) {
						intent.putExtra(transmitKey, transmitValue);
					}
					intent.setClass(getApplicationContext(),
							MemberDetailsActivity.class);
					startActivityForResult(intent, Intent_Member_Detail_From_GroupList);
				} catch (Exception e) {
				}
			}
		});
		
		// Works the same as the handler above, but for the due-today list, reading the done
		// adapter's list.
		mListView_done.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				FlurryAgent.logEvent("Detail_V4.0");

				try {

					String transmitKey = "MemberID_In_MembersFragment";
					String transmitValue = Integer
							.toString(mTodayBirthdayDoneAdapter.mList.get(index)
									.getMemberID());
					Intent intent = new Intent();
					if ((transmitKey != null) && (transmitValue != null)) {
						intent.putExtra(transmitKey, transmitValue);
					}
					intent.setClass(getApplicationContext(),
							MemberDetailsActivity.class);
					startActivityForResult(intent, Intent_Member_Detail_From_GroupList);
				} catch (Exception e) {
				}
			}
		});
		
		
	}
	
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApplication;
	private int REQUEST_CALL = 2013;
	private int REQUEST_MSG = 2014;
	private static final String TAG = WaitCallbackActivity.class.getSimpleName();
	
	
	private TelephoneTag mTelephoneTag=null;
	/**
	 * Back first closes the outcome popup without leaving the activity, and reaches the base
	 * handler only while the popup is hidden. Other keys return false without being passed on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		return false;
	}
	
	 /**
	  * Sets the list's height to fit all its rows, so it never scrolls on its own. Each row is
	  * built through the adapter and measured without limits, then one divider is added between
	  * each pair of rows; for example, three 120px rows with 2px dividers give 360 + 2*2 = 364px.
	  */
	 private void setListViewItemHeight(ListView listView, TodayBirthdayAdapter adapter) {
	       
	        try {
	        	if(listView==null || adapter==null){
	        		return;
	        	}
	        	int totalHeight = 0;
		        for (int i = 0; i < adapter.getCount(); i++) {
		            View listItem = adapter.getView(i, null, listView);
		            listItem.measure(0, 0);
		            totalHeight += listItem.getMeasuredHeight();
		        }
		        
		        ViewGroup.LayoutParams params = listView.getLayoutParams();
		        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		        listView.setLayoutParams(params);
	        } catch (Exception e) {
			}
	        
	    }
	 
	 /**
	  * Does the same measurement for the due-today adapter type.
	  */
	 private void setListViewItemHeight(ListView listView, TodayBirthdayDoneAdapter adapter) {
	        
	        try {
	        	if(listView==null || adapter==null){
	        		return;
	        	}
	        	int totalHeight = 0;
		        for (int i = 0; i < adapter.getCount(); i++) {
		            View listItem = adapter.getView(i, null, listView);
		            listItem.measure(0, 0);
		            totalHeight += listItem.getMeasuredHeight();
		        }
		        
		        ViewGroup.LayoutParams params = listView.getLayoutParams();
		        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		        listView.setLayoutParams(params);
	        } catch (Exception e) {
			}
	    }

	@Override
	public void onDestroy() {

		super.onDestroy();
		
	}
	@Override
	protected void onTitleLeftBtnClick(View v) {
		 // Returns RESULT_OK with an empty intent to the caller before the base class handles the
		 // button.
		 Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			super.onTitleLeftBtnClick(v);
	}
	
}
