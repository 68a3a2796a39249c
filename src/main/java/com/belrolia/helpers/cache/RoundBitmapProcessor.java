/*
 * Center-crops to a diameter-by-diameter square, then rounds its corners with radius diameter/2,
 * e.g. 100 gives a 100x100 crop with radius 50; null passes through.
 */
package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;

public class RoundBitmapProcessor implements BitmapProcessor {
	private float mDiameter;
	
	public RoundBitmapProcessor(float diameter){
		mDiameter = diameter;
	}

	@Override
	public Bitmap processBitmap(Bitmap bitmap) {
		if(bitmap == null){
			return null;
		}
		
		bitmap = BitmapUtils.centerCrop(bitmap, mDiameter, mDiameter);
		bitmap = BitmapUtils.roundCorner(bitmap, mDiameter/2);
		
		return bitmap;
	}

}
