/*
 * Builds the "mine" screen: it shows the account's name, staff code, store names and avatar, opens
 * the related activities on taps, and keeps three red-dot flags in step with notice and version
 * events. onCreateView registers the fragment as an application update observer and as a
 * NoticeManager listener, fills the views, then starts the version check and reads the
 * public-notice count. onDestroyView removes the two notice listeners. mUpdateReddot and
 * mPubReddot drive the settings dot, and those two plus mComReddot drive the host MainActivity's
 * "more" point. Handlers therefore set a flag first and then call the show or hide helper that
 * reads the flags.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.ClickUtils;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;
import com.engine.data.VersionInfo;
import com.engine.manager.NoticeManager;
import com.engine.res.FindVersionsRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MineFragment extends BaseFragment implements ClickUtils.NoFastClickListener,
		UpdateObserver, NoticeManager.OnNoticeReadListener, NoticeManager.OnNoticeListener {
	/**
	 * Request code for AccountManageActivity, so onActivityResult knows to reload the avatar when
	 * that screen returns.
	 */
	private final static int REQUEST_CODE_ACCOUNT = 1;
	private RoundedImageView mHeadImage;
	private ImageFetcher mImageWorker;
	private TextView mTv_Tag;
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;

	/**
	 * Dot on the settings entry, shown while an update or a new public notice is pending.
	 */
	View mSettingRedDot;
	
	/**
	 * Set once a version check finds versions or getNewVersion fires; nothing in this class sets
	 * it back to false.
	 */
	boolean mUpdateReddot = false;
	/**
	 * True while the context reports new public notices; recomputed on init and on read events.
	 */
	boolean mPubReddot = false; 
	
	
	/**
	 * True while there are new company notices; it feeds only MainActivity's point, not the
	 * settings dot.
	 */
	boolean mComReddot = false;
	
	private View mRootView;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApp = ((AssistantApplication) getActivity().getApplication());
		mApp.addUpdateObserver(this);
		mSNSAssistantContext = mApp.getAssistantContext();
		// Both notice listeners are removed again in onDestroyView, so each view lifetime
		// registers them once.
		NoticeManager.getInstance(getActivity()).addNoticeListener(this);
		NoticeManager.getInstance(getActivity()).addNoticeReadListener(this);
		
		// init view
		View layoutview = inflater.inflate(R.layout.fragment_mine, container,
				false);
		// init parameters
		TextView nameTv = (TextView) layoutview.findViewById(R.id.name);
		nameTv.setText(getString(R.string.name_label)
				+ AssistantApplication.AccountInfo.getName());
		TextView idTv = (TextView) layoutview.findViewById(R.id.id);
		idTv.setText(getString(R.string.staffcode_label)
				+ AssistantApplication.AccountInfo.getStaffCode());
		TextView comTv = (TextView) layoutview
				.findViewById(R.id.company_name);
		comTv.setText(getString(R.string.company_label)
				+ AssistantApplication.AccountInfo.getStoreName());
		TextView stoTv = (TextView) layoutview
				.findViewById(R.id.store_name);
		// The registered store name is shown in parentheses, without a label.
		stoTv.setText("(" + AssistantApplication.AccountInfo.getRegistStoreName() + ")");

		mSettingRedDot = layoutview.findViewById(R.id.more_setting_reddot);

		// init buttons
		ClickUtils.setNoFastClickListener(
				layoutview.findViewById(R.id.my_info), this);
		// Every entry goes through ClickUtils' no-fast-click wrapper, which delivers taps to
		// onNoFastClick.
		ClickUtils.setNoFastClickListener(
				layoutview.findViewById(R.id.company_notification), this);
		ClickUtils.setNoFastClickListener(
				layoutview.findViewById(R.id.feedback), this);
		
		ClickUtils.setNoFastClickListener(
				layoutview.findViewById(R.id.my_orders), this);
		
		
		ClickUtils.setNoFastClickListener(layoutview.findViewById(R.id.get_gooods), this);

		mHeadImage = (RoundedImageView) layoutview.findViewById(R.id.head_img);
		mImageWorker = ImageFetcherFactory.getImageFetcher(getActivity(),
				R.drawable.icon_touxiang, 200);
		// Loaded again from onActivityResult after the account screen returns, so a changed
		// picture URL is picked up.
		mImageWorker.loadImage(AssistantApplication.AccountInfo.getPicUrl(), mHeadImage);
		mTv_Tag = (TextView) layoutview.findViewById(R.id.information_title_tag);
		
		// The version check answers asynchronously, while the public-notice count is read directly
		// from the context.
		initUpdateRedDot();
		initPublicNoticeReddot();

		// Kept so getRootView can return the inflated layout.
		mRootView = layoutview;
		
		return layoutview;
	}

	/**
	 * Sets mPubReddot from the context's public-notice count. A positive count also shows both
	 * dots. A zero count only clears the flag and leaves the views for hideSettingRedDot and
	 * hideMineReddot to update, as onPublicNoticeRead does.
	 */
	private void initPublicNoticeReddot() {
		int notsize = mSNSAssistantContext.getNewPublicNotifications();
		if(notsize > 0){
			mPubReddot = true; 
			setSettingRedDot();
			// The catch swallows the failure when the host activity is missing or is not a
			// MainActivity.
			try {
				((MainActivity) getActivity()).ShowPointMore();
			} catch (Exception e) {
			}
		}else{
			mPubReddot = false;
		}
	}

	private void initUpdateRedDot() {
		// Asks the server for versions; an error callback or a non-200 result leaves mUpdateReddot
		// as it was.
		mSNSAssistantContext.requestVersion(new OnRequestListener() {
			
			@Override
			public void onRequestError(int result) {
			}
			
			@Override
			public void onRequest(int result, int requestCode, int requestId,
					Object obj) {
				if(result == 200){
					FindVersionsRes res = (FindVersionsRes) obj; 
					List<VersionInfo> Versions  = res.getVersions();
					// A non-empty version list counts as an available update and is also stored in
					// the application cache as HasUpdate = "true".
					if(Versions != null && Versions.size() > 0){
						mApp.putString2Cache("HasUpdate", "true");
						mUpdateReddot = true;
						setSettingRedDot();
						try {
							((MainActivity) getActivity()).ShowPointMore();
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}
	
	/**
	 * Only shows the dot; hiding goes through hideSettingRedDot, which checks both flags.
	 */
	private void setSettingRedDot(){
		mSettingRedDot.setVisibility(View.VISIBLE);
	}
	
	private void hideSettingRedDot(){
		// The update and public flags both feed the settings dot, so it is hidden only when
		// neither is set.
		if(mUpdateReddot == false && mPubReddot == false){
			mSettingRedDot.setVisibility(View.GONE);
		}
	}
	/**
	 * The title bar's right button logs an analytics event and opens SettingActivity.
	 */
	@Override
	protected void onTitleRightBtnClick(View v) {
		FlurryAgent.logEvent("Setting_V4.0");
		Intent it = new Intent(getActivity(), SettingActivity.class);
		startActivity(it);
	}

	/**
	 * Dispatches taps by view id; any id not listed does nothing.
	 */
	@Override
	public void onNoFastClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.my_info:
			FlurryAgent.logEvent("PersonalInfo_V4.0");
			it = new Intent(getActivity(), AccountManageActivity.class);
			// Started for a result so onActivityResult can refresh the avatar.
			startActivityForResult(it, REQUEST_CODE_ACCOUNT);
			break;
		case R.id.feedback:
			FlurryAgent.logEvent("Voice_V4.0");
			it = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(it);
			break;
		case R.id.company_notification:
			FlurryAgent.logEvent("ComNotification_V4.0");
			it = new Intent(getActivity(), CompanyNotifiActivity.class);
			startActivity(it);
			break;
		case R.id.my_orders:
			FlurryAgent.logEvent("MyOrder_V4.0");
			it = new Intent(getActivity(), MyOrdersActivity.class);
			startActivity(it);
			break;
		case R.id.get_gooods:
			FlurryAgent.logEvent("Goods_V4.0");
			it = new Intent(getActivity(), GetGoodsActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the avatar reloads however the account screen closed.
		switch (requestCode) {
		case REQUEST_CODE_ACCOUNT:
			mImageWorker.loadImage(AssistantApplication.AccountInfo.getPicUrl(), mHeadImage);
			break;
		}
	}

	// shows the number of new company notices
	private void setTag(int newindex) {
		// Zero makes the badge INVISIBLE, which keeps its layout space; setTag(3) shows "3".
		// showMineRedDot runs either way, so callers set mComReddot before calling.
		if (mTv_Tag != null) {
			if (newindex == 0) {
				mTv_Tag.setVisibility(View.INVISIBLE);
			} else {
				mTv_Tag.setText(Integer.toString(newindex));
				mTv_Tag.setVisibility(View.VISIBLE);
			}
		}

		showMineRedDot();
	}
	
	/**
	 * Shows MainActivity's point when any of the three flags is set and dismisses it otherwise; a
	 * missing or non-MainActivity host is ignored by the catch.
	 */
	private void showMineRedDot(){
		try {
			if(mComReddot || mUpdateReddot || mPubReddot){
				((MainActivity) getActivity()).ShowPointMore();
			}else{
				((MainActivity) getActivity()).DismissPointMore();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 初始化公告列表函数
	 * 
	 */
	public void OnInitNotification(boolean isSuccess) {
		// 集团公告初始化成功
		if (true == isSuccess) {
			// Runs only on a successful init. The company count drives mComReddot and the badge
			// number, while the public count drives only the settings dot.
			int mNew = mSNSAssistantContext.getNewCompanyNotifications();
			
			if(mNew > 0){
				mComReddot = true;
			}else{
				mComReddot = false;
			}
			
			//public
			int newp = mSNSAssistantContext.getNewPublicNotifications();
			// A zero public count clears the flag but leaves the settings dot visible until
			// hideSettingRedDot runs.
			if(newp > 0){
				mPubReddot = true; 
				setSettingRedDot();
			}else{
				mPubReddot = false;
			}
			
			setTag(mNew);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounts from the notification list: entries that are new and whose isPublic is not 1.
		// Three new items with one of them public give a badge of 2. A null list leaves the badge
		// and the dots untouched.
		int mNew = 0;
		List<NotificationDataModel> companys = mSNSAssistantContext
				.getcompanyNotification();
		if (companys != null) {
			for (int i = 0; i < companys.size(); i++) {
				if (companys.get(i).getIsNew() > 0) {
					if(1 != companys.get(i).getIsPublic()){
						mNew++;
					}
				}
			}

			setTag(mNew);
		}
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the two registrations made in onCreateView.
		NoticeManager.getInstance(getActivity()).removeNoticeListener(this);
		NoticeManager.getInstance(getActivity()).removeNoticeReadListener(this);
	}


	@Override
	public void getNewVersion() {
		// Called through UpdateObserver; marks an update as available and shows both dots.
		mUpdateReddot = true;
		setSettingRedDot();
		((MainActivity)getActivity()).ShowPointMore();
	}
	
	/**
	 * Only ever dismisses: with any flag set, MainActivity's point is left as it is.
	 */
	public void hideMineReddot(){
		try {
			if(mComReddot || mUpdateReddot || mPubReddot){
			
			}else{
				((MainActivity) getActivity()).DismissPointMore();
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Fetch callbacks with empty bodies; counts reach this fragment through onGetCompanyNewNotice
	 * and onGetPublicNewNotice.
	 */
	@Override
	public void onFinishGetNotice() {
		
	}

	@Override
	public void onGetNoticeRequest(int result, int requestCode, int requestId, Object obj) {
		
		
	}

	@Override
	public void onGetNoticeError(int result) {
		
		
	}

	@Override
	public void onGetCompanyNewNotice(int count) {
		// The count drives both the flag and the badge, and setTag then shows or dismisses
		// MainActivity's point.
		mComReddot = count > 0;
		setTag(count);
		
	}

	@Override
	public void onGetPublicNewNotice(int count) {
		// Only shows the settings dot; a zero count clears the flag but does not hide the dot.
		mPubReddot = count > 0;
		if(mPubReddot){
			setSettingRedDot();
		}
		
	}

	@Override
	public void onPublicNoticeRead() {
		// Order matters: the flag is recomputed first, then the two hide helpers read it.
		initPublicNoticeReddot();
		hideSettingRedDot();
		hideMineReddot();
		
	}

	@Override
	public void onCompanyNoticeRead() {
		
		// Re-reads both counts as a successful init would, which updates the badge and the point;
		// hideMineReddot then repeats the dismiss check.
		OnInitNotification(true);
		hideMineReddot();
		
	}
}
