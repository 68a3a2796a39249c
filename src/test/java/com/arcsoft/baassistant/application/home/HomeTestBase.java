package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;

/** Helpers for the home tab's screens: its shortcut cells, list rows and the app's dialogs. */
public abstract class HomeTestBase extends AppTestBase {

	/** The phone has its storage card (the clock-in camera writes there). */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps a shortcut of the home tab: page 0 or 1 of the pager, cell in the order HomeFragment adds them. */
	static void tapHome(MainActivity main, int page, int cell) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.view_pager);
		((GridView) pager.getChildAt(page)).performItemClick(null, cell, cell);
	}

	/** The visibility of the red dot on that cell of the home tab (page and cell as in tapHome). */
	static int redDot(MainActivity main, int page, int cell) {
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(page);
		View v = ((ShowMoreItem) grid.getAdapter().getItem(cell)).getRootView();
		return v == null ? View.GONE : v.findViewById(R.id.red_dot).getVisibility();
	}

	/** The list's own adapter (without the pull-to-refresh header and footer). */
	static Adapter items(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(AdapterView<?> list) {
		Adapter a = items(list);
		return a == null ? 0 : a.getCount();
	}

	/** The row view the list's adapter makes for the position. */
	static View row(AdapterView<?> list, int position) {
		return items(list).getView(position, null, list);
	}

	/** The text of that view in the row, or null while the list has no such row (it is reloading). */
	static String rowText(AdapterView<?> list, int position, int id) {
		return position < count(list) ? text(row(list, position), id) : null;
	}


	/** Whether the dialog shown last is showing the text. */
	static boolean dialogShows(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains(message);
	}

	/** Clicks the button of that text in the dialog shown last. */
	static boolean clickDialogButton(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && clickText(d.getWindow().getDecorView(), label);
	}

	static boolean clickText(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				if (clickText(((ViewGroup) v).getChildAt(k), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** All text shown in the view tree, for asserting what a screen or row shows. */
	static String allText(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				b.append(allText(((ViewGroup) v).getChildAt(k)));
			}
		}
		return b.toString();
	}
}
