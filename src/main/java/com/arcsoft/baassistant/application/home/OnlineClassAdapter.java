/*
 * List adapter for online class entries. setList stores the caller's list as it is, getCount
 * treats a missing list as empty, and getView reuses row views through a ViewHolder. For each row,
 * setViewData fills a full timestamp, the title, a date-only string, a thumbnail loaded through
 * ImageFetcher, and the summary.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.OnlineClassInfo;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OnlineClassAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageWorker;
	private List<OnlineClassInfo> mItemInfos;
	 
	public OnlineClassAdapter(Context context, SNSAssistantContext mapp){

		mContext = context;
        // Rows whose image is still loading or missing show the pic_class placeholder.
        mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_class, 600);
	}

	/**
	 * Keeps a reference to the list, not a copy, so the activity's later addAll calls show up
	 * after notifyDataSetChanged.
	 */
	public void setList(List<OnlineClassInfo> list) {
		mItemInfos = list;
	}

	@Override
	public int getCount() {
		return mItemInfos == null ? 0 : mItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if called before setList or with an out-of-range position.
		return mItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.online_class_item, null);
			holder = new ViewHolder();
            holder.item_time1 = (TextView)convertView.findViewById(R.id.time1);
            holder.item_class_title = (TextView)convertView.findViewById(R.id.class_title);
            holder.item_time2 = (TextView)convertView.findViewById(R.id.time2);
            holder.item_class_detail = (TextView)convertView.findViewById(R.id.class_detail);

            convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image view is looked up again on every call instead of being cached when the holder
		// is built.
		holder.item_class_image = (ImageView)convertView.findViewById(R.id.class_image);
		
		// Gives each row a spoken label of the list_onlineclass_item string followed by its
		// position, e.g. position 3 appends "3".
		convertView.setContentDescription(mContext.getResources().getString(R.string.list_onlineclass_item) + position);
		setViewData(holder, position, mItemInfos.get(position));

		return convertView;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected void setViewData(ViewHolder view, int position, OnlineClassInfo ItemInfo) {

		// Parses and reformats with the same "yyyy-MM-dd HH:mm" pattern, so valid input is shown
		// in normalized form; an empty, null or unparseable value shows "000000" instead.
		if (ItemInfo.getDateTime() != null && !ItemInfo.getDateTime().equals("")) {
			SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date getTime = null;
			try {
				getTime = simpl.parse(ItemInfo.getDateTime());
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			if (getTime != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(getTime);
				
				String sLifetime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
				view.item_time1.setText(sLifetime1);
			} else {
				view.item_time1.setText("000000");
			}
		} else {
			view.item_time1.setText("000000");
		}

		if (ItemInfo.getTitle() != null && !ItemInfo.getTitle().equals("")) {
			view.item_class_title.setText(ItemInfo.getTitle());
		} else {
			view.item_class_title.setText("");
		}

		// parse reads only the leading "yyyy-MM-dd" part and ignores the trailing time. If that
		// part fails, date keeps its initial value of the current moment.
		if (ItemInfo.getDateTime() != null && !ItemInfo.getDateTime().equals("")) {
			String pattern = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date date = new Date();
			try {
				date = sdf.parse(ItemInfo.getDateTime());
			}
			catch (Exception e) {
				
			}
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.MONTH is zero-based, hence +1. The fields are joined without zero padding,
			// so the ninth month's fifth day prints as year-9-5.
			int month = cal.get(Calendar.MONTH)+1;
			// When getDateTime is empty this row keeps whatever text a recycled view last held,
			// because no else branch clears it.
			String sLifetime2 = cal.get(Calendar.YEAR)+"-"+month+"-"+cal.get(Calendar.DAY_OF_MONTH);
			view.item_time2.setText(sLifetime2);
		}
		

		// 缩略图
		if(ItemInfo != null){
			// The fetcher sets the image on this view and replaces the image of a recycled row.
			mImageWorker.loadImage(ItemInfo.getTitlePic(), view.item_class_image);
		}
		
		// 描述内容
		if(ItemInfo.getSummary() == null || ItemInfo.getSummary().compareTo("") == 0){
			view.item_class_detail.setText("");
		}
		else{
			view.item_class_detail.setText(ItemInfo.getSummary());
		}			
	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	final static class ViewHolder {
		TextView item_time1;
        TextView item_class_title;
        TextView item_time2;
		TextView item_class_detail;
		ImageView item_class_image;
	}

}
