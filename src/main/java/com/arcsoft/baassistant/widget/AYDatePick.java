/*
 * Builds an AlertDialog that holds either a DatePicker or a 24-hour TimePicker, chosen by the Type
 * set beforehand, and reports the picked value to a listener when the positive button is pressed.
 * Configuration calls (type, date or time, format, min and max date, listener) must come before
 * create, which inflates the layout, initialises the chosen picker and builds the dialog. show
 * works only after create. A single Calendar and a single SimpleDateFormat are shared: the picker
 * callbacks write the picked value into the Calendar, format it into mDate and mirror it in the
 * dialog title.
 */
package com.arcsoft.baassistant.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.arcsoft.baassistant.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期/时间选择,时间控件
 */
public class AYDatePick implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private Type mType = Type.DATE;

    /**
     * Holds the value shown and picked; setDate(Calendar) replaces this object, so later picks
     * write into the caller's Calendar.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

    /**
     * Set once the DatePicker's short month names are found to end in 月, and never reset.
     */
    private boolean mNeedWidthMonth = false;

    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd";

    public static final String TIME_FORMAT_DEFAULT = "HH:mm";

    /**
     * Created lazily by initDate or initTime with that mode's default pattern unless setFormat
     * already supplied one; because of the null check, a format set before create wins.
     */
    private SimpleDateFormat mSdf;

    private Context mContext;

    /**
     * Zero means no bound, since initDate applies only nonzero values.
     */
    private long mMinDate, mMaxDate;

    /**
     * Formatted at create time and used as the first dialog title; in time mode it is also the
     * value delivered if the user never moves the picker.
     */
    private String mInitDateTime;

    private DatePicker mDatePicker;

    private TimePicker mTimerPicker;

    /**
     * Latest formatted value, passed as the string argument of either listener callback.
     */
    private String mDate;

    private AlertDialog mDialog;

    public final static int DATE = 0;

    public final static int TIME = 1;

    /**
     * Must be an OnDateSetListener in date mode and an OnTimeSetListener in time mode, because the
     * positive button casts it to the type that matches the mode.
     */
    OnSetListener mListener;

    /**
     * Marker type that lets one setter accept either kind of callback.
     */
    public interface OnSetListener {
    }

    public interface OnDateSetListener extends OnSetListener {
        void onDateSet(String date, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnTimeSetListener extends OnSetListener {
        void onTimeSet(String date, int hourOfDay, int minute);
    }

    public enum Type {
        DATE, TIME
    }

    public AYDatePick(Context context) {
        mContext = context;
    }

    /**
     * 最小日期
     */
    public AYDatePick setMinDate(long minDate) {
        mMinDate = minDate;
        return this;
    }

    /**
     * 最大日期
     */
    public AYDatePick setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        return this;
    }

    /**
     * 初始化时间选择器
     */
    public void initTime(TimePicker timePicker) {
        // Depends on create having already found mDatePicker, which is hidden here.
        if (mSdf == null) {
            mSdf = new SimpleDateFormat(TIME_FORMAT_DEFAULT);
        }
        mInitDateTime = mSdf.format(mCalendar.getTime());
        // Seeds the picker from the Calendar, whose hour and minute come from setTime or the
        // current time.
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        timePicker.setVisibility(View.VISIBLE);
        mDatePicker.setVisibility(View.GONE);
        timePicker.setIs24HourView(true);
        // Registered only after seeding, so the calls above do not reach onTimeChanged.
        timePicker.setOnTimeChangedListener(this);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initDate(DatePicker datePicker) {
        if (mSdf == null) {
            mSdf = new SimpleDateFormat(DATE_FORMAT_DEFAULT);
        }

        mInitDateTime = mSdf.format(mCalendar.getTime());
        // Passing this as the listener routes every later change through onDateChanged.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), this);
        datePicker.setVisibility(View.VISIBLE);
        mTimerPicker.setVisibility(View.GONE);
        setDatePickerMonthWidth(datePicker);
        // Bounds are epoch milliseconds as DatePicker takes them; a zero bound is skipped.
        if (mMinDate != 0) {
            datePicker.setMinDate(mMinDate);
        }
        if (mMaxDate != 0) {
            datePicker.setMaxDate(mMaxDate);
        }
    }

    /**
     * 月份名称为中文时，加宽月份选择器
     */
    private void setDatePickerMonthWidth(DatePicker datePicker) {
        // Reads the platform DatePicker's private fields by reflection; if a named field is
        // absent, neither loop matches it and nothing changes.
        Field[] datePickerfFields = DatePicker.class.getDeclaredFields();
        for (Field datePickerField : datePickerfFields) {
            datePickerField.setAccessible(true);
            if ("mShortMonths".equals(datePickerField.getName())) {
                try {
                    String[] shortMonths = (String[]) datePickerField.get(datePicker);
                    // Index 1 is the second month's short name; only a name ending in 月 switches
                    // widening on.
                    if (shortMonths[1].endsWith("月")) {
                        mNeedWidthMonth = true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mNeedWidthMonth) {
            for (Field datePickerField : datePickerfFields) {
                datePickerField.setAccessible(true);
                Class<?> type = datePickerField.getType();
                if (type.getSimpleName().equals("NumberPicker")) {
                    try {
                        if ("mMonthSpinner".equals(datePickerField.getName())) {
                            View monthSpinner = (View) datePickerField.get(datePicker);
                            // measure(0, 0) measures with an unspecified size, so the spinner's
                            // natural width is available before layout.
                            monthSpinner.measure(0, 0);
                            int originalWidth = monthSpinner.getMeasuredWidth();
                            // A measured width of 100 px, for example, becomes 160 px.
                            int widthChanged = (int) (originalWidth * 1.6f);
                            monthSpinner.getLayoutParams().width = widthChanged;
                        }
                    } catch (Exception e) {
                        // A failure on this field is skipped and the loop moves on to the next
                        // field.
                        continue;

                    }
                }
            }
        }
    }

    public AYDatePick setType(Type t) {
        mType = t;
        return this;
    }

    public AYDatePick setDate(int year, int month, int day) {
        mCalendar.set(year, month, day);
        return this;
    }

    public AYDatePick setDate(Calendar calendar) {
        this.mCalendar = calendar;
        return this;
    }

    @SuppressWarnings("deprecation")
    public AYDatePick setTime(int hour, int minute) {
        // Year, month and day are set to 0, so only the hour and minute matter in time mode.
        mCalendar.set(0, 0, 0, hour, minute);
        return this;
    }

    public AYDatePick setFormat(String pattern) {
        // A null or empty pattern keeps the current formatter.
        if (pattern != null && !"".equals(pattern)) {
            mSdf = new SimpleDateFormat(pattern);
        }
        return this;
    }

    private boolean isDate() {
        return Type.DATE == mType;
    }

    public AYDatePick show() {
        mDialog.show();
        return this;
    }

    public AYDatePick create() {
        // The layout must contain both pickers, because each init method touches the other picker
        // to hide it.
        View dateLayout = LayoutInflater.from(mContext).inflate(R.layout.common_datetime, null);
        mDatePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);
        mTimerPicker = (TimePicker) dateLayout.findViewById(R.id.timepicker);

        if (isDate()) {
            initDate(mDatePicker);
        } else {
            initTime(mTimerPicker);
        }

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mInitDateTime)
                .setView(dateLayout)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, the button does not call back.
                        if (mListener != null) {
                            if (isDate()) {
                                OnDateSetListener listener = (OnDateSetListener) mListener;
                                // Date values come straight from the picker; the month is
                                // zero-based, as DatePicker returns it.
                                listener.onDateSet(mDate, mDatePicker.getYear(),
                                        mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                            } else {
                                OnTimeSetListener listener = (OnTimeSetListener) mListener;
                                // Hour and minute come from the Calendar, which onTimeChanged
                                // keeps in step with the picker.
                                listener.onTimeSet(mDate,
                                        mCalendar.get(Calendar.HOUR_OF_DAY),
                                        mCalendar.get(Calendar.MINUTE));
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();
        if (isDate()) {
            // onDateChanged ignores its arguments and reads the picker, so this call with zeros
            // fills mDate and the title from the initial date.
            onDateChanged(null, 0, 0, 0);
        } else {
            // Time mode has no such call, so mDate starts as the initial formatted time.
            mDate = mInitDateTime;
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Uses the same zeroed date as setTime, so the formatted value depends only on hour and
        // minute.
        mCalendar.set(0, 0, 0, hourOfDay, minute);
        mDate = mSdf.format(mCalendar.getTime());
        // Null while create is still building the dialog.
        if (mDialog != null) {
            mDialog.setTitle(mDate);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Takes the values from mDatePicker rather than from the arguments, which lets create call
        // this with null and zeros.
        mCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth());
        mDate = mSdf.format(mCalendar.getTime());
        if (mDialog != null) {
            mDialog.setTitle(mDate);
        }
    }

    public AYDatePick setOnSetListener(OnSetListener listener) {
        mListener = listener;
        return this;
    }
}
