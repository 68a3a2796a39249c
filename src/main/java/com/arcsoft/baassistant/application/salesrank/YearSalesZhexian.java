/*
 * Draws the year's sales as a line chart using the LineChart widget. The data comes from
 * setSaleData and is read only inside onCreateView, so it must be set first. A null or empty list
 * adds an empty-state view to the root layout instead of a chart. In that case the legend is not
 * made visible.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.LineChart;
import com.arcsoft.baassistant.widget.chart.LineChartData;

import java.util.ArrayList;
import java.util.List;

public class YearSalesZhexian extends Fragment{
	private LineChart mLineChart;
    private List<LineChartData> mChart;

    public YearSalesZhexian(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout layoutview = (RelativeLayout) inflater.inflate(R.layout.fragment_year_sales_zhexian, container, false);
        drawLineChart(layoutview);
        return layoutview;
    }    
    public void setSaleData(List<LineChartData> chart) {
    	mChart = chart;
    }


    private void drawLineChart(RelativeLayout layoutview){
        FrameLayout lineLayout = (FrameLayout) layoutview.findViewById(R.id.line_chart);
        // Clears the chart frame so a new chart is not stacked on an earlier one.
        lineLayout.removeAllViews();
        if(mChart==null || mChart.size()==0){
            layoutview.addView(EmptyFactory.getInstance(getActivity())
            		.getEmptyView(R.drawable.icon_report_null,R.string.no_sale_data));
            // Returning here skips showing the legend and creating the chart.
            return;
        }
        layoutview.findViewById(R.id.legend).setVisibility(View.VISIBLE);
		mLineChart = new LineChart(getActivity());
		lineLayout.addView(mLineChart.getChartView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The x-axis labels are always "1" through "12", whatever the number of data points.
		List<String> k=new ArrayList<String>(12);
		for(int i=0;i<12;i++)k.add(String.valueOf(i+1));
		mLineChart.drawLineChart(2, mChart,k); 
		
    }
}
