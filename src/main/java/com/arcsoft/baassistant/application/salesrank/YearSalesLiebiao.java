/*
 * Hosts a ListView of the year's monthly sales backed by YearSalesAdapter and opens
 * MonthSalesActivity when a row is tapped. The adapter receives the list only inside onCreateView,
 * so setSaleData must be called before the view is created. A later call updates this fragment's
 * field but not the adapter. The click handler sends the row count, the tapped position and two
 * value arrays, ordered to match the rows.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.LineChartData;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class YearSalesLiebiao extends Fragment implements AdapterView.OnItemClickListener{
	private ListView mListView;
    private YearSalesAdapter mAdapter;
    private List<LineChartData> mYearSaleData;
   

    public YearSalesLiebiao(){
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutview = inflater.inflate(R.layout.fragment_year_sales_liebiao, container, false);

        mListView = (ListView) layoutview.findViewById(R.id.sale_list);

        // The empty view covers the case where the adapter reports zero rows, which includes a
        // null list.
        EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView,
        		R.drawable.icon_jilu2,R.string.no_sale_data);
        mListView.setOnItemClickListener(this);

        mAdapter = new YearSalesAdapter(getActivity());
        mAdapter.setSaleData(mYearSaleData);
        mListView.setAdapter(mAdapter);

        return layoutview;
    }

    public void setSaleData(List<LineChartData> chart) {
        mYearSaleData = chart;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Logs an analytics event through FlurryAgent before navigating.
    	FlurryAgent.logEvent("SaXSMonth_V4.0");
		Intent it = new Intent(getActivity(), MonthSalesActivity.class);
		it.putExtra("total_month", mAdapter.getCount());
		it.putExtra("cur_index", position);
		
		// The list is non-null here, since a row can only be tapped when the adapter has rows.
		double actualvalue[]=new double[mYearSaleData.size()];
		double targetvalue[]=new double[mYearSaleData.size()];
		int size=mYearSaleData.size();
		for (int i=0;i<size;i++)
		{
			// Reversed like the adapter rows: with size 12, array index 0 holds list element 11,
			// so cur_index addresses the same month in both arrays.
			actualvalue[i]=mYearSaleData.get(size-i-1).firstLineValue;
			targetvalue[i]=mYearSaleData.get(size-i-1).secondLineValue;
		}
		it.putExtra("target_value",targetvalue);
		it.putExtra("actual_value",actualvalue);
		startActivity(it);
	}
}
