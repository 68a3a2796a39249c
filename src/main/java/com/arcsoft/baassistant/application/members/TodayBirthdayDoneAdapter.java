/*
 * Binds a list of ConsumerInfo records to ListView rows in one of two modes chosen by
 * mIsTodayBirthdayDone. A done mode greys out the message icon and hides the level badge. A
 * pending mode shows a call button, a missed or revisit badge and a bracketed callback note. When
 * the list is empty, getCount reports one row and getView returns a single reused notice view
 * instead of a data row. The hosting Activity doubles as the click listener for the phone
 * controls, and each control carries a TelephoneTag so the listener can tell which member and mode
 * was tapped.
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
public class TodayBirthdayDoneAdapter extends BaseAdapter {

    private static final String TAG = TodayBirthdayDoneAdapter.class.getSimpleName();
    /**
     * Held by reference: the caller's list and this adapter share the same elements, and
     * updateListView swaps in a different list.
     */
    public List<ConsumerInfo> mList = new ArrayList<ConsumerInfo>();
    private Activity mContext;
    private View mEmptyView;
    // 状态提示
    protected View mWaitingView;
    /**
     * Consumer type dictionary, loaded lazily on the first data row; the map keys each type ID to
     * the first character of its name, e.g. ID "3" with name "Gold" maps "3" to "G".
     */
    private List<ConsumerTypeInfo> mConsumerTypeInfoList;
    private LinkedHashMap<String, String> mConsumerTypeMap = null;
    /**
     * True selects the done row layout in getView; false selects the pending one with call and
     * callback details.
     */
    private boolean mIsTodayBirthdayDone = true;
    private boolean mHasSimCard = false;
    private AssistantApplication mApp;
    private SNSAssistantContext mSNSAssistantContext;

    /**
     * The Activity must be hosted by an AssistantApplication, since its application is cast to
     * that type to reach the shared SNSAssistantContext; in pending mode it must also implement
     * View.OnClickListener, because getView casts it to one.
     */
    public TodayBirthdayDoneAdapter(Activity context, List<ConsumerInfo> list, boolean isTodayBirthdayDone, boolean hasSimCard) {
        mContext = context;
        mIsTodayBirthdayDone = isTodayBirthdayDone;
        mHasSimCard = hasSimCard;
        mList = list;
        mApp = (AssistantApplication) mContext.getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();
    }

    /**
     * Replaces the backing list reference and asks the ListView to rebind every visible row.
     */
    public void updateListView(List<ConsumerInfo> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Doesn't trigger a redraw; rows already on screen keep their old mode until
     * notifyDataSetChanged runs, for example through updateListView.
     */
    public void setIsTodayBirthdayDone(boolean isTodayBirthdayDone) {
        this.mIsTodayBirthdayDone = isTodayBirthdayDone;
    }

    @Override
    public int getCount() {
        // Reports the list size when there are rows, and 1 when the list is null or empty so
        // getView has a slot for the notice view; an empty list gives 1, a list of 4 gives 4.
        if((mList != null) && (mList == null || mList.size() != 0)){
            return mList.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // A position equal to the list size, which for an empty list is the notice row 0, yields
        // null rather than an element.
        if ((mList != null) && (position != mList.size())) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChildHolder childHolder = null;
        // Empty-list notice: the same waiting view is inflated once and reused, its text set to
        // the no-members message and its progress spinner hidden, so it reads as a static notice.
        if (position == 0 && mList.size() == 0) {
            {
                if (mWaitingView == null) {
                    mWaitingView = this.inflateView(R.layout.refresh_footer, parent);
                }
                if (mWaitingView != null) {
                    final TextView title = (TextView) mWaitingView.findViewById(R.id.pull_to_refresh_text);
                    if (title != null) {
                        title.setText(mContext.getString(R.string.notthismemberlist));
                    }
                    final ProgressBar progress = (ProgressBar) mWaitingView.findViewById(R.id.pull_to_refresh_progress);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                }
                return mWaitingView;
            }
        } else {
            {
                // A recycled view is reused only if its tag is a ChildHolder; the notice view
                // carries no tag, so when it comes back as convertView a fresh row is inflated
                // instead.
                if (view == null || !(view.getTag() instanceof ChildHolder)) {
                    childHolder = new ChildHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.list_item_view, null);
                    childHolder.textName = (TextView) view.findViewById(R.id.tv_name_in_group_mem_item);
                    childHolder.textLevel = (TextView) view.findViewById(R.id.tv_memberlevel_in_group_mem_item);
                    childHolder.imageViewSex = (ImageView) view.findViewById(R.id.iv_seximage_in_members_group_item);
                    childHolder.imageViewTelephone = (ImageView) view.findViewById(R.id.iv_telephone_in_members_group_item);
                    childHolder.textContent = (TextView) view.findViewById(R.id.tv_visit_content_in_group_mem_item);
                    childHolder.rlImageViewTelephone = (RelativeLayout) view.findViewById(R.id.rl_telephone_in_members_group_item);
                    view.setTag(childHolder);
                } else {
                    childHolder = (ChildHolder) view.getTag();
                }
                // 显示消费者姓名
                childHolder.textName.setText(mList.get(position).getName());
                // 获取消费者类别字典
                if (mConsumerTypeInfoList == null && mSNSAssistantContext != null) {
                    FindDictionaryRes res = mSNSAssistantContext.getDictionary();
                    if (res != null) {
                        mConsumerTypeInfoList = res.getConsumerType();
                        mConsumerTypeMap = new LinkedHashMap<String, String>();
                        if (mConsumerTypeInfoList != null) {
                            for (ConsumerTypeInfo item : mConsumerTypeInfoList) {
                                mConsumerTypeMap.put(item.getID(), item.getName().substring(0, 1));
                            }
                        }
                    }
                }
                // 显示性别
                if (childHolder.imageViewSex != null) {
                    final int gender = mList.get(position).getSex();
                    // Sex code 5 means female and 10 means male. Any other code clears the icon.
                    if (5 == gender) {
                        childHolder.imageViewSex.setBackgroundResource(R.drawable.icon_female);
                    } else if (10 == gender) {
                        childHolder.imageViewSex.setBackgroundResource(R.drawable.icon_male);
                    } else {
                        childHolder.imageViewSex.setBackgroundResource(0);
                    }                    
                }

                // 是否发送成功短信
                if (mIsTodayBirthdayDone) {
                    childHolder.imageViewTelephone.setBackgroundResource(R.drawable.member_icon_massage_disable);
                    childHolder.textLevel.setVisibility(View.GONE);
                    TelephoneTag tag = new TelephoneTag();
                    tag.index = 0;
                    tag.telephone = mList.get(position).getMobile();
                    tag.member = mList.get(position).getName();
                    tag.memberId = mList.get(position).getMemberID();
                    childHolder.imageViewTelephone.setTag(tag);
                    childHolder.rlImageViewTelephone.setTag(tag);
                    childHolder.textContent.setText("");
                } else {
                    // Only with a SIM card does the call icon get a listener; without one it just
                    // shows the disabled phone icon.
                    if (mHasSimCard) {
                        childHolder.imageViewTelephone.setBackgroundResource(R.drawable.telephone_button_selector);
                        childHolder.imageViewTelephone.setOnClickListener((View.OnClickListener) mContext);
                    } else {
                        childHolder.imageViewTelephone.setBackgroundResource(R.drawable.member_icon_phonecall_disable);
                    }

                    // NoConnect "Yes" shows the missed badge and "No" the revisit badge; any other
                    // value leaves the badge's visibility and background as they were.
                    if (mList.get(position).getNoConnect().equals("Yes")) {
                        childHolder.textLevel.setVisibility(View.VISIBLE);
                        childHolder.textLevel.setBackgroundResource(R.drawable.icon_missed);
                    } else if (mList.get(position).getNoConnect().equals("No")) {
                        childHolder.textLevel.setVisibility(View.VISIBLE);
                        childHolder.textLevel.setBackgroundResource(R.drawable.icon_revisit);
                    }
                    // Pending mode tags both the icon and its surrounding layout with index 1 and
                    // the member's mobile, name and ID, so the listener can act on this exact row.
                    TelephoneTag tag = new TelephoneTag();
                    tag.index = 1;
                    tag.telephone = mList.get(position).getMobile();
                    tag.member = mList.get(position).getName();
                    tag.memberId = mList.get(position).getMemberID();
                    childHolder.imageViewTelephone.setTag(tag);
                    childHolder.rlImageViewTelephone.setTag(tag);
                    // 显示回访提醒
                    final String advCallback = mList.get(position).getSetCallBackContent();
                    // Null or empty callback text clears the field; otherwise it is wrapped in
                    // brackets, so "call after 6pm" displays as "(call after 6pm)".
                    if ((advCallback == null) || (advCallback.equals(""))) {
                        childHolder.textContent.setText("");
                    } else {
                        String contentString = "(" + advCallback + ")";
                        childHolder.textContent.setText(contentString);
                    }
                    // The wrapper layout is clickable in pending mode even when the inner icon has
                    // no listener because there is no SIM card.
                    childHolder.rlImageViewTelephone.setOnClickListener((View.OnClickListener) mContext);
                }
                return view;
            }
        }
    }

    /**
     * Lazily inflates an empty footer once and returns the same instance on later calls, with
     * focus in touch mode turned off.
     */
    protected View getCurrentFooter(ViewGroup parent) {
        if (mEmptyView == null) {
            mEmptyView = inflateView(R.layout.empty_footer, parent);
        }
        mEmptyView.setFocusableInTouchMode(false);
        return mEmptyView;
    }

    /**
     * Inflates against the parent so the layout's params resolve, but with attachToRoot false
     * because the ListView attaches returned views itself.
     */
    protected View inflateView(int resId, ViewGroup parent) {
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false);
    }

    /**
     * Caches a row's child views on its tag so recycled rows skip findViewById.
     */
    class ChildHolder {
        TextView textName;
        ImageView imageViewSex;
        TextView textLevel;
        ImageView imageViewTelephone;
        TextView textContent;
        RelativeLayout rlImageViewTelephone;
    }
}
