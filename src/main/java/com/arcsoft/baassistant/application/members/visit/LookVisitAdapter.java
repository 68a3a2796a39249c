/*
 * Adapter that draws each call-back round as one list row, followed by a single footer row.
 * getView inflates a fresh row for a round, and setViewData puts the date of the round's last
 * entry in the row header. displayRecords then appends one child view per call-back into the row's
 * layout. The footer view is inflated once and returned at the last position.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.CallBackListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LookVisitAdapter extends BaseAdapter {

    private static final String TAG = LookVisitAdapter.class.getSimpleName();
    private Activity mContext;
    private List<List<CallBackListInfo>> mList = null;
    private View mEmptyView;

    public LookVisitAdapter(Activity context, List<List<CallBackListInfo>> callBackList) {
        mContext = context;
        mList = callBackList;
    }

    /**
     * 更新列表
     *
     */
    public void updateListView(List<List<CallBackListInfo>> callBackList) {
        mList = callBackList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra position holds the footer, so an empty list still gives one row; a null list
        // gives none, so getView is not reached while mList is null.
        return mList != null ? mList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The footer position has no data item and returns null.
        return mList == null || position == mList.size() ? null : mList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == mList.size()) {
            convertView = getCurrentFooter(parent);
        } else {
            // convertView is ignored and a new row is inflated every time, because displayRecords
            // adds children to the row's layout and a reused row would stack old records under new
            // ones.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.look_visit_item, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_in_look_visit_item);
            vHolder.tvTime = (TextView) convertView.findViewById(R.id.time_in_look_visit_item);
            convertView.setTag(vHolder);
            vHolder.position = position;
            setViewData((ViewHolder) convertView.getTag(), mList.get(position));
        }
        return convertView;
    }

    protected View getCurrentFooter(ViewGroup parent) {
        if (mEmptyView == null) {
            // Created on first use and returned at every later footer position, so one view
            // instance serves as the footer.
            mEmptyView = inflateView(R.layout.empty_footer, parent);
        }
        mEmptyView.setFocusableInTouchMode(false);
        return mEmptyView;
    }

    protected View inflateView(int resId, ViewGroup parent) {
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,
                parent, false);
    }

    @SuppressLint("SimpleDateFormat")
    protected void setViewData(ViewHolder vHolder, List<CallBackListInfo> list) {
        if (vHolder == null || list == null) {
            return;
        }

        // Any exception in here, such as get(size - 1) on an empty round, is caught and ignored,
        // leaving the row partly filled.
        try {

            // The header date comes from the round's last entry, the one that closed the round.
            // Formatting the parsed Date pads month and day to two digits and drops any text after
            // the day, since parse only needs a leading match.
            if (list.get(list.size() - 1).getCallBackDate() != null) {
                String date = list.get(list.size() - 1).getCallBackDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date d = dateFormat.parse(date);
                    vHolder.tvTime.setText(dateFormat.format(d));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (list != null && list.size() > 0) {
                displayRecords(list, vHolder.layout);
            }
        } catch (Exception e) {
        }
    }

    private void displayRecords(List<CallBackListInfo> list, LinearLayout parent) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CallBackListInfo info = list.get(i);
            View recordview = mContext.getLayoutInflater().inflate(R.layout.visit_record_item, null);

            // Entries with status 10, the ones that end a round, get a light gray background.
            if (info.getStatus() == 10) {
                recordview.setBackgroundColor(Color.LTGRAY);
            }

            TextView time = (TextView) recordview.findViewById(R.id.tag_in_visit_record_item);
            // A null field leaves that TextView with the text set in the layout.
            if (info.getCallBackDate() != null) {
                time.setText(info.getCallBackDate());
            }

            TextView name = (TextView) recordview.findViewById(R.id.name_in_visit_record_item);
            if (info.getStaffName() != null) {
                name.setText(info.getStaffName());
            }

            TextView remark = (TextView) recordview.findViewById(R.id.remark_in_visit_record_item);
            if (info.getRemark() != null) {
                remark.setText(info.getRemark());
            }

            parent.addView(recordview);
        }
    }

    /**
     * Holds the views of one row; it is set as the row's tag and read straight back in getView.
     */
    static final class ViewHolder {
        TextView tvTime;
        int position;
        LinearLayout layout;
    }

}
