/*
 * Shows a company-wide sales ranking for one month and one ranking type, fetched through the
 * application's shared SNSAssistantContext. onCreate starts with type 1 and the current month and
 * sends the first request. The month radio group and the type list that drops down from the title
 * each change mCalendar or mCurId, then request again. Replies arrive in onRequest, which hands
 * the result to the context through addCorporationSalesDetail and passes it to updateData.
 * updateData turns each detail entry into a row map for TotalRankDetailAdapter and sizes the list
 * to fit its rows.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.CurrentInfo;
import com.engine.data.DetailInfo;
import com.engine.res.FindMaxSalesDetailRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TotalRankDetailActivity extends BaseActivity implements OnRequestListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{
	
	private SNSAssistantContext mSNSAssistantContext = null;
	private LinearLayout contentlayout = null;
	private TextView nodata_tv = null;
	private ListView mListView = null;
	private LinearLayout firsttitlelayout = null;
	private TextView mDetailtitle1 = null;
	/**
	 * Row maps built by updateData and shared with the adapter, which reads each row's
	 * ItemIsHidden text; the list is cleared and refilled in place on each reply.
	 */
	private ArrayList<HashMap<String, String>> mAdapterInfo = null;
	
	private TotalRankDetailAdapter mAdapter;
	private TextView mTitleTV = null;
	private int mCurId = 1;	// 当前类型, 默认是1类型
	private TextView mMyRank;
	private ListView mSelectType;
	private SelectTypeAdapter mTypeAdapter;
	/**
	 * Month being shown; it starts at now and shifts by one month on each radio change, and every
	 * request formats it as yyyy-MM.
	 */
	private Calendar mCalendar;
	/**
	 * Zero-based month of mCalendar (January is 0), written onto each successful reply.
	 */
	private int mMonth = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AssistantApplication application = (AssistantApplication)this.getApplication();
		mSNSAssistantContext = application.getAssistantContext();

		contentlayout = (LinearLayout)findViewById(R.id.totalrankdetail_content);
		if(contentlayout != null)
		{
			contentlayout.setVisibility(View.VISIBLE);
		}

		mListView = (ListView)findViewById(R.id.totalrankdetail_detail_list);

		firsttitlelayout = (LinearLayout)findViewById(R.id.totalrankdetail_firsttitle);
		mDetailtitle1 = (TextView)findViewById(R.id.totalrankdetail_detail_title1);
		nodata_tv = (TextView)findViewById(R.id.totalrankdetail_nodata);
		if(nodata_tv!=null)
		{
			nodata_tv.setVisibility(View.GONE);
		}
		
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		// The title array is indexed from 0 while types start at 1, so type 1 shows element 0.
		mTitleTV.setText(getResources().getStringArray(R.array.total_rank_title)[mCurId - 1]);
		mTitleTV.setCompoundDrawablePadding(8);
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
		mTitleTV.setOnClickListener(this);
		
		mMyRank = (TextView) findViewById(R.id.my_rank);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.date_radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		
		mSelectType = (ListView) findViewById(R.id.select_type);
		mTypeAdapter = new SelectTypeAdapter();
		mSelectType.setAdapter(mTypeAdapter);
		mSelectType.setOnItemClickListener(this);
		
		mCalendar = Calendar.getInstance();
		// Only the year and month are sent, as a four-digit year, a dash and a two-digit month.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String begin_date=formatter.format(mCalendar.getTime());
		mMonth = mCalendar.get(Calendar.MONTH);
		
		// Without a network the content is hidden, the no-data text is shown in its place and no
		// request is sent.
		if(AssistantApplication.isConnect(TotalRankDetailActivity.this) == false)
		{
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
			if(contentlayout != null)
			{
				contentlayout.setVisibility(View.GONE);
			}
			nodata_tv = (TextView)findViewById(R.id.totalrankdetail_nodata);
			if(nodata_tv != null)
				nodata_tv.setVisibility(View.VISIBLE);
		}
		else
		{
			// The reply comes back through onRequest, which hides the loading indicator again.
			initLoading(false);
			showLoading();
			mSNSAssistantContext.requestCorporationSalesDetail(this, begin_date, mCurId);
		}
		
	}

	/**
	 * Rebuilds the list from a reply; nothing at all changes when info or its report is null.
	 */
	public synchronized void updateData(FindMaxSalesDetailRes info, boolean isSalesReportDataHidden)
	{		
		if(info != null && info.getReport() != null)
		{
			// Type 3 heads the value column with the bill label; every other type uses the price
			// label.
			if (mCurId == 3) {
				mDetailtitle1.setText(R.string.sale_bill);
			} else {
				mDetailtitle1.setText(R.string.totalprice);
			}
			
			List<DetailInfo> list = info.getReport().getDetail();
			if(mAdapterInfo == null)
			{
				mAdapterInfo = new ArrayList<HashMap<String, String>>();
			}
			else
			{
				mAdapterInfo.clear();
			}
			if(list != null)
			{
				for(int i=0; i<list.size(); i++)
				{
					HashMap<String, String>map = new HashMap<String, String>();
					map.put("ItemName", list.get(i).getKeyValue());
					// A null or empty comment gives an empty cell. Any other value is wrapped in
					// parentheses.
					if(list.get(i).getComment()==null || list.get(i).getComment().compareTo("") == 0)
						map.put("ItemComment", "");
					else
						map.put("ItemComment", "("+list.get(i).getComment()+")");
					map.put("ItemValue", list.get(i).getAmount());
					// Row maps hold only strings, so the flag is stored as the text true or false;
					// TotalRankDetailAdapter compares against exactly these words.
					map.put("ItemIsHidden", isSalesReportDataHidden?"true":"false");
					map.put("ItemSort", Integer.toString(list.get(i).getSort()));
					mAdapterInfo.add(map);
				}
			}
			// A new adapter is built on each reply over the same mAdapterInfo list; the from and
			// to arrays bind name, comment, value and sort text to their views.
			mAdapter = new TotalRankDetailAdapter(this, mAdapterInfo, R.layout.totalrankdetail_listitem, 
					new String[]{"ItemName", "ItemComment", "ItemValue", "ItemSort"}, 
					new int[]{R.id.totalrankdetail_detail_name, R.id.totalrankdetail_detail_comment, R.id.totalrankdetail_detail_value, R.id.totalrankdetail_detail_sort});

			CurrentInfo current = info.getCurrent();
			if (current != null) {
				// The adapter treats this rank as 1-based and circles the row at index rank minus
				// 1.
				mAdapter.setMyRank(current.getSort());
			}
			
			// An empty report hides the header and the list rather than showing an empty table.
			if(mAdapterInfo.size() <= 0)
			{
				if(firsttitlelayout != null)
				{
					firsttitlelayout.setVisibility(View.INVISIBLE);
				}
				mListView.setVisibility(View.GONE);
			}
			else
			{
				if(firsttitlelayout != null)
				{
					firsttitlelayout.setVisibility(View.VISIBLE);
				}
				mListView.setVisibility(View.VISIBLE);
				mListView.setDividerHeight(0);
				mListView.setAdapter(mAdapter);
				// Runs after setAdapter so the list's height is set to cover all of its rows.
				setListViewHeightBasedOnChildren(mListView, mAdapter);
			}
			if (current != null) {
				// A rank of 0 is shown as the no-sales text; otherwise type 1 uses the shop
				// wording and other types the personal wording, each formatted with the rank.
				if(current.getSort() == 0) {
					mMyRank.setText(R.string.no_sales_data);
				} else {
					if (mCurId == 1) {
						mMyRank.setText(String.format(getString(R.string.my_shop_rank_number), current.getSort()));
					} else {
						mMyRank.setText(String.format(getString(R.string.my_rank_number), current.getSort()));
					}
				}
			}
		}
	}

	private TotalRankDetailAdapter setMyRank(int sort) {
		return null;
	}

	/**
	 * Only request code 302 is handled; any other code just hides the loading indicator and passes
	 * obj to checkExpired.
	 */
	@Override
	public void onRequest(int result, int requestCode, int id, Object obj) {
		hideLoading();
		checkExpired(obj);
		switch(requestCode)
		{
		case 302:
			// A non-200 result shows the no-data text in place of the content; both views change
			// only when contentlayout was found in onCreate.
			if(result!=200)
			{
				if(contentlayout != null)
				{
					nodata_tv.setVisibility(View.VISIBLE);
					contentlayout.setVisibility(View.GONE);
				}
			}
			else
			{
				FindMaxSalesDetailRes res = (FindMaxSalesDetailRes)obj;
				if(res == null)
				{
					if(contentlayout != null)
					{
						nodata_tv.setVisibility(View.VISIBLE);
						contentlayout.setVisibility(View.GONE);
					}
				}
				else
				{
					// mMonth is written onto the reply before it is handed to
					// addCorporationSalesDetail.
					res.setMonth(mMonth);
					mSNSAssistantContext.addCorporationSalesDetail(res);
					
					if(contentlayout != null)
					{
						nodata_tv.setVisibility(View.GONE);
						contentlayout.setVisibility(View.VISIBLE);
					}
					// The value column header follows the context's hidden-sales flag, and the
					// same flag goes to updateData so each row hides or shows its value to match.
					if(mSNSAssistantContext.getSaleHidden() == true)
					{
						mDetailtitle1.setVisibility(View.GONE);
					}
					else
					{
						mDetailtitle1.setVisibility(View.VISIBLE);
					}
					updateData(res, mSNSAssistantContext.getSaleHidden());
				}
			}
			break;
		}
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_total_rank_detail;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(TotalRankDetailActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}
	
    /**
     * Sets the height to count times 50dp plus count minus 1 dividers; with 4 rows, 50dp
     * converting to 100px and the divider height 0 set in updateData, that gives 400px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, TotalRankDetailAdapter listAdapter) {  
        if (listView == null || listAdapter == null) {  
            // pre-condition  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // 计算子项View的宽高  
            listItem.measure(0, 0);  
            // 统计所有子项的总高度  
            // 这里是固定列表项的高度 50dp转成px  
            int pxHeight = CommonUtils.Dp2Px(this, 50);  
            totalHeight += pxHeight;  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }

	/**
	 * Each change shifts mCalendar from its current value, last_month subtracting one month and
	 * this_month adding one; mMonth and the new request then follow the shifted month with the
	 * same type.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		rb.toggle();
		switch(checkedId) {
		case R.id.last_month:
			mCalendar.add(Calendar.MONTH, -1);
			break;
		case R.id.this_month:
			mCalendar.add(Calendar.MONTH, 1);
			break;
		}
		mMonth = mCalendar.get(Calendar.MONTH);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String begin_date=formatter.format(mCalendar.getTime());
		showLoading();
		mSNSAssistantContext.requestCorporationSalesDetail(TotalRankDetailActivity.this, begin_date, mCurId);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_tv:
			// Toggles the type list open or closed, swapping the title's right-hand drawable
			// between icon_xiangshang while open and icon_xiangxia while closed.
			if(mSelectType.getVisibility() == View.VISIBLE) {
				mSelectType.setVisibility(View.GONE);
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
			} else {
				mSelectType.setVisibility(View.VISIBLE);
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangshang, 0);
			}
			break;
		// Any other view id goes to BaseActivity's click handling.
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Any pick closes the list; only a different type changes state, where position p becomes type
	 * p + 1, the title and highlight update, and the same month is requested for the new type.
	 * Picking the current type sends nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectType.setVisibility(View.GONE);
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
		if(position != mCurId - 1) {
			mCurId = position + 1;
			mTypeAdapter.notifyDataSetChanged();
			mTitleTV.setText(mTypeAdapter.getItem(position));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			String begin_date = formatter.format(mCalendar.getTime());
			showLoading();
			mSNSAssistantContext.requestCorporationSalesDetail(TotalRankDetailActivity.this, begin_date, mCurId);
		}
	}
	
	/**
	 * Lists the ranking types from the total_rank_title array, which is re-read on every call; the
	 * row at mCurId minus 1 gets a highlight colour and the rest another colour.
	 */
	class SelectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			String[] types = getResources().getStringArray(R.array.total_rank_title);
			return types != null ? types.length : 0;
		}

		@Override
		public String getItem(int position) {
			return getResources().getStringArray(R.array.total_rank_title)[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given; the item_select_type layout's root must be a TextView
			// for this cast to hold.
			TextView tv = convertView == null ? (TextView) LayoutInflater.from(TotalRankDetailActivity.this).inflate(R.layout.item_select_type, parent, false) : (TextView) convertView;
			tv.setText(getItem(position));
			if(mCurId - 1 == position) {
				tv.setTextColor(0xffff887f);
			} else {
				tv.setTextColor(0xffffffff);
			}
			return tv;
		}
		
	}
}
