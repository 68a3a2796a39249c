/*
 * Shows a confirm dialog in which the user picks a whole-number count between a lower and an upper
 * bound, using an edit field plus add and subtract buttons, and reports the result through
 * OnResultListener. createAndShow checks the bounds and the start value and builds the dialog only
 * if they pass. The text watcher and both buttons all write the current choice into mCount, which
 * the OK button reports. The field's text and mCount are the shared state, kept in step mainly
 * because setText fires the watcher.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;

public class CountEditor {

    private Context mContext;
    private String mMsg = "";

    private int mHightnum;
    private int mLownum;
    /**
     * Choice reported by OK; each createAndShow resets it to 0, and it takes the start value once
     * the edit field is found.
     */
    private int mCount;

    private int mNum;
    private OnResultListener mOnResultListener;
    private EditText mEditcount;
    private Button mBtnAdd;
    private Button mBtnSubtract;

    public CountEditor(Context context) {
        this.mContext = context;
    }

    public interface OnResultListener {
        void onCancel();

        void onOK(int count);
    }

    public void setOnResultListener(OnResultListener l) {
        mOnResultListener = l;
    }

    /**
     * Nothing is shown and no callback fires if the context is null or the values break lownum ≤
     * num ≤ hightnum; bounds 1 and 10 with num 15, for example, open no dialog. A null msg keeps
     * the previous title text.
     */
    public void createAndShow(String msg, int lownum, int hightnum, int num) {
        if (msg != null) mMsg = msg;
        mHightnum = hightnum;
        mLownum = lownum;
        mNum = num;
        mCount = 0;
        if (initView(lownum, hightnum, num))
            creatDialog();
    }

    private boolean initView(int lownum, int hightnum, int num) {
        boolean result = false;
        if (mContext == null) return result;
        if (lownum > hightnum) return result;
        if (num < lownum) return result;
        if (num > hightnum) return result;
        mHightnum = hightnum;
        mLownum = lownum;
        mNum = num;
        result = true;
        return result;
    }

    private void creatDialog() {
        try {

            ConfirmDialog dialog = DialogFactory.getLeftOkDialog(mContext);
            dialog.setTitle(mMsg)
                    .addContentLayout(R.layout.editproductcount).setOnRightBtn(R.string.cancel, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void OnClick(View v) {
                    if (mOnResultListener != null)
                        mOnResultListener.onCancel();
                }
            }).setOnLeftBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void OnClick(View v) {
                    // A count of zero or below is never reported, so with a lower bound of 0,
                    // choosing 0 gives no onOK call.
                    if (mOnResultListener != null && mCount > 0)
                        mOnResultListener.onOK(mCount);
                }
            }).show();


            // Views are looked up after show; each view that is not found just skips its own
            // setup.
            mEditcount = (EditText) dialog.findViewById(R.id.editproductcount_buynumber_in_numberchange);
            mBtnAdd = (Button) dialog.findViewById(R.id.editproductcount_add_in_numberchange);
            mBtnSubtract = (Button) dialog.findViewById(R.id.editproductcount_subtract_in_numberchange);

            if (mEditcount != null) {
                mEditcount.setText(Integer.toString(mNum));
                // mCount is set directly because the watcher is attached after this setText and so
                // does not see it.
                mCount = mNum;
                mEditcount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        String str = s.toString();
                        // Empty text leaves mCount at its last value. Out-of-range input is
                        // clamped only in mCount and the field keeps the typed text: typing 25
                        // with an upper bound of 10 shows 25, but OK reports 10.
                        if (str.compareTo("") != 0) {
                            mCount = Integer.parseInt(str);
                            if (mCount > mHightnum)
                                mCount = mHightnum;
                            if (mCount < mLownum)
                                mCount = mLownum;
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            if (mBtnSubtract != null) {
                mBtnSubtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = 0;
                        String str = mEditcount.getText().toString();
                        // Empty text counts as 0, which is at or below any nonnegative lower bound
                        // and so resets the count to that bound.
                        if (str.compareTo("") != 0)
                            num = Integer.parseInt(str);
                        // With bounds 1 and 10, 5 becomes 4, 1 stays 1 and 12 drops to 10.
                        if (num <= mLownum) {
                            mCount = mLownum;
                            // setText also fires the watcher, which assigns the same value again.
                            mEditcount.setText(Integer.toString(mCount));
                        } else if (num > mHightnum) {
                            mCount = mHightnum;
                            mEditcount.setText(Integer.toString(mCount));
                        } else {
                            num--;
                            mCount = num;
                            mEditcount.setText(Integer.toString(mCount));
                        }

                    }

                });

            }
            if (mBtnAdd != null) {
                mBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = 0;
                        String str = mEditcount.getText().toString();
                        if (str.compareTo("") != 0)
                            num = Integer.parseInt(str);
                        // With bounds 1 and 10, 3 becomes 4, 10 stays 10 and 0 rises to 1.
                        if (num < mLownum) {
                            mCount = mLownum;
                            mEditcount.setText(Integer.toString(mCount));
                        } else if (num >= mHightnum) {
                            mCount = mHightnum;
                            mEditcount.setText(Integer.toString(mCount));
                        } else {
                            num++;
                            mCount = num;
                            mEditcount.setText(Integer.toString(mCount));

                        }

                    }

                });

            }

        } catch (Exception e) {
            if (e != null) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to the logger.
                Log.d("dialogerr", String.valueOf(e.getMessage()));
            }
        }
    }
}
