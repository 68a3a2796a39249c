/*
 * Exercises the add-member screen reached from the members tab in three cases. A full registration
 * opens the new member's details and adds her to the list. Each missing or bad field draws its
 * validation message, in the order the screen checks them. A mobile the back end already holds is
 * refused. The static helpers pickBirthday and chooseCardType drive the date dialog and the card
 * type picker and are reused by TodayBirthdayTest, and fillIn chains them after typing the name
 * and mobile. A child screen reports back only when returnResult hands its result to the parent.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.addmember.AddMemberActivity;
import com.arcsoft.baassistant.application.members.select.MemberCategorySelectActivity;
import com.engine.data.ConsumerTypeInfo;

public class AddMemberTest extends MembersTestBase {

	/**
	 * The top-right button of the members fragment opens the form, and next yields the activity
	 * that was started.
	 */
	private static AddMemberActivity openAddMember(MainActivity main) throws Exception {
		main.mFragment_Members.getRootView().findViewById(R.id.btn_top_right).performClick();
		return next(main, AddMemberActivity.class);
	}

	/** Picks the day in the birthday row's date picker and confirms it. */
	static void pickBirthday(AddMemberActivity add, int year, int month, int day) throws Exception {
		click(add, R.id.ll_member_birthday_in_new_member);
		// The latest alert dialog is the date picker that the row click just opened. DatePicker
		// months count from 0, so 1991, 4, 20 shows as 1991-5-20.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets queued main-looper work run so the dialog's callback reaches the birthday text
		// before callers read it.
		runFor(10);
	}

	/** Opens the card type list, taps the type and brings its choice back. */
	static void chooseCardType(AddMemberActivity add, String name) throws Exception {
		click(add, R.id.rl_member_type_in_new_member);
		MemberCategorySelectActivity select = next(add, MemberCategorySelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.mlv_member_skin_list);
		ListAdapter a = list.getAdapter();
		// Clicks every row whose type name matches. A name that matches none leaves the picker
		// open, and the assertion below then fails.
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((ConsumerTypeInfo) a.getItem(i)).getName()))
				list.performItemClick(a.getView(i, null, list), i, i);
		}
		assertTrue(select.isFinishing());
		returnResult(add, select);
	}

	private static void fillIn(AddMemberActivity add, String name, String mobile) throws Exception {
		type(add, R.id.et_member_name_in_new_member, name);
		type(add, R.id.et_member_tel_in_new_member, mobile);
		pickBirthday(add, 1991, 4, 20);
		chooseCardType(add, "Silver");
		// Without this tick, saving stops at the card number message, as the validation test
		// shows.
		click(add, R.id.cb_cardnumber_in_new_member);
	}

	@Test
	public void aNewMemberIsStoredOpensItsDetailsAndShowsInTheList() throws Exception {
		final MainActivity main = openMembersTab();
		final AddMemberActivity add = openAddMember(main);
		fillIn(add, "王丽", "13912345678");
		assertEquals("1991-5-20", text(add, R.id.tv_member_birthday_in_new_member));
		click(add, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals(getString(R.string.register_new_member_sucess), lastToast());
		// The form's result goes back to the main screen, which is expected to open the new
		// member's details next.
		returnResult(main, add);
		MemberDetailsActivity details = next(main, MemberDetailsActivity.class);
		waitForText(details.getWindow().getDecorView(), "王丽");
		assertEquals("13912345678", text(details, R.id.tv_cart_number_in_memberdetail));
		assertEquals("1991-5-20", text(details, R.id.tv_userbirthday_in_memberdetail));
		details.onBackPressed();
		returnResult(main, details);
		// The list shows her only after the details close, so the wait keeps the looper clock
		// moving while it polls.
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return memberNames(main).contains("王丽");
			}
		});
		// listed under the letter of her name's pinyin, wang
		assertEquals("W", row(main, "王丽").getSortLetters());
	}

	@Test
	public void missingOrBadFieldsAreRefusedWithTheAppsMessages() throws Exception {
		MainActivity main = openMembersTab();
		AddMemberActivity add = openAddMember(main);
		// Each row is a name, a mobile and the message expected after saving. The rows follow the
		// screen's check order, each one fixing the previous fault. For example, 1391234567 has
		// ten digits and draws the format error, while the eleven-digit 13912345678 moves on to
		// the birthday check.
		String[][] steps = {
				{ "", "13912345678", getString(R.string.please_input_member_name) },
				{ "Zhang@Wei", "13912345678", getString(R.string.forbid_input_exchar) },
				{ "Zhang Wei", "13912345678", getString(R.string.contain_blank_char) },
				{ "ZhangWei", "", getString(R.string.please_input_member_mobile) },
				{ "ZhangWei", "1391234567", getString(R.string.member_mobile_format_error) },
				{ "ZhangWei", "13912345678", getString(R.string.please_input_member_birthday) } };
		for (String[] step : steps) {
			type(add, R.id.et_member_name_in_new_member, step[0]);
			type(add, R.id.et_member_tel_in_new_member, step[1]);
			click(add, R.id.btn_top_right);
			assertTrue(step[2] + " in " + dialogTexts(), dialogTexts().contains(step[2]));
		}
		// With the birthday set, the next missing field is the card type. After that comes the
		// card number, because its box is never ticked in this test.
		pickBirthday(add, 1991, 4, 20);
		click(add, R.id.btn_top_right);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(getString(R.string.please_input_member_cart_type)));
		chooseCardType(add, "Silver");
		click(add, R.id.btn_top_right);
		assertTrue(dialogTexts().contains(getString(R.string.please_input_member_cart_number)));
		// a birthday after today is not taken
		pickBirthday(add, 2999, 0, 1);
		assertEquals("1991-5-20", text(add, R.id.tv_member_birthday_in_new_member));
		assertEquals(getString(R.string.invalid_member_birthday), lastToast());
		// Lets 500 ms of queued work run, so a late save or a screen start would show up in the
		// two checks below.
		runFor(500);
		assertFalse(add.isFinishing());
		assertTrue(shadowOf(add).getNextStartedActivity() == null);
	}

	@Test
	public void aMobileAlreadyRegisteredIsRefusedWithTheBackEndsMessage() throws Exception {
		MainActivity main = openMembersTab();
		final AddMemberActivity add = openAddMember(main);
		// Same steps as the first test, but with a mobile the back end already holds. The form
		// must stay open and show the back end's dialog.
		fillIn(add, "ZhangWei", "13900000002");
		click(add, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
						&& dialogTexts().contains("此手机号码已注册");
			}
		});
		assertFalse(add.isFinishing());
	}

	/**
	 * Resolves strings through the Robolectric application so the expected messages match the
	 * app's resources.
	 */
	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
