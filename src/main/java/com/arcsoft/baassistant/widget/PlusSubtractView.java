/*
 * Takes a number of days between 1 and a caller-set maximum, entered in an edit field with minus
 * and plus controls on either side. setMaxNum sets the upper bound and fills the field with it. A
 * text watcher then enables or greys out the two controls, clicks step the value by one using
 * BigDecimal, and isNumRight() checks the final text, showing a toast when a check fails.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.R;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PlusSubtractView extends LinearLayout implements View.OnClickListener {
    TextView subtract, plus;
    EditText num;

    public PlusSubtractView(Context context) {
        this(context, null);
    }

    public PlusSubtractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {


        // Inflates with this as the root, so the layout's children are attached directly to this
        // LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.plus_subtract, this);
        subtract = (TextView) v.findViewById(R.id.subtract);
        num = (EditText) v.findViewById(R.id.num);
        plus = (TextView) v.findViewById(R.id.plus);

        subtract.setOnClickListener(this);
        plus.setOnClickListener(this);

        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // maxNum is dereferenced here, so setMaxNum must run before any text change
                // reaches the watcher. The match is on the exact text, so plus is greyed out only
                // when the field equals maxNum as written.
                if (maxNum.equals(s.toString())) {
                    plus.setEnabled(false);
                    plus.setTextColor(getContext().getResources().getColor(R.color.c_999999));
                } else {
                    plus.setEnabled(true);
                    plus.setTextColor(getContext().getResources().getColor(R.color.c_333333));
                }

                // Subtract is disabled only when the text is exactly "1".
                if ("1".equals(s.toString())) {
                    subtract.setEnabled(false);
                    subtract.setTextColor(getContext().getResources().getColor(R.color.c_999999));
                } else {
                    subtract.setEnabled(true);
                    subtract.setTextColor(getContext().getResources().getColor(R.color.c_333333));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // While the field is empty, both controls do nothing.
        if (!TextUtils.isEmpty(num.getText().toString())) {
            switch (v.getId()) {
                case R.id.subtract:
                    BigDecimal p = new BigDecimal(num.getText().toString());
                    // A value of 1 or less is written back unchanged, so subtract never takes the
                    // value from 1 down to 0.
                    if (p.compareTo(BigDecimal.ONE) > 0) {
                        p = p.subtract(BigDecimal.ONE);
                    }
                    num.setText(p.toPlainString());
                    break;
                case R.id.plus:
                    BigDecimal q = new BigDecimal(num.getText().toString());
                    // Plus has no bound of its own; it relies on the watcher disabling it once the
                    // text equals maxNum.
                    q = q.add(BigDecimal.ONE);
                    num.setText(q.toPlainString());
                    break;
            }
        }
    }

    public String getNum() {
        return num.getText().toString();
    }

    private String maxNum;

    /**
     * 验证天数
     */
    public boolean isNumRight() {
        // Checks in order for empty text, text that is not a positive integer, and a value above
        // maxNum; the first failing check shows its toast and returns false. For example, with
        // maxNum "30", the inputs "31" and "0" fail while "30" passes.
        String s = num.getText().toString();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(getContext(), "请输入删除天数！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isPositiveInteger(s)) {
            Toast.makeText(getContext(), "请修改删除天数为正整数！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (new BigDecimal(maxNum).compareTo(new BigDecimal(s)) < 0) {
            Toast.makeText(getContext(), String.format("最大天数为%s天， 请修改！", maxNum), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private static boolean isPositiveInteger(String str) {
        // Accepts digits with no leading zero, sign or decimal point, such as "12", and rejects
        // "012", "-3" and "1.5".
        Pattern pattern = Pattern.compile("^[1-9]\\d*$");
        return pattern.matcher(str).matches();
    }


    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
        // Starting the field at the maximum makes the watcher disable plus straight away.
        num.setText(maxNum);
    }
}
