package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.data.ConsumerInfo;

/** Steps of the members tab shared by the members tests. */
public abstract class MembersTestBase extends AppTestBase {

	/** Logs in and opens the members tab; waits until the store's members are listed. */
	protected static MainActivity openMembersTab() throws Exception {
		final MainActivity main = loginToMain();
		click(main, R.id.RadioButton_members);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).size() > 0;
			}
		});
		return main;
	}

	protected static ListView membersList(MainActivity main) {
		return ((PullToRefreshListView) main.mFragment_Members.getRootView().findViewById(R.id.country_lvcountry))
				.getRefreshableView();
	}

	/** The names in the member rows of the list, in the list's order (header rows left out). */
	protected static List<String> memberNames(MainActivity main) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = membersList(main).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			ConsumerInfo c = (ConsumerInfo) a.getItem(i);
			if (c != null && c.getName() != null)
				names.add(c.getName());
		}
		return names;
	}

	protected static ConsumerInfo row(MainActivity main, String name) {
		ListAdapter a = membersList(main).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			ConsumerInfo c = (ConsumerInfo) a.getItem(i);
			if (name.equals(c.getName()))
				return c;
		}
		return null;
	}

	/** Taps the list row of the member and brings up the details screen the list opens. */
	protected static MemberDetailsActivity openDetails(MainActivity main, String name) throws Exception {
		ListView list = membersList(main);
		ListAdapter a = list.getAdapter();
		int position = -1;
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((ConsumerInfo) a.getItem(i)).getName()))
				position = i;
		}
		if (position < 0)
			throw new AssertionError(name + " is not in the list " + memberNames(main));
		list.performItemClick(a.getView(position, null, list), position, position);
		return next(main, MemberDetailsActivity.class);
	}

	/** Hands the finished child's result back to the activity that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Like waitUntil, and lets the main looper's clock run on too, for work posted with a delay. */
	protected static void waitWithClock(final Callable<Boolean> condition) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				runFor(100);
				return condition.call();
			}
		});
	}

	protected static void waitForText(final View root, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(root).contains(text);
			}
		});
	}

	/** The texts of the shown TextViews under the view. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog shown last. */
	protected static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return texts(d.getWindow().getDecorView());
	}


	/** Clicks the shown view whose text is the given one. */
	protected static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view reads " + text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	protected static Intent startedIntent(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}
}
