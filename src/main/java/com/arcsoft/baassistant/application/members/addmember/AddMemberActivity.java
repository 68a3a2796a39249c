/*
 * Runs a form screen that registers a new member. initView binds the widgets. initData fills in a
 * default skin type from the cached dictionary and wires the sex radio group and the two "same as
 * phone" checkboxes. Tapping the skin or category rows opens selection screens whose picks come
 * back through onActivityResult, and the birthday row opens a date picker. The title's right
 * button validates the input into the member fields and calls requestRegisterMember with this
 * activity as listener. onRequest passes the reply to myHandler, which returns the new member id
 * and closes the screen, or shows an error dialog.
 */
package com.arcsoft.baassistant.application.members.addmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.select.MemberCategorySelectActivity;
import com.arcsoft.baassistant.application.members.select.MemberSkinSelectActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.ErrorEnum;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerTypeInfo;
import com.engine.data.SkinTypeInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.NewConsumerRes;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMemberActivity extends BaseActivity implements OnRequestListener {
	public enum SexyState {
		Male, Female
	}

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult, so the two
	 * values must differ.
	 */
	private final static int Result_CODE_SKIN_SELECT = 2001;
	private final static int Result_CODE_CATEGORY_SELECT = 2002;

	private String mName;
	private String mMobile;

	private String mBirthday;
	private String mCardCode;
	/**
	 * Parsed from the selected consumer type's ID at save time; if parsing fails it keeps its
	 * earlier value, 0 at first.
	 */
	private int mCartCategory;

	private String mWX;
	private String mQQ;
	/**
	 * Starts as the ID of the dictionary's first skin type (see initData) and is replaced by the
	 * picked type's ID when the form is saved.
	 */
	private int mSkinTypes;
	/**
	 * Numeric sex code sent with the request: 10 when Male is chosen, 5 otherwise.
	 */
	private int mSex;
	private String mEmail;

	private View mBtnFinished;
	private ClearEditText mETMemberName;
	private ClearEditText mETMemberTel;
	private ClearEditText mETMemberNumber;
	private ClearEditText mETMemberQQ;
	private ClearEditText mETMemberWX;
	private LinearLayout mRLMemberNumber;
	private LinearLayout mWxlayout;

	private RadioGroup mRGSexy;
	private LinearLayout mLLMemberBirthday;
	private LinearLayout mLLSkin;
	private LinearLayout mRLMemberCategory;
	private TextView mTVMemberBirthday;
	private TextView mTVMemberSkin;
	private TextView mTVMemberType;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Birthday text as year-month-day with a 1-based month and no zero padding, so year Y, picker
	 * month 2, day 7 gives "Y-3-7".
	 */
	private String mDate = null;

	private AssistantApplication mApplication;
	private FindDictionaryRes mFindDictionaryRes;
	private SkinTypeInfo mSelectedSkinTypeInfo;
	private ConsumerTypeInfo mSelectedConsumerTypeInfo;
	/**
	 * Holds the last accepted birthday so the picker reopens on it; until one is accepted it holds
	 * the time the activity was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Female is the default, and the radio listener only fires on a change, so an untouched radio
	 * group submits Female.
	 */
	private SexyState mSexyState = SexyState.Female;
	private CheckBox mUseTel, mWxTel;

	/**
	 * A Handler built with no looper argument uses the looper of the thread that creates the
	 * activity, so onRequest's replies are handled through that thread's queue.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Re-enables the finish button that onTitleRightBtnClick disabled, whatever the
				// result, so a failed registration can be sent again.
				mBtnFinished.setClickable(true);
				switch (msg.what) {
				case 404:
					// arg1 holds the request result: 200 takes the success path, and any other
					// code is turned into a message by ErrorEnum.getMsgByCode and shown in a
					// dialog.
					if (msg.arg1 == 200) {
						NewConsumerRes newConsumer = (NewConsumerRes) msg.obj;
						// The member id is passed back as a String under
						// "MemberID_In_MembersFragment", so the caller must read it as a String
						// extra.
						String transmitValue = Integer
								.toString(newConsumer.getMemberID());
						Intent intent = new Intent();
						intent.putExtra("MemberID_In_MembersFragment",
								transmitValue);
						AddMemberActivity.this.setResult(Activity.RESULT_OK,
								intent);
						AddMemberActivity.this.finish();

						T.makeText(getString(R.string.register_new_member_sucess),
								R.drawable.icon_chenggong).show();
					} else {
						try {
							DialogFactory
									.getOKDialog(AddMemberActivity.this, ErrorEnum.getMsgByCode(msg.arg1))
									.show();
						} catch (Exception e) {
							if (e != null)
								Log.d("dialogerr", String.valueOf(e.getMessage()));
						}
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_new_member;
	}

	@Override
	protected void initView() {
		mBtnFinished = findViewById(R.id.btn_top_right);
		mETMemberName = (ClearEditText) findViewById(R.id.et_member_name_in_new_member);
		mETMemberTel = (ClearEditText) findViewById(R.id.et_member_tel_in_new_member);
		mTVMemberBirthday = (TextView) findViewById(R.id.tv_member_birthday_in_new_member);
		mETMemberNumber = (ClearEditText) findViewById(R.id.et_member_number_in_new_member);
		mETMemberWX = (ClearEditText) findViewById(R.id.et_wx_in_new_member);
		mETMemberQQ = (ClearEditText) findViewById(R.id.et_qq_in_new_member);

		mTVMemberSkin = (TextView) findViewById(R.id.tv_member_skin_in_new_member);
		mLLSkin = (LinearLayout) findViewById(R.id.ll_skin_in_new_member);
		mRLMemberCategory = (LinearLayout) findViewById(R.id.rl_member_type_in_new_member);
		mRLMemberNumber = (LinearLayout) findViewById(R.id.rl_member_number_in_new_member);
		mWxlayout = (LinearLayout) findViewById(R.id.rl_wx_in_new_member);
		mTVMemberType = (TextView) findViewById(R.id.tv_member_type_in_new_member);
		mLLMemberBirthday = (LinearLayout) findViewById(R.id.ll_member_birthday_in_new_member);
		mRGSexy = (RadioGroup) findViewById(R.id.sexy_radioGroup);
		mUseTel = (CheckBox) findViewById(R.id.cb_cardnumber_in_new_member);
		mWxTel = (CheckBox) findViewById(R.id.wx_same_as_phone);

	}

	@Override
	protected void initData() {
		// Asks for the soft keyboard on the name field 200 ms after initData runs rather than
		// straight away.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mETMemberName
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETMemberName, 0);
			}
		}, 200);

		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		mFindDictionaryRes = mSNSAssistantContext.getDictionary();

		// With no cached dictionary, the skin label keeps its layout text and mSkinTypes stays 0.
		if (mFindDictionaryRes != null) {
			// Default to the first skin type
			List<SkinTypeInfo> skinTypeInfoList = mFindDictionaryRes
					.getSkinType();
			String skinTypeName;
			if (skinTypeInfoList != null && skinTypeInfoList.size() > 0) {
				skinTypeName = skinTypeInfoList.get(0).getName();
				if (mTVMemberSkin != null) {
					mTVMemberSkin.setText(skinTypeName);
				}
				// If the first skin type's ID is not numeric, the label shows its name while
				// mSkinTypes stays 0.
				try {
					mSkinTypes = Integer.parseInt(skinTypeInfoList.get(0)
							.getID());
				} catch (Exception e1) {

				}
			}
		}
		// Only the radioMale id maps to Male; any other id, including -1 when the group is
		// cleared, maps to Female.
		mRGSexy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioMale) {
					mSexyState = SexyState.Male;
				} else {
					mSexyState = SexyState.Female;
				}
			}
		});

		// Checked means the card number is the phone number: the card row is hidden and
		// saveRegisterMemberProperties reads the phone field instead. Unchecking shows the row
		// again and clears any old text in it.
		mUseTel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mRLMemberNumber.setVisibility(View.GONE);
				} else {
					mRLMemberNumber.setVisibility(View.VISIBLE);
					if (!mETMemberNumber.getText().toString().equals("")) {
						mETMemberNumber.setText("");
					}
				}

			}
		});

		// Same scheme for the WX field: checked hides its row and the phone text is sent as mWX,
		// while unchecking shows the row again and empties it.
		mWxTel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mWxlayout.setVisibility(View.GONE);
				} else {
					mWxlayout.setVisibility(View.VISIBLE);
					if (!mETMemberWX.getText().toString().equals("")) {
						mETMemberWX.setText("");
					}
				}

			}
		});

	}

	@Override
	protected void initListener() {
		// Each row gets a click listener only if the layout holds it; onClick tells the rows apart
		// by view id.
		if (mLLSkin != null) {
			mLLSkin.setOnClickListener(this);
		}
		if (mRLMemberCategory != null) {
			mRLMemberCategory.setOnClickListener(this);
		}
		if (mLLMemberBirthday != null) {
			mLLMemberBirthday.setOnClickListener(this);
		}
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		// Disabled at once to block a second submission; the handler or a failed validation makes
		// it clickable again.
		v.setClickable(false);
		finishNewMemberHandler();
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		try {
			switch (view.getId()) {
			case R.id.ll_skin_in_new_member: {
				final Intent myIntent = new Intent(mContext,
						MemberSkinSelectActivity.class);
				if (myIntent != null) {
					startActivityForResult(myIntent, Result_CODE_SKIN_SELECT);
				}
			}
				break;

			case R.id.rl_member_type_in_new_member: {
				final Intent myIntent = new Intent(mContext,
						MemberCategorySelectActivity.class);
				if (myIntent != null) {
					startActivityForResult(myIntent, Result_CODE_CATEGORY_SELECT);
				}
			}
				break;
			case R.id.ll_member_birthday_in_new_member:
				try {
					AYDatePick datePickerDialog = new AYDatePick(this)
							.setOnSetListener(new AYDatePick.OnDateSetListener() {
								@Override
								public void onDateSet(String fomateddate,
										int year, int monthOfYear,
										int dayOfMonth) {
									// Accepts only dates up to and including today. monthOfYear is
									// 0-based, as Calendar.MONTH is, so 1 is added for the text
									// only.
									if (isLessThanToday(year,
											monthOfYear,
											dayOfMonth)) {
										mDate = String.valueOf(year) + "-"
												+ String.valueOf(monthOfYear + 1)
												+ "-" + String.valueOf(dayOfMonth);
										mTVMemberBirthday.setText(mDate);
										// The calendar moves only when a date is accepted, so
										// after a rejected date the picker reopens on the previous
										// one.
										calendar.set(Calendar.YEAR, year);
										calendar.set(Calendar.MONTH, monthOfYear);
										calendar.set(Calendar.DAY_OF_MONTH,
												dayOfMonth);
									} else {
										T.makeText(getString(R.string.invalid_member_birthday),
												R.drawable.icon_shibai).show();
									}

								}

							});
					datePickerDialog.setDate(calendar).create().show();

				} catch (Exception e) {
					if (e != null)
						Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Compares year, then month, then day against the current date, and today itself counts as
	 * valid. In the current year, with today at month 5 day 10 (0-based month): month 4 gives
	 * true, month 5 day 10 gives true, month 5 day 11 gives false, and any later year gives false.
	 */
	private boolean isLessThanToday(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendarNow = Calendar.getInstance();
		int yearNow = calendarNow.get(Calendar.YEAR);
		int monthOfYearNow = calendarNow.get(Calendar.MONTH);
		int dayOfMonthNow = calendarNow.get(Calendar.DAY_OF_MONTH);

		return year <= yearNow
				&& (year != yearNow || monthOfYear <= monthOfYearNow
						&& (monthOfYear != monthOfYearNow || dayOfMonth <= dayOfMonthNow));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; a reply with no data leaves the previous pick and label
		// as they were.
		if (requestCode == Result_CODE_SKIN_SELECT) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				mSelectedSkinTypeInfo = null;
				mSelectedSkinTypeInfo = (SkinTypeInfo) bundle
						.getSerializable("selectedSkinTypeInfo");
				// If the extra is missing, the pick becomes null while the label keeps its old
				// text, and the skin default from initData is then sent.
				if ((mSelectedSkinTypeInfo != null)
						&& (mTVMemberSkin != null)) {
					mTVMemberSkin.setText(mSelectedSkinTypeInfo
							.getName());
				}
			}

		} else if (requestCode == Result_CODE_CATEGORY_SELECT) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				mSelectedConsumerTypeInfo = null;
				mSelectedConsumerTypeInfo = (ConsumerTypeInfo) bundle
						.getSerializable("selectedConsumerTypeInfo");
				// A null pick here makes saveRegisterMemberProperties stop with the "input cart
				// type" dialog.
				if ((mSelectedConsumerTypeInfo != null)
						&& (mTVMemberType != null)) {
					mTVMemberType.setText(mSelectedConsumerTypeInfo.getName());
				}
			}

		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// checkExpired sees every response before the switch, whatever its request code.
		checkExpired(obj);

		// Only request code 404 is passed to the handler, with the result in arg1 and the response
		// object in obj; other codes are ignored here.
		switch (requestCode) {

		case 404:
			try {
				if (myHandler != null) {
					Message newMessage = new Message();
					newMessage.arg1 = result;
					newMessage.what = requestCode;
					newMessage.obj = obj;
					myHandler.sendMessage(newMessage);
				}
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * When validation passes, the button stays disabled until myHandler handles the server reply;
	 * when it fails, the button is re-enabled here.
	 */
	private void finishNewMemberHandler() {
		try {
			if (saveRegisterMemberProperties()) {
				mSNSAssistantContext.requestRegisterMember(this, mCardCode,
						mCartCategory, mEmail, mMobile, mName, mSex,
						mBirthday, mSkinTypes, mWX, mQQ);
			} else if(mBtnFinished!=null){
				mBtnFinished.setClickable(true);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Uses find, so one matching character anywhere in the string is enough to reject it.
	 */
	private boolean isContainExChar(String str) {  
	        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";  
	  
	        Pattern pattern = Pattern.compile(limitEx);  
	        Matcher m = pattern.matcher(str);  
	  
	  
	        return m.find();  
	}  
	
	 /**
	  * Looks only for the ASCII space; tabs and other whitespace pass. Names are trimmed first, so
	  * only inner spaces are caught.
	  */
	 private boolean isContainBankChar(String str) {
         
	        int tempSpace= str.indexOf(" ");
	        
	        if(tempSpace!=-1)
	        {
	        	return true;
	        }
	        else
	        {
	        	return false;
	        }
	 }

	 /**
	  * Copies widget values into the fields and checks them in this order: name, mobile, birthday,
	  * category, card number. The first check that fails shows a dialog and returns false. Fields
	  * read before that point keep their new values.
	  */
	 private boolean saveRegisterMemberProperties() {
		if (mWxTel.isChecked() && (mETMemberTel != null)) {
			mWX = mETMemberTel.getText().toString();
		} else if (mETMemberWX != null) {
			mWX = mETMemberWX.getText().toString();
		}
		if (mETMemberQQ != null) {
			mQQ = mETMemberQQ.getText().toString();
		}
		if (mETMemberName != null) {
			mName = mETMemberName.getText().toString();
			// Trimmed before the checks, so leading and trailing spaces are dropped silently while
			// inner spaces are rejected by isContainBankChar.
			mName = mName.trim();
			try{
				if (mName.equals("")) {
					DialogFactory.getOKDialog(this,
							R.string.please_input_member_name).show();
					return false;
				}
			  if(isContainExChar(mName)){
				 DialogFactory.getOKDialog(this,
							R.string.forbid_input_exchar).show();
					return false;
			 }
			  if(isContainBankChar(mName)){
					 DialogFactory.getOKDialog(this,
								R.string.contain_blank_char).show();
						return false;
				 }
	
			}catch (Exception e) {
				if (e != null){
					Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
		}
		if (SexyState.Male == mSexyState) {
			mSex = 10;
		} else {
			mSex = 5;
		}

		if (mETMemberTel != null) {
			mMobile = mETMemberTel.getText().toString();
			if ((mMobile == null) || mMobile.equals("")) {
				try {
					DialogFactory.getOKDialog(this,
							R.string.please_input_member_mobile).show();
					return false;
				} catch (Exception e) {
					if (e != null)
						Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
			// Only the length is checked: 10 characters are rejected, while 11 or more pass
			// whatever they contain.
			if (mMobile.length()<11) {
				try {
					DialogFactory.getOKDialog(this,
							R.string.member_mobile_format_error).show();
					ConfirmDialog mTopViewDialog = new ConfirmDialog(
							AddMemberActivity.this);
					return false;
				} catch (Exception e) {
					if (e != null)
						Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			} 
		}
		
		if (mTVMemberBirthday != null) {
			// Read from the label, so it carries the year-month-day text built by the picker
			// listener; an empty label means no date was picked.
			mBirthday = mTVMemberBirthday.getText().toString();
			if (mBirthday.equals("")) {
				try {
					DialogFactory.getOKDialog(this,
							R.string.please_input_member_birthday).show();
					return false;
				} catch (Exception e) {
					if (e != null)
						Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
		}
		
		if (mSelectedConsumerTypeInfo == null) {
			try {
				DialogFactory.getOKDialog(this,
						R.string.please_input_member_cart_type).show();
				ConfirmDialog mTopViewDialog = new ConfirmDialog(
						AddMemberActivity.this);
				return false;
			} catch (Exception e) {
				if (e != null)
					Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		} else {
			try {
				mCartCategory = Integer.parseInt(mSelectedConsumerTypeInfo
						.getID());
			} catch (Exception e) {
			}
		}
		
		if (mETMemberNumber != null) {
			// Mirrors the checkbox listener: when mUseTel is checked, the card code is the phone
			// text, even if the hidden card field has text.
			if (mUseTel.isChecked()) {
				mCardCode = mETMemberTel.getText().toString();
			} else {
				mCardCode = mETMemberNumber.getText().toString();
			}
		
			// An empty card code is reported through a ConfirmDialog with a single OK button
			// instead of DialogFactory.
			if (mCardCode.equals("")) {
				try {
					final ConfirmDialog mTopViewDialog = new ConfirmDialog(
							this);
					mTopViewDialog
							.setMsg(getString(R.string.please_input_member_cart_number))
							.setRightOk(true)
							.setOnRightBtn(R.string.ok, null).show();
					return false;
				} catch (Exception e) {
					if (e != null)
						Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
		}

		// With no skin picked, mSkinTypes keeps the dictionary default set in initData.
		if (mSelectedSkinTypeInfo != null) {
			try {
				mSkinTypes = Integer.parseInt(mSelectedSkinTypeInfo.getID());
			} catch (Exception e) {
			}
		}
		// Email has no input field here and is always sent as an empty string.
		mEmail = "";
		return true;
	}

	/**
	 * Needs the whole string to be 11 digits: 13 and any digit, or 15 and a digit other than 4, or
	 * 18 and 0 or 5-9, then 8 more digits. A value with the "13" prefix and 9 more digits matches,
	 * while one starting "154" does not.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Starts MainActivity with IsFromMode set to true in its extras bundle.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// Adds the slide-out transition to every finish, including the one after a successful
		// registration.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

}
