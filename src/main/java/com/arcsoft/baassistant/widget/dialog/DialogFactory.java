package com.arcsoft.baassistant.widget.dialog;

import android.content.Context;

import com.arcsoft.baassistant.R;

/**
 * Ready-made ConfirmDialogs. None is shown yet: the caller adds buttons and texts, then calls
 * show().
 */
public class DialogFactory {

	private DialogFactory() {
	}

	/** A dialog whose left button is the confirming one. */
	public static ConfirmDialog getLeftOkDialog(Context context) {
		return new ConfirmDialog(context).setRightOk(false);
	}

	/** A dialog whose right button is the confirming one. */
	public static ConfirmDialog getRightOkDialog(Context context) {
		return new ConfirmDialog(context).setRightOk(true);
	}

	/** A message with an OK button (on the right) that only closes the dialog. */
	public static ConfirmDialog getOKDialog(Context context, String msg) {
		return getOKDialog(context, msg, null);
	}

	public static ConfirmDialog getOKDialog(Context context, int msgId) {
		return getOKDialog(context, context.getString(msgId), null);
	}

	public static ConfirmDialog getOKDialog(Context context, int msgId,
			ConfirmDialog.OnConfirmListener listener) {
		return getOKDialog(context, context.getString(msgId), listener);
	}

	/** A message with an OK button (on the right) that calls the listener, then closes. */
	public static ConfirmDialog getOKDialog(Context context, String msg,
			ConfirmDialog.OnConfirmListener listener) {
		return getRightOkDialog(context).setMsg(msg).setOnRightBtn(R.string.ok, listener);
	}
}
