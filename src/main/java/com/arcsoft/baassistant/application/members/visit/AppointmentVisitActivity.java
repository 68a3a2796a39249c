/*
 * Lets the user schedule a follow-up visit for one member: pick a date, optionally fill the note
 * from a list of presets sent by the server, and submit. The member ID and name arrive as Intent
 * extras. The date starts one week ahead and can be changed through a picker that refuses days
 * before today. Tapping the preset field calls requestCompetition and disables the field until a
 * reply or an error comes back; confirming calls requestSetCallBack. onRequest sorts both replies
 * by request code, showing the preset dialog for 209 and returning RESULT_OK with
 * "submit_record_sucess" for 307.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.FindCompetitionRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppointmentVisitActivity extends BaseActivity
        implements OnRequestListener {

    private TextView setDate, callback, name;
    private String mDate = null;
    /**
     * Today's date as yyyy-MM-dd, fixed when the view is built; the picker's lower bound is this
     * value, so a screen left open past midnight keeps the earlier day.
     */
    private String mCur_Date = null;
    private EditText Edit_callbackinfo;
    private SNSAssistantContext mSNSAssistantContext;
    private String mStrMemberName;
    private int mMemberId = 0;
    /**
     * Tracks where the note text came from: 0 when the field is empty, 1 right after a preset is
     * chosen, 2 once the text changes while it is 1.
     */
    private int mIsDefault = 0;
    private Calendar calendar = Calendar.getInstance();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {
        return R.layout.appointment_visit;
    }

    @Override
    protected void initView() {
        setDate = (TextView) findViewById(R.id.tv_appdate_in_appointment_visit);
        // default appointment date is one week from now
        Date date = new Date(System.currentTimeMillis() + 86400000 * 7);
        Date cur_date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mDate = sdf.format(date);
        mCur_Date = sdf.format(cur_date);
        setDate.setText(mDate);

        callback = (TextView) findViewById(R.id.select_in_appointment_visit);

        Edit_callbackinfo = (EditText) findViewById(R.id.Edit_content_in_appointment_visit);
        name = (TextView) findViewById(R.id.name_in_appointment_visit);

    }

    @Override
    protected void initData() {
        mMemberId = getIntent().getIntExtra("MemberID", 0);
        mStrMemberName = getIntent().getStringExtra("MemberName");
        name.setText(mStrMemberName);

        AssistantApplication application = (AssistantApplication) getApplication();
        mSNSAssistantContext = application.getAssistantContext();
        callback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the field on tap keeps a second preset request from being sent while
                // one is pending; onRequest and onRequestError turn it back on.
                mSNSAssistantContext.requestCompetition(AppointmentVisitActivity.this);
                callback.setClickable(false);
            }
        });
    }

    @Override
    protected void initListener() {
        if (Edit_callbackinfo != null) {
            Edit_callbackinfo.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The preset dialog sets mIsDefault to 1 before calling setText, and that
                    // setText runs through this watcher too, so a non-empty preset moves the flag
                    // straight on to 2.
                    if (Edit_callbackinfo.getText().toString().equals("")) {
                        mIsDefault = 0;
                    } else if (mIsDefault == 1) {
                        mIsDefault = 2;
                    }
                }
            });
        }

    }

    public void btn_visit_date_clicked(View v) {
        try {
            AYDatePick fsdp = new AYDatePick(AppointmentVisitActivity.this);

            fsdp.setOnSetListener(new AYDatePick.OnDateSetListener() {

                @Override
                public void onDateSet(String fomateddate, int year,
                        int monthOfYear, int dayOfMonth) {

                    // Month and day are not zero-padded, so a month index of 2 with day 5 ends in
                    // "-3-5"; SimpleDateFormat still parses it against "yyyy-MM-dd", and the
                    // unpadded string is what gets shown and later sent.
                    String Date1 = String.valueOf(year) + "-"
                            + String.valueOf(monthOfYear + 1) + "-"
                            + String.valueOf(dayOfMonth);

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    try {
                        Date parseDate1 = dateFormat.parse(Date1);
                        Date parseDate2 = dateFormat.parse(mCur_Date);
                        // before() is strict, so picking today is accepted; only earlier days
                        // raise the error dialog, and they leave mDate unchanged.
                        if (parseDate1.before(parseDate2)) {
                            new AlertDialog.Builder(AppointmentVisitActivity.this)
                                    .setTitle(getString(R.string.err))
                                    .setMessage(getString(R.string.date_set_err))
                                    .setPositiveButton(getString(R.string.ok),
                                            null).show();
                        } else {
                            mDate = Date1;
                            setDate.setText(mDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            AYDatePick datePickingDlg = fsdp.create();

            datePickingDlg.show();

        } catch (Exception e) {
            if (e != null) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.d("dialogerr", String.valueOf(e.getMessage()));
            }
        }
    }

    public void btn_confirm_clicked(View v) {
        String content = Edit_callbackinfo.getText().toString();
        // getText().toString() gives a String here, so the check separates an empty note from a
        // filled one and an empty note is sent as "". The date sent is whatever the label shows,
        // padded if it came from initView and unpadded if it came from the picker.
        if (content == null || content.equals("")) {
            mSNSAssistantContext.requestSetCallBack(this, mMemberId,
                    setDate.getText().toString(), "");
        } else {
            mSNSAssistantContext.requestSetCallBack(this, mMemberId,
                    setDate.getText().toString(), content);
        }
    }

    @Override
    public void onRequest(int resultCode, int requestCode, int requestId,
            Object result) {
        // checkExpired from BaseActivity runs on every reply, before the result code is looked at.
        checkExpired(result);
        if (resultCode == 200 && null != result) {
            if (requestCode == 209) {
                // This still refers to the TextView field; the local named callback declared on
                // the next line shadows it for the rest of this branch.
                callback.setClickable(true);
                FindCompetitionRes callback = (FindCompetitionRes) result;
                List<String> r = callback.getSetCallBackContentList();
                // The preset strings become the dialog items, and the click handler reads the
                // chosen text back from this same array by index.
                final String[] callbackInfo = r.toArray(new String[0]);

                Dialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.appointmentcontent))
                        .setItems(callbackInfo,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Set before setText so the text watcher treats the
                                        // resulting change as coming from a preset.
                                        mIsDefault = 1;
                                        Edit_callbackinfo
                                                .setText(callbackInfo[which]);
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                }).create();
                alertDialog.show();
            } else if (requestCode == 307) {
                Intent intent = new Intent();
                // The caller can check this extra for the value "Yes" to learn that the record was
                // saved.
                intent.putExtra("submit_record_sucess", "Yes");
                AppointmentVisitActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // Any non-200 or null result, for either request, shows the retry alert and
            // re-enables the preset picker after a 209 reply. The screen stays open.
            if (requestCode == 209) {
                callback.setClickable(true);
            }
            new AlertDialog.Builder(this).setTitle(getString(R.string.err))
                    .setMessage(getString(R.string.tryagain))
                    .setPositiveButton(getString(R.string.ok), null).show();
        }

    }

    @Override
    public void onRequestError(int result) {
        super.onRequestError(result);
        // Turns the preset field back on after a failed request so the user can tap it again.
        callback.setClickable(true);
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return true;
    }

    @Override
    protected void OnAfterGetCurrentMode() {

        // Opens MainActivity with IsFromMode set to true in its extras.
        Intent intent2 = new Intent(AppointmentVisitActivity.this, MainActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("IsFromMode", true);
        intent2.putExtras(bundle2);
        startActivity(intent2);

    }
}
