/*
 * Covers member visits started from the details screen: finishing a visit, leaving a call-again
 * note, and booking a call-back for a later day or for today. It also covers the follow-up screen
 * that lists due call-backs. Each flow opens a child screen, types a note, saves, waits for the
 * child to finish and hands its result back. waitForRecord then polls the member details the
 * application keeps until the note appears in both callback lists. openFollowUp reaches the
 * follow-up screen through row 1 of the members list once that row's count matches.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.visit.AppointmentVisitActivity;
import com.arcsoft.baassistant.application.members.visit.LookVisitActivity;
import com.arcsoft.baassistant.application.members.visit.NeedNextVisitActivity;
import com.arcsoft.baassistant.application.members.visit.StartVisitActivity;
import com.arcsoft.baassistant.application.members.visit.VisitRecordActivity;

public class VisitTest extends MembersTestBase {

	/**
	 * The card code text marks the details as loaded.
	 */
	private static MemberDetailsActivity details(MainActivity main, String name, String cardCode) throws Exception {
		MemberDetailsActivity details = openDetails(main, name);
		waitForText(details.getWindow().getDecorView(), cardCode);
		return details;
	}

	/** Taps "start visit" on the details and the given choice of the popup it shows. */
	private static void startVisit(MemberDetailsActivity details, int choice) throws Exception {
		click(details, R.id.rl_start_visit_in_members_detail);
		// The latest popup window is the one the start-visit row just opened. choice is the id of
		// the item to tap in it, such as complete_visit or need_next_visit.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(choice).performClick();
	}

	private static void waitFinished(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Finishes a visit from the member's details with the record typed, and waits until the app keeps it. */
	private static void finishVisit(MemberDetailsActivity details, int memberId, String record) throws Exception {
		// complete_visit opens the finish-visit screen, where the record is typed.
		startVisit(details, R.id.complete_visit);
		StartVisitActivity visit = next(details, StartVisitActivity.class);
		type(visit, R.id.tv_visit_record, record);
		click(visit, R.id.btn_finished_visit);
		waitFinished(visit);
		// The result goes back before the wait, so the details get the callback they would get in
		// the app.
		returnResult(details, visit);
		waitForRecord(details, memberId, record);
	}

	/** Waits until the member's visit records and details, as the app keeps them, hold the remark. */
	private static void waitForRecord(final MemberDetailsActivity details, final int memberId, final String remark)
			throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the details the application keeps for this member id rather than the
				// screen.
				com.engine.res.FindConsumersDetailRes kept = ((com.arcsoft.baassistant.AssistantApplication) details
						.getApplication()).getAssistantContext().getConsumersDetail(memberId);
				// Returns false while the details or either list is still missing, so the wait
				// keeps polling.
				if (kept == null || kept.getCallBackList() == null || kept.getCallBack() == null)
					return false;
				boolean listed = false, answered = false;
				for (com.engine.data.CallBackListInfo c : kept.getCallBackList())
					listed |= remark.equals(c.getRemark());
				for (com.engine.data.CallBackInfo c : kept.getCallBack())
					answered |= remark.equals(c.getRemark());
				// Both lists must hold the remark. A remark found only in getCallBackList keeps
				// the wait going.
				return listed && answered;
			}
		});
	}

	@Test
	public void aFinishedVisitShowsInTheMembersVisitRecords() throws Exception {
		MainActivity main = openMembersTab();
		MemberDetailsActivity details = details(main, "Liu Yang", "VIP0502");
		// Before any visit the records row is hidden. The wait below shows it appearing once a
		// visit is kept.
		assertEquals(View.GONE, details.findViewById(R.id.rl_look_visit_in_members_detail).getVisibility());
		startVisit(details, R.id.complete_visit);
		StartVisitActivity visit = next(details, StartVisitActivity.class);
		assertEquals("Liu Yang", text(visit, R.id.tv_member_name));
		assertEquals("13900000002", text(visit, R.id.tv_member_telephone_in_start_visit));
		type(visit, R.id.tv_visit_record, "Liked the toner");
		click(visit, R.id.btn_finished_visit);
		waitFinished(visit);
		returnResult(details, visit);
		// The id passed must be the one getConsumersDetail holds this member under.
		waitForRecord(details, 502, "Liked the toner");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.rl_look_visit_in_members_detail).getVisibility() == View.VISIBLE;
			}
		});
		click(details, R.id.rl_look_visit_in_members_detail);
		LookVisitActivity records = next(details, LookVisitActivity.class);
		// Gives the records screen 100 ms of looper time to fill its list.
		runFor(100);
		assertTrue(texts(records).toString(), texts(records).contains("Liked the toner"));
		assertTrue(texts(records).contains("Li Na"));
	}

	@Test
	public void aCallAgainLaterShowsInTheVisitRecordUntilTheNextFinishedVisit() throws Exception {
		MainActivity main = openMembersTab();
		MemberDetailsActivity details = details(main, "Chen Jing", "VIP0501");
		// need_next_visit opens the call-again screen instead of the finish-visit one.
		startVisit(details, R.id.need_next_visit);
		NeedNextVisitActivity later = next(details, NeedNextVisitActivity.class);
		type(later, R.id.tv_visit_record_in_visit_more, "Call after payday");
		click(later, R.id.btn_save_in_visit_more);
		waitFinished(later);
		returnResult(details, later);
		waitForRecord(details, 501, "Call after payday");
		// her planned call-back stays planned
		assertTrue(texts(details).toString(), texts(details).contains("Ask about the cream"));

		startVisit(details, R.id.need_next_visit);
		later = next(details, NeedNextVisitActivity.class);
		click(later, R.id.btn_check_record_in_visit_more);
		VisitRecordActivity record = next(later, VisitRecordActivity.class);
		assertTrue(texts(record).toString(), texts(record).contains("Call after payday"));
		// The call-again screen is closed by hand, so the following visit starts from the details
		// again.
		later.finish();

		// a finished visit closes the round: the record list of the next round starts empty
		finishVisit(details, 501, "Bought the serum");
		startVisit(details, R.id.need_next_visit);
		later = next(details, NeedNextVisitActivity.class);
		click(later, R.id.btn_check_record_in_visit_more);
		record = next(later, VisitRecordActivity.class);
		assertTrue(texts(record).toString(), !texts(record).contains("Call after payday"));
		// An empty record list shows the nodataprompt text in place of a time.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nodataprompt),
				text(record, R.id.time_in_visit_record));
	}

	@Test
	public void aBookedCallBackShowsOnTheDetails() throws Exception {
		MainActivity main = openMembersTab();
		final MemberDetailsActivity details = details(main, "Liu Yang", "VIP0502");
		click(details, R.id.rl_appointment_visit_in_members_detail);
		AppointmentVisitActivity book = next(details, AppointmentVisitActivity.class);
		assertEquals("Liu Yang", text(book, R.id.name_in_appointment_visit));
		// January 5th of next year, as the date picker gives it
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		click(book, R.id.tv_appdate_in_appointment_visit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runFor(10);
		// Picker month 0 is January. The booking screen shows 1 and 5 unpadded, while the details
		// below show 01 and 05.
		assertEquals(year + "-1-5", text(book, R.id.tv_appdate_in_appointment_visit));
		type(book, R.id.Edit_content_in_appointment_visit, "Try the new mask");
		clickText(book.getWindow().getDecorView(), "确定");
		waitFinished(book);
		returnResult(details, book);
		waitForText(details.getWindow().getDecorView(), "Try the new mask");
		assertEquals(year + "-01-05", text(details, R.id.tv_visittime_in_memberdetail));
		// Once a call-back is booked, the details offer the delete button.
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_delete_visit_in_member_detail).getVisibility());
		// the booked call-back is in the record of the call-backs, seen from a visit
		startVisit(details, R.id.need_next_visit);
		NeedNextVisitActivity later = next(details, NeedNextVisitActivity.class);
		click(later, R.id.btn_check_record_in_visit_more);
		VisitRecordActivity record = next(later, VisitRecordActivity.class);
		assertTrue(texts(record).toString(), texts(record).contains("Try the new mask"));
	}

	@Test
	public void aCallBackBookedForTodayIsListedUnderTodayToFollowUp() throws Exception {
		final MainActivity main = openMembersTab();
		MemberDetailsActivity details = details(main, "Liu Yang", "VIP0502");
		click(details, R.id.rl_appointment_visit_in_members_detail);
		AppointmentVisitActivity book = next(details, AppointmentVisitActivity.class);
		Calendar today = Calendar.getInstance();
		click(book, R.id.tv_appdate_in_appointment_visit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runFor(10);
		clickText(book.getWindow().getDecorView(), "确定");
		waitFinished(book);
		returnResult(details, book);
		// A second of looper time passes before leaving, so the booking's posted work runs first.
		runFor(1000);
		details.onBackPressed();
		returnResult(main, details);
		// the list's "to follow up" row counts both call-backs due, and opens them
		WaitCallbackActivity follow = openFollowUp(main, "2");
		assertTrue(texts(follow).toString(), texts(follow.findViewById(R.id.ll_done)).contains("Liu Yang"));
		// Chen Jing's call-back, set for an earlier day, is listed under the earlier ones
		assertTrue(texts(follow.findViewById(R.id.ll_undo)).contains("Chen Jing"));
	}

	@Test
	public void aFinishedVisitTakesTheMemberOffTheCallBackList() throws Exception {
		final MainActivity main = openMembersTab();
		// the list's "to follow up" row counts Chen Jing's call-back, and opens it
		WaitCallbackActivity follow = openFollowUp(main, "1");
		assertTrue(texts(follow).toString(), texts(follow.findViewById(R.id.ll_undo)).contains("Chen Jing"));
		// The earlier-calls list uses the id mlv_today_birthday_list, and row 0 is the one member
		// due.
		android.widget.ListView undo = (android.widget.ListView) follow.findViewById(R.id.mlv_today_birthday_list);
		undo.performItemClick(undo.getAdapter().getView(0, null, undo), 0, 0);
		// The details are opened from the follow-up screen, so their result goes back to that
		// screen, not to the main one.
		MemberDetailsActivity details = next(follow, MemberDetailsActivity.class);
		waitForText(details.getWindow().getDecorView(), "VIP0501");
		finishVisit(details, 501, "Bought the cream");
		details.onBackPressed();
		returnResult(follow, details);
		// nobody is left to call back
		assertTrue(texts(follow).toString(), !texts(follow).contains("Chen Jing"));
		// With the last due member gone, the empty layout shows.
		assertEquals(View.VISIBLE, follow.findViewById(R.id.no_member_layout).getVisibility());
	}

	/** Waits until the members list's "to follow up" row counts the call-backs due, lets the list's refresh settle, and opens it. */
	private WaitCallbackActivity openFollowUp(final MainActivity main, final String due) throws Exception {
		// Row 1 of the list is the follow-up row. A fresh view is built on each poll, so its count
		// is current.
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.ListView list = membersList(main);
				View followRow = list.getAdapter().getView(1, null, list);
				return due.equals(((android.widget.TextView) followRow.findViewById(R.id.tv_number_in_member)).getText().toString());
			}
		});
		// Ten rounds give 3000 ms of looper clock and about 500 ms of real time before the click.
		for (int i = 0; i < 10; i++) { // the list's refresh settles
			runFor(300);
			Thread.sleep(50);
		}
		android.widget.ListView list = membersList(main);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return next(main, WaitCallbackActivity.class);
	}
}
