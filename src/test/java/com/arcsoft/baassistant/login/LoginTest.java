/*
 * Exercises the login screens under Robolectric against the back end held in the inherited backEnd
 * field: store and mobile logins, binding a mobile, resetting a password, the saved login at
 * restart, and the refusals of bad input. Robolectric records started activities without running
 * them, so each child screen is built by hand from the intent its parent started. Its result then
 * goes back to the parent through receiveResult, and the parent's flow carries on. Private helpers
 * turn the asynchronous outcomes (a started screen, a toast, a finishing screen, an SMS code the
 * back end made) into Callables that waitUntil can poll.
 */
package com.arcsoft.baassistant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.salesrank.SalesRankTest;
import com.arcsoft.baassistant.appstart.Appstart;
import com.arcsoft.baassistant.appstart.GuideActivity;
import com.arcsoft.baassistant.utils.ErrorEnum;
import com.engine.SNSAssistantContext;

public class LoginTest extends AppTestBase {

	@Test
	public void storeLoginReachesTheMainScreenWithItsTabs() throws Exception {
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_ok);
		MainActivity main = next(login, MainActivity.class);
		// Each of the four bottom tabs must exist on the main screen.
		for (int tab : new int[] { R.id.RadioButton_home, R.id.RadioButton_members, R.id.RadioButton_product,
				R.id.RadioButton_mine }) {
			assertNotNull(main.findViewById(tab));
		}
		// the home tab's target of the month, once this year's and last year's targets are in
		waitUntil(() -> text(main, R.id.this_month_target).length() > 0);
		// completion of Li Na's targets: XS404 (536) this month, XS403 (283.1) last month (no target last December)
		waitText(main, R.id.this_month_percent, SalesRankTest.progress(536));
		// The month comes from the real clock, so the expected text depends on when the test runs.
		// 28310.0 is 283.1 × 100, so dividing it by the previous month's target gives a
		// percentage; a target of 1000 would give Math.round(28.31) = 28 and "上月完成率 28%".
		int m = java.time.LocalDate.now().getMonthValue();
		assertEquals("上月完成率 " + (m == 1 ? 100 : Math.round(28310.0 / SalesRankTest.target(m - 1))) + "%",
				text(main, R.id.last_month_percent));
		// the home tab shows alone: the other tabs' fragments are hidden
		waitUntil(() -> main.mFragment_Members.isHidden());
	}

	@Test
	public void mobileLoginReachesTheMainScreen() throws Exception {
		SimpleLoginActivity login = openLogin();
		// The switch toggles to the mobile form, whose number field must show with its hint.
		click(login, R.id.switch_login);
		assertTrue(login.findViewById(R.id.mobile_number).isShown());
		assertEquals("手机号", String.valueOf(((android.widget.TextView) login.findViewById(R.id.mobile_number)).getHint()));
		type(login, R.id.mobile_number, "13800000001");
		type(login, R.id.staff_password, "123456");
		click(login, R.id.login_ok);
		next(login, MainActivity.class);
	}

	@Test
	public void unboundAccountBindsItsMobileThenReachesTheMainScreen() throws Exception {
		// This staff's login does not reach the main screen but starts the bind screen, whose
		// intent started hands over.
		SimpleLoginActivity login = storeLogin("101", "1002", "123456");
		Intent toBind = started(login, BindMobileNumberActivity.class);
		BindMobileNumberActivity bind = Robolectric.buildActivity(BindMobileNumberActivity.class, toBind).setup().get();
		type(bind, R.id.mobile_number, "13800000002");
		click(bind, R.id.get_verify_code);
		// Code type 1 is the kind the bind screen requests; the reset flow below asks for type 2.
		type(bind, R.id.verify_code, smsCode(1, "13800000002"));
		click(bind, R.id.next_step);
		waitUntil(finished(bind));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_success), lastToast());
		// The bind screen's result goes back to the login screen, which only then starts the main
		// screen.
		shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		next(login, MainActivity.class);
		// Binding consumes the code, so the back end no longer holds one for that mobile.
		assertNull(backEnd.validateCode(1, "13800000002"));
	}

	@Test
	public void wrongPasswordAndEmptyPasswordAreRefused() throws Exception {
		SimpleLoginActivity login = storeLogin("101", "1001", "654321");
		// A wrong password is refused by the back end with the -205 message, while an empty one is
		// refused on the screen before any request, and no screen is started.
		waitUntil(toastIs(ErrorEnum.getMsgByCode(-205)));
		type(login, R.id.login_edit_pwd, "");
		click(login, R.id.login_ok);
		assertEquals(text(R.string.strInputPasswordHint), lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedLoginOfAnotherStaffKeepsTheCachedMembers() throws Exception {
		MainActivity main = loginToMain();
		click(main, R.id.RadioButton_members);
		final SNSAssistantContext engine = ((AssistantApplication) main.getApplication()).getAssistantContext();
		waitUntil(() -> engine.getConsumers().size() > 0);
		// Settling before counting keeps a late page of members from changing the cached count
		// after it is read.
		settle();
		int cached = engine.getConsumers().size();
		// back at the login screen: another staff of the same store mistypes the password
		SimpleLoginActivity login = openLogin();
		type(login, R.id.login_edit_starffcode, "1002");
		type(login, R.id.login_edit_pwd, "654321");
		click(login, R.id.login_ok);
		waitUntil(toastIs(ErrorEnum.getMsgByCode(-205)));
		// The engine's cached members must survive a refused login by another staff.
		assertEquals(cached, engine.getConsumers().size());
	}

	@Test
	public void savedLoginLogsInAgainAtTheNextStart() throws Exception {
		// A first launch shows the guide; once a store login has succeeded, a second launch goes
		// straight to the main screen.
		next(launch(), GuideActivity.class);
		next(storeLogin("101", "1001", "123456"), MainActivity.class);
		next(launch(), MainActivity.class);
	}

	@Test
	public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
		SimpleLoginActivity login = openLogin();
		click(login, R.id.forget_password);
		Intent toReset = started(login, ResetPasswordActivity.class);
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
		type(reset, R.id.mobile_number, "13800000001");
		click(reset, R.id.get_verify_code);
		type(reset, R.id.verify_code, smsCode(2, "13800000001"));
		click(reset, R.id.next_step);
		Intent toSet = started(reset, SetNewPasswordActivity.class);
		SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, toSet).setup().get();
		type(set, R.id.new_password, "246810");
		type(set, R.id.password_again, "246810");
		click(set, R.id.login_ok);
		waitUntil(finished(set));
		// Results travel back up the chain: the set-password screen to the reset screen, which
		// finishes, and then the reset screen to the login screen.
		shadowOf(reset).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(reset.isFinishing());
		shadowOf(login).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());

		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_ok);
		// The old password is now refused and the new one accepted.
		waitUntil(toastIs(ErrorEnum.getMsgByCode(-205)));
		type(login, R.id.login_edit_pwd, "246810");
		click(login, R.id.login_ok);
		next(login, MainActivity.class);
	}

	@Test
	public void loginScreensRefuseMissingFieldsAndInvalidMobiles() throws Exception {
		SimpleLoginActivity login = openLogin();
		// Each case blanks one field, in the order store, staff, password, and messages holds the
		// toast expected for each case at the same index.
		String[][] cases = { { "", "1001", "123456" }, { "101", "", "123456" }, { "101", "1001", "" } };
		int[] messages = { R.string.strInputStoreHint, R.string.strInputAccHint, R.string.strInputPasswordHint };
		for (int k = 0; k < cases.length; k++) {
			type(login, R.id.login_edit_storeID, cases[k][0]);
			type(login, R.id.login_edit_starffcode, cases[k][1]);
			type(login, R.id.login_edit_pwd, cases[k][2]);
			click(login, R.id.login_ok);
			assertEquals(text(messages[k]), lastToast());
		}
		click(login, R.id.switch_login);
		// Ten digits are refused as a mobile, as are a leading 2 and twelve digits on the bind and
		// reset screens.
		type(login, R.id.mobile_number, "1380000000");
		type(login, R.id.staff_password, "123456");
		click(login, R.id.login_ok);
		assertEquals(text(R.string.invalid_mobile_number), lastToast());
		type(login, R.id.mobile_number, "13800000001");
		type(login, R.id.staff_password, "");
		click(login, R.id.login_ok);
		assertEquals(text(R.string.strInputPasswordHint), lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		Activity bind = Robolectric.buildActivity(BindMobileNumberActivity.class).setup().get();
		type(bind, R.id.mobile_number, "23800000002");
		click(bind, R.id.get_verify_code);
		assertEquals(text(R.string.invalid_mobile_number), lastToast());
		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.mobile_number, "138000000011");
		click(reset, R.id.get_verify_code);
		assertEquals(text(R.string.invalid_mobile_number), lastToast());

		// The extras give the set-password screen its mobile and code without the reset flow
		// before it.
		Intent toSet = new Intent().putExtra("mobile", "13800000001").putExtra("validateCode", "000000");
		SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, toSet).setup().get();
		// A five-character password and a pair that does not match both give the same refusal, and
		// the screen stays open.
		String[][] pairs = { { "24681", "24681" }, { "246810", "246811" } };
		for (String[] p : pairs) {
			type(set, R.id.new_password, p[0]);
			type(set, R.id.password_again, p[1]);
			click(set, R.id.login_ok);
			assertEquals(text(R.string.invalid_password), lastToast());
		}
		assertFalse(set.isFinishing());
	}

	// ---- helpers ----

	private static SimpleLoginActivity openLogin() {
		return Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
	}

	/** Opens the login screen and logs in with the store, staff code and password. */
	private static SimpleLoginActivity storeLogin(String store, String staff, String pwd) throws Exception {
		SimpleLoginActivity login = openLogin();
		type(login, R.id.login_edit_storeID, store);
		type(login, R.id.login_edit_starffcode, staff);
		type(login, R.id.login_edit_pwd, pwd);
		click(login, R.id.login_ok);
		return login;
	}

	private static Appstart launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.arcsoft.baassistant");
		// The package's launch intent is used as the platform would start the app, and runFor
		// gives the start screen time to move on.
		Appstart start = Robolectric.buildActivity(Appstart.class, intent).setup().get();
		runFor(1000);
		return start;
	}

	/** Waits for the activity to start the expected one and gives the intent it was started with. */
	private static Intent started(final Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent[] it = new Intent[1];
		// getNextStartedActivity takes the intent out of Robolectric's queue, so a second call
		// would not see the same one again.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				it[0] = shadowOf(from).getNextStartedActivity();
				return it[0] != null;
			}
		});
		// It fails if the screen started is not the expected one.
		assertEquals(expected.getName(), it[0].getComponent().getClassName());
		return it[0];
	}

	/** The validate code the back end made for the mobile: what the SMS would bring the user. */
	private String smsCode(final int type, final String mobile) throws Exception {
		// The code exists only after the back end has handled the screen's request, hence the poll
		// before it is read.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backEnd.validateCode(type, mobile) != null;
			}
		});
		return backEnd.validateCode(type, mobile);
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		};
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
