/*
 * Shows one member's record, lets the user edit and save it, and drives the member's
 * callback-visit workflow from one screen. initData draws the record cached in the
 * SNSAssistantContext at once, then sends requests whose replies reach onRequest, which forwards
 * them as Messages to myHandler. The handler merges each reply into mConsumerDetail and redraws
 * through updateConsumerDetail and displayConsumerDetail. The title buttons toggle edit mode:
 * onTitleRightBtnClick swaps the read-only TextViews for EditTexts, TextWatchers copy the typed
 * text back and set mIsUserInfoModified, and finishEditHandler validates and sends the change.
 * Child screens for visits, skin, impressions, calls and SMS report back through onActivityResult,
 * which updates the local stores and mApplication.mMembersChildList and raises the refresh flag
 * that is returned to the caller.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.impression.SelectImpressionActivity;
import com.arcsoft.baassistant.application.members.purchasedetail.PurchaseDetailsActivity;
import com.arcsoft.baassistant.application.members.select.MemberSkinSelectActivity;
import com.arcsoft.baassistant.application.members.visit.AppointmentVisitActivity;
import com.arcsoft.baassistant.application.members.visit.LookVisitActivity;
import com.arcsoft.baassistant.application.members.visit.NeedNextVisitActivity;
import com.arcsoft.baassistant.application.members.visit.StartVisitActivity;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.CallBackInfo;
import com.engine.data.CallBackListInfo;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.data.FindLast5OrdersInfo;
import com.engine.data.MemberTagInfo;
import com.engine.data.OrderDetailInfo;
import com.engine.data.SMS;
import com.engine.data.SkinTypeInfo;
import com.engine.res.FindCallBackListRes;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindMemberTagRes;
import com.engine.res.GetShareInfoAndSMSRes;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.utils.UnitUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnRequestListener so the context's request methods, which are all called with this
 * activity, report back through onRequest.
 */
