package com.belrolia.helpers.anims;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class FadeAnim {

	/**
	 * Makes the views visible, fading each in from transparent over duration milliseconds.
	 */
	public static void fadeVisible(int duration, View... views) {
		for (View view : views) {
			if (view != null) {
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(duration);
				view.setVisibility(View.VISIBLE);
				view.startAnimation(anim);
			}
		}
	}

}
