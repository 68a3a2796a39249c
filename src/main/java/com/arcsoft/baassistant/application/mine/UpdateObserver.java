/*
 * Declares a BaseObserver subtype with a single callback, getNewVersion.
 */
package com.arcsoft.baassistant.application.mine;

import com.arcsoft.baassistant.application.common.BaseObserver;

public interface UpdateObserver extends BaseObserver {

	void getNewVersion();
}
