/*
 * Replacement for RoundedImageView (com.makeramen:roundedimageview). Maven Central serves it only
 * as an Android AAR whose classes read the library's own generated R (styleable attributes), which
 * this build cannot generate, so the AAR does not load here as a plain jar. The app uses it as a
 * plain ImageView (findViewById, setImageBitmap, setImageDrawable) to show a head photo, a clock-in
 * photo and chart legend dots round; this view draws its picture clipped to an oval that fills the
 * space inside its padding (a circle when the view is square).
 */
package com.makeramen.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	private final Path mClip = new Path();
	private final RectF mBounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		mBounds.set(left, top, right, bottom);
		mClip.reset();
		mClip.addOval(mBounds, Path.Direction.CW);
		int count = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
