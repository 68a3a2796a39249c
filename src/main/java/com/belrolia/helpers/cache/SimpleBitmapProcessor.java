/*
 * Optional post-processing for loaded bitmaps. A scale step runs only when both target sides are
 * above zero, then a corner-rounding step runs only when the radius is above zero; each is skipped
 * at the default of 0.
 */
package com.belrolia.helpers.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.belrolia.helpers.utils.BitmapUtils;

public class SimpleBitmapProcessor implements BitmapProcessor {
	private float mTargetWidth = 0f, mTargetHeight = 0f, mRoundCornerRadius = 0f;
	
	public SimpleBitmapProcessor(){
	}
	
	public SimpleBitmapProcessor(float targetWidth, float targetHeight){
		setTargetSize(targetWidth, targetHeight);
	}
	
	public SimpleBitmapProcessor(View target){
		setTargetSize(target);
	}
	
	public SimpleBitmapProcessor(float roundCornerRadius){
		setRoundCorner(roundCornerRadius);
	}
	
	public SimpleBitmapProcessor(float targetWidth, float targetHeight, float roundCornerRadius){
		setTargetSize(targetWidth, targetHeight);
		setRoundCorner(roundCornerRadius);
	}
	
	public SimpleBitmapProcessor(View target, float roundCornerRadius){
		setTargetSize(target);
		setRoundCorner(roundCornerRadius);
	}
	
	public void setTargetSize(float targetWidth, float targetHeight){
		this.mTargetWidth = targetWidth;
		this.mTargetHeight = targetHeight;
	}
	
	public void setTargetSize(View target){
		// Reads the view's current size, which is 0 before layout and so turns scaling off.
		this.mTargetWidth = target.getWidth();
		this.mTargetHeight = target.getHeight();
	}
	
	public void setRoundCorner(float radius){
		this.mRoundCornerRadius = radius;
	}
	
	/**
	 * 如果设置了 targetWidth 与 targetHeight，则会对加载完成的图片进行centerInside缩放<br />
	 * 如果设置了 roundCornerRadius ，则会对加载完成的图片进行圆角处理<br />
	 */
	@Override
	public Bitmap processBitmap(Bitmap bitmap) {
		if(bitmap == null){
			return null;
		}
		
		if(this.mTargetWidth > 0 && this.mTargetHeight > 0){
			bitmap = BitmapUtils.scaleCenterInside(bitmap, this.mTargetWidth, this.mTargetHeight, true);
		}
		
		// Rounding runs after scaling, so the radius applies to the scaled size.
		if(this.mRoundCornerRadius > 0){
			bitmap = BitmapUtils.roundCorner(bitmap, this.mRoundCornerRadius);
		}
		
		return bitmap;
	}
	
}
