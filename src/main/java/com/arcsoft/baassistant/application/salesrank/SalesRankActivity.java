/*
 * Shows the logged-in staff member's sales dashboard. It covers today's and yesterday's sales, the
 * month total against the monthly target with an animated progress ring, the staff member's rank
 * in the store, and several this-month versus last-month ratios. initData fires four asynchronous
 * requests: the yearly target and the sales reports for the current month, the whole year and the
 * previous month. onRequest routes each response into shared fields, merges the current month into
 * the yearly list, and calls setCurrentSale, which draws only after both monthly lists have
 * arrived. The tiles open detail screens and hand them the merged yearly list through the
 * application object.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.engine.SNSAssistantContext;
import com.engine.data.FindTargetInfo;
import com.engine.data.ReportInfo;
import com.engine.res.FindBASalesReportRes;
import com.engine.res.FindSaleTargetRes;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalesRankActivity extends BaseActivity {
    private AssistantApplication mApp;
    private SNSAssistantContext mSNSAssistantContext;
    
    /**
     * Shared number formats. mDfInt is used for month totals, the gap to the store leader and the
     * average ticket; mDf2 is used for today's and yesterday's sales and the attach rate.
     */
    private DecimalFormat mDfInt = DecimalUtils.getDfInt();
    private DecimalFormat mDf2 = DecimalUtils.getDf2();
    
    
    
    /**
     * Target for the current year, set by the code 203 response. setCurrentSale reads the current
     * month from it with a 1-based month, and treats null as no target.
     */
    private FindTargetInfo mSaleTarget;
    /**
     * The three report lists stay null until their response arrives, and setCurrentSale uses that
     * as its readiness check. After filterYearReport runs, the yearly list also holds the current
     * month's entries taken from the monthly list.
     */
    private List<ReportInfo> mMonthReportInfo;
    private List<ReportInfo> mYearReportInfo;
    private List<ReportInfo> lastMonthReports;
    
    /**
     * Ids returned by the two report requests, which onRequest matches against a response's
     * requestId. The previous-month request's id is not kept, so any other code 108 response is
     * taken as the previous month.
     */
    private int mMonthReportRequestId = 0;
    private int mYearReportRequestId = 0;
    
    /**
     * Highest per-staff month total in the store. calcRank writes it as a side effect, and
     * setCurrentSale reads it right after for the gap to the leader.
     */
    private double mStoreChampion = 0;
    
    /**
     * One animation frame every 50 ms across 2000 ms, so the ring fills in about 40 steps.
     */
    private static final int FRAME_TIME = 50;
    private static final int TOTAL_TIME = 2000;
    
    /**
     * setCurrentSale sets both fields before it posts the first frame, and the handler reads them
     * on every frame. Levels use the ClipDrawable scale of 0 to 10000, where 10000 shows the whole
     * drawable.
     */
    private ClipDrawable mClip;
    private int mTargetLevel = 0;

    /**
     * Drives the ring animation. Each message's arg1 holds the elapsed milliseconds, and each
     * frame sets a level in proportion to it and reposts itself 50 ms later with arg1 raised by
     * 50. Example: with mTargetLevel 7550 and arg1 500, the level is 7550 × 500 / 2000 = 1887.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    if(msg.arg1 < TOTAL_TIME) {
                        mClip.setLevel(mTargetLevel * msg.arg1 / TOTAL_TIME);
                        Message newMsg = Message.obtain();
                        newMsg.what = 1;
                        newMsg.arg1 = msg.arg1 + FRAME_TIME;
                        mHandler.sendMessageDelayed(newMsg, FRAME_TIME);
                    } else {
                        // Once the full time has passed, the exact target level is set so that
                        // integer truncation in the earlier frames leaves no gap. A full ring
                        // (10000) also swaps the ring's background image.
                        mClip.setLevel(mTargetLevel);
                        if(mTargetLevel == 10000) {
                            ImageView backgroundIv = (ImageView) findViewById(R.id.sale_progress_circle);
                            backgroundIv.setImageResource(R.drawable.bg8969ff_circle);
                        }
                    }
                    break;
            }
            
        }
    };
    
    @Override
    protected int getResouceId() {
        return R.layout.activity_sales_rank;
    }

    @Override
    protected void OnAfterGetCurrentMode() {
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return true;
    }

    /**
     * The loading indicator shown here stays up until the previous-month response arrives, or
     * until a request fails.
     */
    @Override
    protected void initView() {
        mApp = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();
        
        initLoading(R.string.loading_hint, false);
        showLoading();
    }

    /**
     * Starts four requests whose responses may come back in any order through onRequest.
     */
    @Override
    protected void initData() {
        // The target is requested by the current year as a string plus the staff ID.
        mSNSAssistantContext.requestSaleTarget(this, Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), AssistantApplication.AccountInfo.getStaffID());
        
        Calendar cal = Calendar.getInstance();
        // A "yyyy-MM" key asks for one month's report and a "yyyy" key asks for the whole year's
        // report.
        String s = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
        mMonthReportRequestId = mSNSAssistantContext.requestAllBASalesReport(this, s);
        
        s = new SimpleDateFormat("yyyy").format(cal.getTime());
        mYearReportRequestId = mSNSAssistantContext.requestAllBASalesReport(this, s);
        
        // Calendar.add rolls over the year, so in January this asks for December of the previous
        // year.
        cal.add(Calendar.MONTH, -1);
        s = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
        mSNSAssistantContext.requestAllBASalesReport(this, s);
    }

    @Override
    protected void initListener() {
        // All six tiles are routed to onClick.
        findViewById(R.id.sale_number_layout).setOnClickListener(this);
        
        findViewById(R.id.kedanjia_layout).setOnClickListener(this);
        findViewById(R.id.liandailv_layout).setOnClickListener(this);
        findViewById(R.id.chengjiaobishu_layout).setOnClickListener(this);
        findViewById(R.id.member_sale_percent_layout).setOnClickListener(this);

        findViewById(R.id.shop_rank_layout).setOnClickListener(this);
    }
    
    @Override
    protected void onTitleRightBtnClick(View v) {
        // Logs the analytics event and then opens the full ranking screen.
        FlurryAgent.logEvent("SaTotalList_V4.0");
        Intent it = new Intent(this, TotalRankDetailActivity.class);
        startActivity(it);
    }
    
    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        checkExpired(obj);

        // A failed or empty response only hides the loading indicator. The lists stay as they
        // were, so setCurrentSale keeps waiting on the one that is still null.
        if(result == 200 && obj != null) {
            switch (requestCode) {
                case 108:
                    FindBASalesReportRes res = (FindBASalesReportRes) obj;
                    // addBAMonthlyReports stores the response in the shared context under the
                    // 1-based month, and this staff member's own entries are read back from that
                    // store.
                    if(requestId == mMonthReportRequestId) {
                        mSNSAssistantContext.addBAMonthlyReports(res, Calendar.getInstance().get(Calendar.MONTH)+1);
                        mMonthReportInfo = mSNSAssistantContext.getBASalesReportByStaffId_Monthly(AssistantApplication.AccountInfo.getStaffID(), Calendar.getInstance().get(Calendar.MONTH) + 1);
                        filterYearReport();
                        setCurrentSale();
                    } else if(requestId == mYearReportRequestId) {
                        mSNSAssistantContext.addBAAnnualReports(res, Calendar.getInstance().get(Calendar.YEAR));
                        mYearReportInfo = mSNSAssistantContext.getBASalesReportByStaffId_Yearly(AssistantApplication.AccountInfo.getStaffID(), Calendar.getInstance().get(Calendar.YEAR));                
                        // The merge needs the monthly list already loaded. If the yearly response
                        // comes first, the current-month response does the merge.
                        filterYearReport();
                    } else {
                        // Calendar.MONTH is zero-based, so the current index equals the previous
                        // month's 1-based number: in May it is 4, which is April. January's 0
                        // becomes 12.
                        int month = Calendar.getInstance().get(Calendar.MONTH);
                        if(month == 0) {
                            month = 12;
                        }
                        mSNSAssistantContext.addBAMonthlyReports(res, month);
                        lastMonthReports = mSNSAssistantContext.getBASalesReportByStaffId_Monthly(AssistantApplication.AccountInfo.getStaffID(), month);
                        
                        // Among successful responses, only the previous-month one hides the
                        // loading indicator, whether or not the current month has arrived yet.
                        hideLoading();
                        // setCurrentSale draws nothing unless the current-month list has also
                        // arrived; whichever of the two responses comes last draws the screen.
                        setCurrentSale();
                    }
                    break;

                case 203:
                    // A new target triggers a redraw. If a monthly list is still missing,
                    // setCurrentSale does nothing, and the later report response draws the screen
                    // using the stored target.
                    FindSaleTargetRes tRes = (FindSaleTargetRes) obj;
                    mSaleTarget = tRes.getTarget();
                    mSNSAssistantContext.updateSaleTarget(mSaleTarget);
                    setCurrentSale();
                    break;

                default:
                    break;
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onRequestError(int result) {
        // Hides the indicator before the base class handles the error, so a failure never leaves
        // it spinning.
        hideLoading();
        super.onRequestError(result);
    }
    
    @Override
    public void onClick(View v) {
        // Each tile hands the yearly list to its detail screen through mApp.putData under
        // "year_sale_report". The list passed is whatever the field holds at the moment of the
        // click, which is null if the yearly response has not yet arrived.
        switch(v.getId()) {
            case R.id.chengjiaobishu_layout:
                FlurryAgent.logEvent("SaXSBS_V4.0");
                Intent it = new Intent(this, YearOthersActivity.class);
                mApp.putData("year_sale_report", mYearReportInfo);
                it.putExtra("others_type", Constant.Sales.TYPE_BISHU);
                startActivity(it);
                break;
            case R.id.kedanjia_layout:
                FlurryAgent.logEvent("SaKDJ_V4.0");
                it = new Intent(this, YearOthersActivity.class);
                mApp.putData("year_sale_report", mYearReportInfo);
                it.putExtra("others_type", Constant.Sales.TYPE_KEDANJIA);
                startActivity(it);
                break; 
            case R.id.liandailv_layout:
                FlurryAgent.logEvent("SaLDL_V4.0");
                it = new Intent(this, YearOthersActivity.class);
                mApp.putData("year_sale_report", mYearReportInfo);
                it.putExtra("others_type", Constant.Sales.TYPE_LIANDAILV);
                startActivity(it);
                break;
            case R.id.member_sale_percent_layout:
                FlurryAgent.logEvent("SaHYXS_V4.0");
                it = new Intent(this, YearOthersActivity.class);
                mApp.putData("year_sale_report", mYearReportInfo);
                it.putExtra("others_type", Constant.Sales.TYPE_HUIYUANZHANBI);
                startActivity(it);
                break;
            // The sales tile also passes the current target, so its screen can compare against it.
            case R.id.sale_number_layout:
                FlurryAgent.logEvent("SasXS_V4.0");
                it = new Intent(this, YearSalesActivity.class);
                mApp.putData("year_sale_report", mYearReportInfo);
                mApp.putData("sale_target", mSaleTarget);
                startActivity(it);
                break;
            case R.id.shop_rank_layout:
                FlurryAgent.logEvent("SalesRank_V4.0");
                // The store ranking screen is opened without any data passed in.
                it = new Intent(this, MyShopRankActivity.class);
                startActivity(it);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    
    /**
     * Runs only once both the yearly and monthly lists exist, so whichever of the two responses
     * arrives second performs the merge. It walks backward so that removing an entry does not
     * shift the entries not yet visited, then appends the monthly list. Entries whose date fails
     * to parse are kept.
     */
    private void filterYearReport() {
        // 年度报表与月度报表有重复的数据，去掉年度中的最新月的数据
        if(mYearReportInfo != null && mMonthReportInfo != null) {
            Calendar cal = Calendar.getInstance();
            for(int i = mYearReportInfo.size()-1;i >= 0;i--) {
                ReportInfo info = mYearReportInfo.get(i);
                String date = info.getReportDate();
                try {
                    // DateFormat.parse(String) reads from the start of the text and ignores
                    // trailing text, so a full day-stamped date still yields its month. Only the
                    // month is compared, and the year is not.
                    cal.setTime(new SimpleDateFormat("yyyy-MM").parse(date));
                    if(cal.get(Calendar.MONTH) == Calendar.getInstance().get(
                            Calendar.MONTH)) {
                        mYearReportInfo.remove(info);
                    }
                } catch (ParseException e) {

                }
            }
            mYearReportInfo.addAll(mMonthReportInfo);
        }
    }

    
    /**
     * Recomputes every figure from scratch each time it is called, and it may be called by three
     * response paths. The averages further down divide by the bill count and fall back to "0.00"
     * when there are no bills. The member share is rounded to a whole percent.
     */
    private void setCurrentSale() {
        if(mMonthReportInfo != null && lastMonthReports != null) {
            
            Calendar calendar = Calendar.getInstance();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(calendar
                    .getTime());
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            new SimpleDateFormat("yyyy-MM-dd")
                    .format(calendar.getTime());
            double todaySale = 0;
            double yesterdaySale = 0;
            double thisMonthTotal = 0;
            double lastMonthTotal = 0;
            int thisMonthCount = 0;
            int lastMonthCount = 0;
            double thisMemberSale = 0;
            double lastMemberSale = 0;
            double totalCount = 0;
            double lastTotalCount = 0;
            
            // On the first of the month, yesterday falls in the previous month and is not in the
            // current list, so its sales are read from the context's daily store instead.
            boolean bIsFirstDayInMonth = false;
            Calendar cal = Calendar.getInstance();
            Calendar yesterdayC = Calendar.getInstance();
            yesterdayC.add(Calendar.DAY_OF_MONTH, -1);
            if(cal.get(Calendar.DAY_OF_MONTH) == 1) {
                // 1日单独处理_昨日销售额
                bIsFirstDayInMonth = true;
                String date = new SimpleDateFormat("yyyy-MM-dd").format(yesterdayC.getTime());
                List<ReportInfo> yesterdayList = mSNSAssistantContext
                        .getBASalesReportByStaffId_Daily(
                                AssistantApplication.AccountInfo.getStaffID(), date);
                
                if (yesterdayList != null) {
                    for (ReportInfo info : yesterdayList) {
                        double price = Double.parseDouble((String) info.getData().get("TotalPrice"));
                        yesterdaySale += price;
                    }
                }
            }
            // On other days, yesterday is in the same month, so matching DAY_OF_YEAR picks out its
            // entries. Entries whose date fails to parse are skipped.
            for(int i=0;i<mMonthReportInfo.size();i++) {
                ReportInfo info = mMonthReportInfo.get(i);
                String date;
                double price = Double.parseDouble((String) info
                        .getData().get("TotalPrice"));
                if(!bIsFirstDayInMonth) {
                    date = info.getReportDate();
                    try {
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
                                .parse(date));
                        if (cal.get(Calendar.DAY_OF_YEAR) == yesterdayC
                                .get(Calendar.DAY_OF_YEAR)) {
                            yesterdaySale += price;
                        }
                    } catch (ParseException e) {

                    }
                }
            }
            // Today's sales come from entries whose date string exactly equals today's
            // "yyyy-MM-dd" string.
            for(ReportInfo report : mMonthReportInfo) {
                if(today.equals(report.getReportDate())) {
                    todaySale += Double.parseDouble((String) report
                            .getData().get("TotalPrice"));
                }
                
                double price = Double.parseDouble((String) report
                        .getData().get("TotalPrice"));
                int bill = Integer.parseInt((String) report
                        .getData().get("TotalBill"));
                thisMonthTotal += price;
                thisMonthCount += bill;
                // MemberSalesRate is a percentage of the entry's price. For example, 2000 at a
                // rate of 25 adds 500 of member sales.
                thisMemberSale += Double.parseDouble((String) report
                        .getData().get("MemberSalesRate"))*price/100;
                // The sum keeps its fraction, e.g. 10 + 3 bills × 1.5 = 14.5.
                totalCount += bill * Double.parseDouble((String)report
                        .getData().get("SaleRate"));
            }
            // The same sums are computed for last month and feed the comparison figures.
            for(ReportInfo report : lastMonthReports) {
                double price = Double.parseDouble((String) report
                        .getData().get("TotalPrice"));
                int bill = Integer.parseInt((String) report
                        .getData().get("TotalBill"));
                lastMonthTotal += price;
                lastMonthCount += bill;
                lastMemberSale += Double.parseDouble((String) report.getData().get("MemberSalesRate"))*price/100;
                lastTotalCount += bill * Double.parseDouble((String) report
                        .getData().get("SaleRate"));
            }
            
            // A missing target object, or a target of zero or below, shows the no-target label.
            double target = 0;
            if(mSaleTarget != null) {
                target = mSaleTarget.getM(Calendar.getInstance().get(Calendar.MONTH) + 1).floatValue();
            }
            
            // 销售额
            ((TextView) findViewById(R.id.today_sale)).setText(mDf2.format(todaySale));
            ((TextView) findViewById(R.id.yesterday_sale)).setText(mDf2.format(yesterdaySale));
            TextView targetLabel = (TextView) findViewById(R.id.target_label);
            TextView targetValue = (TextView) findViewById(R.id.target_value);
            ((TextView)findViewById(R.id.actual_value)).setText(mDfInt.format(thisMonthTotal));
            if (target <= 0) {
                targetLabel.setText(R.string.no_target);
            } else {
                targetLabel.setText("本月目标");
                targetValue.setText(String.valueOf(target));
            }
            
            // 进度
            ImageView saleProgressIv = (ImageView) findViewById(R.id.sale_progress_circle);
            TextView saleProgressTv = (TextView) findViewById(R.id.sale_progress_tv);
            // The percentage is rounded and capped at 999. For example, 4530 of 6000 gives 75.5 +
            // 0.5, which becomes 76. With no target, any sales show 999 and no sales show 0.
            int percent = 0;
            
            if (target != 0) {
                percent = (int) ((thisMonthTotal / target) * 100 + 0.5);
                if (percent > 999) {
                    percent = 999;
                }
            } else {
                if (thisMonthTotal > 0) {
                    percent = 999;
                }
            }
            saleProgressTv.setText(String.valueOf(percent) + "%");
            // At 100% or more, the second ring image is swapped.
            if(percent >= 100) {
                ImageView line2 = (ImageView) findViewById(R.id.line2);
                line2.setImageResource(R.drawable.quan3);
            }
            
            // The cast requires the ring view's drawable to be a ClipDrawable. The level uses the
            // same ratio on a scale of 10000, so 4530 of 6000 gives 7550, capped at a full ring.
            mClip = (ClipDrawable) saleProgressIv.getDrawable();
            mTargetLevel = 0;
            if (target != 0) {
                mTargetLevel = (int) ((thisMonthTotal / target) * 10000 + 0.5);
                if (mTargetLevel > 10000) {
                    mTargetLevel = 10000;
                }
            } else {
                if (thisMonthTotal > 0) {
                    mTargetLevel = 10000;
                }
            }
            // Clearing pending frames first makes a repeat call restart the animation from zero,
            // instead of running two frame chains that overwrite each other's levels.
            mHandler.removeMessages(1);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = FRAME_TIME;
            mHandler.sendMessageDelayed(msg, FRAME_TIME);

            // 店铺排名
            List<ReportInfo> storeReportInfo = mSNSAssistantContext
                    .getBASalesReportByStoreId_Monthly(Calendar.getInstance().get(Calendar.MONTH) + 1, AssistantApplication.AccountInfo.getStoreID());
            // calcRank must run before the gap text, because it is what sets mStoreChampion. The
            // gap shown is the leader's total minus this staff member's month total.
            int todayRank = calcRank(storeReportInfo);
            ((TextView) findViewById(R.id.my_shop_rank)).setText(String.valueOf(todayRank));
            if (todayRank != 1) {
                // 落后冠军
                findViewById(R.id.behind_layout).setVisibility(View.VISIBLE);
                TextView behindStoreChampion = (TextView) findViewById(R.id.behind_store_champion);
                behindStoreChampion.setText(mDfInt.format(mStoreChampion - thisMonthTotal));
            }
                        
            // 客单价
            ((TextView) findViewById(R.id.kedanjia)).setText(thisMonthCount == 0 ? "0.00" : mDfInt.format(thisMonthTotal / thisMonthCount));
            ((TextView)findViewById(R.id.last_unit_price)).setText(lastMonthCount == 0 ? "0.00" : mDfInt.format(lastMonthTotal/lastMonthCount));
            
            // 连带率
            ((TextView) findViewById(R.id.liandailv)).setText(thisMonthCount == 0 ? "0.00" : mDf2.format((float)totalCount/thisMonthCount));
            ((TextView) findViewById(R.id.last_relative_percent)).setText(lastMonthCount == 0 ? "0.00" : mDf2.format((float)lastTotalCount/lastMonthCount));
            
            // 成交笔数
            ((TextView) findViewById(R.id.chengjiaobishu)).setText(String.valueOf(thisMonthCount));
            ((TextView) findViewById(R.id.last_sales_count)).setText(String.valueOf(lastMonthCount));
            
            // 会员销售占比
            ((TextView) findViewById(R.id.member_sale_percent)).setText(thisMonthTotal == 0 ? "0%" : String.valueOf((int)(thisMemberSale/thisMonthTotal*100+0.5))+"%");
            ((TextView) findViewById(R.id.last_sales_percent)).setText(lastMonthTotal == 0 ? "0%" : String.valueOf((int)(lastMemberSale/lastMonthTotal*100+0.5))+"%");
        }
    }

    /**
     * Computes from the current month's list alone, using one loop. It shows the amount over or
     * left against the target instead of the target itself, and has no last-month figures.
     */
    @SuppressWarnings("unused")
    private void setSaleData() {
        if (mMonthReportInfo != null) {
            int totalBill = 0;
            int totalCount = 0;
            double totalPrice = 0;
            double memberSale = 0;
            double yesterdaySale = 0;

            boolean bIsFirstDayInMonth = false;
            Calendar cal = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            // Same first-of-month rule as in setCurrentSale: yesterday is read from the daily
            // store.
            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                // 1日单独处理_昨日销售额
                bIsFirstDayInMonth = true;
                
                String date = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
                List<ReportInfo> yesterdayList = mSNSAssistantContext
                        .getBASalesReportByStaffId_Daily(
                                AssistantApplication.AccountInfo.getStaffID(), date);
                
                if (yesterdayList != null) {
                    for (ReportInfo info : yesterdayList) {
                        double price = Double.parseDouble((String) info
                                .getData().get("TotalPrice"));
                        yesterdaySale += price;
                    }
                }
            }

            // A single pass collects the month total, yesterday's sales, the bill count, the item
            // count (bills × SaleRate) and the member sales.
            for (int i = 0; i < mMonthReportInfo.size(); i++) {
                ReportInfo info = mMonthReportInfo.get(i);
                String date;
                double price = Double.parseDouble((String) info.getData().get(
                        "TotalPrice"));
                totalPrice += price;
                if (!bIsFirstDayInMonth) {
                    date = info.getReportDate();
                    try {
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
                                .parse(date));
                        if (cal.get(Calendar.DAY_OF_YEAR) == yesterday
                                .get(Calendar.DAY_OF_YEAR)) {
                            yesterdaySale += price;
                        }
                    } catch (ParseException e) {

                    }
                }
                int bill = Integer.parseInt((String) info.getData().get(
                        "TotalBill"));
                totalBill += bill;
                totalCount += bill
                        * Double.parseDouble((String) info.getData().get(
                                "SaleRate"));
                memberSale += Double.parseDouble((String) info.getData().get(
                        "MemberSalesRate"))
                        * price / 100;
            }

            double target = 0;
            if (mSaleTarget != null) {
                target = mSaleTarget.getM(Calendar.getInstance().get(
                        Calendar.MONTH) + 1).floatValue();
            }

            // 销售额
            ((TextView) findViewById(R.id.yesterday_sale))
                    .setText(mDf2.format(yesterdaySale));
            TextView targetLabel = (TextView) findViewById(R.id.target_label);
            TextView targetValue = (TextView) findViewById(R.id.target_value);
            ((TextView) findViewById(R.id.actual_value))
                    .setText(mDfInt.format(totalPrice));
            // For example, a total of 4530 against a target of 6000 shows the "left" label with
            // 1470, and a total of 6500 shows the "over" label with 500.
            if (target <= 0) {
                targetLabel.setText(R.string.no_target);
            } else if (totalPrice >= target) {
                targetLabel.setText(R.string.target_over_yuan);
                targetValue.setText(mDfInt.format(totalPrice - target));
            } else {
                targetLabel.setText(R.string.target_left_yuan);
                targetValue.setText(mDfInt.format(target - totalPrice));
            }

            // 进度
            ImageView saleProgressIv = (ImageView) findViewById(R.id.sale_progress_circle);
            TextView saleProgressTv = (TextView) findViewById(R.id.sale_progress_tv);
            int percent = 0;

            // Same rounding and 999 cap as setCurrentSale.
            if (target != 0) {
                percent = (int) ((totalPrice / target) * 100 + 0.5);
                if (percent > 999) {
                    percent = 999;
                }
            } else {
                if (totalPrice > 0) {
                    percent = 999;
                }
            }
            saleProgressTv.setText(String.valueOf(percent) + "%");
            if (percent >= 100) {
                ImageView line2 = (ImageView) findViewById(R.id.line2);
                line2.setImageResource(R.drawable.quan3);
            }

            mClip = (ClipDrawable) saleProgressIv.getDrawable();
            mTargetLevel = 0;
            // Same 0 to 10000 ring level as setCurrentSale.
            if (target != 0) {
                mTargetLevel = (int) ((totalPrice / target) * 10000 + 0.5);
                if (mTargetLevel > 10000) {
                    mTargetLevel = 10000;
                }
            } else {
                if (totalPrice > 0) {
                    mTargetLevel = 10000;
                }
            }
            // Posts the first frame at 50 ms elapsed. The handler then continues the chain.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = FRAME_TIME;
            mHandler.sendMessageDelayed(msg, FRAME_TIME);

            // 成交笔数
            ((TextView) findViewById(R.id.chengjiaobishu))
                    .setText(String.valueOf(totalBill));

            // 客单价
            ((TextView) findViewById(R.id.kedanjia)).setText(totalBill == 0 ? "0" : mDfInt
                    .format(totalPrice / totalBill));

            // 连带率
            ((TextView) findViewById(R.id.liandailv))
                    .setText(totalBill == 0 ? "0.00" : mDf2
                            .format((float) totalCount / totalBill));

            // 会员销售占比
            ((TextView) findViewById(R.id.member_sale_percent))
                    .setText(totalPrice == 0 ? "0%"
                            : String.valueOf((int) (memberSale / totalPrice
                                    * 100 + 0.5)) + "%");

            // 店铺排名
            List<ReportInfo> storeReportInfo = mSNSAssistantContext
                    .getBASalesReportByStoreId_Monthly(Calendar.getInstance().get(Calendar.MONTH) + 1, AssistantApplication.AccountInfo.getStoreID());
            // Runs calcRank first so that mStoreChampion is set before the gap is computed.
            int todayRank = calcRank(storeReportInfo);
            ((TextView) findViewById(R.id.my_shop_rank)).setText(String.valueOf(todayRank));
            if (todayRank != 1) {
                // 落后冠军
                findViewById(R.id.behind_layout).setVisibility(View.VISIBLE);
                TextView behindStoreChampion = (TextView) findViewById(R.id.behind_store_champion);
                behindStoreChampion.setText(mDfInt.format(mStoreChampion
                        - totalPrice));
            }
        }
    }

    /**
     * 计算本月店铺排名
     */
    private int calcRank(List<ReportInfo> reports) {
        // Starting at 1 means a null or empty list ranks this staff member first.
        int myRank = 1;
        if (reports != null) {
            // Sums TotalPrice per staff ID, so several entries for one staff member add into one
            // month total.
            Map<String, Double> map = new LinkedHashMap<String, Double>();

            for (ReportInfo info : reports) {
                Double value = map.get(info.getStaffID());
                double d = value == null ? 0 : value.doubleValue();
                map.put(info.getStaffID(), d
                        + Double.parseDouble((String) info.getData().get(
                                "TotalPrice")));
            }
            
            // sortMapByValue returns null for an empty map, so this guard keeps the iterator call
            // safe.
            if(map.size() > 0) {
                boolean bFind = false;
                Iterator<Map.Entry<String, Double>> iter = sortMapByValue(map).entrySet().iterator();
                boolean bFirst = true;
                int sameValueCount = 0;
                float lastValue = 0;
                // Staff members with equal totals share a rank, and the next rank skips ahead. For
                // totals of 500, 300, 300 and 100, each 300 seller ranks 2 and the 100 seller
                // ranks 4: the rank grows by the size of the previous group each time the value
                // changes.
                while (iter.hasNext()) {
                    Map.Entry<String, Double> entry = iter.next();
                    if (bFirst) {
                        bFirst = false;
                        lastValue = entry.getValue().floatValue();
                        // The first entry after a descending sort holds the store's highest total.
                        mStoreChampion = entry.getValue().doubleValue();
                    }
                    // Totals are compared as floats, so totals that differ only beyond float
                    // precision count as a tie.
                    if (lastValue != entry.getValue().floatValue()) {
                        myRank += sameValueCount;
                        // 新的销售额分组，从当前这一项重新计数
                        sameValueCount = 1;
                        lastValue = entry.getValue().floatValue();
                    } else {
                        ++sameValueCount;
                    }
                    // Stops at this staff member's own ID, so the rank reflects their group.
                    if (AssistantApplication.AccountInfo.getStaffID().equals(entry.getKey())) {
                        bFind = true;
                        break;
                    }
                }
                
                // When the staff ID is absent, the rank goes after the last group. For totals of
                // 500 and 300, that gives 3. If the last group's total is zero, the rank ties with
                // that group instead.
                if (!bFind) {
                    // 没找到
                    if (lastValue > 0) {
                        myRank += sameValueCount;
                    }
                }
            }
        }

        return myRank;
    }

    /**
     * Returns a copy ordered by descending value, or null for a null or empty map.
     */
    public static Map<String, Double> sortMapByValue(Map<String, Double> map) {

        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        List<Map.Entry<String, Double>> entryList = new ArrayList<Map.Entry<String, Double>>(
                map.entrySet());
        // Collections.sort is stable, so equal totals keep the map's insertion order, which is the
        // order in which staff first appear in the reports.
        Collections.sort(entryList, new MapValueComparator());

        Iterator<Map.Entry<String, Double>> iter = entryList.iterator();
        Map.Entry<String, Double> tmpEntry = null;

        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }
        return sortedMap;
    }

    /**
     * Compares the second value against the first, which gives descending order.
     */
    public static class MapValueComparator implements
            Comparator<Map.Entry<String, Double>> {
        public int compare(Map.Entry<String, Double> me1,
                Map.Entry<String, Double> me2) {
            return me2.getValue().compareTo(me1.getValue());
        }
    }

}
