package com.belrolia.helpers.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

	/**
	 * 分页个数
	 */
	private int mPageCount = 0;

	/**
	 * 当前页码索引
	 */
	private int mCurPageIndex = 0;

	/**
	 * 选中状态资源ID
	 */
	private int mResSelected;

	/**
	 * 正常状态资源ID
	 */
	private int mResNormal;

	private ImageView[] mPageIndicators = null;

	@TargetApi(11)
	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageIndicator(Context context) {
		super(context);
	}

	/**
	 * Indicators share the width equally and replace those of an earlier call; the one at the
	 * current index, kept from before unless it is past the new count, starts selected. A count of 0
	 * adds nothing.
	 */
	public void init(int pageCount, int resNormal, int resSelected) {

		if (pageCount < 0) {
			throw new IllegalArgumentException("pageCount < 0");
		}

		mPageCount = pageCount;
		if (mCurPageIndex >= mPageCount) {
			mCurPageIndex = 0;
		}
		mResNormal = resNormal;
		mResSelected = resSelected;

		removeAllViews();
		mPageIndicators = new ImageView[mPageCount];

		for (int i = 0; i < mPageCount; i++) {

			mPageIndicators[i] = new ImageView(getContext());

			if (i == mCurPageIndex) {
				mPageIndicators[i].setImageResource(resSelected);
			} else {
				mPageIndicators[i].setImageResource(resNormal);
			}

			mPageIndicators[i].setScaleType(ImageView.ScaleType.FIT_CENTER);

			LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			param.weight = 1;
			addView(mPageIndicators[i], param);

		}
	}

	/**
	 * Out-of-range or unchanged indexes are ignored, also before init when the count is 0; only
	 * the old and new indicators change image.
	 */
	public void setPageIndex(int index) {
		if ((index >= 0 && index < mPageCount) && (index != mCurPageIndex)) {

			// 重置图片
			mPageIndicators[mCurPageIndex].setImageResource(mResNormal);
			mPageIndicators[index].setImageResource(mResSelected);

			mCurPageIndex = index;
		}
	}

}
