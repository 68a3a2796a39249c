package com.belrolia.helpers.view;

import android.view.View;

/**
 * Work done on a view at a given moment, such as when its image has finished loading.
 */
public interface ViewProcessor {

	public void proccessView(View view);

}
