/*
 * A title bar built in code rather than inflated. The constructor adds four children in order
 * (left button, title, hidden search box, right button frame), gives them fixed ids and then
 * applies the layout's attributes. Clicks on the left button and on the right frame both come to
 * onClick, which hands them to a single TitleBarListener, while an editor action in the search box
 * hands the trimmed text to the SearchListener. The getters return the inner views, so a screen
 * can change them directly.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

/**
 * Title bar of a screen: a back button on the left, the title (or a search box) in the middle and
 * a button on the right. A layout may give the title as android:text, the right button's word as
 * app:rightText, the left button's word as app:leftText, and hide the left button with
 * app:showLeft="false".
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Namespace of the platform's own attributes, used to read android:text straight from the
	 * AttributeSet.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public interface TitleBarListener {
		void onLeftBtnClick(View v);

		/**
		 * Receives the right button's text view, not the frame that was actually clicked.
		 */
		void onrightBtnClick(View v);
	}

	public interface SearchListener {
		void onSearch(String text);
	}

	private TextView mLeftBtn;
	private TextView mTitle;
	private EditText mSearchView;
	private FrameLayout mRightView;
	private TextView mRightBtn;
	private TitleBarListener mTitleBarListener;
	private SearchListener mSearchListener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dip(8);

		mLeftBtn = new TextView(context);
		// Fixed ids let screens and layouts find these children with findViewById.
		mLeftBtn.setId(R.id.btn_top_left);
		mLeftBtn.setText("<");
		mLeftBtn.setTextSize(20);
		mLeftBtn.setPadding(padding * 2, padding, padding * 2, padding);
		mLeftBtn.setOnClickListener(this);
		addView(mLeftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mTitle = new TextView(context);
		mTitle.setId(R.id.title_tv);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(18);
		mTitle.setSingleLine(true);
		// Title and search box both take weight 1, so whichever is visible fills the space between
		// the buttons.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mSearchView = new EditText(context);
		mSearchView.setSingleLine(true);
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Hidden until a screen shows it through getSearchVeiw; GONE gives its share of space to
		// the title.
		mSearchView.setVisibility(GONE);
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Without a listener, returning false lets the keyboard handle the action as
				// usual; with one, any editor action, not only search, reaches it.
				if (mSearchListener == null) {
					return false;
				}
				mSearchListener.onSearch(v.getText().toString().trim());
				return true;
			}
		});
		addView(mSearchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// The frame, not the text, takes clicks, and is at least 48 dp wide so that an empty or
		// short button is still easy to hit.
		mRightView = new FrameLayout(context);
		mRightView.setId(R.id.btn_top_right);
		mRightView.setMinimumWidth(dip(48));
		mRightView.setOnClickListener(this);
		mRightBtn = new TextView(context);
		mRightBtn.setId(R.id.btn_top_right_tv);
		mRightBtn.setGravity(Gravity.CENTER);
		mRightBtn.setPadding(padding, padding, padding, padding);
		mRightView.addView(mRightBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			// A resource reference yields its id; a literal string yields 0 and is then read as
			// plain text, which is null if android:text is absent.
			int titleId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (titleId != 0) {
				setTitle(titleId);
			} else {
				setTitle(attrs.getAttributeValue(ANDROID_NS, "text"));
			}
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
			// Set even when the attribute is absent, in which case the button is left with no
			// text.
			mRightBtn.setText(a.getString(R.styleable.TitleBar_rightText));
			if (a.hasValue(R.styleable.TitleBar_leftText)) {
				mLeftBtn.setText(a.getString(R.styleable.TitleBar_leftText));
			}
			// INVISIBLE rather than GONE keeps the left space, so the title stays where it would
			// be with the button shown.
			mLeftBtn.setVisibility(a.getBoolean(R.styleable.TitleBar_showLeft, true) ? VISIBLE : INVISIBLE);
			a.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener clicks on either button do nothing.
		if (mTitleBarListener == null) {
			return;
		}
		if (v == mLeftBtn) {
			mTitleBarListener.onLeftBtnClick(v);
		} else if (v == mRightView) {
			mTitleBarListener.onrightBtnClick(mRightBtn);
		}
	}

	public void setTitleBarListener(TitleBarListener listener) {
		mTitleBarListener = listener;
	}

	public void setSearchListener(SearchListener listener) {
		mSearchListener = listener;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public EditText getSearchVeiw() {
		return mSearchView;
	}

	/** The text of the right button. */
	public TextView getRigthBtn() {
		return mRightBtn;
	}

	/** The clickable area around the right button; its background may carry an icon. */
	public View getmRightView() {
		return mRightView;
	}

	public void showRight() {
		mRightView.setVisibility(VISIBLE);
	}

	public void hideRight() {
		// INVISIBLE keeps the frame's space, so the title does not shift.
		mRightView.setVisibility(INVISIBLE);
	}

	private int dip(int value) {
		// Converts dp to pixels, rounding to nearest: 8 dp at density 1.33 is 10.64, plus 0.5 is
		// 11.14, truncated to 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
