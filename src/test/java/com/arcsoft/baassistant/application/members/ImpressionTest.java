/*
 * Checks a member's impression tags. One test picks tags on the selection screen, submits them and
 * sees them on the details. The other unselects a preset tag and confirms the back end drops it by
 * opening the details anew. The helper details opens a member and waits for the card code, and
 * submit saves and hands the selection screen's result back. tagsShown narrows text searches to
 * the details' tag area.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.impression.SelectImpressionActivity;

public class ImpressionTest extends MembersTestBase {

	/**
	 * Waiting for the card code marks the details as loaded before a test clicks on them.
	 */
	private static MemberDetailsActivity details(MainActivity main, String name, String card) throws Exception {
		MemberDetailsActivity details = openDetails(main, name);
		waitForText(details.getWindow().getDecorView(), card);
		return details;
	}

	private static void submit(final SelectImpressionActivity select, MemberDetailsActivity details) throws Exception {
		click(select, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		// Only the impression_submitted toast is accepted. returnResult must follow so the details
		// receive the selection's result and refresh their tags.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.impression_submitted), lastToast());
		returnResult(details, select);
	}

	private static View tagsShown(Activity details) {
		return details.findViewById(R.id.layout_impression_in_menberdetail);
	}

	@Test
	public void pickedImpressionsAreStoredAndShownOnTheDetails() throws Exception {
		MainActivity main = openMembersTab();
		MemberDetailsActivity details = details(main, "Liu Yang", "VIP0502");
		click(details, R.id.ll_impression_in_menberdetail);
		SelectImpressionActivity select = next(details, SelectImpressionActivity.class);
		// main tags head their groups of sub tags
		assertTrue(texts(select).containsAll(java.util.Arrays.asList("Character", "Loyal", "Buying habits",
				"Price-minded", "Likes new products")));
		clickText(select.getWindow().getDecorView(), "Likes new products");
		clickText(select.getWindow().getDecorView(), "Price-minded");
		// Each tapped sub tag adds one to the counter, so two taps read 2.
		assertEquals("2", text(select, R.id.tv_count_in_impression));
		submit(select, details);
		waitForText(tagsShown(details), "Likes new products");
		assertTrue(texts(tagsShown(details)).contains("Price-minded"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_impression),
				text(details, R.id.tv_addimpressionimage_in_menberdetail));
	}

	@Test
	public void theMembersTagsComePreselectedAndUnselectingClearsThem() throws Exception {
		MainActivity main = openMembersTab();
		final MemberDetailsActivity details = details(main, "Chen Jing", "VIP0501");
		waitForText(tagsShown(details), "Loyal");
		click(details, R.id.ll_impression_in_menberdetail);
		SelectImpressionActivity select = next(details, SelectImpressionActivity.class);
		// The member already holds one tag, which comes preselected, so the counter reads 1 before
		// any tap.
		assertEquals("1", text(select, R.id.tv_count_in_impression));
		clickText(select.getWindow().getDecorView(), "Loyal");
		// With no tag picked, the counter hides rather than showing 0.
		assertEquals(View.INVISIBLE, select.findViewById(R.id.tv_count_in_impression).getVisibility());
		submit(select, details);
		runFor(500);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !texts(tagsShown(details)).contains("Loyal");
			}
		});
		// the back end no longer holds it: the member's details opened again show none
		details.finish();
		MemberDetailsActivity again = openDetails(main, "Chen Jing");
		// The member-level text marks the reloaded details. The extra second lets the tags load,
		// because an absent tag cannot be waited for.
		waitForText(again.getWindow().getDecorView(), "Gold会员(1200积分)");
		runFor(1000);
		assertFalse(texts(tagsShown(again)).contains("Loyal"));
	}
}
