/*
 * Fills the invite ListView from a list of ConsumerInfo records. Each row shows a member's name,
 * title and reserve time plus a call button; when the list is empty, a single reused notice view
 * is shown instead. The call button carries a TelephoneTag with index 1 and the member's mobile
 * and name, and its clicks go to the TodayInviteActivity set through setParentActivity.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ConsumerInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TodayInviteAdapter extends BaseAdapter {
    private static final String TAG = TodayInviteAdapter.class.getSimpleName();
   
    /**
     * Holds the caller's list by reference; TodayInviteActivity passes its own mList, so both
     * share the rows.
     */
    public List<ConsumerInfo> mList = new ArrayList<ConsumerInfo>();
    private Activity mContext;
    private TodayInviteActivity mParentActivity;
    private View mEmptyView;
    // 状态提示
    protected View mWaitingView;

    public TodayInviteAdapter(Activity context, List<ConsumerInfo> list) {
        mContext = context;
        mList = list;
    }

    public void updateListView(List<ConsumerInfo> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Must be called before rows are drawn, since getView installs this activity as each call
     * button's listener.
     */
    public void setParentActivity(TodayInviteActivity parentActivity) {
        this.mParentActivity = parentActivity;
    }

    @Override
    public int getCount() {
        // One row is reported for a null or empty list so the notice view can be shown; otherwise
        // the real size, e.g. 3 rows for 3 members.
        if ((mList != null) && (mList == null || mList.size() != 0)) {
            return mList.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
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
        // Empty list: the no-members notice is inflated once, kept in mWaitingView, and returned
        // with its spinner hidden.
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
                // Any non-null convertView is taken as a row built here, and its tag is cast to
                // ChildHolder.
                if (view == null) {
                    childHolder = new ChildHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.today_invite_list_item, null);
                    childHolder.textName = (TextView) view.findViewById(R.id.tv_name_in_today_invite_list);
                    childHolder.textContent = (TextView) view.findViewById(R.id.tv_content_in_today_invite_list);
                    childHolder.textTime = (TextView) view.findViewById(R.id.tv_time_in_today_invite_list);
                    childHolder.IBTelephone = (ImageButton) view.findViewById(R.id.btn_telephone_in_today_invite_list);
                    view.setTag(childHolder);
                } else {
                    childHolder = (ChildHolder) view.getTag();
                }
                // 显示消费者姓名
                childHolder.textName.setText(mList.get(position).getName());
                // The tag is rebuilt on every bind so a recycled button always points at the
                // current member; index 1 makes TodayInviteActivity.onClick dial the number, and
                // memberId is left unset.
                TelephoneTag tag = new TelephoneTag();
                tag.index = 1;
                tag.telephone = mList.get(position).getMobile();
                tag.member = mList.get(position).getName();
                final String advCallback = mList.get(position).getTitle();
                // Null or empty title and time are written as empty text so a recycled row doesn't
                // show the previous member's values.
                if ((advCallback == null) || (advCallback.equals(""))) {
                    childHolder.textContent.setText("");
                } else {
                    String contentString = advCallback;
                    childHolder.textContent.setText(contentString);
                }
                final String remainderTime = mList.get(position).getReserveTime();
                if ((remainderTime == null) || (remainderTime.equals(""))) {
                    childHolder.textTime.setText("");
                } else {
                    String contentString = remainderTime;
                    childHolder.textTime.setText(contentString);
                }
                childHolder.IBTelephone.setTag(tag);
                childHolder.IBTelephone.setOnClickListener(mParentActivity);
                return view;
            }
        }
    }

    /**
     * Lazily inflated once and reused, with focus in touch mode turned off.
     */
    protected View getCurrentFooter(ViewGroup parent) {
        if (mEmptyView == null) {
            mEmptyView = inflateView(R.layout.empty_footer, parent);
        }
        mEmptyView.setFocusableInTouchMode(false);
        return mEmptyView;
    }

    /**
     * Inflated with the parent so layout params resolve, but not attached; the ListView adds the
     * returned view.
     */
    protected View inflateView(int resId, ViewGroup parent) {
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false);
    }

    class ChildHolder {
        TextView textName;
        TextView textContent;
        TextView textTime;
        ImageButton IBTelephone;
    }

}