public class MemberDetailsActivity extends BaseActivity implements
		OnRequestListener {
	private static final String TAG = MemberDetailsActivity.class
			.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Each child
	 * screen's reply is routed by the code it was started with, so two screens must never share a
	 * value.
	 */
	private static final int Result_CODE_START_VISIT_Back = 1060; // 开始回访Result_Code
	private static final int Result_CODE_APPOINTMENT_VISIT_Back = 1061; // 设置回访Result_Code
	private static final int Result_CODE_SKIN_SELECT_Back = 1062; // 选择皮肤类型Result_Code
	private static final int Result_CODE_Member_Impression_Back = 1063; // 会员印象Result_Code
	private static final int Result_NEED_NEXT_VISIT_Back = 1064; // 稍后联系Result_Code

	protected MemberDetailsActivity mThisActivity;

	/**
	 * Chooses what the title's left button does: when true it returns to the caller with the
	 * refresh flag, otherwise it leaves edit mode without saving.
	 */
	private boolean mIsBack = true;

	private LinearLayout mLLMemberLevel, mLLImpression, mLLTelephone,
			mLLUserBirthday, mLLSkin, mLLUnEditContent, mLLMemberImpression;
	private TextView mTVUsername, mTVUserLevel, mTVUserLevelIcon, mTVUserSkin,
			mTVUserBirthday, mTVUserTelphone, mTVUserWX, mTVUserQQ,
			mTVLastBuyTime, mTVVisitTime, mTVConsumerValue, mTVLastVisitTime,
			mTVLastVisitBa, mTVVisitContent, mTVNoAnswer, mTVLastBuyInterval;
	private EditText mETUsername, mETUserTelphone, mETUserWX, mETUserQQ;
	private ImageView mIVSex, mIVMessage, mIVTelephone, mIVMessage1,
			mIVTelephone1, mIVClearPhone, mIVClearName, mIVClearWX, mIVClearQQ;
	private RelativeLayout mRLStartVisit, mRLAppointmentVisit, mRLAmpInvite,
			mRLLookVisit, mRLShoppDetail, mRLDeleteVisit, mRLWX, mRLQQ,
			mRLCartNumber, mRLCheckResult, mRLLastVisitBa, mRLVisitTime,
			mRLVisitContent, mRLLastVisitTime, mRLLastTestTime,
			mRLRecommendType;
	private ScrollView mScrollView;
	private TextView mTVRecommendProduct, mTVCartNumber;
	private Button mArrow, mBirthdayArrow, mSkinArrow;
	private TextView mBtnEdit, mBtnDeleteVisit;
	private ListView mListView;

	private PurchaseProductsAdapter mAdapter;
	private List<PurchasesItemModel> mSourceDateList;

	/**
	 * Parsed from the "MemberID_In_MembersFragment" string extra in initData and used for the tag,
	 * detail and callback-list requests sent from this screen.
	 */
	private int mMemberID;

	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * The member record that every section is drawn from. Each detail reply (what 107) replaces
	 * it, and save, no-answer and visit results edit it in place and then write it back with
	 * updateConsumer.
	 */
	private FindConsumersDetailRes mConsumerDetail;
	/**
	 * Set from the skin picker's result. While it is null, a save sends skin type -1.
	 */
	private SkinTypeInfo mSelectedSkinTypeInfo;
	private SharedPreferences mLoginInfo;
	
	/**
	 * SMS templates read from the application data under "Share_and_SMS". When this is null or
	 * empty, the message button opens a plain SMS screen without the template menu.
	 */
	private List<SMS> mSMSList;
	private SlideUpMenu mSlideUpMenu;
	/**
	 * Lists the SMS templates by tag in the slide-up menu. The item click handler reads mSMSList
	 * by position directly, so getItem and getItemId are not needed and return placeholders.
	 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns zero when no templates were loaded, so the list stays empty instead of
			// failing.
			return mSMSList != null ? mSMSList.size(): 0;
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
			
			// Reuses the recycled row when one is given, otherwise inflates a new row whose root
			// view is a TextView.
			if( tv == null )
				tv = (TextView)LayoutInflater.from(MemberDetailsActivity.this).inflate(R.layout.item_message_template, parent, false);
			
			tv.setText(mSMSList.get(position).getTag());
			return tv;
		}
	}

	/**
	 * Maps each consumer type ID from the dictionary to the first character of its name.
	 * displayConsumerDetail compares the member's category initial against the entries for IDs "1"
	 * to "4" to pick the level icon.
	 */
	private LinkedHashMap<String, String> mConsumerTypeMap = null;

	/**
	 * Seeds the birthday picker. It is created with the activity and never moved, so the picker
	 * always opens on the date the screen was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * The last birthday picked, written as year-month-day without zero padding. For example, year
	 * 1990, zero-based monthOfYear 2 and day 5 give "1990-3-5".
	 */
	private String mDate = null;
	/**
	 * Set by the text watchers, the sex radio group, the birthday picker and the skin picker.
	 * finishEditHandler only sends a save while it is true, and a successful save (what 401)
	 * clears it.
	 */
	private boolean mIsUserInfoModified = false;
	/**
	 * Becomes true once the AMP-registration check (what 505) succeeds. finishEditHandler reads it
	 * to show the AMP invite row again after edit mode hid it.
	 */
	private boolean mIsAMP = false;
	/**
	 * Set when the "AddNew" extra equals "Yes". While it is set, a fresh detail reply is not
	 * written back to the local store.
	 */
	private boolean mAddNew = false;

	/**
	 * Tags from the last non-empty tag reply. Their IDs are passed to the impression picker so it
	 * opens with them selected.
	 */
	private List<MemberTagInfo> mMemberImpressions = null;
	public CustomProgressDialog progressDialog = null;

	private PopupWindow mPopupWindow;
	private int mScreenWidth, mScreenHeight;
	private View rootView;
	/**
	 * Request codes for the dial and SMS intents. Returning from the dialer shows the visit popup,
	 * and returning from SMS opens StartVisitActivity.
	 */
	private int REQUEST_CALL = 201;
	private int REQUEST_MSG = 202;

	/**
	 * The current sex choice. It is saved as "10" for Male and "5" for Female, the same codes
	 * displayConsumerDetail reads from getSex().
	 */
	private SexyState mSexyState = SexyState.Male;
	/**
	 * The text watchers and the birthday and skin rows only act while this is Edit.
	 * onTitleRightBtnClick sets it to Edit and finishEditHandler sets it back to No_Edit.
	 */
	private EditState mEditState = EditState.No_Edit;
	/**
	 * Chosen by updateConsumerDetail and read by displayCallbackVisit to decide which visit rows
	 * are shown.
	 */
	private VisitType mVisitType = VisitType.No_Callback_No_Visit_Record;

	private TextView mToshopfrequency, mNeed, mStar, mSkinTestTime, mStar1,
			mTVAddimpressionimage, mPerCustomerTransaction;
	private View mViLineInShoppDetail;
	private RadioGroup mRGSexy;
    private  List<FindLast5OrdersInfo>  mFindLast5OrdersInfoList;
	/**
	 * Only the first three values have a branch in displayCallbackVisit, and updateConsumerDetail
	 * only ever assigns those three.
	 */
	public enum VisitType {
		No_Callback_No_Visit_Record, // 无待回访记录，无回访记录
		After_Callback_Visit, // 处于待回访状态，有回访记录
		After_Visit, // 处于已回访状态，有回访记录
		New_Delete_Callback_Visit, // 处于删除待访客状态，并且之前有回访记录(最后一条回访记录是待访客删除产生的)
		Old_Delete_Callback_Visit; // 处于删除待访客状态，并且之前没有回访记录(没有回访记录，创建了待回访，又删除了待回访)
	}

	public enum EditState {
		No_Edit, Edit
	}

	public enum SexyState {
		Male, Female
	}

	/**
	 * Runs on the main thread, so every reply forwarded by onRequest updates views here. msg.what
	 * is the request type and msg.arg1 is the result, with 200 meaning success. Any exception
	 * inside a case is caught and that message is dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 107: { // 获取会员详情
					if (msg.arg1 == 200) {
						// The fresh server record replaces mConsumerDetail, but the no-answer
						// flag, the callback sync time and the callback list are copied over from
						// the current record, so a detail refresh keeps the values maintained here
						// and by case 603. mConsumerDetail must already be set; if it is not, the
						// call throws and the outer catch drops the reply.
						FindConsumersDetailRes consumerDetail = (FindConsumersDetailRes) msg.obj;
						consumerDetail.setNoAnswer(mConsumerDetail
								.getNoAnswer());
						consumerDetail.setCallBackListSyncTime(mConsumerDetail
								.getCallBackListSyncTime());
						if (mConsumerDetail.getCallBackList() != null) {
							consumerDetail.setCallBackList(mConsumerDetail
									.getCallBackList());
						}
						mConsumerDetail = consumerDetail;

						if (!mAddNew) {
							mSNSAssistantContext.updateConsumer(
									mConsumerDetail, null);
						}

						// For a non-empty mobile, this asks whether the number is registered for
						// AMP (answered as 505). It also remembers the number as mOldMobile so a
						// rejected edit can roll back to it.
						if (mConsumerDetail.getMobile() != null
								&& !mConsumerDetail.getMobile().equals("")) {
							mSNSAssistantContext.requestIsRegisterAmp(
									MemberDetailsActivity.this,
									mConsumerDetail.getMobile());
							mOldMobile = mConsumerDetail.getMobile();
						}
						updateConsumerDetail();
					}
				}
					break;
				case 310: { // 会员删除回访
					if (msg.arg1 == 200) {
						// After a deletion succeeds, the detail is requested again. This member is
						// removed from the list at index 1 of mMembersChildList by building a new
						// list without its ID, and the refresh flag tells the caller to redraw its
						// groups.
						String strMemberID = getIntent().getStringExtra(
								"MemberID_In_MembersFragment");
						if (strMemberID != null) {
							try {
								// A member ID extra that is not a number throws here, and the
								// empty catch skips the whole update.
								int memberID = Integer.parseInt(strMemberID);

								if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
									T.makeText(
											getString(R.string.networkerr),
											R.drawable.icon_shibai).show();
									stopProgressDialog();
								} else {
									mSNSAssistantContext
											.requestConsumersDetail(
													MemberDetailsActivity.this,
													memberID);
								}

								List<ConsumerInfo> unvisitedList = mApplication.mMembersChildList
										.get(1);
								List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
								for (ConsumerInfo consumerInfo : unvisitedList) {
									if (consumerInfo.getMemberID() != memberID) {
										today_tmp.add(consumerInfo);
									}
								}
								mApplication.mMembersChildList.set(1, today_tmp);

								mApplication.mIsNeedToForceRefreshGroup = true;

							} catch (Exception ex) {

							}
						}
					}
				}
					break;
				case 401: { // 修改会员信息
					if (msg.arg1 == 200) {
						/********** 会员信息修改成功 **********/
						T.makeText(getString(R.string.member_info_modify_sucess),
								R.drawable.icon_chenggong).show();
						// Clearing the flag means that pressing Done again without new changes
						// sends nothing.
						mIsUserInfoModified = false;

						if (mSNSAssistantContext != null) {
							mSNSAssistantContext.updateConsumer(
									mConsumerDetail, null);
						}
						mApplication.mIsNeedToForceRefreshGroup = true;
					} else {
						// On failure the error is shown. For result -1402 only, the mobile shown
						// in both fields and held in mConsumerDetail is reset to mOldMobile,
						// undoing the value finishEditHandler stored before the reply arrived.
						showError(msg.arg1);
						if(msg.arg1 == -1402){
							mETUserTelphone.setText(mOldMobile);
							mTVUserTelphone.setText(mOldMobile);
							mConsumerDetail.setMobile(mOldMobile);
						}
					}
				}
					break;
				case 505: { // 是否已注册AMP
					if (msg.arg1 == 200) {
						// Only success is handled here. Any other result leaves the invite row as
						// it was and mIsAMP false.
						mRLAmpInvite.setVisibility(View.VISIBLE);
						mIsAMP = true;
					}
				}
					break;
				case 602: { // 获取会员标签
					// The progress dialog is closed on any result, because tag requests are the
					// ones sent right after startProgressDialog, both in initData and after the
					// impression picker returns.
					stopProgressDialog(); 
					if (msg.arg1 == 200) {
						FindMemberTagRes findMemberTagRes = (FindMemberTagRes) msg.obj;
						List<MemberTagInfo> memberTags = findMemberTagRes
								.getTags();
						// An empty or null tag list keeps the previous label and leaves
						// mMemberImpressions unchanged.
						if (memberTags != null && memberTags.size() > 0) {
							mTVAddimpressionimage.setText(R.string.edit_impression);
							mMemberImpressions = memberTags;
							displayTags(memberTags);
						}
					}
				}
					break;
				case 603: { // 获取待访客信息回调
					if (msg.arg1 == 200) {
						// Merges the returned callback records into the stored list. Stored
						// records whose CallBackID matches a returned one are removed, then the
						// returned records are placed in front. For example, stored [1, 2] and
						// returned [2', 3] give [2', 3, 1].
						FindCallBackListRes callBackListRes = (FindCallBackListRes) msg.obj;

						if (callBackListRes.getSyncTime() != null) {
							mConsumerDetail.setCallBackListSyncTime(callBackListRes
									.getSyncTime());
						}

						// 保存回访记录
						List<CallBackListInfo> callBackList = new ArrayList<CallBackListInfo>();
						// Reads the stored copy from the context rather than mConsumerDetail, so
						// the merge starts from whatever was last written with updateConsumer.
						FindConsumersDetailRes consumerDetail = mSNSAssistantContext
								.getConsumersDetail(mMemberID);

						if (consumerDetail.getCallBackList() != null
								&& consumerDetail.getCallBackList().size() > 0) {
							callBackList.addAll(consumerDetail.getCallBackList());
						}

						if (callBackListRes.getCallBack() != null
								&& callBackListRes.getCallBack().size() > 0) {
							if (consumerDetail.getCallBackList() != null
									&& consumerDetail.getCallBackList().size() > 0) {
								for (CallBackListInfo info : callBackListRes
										.getCallBack()) {
									for (CallBackListInfo item : consumerDetail
											.getCallBackList()) {
										if (info.getCallBackID() == item
												.getCallBackID()) {
											callBackList.remove(item);
										}
									}
								}
							}

							callBackList.addAll(0,
									callBackListRes.getCallBack());
						}

						// Nothing is written when both lists are empty, so an empty reply never
						// clears the stored records.
						if (callBackList.size() > 0 && mConsumerDetail != null) {
							mConsumerDetail.setCallBackList(callBackList);
							mSNSAssistantContext.updateConsumer(mConsumerDetail,
									null);
						}
					}
				}
					break;
				default:
					break;
				}
			} catch (Exception ex) {

			}
		};
	};

	/**
	 * Posted by updateConsumerDetail after each redraw so the page returns to the top once the
	 * content has been refilled.
	 */
	private Runnable mScrollViewRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScrollView != null) {
				mScrollView.smoothScrollTo(0, 0);
			}
		}
	};

	/**
	 * Orders by order date, newest first, parsing both dates as "yyyy-MM-dd HH:mm:ss". Equal dates
	 * return 1, and a parse failure returns 0 after printing the stack trace.
	 */
	public class SortComparator implements Comparator<FindLast5OrdersInfo> {
		@SuppressLint("SimpleDateFormat")
		@Override
		public int compare(FindLast5OrdersInfo lhs, FindLast5OrdersInfo rhs) {
			FindLast5OrdersInfo a = (FindLast5OrdersInfo) lhs;
			FindLast5OrdersInfo b = (FindLast5OrdersInfo) rhs;

			int i = 0;
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date parseDate1;
			Date parseDate2;
			try {
				parseDate1 = dateFormat.parse(a.getOrderDate());
				parseDate2 = dateFormat.parse(b.getOrderDate());
				if (parseDate1.after(parseDate2)) {
					i = -1;
				} else {
					i = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return i;
		}
	}

	@SuppressLint("InflateParams")
	private void displayTags(List<MemberTagInfo> sTags) {
		View innerImpression = null;
		TextView title = null;
		MemberTagInfo tag = null;
		int count = 0;
		// Takes the ceiling of size / 5. An empty list gives 0 rows and adds nothing.
		if (sTags.size() % 5 == 0) {
			count = sTags.size() / 5;
		} else {
			count = sTags.size() / 5 + 1;
		}

		// j is shared across all rows so that each tag is placed exactly once.
		int j = 0;
		for (int i = 0; i < count; i++) {
			innerImpression = getLayoutInflater().inflate(
					R.layout.member_impression_item, null);

			if (sTags.size() > j) {
				tag = (MemberTagInfo) sTags.get(j++);
				title = (TextView) innerImpression
						.findViewById(R.id.tag1_in_menberdetail);
				title.setText(tag.getName());
				title.setVisibility(View.VISIBLE);
			}

			if (sTags.size() > j) {
				tag = (MemberTagInfo) sTags.get(j++);
				title = (TextView) innerImpression
						.findViewById(R.id.tag2_in_menberdetail);
				title.setText(tag.getName());
				title.setVisibility(View.VISIBLE);
			}

			if (sTags.size() > j) {
				tag = (MemberTagInfo) sTags.get(j++);
				title = (TextView) innerImpression
						.findViewById(R.id.tag3_in_menberdetail);
				title.setText(tag.getName());
				title.setVisibility(View.VISIBLE);
			}

			if (sTags.size() > j) {
				tag = (MemberTagInfo) sTags.get(j++);
				title = (TextView) innerImpression
						.findViewById(R.id.tag4_in_menberdetail);
				title.setText(tag.getName());
				title.setVisibility(View.VISIBLE);
			}

			if (sTags.size() > j) {
				tag = (MemberTagInfo) sTags.get(j++);
				title = (TextView) innerImpression
						.findViewById(R.id.tag5_in_menberdetail);
				title.setText(tag.getName());
				title.setVisibility(View.VISIBLE);
			}

			mLLMemberImpression.addView(innerImpression);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getResouceId() {
		mThisActivity = this;
		return R.layout.members_detail;
	}

	@Override
	protected void initView() {
		// A second, detached inflation of the same layout. It is only used as the anchor view when
		// the visit popup is shown with showAtLocation.
		rootView = LayoutInflater.from(this).inflate(this.getResouceId(), null,
				false);
		// title：修改
		mBtnEdit = (TextView) findViewById(R.id.btn_top_right_tv);

		// 滚动条
		mScrollView = (ScrollView) findViewById(R.id.sv_in_members_detail);

		// 商品清单
		mListView = (ListView) findViewById(R.id.lv_purchase_products_in_memdetail);

		// 清点名字
		mIVClearName = (ImageView) findViewById(R.id.iv_clear_name_in_members_detail);

		// 清点电话
		mIVClearPhone = (ImageView) findViewById(R.id.iv_clear_phone_in_members_detail);

		// 清点微信
		mIVClearWX = (ImageView) findViewById(R.id.iv_clear_wx_in_members_detail);

		// 清点qq
		mIVClearQQ = (ImageView) findViewById(R.id.iv_clear_qq_in_members_detail);

		// 用户名（显示）
		mTVUsername = (TextView) findViewById(R.id.tv_username_in_memberdetail);
		// 用户名（编辑）
		mETUsername = (EditText) findViewById(R.id.et_username_in_memberdetail);

		// 性别
		mRGSexy = (RadioGroup) findViewById(R.id.sexy_radioGroup);

		// 会员等级（显示）
		mTVUserLevel = (TextView) findViewById(R.id.tv_member_level_in_memberdetail);
		// 会员标识
		mTVUserLevelIcon = (TextView) findViewById(R.id.tv_memberlevel_in_memberdetail);
		// 肤质
		mTVUserSkin = (TextView) findViewById(R.id.tv_skin_in_memberdetail);

		// 用户生日
		mTVUserBirthday = (TextView) findViewById(R.id.tv_userbirthday_in_memberdetail);

		// 手机号（显示）
		mTVUserTelphone = (TextView) findViewById(R.id.tv_usertelphone_in_memberdetail);
		// 手机号（编辑）
		mETUserTelphone = (EditText) findViewById(R.id.et_usertelphone_in_memberdetail);

		// 微信号（显示）
		mTVUserWX = (TextView) findViewById(R.id.tv_userwx_in_memberdetail);
		// 微信号（编辑）
		mETUserWX = (EditText) findViewById(R.id.et_userwx_in_memberdetail);

		// qq号（显示）
		mTVUserQQ = (TextView) findViewById(R.id.tv_userqq_in_memberdetail);
		// qq号（编辑）
		mETUserQQ = (EditText) findViewById(R.id.et_userqq_in_memberdetail);

		// 消费值（显示）
		mTVConsumerValue = (TextView) findViewById(R.id.tv_consumptionvalue_in_memberdetail);

		// 本店推荐商品
		mTVRecommendProduct = (TextView) findViewById(R.id.tv_recommend_in_memberdetail);

		// 最后一次购买时间
		mTVLastBuyTime = (TextView) findViewById(R.id.tv_lastbuytime_in_memberdetail);

		// 距上次购物时间
		mTVLastBuyInterval = (TextView) findViewById(R.id.tv_lastbuyinterval_in_memberdetail);

		// 会员头像
		mIVSex = (ImageView) findViewById(R.id.iv_seximage_in_menberdetail);

		// 卡号
		mTVCartNumber = (TextView) findViewById(R.id.tv_cart_number_in_memberdetail);

		// 购买详情
		mRLShoppDetail = (RelativeLayout) findViewById(R.id.rl_shopp_detail_in_members_detail);
		mArrow = (Button) findViewById(R.id.btn_shopp_detail_in_members_detail);

		// 开始回访
		mRLStartVisit = (RelativeLayout) findViewById(R.id.rl_start_visit_in_members_detail);

		// 一键消息
		mIVMessage1 = (ImageView) findViewById(R.id.iv_message1_in_members_detail);

		// 预约回访
		mRLAppointmentVisit = (RelativeLayout) findViewById(R.id.rl_appointment_visit_in_members_detail);

		// AMP邀请
		mRLAmpInvite = (RelativeLayout) findViewById(R.id.rl_amp_in_member_detail);

		// 查看回访记录
		mRLLookVisit = (RelativeLayout) findViewById(R.id.rl_look_visit_in_members_detail);

		// 未接标识
		mTVNoAnswer = (TextView) findViewById(R.id.tv_no_answer_in_members_detail);

		// 回访记录（回访时间）
		mRLVisitTime = (RelativeLayout) findViewById(R.id.rl_visittime_in_member_detail);

		// 回访记录（回访内容）
		mRLVisitContent = (RelativeLayout) findViewById(R.id.rl_visitontent_in_member_detail);

		// 回访记录（上次回访时间）
		mRLLastVisitTime = (RelativeLayout) findViewById(R.id.rl_lastvisittime_in_member_detail);

		// 回访记录（上次回访BA）
		mRLLastVisitBa = (RelativeLayout) findViewById(R.id.rl_lastvisit_ba_in_member_detail);

		// 删除回访
		mRLDeleteVisit = (RelativeLayout) findViewById(R.id.rl_delete_visit_in_member_detail);

		// 微信
		mRLWX = (RelativeLayout) findViewById(R.id.rl_wx_in_member_detail);

		// QQ
		mRLQQ = (RelativeLayout) findViewById(R.id.rl_qq_in_member_detail);

		// 回访记录（回访时间）
		mTVVisitTime = (TextView) findViewById(R.id.tv_visittime_in_memberdetail);

		// 回访记录（回访内容）
		mTVVisitContent = (TextView) findViewById(R.id.tv_visitcontent_in_memberdetail);

		// 回访记录（上次回访时间）
		mTVLastVisitTime = (TextView) findViewById(R.id.tv_lastvisittime_in_memberdetail);

		// 回访记录（上次回访BA）
		mTVLastVisitBa = (TextView) findViewById(R.id.tv_lastvisit_ba_in_memberdetail);

		// 删除回访
		mBtnDeleteVisit = (TextView) findViewById(R.id.btn_delete_visit_in_member_detail);

		// 消息
		mIVMessage = (ImageView) findViewById(R.id.iv_message_in_members_detail);

		// 电话
		mIVTelephone = (ImageView) findViewById(R.id.iv_telephone_in_members_detail);

		// 电话1
		mIVTelephone1 = (ImageView) findViewById(R.id.iv_telephone1_in_members_detail);

		// 手机号整体
		mLLTelephone = (LinearLayout) findViewById(R.id.ll_telephone_in_members_detail);

		// 未编辑内容
		mLLUnEditContent = (LinearLayout) findViewById(R.id.ll_unedit_content_in_details);

		// 会员等级
		mLLMemberLevel = (LinearLayout) findViewById(R.id.ll_memberlevel_in_memberdetail);

		// 会员印象
		mLLMemberImpression = (LinearLayout) findViewById(R.id.layout_impression_in_menberdetail);

		// 添加印象
		mLLImpression = (LinearLayout) findViewById(R.id.ll_impression_in_menberdetail);
		mTVAddimpressionimage = (TextView) findViewById(R.id.tv_addimpressionimage_in_menberdetail);

		// 卡号
		mRLCartNumber = (RelativeLayout) findViewById(R.id.rl_cart_number_in_member_detail);

		// 生日(ll)
		mLLUserBirthday = (LinearLayout) findViewById(R.id.ll_userbirthday_in_memberdetail);
		mBirthdayArrow = (Button) findViewById(R.id.btn_birthday_in_members_detail);

		// 肤质（ll）
		mLLSkin = (LinearLayout) findViewById(R.id.ll_skin_in_memberdetail);
		mSkinArrow = (Button) findViewById(R.id.btn_skin_in_members_detail);

		// 肤质检测
		mRLCheckResult = (RelativeLayout) findViewById(R.id.rl_check_result_in_members_detail);

		// 最近一次测肤时间
		mRLLastTestTime = (RelativeLayout) findViewById(R.id.rl_member_skintesttime_in_mmber_detail);

		//推荐产品
		mRLRecommendType = (RelativeLayout) findViewById(R.id.rl_recommend_in_member_detail);

		// 最近一次测肤时间
		mSkinTestTime = (TextView) findViewById(R.id.tv_skintesttime_in_memberdetail);

		// 红星
		mStar = (TextView) findViewById(R.id.tv_star_in_member_detail);
		mStar1 = (TextView) findViewById(R.id.tv_star1_in_member_detail);

		// 建议
		mNeed = (TextView) findViewById(R.id.tv_need_in_members_detail);
		mToshopfrequency = (TextView) findViewById(R.id.tv_To_shop_frequency_in_memberdetail);

		// 客单价
		mPerCustomerTransaction = (TextView) findViewById(R.id.tv_per_customer_transaction_in_memberdetail);

		// 线
		mViLineInShoppDetail = (View) findViewById(R.id.vi_line_in_shopp_detail_in_members_detail);

	}

	/**
	 * The mobile last received from the server in case 107. It is restored if a save is rejected
	 * with result -1402.
	 */
	private String mOldMobile;

	@Override
	protected void initData() {
		startProgressDialog();

		mETUsername.setFocusable(true);
		mETUsername.setFocusableInTouchMode(true);
		mETUsername.requestFocus();

		// The call and message icons get active backgrounds only when a SIM serial number is
		// present. initListener uses the same test to decide whether these icons get click
		// listeners at all.
		TelephonyManager telephonmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNumber = telephonmanager.getSimSerialNumber(); // sim
		if (null != simSerialNumber && !simSerialNumber.equals("")) {
			mIVTelephone1.setBackgroundResource(R.drawable.telephone_button_selector);
			mIVMessage1.setBackgroundResource(R.drawable.message_button_selector);
		} else {
			mIVTelephone1.setBackgroundResource(R.drawable.member_icon_phonecall_disable);
			mIVMessage1.setBackgroundResource(R.drawable.member_icon_massage_disable);
		}

		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();

		if (mSNSAssistantContext != null) {
			FindDictionaryRes findDictionaryRes = mSNSAssistantContext
					.getDictionary();

			if (findDictionaryRes != null) {
			    List<ConsumerTypeInfo> consumerTypeInfoList = findDictionaryRes.getConsumerType();
			    
				mConsumerTypeMap = new LinkedHashMap<String, String>();
				
				if (consumerTypeInfoList != null) {
					for (ConsumerTypeInfo item : consumerTypeInfoList) {
						// Only the first character of each type name is stored, to match the
						// single character displayConsumerDetail takes from the member's category
						// name.
						mConsumerTypeMap.put(item.getID(), item.getName()
								.substring(0, 1));
					}
				}
			}
		}

		Intent getIntent = getIntent();
		String strMemberID = getIntent
				.getStringExtra("MemberID_In_MembersFragment");
		String addNew = getIntent.getStringExtra("AddNew");

		if (addNew != null && addNew.equals("Yes")) {
			mAddNew = true;
		}

		if (strMemberID != null) {
			// A non-numeric extra throws here, before any view has been filled.
			mMemberID = Integer.parseInt(strMemberID);
			mConsumerDetail = null;
            mConsumerDetail = mSNSAssistantContext.getConsumersDetail(mMemberID);

			updateConsumerDetail();
			try {
				if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
					T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
					stopProgressDialog();
				} else {
					mSNSAssistantContext.requestConsumerTag(MemberDetailsActivity.this, mMemberID);
					mSNSAssistantContext.requestConsumersDetail(this, mMemberID);
					// Without a stored sync time an empty string is sent; otherwise the stored
					// time is sent. Case 603 merges whatever records come back.
					if (mConsumerDetail.getCallBackListSyncTime() == null) {
						mSNSAssistantContext.requestCallBackList(this, "", mMemberID);
					} else {
						mSNSAssistantContext.requestCallBackList(this,
								mConsumerDetail.getCallBackListSyncTime(), mMemberID);
					}
				}
			} catch (Exception ex) {

			}
		}

		mRGSexy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioMale) {
					mIVSex.setBackgroundResource(R.drawable.icon_male);
					mSexyState = SexyState.Male;
					mIsUserInfoModified = true;
				} else {
					mIVSex.setBackgroundResource(R.drawable.icon_female);
					mSexyState = SexyState.Female;
					mIsUserInfoModified = true;
				}
			}
		});
		// Builds the visit popup up front. getPopupWindowInstance only ever creates it once.
		getPopupWindowInstance();
		
		GetShareInfoAndSMSRes data=(GetShareInfoAndSMSRes)mApplication.getData("Share_and_SMS");
		if(data!=null)
			mSMSList=data.getList();
	}

	@Override
	protected void initListener() {
		if (mLLImpression != null) {
			mLLImpression.setOnClickListener(this);
		}

		if (mRLShoppDetail != null) {
			mRLShoppDetail.setOnClickListener(this);
		}

		if (mRLStartVisit != null) {
			mRLStartVisit.setOnClickListener(this);
		}

		if (mRLAppointmentVisit != null) {
			mRLAppointmentVisit.setOnClickListener(this);
		}

		if (mRLAmpInvite != null) {
			mRLAmpInvite.setOnClickListener(this);
		}

		if (mRLLookVisit != null) {
			mRLLookVisit.setOnClickListener(this);
		}

		if (mBtnDeleteVisit != null) {
			mBtnDeleteVisit.setOnClickListener(this);
		}

		TelephonyManager telephonmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String simSerialNumber = telephonmanager.getSimSerialNumber(); // sim

		// Without a SIM, the call and message icons get no listener, so tapping them does nothing.
		if (simSerialNumber != null && !simSerialNumber.equals("")) {
			if (mIVMessage != null) {
				mIVMessage.setOnClickListener(this);
			}

			if (mIVMessage1 != null) {
				mIVMessage1.setOnClickListener(this);
			}

			if (mIVTelephone != null) {
				mIVTelephone.setOnClickListener(this);
			}

			if (mIVTelephone1 != null) {
				mIVTelephone1.setOnClickListener(this);
			}
		}

		if (mIVClearPhone != null) {
			mIVClearPhone.setOnClickListener(this);
		}

		if (mIVClearName != null) {
			mIVClearName.setOnClickListener(this);
		}

		if (mIVClearWX != null) {
			mIVClearWX.setOnClickListener(this);
		}

		if (mIVClearQQ != null) {
			mIVClearQQ.setOnClickListener(this);
		}

		if (mLLUserBirthday != null) {
			mLLUserBirthday.setOnClickListener(this);
		}

		if (mLLSkin != null) {
			mLLSkin.setOnClickListener(this);
		}

		if (mETUserTelphone != null) {
			mETUserTelphone.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				@SuppressLint({ "DefaultLocale", "NewApi" })
				public void afterTextChanged(Editable s) {
					// The watcher is ignored outside edit mode, so setText calls made while a
					// record is drawn do not mark it modified.
					if (EditState.Edit == mEditState) {
						String strTemp = s.toString();

						// The TextView copy is what finishEditHandler reads and saves, so it must
						// follow the EditText. The text counts as a modification only when it
						// differs from the stored mobile; when there is no stored mobile, any text
						// counts.
						if (mTVUserTelphone != null) {
							mTVUserTelphone.setText(strTemp);

							if (mConsumerDetail != null) {
								String temptelephone = mConsumerDetail
										.getMobile();
								if (temptelephone != null) {
									if (!temptelephone.equals(strTemp)) {
										mIsUserInfoModified = true;
									}
								} else {
									if (strTemp != null) {
										mIsUserInfoModified = true;
									}
								}
							}
						}

						// The clear icon shows only for non-blank text. For example, "  " trims to
						// "" and hides the icon.
						strTemp = strTemp.trim();

						if (strTemp != null && strTemp.compareTo("") != 0) {
							if (mIVClearPhone != null) {
								mIVClearPhone.setVisibility(View.VISIBLE);
							}
						} else {
							if (mIVClearPhone != null) {
								mIVClearPhone.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}

		if (mETUsername != null) {
			mETUsername.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				@SuppressLint({ "DefaultLocale", "NewApi" })
				public void afterTextChanged(Editable s) {
					// Works the same way as the mobile watcher, but compares against the stored
					// name and drives the name's clear icon.
					if (EditState.Edit == mEditState) {
						String strTemp = s.toString();

						if (mTVUsername != null) {
							mTVUsername.setText(strTemp);

							if (mConsumerDetail != null) {
								String tempUsername = mConsumerDetail
										.getName();
								if (tempUsername != null) {
									if (!tempUsername.equals(strTemp)) {
										mIsUserInfoModified = true;
									}
								} else {
									if (strTemp != null) {
										mIsUserInfoModified = true;
									}
								}
							}
						}

						strTemp = strTemp.trim();

						if (strTemp != null && strTemp.compareTo("") != 0) {
							if (mIVClearName != null) {
								mIVClearName.setVisibility(View.VISIBLE);
							}
						} else {
							if (mIVClearName != null) {
								mIVClearName.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}

		if (mETUserWX != null) {
			mETUserWX.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				@SuppressLint({ "DefaultLocale", "NewApi" })
				public void afterTextChanged(Editable s) {
					// Works the same way as the mobile watcher, but compares against the stored
					// getWX value.
					if (EditState.Edit == mEditState) {
						String strTemp = s.toString();

						if (mTVUserWX != null) {
							mTVUserWX.setText(strTemp);

							if (mConsumerDetail != null) {
								String tempUserWX = mConsumerDetail.getWX();
								if (tempUserWX != null) {
									if (!tempUserWX.equals(strTemp)) {
										mIsUserInfoModified = true;
									}
								} else {
									if (strTemp != null) {
										mIsUserInfoModified = true;
									}
								}
							}
						}

						strTemp = strTemp.trim();

						if (strTemp != null && strTemp.compareTo("") != 0) {
							if (mIVClearWX != null) {
								mIVClearWX.setVisibility(View.VISIBLE);
							}
						} else {
							if (mIVClearWX != null) {
								mIVClearWX.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}

		if (mETUserQQ != null) {
			mETUserQQ.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				@SuppressLint({ "DefaultLocale", "NewApi" })
				public void afterTextChanged(Editable s) {
					// Works the same way as the mobile watcher, but compares against the stored
					// getQQ value.
					if (EditState.Edit == mEditState) {
						String strTemp = s.toString();

						if (mTVUserQQ != null) {
							mTVUserQQ.setText(strTemp);

							if (mConsumerDetail != null) {
								String tempUserQQ = mConsumerDetail.getQQ();
								if (tempUserQQ != null) {
									if (!tempUserQQ.equals(strTemp)) {
										mIsUserInfoModified = true;
									}
								} else {
									if (strTemp != null) {
										mIsUserInfoModified = true;
									}
								}
							}
						}

						strTemp = strTemp.trim();

						if (strTemp != null && strTemp.compareTo("") != 0) {
							if (mIVClearQQ != null) {
								mIVClearQQ.setVisibility(View.VISIBLE);
							}
						} else {
							if (mIVClearQQ != null) {
								mIVClearQQ.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}

		if (mRLCheckResult != null) {
			mRLCheckResult.setOnClickListener(this);
		}

	}

	@Override
	public void onRequest(int result, int requestType, int requestId,
			Object obj) {

		checkExpired(obj);

		try {
			if (myHandler != null) {
				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestType;
				newMessage.obj = obj;
				myHandler.sendMessage(newMessage);
			}
		} catch (Exception e) {

		}
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void onClick(View view) {
		// Each case handles one view ID, including the buttons of the visit popup and the slide-up
		// menu, which also route their clicks here. After the switch, every click is passed on to
		// the base class. Any exception is logged and swallowed.
		try {
			switch (view.getId()) {
			case R.id.btn_delete_visit_in_member_detail: { // 删除回访
				FlurryAgent.logEvent("MemberVisSetDel_V4.0");
				// Asks for confirmation first. Only the left OK button sends the deletion, using
				// the record's current callback time and content, and the reply arrives as type
				// 310.
				DialogFactory
						.getLeftOkDialog(MemberDetailsActivity.this)
						.setMsg(R.string.delete_callback)
						.setOnRightBtn(R.string.cancel, null)
						.setOnLeftBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
							@Override
							public void OnClick(View v) {
								String strMemberID = getIntent()
										.getStringExtra(
												"MemberID_In_MembersFragment");
								if (strMemberID != null) {
									try {
										int memberID = Integer
												.parseInt(strMemberID);

										if (mConsumerDetail != null) {
											String setCallBackTime = mConsumerDetail
													.getSetCallBackTime();
											String remark = mConsumerDetail
													.getSetCallBackContent();

											if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
												T.makeText(
														getString(R.string.networkerr),
														R.drawable.icon_shibai)
														.show();
												stopProgressDialog();
											} else {
												mSNSAssistantContext
														.requestDeleteCallBack(
																MemberDetailsActivity.this,
																memberID,
																setCallBackTime,
																remark);
											}
										}
									} catch (Exception ex) {
										if (ex != null) {
											Log.e(TAG, ex.getMessage());
										}
									}
								}
							}
						}).show();
			}
				break;
			case R.id.cancel: {
				mSlideUpMenu.hide();
			}
				break;
			case R.id.cancel_visit: {
				mPopupWindow.dismiss();
			}
				break;
			// Closes the popup and opens the visit form with the member's ID, mobile and name. Its
			// result comes back under Result_CODE_START_VISIT_Back.
			case R.id.complete_visit: { // 去回访
				FlurryAgent.logEvent("VisPhoFin_V4.0");

				mPopupWindow.dismiss();
				Intent intent = new Intent(mContext,
						StartVisitActivity.class);
				try {
					if (intent != null) {
						if (mConsumerDetail != null) {
							intent.putExtra("MemberID",
									mConsumerDetail.getMemberID());
							intent.putExtra("MemberTelephone",
									mConsumerDetail.getMobile());
							intent.putExtra("MemberName",
									mConsumerDetail.getName());
						}
						if (intent != null) {
							MemberDetailsActivity.this.startActivityForResult(
									intent, Result_CODE_START_VISIT_Back);
						}
					}
				} catch (Exception ex) {

				}
			}
				break;
			// Clearing the EditText also fires its watcher, which in edit mode hides the clear
			// icon and flags the change.
			case R.id.iv_clear_name_in_members_detail: {
				if (mTVUsername != null) {
					mTVUsername.setText("");
				}

				if (mETUsername != null) {
					mETUsername.setText("");
				}
			}
				break;
			case R.id.iv_clear_phone_in_members_detail: {
				if (mTVUserTelphone != null) {
					mTVUserTelphone.setText("");
				}

				if (mETUserTelphone != null) {
					mETUserTelphone.setText("");
				}
			}

				break;
			case R.id.iv_clear_qq_in_members_detail: {
				if (mTVUserQQ != null) {
					mTVUserQQ.setText("");
				}

				if (mETUserQQ != null) {
					mETUserQQ.setText("");
				}
			}
				break;
			case R.id.iv_clear_wx_in_members_detail: {
				if (mTVUserWX != null) {
					mTVUserWX.setText("");
				}

				if (mETUserWX != null) {
					mETUserWX.setText("");
				}
			}
				break;
			// Opens the skin-check result screen with the member ID passed as a string extra.
			// mConsumerDetail must be set here.
			case R.id.rl_check_result_in_members_detail: { // 肤质检测
				FlurryAgent.logEvent("MemberSkinResult_V4.0");
				Intent intent3 = new Intent(this,
						CheckSkinResultActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("MemberID",
						String.valueOf(mConsumerDetail.getMemberID()));
				intent3.putExtras(bundle);
				startActivity(intent3);
			}
				break;
			case R.id.ll_skin_in_memberdetail: {
				// The skin and birthday rows only respond in edit mode.
				if (EditState.Edit == mEditState) {
					try {
						Intent myIntent = new Intent(mContext,
								MemberSkinSelectActivity.class);

						if (myIntent != null) {
							MemberDetailsActivity.this.startActivityForResult(myIntent,
									Result_CODE_SKIN_SELECT_Back);
						}
					} catch (Exception ex) {

					}
				}
			}
				break;
			case R.id.ll_userbirthday_in_memberdetail: {
				if (EditState.Edit == mEditState) {
					new AYDatePick(this)
							.setDate(calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DATE))
							.setOnSetListener(
									new AYDatePick.OnDateSetListener() {

										@Override
										public void onDateSet(String fomateddate,
												int year, int monthOfYear,
												int dayOfMonth) {
											// A future date is rejected, while today and earlier
											// are accepted. monthOfYear is zero-based like
											// Calendar.MONTH, hence the +1 in the stored text.
											if (!isLessThanToday(year,
													monthOfYear, dayOfMonth)) {
												T.makeText(
														getString(R.string.invalid_member_birthday),
														R.drawable.icon_jingshi)
														.show();
											} else {
												mDate = String.valueOf(year)
														+ "-"
														+ String.valueOf(monthOfYear + 1)
														+ "-"
														+ String.valueOf(dayOfMonth);

												if (mTVUserBirthday != null) {
												mTVUserBirthday.setText(mDate);
												mIsUserInfoModified = true;
												}
											}
										}
									}).create().show();
				}
			}

				break;
			// Opens the appointment screen with the member's ID and name. A submitted result makes
			// onActivityResult refresh the callback lists and the detail.
			case R.id.rl_appointment_visit_in_members_detail: { // 设置回访
				FlurryAgent.logEvent("MemberVisSet_V4.0");
				Intent intent1 = new Intent(mContext,
						AppointmentVisitActivity.class);
				try {
					if (intent1 != null) {
						if (mConsumerDetail != null) {
							intent1.putExtra("MemberID",
									mConsumerDetail.getMemberID());
							intent1.putExtra("MemberName",
									mConsumerDetail.getName());
						}
						if (intent1 != null) {
							MemberDetailsActivity.this
									.startActivityForResult(intent1,
											Result_CODE_APPOINTMENT_VISIT_Back);
						}
					}
				} catch (Exception ex) {

				}
			}
				break;
			// This row only becomes visible after the AMP check succeeds (case 505) and the member
			// is not in edit mode.
			case R.id.rl_amp_in_member_detail: { // amp邀请
				Intent ampIntent = new Intent(mContext,
						AmpInviteActivity.class);
				try {
					if (ampIntent != null) {
						if (mConsumerDetail != null) {
							ampIntent.putExtra("MemberMobile",
									mConsumerDetail.getMobile());
							ampIntent.putExtra("MemberName",
									mConsumerDetail.getName());
						}
						if (ampIntent != null) {
							MemberDetailsActivity.this.startActivity(ampIntent);
						}
					}
				} catch (Exception ex) {

				}
			}
				break;
			case R.id.rl_look_visit_in_members_detail: { // 查看回访
				FlurryAgent.logEvent("VisNotes_V4.0");
				Intent mIntent = new Intent(mContext,
						LookVisitActivity.class);
				try {
					if (mConsumerDetail != null) {
						if (mIntent != null) {
							if (mConsumerDetail != null) {
								mIntent.putExtra("MemberID",
										mConsumerDetail.getMemberID());
							}
							if (mIntent != null) {
								MemberDetailsActivity.this
										.startActivity(mIntent);
							}
						}
					}
				} catch (Exception ex) {

				}
			}
				break;
			case R.id.rl_shopp_detail_in_members_detail: { // 购买详情
				FlurryAgent
						.logEvent("MemberBuyDetail_V4.0");
				// The purchase screen opens only when the record has at least one order. No extras
				// are passed to it.
				if (mConsumerDetail != null) {
					List<FindLast5OrdersInfo> orders = mConsumerDetail
							.getOrders();
					if (orders != null && orders.size() > 0) {
						Intent mIntent = new Intent(mContext,
								PurchaseDetailsActivity.class);
						if (mIntent != null) {
							try {
								startActivity(mIntent);
							} catch (Exception ex) {

							}
						}
					}
				}

			}// 购买详情
				break;
			case R.id.rl_start_visit_in_members_detail: { // 开始回访
				// The popup offers no-answer, call-later, complete-visit and cancel choices, all
				// of which come back to this method.
				getPopupWindowInstance();
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
				break;
			// Records an unanswered call: noAnswer 1 shows the missed icon, the matching entry in
			// the index-1 list is flagged "Yes" and stored, and that list is then reloaded from
			// the context so both copies agree.
			case R.id.no_answer: { // 未接电话
				FlurryAgent.logEvent("VisPhoNotCon_V4.0");
				mPopupWindow.dismiss();
				// 更新会员详情
				mConsumerDetail.setNoAnswer(1);
				mSNSAssistantContext.updateConsumer(mConsumerDetail, null);

				if (mTVNoAnswer != null) {
					mTVNoAnswer.setVisibility(View.VISIBLE);
					mTVNoAnswer.setBackgroundResource(R.drawable.icon_missed);
				}

				// 更新会员列表
				List<ConsumerInfo> tmplist = mApplication.mMembersChildList
						.get(1);
				if (tmplist != null && tmplist.size() > 0) {
					for (ConsumerInfo info : tmplist) {
						if (mConsumerDetail.getMemberID() == info
								.getMemberID()) {
							info.setNoConnect("Yes");
							mSNSAssistantContext.updateCallBackConsumer(info);
							break;
						}
					}
				}
				mApplication.mMembersChildList.set(1, mSNSAssistantContext
						.getCallBackConsumers());
				mApplication.mIsNeedToForceRefreshGroup = true;
			}
				break;
			case R.id.need_next_visit: { // 稍后联系
				FlurryAgent.logEvent("VisPhNeedAga_V4.0");
				mPopupWindow.dismiss();
				// Opens the call-later screen. A submitted result comes back under
				// Result_NEED_NEXT_VISIT_Back and sets noAnswer to 2.
				Intent mIntent = new Intent(mContext,
						NeedNextVisitActivity.class);
				try {
					if (mConsumerDetail != null) {
						if (mIntent != null) {
							mIntent.putExtra("MemberID",
									mConsumerDetail.getMemberID());
							mIntent.putExtra("MemberName",
									mConsumerDetail.getName());
						}
					}
					if (mIntent != null) {
						MemberDetailsActivity.this.startActivityForResult(
								mIntent, Result_NEED_NEXT_VISIT_Back);
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
			}
				break;
			case R.id.iv_telephone_in_members_detail: { // 电话
				// Without a record, an error dialog is shown instead. A null or empty mobile does
				// nothing.
				if (mConsumerDetail == null) {
					DialogFactory.getOKDialog(this, R.string.please_try_again)
							.setTitle(getString(R.string.error)).show();
					return;
				}
				String telephone = mConsumerDetail.getMobile();

				if (telephone != null && telephone.compareTo("") != 0) {
					Intent intent2 = new Intent();
					intent2 = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + telephone));
					startActivity(intent2);
				}
			}
				break;
			// Dials with startActivityForResult so that, on return, onActivityResult can show the
			// visit popup under REQUEST_CALL.
			case R.id.iv_telephone1_in_members_detail: { // 拨号
				FlurryAgent.logEvent("VisPhone_0_V4.0");
				Intent intent = new Intent();
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mConsumerDetail.getMobile()));
				MemberDetailsActivity.this.startActivityForResult(intent,
						REQUEST_CALL);
			}
				break;
			case R.id.iv_message_in_members_detail: {// 短信
				if (mConsumerDetail == null) {
					DialogFactory.getOKDialog(this, R.string.please_try_again)
							.setTitle(getString(R.string.error)).show();
					return;
				}
				String telephone = mConsumerDetail.getMobile();

				if (telephone != null && telephone.compareTo("") != 0) {
					Uri smsToUri = Uri.parse("smsto:" + telephone);
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					startActivity(mIntent);
				}
			}
				break;
			case R.id.iv_message1_in_members_detail: {// 短信
				// With templates, a slide-up menu lists them; without, a plain SMS screen opens.
				// Both paths use REQUEST_MSG, whose result opens the visit form.
				if(mSMSList!=null&&mSMSList.size()>0)
				{
					mSlideUpMenu = new SlideUpMenu(this,R.color.half_transparent);
					mSlideUpMenu.setContentView(R.layout.menu_message_template, this);
					ListView lv=(ListView)mSlideUpMenu.getContentView().findViewById(R.id.message_list);
					lv.setAdapter(new MessageAdapter());
					// 最多显示5条短信模板
					int i=lv.getAdapter().getCount()>5?5:lv.getAdapter().getCount();
					// Sizes the list to show at most five rows of 50 dp, plus one divider above
					// each row and one below the last. For example, 3 templates give 3 × 50 dp + 4
					// dividers, and 8 templates are capped at 5 × 50 dp + 6 dividers.
					LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,UnitUtils.dipToPxInt(this, 50.0F)*i+(i+1)*lv.getDividerHeight());
					lv.setLayoutParams(param);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							mSlideUpMenu.hide();
							FlurryAgent.logEvent("BirthdaySms_0_V4.0");
							String pushTel = "smsto:" + mConsumerDetail.getMobile();
							Uri smsToUri = Uri.parse(pushTel);
							Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
							String content="";
							// Every "@1@" in the template is replaced with the member's name. A
							// template without content sends an empty body.
							if(mSMSList.get(position).getContent()!=null)
								content=mSMSList.get(position).getContent().replace("@1@", mConsumerDetail.getName());
							mIntent.putExtra("sms_body", content);
							startActivityForResult(mIntent, REQUEST_MSG);
						}

					});
					mSlideUpMenu.show();
				}
				else
				{
					FlurryAgent.logEvent("BirthdaySms_0_V4.0");
					Uri smsToUri = Uri.parse("smsto:" + mConsumerDetail.getMobile());
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					startActivityForResult(mIntent, REQUEST_MSG);
				}
			}
				break;
			case R.id.ll_impression_in_menberdetail: { // 添加会员印象
				// Passes the current tag IDs so the picker opens with them selected. On return,
				// the tags are reloaded whatever the result was.
				Intent mIntent = new Intent(mContext,
						SelectImpressionActivity.class);
				try {
					if (mIntent != null) {
						if (mConsumerDetail != null) {
							mIntent.putExtra("MemberID",
									mConsumerDetail.getMemberID());
						}

						ArrayList<Integer> tagList = new ArrayList<Integer>();
						if (mMemberImpressions != null
								&& mMemberImpressions.size() > 0) {
							for (MemberTagInfo info : mMemberImpressions) {
								tagList.add(Integer.valueOf(info.getID()));
							}
							mIntent.putIntegerArrayListExtra("MemberImpression",
									tagList);
						}
						if (mIntent != null) {
							MemberDetailsActivity.this.startActivityForResult(
									mIntent, Result_CODE_Member_Impression_Back);
						}
					}
				} catch (Exception ex) {

				}
			}
				break;
			default:
				break;
			}
			super.onClick(view);
		} catch (Exception ex) {
			if (ex != null) {
				Log.d("dialogerr", String.valueOf(ex.getMessage()));
			}
		}
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		if (mIsBack) {
			Intent intent = new Intent();
			if (mApplication.mIsNeedToForceRefreshGroup) {
				intent.putExtra("NeedToForceRefreshGroup", "Yes");
			} else {
				intent.putExtra("NeedToForceRefreshGroup", "No");
			}
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		} else {
			finishEditHandler(v, false);
			// Redraws from mConsumerDetail, so fields the record has values for show the stored
			// values again instead of any unsaved typing.
			displayConsumerDetail(mConsumerDetail, mVisitType);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onTitleRightBtnClick(View v) {
		// The first press enters edit mode by showing the required-field marks, hiding the
		// read-only sections, and swapping each TextView for its EditText. The next press, now
		// labelled finished, saves through finishEditHandler.
		if (EditState.No_Edit == mEditState) {// 修改
			FlurryAgent.logEvent("MemEdit_V4.0");
			// 更新待会员录入界面
			if (mStar != null) {
				mStar.setVisibility(View.VISIBLE);
			}

			if (mStar1 != null) {
				mStar1.setVisibility(View.VISIBLE);
			}
			
			if (mNeed != null) {
				mNeed.setVisibility(View.VISIBLE);
			}

			if (mRLCartNumber != null) {
				mRLCartNumber.setVisibility(View.GONE);
			}

			if (mLLImpression != null) {
				mLLImpression.setVisibility(View.GONE);
			}

			if (mLLMemberLevel != null) {
				mLLMemberLevel.setVisibility(View.GONE);
			}

			if (mRGSexy != null) {
				mRGSexy.setVisibility(View.VISIBLE);
			}

			if (mBtnEdit != null) {
				mBtnEdit.setText(getString(R.string.finished));
			}

			if (mRLCheckResult != null) {
				mRLCheckResult.setVisibility(View.GONE);
			}

			if (mRLLastTestTime != null) {
				mRLLastTestTime.setVisibility(View.GONE);
			}

			if (mRLRecommendType != null) {
				mRLRecommendType.setVisibility(View.GONE);
			}

			if (mLLMemberImpression != null) {
				mLLMemberImpression.setVisibility(View.GONE);
			}

			if (mBirthdayArrow != null) {
				mBirthdayArrow.setVisibility(View.VISIBLE);
			}

			if (mSkinArrow != null) {
				mSkinArrow.setVisibility(View.VISIBLE);
			}

			if (mLLTelephone != null) {
				mLLTelephone.setVisibility(View.GONE);
			}

			if (mIVClearPhone != null && mConsumerDetail != null) {
				String strUserMobile = mConsumerDetail.getMobile();
				if (strUserMobile != null
						&& ((strUserMobile == null) || (strUserMobile
								.compareTo("") != 0))) {
					mIVClearPhone.setVisibility(View.VISIBLE);
				} else {
					mIVClearPhone.setVisibility(View.GONE);
				}
				mIVClearPhone.setVisibility(View.VISIBLE);
			}

			// The name, WX and QQ clear icons show only when the stored value is non-empty.
			if (mIVClearName != null && mConsumerDetail != null) {
				String strUserName = mConsumerDetail.getName();
				if (strUserName != null
						&& ((strUserName == null) || (strUserName
								.compareTo("") != 0))) {
					mIVClearName.setVisibility(View.VISIBLE);
				} else {
					mIVClearName.setVisibility(View.GONE);
				}
			}

			if (mIVClearWX != null && mConsumerDetail != null) {
				String strUserWX = mConsumerDetail.getWX();
				if (strUserWX != null
						&& ((strUserWX == null) || (strUserWX.compareTo("") != 0))) {
					mIVClearWX.setVisibility(View.VISIBLE);
				} else {
					mIVClearWX.setVisibility(View.GONE);
				}
			}

			if (mIVClearQQ != null && mConsumerDetail != null) {
				String strUserQQ = mConsumerDetail.getQQ();
				if (strUserQQ != null
						&& ((strUserQQ == null) || (strUserQQ.compareTo("") != 0))) {
					mIVClearQQ.setVisibility(View.VISIBLE);
				} else {
					mIVClearQQ.setVisibility(View.GONE);
				}
			}

			if (mLLUnEditContent != null) {
				mLLUnEditContent.setVisibility(View.GONE);
			}

			if (mTVUserTelphone != null) {
				mTVUserTelphone.setVisibility(View.GONE);
			}

			if (mETUserTelphone != null) {
				mETUserTelphone.setVisibility(View.VISIBLE);
			}

			if (mTVUsername != null) {
				mTVUsername.setVisibility(View.GONE);
			}

			if (mETUsername != null) {
				mETUsername.setVisibility(View.VISIBLE);
				mETUsername.setFocusable(true);
				mETUsername.setFocusableInTouchMode(true);
				mETUsername.requestFocus();
			}

			if (mRLAmpInvite != null) {
				mRLAmpInvite.setVisibility(View.GONE);
			}

			if (mRLWX != null) {
				mRLWX.setVisibility(View.VISIBLE);
			}

			if (mETUserWX != null) {
				mETUserWX.setVisibility(View.VISIBLE);
			}

			if (mTVUserWX != null) {
				mTVUserWX.setVisibility(View.GONE);
			}

			if (mRLQQ != null) {
				mRLQQ.setVisibility(View.VISIBLE);
			}

			if (mETUserQQ != null) {
				mETUserQQ.setVisibility(View.VISIBLE);
			}

			if (mTVUserQQ != null) {
				mTVUserQQ.setVisibility(View.GONE);
			}

			// The keyboard is requested 200 ms later, after this handler has returned and the name
			// field that just became visible has taken focus.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) mETUsername
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mETUsername, 0);
				}
			}, 200);
			// Switching the state here turns on the text watchers and the birthday and skin rows.
			mEditState = EditState.Edit;
		} else { // 完成
			finishEditHandler(v, true);
		}
	}

	/**
	 * Returns true for any date up to and including today, comparing the year first, then the
	 * zero-based month, then the day. For example, today returns true, tomorrow returns false, and
	 * any later month of the current year returns false.
	 */
	private boolean isLessThanToday(int year, int month, int dayOfMonth) {
		Calendar calendarNow = Calendar.getInstance();
		int yearNow = calendarNow.get(Calendar.YEAR);
		int monthNow = calendarNow.get(Calendar.MONTH);
		int dayNow = calendarNow.get(Calendar.DATE);

		boolean bReturn = true;
		if (year > yearNow) {
			bReturn = false;
		} else if (year == yearNow) {
			if (month > monthNow) {
				bReturn = false;
			} else if (month == monthNow) {
				if (dayOfMonth > dayNow) {
					bReturn = false;
				}
			}
		}

		return bReturn;
	}

	@SuppressLint("NewApi")
	private void finishEditHandler(View view, boolean requestServer) {
		String telephone = null;
		
		// Only a modified record on the Done path is sent. The back path (requestServer false) and
		// an unchanged record go straight to restoring the read-only layout.
		if (mIsUserInfoModified && requestServer) {
			// When offline, a dialog is shown and the method returns with edit mode still on, so
			// nothing that was typed is lost.
			if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
				try {
					DialogFactory
							.getOKDialog(MemberDetailsActivity.this,
									R.string.please_try_again)
							.setTitle(getString(R.string.network_error)).show();
					return;
				} catch (Exception ex) {

				}
			}

			if (mConsumerDetail != null) {
				// 更新会员信息
				// 会员ID
				int memberID = mConsumerDetail.getMemberID();

				// 会员名称
				String name = null;
				// 会员手机号
				String mobile = null;

				// The WX and QQ values are read from the TextView copies that the watchers keep in
				// step with the EditTexts.
				String sex = null;
				// 会员微信
				String wx = mTVUserWX.getText().toString();

				// 会员QQ
				String qq = mTVUserQQ.getText().toString();

				// 用户生日
				String birthday = null;

				// 肤质
				int skinType = -1;

				// 性别
				if (mSexyState == SexyState.Male) {
					// Uses the same codes that displayConsumerDetail reads, 10 for male and 5 for
					// female.
					sex = "10";
				} else {
					sex = "5";
				}

				if (mTVUsername != null) {
					name = mTVUsername.getText().toString();

					// An empty name stops the save. The TextView is reset to the stored name at
					// once, the dialog's OK puts the stored name back into the EditText, and edit
					// mode stays on.
					if (name == null || name.equals("")) {
						try {
							DialogFactory.getOKDialog(
									MemberDetailsActivity.this,
									R.string.name_not_to_null,
									new ConfirmDialog.OnConfirmListener() {
										@Override
										public void OnClick(View v) {
											if (mETUsername != null) {
												String strUserName = mConsumerDetail
														.getName();
												if (strUserName != null) {
													mETUsername
															.setText(strUserName);
												}
											}
										}
									}).show();
						} catch (final Exception ex) {
							if (ex != null) {
								Log.d("dialogerr", String.valueOf(ex.getMessage()));
							}
						}

						if (mTVUsername != null) {
							String strUserName = mConsumerDetail.getName();
							if (strUserName != null) {
								mTVUsername.setText(strUserName);
							}
						}

						return;
					}
				}

				if (mTVUserTelphone != null) {
					mobile = mTVUserTelphone.getText().toString();
					telephone = mobile;

					// An empty mobile is handled the same way as an empty name. A mobile shorter
					// than 11 characters only shows a format error and returns, also leaving edit
					// mode on.
					if (mobile == null || mobile.equals("")) {
						try {
							DialogFactory.getOKDialog(
									MemberDetailsActivity.this,
									R.string.mobile_not_to_null,
									new ConfirmDialog.OnConfirmListener() {
										@Override
										public void OnClick(View v) {
											if (mETUserTelphone != null) {
												String strUserMobile = mConsumerDetail
														.getMobile();
												if (strUserMobile != null) {
													mETUserTelphone
															.setText(strUserMobile);
												}
											}
										}
									}).show();
						} catch (final Exception ex) {
							if (ex != null) {
								Log.d("dialogerr", String.valueOf(ex.getMessage()));
							}
						}

						if (mTVUserTelphone != null) {
							String strUserMobile = mConsumerDetail.getMobile();
							if (strUserMobile != null) {
								mTVUserTelphone.setText(strUserMobile);
							}
						}

						return;
					} else if (mobile.length() < 11) {
						try {
							DialogFactory.getOKDialog(MemberDetailsActivity.this,
									R.string.member_mobile_format_error).show();
							return;
						} catch (final Exception ex) {
							if (ex != null) {
								Log.d("dialogerr", String.valueOf(ex.getMessage()));
							}
							return;
						}
					}
				}

				if (mTVUserBirthday != null) {
					birthday = mTVUserBirthday.getText().toString();
				}

				if (mSelectedSkinTypeInfo != null) {
					try {
						skinType = Integer.parseInt(mSelectedSkinTypeInfo.getID());
					} catch (Exception ex) {

					}
				}

				// 保存会员信息
				if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
					T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
				} else {
					mSNSAssistantContext.requestModifyConsumerInfo(this, memberID,
							telephone, name, sex, birthday, skinType, wx, qq);
				}

				// 更新列表数据
				if (mConsumerDetail != null) {
					mConsumerDetail.setMemberID(memberID);
					mConsumerDetail.setName(name);
					mConsumerDetail.setMobile(telephone);
					mConsumerDetail.setBirthday(birthday);
					mConsumerDetail.setSkinTypes(String.valueOf(skinType));
					mConsumerDetail.setWX(wx);
					mConsumerDetail.setQQ(qq);
				}
			}
		}

		// 更新会员详情界面
		if (mRLCartNumber != null) {
			mRLCartNumber.setVisibility(View.VISIBLE);
		}

		if (mLLMemberImpression != null) {
			mLLMemberImpression.setVisibility(View.VISIBLE);
		}

		if (mLLImpression != null) {
			mLLImpression.setVisibility(View.VISIBLE);
		}

		if (mLLMemberLevel != null) {
			mLLMemberLevel.setVisibility(View.VISIBLE);
		}
		
		
		// In read-only mode, the WX and QQ rows show only when they hold text.
		if(mTVUserWX!=null){
			String wx = mTVUserWX.getText().toString();
			if( (wx != null)&&(!wx.equals(""))){
				mRLWX.setVisibility(View.VISIBLE);
			}else{
				mRLWX.setVisibility(View.GONE);
			}
			
		}
		if(mTVUserQQ!=null){
			String qq = mTVUserQQ.getText().toString();
			if( (qq != null)&&(!qq.equals(""))){
				mRLQQ.setVisibility(View.VISIBLE);
			}else{
				mRLQQ.setVisibility(View.GONE);
			}
			
		}
		
		
		if (mStar != null) {
			mStar.setVisibility(View.GONE);
		}

		if (mStar1 != null) {
			mStar1.setVisibility(View.GONE);
		}
		
		if (mNeed != null) {
			mNeed.setVisibility(View.GONE);
		}

		if (mRGSexy != null) {
			mRGSexy.setVisibility(View.GONE);
		}

		if (mBtnEdit != null) {
			mBtnEdit.setText(getString(R.string.edit));
		}

		// 肤质检测
		if (mSkinTestTime != null) {
			// mConsumerDetail must be set here; the skin-check row shows only when a last check
			// time exists.
			String skinTestTime = mConsumerDetail.getLastCheckSkin();
			if (skinTestTime != null && !skinTestTime.equals("")) {
				mRLCheckResult.setVisibility(View.VISIBLE);
			} else {
				mRLCheckResult.setVisibility(View.GONE);
			}
		}

		// 最近一次测肤时间
		if (mRLLastTestTime != null) {
			mRLLastTestTime.setVisibility(View.VISIBLE);
		}

		if (mBirthdayArrow != null) {
			mBirthdayArrow.setVisibility(View.GONE);
		}

		if (mSkinArrow != null) {
			mSkinArrow.setVisibility(View.GONE);
		}

		if (mLLTelephone != null && mConsumerDetail != null) {
			String strUserMobile = mConsumerDetail.getMobile();
			if (strUserMobile != null
					&& ((strUserMobile == null) || (strUserMobile
							.compareTo("") != 0))) {
				mLLTelephone.setVisibility(View.GONE);
			} else {
				mLLTelephone.setVisibility(View.GONE);
			}
		}

		if (mIVClearPhone != null) {
			mIVClearPhone.setVisibility(View.GONE);
		}

		if (mIVClearName != null) {
			mIVClearName.setVisibility(View.GONE);
		}

		if (mIVClearWX != null) {
			mIVClearWX.setVisibility(View.GONE);
		}

		if (mIVClearQQ != null) {
			mIVClearQQ.setVisibility(View.GONE);
		}

		if (mLLUnEditContent != null) {
			mLLUnEditContent.setVisibility(View.VISIBLE);
		}

		if (mTVUserTelphone != null) {
			mTVUserTelphone.setVisibility(View.VISIBLE);
		}

		if (mETUserTelphone != null) {
			mETUserTelphone.setVisibility(View.GONE);
		}

		// The AMP row comes back only if the member was found to be registered.
		if (mRLAmpInvite != null && mIsAMP) {
			mRLAmpInvite.setVisibility(View.VISIBLE);
		}

		if (mTVUsername != null) {
			mTVUsername.setVisibility(View.VISIBLE);
		}

		if (mETUsername != null) {
			mETUsername.setVisibility(View.GONE);
		}

		if (mTVUserWX != null) {
			mTVUserWX.setVisibility(View.VISIBLE);
		}

		if (mETUserWX != null) {
			mETUserWX.setVisibility(View.GONE);
		}

		if (mTVUserQQ != null) {
			mTVUserQQ.setVisibility(View.VISIBLE);
		}

		if (mETUserQQ != null) {
			mETUserQQ.setVisibility(View.GONE);
		}

		if (mTVUsername != null) {
			mTVUsername.setVisibility(View.VISIBLE);
		}

		if (mETUsername != null) {
			mETUsername.setVisibility(View.GONE);
		}

		// The keyboard is hidden using the window token of the view that triggered the call.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Resetting to No_Edit turns the watchers and the birthday and skin rows off again.
		mEditState = EditState.No_Edit;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a submitted visit (extra "submit_record_sucess" equal to "Yes"), the no-answer
		// flag is cleared and the member is removed from the stored callback consumers. The
		// index-1 list is reloaded, and the callback list and detail are requested again so that
		// replies 603 and 107 redraw the page.
		if (requestCode == Result_CODE_START_VISIT_Back) {
			if (data != null) {
				// When data is returned, its extras are expected to be present; otherwise this
				// throws.
				String getStr = data.getExtras().getString(
						"submit_record_sucess");

				if (getStr != null && getStr.equals("Yes")) {
					String strMemberID = getIntent().getStringExtra(
							"MemberID_In_MembersFragment");
					if (strMemberID != null) {
						mConsumerDetail.setNoAnswer(0);
						mSNSAssistantContext.updateConsumer(mConsumerDetail,
								null);

						mSNSAssistantContext
								.deleteCallBackConsumersById(Integer
										.valueOf(strMemberID));
						mApplication.mMembersChildList.set(1,
								mSNSAssistantContext.getCallBackConsumers());

						try {
							int memberID = Integer.parseInt(strMemberID);

							if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
								T.makeText(getString(R.string.networkerr),
										R.drawable.icon_shibai).show();
							} else {
								mSNSAssistantContext.requestCallBackList(this,
										mConsumerDetail
												.getCallBackListSyncTime(),
										memberID);
								mSNSAssistantContext.requestConsumersDetail(
										this, memberID);
								mApplication.mIsNeedToForceRefreshGroup = true;
							}
						} catch (final Exception ex) {

						}
					}
				}
			}
		} else if (requestCode == Result_NEED_NEXT_VISIT_Back) {
			// After a submitted call-later, noAnswer becomes 2 with the revisit icon. The matching
			// list entry is flagged "No" and stored, and the list is reloaded only when it had
			// entries.
			if (data != null) {
				String getStr = data.getExtras().getString(
						"submit_record_sucess");

				if (getStr != null && getStr.equals("Yes")) {
					String strMemberID = getIntent().getStringExtra(
							"MemberID_In_MembersFragment");
					if (strMemberID != null) {
						mConsumerDetail.setNoAnswer(2);
						mSNSAssistantContext.updateConsumer(mConsumerDetail,
								null);

						if (mTVNoAnswer != null) {
							mTVNoAnswer.setVisibility(View.VISIBLE);
							mTVNoAnswer
									.setBackgroundResource(R.drawable.icon_revisit);
						}

						List<ConsumerInfo> tmplist = mApplication.mMembersChildList
								.get(1);
						if (tmplist != null && tmplist.size() > 0) {
							for (ConsumerInfo info : tmplist) {
								if (mConsumerDetail.getMemberID() == info
										.getMemberID()) {
									info.setNoConnect("No");
									mSNSAssistantContext
											.updateCallBackConsumer(info);
									break;
								}
							}
							mApplication.mMembersChildList.set(1,
									mSNSAssistantContext.getCallBackConsumers());
						}

						try {
							int memberID = Integer.parseInt(strMemberID);

							if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
								T.makeText(getString(R.string.networkerr),
										R.drawable.icon_shibai).show();
							} else {
								mSNSAssistantContext.requestCallBackList(this,
										mConsumerDetail
												.getCallBackListSyncTime(),
										memberID);
								mSNSAssistantContext.requestConsumersDetail(
										this, memberID);
								mApplication.mIsNeedToForceRefreshGroup = true;
							}
						} catch (final Exception ex) {

						}
					}
				}
			}
		} else if (requestCode == Result_CODE_APPOINTMENT_VISIT_Back) {
			if (data != null) {
				String getStr = data.getExtras().getString(
						"submit_record_sucess");

				if (getStr != null && getStr.equals("Yes")) {
					String strMemberID = getIntent().getStringExtra(
							"MemberID_In_MembersFragment");
					if (strMemberID != null) {
						try {
							int memberID = Integer.parseInt(strMemberID);

							if (!AssistantApplication.isConnect(MemberDetailsActivity.this)) {
								T.makeText(getString(R.string.networkerr),
										R.drawable.icon_shibai).show();
								stopProgressDialog();
							} else {
								// Refreshes the members fragment's callback list through the
								// static AssistantApplication.main reference before requesting
								// this member's data again.
								AssistantApplication.main.mFragment_Members.refreshCallBackConsumers();

								mSNSAssistantContext.requestCallBackList(this,
										mConsumerDetail.getCallBackListSyncTime(), memberID);
								mSNSAssistantContext.requestConsumersDetail(
										this, memberID);

								mApplication.mIsNeedToForceRefreshGroup = true;
							}
						} catch (final Exception ex) {

						}
					}
				}
			}
		} else if (requestCode == Result_CODE_SKIN_SELECT_Back) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// A result without a skin leaves the previous text on screen but clears
				// mSelectedSkinTypeInfo, so the next save sends -1.
				mSelectedSkinTypeInfo = null;
				mSelectedSkinTypeInfo = (SkinTypeInfo) bundle
						.getSerializable("selectedSkinTypeInfo");
				if (mSelectedSkinTypeInfo != null && mTVUserSkin != null) {
					mTVUserSkin.setText(mSelectedSkinTypeInfo.getName());
					mIsUserInfoModified = true;
				}
			}
		} else if (requestCode == Result_CODE_Member_Impression_Back) {
			// The analytics event is logged only while the label is not the edit-impression text,
			// which case 602 sets once the member has tags.
			if (!mTVAddimpressionimage.getText().toString().equals(getString(R.string.edit_impression))) {
				
				FlurryAgent.logEvent("Impression_V4.0");
				
				
			}
			startProgressDialog();
			// Existing rows are removed before reloading, because displayTags only appends rows.
			mLLMemberImpression.removeAllViews();
			mSNSAssistantContext.requestConsumerTag(MemberDetailsActivity.this, mMemberID);
		} else if (requestCode == REQUEST_CALL) {
			// Returning from the dialer shows the popup so the outcome of the call can be
			// recorded.
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (requestCode == REQUEST_MSG) {
			// Returning from the SMS screen opens the visit form with the member's ID, mobile and
			// name, under the same code as a visit started from the popup.
			Intent intent = new Intent(mContext, StartVisitActivity.class);
			try {
				if (intent != null) {
					if (mConsumerDetail != null) {
						intent.putExtra("MemberID", mConsumerDetail.getMemberID());
						intent.putExtra("MemberTelephone", mConsumerDetail.getMobile());
						intent.putExtra("MemberName", mConsumerDetail.getName());
					}
					if (intent != null) {
						MemberDetailsActivity.this.startActivityForResult(intent, Result_CODE_START_VISIT_Back);
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					Intent intent = new Intent();
					if (mApplication.mIsNeedToForceRefreshGroup) {
						intent.putExtra("NeedToForceRefreshGroup", "Yes");
					} else {
						intent.putExtra("NeedToForceRefreshGroup", "No");
					}
					setResult(RESULT_OK, intent);
					return super.onKeyDown(keyCode, event);
				}
			} else {
				Intent intent = new Intent();
				if (mApplication.mIsNeedToForceRefreshGroup) {
					intent.putExtra("NeedToForceRefreshGroup", "Yes");
				} else {
					intent.putExtra("NeedToForceRefreshGroup", "No");
				}
				setResult(RESULT_OK, intent);
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * Sets which visit rows show for the given type. The two delete types match no branch, so the
	 * rows keep their current visibility.
	 */
	private void displayCallbackVisit(FindConsumersDetailRes consumerDetail,
			VisitType visitType) {
		// 显示回访记录
		if (VisitType.No_Callback_No_Visit_Record == visitType) {
			if (mRLAppointmentVisit != null) {
				mRLAppointmentVisit.setVisibility(View.VISIBLE);
			}

			if (mRLStartVisit != null) {
				mRLStartVisit.setVisibility(View.VISIBLE);
			}

			if (mRLDeleteVisit != null) {
				mRLDeleteVisit.setVisibility(View.GONE);
			}

			if (mRLLastVisitBa != null) {
				mRLLastVisitBa.setVisibility(View.GONE);
			}

			if (mRLLastVisitTime != null) {
				mRLLastVisitTime.setVisibility(View.GONE);
			}

			if (mRLLookVisit != null) {
				mRLLookVisit.setVisibility(View.GONE);
			}

			if (mRLVisitContent != null) {
				mRLVisitContent.setVisibility(View.GONE);
			}

			if (mRLVisitTime != null) {
				mRLVisitTime.setVisibility(View.GONE);
			}
		} else if (VisitType.After_Callback_Visit == visitType) {
			if (mRLAppointmentVisit != null) {
				mRLAppointmentVisit.setVisibility(View.GONE);
			}

			if (mRLStartVisit != null) {
				mRLStartVisit.setVisibility(View.VISIBLE);
			}

			if (mRLDeleteVisit != null) {
				mRLDeleteVisit.setVisibility(View.VISIBLE);
			}

			if (mRLLastVisitBa != null) {
				mRLLastVisitBa.setVisibility(View.GONE);
			}

			if (mRLLastVisitTime != null) {
				mRLLastVisitTime.setVisibility(View.GONE);
			}

			// The look-visit row shows only when past visit records exist.
			if (consumerDetail.getCallBack() != null
					&& consumerDetail.getCallBack().size() > 0) {
				if (mRLLookVisit != null) {
					mRLLookVisit.setVisibility(View.VISIBLE);
				}
			} else {
				if (mRLLookVisit != null) {
					mRLLookVisit.setVisibility(View.GONE);
				}
			}

			if (mRLVisitContent != null) {
				mRLVisitContent.setVisibility(View.VISIBLE);
			}

			if (mRLVisitTime != null) {
				mRLVisitTime.setVisibility(View.VISIBLE);
			}

			if (mTVVisitTime != null) {
				// Shows only the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss"
				// time. A shorter or null time throws, and displayConsumerDetail's catch then
				// skips the rest of its drawing.
				mTVVisitTime.setText(consumerDetail.getSetCallBackTime()
						.substring(0, 10));
			}

			if (mTVVisitContent != null) {
				mTVVisitContent.setText(consumerDetail
						.getSetCallBackContent());
			}
		} else if (VisitType.After_Visit == visitType) {
			if (mRLAppointmentVisit != null) {
				mRLAppointmentVisit.setVisibility(View.VISIBLE);
			}

			if (mRLStartVisit != null) {
				mRLStartVisit.setVisibility(View.VISIBLE);
			}

			if (mRLDeleteVisit != null) {
				mRLDeleteVisit.setVisibility(View.GONE);
			}

			if (mRLLastVisitBa != null) {
				mRLLastVisitBa.setVisibility(View.GONE);
			}

			if (mRLLastVisitTime != null) {
				mRLLastVisitTime.setVisibility(View.GONE);
			}

			if (mRLLookVisit != null) {
				mRLLookVisit.setVisibility(View.VISIBLE);
			}

			if (mRLVisitContent != null) {
				mRLVisitContent.setVisibility(View.GONE);
			}

			if (mRLVisitTime != null) {
				mRLVisitTime.setVisibility(View.GONE);
			}

			List<CallBackInfo> callBackList = consumerDetail.getCallBack();

			// The first record in the list is shown as the last visit, with its date and staff
			// name.
			if (callBackList != null && callBackList.size() > 0) {
				CallBackInfo callBackInfo = callBackList.get(0);

				if (mTVLastVisitTime != null) {
					mTVLastVisitTime.setText(callBackInfo.getCallBackDate());
				}

				if (mTVLastVisitBa != null) {
					mTVLastVisitBa.setText(callBackInfo.getStaffName());
				}
			}
		}
	}
	
	/**
	 * Picks the visit type with checks run in order, each later match overriding an earlier one.
	 * No records and no callback time give No_Callback_No_Visit_Record. Any records give
	 * After_Visit. A callback time that is non-empty and not "1900-01-01 00:00:00" gives
	 * After_Callback_Visit, which wins even when records exist.
	 */
	private void updateConsumerDetail(){
		if (mConsumerDetail != null) {
			// 待访客
			if (((mConsumerDetail.getCallBack() == null) || (mConsumerDetail
					.getCallBack() != null && mConsumerDetail.getCallBack()
					.size() == 0))
					&& (mConsumerDetail.getSetCallBackTime() == null
							|| (mConsumerDetail.getSetCallBackTime() != null && mConsumerDetail
									.getSetCallBackTime().compareTo("") == 0) || (mConsumerDetail
							.getSetCallBackTime() != null && mConsumerDetail
							.getSetCallBackTime().equals(
									"1900-01-01 00:00:00")))) {
				// 无待访客，无回访
				mVisitType = VisitType.No_Callback_No_Visit_Record;
			}

			if ((mConsumerDetail.getCallBack() != null && mConsumerDetail
					.getCallBack().size() > 0)) {
				// 已回访
				mVisitType = VisitType.After_Visit;
			}

			if ((mConsumerDetail.getSetCallBackTime() != null && mConsumerDetail
					.getSetCallBackTime().compareTo("") != 0)
					&& (!mConsumerDetail.getSetCallBackTime().equals(
							"1900-01-01 00:00:00"))) {
				// 待回访
				mVisitType = VisitType.After_Callback_Visit;
			}

			// Draws first and then fixes the list height. displayConsumerDetail creates mAdapter
			// for the first non-empty purchase list, and setListViewItemHeight does nothing while
			// the adapter is null.
			displayConsumerDetail(mConsumerDetail, mVisitType);
			// 重新设置ListView的高度
			setListViewItemHeight(mListView, mAdapter);

			if (mApplication != null) {
				mApplication.setConsumersDetail(mConsumerDetail);
			}
		}

		if (myHandler != null) {
			// The scroll is posted to the handler rather than run directly, so it runs only after
			// the current message has finished.
			myHandler.post(mScrollViewRunnable);
		}
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void displayConsumerDetail(FindConsumersDetailRes consumerDetail,
			VisitType visitType) {
		try {
			// --------------- 回访 --------------------
			displayCallbackVisit(consumerDetail, visitType);

			if (consumerDetail != null) {
				// --------------- 用户名 --------------------
				String strUserName = consumerDetail.getName();
				if (strUserName != null && !strUserName.equals("")) {
					mTVUsername.setVisibility(View.VISIBLE);
					mETUsername.setText(strUserName);
					mTVUsername.setText(strUserName);
				} else {
					mTVUsername.setVisibility(View.GONE);
					mETUsername.setVisibility(View.GONE);
				}

				// --------------- 性别 --------------------
				if (mIVSex != null) {
					int sex = consumerDetail.getSex();
					// Code 5 selects the second radio button and the female avatar, and code 10
					// selects the first button and the male avatar. Any other code changes
					// neither.
					if (5 == sex) { // 女
						mSexyState = SexyState.Female;
						RadioButton itemButton = (RadioButton) mRGSexy
								.getChildAt(1);

						if (itemButton != null) {
							itemButton.toggle();
						}

						mIVSex.setBackgroundResource(R.drawable.icon_female);
					} else if (10 == sex) { // 男
						mSexyState = SexyState.Male;
						RadioButton itemButton = (RadioButton) mRGSexy
								.getChildAt(0);

						if (itemButton != null) {
							itemButton.toggle();
						}

						mIVSex.setBackgroundResource(R.drawable.icon_male);
					}
				}

				// --------------- 会员标识 --------------------
				if (mTVUserLevelIcon != null) {
					// Compares the first character of the category name with the dictionary
					// initials for type IDs "1" to "4" in turn. A name matching none of them, or
					// an unset map, gets the normal-member icon or no change at all.
					String strUserLevel = consumerDetail.getCategoryName();
					if ((strUserLevel != null) && (strUserLevel.length() > 0)) {
						strUserLevel = strUserLevel.substring(0, 1);

						if (mConsumerTypeMap != null) {
							mTVUserLevelIcon.setText(strUserLevel);

							if (strUserLevel.equals(mConsumerTypeMap
									.get("1"))) {
								mTVUserLevelIcon
										.setBackgroundResource(R.drawable.icon_senior_member);// 高级会员
							} else if (strUserLevel.equals(mConsumerTypeMap
									.get("2"))) {
								mTVUserLevelIcon
										.setBackgroundResource(R.drawable.icon_vip);// VIP
							} else if (strUserLevel.equals(mConsumerTypeMap
									.get("3"))) {
								mTVUserLevelIcon
										.setBackgroundResource(R.drawable.icon_copper_member);// 铜牌会员
							} else if (strUserLevel.equals(mConsumerTypeMap
									.get("4"))) {
								mTVUserLevelIcon
										.setBackgroundResource(R.drawable.icon_normal_member);// 普通会员
							} else {
								mTVUserLevelIcon
										.setBackgroundResource(R.drawable.icon_normal_member);// 普通会员
							}
						}
					}
				}

				// --------------- 会员等级 --------------------
				if (mTVUserLevel != null) {
					// Builds the level text from the category name, the member text, and the score
					// truncated to an int in brackets with the cent text. For example, a score of
					// "1234.8" shows 1234. An unparsable score shows 0.
					String strUserLevel = consumerDetail.getCategoryName();
					String strUserScore = consumerDetail.getScore();

					int userScore = 0;
					if (strUserScore != null) {
						try {
							double dUserScore = Double
									.parseDouble(strUserScore);
							userScore = (int) dUserScore;
						} catch (Exception ex) {

						}
					}

					String strLevel2Score = "";
					if (strUserLevel != null) {
						strLevel2Score += strUserLevel;

						if (strUserScore != null) {
							strLevel2Score += getString(R.string.member);
							strLevel2Score += "(";
							strLevel2Score += userScore;
							strLevel2Score += getString(R.string.cent);
							strLevel2Score += ")";
						}

						mTVUserLevel.setText(strLevel2Score);
					}
				}

				// --------------- 卡号 --------------------
				if (mTVCartNumber != null) {
					String strCartNumber = consumerDetail.getCardCode();
					if ((strCartNumber != null) && (strCartNumber.length() > 0)) {
						mTVCartNumber.setText(strCartNumber);
					}
				}

				// --------------- 肤质 --------------------
				if (mTVUserSkin != null) {
					String strUserSkin = consumerDetail.getSkinTypes();
					if ((strUserSkin != null) && (strUserSkin.length() > 0)) {
						mTVUserSkin.setText(strUserSkin);
					}
				}

				// A non-empty mobile fills the EditText; otherwise the whole telephone row is
				// hidden.
				if (mETUserTelphone != null) {
					String strUserMobile = consumerDetail.getMobile();
					if (strUserMobile != null
							&& (strUserMobile == null || strUserMobile
									.compareTo("") != 0)) {
						mETUserTelphone.setText(strUserMobile);
					} else {
						mLLTelephone.setVisibility(View.GONE);
					}
				}

				if (mTVUserTelphone != null) {
					String strUserMobile = consumerDetail.getMobile();
					if (strUserMobile != null) {
						mTVUserTelphone.setText(strUserMobile);
					}
				}

				String strUserWX = consumerDetail.getWX();
				if (strUserWX != null && !strUserWX.equals("")) {
					mRLWX.setVisibility(View.VISIBLE);
					mETUserWX.setText(strUserWX);
					mTVUserWX.setText(strUserWX);
				} else {
					mRLWX.setVisibility(View.GONE);
				}

				String strUserQQ = consumerDetail.getQQ();

				if (strUserQQ != null && !strUserQQ.equals("")) {
					mRLQQ.setVisibility(View.VISIBLE);
					mETUserQQ.setText(strUserQQ);
					mTVUserQQ.setText(strUserQQ);
				} else {
					mRLQQ.setVisibility(View.GONE);
				}

				if (mTVUserBirthday != null) {
					String strUserBirthday = consumerDetail.getBirthday();
					// "1900-01-01" is treated as an unset birthday and is not shown.
					if (strUserBirthday != null
							&& !"1900-01-01".equals(strUserBirthday)) {
						mTVUserBirthday.setText(strUserBirthday);
					}
				}

				if (mTVRecommendProduct != null) {
					String strRecommendProduct = consumerDetail
							.getRecommendProductType();

					if (strRecommendProduct != null) {
						if (strRecommendProduct.compareTo("") != 0) {
							mTVRecommendProduct.setText(strRecommendProduct);
						} else {
							mTVRecommendProduct.setText("-");
						}
					} else {
						mTVRecommendProduct.setText("-");
					}
				}

				if (mTVLastBuyTime != null && mTVLastBuyInterval != null) {
				    // The orders are also kept in mFindLast5OrdersInfoList for the consumption,
				    // frequency and average-amount sections below. The first order in the list is
				    // treated as the latest.
				    mFindLast5OrdersInfoList = consumerDetail.getOrders();
					String strLastBuyTime = null;
					if (mFindLast5OrdersInfoList != null
							&& mFindLast5OrdersInfoList.size() > 0) {
						strLastBuyTime = mFindLast5OrdersInfoList.get(0)
								.getOrderDate();
					}

					if (strLastBuyTime != null && strLastBuyTime.length() > 0) {
						// Shows the date part, then the whole days from that date to today as
						// computed by CommonUtils.getTwoDay. Under 30 days shows today or N days
						// ago. Otherwise the months are day / 30, rounded to one decimal and then
						// to the nearest whole number. For example, 45 days gives 1.5, then "1.5",
						// then 2 months.
						mTVLastBuyTime.setText(strLastBuyTime.substring(0, 10));
						String pattern = "yyyy-MM-dd";
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								pattern);
						Date d = dateFormat.parse(strLastBuyTime);
						Calendar cal = Calendar.getInstance();
						cal.setTime(d);

						String last_date = dateFormat.format(d);

						String cur_date = dateFormat.format(Calendar
								.getInstance().getTime());

						int day = (int) CommonUtils.getTwoDay(last_date,
								cur_date);
						if (day < 30) {
							if (day==0) {
								mTVLastBuyInterval.setText(getResources().getString(R.string.kuohao_today));
							} else {
								mTVLastBuyInterval.setText(getResources().getString(R.string.kuohao_left) +String.valueOf(day)+getResources().getString(R.string.kuohao_day_before));
							}
						} else {
							String b = format(day / 30.0F);
							float fmonth = Math.round(Float.valueOf(b));
							int c=(int) fmonth;
							mTVLastBuyInterval.setText(getResources().getString(R.string.kuohao_left) + String.valueOf(c)+getResources().getString(R.string.kuohao_moon_before));
						}
						// The purchase row and its arrow are usable only when a latest order date
						// exists.
						mRLShoppDetail.setClickable(true);
						mArrow.setVisibility(View.VISIBLE);
						mRLShoppDetail.setVisibility(View.VISIBLE);
					} else {
						mTVLastBuyTime.setText(getString(R.string.nobuyrecord));
						mRLShoppDetail.setClickable(false);
						mArrow.setVisibility(View.INVISIBLE);
						mRLShoppDetail.setVisibility(View.GONE);
					}
				}

				if (mTVConsumerValue != null) {
					if (null != mFindLast5OrdersInfoList
							&& mFindLast5OrdersInfoList.size() > 0) {
						// The consumption value is the first order's total rounded to an int; for
						// example, 199.6 shows 200.
						int iConsumtionValue = (int) Math
								.round(mFindLast5OrdersInfoList.get(0)
										.getTotalPrice());

						if (iConsumtionValue == 0) {
							mTVConsumerValue.setText(String
									.valueOf(iConsumtionValue));
						} else {
							String strConsumtionValue = Integer
									.toString(iConsumtionValue);
							if (strConsumtionValue != null) {
								mTVConsumerValue.setText(strConsumtionValue);
							}
						}
					} else {
						mTVConsumerValue.setText(getString(R.string.nobuyrecord));
					}
				}

				if (mTVNoAnswer != null) {
					int noanswer = consumerDetail.getNoAnswer();

					// A value of 1 shows the missed icon, 2 shows the revisit icon, and any other
					// value hides the mark.
					if (1 == noanswer) {
						mTVNoAnswer.setVisibility(View.VISIBLE);
						mTVNoAnswer.setBackgroundResource(R.drawable.icon_missed);
					} else if (2 == noanswer) {
						mTVNoAnswer.setVisibility(View.VISIBLE);
						mTVNoAnswer.setBackgroundResource(R.drawable.icon_revisit);
					} else {
						mTVNoAnswer.setVisibility(View.GONE);
					}
				}

				if (mListView != null) {
					mSourceDateList = getLastPurchaseProducts(consumerDetail);

					if (mSourceDateList == null
							|| (mSourceDateList != null && mSourceDateList
									.size() == 0)) {
						if (mListView != null) {
							mListView.setVisibility(View.GONE);
						}
						if (mViLineInShoppDetail != null) {
							mViLineInShoppDetail.setVisibility(View.GONE);
						}
					} else {
						if (mListView != null) {
							mListView.setVisibility(View.VISIBLE);
						}
						if (mViLineInShoppDetail != null) {
							mViLineInShoppDetail.setVisibility(View.VISIBLE);
						}
						// The adapter is created only once. Later redraws keep the list it was
						// given the first time.
						if (mAdapter == null) {
							mAdapter = new PurchaseProductsAdapter(this,
									mSourceDateList);
							mListView.setAdapter(mAdapter);
						}
					}
				}

				if (mSkinTestTime != null) {
					String skinTestTime = consumerDetail.getLastCheckSkin();
					if (skinTestTime != null && !skinTestTime.equals("")) {
						mSkinTestTime.setText(skinTestTime);
						mRLCheckResult.setVisibility(View.VISIBLE);
					} else {
						mSkinTestTime.setText(getString(R.string.no_check_result));
						mRLCheckResult.setVisibility(View.GONE);
					}
				}

				// Counts the orders dated within the last two years to work out the visit
				// frequency.
				List<FindLast5OrdersInfo> twoYearList = new ArrayList<FindLast5OrdersInfo>();
				if (mFindLast5OrdersInfoList != null) {
					// 明天的日期
					Date date = new Date(System.currentTimeMillis()
							+ 86400000L);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String cur_date = dateFormat.format(date);

					Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
					ca.add(Calendar.YEAR,-2);			//年份减2年
					String two_date = String.valueOf(ca.get(Calendar.YEAR))+"-"+String.valueOf(ca.get(Calendar.MONTH)+1)+"-"+String.valueOf(ca.get(Calendar.DATE));//输出2年前的日期

					Date parseDate1 = dateFormat.parse(two_date);

					Date parseDate2 = dateFormat.parse(cur_date);

					for (FindLast5OrdersInfo orderInfo : mFindLast5OrdersInfoList) {
						try {
							Date parseDate3 = dateFormat.parse(orderInfo
									.getOrderDate());

							if (parseDate3.before(parseDate2)
									&& parseDate3.after(parseDate1)) {
								twoYearList.add(orderInfo);
							}
						} catch (ParseException e) {

						}
					}
					// The frequency is the number of days from the oldest kept order (the last in
					// the list) to tomorrow, divided by the number of kept orders and rounded. For
					// example, 4 orders with the oldest 120 days back give 30, shown as 1 month. A
					// result of 0 is shown as 1 day, and 360 days or more (day / 30 ≥ 12) shows
					// the yearly text.
					if (twoYearList != null && twoYearList.size() > 0) {
						Date parseDate3 = dateFormat.parse(twoYearList
								.get(twoYearList.size() - 1).getOrderDate());
						String last_date = dateFormat.format(parseDate3);
						int day = (int) CommonUtils
								.getTwoDay(last_date, cur_date);
						float fday = Math.round(Float.valueOf(format((float) day
								/ twoYearList.size())));
						day = (int) fday;

						if (day < 30) {
							if (day == 0) {
								day++;
							}
							mToshopfrequency.setText(String.valueOf(day)
									+ mContext
											.getString(R.string.day_a_time));

						} else if (day / 30 >= 12) {

							mToshopfrequency.setText(mContext
									.getString(R.string.year_a_time));

						} else {
							String b = format(day / 30.0F);
							float fmonth = Math.round(Float.valueOf(b));
							int c=(int) fmonth;
							mToshopfrequency.setText(String.valueOf(c)+ mContext.getString(R.string.month_a_time));
						

						}

					} else {
						mToshopfrequency.setText("-");
					}

				}
                    // The average amount is the mean order total, rounded. For example, totals of
                    // 100, 250 and 75 give 425 / 3 ≈ 141.67, shown as 142.
                    float account=0f;
					if (mFindLast5OrdersInfoList != null && mFindLast5OrdersInfoList.size()>0) {
						for (FindLast5OrdersInfo info : mFindLast5OrdersInfoList) {
							account+=info.getTotalPrice();
						}
						float per_account = Math.round(account/ mFindLast5OrdersInfoList.size());
						int per_acc=(int) per_account;
						mPerCustomerTransaction.setText(String.valueOf(per_acc));

					} else {
						mPerCustomerTransaction.setText("-");
					}
				
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Formats to one decimal place with DecimalFormat "0.0"; for example, 1.46 gives "1.5".
	 * Callers parse the result back with Float.valueOf before rounding.
	 */
	private String format(float num) {
		NumberFormat formatter = new DecimalFormat("0.0");
		String s = formatter.format(num);
		return s;
	}

	/**
	 * Returns the names of up to five products from the first order. It returns null when there
	 * are none, and also on any exception, such as an empty order list failing at get(0).
	 */
	private List<PurchasesItemModel> getLastPurchaseProducts(FindConsumersDetailRes consumerDetail){
		List<PurchasesItemModel> sourceDateList = null;

		try {
			if (consumerDetail == null) {
				return null;
			}

			int i = 0;
			PurchasesItemModel model;
			List<FindLast5OrdersInfo> last5PurProductsList = consumerDetail
					.getOrders();

			if (last5PurProductsList != null) {
				FindLast5OrdersInfo last5PurProducts = last5PurProductsList
						.get(0);

				if (last5PurProducts != null) {
					List<OrderDetailInfo> orderDetailList = last5PurProducts
							.getRecords();
					if (orderDetailList != null && orderDetailList.size() > 0) {
						if (i == 0) {
							sourceDateList = new ArrayList<PurchasesItemModel>();
						}

						for (int i1 = 0; i1 < orderDetailList.size(); i1++) {
							// 最多显示5个商品
							if (5 == i1) {
								break;
							}

							OrderDetailInfo orderDetailInfo = orderDetailList
									.get(i1);
							if (orderDetailInfo != null) {
								model = new PurchasesItemModel();
								model.setName(orderDetailInfo
										.getProductName());
								sourceDateList.add(model);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			sourceDateList = null;
		}

		return sourceDateList;
	}

	private void setListViewItemHeight(ListView listView,
			PurchaseProductsAdapter adapter) {
		if ((listView == null) || (adapter == null)) {
			return;
		}

		try {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		} catch (Exception ex) {

		}
	}

	/**
	 * Matches exactly 11 digits beginning with 13 and any digit, 15 and any digit except 4, or 18
	 * followed by 0 or 5–9, followed by eight more digits.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Creates the popup only on first use, so its buttons and listeners are built once per
	 * activity.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			return;
		} else {
			initPopuptWindow();
		}
	}

	@SuppressLint("InflateParams")
	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_visit, null);
		// 未接电话
		Button no_answer = (Button) popupWindow.findViewById(R.id.no_answer);
		no_answer.setOnClickListener(this);

		// 待回访
		Button need_next_visit = (Button) popupWindow
				.findViewById(R.id.need_next_visit);
		need_next_visit.setOnClickListener(this);

		// 去回访
		Button complete_visit = (Button) popupWindow
				.findViewById(R.id.complete_visit);
		complete_visit.setOnClickListener(this);

		// 取消
		Button cancel = (Button) popupWindow.findViewById(R.id.cancel_visit);
		cancel.setOnClickListener(this);

		// 获取屏幕宽度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// 创建弹出对话框
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
	}

	public void startProgressDialog() {
		// Relies on the base class's loading view. stopProgressDialog hides it again after the tag
		// reply or a network error.
		initLoading(true);
		showLoading();
	}

	public void stopProgressDialog() {
		hideLoading();
	}

	@SuppressLint("NewApi")
	private String getInfoFromPreferences(String tag) {
		String value = "";
		if (!tag.isEmpty()) {
			value = mLoginInfo.getString(tag, "");
		}
		return value;
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {
		if (!tag.isEmpty()) {
			mApplication.mEditor_Login.putString(tag, info);
			mApplication.mEditor_Login.commit();
		}
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Always returns true.
		return true;
	}

	@Override
	public void onBackPressed() {
		if(mSlideUpMenu!=null&&mSlideUpMenu.isShown())
			mSlideUpMenu.hide();
		else
			super.onBackPressed();
	}
}
