/*
 * Adapts a list of monthly sales points into rows for one year, shown newest entry first. getItem
 * reverses the index, so row 0 shows the last list element. The month label counts down from
 * getCount() in step with that reversal. Each row shows the target (secondLineValue) and the
 * actual value (firstLineValue), both through one integer formatter, and colors the actual value
 * by whether it reached the target. The list comes from setSaleData; while it is null the adapter
 * reports no rows.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.widget.chart.LineChartData;

import java.text.DecimalFormat;
import java.util.List;

public class YearSalesAdapter extends BaseAdapter{
	
    private Context mContext;
    private DecimalFormat mDf = DecimalUtils.getDfInt();
    private List<LineChartData> mYearSaleData;
    
    public YearSalesAdapter(Context context){
    	mContext = context;
    }
    
    public void setSaleData(List<LineChartData> yearSaleData){
    	mYearSaleData = yearSaleData;
    }
    
    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never reached before data is
        // set.
        return mYearSaleData!=null?mYearSaleData.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Reversed mapping: with 12 entries, position 0 reads index 11 and position 11 reads index
        // 0.
        return mYearSaleData.get(mYearSaleData.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_year_sales, parent, false);
        }
        

        // Background alternates by row parity and is set on every call, because a recycled view
        // keeps the colors of the row it last showed.
        if(position%2 == 0)
            convertView.setBackgroundColor(0xfff0f5f6);
        else
            convertView.setBackgroundColor(0xffffffff);
        
        LineChartData data = (LineChartData)getItem(position);
        
        TextView txt = (TextView) convertView.findViewById(R.id.month);
        // The month number is getCount() minus position, which matches getItem's reversal: with 12
        // entries, row 0 is labeled 12 and row 11 is labeled 1.
        txt.setText((getCount() - position) + mContext.getString(R.string.month_unit));
        if(position == 0){
            txt.setTextColor(0xffffffff);
            txt.setBackgroundResource(R.drawable.bgf9ad3f_cicle);
        }else{
            txt.setTextColor(0xff555555);
            txt.setBackgroundResource(0);
        }

        txt = (TextView) convertView.findViewById(R.id.target);
        txt.setText(mDf.format(data.secondLineValue));
        
    	txt = (TextView) convertView.findViewById(R.id.actual);
        txt.setText(mDf.format(data.firstLineValue));
        // Equal values count as reaching the target and take the first color; only a strictly
        // lower actual takes the second.
        if(data.firstLineValue >= data.secondLineValue)
        	txt.setTextColor(0xff8ec045);
        else
        	txt.setTextColor(0xffe94f1d);
        return convertView;
    }
}
