/*
 * Extends SimpleAdapter for the ranking rows: the parent binds the mapped text, then each row gets
 * a striped background, a circled sort number for the rank given to setMyRank, and a value column
 * shown or hidden by the row's ItemIsHidden text.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalRankDetailAdapter extends SimpleAdapter {

	private Context mContext;
	private int layoutResource;
	private ArrayList<HashMap<String,String>> mAdapterList = null;
	private int mRank;
	
	public TotalRankDetailAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// The cast requires data to be an ArrayList of HashMap<String,String>; any other list type
		// throws ClassCastException here.
		mAdapterList = (ArrayList<HashMap<String,String>>)data;
		this.mContext = context;
		this.layoutResource = resource;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The parent's view already has the from and to text bound; the rest of this method only
		// restyles it.
		View v=super.getView(position, convertView, parent);
		ViewHolder viewholder = new ViewHolder();
		if(v==null)
		{
			LayoutInflater li=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=li.inflate(layoutResource, null);
		}
		
		// Even positions get the tinted background and odd ones the other colour, striping the
		// rows.
		if(position%2 == 0)
		{
			v.setBackgroundColor(0xfff0f5f6);
		}
		else
		{
			v.setBackgroundColor(0xffffffff);
		}
		
		viewholder.mIVSort = (ImageView)v.findViewById(R.id.totalrankdetail_detail_image);
		viewholder.mTVSort = (TextView) v.findViewById(R.id.totalrankdetail_detail_sort);
		viewholder.mTVValue = (TextView) v.findViewById(R.id.totalrankdetail_detail_value);
		viewholder.mLayout = (LinearLayout) v.findViewById(R.id.totalrankdetail_detial_ll);
		
		// mRank is 1-based, so rank 3 circles the row at position 2; the default 0 matches no row.
		if (position == mRank - 1) {
			viewholder.mTVSort.setTextColor(0xffffffff);
			viewholder.mTVSort.setBackgroundResource(R.drawable.bgf9ad3f_cicle);
		} else {
			viewholder.mTVSort.setTextColor(0xff555555);
			viewholder.mTVSort.setBackgroundResource(0);
		}
		
		if(mAdapterList!=null && mAdapterList.get(position)!=null)
		{
			HashMap<String, String> info = mAdapterList.get(position);
			// A row with no ItemIsHidden entry, or text other than true or false, keeps whatever
			// padding and visibility a reused view already had.
			if(info != null && info.get("ItemIsHidden") != null)
			{
				if(info.get("ItemIsHidden").compareTo("true")==0)
				{
					viewholder.mLayout.setPadding(0, 0, 0, 0);
					viewholder.mTVValue.setVisibility(View.GONE);
				}
				else if(info.get("ItemIsHidden").compareTo("false")==0)
				{
					// A shown value reserves 70dp of right padding on the row layout; a hidden
					// value sets it back to 0.
					int px = CommonUtils.Dp2Px(mContext, 70);
					viewholder.mLayout.setPadding(0, 0, px, 0);
					viewholder.mTVValue.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return v;
	}
	
	class ViewHolder{
		ImageView mIVSort;
		TextView mTVSort;
		TextView mTVValue;
		LinearLayout mLayout;
	}

	/**
	 * Only stored; rows pick it up when next drawn, which is why updateData sets it before
	 * attaching the adapter.
	 */
	public void setMyRank(int sort) {
		mRank = sort;
	}

}
