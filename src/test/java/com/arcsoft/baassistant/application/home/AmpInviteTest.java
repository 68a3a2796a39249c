package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.ampInvite.AmpListActivity;
import com.arcsoft.baassistant.application.home.ampInvite.InviteDetailsActivity;

/**
 * The reservation shortcut (second page, fourth cell). data.json: 802 "Guest Ma" not handled yet
 * (Status 0, in 4 days), 801 "Chen Jing" handled (Status 5, today).
 */
public class AmpInviteTest extends HomeTestBase {

	@Test
	public void reservationsAreSplitByHandlingAndOpenTheirDetails() throws Exception {
		MainActivity main = loginToMain();
		// the new reservation puts the red dot on its own cell, not on 在线测试 beside it
		waitUntil(() -> redDot(main, 1, 3) == View.VISIBLE);
		assertEquals(View.INVISIBLE, redDot(main, 1, 1));
		tapHome(main, 1, 3);
		AmpListActivity amp = next(main, AmpListActivity.class);
		ListView pending = (ListView) amp.findViewById(R.id.mlv_amp_invite_list);
		ListView done = (ListView) amp.findViewById(R.id.mlv_amp_invite_list_done);
		// an empty list shows one placeholder row, without a name
		waitUntil(() -> row(done, 0).findViewById(R.id.tv_name_in_amp_list) != null);
		assertEquals(1, count(done));
		assertEquals("Chen Jing", text(row(done, 0), R.id.tv_name_in_amp_list));
		assertEquals(1, count(pending));
		assertEquals("Guest Ma", text(row(pending, 0), R.id.tv_name_in_amp_list));
		assertEquals(View.INVISIBLE, redDot(main, 1, 3));
		pending.performItemClick(row(pending, 0), 0, 0);
		InviteDetailsActivity details = next(amp, InviteDetailsActivity.class);
		waitUntil(() -> "Guest Ma".equals(text(details.getWindow().getDecorView(), R.id.invite_name)));
		assertEquals(java.time.LocalDate.now().plusDays(4) + " 10:30", text(details.getWindow().getDecorView(), R.id.invite_reserve_time));
	}
}
