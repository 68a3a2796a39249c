/*
 * Lists today's birthday members from index 0 of the application-wide mMembersChildList, split
 * into those not yet sent a greeting SMS (mList1) and those already sent (mList2), each in its own
 * ListView. Tapping a row opens member details, and the phone icon on a row either opens an SMS
 * composer, possibly through a template menu, or places a call. Returning from the composer
 * submits a message request, and a 410 response marks that member as sent and rebuilds both lists.
 * Returning from a call shows a visit popup whose buttons update the callback list at index 1 and
 * refresh the views. mTelephoneTag holds the member from the last icon tap, and the popup buttons
 * and the SMS, follow-up and visit results all read it, so an icon tap must come first.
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for row icons, popup buttons and the template menu's cancel button,
 * and as the engine's request listener through onRequest.
 */
public class TodayBirthdayActivity extends BaseActivity implements View.OnClickListener, OnRequestListener {

	private final static String TAG = TodayBirthdayActivity.class.getSimpleName();

	/**
	 * Becomes true only when the SIM serial number is non-null and non-empty; both adapters
	 * receive it.
	 */
	private boolean mHasSimCard = false;
	private ListView mListView;
	private ListView mListView_done;
	private TextView mtvFirst;
	private TextView mtvSecond;
	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	private FrameLayout mNoMemberLayout;
	private LinearLayout mllUndo;
	private LinearLayout mllDone;
	private PinyinComparator mPinyinComparator;
	/**
	 * Same list object as the application's mMembersChildList: index 0 is read as today's birthday
	 * members and index 1 as members awaiting a callback visit.
	 */
	private List<List<ConsumerInfo>> mMembersChildList;

	private int mScreenWidth;
	private int mScreenHeight;
	private PopupWindow mPopupWindow;
	private View rootView;

	private List<SMS> mSMSList;
	private TodayBirthdayAdapter mTodayBirthdayAdapter;
	private TodayBirthdayDoneAdapter mTodayBirthdayDoneAdapter;

	/**
	 * The filter methods clear and refill these same two instances rather than replacing them, and
	 * the adapters are also given them via updateListView.
	 */
	public List<ConsumerInfo> mList1 = new ArrayList<ConsumerInfo>();
	public List<ConsumerInfo> mList2 = new ArrayList<ConsumerInfo>();

	/**
	 * Request codes 2011 to 2015 are distinct so onActivityResult can tell which screen or intent
	 * returned.
	 */
	private final static int Intent_Member_Detail_From_GroupList = 2011;
	private final static int Intent_Start_Visit_From_GroupList = 2012;

	private SlideUpMenu mSlideUpMenu;

	private int REQUEST_CALL = 2013;
	private int REQUEST_MSG = 2014;
	/**
	 * Stays null until the first icon tap; the popup handlers and onActivityResult dereference it.
	 */
	private TelephoneTag mTelephoneTag = null;

