/*
 * Registers a member born on this day thirty years ago. It then checks that the birthday row
 * heading the members list counts her and opens a screen listing her. It reuses AddMemberTest's
 * birthday and card type helpers, then waits for the list to reload after her details close.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.addmember.AddMemberActivity;

public class TodayBirthdayTest extends MembersTestBase {

	@Test
	public void aMemberBornOnThisDayIsListedInTodaysBirthdays() throws Exception {
		final MainActivity main = openMembersTab();
		main.mFragment_Members.getRootView().findViewById(R.id.btn_top_right).performClick();
		final AddMemberActivity add = next(main, AddMemberActivity.class);
		type(add, R.id.et_member_name_in_new_member, "WangLan");
		type(add, R.id.et_member_tel_in_new_member, "13912340000");
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0 like DatePicker, so today's month passes through unchanged.
		AddMemberTest.pickBirthday(add, today.get(Calendar.YEAR) - 30, today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		AddMemberTest.chooseCardType(add, "Gold");
		// Without this tick, the save would stop at the card number check.
		click(add, R.id.cb_cardnumber_in_new_member);
		click(add, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		returnResult(main, add);
		MemberDetailsActivity details = next(main, MemberDetailsActivity.class);
		waitForText(details.getWindow().getDecorView(), "WangLan");
		details.onBackPressed();
		returnResult(main, details);
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).contains("WangLan");
			}
		});
		// the list's birthday row counts her among today's two (Chen Jing's too), and opens them
		final ListView list = membersList(main);
		// Row 0 is built afresh on each poll, so the wait sees the birthday row's current count.
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list.getAdapter().getView(0, null, list)).contains("/2");
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TodayBirthdayActivity birthdays = next(main, TodayBirthdayActivity.class);
		assertTrue(texts(birthdays).toString(), texts(birthdays.findViewById(R.id.mlv_today_birthday_list)).contains("WangLan"));
	}
}
