/*
 * Builds untitled dialogs around a given view, with a transparent window background and cancel on
 * outside touch. The dialog is then placed either at the bottom at full width or in the center at
 * four fifths of the screen width. createDialog holds the shared setup, and each caller only sets
 * gravity and size afterwards.
 */
package com.arcsoft.baassistant.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ScreenUtils {

	/**
	 * A dialog showing the view across the bottom of the screen.
	 */
	public static Dialog getBottomDialog(Context context, View view,
			DialogInterface.OnDismissListener onDismissListener) {
		Dialog dialog = createDialog(context, view, onDismissListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * A dialog showing the view in the middle of the screen, four fifths of the screen wide.
	 */
	public static Dialog getCenterDialog(Context context, View view,
			DialogInterface.OnDismissListener onDismissListener) {
		Dialog dialog = createDialog(context, view, onDismissListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// For example, a 1080-pixel-wide screen gives 864 pixels. The multiply comes before the
		// integer divide, so no width is lost to early truncation.
		int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private static Dialog createDialog(Context context, View view,
			DialogInterface.OnDismissListener onDismissListener) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Transparent so the view's own background shows instead of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		// With a null listener, the dialog gets no dismiss listener.
		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
		return dialog;
	}
}
