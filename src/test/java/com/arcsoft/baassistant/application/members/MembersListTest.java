/*
 * Checks the members tab list in two ways. The store's members must appear in order with the right
 * letter headers, and the filter box must narrow the list by name or mobile. letterShown builds a
 * fresh row view for a member and reads its catalog text. The local type sets the filter text
 * directly on the fragment's view.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.data.ConsumerInfo;

public class MembersListTest extends MembersTestBase {

	/** The letter a member row shows above it ("" when the row shows none). */
	private static String letterShown(MainActivity main, String name) {
		ListView list = membersList(main);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((ConsumerInfo) a.getItem(i)).getName())) {
				// Passing null as the old view makes the adapter build a new row, so the header
				// visibility reflects this row alone.
				TextView letter = (TextView) a.getView(i, null, list).findViewById(R.id.catalog);
				return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "";
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void theStoresMembersAreListedUnderTheirPinyinLetters() throws Exception {
		MainActivity main = openMembersTab();
		assertEquals(Arrays.asList("Chen Jing", "Liu Yang", "Sun Li"), memberNames(main));
		ConsumerInfo first = (ConsumerInfo) membersList(main).getAdapter().getItem(0);
		// Item 0 is the birthday row, with sort type 0, and it sits ahead of the members.
		assertEquals("the birthday header row leads the list", 0, first.getSortType());
		assertEquals("C", letterShown(main, "Chen Jing"));
		assertEquals("L", letterShown(main, "Liu Yang"));
		assertEquals("S", letterShown(main, "Sun Li"));
	}

	@Test
	public void typingANameOrANumberFiltersTheList() throws Exception {
		final MainActivity main = openMembersTab();
		// "Li" matches two names but not the third, so the list drops to two.
		type(main.mFragment_Members.getRootView(), "Li");
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).equals(Arrays.asList("Liu Yang", "Sun Li"));
			}
		});
		// a query of the same length must not be answered from the cached "Li" result
		type(main.mFragment_Members.getRootView(), "Su");
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).equals(Arrays.asList("Sun Li"));
			}
		});
		// A mobile number filters too, and this one belongs to a single member.
		type(main.mFragment_Members.getRootView(), "13900000001");
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).equals(Arrays.asList("Chen Jing"));
			}
		});
		type(main.mFragment_Members.getRootView(), "");
		// Checked without waiting, so clearing the filter must restore the full list at once.
		assertTrue(memberNames(main).containsAll(Arrays.asList("Chen Jing", "Liu Yang", "Sun Li")));
	}

	private static void type(View root, String text) {
		((TextView) root.findViewById(R.id.filter_edit)).setText(text);
	}
}
