/*
 * Adapts a list of members to rows for either the today's-birthday list or the callback list,
 * depending on mIsTodayBirthday. When the list is null or empty, getCount reports one row and
 * getView returns a cached placeholder with a no-members message instead of a member row. Member
 * rows show the name, a sex icon, and a message or call button whose tag is a TelephoneTag holding
 * the member's phone, name, ID and list index. Clicks go to the hosting activity, which must
 * implement View.OnClickListener or the cast in getView fails.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.res.FindDictionaryRes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TodayBirthdayAdapter extends BaseAdapter {

	private Activity mContext;
	public List<ConsumerInfo> mList = new ArrayList<ConsumerInfo>();
	private LinkedHashMap<String, String> mConsumerTypeMap = null;
	private List<ConsumerTypeInfo> mConsumerTypeInfoList;
	private static final String TAG = TodayBirthdayAdapter.class.getSimpleName();
	/**
	 * Without a SIM card the button shows a disabled icon, and no click listener is set on the
	 * icon itself.
	 */
	private boolean mHasSimCard = false;
	/**
	 * True renders birthday rows with a message button. False renders callback rows with a call
	 * button, a missed or revisit badge and the callback content.
	 */
	private boolean mIsTodayBirthday = true;
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	protected View mWaitingView;
	private View mEmptyView;

	public TodayBirthdayAdapter(Activity context, List<ConsumerInfo> list,
			boolean isTodayBirthday, boolean hasSimCard) {
		this.mContext = context;
		mIsTodayBirthday = isTodayBirthday;
		mHasSimCard = hasSimCard;
		mList = list;
		// The activity's application must be an AssistantApplication; the assistant context is
		// resolved once, here.
		mApp = (AssistantApplication) mContext.getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
	}

	public void updateListView(List<ConsumerInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list, so rows switch mode only when the adapter next redraws, for
	 * example after updateListView.
	 */
	public void setIsTodayBirthday(boolean isTodayBirthday) {
		this.mIsTodayBirthday = isTodayBirthday;
	}

	@Override
	public int getCount() {
		// Returns the list size, or 1 when the list is null or empty so that the placeholder row
		// appears. For example, an empty list gives 1 and three members give 3.
		return this.mList != null && (this.mList == null || this.mList.size() != 0) ? this.mList
				.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// The placeholder row yields null: with an empty list, position 0 equals the size.
		return this.mList != null && position != this.mList.size() ? this.mList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 没有数据时显示空列表提示
		if (position == 0 && (this.mList == null || this.mList.size() == 0)) {
			if (this.mWaitingView == null) {
				this.mWaitingView = inflateView(R.layout.refresh_footer, parent);
			}
			if (this.mWaitingView != null) {
				TextView tv = (TextView) this.mWaitingView
						.findViewById(R.id.pull_to_refresh_text);
				if (tv != null) {
					tv.setText(mContext.getString(R.string.notthismemberlist));
				}
				ProgressBar pb = (ProgressBar) this.mWaitingView
						.findViewById(R.id.pull_to_refresh_progress);
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
			}
			return this.mWaitingView;
		}

		ChildHolder childHolder = null;
		// A recycled view without a ChildHolder tag, such as the placeholder, is not reused; a
		// member row is inflated instead.
		if (view == null || !(view.getTag() instanceof ChildHolder)) {
			childHolder = new ChildHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_view, null);
			childHolder.textName = (TextView) view
					.findViewById(R.id.tv_name_in_group_mem_item);
			childHolder.textLevel = (TextView) view
					.findViewById(R.id.tv_memberlevel_in_group_mem_item);
			childHolder.imageViewSex = (ImageView) view
					.findViewById(R.id.iv_seximage_in_members_group_item);
			childHolder.imageViewTelephone = (ImageView) view
					.findViewById(R.id.iv_telephone_in_members_group_item);
			childHolder.textContent = (TextView) view
					.findViewById(R.id.tv_visit_content_in_group_mem_item);
			childHolder.rlImageViewTelephone = (RelativeLayout) view
					.findViewById(R.id.rl_telephone_in_members_group_item);

			view.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) view.getTag();
		}
		childHolder.textName.setText(mList.get(position).getName());

		// Builds the ID-to-first-character type lookup once a dictionary with consumer types
		// exists, and tries again on later rows while it is missing.
		if (mConsumerTypeInfoList == null && mSNSAssistantContext != null) {
			FindDictionaryRes findDictionaryRes = mSNSAssistantContext
					.getDictionary();
			if (findDictionaryRes != null) {
				mConsumerTypeInfoList = findDictionaryRes.getConsumerType();
				mConsumerTypeMap = new LinkedHashMap<String, String>();
				if (mConsumerTypeInfoList != null) {
					for (ConsumerTypeInfo item : mConsumerTypeInfoList) {
						mConsumerTypeMap.put(item.getID(), item.getName()
								.substring(0, 1));
					}
				}
			}
		}
		if (childHolder.imageViewSex != null) {
			int sex = mList.get(position).getSex();
			// A value of 5 shows the female icon and 10 the male icon. Any other value clears
			// the icon.
			if (5 == sex) {
				childHolder.imageViewSex
						.setBackgroundResource(R.drawable.icon_female);
			} else if (10 == sex) {
				childHolder.imageViewSex
						.setBackgroundResource(R.drawable.icon_male);

			} else {
				childHolder.imageViewSex.setBackgroundResource(0);
			}
		}
		if (mIsTodayBirthday) {
			if (mHasSimCard) {
				childHolder.imageViewTelephone
						.setBackgroundResource(R.drawable.message_button_selector);
				childHolder.imageViewTelephone
						.setOnClickListener((View.OnClickListener) mContext);
			} else {
				childHolder.imageViewTelephone
						.setBackgroundResource(R.drawable.member_icon_massage_disable);
			}
			childHolder.textLevel.setVisibility(View.GONE);

			// Index 0 tells the click handler that this tag belongs to the birthday list. The same
			// tag object is set on both the icon and its surrounding layout, so a click on either
			// carries the member data.
			TelephoneTag object = new TelephoneTag();
			object.index = 0;
			object.telephone = mList.get(position).getMobile();
			object.member = mList.get(position).getName();
			object.memberId = mList.get(position).getMemberID();
			childHolder.imageViewTelephone.setTag(object);
			childHolder.rlImageViewTelephone.setTag(object);
			childHolder.textContent.setText("");

		} else {
			if (mHasSimCard) {
				childHolder.imageViewTelephone
						.setBackgroundResource(R.drawable.telephone_button_selector);
				childHolder.imageViewTelephone
						.setOnClickListener((View.OnClickListener) mContext);
			} else {
				childHolder.imageViewTelephone
						.setBackgroundResource(R.drawable.member_icon_phonecall_disable);
			}
			// The no-connect flag selects the badge: "Yes" shows the missed icon and "No" shows
			// the revisit icon.
			if (mList.get(position).getNoConnect().equals("Yes")) {
				childHolder.textLevel.setVisibility(View.VISIBLE);
				childHolder.textLevel
						.setBackgroundResource(R.drawable.icon_missed);
			} else if (mList.get(position).getNoConnect().equals("No")) {
				childHolder.textLevel.setVisibility(View.VISIBLE);
				childHolder.textLevel
						.setBackgroundResource(R.drawable.icon_revisit);
			}
			TelephoneTag object = new TelephoneTag();
			// Index 1 marks the tag as belonging to the callback list for the click handler.
			object.index = 1;
			object.telephone = mList.get(position).getMobile();
			object.member = mList.get(position).getName();
			object.memberId = mList.get(position).getMemberID();
			childHolder.imageViewTelephone.setTag(object);
			childHolder.rlImageViewTelephone.setTag(object);

			String contentStr = mList.get(position).getSetCallBackContent();
			// Non-empty callback content is wrapped in parentheses, so "Follow up" becomes
			// "(Follow up)". Null or empty content clears the text so that a recycled row shows
			// nothing.
			if (contentStr == null || contentStr.equals("")) {
				childHolder.textContent.setText("");
			} else {
				contentStr = "(" + contentStr + ")";
				childHolder.textContent.setText(contentStr);
			}

		}
		// The surrounding layout always gets the activity as its click listener, even without a
		// SIM card, while the icon gets it only when a SIM is present.
		childHolder.rlImageViewTelephone.setOnClickListener((View.OnClickListener) mContext);
		return view;
	}

	/**
	 * Inflates the empty footer once and returns the cached instance on each call.
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		if (mEmptyView == null) {
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}
		mEmptyView.setFocusableInTouchMode(false);
		return mEmptyView;
	}

	protected View inflateView(int res, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res,
				parent, false);
	}

	/**
	 * Holds a member row's views so that recycled rows skip findViewById.
	 */
	class ChildHolder {
		TextView textName, textLevel, textContent;
		ImageView imageViewSex, imageViewTelephone;
		RelativeLayout rlImageViewTelephone;
	}

}