	private static final int Intent_NEED_NEXT_VISIT_Back = 2015;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_today_birthday;
	}

	@Override
	protected void initView() {
		// Inflated apart from the shown layout and used only as the anchor view when the visit
		// popup is shown after a call.
		rootView = LayoutInflater.from(this).inflate(getResouceId(), null, false);
		mListView = (ListView) findViewById(R.id.mlv_today_birthday_list);
		mListView_done = (ListView) findViewById(R.id.mlv_today_birthday_list_done);
		mtvFirst = (TextView) findViewById(R.id.tv_first_list);
		mtvSecond = (TextView) findViewById(R.id.tv_second_list);
		mNoMemberLayout = (FrameLayout) findViewById(R.id.no_member_layout);
		mNoMemberLayout.addView(EmptyFactory.getInstance(this)
				.getEmptyView(R.drawable.img_birthdaynone, R.string.no_birthday));

		mllUndo = (LinearLayout) findViewById(R.id.ll_undo);
		mllDone = (LinearLayout) findViewById(R.id.ll_done);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		try {
			mApplication = (AssistantApplication) this.getApplication();
			mMembersChildList = mApplication.mMembersChildList;
			mSNSAssistantContext = mApplication.getAssistantContext();
			mPinyinComparator = new PinyinComparator();

			TelephonyManager telephonmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String simNum = telephonmanager.getSimSerialNumber();
			if ((simNum != null) && (!simNum.equals(""))) {
				mHasSimCard = true;
			}
			setTitle("生日提醒");
			if (mtvFirst != null) {
				mtvFirst.setText(R.string.hasnotSMS);
			}
			if (mtvSecond != null) {
				mtvSecond.setText(R.string.hasSMS);
			}

			// Both sections start hidden; filterList4Birthday shows them again only when
			// mMembersChildList is non-null.
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);

			// Must run before the adapters are built so they receive the filled lists.
			filterList4Birthday();

			mTodayBirthdayAdapter = new TodayBirthdayAdapter(this, mList1, true, mHasSimCard);
			mTodayBirthdayDoneAdapter = new TodayBirthdayDoneAdapter(this, mList2, true, mHasSimCard);

			if (mListView != null) {
				mListView.setAdapter(mTodayBirthdayAdapter);
				// Gives each list its full content height so every row is laid out at once.
				setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
			if (mListView_done != null) {
				mListView_done.setAdapter(mTodayBirthdayDoneAdapter);
				setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
			}

			// Created here so the popup exists before any button click or the back key reaches it.
			getPopupWindowInstance();

			// SMS templates come from data cached in the application; without them mSMSList stays
			// null and the icon opens a blank composer.
			if (mApplication.getData("Share_and_SMS") != null) {
				mSMSList = ((GetShareInfoAndSMSRes) mApplication.getData("Share_and_SMS")).getList();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sorts index 0 in place with PinyinComparator and splits it in sorted order: for A (not
	 * sent), B (sent), C (not sent), mList1 becomes [A, C] and mList2 [B], so both sections show.
	 * The stable sort replaces any order a caller wrote into index 0, keeping prior order only
	 * among ties.
	 */
	private void filterList4Birthday() {
		if (mMembersChildList != null) {
			List<ConsumerInfo> todayBirthdayList = mMembersChildList.get(0);
			// When index 0 is null or empty the two lists are not cleared, so they keep whatever
			// they held before.
			if (todayBirthdayList != null && todayBirthdayList.size() > 0) {
				Collections.sort(todayBirthdayList, mPinyinComparator);
				mApplication.mMembersChildList.set(0, todayBirthdayList);

				mList1.clear();
				mList2.clear();
				for (ConsumerInfo birth : todayBirthdayList) {
					if (!birth.getHasSMSed()) {
						mList1.add(birth);
					}
				}
				for (ConsumerInfo birth : todayBirthdayList) {
					if (birth.getHasSMSed()) {
						mList2.add(birth);
					}
				}

			}

			mllUndo.setVisibility(View.VISIBLE);
			mllDone.setVisibility(View.VISIBLE);

			// A section is hidden when its list is empty; when both are empty only the empty-state
			// view shows.
			if (mList1.size() > 0 || mList2.size() > 0) {
				mNoMemberLayout.setVisibility(View.GONE);
				if (mList1.size() <= 0) {
					mllUndo.setVisibility(View.GONE);
				}
				if (mList2.size() <= 0) {
					mllDone.setVisibility(View.GONE);
				}

			} else {
				mNoMemberLayout.setVisibility(View.VISIBLE);
				mllUndo.setVisibility(View.GONE);
				mllDone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits index 1 by callback date: each date is parsed and re-formatted as yyyy-MM-dd so it
	 * compares equal to today's formatted date, then members not due today go to mList1 and those
	 * due today to mList2. A date that fails to parse keeps its original text.
	 */
	@SuppressLint("SimpleDateFormat")
	private void filterList4Unvisited() {
		List<ConsumerInfo> unvisitedMemberList = mMembersChildList.get(1);
		if (unvisitedMemberList != null && unvisitedMemberList.size() > 0) {
			Date date2 = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String cur_date = dateFormat.format(date2);

			for (ConsumerInfo birth : unvisitedMemberList) {
				String date = birth.getSetCallBackTime();
				try {
					// The default lenient parse accepts unpadded month or day values and ignores
					// trailing text, so re-formatting gives the padded form that the equality
					// check needs.
					Date d = dateFormat.parse(date);
					birth.setSetCallBackTime(dateFormat.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			mList1.clear();
			mList2.clear();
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

		mllUndo.setVisibility(View.VISIBLE);
		mllDone.setVisibility(View.VISIBLE);

		if (mList1.size() > 0 || mList2.size() > 0) {
			mNoMemberLayout.setVisibility(View.GONE);
			if (mList1.size() <= 0) {
				mllUndo.setVisibility(View.GONE);
			}
			if (mList2.size() <= 0) {
				mllDone.setVisibility(View.GONE);
			}

		} else {
			mNoMemberLayout.setVisibility(View.VISIBLE);
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		// The size guard covers clicks arriving while the not-sent list is empty; the member ID is
		// passed as a string and the return comes back under code 2011.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FlurryAgent.logEvent("Detail_V4.0");
				if (mTodayBirthdayAdapter.mList.size() > 0) {
					try {
						// MemberDetailsActivity
						String transmitKey = "MemberID_In_MembersFragment";
						String transmitValue = Integer.toString(mTodayBirthdayAdapter.mList.get(position)
								.getMemberID());

						Intent intent = new Intent();
						if (null != transmitKey && null != transmitValue) {
							intent.putExtra(transmitKey, transmitValue);
						}

						intent.setClass(getApplicationContext(), MemberDetailsActivity.class);
						startActivityForResult(intent, Intent_Member_Detail_From_GroupList);
					} catch (Exception e) {
					}
				}
			}

		});

		// Same as the first list but with no size guard; any exception, such as a bad position, is
		// swallowed.
		mListView_done.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FlurryAgent.logEvent("Detail_V4.0");
				try {
					// MemberDetailsActivity
					String transmitKey = "MemberID_In_MembersFragment";
					String transmitValue = Integer.toString(mTodayBirthdayDoneAdapter.mList.get(position)
							.getMemberID());

					Intent intent = new Intent();
					if (null != transmitKey && null != transmitValue) {
						intent.putExtra(transmitKey, transmitValue);
					}

					intent.setClass(getApplicationContext(), MemberDetailsActivity.class);
					startActivityForResult(intent, Intent_Member_Detail_From_GroupList);
				} catch (Exception e) {
				}
			}

		});
	}

	@Override
	protected void onTitleLeftBtnClick(View view) {
		// Sets RESULT_OK before the base class handles the title back button, so the caller always
		// gets an OK result.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.onTitleLeftBtnClick(view);
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			// The icon views carry a TelephoneTag whose index selects the action: 0 sends an SMS,
			// 1 places a call.
			case R.id.iv_telephone_in_members_group_item:
				mTelephoneTag = (TelephoneTag) view.getTag();
				if (mTelephoneTag != null) {
					final String telephone = mTelephoneTag.telephone;
					if (mTelephoneTag.index == 0) {
						// With templates available a slide-up menu lists them; picking one
						// pre-fills the composer body.
						if (mSMSList != null && mSMSList.size() > 0) {
							mSlideUpMenu = new SlideUpMenu(this, R.color.half_transparent);
							mSlideUpMenu.setContentView(R.layout.menu_message_template, this);
							ListView lv = (ListView) mSlideUpMenu.getContentView().findViewById(R.id.message_list);
							lv.setAdapter(new MessageAdapter());
							// Height is capped at five rows of 50dp plus count + 1 dividers; with
							// 8 templates, density 2 and a 1px divider, count is 5 and height is
							// 100 * 5 + 6 * 1 = 506px.
							int count = (lv.getAdapter().getCount() > 5 ? 5 : lv.getAdapter().getCount());
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									UnitUtils.dipToPxInt(this, 50) * count + (count + 1) * lv.getDividerHeight());
							lv.setLayoutParams(param);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									mSlideUpMenu.hide();
									FlurryAgent.logEvent("BirthdaySms_0_V4.0");
									String pushTel = "smsto:" + telephone;
									Uri smsToUri = Uri.parse(pushTel);
									Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
									String content = "";
									// The template's @1@ placeholder is replaced with the tag's
									// member value; a null template body leaves the SMS body
									// empty.
									if (mSMSList.get(position).getContent() != null) {
										content = mSMSList.get(position).getContent()
												.replace("@1@", mTelephoneTag.member);
									}
									mIntent.putExtra("sms_body", content);
									// REQUEST_MSG makes onActivityResult submit the sent-message
									// record when the composer returns.
									startActivityForResult(mIntent, REQUEST_MSG);
								}
							});
							mSlideUpMenu.show();
						} else {
							FlurryAgent.logEvent("BirthdaySms_0_V4.0");
							String pushTel = "smsto:" + mTelephoneTag.telephone;
							Uri smsToUri = Uri.parse(pushTel);
							Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
							startActivityForResult(mIntent, REQUEST_MSG);
						}
					} else if (1 == mTelephoneTag.index) {
						FlurryAgent.logEvent("VisPhone_0_V4.0");
						// ACTION_CALL dials at once rather than opening the dialer; returning
						// under REQUEST_CALL shows the visit popup.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
						startActivityForResult(intent, REQUEST_CALL);
					}
				}
				break;
			// Records an unanswered call: the consumer detail gets NoAnswer 1, the matching index
			// 1 member is marked NoConnect Yes and saved, then index 1 is replaced with the
			// engine's fresh callback list.
			case R.id.no_answer:
				FlurryAgent.logEvent("VisPhoNotCon_V4.0");
				mPopupWindow.dismiss();
				FindConsumersDetailRes consumerDetail = mSNSAssistantContext.getConsumersDetail(mTelephoneTag.memberId);
				consumerDetail.setNoAnswer(1);
				mSNSAssistantContext.updateConsumer(consumerDetail, "");
				List<ConsumerInfo> tmplist = mApplication.mMembersChildList.get(1);
				if (tmplist != null && tmplist.size() > 0) {
					for (ConsumerInfo member : tmplist) {
						if (mTelephoneTag.memberId == member.getMemberID()) {
							member.setNoConnect("Yes");
							mSNSAssistantContext.updateCallBackConsumer(member);
							break;
						}
					}
				}
				mApplication.mMembersChildList.set(1, mSNSAssistantContext.getCallBackConsumers());
				// filterList4Birthday reads only index 0, so the birthday lists are re-sorted and
				// redrawn but show no callback changes.
				filterList4Birthday();

				mTodayBirthdayAdapter.updateListView(mList1);
				mTodayBirthdayDoneAdapter.updateListView(mList2);
				setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
				setListViewItemHeight(mListView, mTodayBirthdayAdapter);
				break;
			case R.id.need_next_visit:
				FlurryAgent.logEvent("VisPhNeedAga_V4.0");
				mPopupWindow.dismiss();
				// On return, onActivityResult stores NoAnswer 2 for this member and refreshes
				// index 1.
				Intent intent = new Intent(mContext, NeedNextVisitActivity.class);
				try {
					if (mTelephoneTag != null) {
						intent.putExtra("MemberID", mTelephoneTag.memberId);
						intent.putExtra("MemberName", mTelephoneTag.member);
					}

					if (intent != null) {
						startActivityForResult(intent, Intent_NEED_NEXT_VISIT_Back);
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
				break;
			case R.id.complete_visit:
				FlurryAgent.logEvent("VisPhoFin_V4.0");
				mPopupWindow.dismiss();
				// On return, onActivityResult removes this member from index 1 if the visit screen
				// set the force-refresh flag.
				Intent intent1 = new Intent(getApplicationContext(), StartVisitActivity.class);

				try {
					if (mTelephoneTag != null) {
						intent1.putExtra("MemberID", mTelephoneTag.memberId);
						intent1.putExtra("MemberTelephone", mTelephoneTag.telephone);
						intent1.putExtra("MemberName", mTelephoneTag.member);
					}
					startActivityForResult(intent1, Intent_Start_Visit_From_GroupList);
				} catch (Exception e) {
					return;
				}

				break;
			case R.id.cancel_visit:
				mPopupWindow.dismiss();
				break;
			// Cancel button inside the template menu, which receives this activity as its click
			// listener.
			case R.id.cancel:
				mSlideUpMenu.hide();
				break;
			default:
				break;
			}
			// Runs only when the switch did not throw, since any exception skips to the empty
			// catch.
			super.onClick(view);
		} catch (Exception e) {

		}
	}

	/**
	 * Template menu rows show each template's tag; getItem and getItemId are unused because clicks
	 * index mSMSList by position directly.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSMSList != null ? mSMSList.size() : 0;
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
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reuses the recycled row view when one is passed in, inflating a new one only when it
			// is null.
			TextView tv = (TextView) view;
			if (tv == null) {
				tv = (TextView) LayoutInflater.from(TodayBirthdayActivity.this).inflate(R.layout.item_message_template,
						viewGroup, false);
			}
			tv.setText(mSMSList.get(i).getTag());
			return tv;
		}
	}

	/**
	 * Handles request code 410 only; any result other than 200 leaves the lists unchanged.
	 */
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object object) {
		checkExpired(object);
		switch (requestCode) {
		case 410: {
			if (result == 200) {
				List<ConsumerInfo> todayBirthdayList = mMembersChildList.get(0);
				// Marks every entry whose ID matches the tapped member as having been sent an SMS.
				for (ConsumerInfo consumerInfo : todayBirthdayList) {
					if (consumerInfo.getMemberID() == mTelephoneTag.memberId) {
						consumerInfo.setHasSMSed(true);
					}
				}

				ConsumerInfo item = null;
				List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
				// Builds a copy of index 0 with the tapped member moved to the end; if several
				// entries share that ID only the last one is kept.
				for (int i = 0; i < todayBirthdayList.size(); i++) {
					ConsumerInfo birth = todayBirthdayList.get(i);
					if (birth.getMemberID() == mTelephoneTag.memberId) {
						item = birth;
					} else {
						today_tmp.add(birth);
					}
				}

				if (item != null) {
					today_tmp.add(item);
				}

				mApplication.mMembersChildList.set(0, today_tmp);
				filterList4Birthday();

				mTodayBirthdayAdapter.updateListView(mList1);
				mTodayBirthdayDoneAdapter.updateListView(mList2);
				setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
				setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CALL == requestCode) {
			getPopupWindowInstance();
			// Shown full screen at the bottom centre so the user can record the outcome of the
			// call just made.
			mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (REQUEST_MSG == requestCode) {
			// Runs for any result code from the composer, submitting the fixed values shown for
			// the tapped member.
			mSNSAssistantContext.requestSubmitMessage(this, "13333333333", mTelephoneTag.telephone, "", 5,
					mTelephoneTag.memberId);
		} else if (Intent_NEED_NEXT_VISIT_Back == requestCode) {
			FindConsumersDetailRes consumerDetail = mSNSAssistantContext.getConsumersDetail(mTelephoneTag.memberId);
			// NoAnswer 2 marks a follow-up is needed, unlike the 1 set by the no-answer button;
			// the index 1 update mirrors that button's path.
			consumerDetail.setNoAnswer(2);
			mSNSAssistantContext.updateConsumer(consumerDetail, "");
			List<ConsumerInfo> tmplist = mApplication.mMembersChildList.get(1);
			if (tmplist != null && tmplist.size() > 0) {
				for (ConsumerInfo member : tmplist) {
					if (mTelephoneTag.memberId == member.getMemberID()) {
						member.setNoConnect("No");
						mSNSAssistantContext.updateCallBackConsumer(member);
						break;
					}
				}
			}
			mApplication.mMembersChildList.set(1, mSNSAssistantContext.getCallBackConsumers());
			filterList4Birthday();

			mTodayBirthdayAdapter.updateListView(mList1);
			mTodayBirthdayDoneAdapter.updateListView(mList2);
			setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
			setListViewItemHeight(mListView, mTodayBirthdayAdapter);
		} else if (Intent_Member_Detail_From_GroupList == requestCode) {
			// Refreshes only when another screen set the application's force-refresh flag;
			// clearing it stops later returns from refiltering again.
			if (true == mApplication.mIsNeedToForceRefreshGroup) {
				mApplication.mIsNeedToForceRefreshGroup = false;
				filterList4Birthday();
				mTodayBirthdayAdapter.updateListView(mList1);
				mTodayBirthdayDoneAdapter.updateListView(mList2);
				setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
				setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
		} else if (Intent_Start_Visit_From_GroupList == requestCode) {
			if (true == mApplication.mIsNeedToForceRefreshGroup) {
				mApplication.mIsNeedToForceRefreshGroup = false;

				List<ConsumerInfo> unvisitedList = mMembersChildList.get(1);
				List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
				// Drops the visited member from index 1, saving that member through the engine
				// instead of keeping it in the list.
				for (ConsumerInfo memberInfo : unvisitedList) {
					if (memberInfo.getMemberID() != mTelephoneTag.memberId) {
						today_tmp.add(memberInfo);
					} else {
						mSNSAssistantContext.updateCallBackConsumer(memberInfo);
					}
				}

				mApplication.mMembersChildList.set(1, today_tmp);
				// filterList4Unvisited splits index 1 into not-due (mList1) and due-today
				// (mList2).
				filterList4Unvisited();

				mTodayBirthdayAdapter.updateListView(mList1);
				mTodayBirthdayDoneAdapter.updateListView(mList2);
				setListViewItemHeight(mListView_done, mTodayBirthdayDoneAdapter);
				setListViewItemHeight(mListView, mTodayBirthdayAdapter);
			}
		}
	}

	/**
	 * Sums each row's height measured unconstrained (measure(0, 0)) plus dividers between rows:
	 * three 120px rows with a 2px divider give 360 + 2 * 2 = 364px.
	 */
	private void setListViewItemHeight(ListView listView, TodayBirthdayAdapter listAdapter) {
		if (listView == null || listAdapter == null) {
			return;
		}

		try {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	/**
	 * Same sizing for the sent list; the overload is chosen by the adapter's declared type.
	 */
	private void setListViewItemHeight(ListView listView, TodayBirthdayDoneAdapter listAdapter) {
		if (listView == null || listAdapter == null) {
			return;
		}

		try {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Restarts MainActivity with IsFromMode set to true in the extras.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("IsFromMode", true);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	/**
	 * Back dismisses the visit popup when it is showing and returns false without passing the key
	 * on; any other key also returns false without reaching the base class.
	 */
	@Override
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
	 * Creates the popup only on first use, so all later calls share one window and its button
	 * listeners.
	 */
	private void getPopupWindowInstance() {

		if (null != mPopupWindow) {
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Wires the four visit buttons to this activity's onClick and sizes the window to the
	 * display's full width and height.
	 */
	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupWindow = layoutInflater.inflate(R.layout.popup_visit, null);
		Button noAnswer = (Button) popupWindow.findViewById(R.id.no_answer);
		noAnswer.setOnClickListener(this);
		Button needNextVisit = (Button) popupWindow.findViewById(R.id.need_next_visit);
		needNextVisit.setOnClickListener(this);
		Button completeVisit = (Button) popupWindow.findViewById(R.id.complete_visit);
		completeVisit.setOnClickListener(this);
		Button cancelVisit = (Button) popupWindow.findViewById(R.id.cancel_visit);
		cancelVisit.setOnClickListener(this);

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
	}
}
