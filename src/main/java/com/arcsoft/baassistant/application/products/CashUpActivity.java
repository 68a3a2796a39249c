/*
 * Checkout screen that splits a sale total across a wipe adjustment, score points, member balance,
 * card and cash, then submits that split. initView reads the member ID and total from the intent,
 * and initData sends a pay-info request. onRequest passes the returned CardPayInfoRes to
 * initPayInfoSetting, which sets the limits and decides which fields are enabled. Each amount is
 * applied when its field loses focus: onFocusChange parses the text into the matching m...Val
 * field, and checkPayInfo clamps it and recomputes the cash due and the excess cash. The title
 * button forces that last recalculation, then either reports a shortfall or builds a PaySaleBill
 * for payOrder, whose success finishes the activity with RESULT_OK.
 */
package com.arcsoft.baassistant.application.products;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.SNSAssistantContext;
import com.engine.data.PaySaleBill;
import com.engine.data.RecordLog;
import com.engine.res.CardPayInfoRes;

import java.util.List;

/**
 * Acts as focus listener for the five amount fields and, only under score rule 1, as TextWatcher
 * for the member, card and cash fields.
 */
public class CashUpActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Selects which branch of checkPayInfo runs; each value matches the field whose focus was just
     * lost.
     */
    private final static int CHANGE_MOLING = 1;
    private final static int CHANGE_SCORE_PAY = 2;
    private final static int CHANGE_MEMBER_PAY = 3;
    private final static int CHANGE_CARD_PAY = 4;
    private final static int CHANGE_CASH_PAY = 5;
    private AssistantApplication mApp;
    private SNSAssistantContext mSNSAssistantContext;

    /**
     * Null until the pay-info response arrives; onTitleRightBtnClick returns at once while it is
     * null.
     */
    private CardPayInfoRes mCardPayInfoRes;

    /**
     * Forwarded unchanged to payOrder when the bill is submitted.
     */
    private List<RecordLog> mRecordLogs;
    
    private int mMemberID = 0;
    //0：无积分规则，1：积分可以抵现，2：积分不可以抵现
    private int mScoreRule = 0;
    /**
     * Score points per currency unit, used as the divisor for mScoreMoneyVal: 250 points at the
     * default 10 give 25.00. Replaced by the second part of the rechange-score string.
     */
    private int mScoreToMoney = 10;
    private int mWipeSetting = 0;
    private int mScore = 0;
    
    private double mTotalPrice = 0.00;
    private double mMemberMoney = 0.00;
    /**
     * Bound on the wipe in both directions, so the wipe may range from -mWipeMax to +mWipeMax.
     */
    private double mWipeMax = 0.00;
    private double mMolingVal = 0.00;
    /**
     * Total minus wipe; the combined score, member and card amounts are never allowed to exceed
     * it.
     */
    private double mShouldPayTotalVal = 0.00;
    
    /**
     * Money value of all available points; the ceiling for mScorePayVal.
     */
    private double mScoreMoneyVal = 0.00;
    /**
     * What remains for cash after the score, member and card amounts are taken from
     * mShouldPayTotalVal.
     */
    private double mShouldPayCashVal = 0.00;
    /**
     * Cash tendered minus cash due, floored at zero, so it is 0 whenever cash falls short.
     */
    private double mZhaolingVal = 0.00;
    
    private double mScorePayVal = 0.00;
    private double mMemberPayVal = 0.00;
    private double mCardPayVal = 0.00;
    /**
     * Cash tendered as typed; unlike the other amounts it is not capped.
     */
    private double mCashPayVal = 0.00;
    
    private TextView mHeji;
    
    private TextView mShouldPayTotal;
    private TextView mAvailableScore;
    private TextView mScoreMoney;
    private TextView mAvailableMember;
    private TextView mShouldPayCash;
    private TextView mZhaoling;
    
    private ClearEditText mMoling;
    private ClearEditText mScorePay;
    private ClearEditText mMemberPay;
    private ClearEditText mCardPay;
    private ClearEditText mCardDanhao;
    private ClearEditText mCashPay;
    private EditText mXiaopiaohao;
    
    @Override
    protected int getResouceId() {
        return R.layout.activity_cash_up;
    }
    
    @Override
    protected void initView() {
        // A member ID of 0 leaves the member-pay row hidden; any nonzero ID shows it.
        mMemberID = getIntent().getIntExtra("MemberId", 0);
        mTotalPrice = getIntent().getDoubleExtra("TotalPrice", 0.00);
        if (mMemberID!=0) {
            findViewById(R.id.member_pay_layout).setVisibility(View.VISIBLE);
        }
        // Makes the title button focusable in touch mode, so that requestFocus in
        // onTitleRightBtnClick can actually pull focus off an edit field.
        findViewById(R.id.btn_top_right_tv).setFocusableInTouchMode(true);
        
        mHeji = (TextView) findViewById(R.id.heji);
        mHeji.setText(String.format(getString(R.string.money_value), mTotalPrice));
        
        mShouldPayTotal = (TextView) findViewById(R.id.should_pay);
        mAvailableScore = (TextView) findViewById(R.id.available_score);
        mScoreMoney = (TextView) findViewById(R.id.score_money);
        mAvailableMember = (TextView) findViewById(R.id.available_member);
        mShouldPayCash = (TextView) findViewById(R.id.should_pay_cash);
        mZhaoling = (TextView) findViewById(R.id.zhaoling);
        
        mMoling = (ClearEditText) findViewById(R.id.moling);
        mScorePay = (ClearEditText) findViewById(R.id.score_pay);
        mMemberPay = (ClearEditText) findViewById(R.id.member_pay);
        mCardPay = (ClearEditText) findViewById(R.id.card_pay);
        mCardDanhao = (ClearEditText) findViewById(R.id.card_danhao);
        mCashPay = (ClearEditText) findViewById(R.id.cash_pay);
        mXiaopiaohao = (EditText) findViewById(R.id.xiaopiaohao);
    }
    
    @Override
    protected void initData() {
        initLoading(R.string.loading_hint, false);
        
        mApp = (AssistantApplication) getApplication();
        // The list the application holds under the "RecordLog" key; this class only passes it on
        // to payOrder.
        mRecordLogs = (List<RecordLog>) mApp.deleteData("RecordLog");
        mSNSAssistantContext = mApp.getAssistantContext();
        
        // The activity is the callback; the reply arrives in onRequest, which fills
        // mCardPayInfoRes.
        mSNSAssistantContext.cardPayInfo(this, mMemberID, mTotalPrice);
    }
    
    @Override
    protected void initListener() {
        // Only focus listeners are set here; the text watchers are added later in
        // initPayInfoSetting, once the score rule is known.
        mMoling.setOnFocusChangeListener(this);
        mScorePay.setOnFocusChangeListener(this);
        mMemberPay.setOnFocusChangeListener(this);
        mCardPay.setOnFocusChangeListener(this);
        mCashPay.setOnFocusChangeListener(this);
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return false;
    }

    @Override
    protected void OnAfterGetCurrentMode() {
    }

    @Override
    protected void onTitleRightBtnClick(View view) {
        if (mCardPayInfoRes == null) {
            return;
        }
        // Moving focus to the button makes the field being edited lose focus, so onFocusChange
        // parses it and checkPayInfo runs before the values below are compared.
        findViewById(R.id.btn_top_right_tv).requestFocus();
        // Because the excess is max(0, cash - cash due), cash minus excess equals cash due
        // whenever cash covers it, so this branch means too little was tendered: due 30, tendered
        // 20 gives excess 0, 20 differs from 30, and the dialog shows 10.
        if (mShouldPayCashVal!=mCashPayVal-mZhaolingVal) {
            DialogFactory.getOKDialog(this, String.format(getString(R.string.money_short), mShouldPayCashVal-mCashPayVal)).show();
            // Sends the cashier back to the score field if points were used under rule 1;
            // otherwise to the cash field.
            if (mScoreRule==1 && mScorePayVal!=0.00) {
                mScorePay.requestFocus();
            } else {
                mCashPay.requestFocus();
            }
        } else {
            showLoading();
            PaySaleBill paySaleBill = new PaySaleBill();
            // The actual price is the amount due after the wipe.
            paySaleBill.setActualPrice(mShouldPayTotalVal);
            // The member balance goes to CardPay and the card amount goes to PosPay; CashPay
            // receives the cash due, not the cash tendered.
            paySaleBill.setCardPay(mMemberPayVal);
            paySaleBill.setCashPay(mShouldPayCashVal);
            paySaleBill.setMarketReceiptID(mXiaopiaohao.getText().toString());
            paySaleBill.setMemberID(mMemberID);
            paySaleBill.setPosPay(mCardPayVal);
            paySaleBill.setReceiptID(mCardDanhao.getText().toString());
            paySaleBill.setScorePay(mScorePayVal);
            paySaleBill.setWipePay(mMolingVal);
            mSNSAssistantContext.payOrder(this, paySaleBill, mRecordLogs);
        }
    }

    /**
     * Re-establishes the amount rules after one field changes: the wipe stays within its bounds,
     * the non-cash amounts stay within their own limits, their sum stays within the due amount,
     * cash due is the remainder, and the excess is never negative.
     */
    private void checkPayInfo(int change) {
        if (change==CHANGE_MOLING) {
            // Clamps the wipe to the bounds and tells the user: with mWipeMax 1.00, an entry of 5
            // becomes 1.00 and an entry of -3 becomes -1.00.
            if (mMolingVal>mWipeMax) {
                mMolingVal = mWipeMax;
                T.makeText(String.format(getString(R.string.moling_overflow), mWipeMax)).show();
            } else if (mMolingVal<-mWipeMax) {
                mMolingVal = -mWipeMax;
                T.makeText(String.format(getString(R.string.moling_overflow), mWipeMax)).show();
            }
            // With total 100.37 and wipe 0.37, the due amount becomes 100.00.
            mShouldPayTotalVal = mTotalPrice - mMolingVal;
            // A wipe larger than the total would make the due amount negative, so the wipe is cut
            // to the whole total and nothing is due.
            if (mShouldPayTotalVal<0.00) {
                mShouldPayTotalVal = 0.00;
                mMolingVal = mTotalPrice;
            }
            mMoling.setText(formatDouble(R.string.float_value, mMolingVal));
            mShouldPayTotal.setText(String.format(getString(R.string.money_value), mShouldPayTotalVal));
            // If a smaller due amount no longer covers the non-cash amounts, the card amount is
            // trimmed first, then member, then score: due 99, score 20, member 50, card 40 leaves
            // card at 29.
            if (mScorePayVal+mMemberPayVal+mCardPayVal>mShouldPayTotalVal) {
                mCardPayVal = mShouldPayTotalVal-mScorePayVal-mMemberPayVal;
                if (mCardPayVal<0.00) {
                    mCardPayVal = 0.00;
                    mMemberPayVal = mShouldPayTotalVal-mCardPayVal-mScorePayVal;
                    if (mMemberPayVal<0.00) {
                        mMemberPayVal = 0.00;
                        mScorePayVal = mShouldPayTotalVal-mMemberPayVal-mCardPayVal;
                    }
                }
                // setText on watched fields fires their TextWatchers, so these updates can also
                // switch other fields' enabled state.
                mScorePay.setText(formatDouble(R.string.float_value, mScorePayVal));
                mMemberPay.setText(formatDouble(R.string.float_value, mMemberPayVal));
                mCardPay.setText(formatDouble(R.string.float_value, mCardPayVal));
            }
            mShouldPayCashVal = mShouldPayTotalVal-mScorePayVal-mMemberPayVal-mCardPayVal;
            mShouldPayCash.setText(String.format(getString(R.string.should_pay_cash), mShouldPayCashVal));
            mZhaolingVal = mCashPayVal-mShouldPayCashVal;
            if (mZhaolingVal<0.00) mZhaolingVal = 0.00;
            mZhaoling.setText(String.format(getString(R.string.zhaoling), mZhaolingVal));
        } else if (change==CHANGE_SCORE_PAY || change==CHANGE_MEMBER_PAY || change==CHANGE_CARD_PAY) {
            switch (change) {
            case CHANGE_SCORE_PAY:
                // Score is floored at 0, capped by the points value, then cut so the three
                // non-cash amounts fit in the due amount: due 50, member 40, card 0, score 30
                // becomes 10.
                if (mScorePayVal<0.00) mScorePayVal = 0.00;
                if (mScorePayVal>mScoreMoneyVal) {
                    mScorePayVal = mScoreMoneyVal;
                }
                if (mScorePayVal+mMemberPayVal+mCardPayVal>mShouldPayTotalVal) {
                    mScorePayVal = mShouldPayTotalVal-mMemberPayVal-mCardPayVal;
                }
                mScorePay.setText(formatDouble(R.string.float_value, mScorePayVal));
                break;
            case CHANGE_MEMBER_PAY:
                if (mMemberPayVal<0.00) mMemberPayVal = 0.00;
                // The member amount may not exceed the card balance reported by the server.
                if (mMemberPayVal>mMemberMoney) {
                    mMemberPayVal = mMemberMoney;
                }
                if (mScorePayVal+mMemberPayVal+mCardPayVal>mShouldPayTotalVal) {
                    mMemberPayVal = mShouldPayTotalVal-mScorePayVal-mCardPayVal;
                }
                mMemberPay.setText(formatDouble(R.string.float_value, mMemberPayVal));
                break;
            case CHANGE_CARD_PAY:
                // The card amount has no ceiling of its own, only the remaining room under the due
                // amount.
                if (mCardPayVal<0.00) mCardPayVal = 0.00;
                if (mScorePayVal+mMemberPayVal+mCardPayVal>mShouldPayTotalVal) {
                    mCardPayVal = mShouldPayTotalVal-mScorePayVal-mMemberPayVal;
                }
                mCardPay.setText(formatDouble(R.string.float_value, mCardPayVal));
                break;
            default:
                break;
            }
            // Cash due is recomputed from the already adjusted non-cash amounts, so it never goes
            // below zero.
            mShouldPayCashVal = mShouldPayTotalVal-mScorePayVal-mMemberPayVal-mCardPayVal;
            mShouldPayCash.setText(String.format(getString(R.string.should_pay_cash), mShouldPayCashVal));
            mZhaolingVal = mCashPayVal-mShouldPayCashVal;
            if (mZhaolingVal<0.00) mZhaolingVal = 0.00;
            mZhaoling.setText(String.format(getString(R.string.zhaoling), mZhaolingVal));
        } else if (change==CHANGE_CASH_PAY) {
            // Only the excess changes here; cash due depends on the other amounts, not on what was
            // tendered.
            mZhaolingVal = mCashPayVal-mShouldPayCashVal;
            if (mZhaolingVal<0.00) mZhaolingVal = 0.00;
            mZhaoling.setText(String.format(getString(R.string.zhaoling), mZhaolingVal));
        }
    }

    /**
     * Runs once, after the pay-info response arrives. It applies the server limits, shows or
     * disables each payment row, and starts with the whole due amount on cash.
     */
    private void initPayInfoSetting() {
        //初始化抹零
        mWipeSetting = mCardPayInfoRes.getWipeSetting();
        // The wipe field stays editable only when both the wipe setting and the wipe max are
        // nonzero; otherwise the due amount comes from the response.
        mWipeMax = mCardPayInfoRes.getWipeMax();
        //公式：实收金额=消费金额-抹零金额
        if (mWipeSetting!=0 && mWipeMax!=0.00) {
            //可抹零
            mShouldPayTotalVal = mTotalPrice;
            mShouldPayTotal.setText(String.format(getString(R.string.money_value), mShouldPayTotalVal));
        } else {
            //不可抹零
            mShouldPayTotalVal = mCardPayInfoRes.getTotalPrice();
            mShouldPayTotal.setText(String.format(getString(R.string.money_value), mShouldPayTotalVal));
            // Any gap between the local total and the server's total is shown as a fixed, disabled
            // wipe: local 100.37 and server 100.00 give 0.37.
            mMolingVal = mTotalPrice-mShouldPayTotalVal;
            mMoling.setEnabled(false);
            mMoling.setText(formatDouble(R.string.float_value, mMolingVal));
        }
        //初始化积分抵现
        String rechange = mCardPayInfoRes.getRechangeScore();
        if (rechange!=null) {
            // The string holds a rule and a ratio separated by a pipe; "1|10" gives rule 1 at 10
            // points per unit. Any other number of parts leaves the score row untouched.
            String[] arr = rechange.split("\\|");
            if (arr != null && arr.length == 2) {
                mScoreRule = Integer.parseInt(arr[0]);
                mScoreToMoney = Integer.parseInt(arr[1]);
                if (mScoreRule == 1 || mScoreRule == 2) {
                    //显示积分显示
                    findViewById(R.id.score_pay_layout).setVisibility(View.VISIBLE);
                    mScore = mCardPayInfoRes.getScore();
                    mAvailableScore.setText(String.format(getString(R.string.available_score), mScore));
                    // Casting to double avoids integer division: 255 points at 10 give 25.50, not
                    // 25.
                    mScoreMoneyVal = mScore/(double)mScoreToMoney;
                    mScoreMoney.setText(String.format(getString(R.string.score_money), mScoreMoneyVal));
                    // The row is still shown under rule 2 or with zero points, but its input is
                    // disabled.
                    if (mScore==0 || mScoreRule == 2) {
                        //积分不足或积分不可以抵现，禁用积分抵现
                        setScorePayEnabled(false);
                    }
                }
                // Under rule 1, score payment and the other methods exclude each other: typing
                // into an empty score field disables the other three, and typing into any of them
                // disables score.
                if (mScoreRule == 1) {
                    //积分可以抵现
                    mScorePay.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Text removed at position 0 with nothing inserted, as when the field
                            // is cleared, re-enables the others; member pay comes back only if the
                            // balance is nonzero.
                            if (start+count==0 && before!=0) {
                                if (mMemberMoney!=0.00) {
                                    setMemberPayEnabled(true);
                                }
                                setCardPayEnabled(true);
                                setCashPayEnabled(true);
                            }
                        }
                        
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Inserting at position 0 without replacing anything, as when typing
                            // into an empty field, disables the other methods before the text
                            // lands.
                            if (start+count==0 && after!=0) {
                                setMemberPayEnabled(false);
                                setCardPayEnabled(false);
                                setCashPayEnabled(false);
                            }
                        }
                        
                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // The activity's own watcher methods handle these three fields; see
                    // beforeTextChanged and onTextChanged.
                    mMemberPay.addTextChangedListener(this);
                    mCardPay.addTextChangedListener(this);
                    mCashPay.addTextChangedListener(this);
                }
            }
        }
        //初始化会员卡支付
        mMemberMoney = mCardPayInfoRes.getBalance();
        // A zero balance disables member pay even when the row is visible.
        mAvailableMember.setText(String.format(getString(R.string.available_member), mMemberMoney));
        if (mMemberMoney==0.00) {
            //会员卡余额不足，禁用会员卡支付
            setMemberPayEnabled(false);
        }
        // Nothing has been entered yet, so the whole due amount starts as cash due.
        mShouldPayCashVal = mShouldPayTotalVal;
        mShouldPayCash.setText(String.format(getString(R.string.should_pay_cash), mShouldPayCashVal));
    }
    
    @Override
    public void onRequest(int what, int requestCode, int requestId, Object obj) {
        hideLoading();
        super.onRequest(what, requestCode, requestId, obj);
        // Only a status of 200 with a non-null payload is processed; every other case goes to
        // showError.
        if (what==200 && obj!=null) {
            switch (requestCode) {
            // This response carries the CardPayInfoRes that unlocks the rest of the screen.
            case 1009:
                mCardPayInfoRes = (CardPayInfoRes) obj;
                initPayInfoSetting();
                break;
            // Hands RESULT_OK back to the caller and closes the screen.
            case 1010:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
            }
        } else {
            showError(what);
        }
    }
    
    @Override
    public void onRequestError(int what) {
        hideLoading();
        super.onRequestError(what);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Amounts are applied only when focus leaves a field, not on every keystroke.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.moling:
                    mMolingVal = parseDouble(mMoling.getText().toString());
                    checkPayInfo(CHANGE_MOLING);
                    break;
                case R.id.score_pay:
                    mScorePayVal = parseDouble(mScorePay.getText().toString());
                    checkPayInfo(CHANGE_SCORE_PAY);
                    break;
                case R.id.member_pay:
                    mMemberPayVal = parseDouble(mMemberPay.getText().toString());
                    checkPayInfo(CHANGE_MEMBER_PAY);
                    break;
                case R.id.card_pay:
                    mCardPayVal = parseDouble(mCardPay.getText().toString());
                    checkPayInfo(CHANGE_CARD_PAY);
                    break;
                case R.id.cash_pay:
                    mCashPayVal = parseDouble(mCashPay.getText().toString());
                    checkPayInfo(CHANGE_CASH_PAY);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Returns 0 for empty or non-numeric text and logs the exception, so a cleared field counts as
     * zero.
     */
    private double parseDouble(String str) {
        double d = 0.00;
        try {
            d = Double.parseDouble(str);
            // Rounds to cents: 12.345 gives 1234.5, which rounds to 1235, giving 12.35.
            d = Math.round(d*100)/100.00;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d;
    }

    private String formatDouble(int resId, double d) {
        // Zero is written as empty text, so a zero amount leaves the field blank rather than
        // showing 0.00.
        return d==0.00 ? "" : String.format(getString(resId), d);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Typing into an empty member, card or cash field disables score pay.
        if (start+count==0 && after!=0) {
            setScorePayEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Score pay is re-enabled only when a field is cleared, points exist, and all three other
        // fields are empty, so a value left in any one of them keeps score locked.
        if (start+count==0 && before!=0 && mScore!=0 && "".equals(mMemberPay.getText().toString()) && "".equals(mCardPay.getText().toString()) && "".equals(mCashPay.getText().toString())) {
            setScorePayEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * Enabling uses the darker text color and the active icon; disabling uses the lighter color
     * and the disabled icon. The same pattern repeats for the other three payment methods.
     */
    private void setScorePayEnabled(boolean bEnabled) {
        if (bEnabled) {
            findViewById(R.id.score_pay_icon).setBackgroundResource(R.drawable.icon_jifen_jiesuan);
            ((TextView) findViewById(R.id.score_pay_label)).setTextColor(0xff555555);
            ((TextView) findViewById(R.id.score_pay_rmb)).setTextColor(0xff555555);
            mAvailableScore.setTextColor(0xff555555);
            mScoreMoney.setTextColor(0xff555555);
            mScorePay.setEnabled(true);
        } else {
            findViewById(R.id.score_pay_icon).setBackgroundResource(R.drawable.icon_jifen_disable);
            ((TextView) findViewById(R.id.score_pay_label)).setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.score_pay_rmb)).setTextColor(0xffa1a1a1);
            mAvailableScore.setTextColor(0xffa1a1a1);
            mScoreMoney.setTextColor(0xffa1a1a1);
            mScorePay.setEnabled(false);
        }
    }
    
    private void setMemberPayEnabled(boolean bEnabled) {
        if (bEnabled) {
            findViewById(R.id.member_pay_icon).setBackgroundResource(R.drawable.icon_huiyuanka_jiesuan);
            ((TextView) findViewById(R.id.member_pay_label)).setTextColor(0xff555555);
            ((TextView) findViewById(R.id.member_pay_rmb)).setTextColor(0xff555555);
            mAvailableMember.setTextColor(0xff555555);
            mMemberPay.setEnabled(true);
        } else {
            findViewById(R.id.member_pay_icon).setBackgroundResource(R.drawable.icon_huiyuanka_disable);
            ((TextView) findViewById(R.id.member_pay_label)).setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.member_pay_rmb)).setTextColor(0xffa1a1a1);
            mAvailableMember.setTextColor(0xffa1a1a1);
            mMemberPay.setEnabled(false);
        }
    }
    
    /**
     * Also switches the card number field, which is read only when the bill is submitted.
     */
    private void setCardPayEnabled(boolean bEnabled) {
        if (bEnabled) {
            findViewById(R.id.card_pay_icon).setBackgroundResource(R.drawable.icon_shuaka_jiesuan);
            ((TextView) findViewById(R.id.card_pay_label)).setTextColor(0xff555555);
            ((TextView) findViewById(R.id.card_pay_rmb)).setTextColor(0xff555555);
            ((TextView) findViewById(R.id.card_danhao_label)).setTextColor(0xff555555);
            mCardPay.setEnabled(true);
            mCardDanhao.setEnabled(true);
        } else {
            findViewById(R.id.card_pay_icon).setBackgroundResource(R.drawable.icon_shuaka_disable);
            ((TextView) findViewById(R.id.card_pay_label)).setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.card_pay_rmb)).setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.card_danhao_label)).setTextColor(0xffa1a1a1);
            mCardPay.setEnabled(false);
            mCardDanhao.setEnabled(false);
        }
    }
    
    /**
     * Also dims or restores the cash-due and excess labels, because they only matter when cash can
     * be entered.
     */
    private void setCashPayEnabled(boolean bEnabled) {
        if (bEnabled) {
            findViewById(R.id.cash_pay_icon).setBackgroundResource(R.drawable.icon_xianjin_jiesuan);
            mShouldPayCash.setTextColor(0xff555555);
            ((TextView) findViewById(R.id.cash_pay_label)).setTextColor(0xff555555);
            ((TextView) findViewById(R.id.cash_pay_rmb)).setTextColor(0xff555555);
            mZhaoling.setTextColor(0xff555555);
            mCashPay.setEnabled(true);
        } else {
            findViewById(R.id.cash_pay_icon).setBackgroundResource(R.drawable.icon_xianjin_disable);
            mShouldPayCash.setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.cash_pay_label)).setTextColor(0xffa1a1a1);
            ((TextView) findViewById(R.id.cash_pay_rmb)).setTextColor(0xffa1a1a1);
            mZhaoling.setTextColor(0xffa1a1a1);
            mCashPay.setEnabled(false);
        }
    }
}
