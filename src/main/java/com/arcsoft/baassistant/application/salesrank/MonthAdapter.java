/*
 * Shows one month's per-day values as list rows, newest day first. setData stores the values, a
 * type code and a Calendar, and getView reads the list from its end and derives each row's day
 * number from its position. The type picks a two-decimal or whole-number format and decides
 * whether a percent sign is added. getView sets the day of month on the stored Calendar to look up
 * each row's weekday, so the Calendar passed to setData changes as rows are drawn. setData has to
 * run before any row is drawn, because getView uses the format and Calendar it sets.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.DecimalUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends BaseAdapter {

    private List<Double> mMonthData;
    private Context mContext;
    private Calendar mCalendar;
    private boolean mCurMonth = true;
    private int mType = -1;
    private DecimalFormat mDf;

    public MonthAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * TYPE_LIANDAILV formats with two decimals and any other type as whole numbers;
     * TYPE_HUIYUANZHANBI also gets a percent sign in getView. mCurMonth decides whether the top
     * row gets the highlighted date badge.
     */
    public void setData(int type, List<Double> monthData, Calendar calendar) {
        mType = type;
        if (mType == Constant.Sales.TYPE_LIANDAILV) {
            mDf = DecimalUtils.getDf2();
        } else {
            mDf = DecimalUtils.getDfInt();
        }
        mMonthData = monthData;
        mCalendar = calendar;
        // Compares only the month field against today's month; the year is not checked.
        if (calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            mCurMonth = true;
        } else {
            mCurMonth = false;
        }
    }

    @Override
    public int getCount() {

        // A null list, as before setData is called, gives an empty list.
        return mMonthData != null ? mMonthData.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Reverses the order: with 30 values, position 0 returns index 29 and position 29 returns
        // index 0, so the latest day is on top.
        return mMonthData.get(mMonthData.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_month_sales, parent, false);
        }

        // Even rows get the tinted background and odd rows white. The colour is set on every call
        // because a recycled view keeps its previous colour.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff0f5f6);
        } else {
            convertView.setBackgroundColor(0xffffffff);
        }

        double data = (Double) getItem(position);

        TextView actual = (TextView) convertView.findViewById(R.id.actual);
        if (mType == Constant.Sales.TYPE_HUIYUANZHANBI) {
            actual.setText(mDf.format(data) + "%");
        } else {
            actual.setText(mDf.format(data));
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.date_layout);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        // The day number counts down from the top to match getItem's reversed index: with 30
        // values, position 0 is day 30 and position 29 is day 1.
        int day = getCount() - position;
        date.setText(String.valueOf(day));
        TextView week = (TextView) convertView.findViewById(R.id.week);
        // Moves the stored Calendar to this row's day so that getWeek reads that day's weekday.
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        week.setText(getWeek(mCalendar));

        // Only the top row, which is the latest day, gets the badge, and only in the current
        // month. Other rows reset the background and colours so that a recycled view does not keep
        // them.
        if (position == 0 && mCurMonth) {
            layout.setBackgroundResource(R.drawable.bgf9ad3f_cicle);
            date.setTextColor(Color.WHITE);
            week.setTextColor(Color.WHITE);
        } else {
            layout.setBackgroundResource(0);
            date.setTextColor(0xff555555);
            week.setTextColor(0xff555555);
        }

        return convertView;
    }

    /**
     * Maps DAY_OF_WEEK to a localized day name; the default branch covers Sunday.
     */
    private String getWeek(Calendar cal) {
        int flag = cal.get(Calendar.DAY_OF_WEEK);
        String weekday = "";
        switch (flag) {
            case Calendar.MONDAY:
                weekday = mContext.getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                weekday = mContext.getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekday = mContext.getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                weekday = mContext.getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                weekday = mContext.getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                weekday = mContext.getString(R.string.saturday);
                break;
            default:
                weekday = mContext.getString(R.string.sunday);
                break;
        }

        return weekday;
    }

}
