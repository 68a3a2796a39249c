/*
 * Shows one of four yearly sales indicators month by month, from January to the current month,
 * either as a list or as a line chart. onCreate adds both fragments to the same container with the
 * chart hidden, reads the year's reports stored on the application under "year_sale_report", takes
 * the starting indicator from the "others_type" extra and calls setOthersData. setOthersData folds
 * the reports into one LineChartData per month and hands the same list to both fragments. Picking
 * another indicator from the drop-down under the title reruns it, while the radio group only
 * switches which fragment is visible.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.widget.chart.LineChartData;
import com.engine.data.ReportInfo;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 功 能：二级页面，销售排行，年排行，客单价、联单率、销售笔数、会员销售占比
 */
public class YearOthersActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private YearOthersZhexian mFragmentZhexian;
	private YearOthersLiebiao mFragmentLiebiao;
	private FragmentManager mFragmentMgr;

	private List<ReportInfo> mReportInfo;
	private List<LineChartData> mYearOthersData;
	private TextView mTitleTV;
	/**
	 * 当前类型：0 客单价，1 联单率，2 销售笔数，3 会员销售占比
	 */
	private int mType = 0;

	/**
	 * Drop-down of indicator names, toggled by tapping the title; the position of a tapped row is
	 * used directly as the new mType.
	 */
	private ListView mSelectType;
	private SelectTypeAdapter mAdapter;

	@Override
	protected int getResouceId() {
		return R.layout.activity_year_others;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The two fragments are added anew below, so saved ones are not restored over them.
		super.onCreate(null);

		mSelectType = (ListView) findViewById(R.id.select_type);
		mAdapter = new SelectTypeAdapter();
		mSelectType.setAdapter(mAdapter);
		mSelectType.setOnItemClickListener(this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		// 第一步：获取FragmentManager对象
		mFragmentMgr = getSupportFragmentManager();
		// 第二步：开启一个FragmentTranscation事务
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();

		// 第三步：用add()方法加上Fragment的对象
		mFragmentLiebiao = new YearOthersLiebiao();
		// 界面开始时选中“列表”
		transaction.add(android.R.id.tabcontent, mFragmentLiebiao);

		// Both fragments stay added for the life of the activity and tab switching only hides and
		// shows them, so each keeps the data last passed to it.
		mFragmentZhexian = new YearOthersZhexian();
		transaction.add(android.R.id.tabcontent, mFragmentZhexian);
		transaction.hide(mFragmentZhexian);

		// 第四步：提交事务
		transaction.commit();

		mApp = (AssistantApplication) getApplication();
		mReportInfo = (List<ReportInfo>) mApp.getData("year_sale_report");

		// The extra indexes the others_title array directly, so it must lie within that array's
		// bounds; without the extra the first indicator is used.
		mType = getIntent().getIntExtra("others_type", 0);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTitleTV.setText(getResources().getStringArray(R.array.others_title)[mType]);
		mTitleTV.setCompoundDrawablePadding(8);
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_xiangxia, 0);
		mTitleTV.setOnClickListener(this);

		// Runs right after commit(), which is applied later, so the fragments may not have views
		// yet; each stores the list and draws it once its view is created.
		setOthersData();
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton btn = (RadioButton) group.findViewById(checkedId);
		btn.toggle();
		// 开启一个FragmentTranscation事务
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();
		// Hiding both and then showing the chosen one leaves exactly one visible, whichever button
		// was checked before.
		transaction.hide(mFragmentLiebiao).hide(mFragmentZhexian);

		switch (checkedId) {
		case R.id.liebiao:
			FlurryAgent.logEvent("SaList_V4.0");
			transaction.show(mFragmentLiebiao);
			break;
		case R.id.zhexiantu:
			FlurryAgent.logEvent("SaChart_V4.0");
			transaction.show(mFragmentZhexian);
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void setOthersData() {
		if (mReportInfo != null) {
			mYearOthersData = new ArrayList<LineChartData>();

			// 按月汇总每种类型的数据
			int totalBill;
			double totalCount;
			double totalPrice, memberSale;
			// currentMonth is read before the loop reuses cal for parsing, because cal.setTime
			// would otherwise move the bound. MONTH is zero-based, so in May i runs 0 to 4 and
			// five entries are built.
			Calendar cal = Calendar.getInstance();
			int currentMonth = cal.get(Calendar.MONTH);
			// Each pass rescans every report and keeps those whose month equals i; only the month
			// is compared, so reports from another year with the same month are counted too.
			for (int i = 0; i <= currentMonth; i++) {
				LineChartData data = new LineChartData();
				totalPrice = 0;
				totalBill = 0;
				totalCount = 0;
				memberSale = 0.0f;
				for (ReportInfo info : mReportInfo) {
					try {
						String date = info.getReportDate();// 日期格式为"yyyy-MM"
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
						// A date that fails to parse throws ParseException, which the catch below
						// swallows, so only that report is skipped.
						cal.setTime(sdf.parse(date));
						int month = cal.get(Calendar.MONTH);

						if (month == i) {
							switch (mType) {
							case Constant.Sales.TYPE_KEDANJIA:
								totalPrice += Double.parseDouble((String) info.getData().get("TotalPrice"));
								// totalBill is an int, so this compound assignment narrows the sum
								// back to int after each addition.
								totalBill += Double.parseDouble((String) info.getData().get("TotalBill"));
								break;
							case Constant.Sales.TYPE_LIANDAILV:
								// Bill-weighted SaleRate. totalCount is a double, so each count *
								// rate is summed whole: 10 bills at 1.25 add 12.5.
								int count = Integer.parseInt((String) info.getData().get("TotalBill"));
								totalCount += count * Double.parseDouble((String) info.getData().get("SaleRate"));
								totalBill += count;
								break;
							case Constant.Sales.TYPE_BISHU:
								// Bill counts go straight into the chart value; no averaging step
								// follows for this type.
								data.firstLineValue += Integer.parseInt((String) info.getData().get("TotalBill"));
								break;
							case Constant.Sales.TYPE_HUIYUANZHANBI:
								// The member rate is weighted by the report's sales amount, so a
								// larger month's report counts for more.
								double price = Double.parseDouble((String) info.getData().get("TotalPrice"));
								totalPrice += price;
								memberSale += Double.parseDouble((String) info.getData().get("MemberSalesRate"))
										* price;
								break;
							default:
								break;
							}
						}
					} catch (ParseException e) {
						// 日期无法解析的数据跳过
					}
				}

				switch (mType) {
				case Constant.Sales.TYPE_KEDANJIA:
					if (totalBill == 0) {
						data.firstLineValue = 0;
					} else {
						// Average price per bill, rounded half up: 1000.0 over 3 bills gives
						// 333.33, plus 0.5, truncated to 333.
						data.firstLineValue = (int) (totalPrice / totalBill + 0.5);
					}
					break;
				case Constant.Sales.TYPE_LIANDAILV:
					if (totalBill == 0) {
						data.firstLineValue = 0;
					} else {
						// Rounded to two decimals: 57.5 over 40 bills is 1.4375, times 100 plus
						// 0.5 is 144.25, truncated to 144 and stored as 1.44.
						int rate = (int) ((double) totalCount / (double) totalBill * 100 + 0.5);
						data.firstLineValue = rate / 100.0;
					}
					break;
				case Constant.Sales.TYPE_HUIYUANZHANBI:
					if (totalPrice == 0.0f) {
						data.firstLineValue = 0;
					} else {
						// Sales-weighted member rate rounded to a whole number: rate 30 on 200 and
						// rate 50 on 800 give 46000 over 1000, so 46.
						data.firstLineValue = (int) (memberSale / totalPrice + 0.5);
					}
					break;
				default:
					break;
				}

				mYearOthersData.add(data);
			}
		}
		// mReportInfo is set only in onCreate, so when it is null no list is ever built and both
		// fragments receive null, which they show as empty.
		mFragmentZhexian.setOthersData(mType, mYearOthersData);
		mFragmentLiebiao.setOthersData(mType, mYearOthersData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			// The arrow drawable follows the list: it points down while the list is hidden and up
			// while it is shown.
			if (mSelectType.getVisibility() == View.VISIBLE) {
				mSelectType.setVisibility(View.GONE);
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_xiangxia, 0);
			}
			else {
				mSelectType.setVisibility(View.VISIBLE);
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_xiangshang, 0);
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectType.setVisibility(View.GONE);
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_xiangxia, 0);
		// 防止重复加载数据
		if(position != mType) {
			mType = position;
			
			switch(mType) {
			case Constant.Sales.TYPE_KEDANJIA:
				FlurryAgent.logEvent("SaKDJ_V4.0");
				break;
			case Constant.Sales.TYPE_LIANDAILV:
				FlurryAgent.logEvent("SaLDL_V4.0");
				break;
			case Constant.Sales.TYPE_BISHU:
				FlurryAgent.logEvent("SaXSBS_V4.0");
				break;
			case Constant.Sales.TYPE_HUIYUANZHANBI:
				FlurryAgent.logEvent("SaHYXS_V4.0");
				break;
			}
			
			// Redraws the rows so the highlight moves to the new selection, then updates the title
			// and recomputes the data for the new mType.
			mAdapter.notifyDataSetChanged();
			mTitleTV.setText(getResources().getStringArray(R.array.others_title)[mType]);
			setOthersData();
		}
	}

	/**
	 * Rows are the others_title entries; getView colours the row equal to mType and paints all the
	 * others white.
	 */
	class SelectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			String[] strArr = getResources().getStringArray(R.array.others_title);
			return strArr != null ? strArr.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return getResources().getStringArray(R.array.others_title)[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {
				tv = (TextView) LayoutInflater.from(YearOthersActivity.this).inflate(
						R.layout.item_select_type, parent, false);
			} else {
				tv = (TextView) convertView;
			}

			tv.setText(getResources().getStringArray(R.array.others_title)[position]);
			if (mType == position) {
				tv.setTextColor(0xFFFF887F);
			}
			else {
				tv.setTextColor(0xFFFFFFFF);
			}
			return tv;
		}
	}
}
