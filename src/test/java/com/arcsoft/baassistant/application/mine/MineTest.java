/*
 * Drives the mine tab and the screens it opens through Robolectric, checking each job against the
 * test back end: password change, feedback, the update offer, cache clearing, log-out, the account
 * photo, notices, goods pick-up and pushes. Most tests start from mineTab, which starts from
 * loginToMain and selects the mine button, then follow each opened screen with next. Views are
 * found by walking a window's view tree with find, which builds list rows through their adapters.
 * Background answers are awaited by polling conditions with waitUntil. logsIn opens a fresh login
 * screen to prove which password the back end now accepts, and push hands payloads to the app as
 * broadcasts.
 */
package com.arcsoft.baassistant.application.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.InstockListActivity;
import com.arcsoft.baassistant.application.home.ampInvite.AmpListActivity;
import com.arcsoft.baassistant.appstart.Appstart;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.SNSAssistantContext;

/** The mine tab and the screens it opens (account, password, feedback, settings, notices, goods, orders). */
public class MineTest extends AppTestBase {

	// ---- one test per job ----

	@Test
	public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		// The password screen is reached through the mine tab and the account screen; 123456 is
		// the password before any change, as the later logsIn checks show.
		UpdatePwdActivity update = updatePwdScreen();
		type(update, R.id.old_password, "123456");
		type(update, R.id.new_password, "112233");
		type(update, R.id.password_again, "112233");
		clickLater(update, R.id.login_ok);
		// The screen finishing marks the back end's success, and waiting for it keeps the toast
		// check from running before the answer.
		waitUntilFinishing(update);
		assertEquals(string(R.string.update_pwd_success), lastToast());
		// Fresh logins prove the change reached the back end: the old password now fails and the
		// new one reaches the main screen.
		assertFalse(logsIn("123456"));
		assertTrue(logsIn("112233"));
	}

	@Test
	public void feedbackIsTakenByTheBackEnd() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.feedback);
		FeedBackActivity feedback = next(main, FeedBackActivity.class);
		type(feedback, R.id.content, "The stock screen is slow.");
		clickLater(feedback, R.id.commit);
		// Waiting for the screen to finish keeps the toast check from running before the back end
		// has answered.
		waitUntilFinishing(feedback);
		assertEquals(string(R.string.thanks_for_your_feedback), lastToast());
	}

	@Test
	public void settingsOffersTheBackEndsNewerVersion() throws Exception {
		final SettingActivity setting = settings(mineTab());
		// The red circle on the update row appears once the version check finds a newer version,
		// which also stores "true" under HasUpdate.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return setting.findViewById(R.id.setting_update_circle).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("true", cache("HasUpdate"));
		clickLater(setting, R.id.setting_update);
		// The update dialog is recognised by its no button; its title carries the offered version
		// in brackets, and its body the release notes, one per line.
		Dialog dialog = dialogWith(string(R.string.alert_dialog_no));
		assertNotNull(find(dialog.getWindow().getDecorView(), string(R.string.update_dialog_title) + "(4.1.0)"));
		assertNotNull(find(dialog.getWindow().getDecorView(), "Stock dispatch between stores\nFaster product sync\n"));
		// Accepting starts the download; the install intent comes later, so it is polled for
		// rather than read at once.
		click(dialog, string(R.string.alert_dialog_yes));
		final Intent[] install = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(setting).getNextStartedActivity();
				return install[0] != null;
			}
		});
		// The install intent carries the APK type and points at the downloaded file, which must
		// hold data; after it, HasUpdate reads "false".
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
		assertEquals("false", cache("HasUpdate"));
	}

	@Test
	public void clearingTheCacheLogsInAgain() throws Exception {
		SettingActivity setting = settings(mineTab());
		clickLater(setting, R.id.clear_cache);
		// Confirming the clear dialog wipes the cache; the login screen then reaches the main
		// screen by itself, without any typing.
		click(dialogWith(string(R.string.ok)), string(R.string.ok));
		assertEquals(string(R.string.clear_cache_success), lastToast());
		SimpleLoginActivity login = next(setting, SimpleLoginActivity.class);
		next(login, MainActivity.class);
	}

	@Test
	public void logOutGoesBackToTheLoginWithoutAutoLogin() throws Exception {
		SettingActivity setting = settings(mineTab());
		// Logging out turns off auto-login and drops the stored password, so the login screen
		// opens with an empty password field and a new launch stops there too.
		clickLater(setting, R.id.exit_login_ok);
		SimpleLoginActivity login = next(setting, SimpleLoginActivity.class);
		assertEquals("false", cache("IsAutoLogin"));
		assertEquals("", text(login, R.id.login_edit_pwd));
		// launch() runs a first start with the guide before the start that is checked, so this
		// start reaches the login screen and not the guide.
		next(launch(), SimpleLoginActivity.class);
	}

	@Test
	public void accountScreenShowsTheAccount() throws Exception {
		MainActivity main = mineTab();
		// The mine tab's name line is the name label followed by the staff name.
		assertEquals(string(R.string.name_label) + "Li Na", ((TextView) mineView(main, R.id.name)).getText().toString());
		clickMine(main, R.id.my_info);
		AccountManageActivity account = next(main, AccountManageActivity.class);
		assertEquals("Li Na", text(account, R.id.staff_name));
		// The account screen masks the mobile number, keeping its first three and last four
		// digits.
		assertEquals("138****0001", text(account, R.id.mobile_number));
	}

	@Test
	public void headPhotoFromTheGalleryBecomesTheAccountsPicture() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.my_info);
		AccountManageActivity account = next(main, AccountManageActivity.class);
		clickLater(account, R.id.change_head_photo);
		clickLater(account, R.id.select_from_gallery);
		// The gallery pick is an ACTION_GET_CONTENT request for a result; the test answers it with
		// a 300x300 bitmap in the data extra as the picked photo.
		ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// the back end serves the picture at the address it answers: the image loader shows it (200x200 as sent)
		final ImageView head = (ImageView) account.findViewById(R.id.head_img);
		waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200);
		String picUrl = AssistantApplication.AccountInfo.getPicUrl();
		// Blanking the cached picture address and logging in again shows that the login brings
		// back the same address from the back end, so the upload was kept.
		AssistantApplication.AccountInfo.setPicUrl("");
		assertTrue(logsIn("123456"));
		assertEquals(picUrl, AssistantApplication.AccountInfo.getPicUrl());
	}

	@Test
	public void companyNoticesOpenFromTheMineTab() throws Exception {
		MainActivity main = mineTab();
		// waitForNotices holds until both the company and the public notice have been fetched, so
		// the screen opened next already has them.
		waitForNotices();
		clickMine(main, R.id.company_notification);
		CompanyNotifiActivity notices = next(main, CompanyNotifiActivity.class);
		// The company list holds only the company notice, not the public one.
		assertTrue(shows(notices, "Stocktaking on the 28th"));
		assertFalse(shows(notices, "Winter promotion starts"));
	}

	@Test
	public void systemNoticesOpenFromTheSettings() throws Exception {
		MainActivity main = mineTab();
		final SettingActivity setting = settings(main);
		waitForNotices();
		// the settings count the unread public notice that the refresh brought
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return setting.findViewById(R.id.information_title_tag).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(setting, R.id.information_title_tag));
		clickLater(setting, R.id.system_notice);
		PublicNotifiActivity notices = next(setting, PublicNotifiActivity.class);
		// The public list is the reverse of the company one: only the public notice.
		assertTrue(shows(notices, "Winter promotion starts"));
		assertFalse(shows(notices, "Stocktaking on the 28th"));
	}

	@Test
	public void goodsArePickedUpWithTheirCode() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.get_gooods);
		GetGoodsActivity goods = goodsScreen(main);
		// The label holds the count of orders still to pick up; one waits at the start.
		assertEquals("未领取(1)", text(goods, R.id.un_get));
		clickPickUp(goods);
		Dialog dialog = dialogWith(string(R.string.ok));
		// WS701 is this order's pick-up code; confirming it sends the pick-up, and the label
		// counts down to zero.
		typeIn(dialog, "WS701");
		click(dialog, string(R.string.ok));
		waitUntilShown(goods, "未领取(0)");
		// the back end holds it as picked up: the screen opened again lists none to pick up, and it
		// among those picked up with the time of the pick-up
		clickMine(main, R.id.get_gooods);
		GetGoodsActivity again = goodsScreen(main);
		assertEquals("未领取(0)", text(again, R.id.un_get));
		click(again, R.id.get);
		ListView picked = goodsList(again);
		String time = null;
		for (int i = 0; i < picked.getAdapter().getCount(); i++) {
			View row = picked.getAdapter().getView(i, null, picked);
			// The customer name view carries a label before the name, hence endsWith; rows without
			// that view are passed over.
			if (row.findViewById(R.id.customer_name) != null && text(row, R.id.customer_name).endsWith("Chen Jing"))
				time = text(row, R.id.real_time);
		}
		// The line is a 7-character label followed by the date, so its first 17 characters are the
		// label plus today's yyyy-MM-dd date: 7 + 10.
		assertEquals("实际提货时间：" + java.time.LocalDate.now(), time.substring(0, 17));
	}

	// ---- the rules those jobs rest on ----

	@Test
	public void passwordChangeRefusesBadInputWithTheAppsMessages() throws Exception {
		UpdatePwdActivity update = updatePwdScreen();
		// an empty or short field
		type(update, R.id.old_password, "");
		type(update, R.id.new_password, "112233");
		type(update, R.id.password_again, "112233");
		clickLater(update, R.id.login_ok);
		// An empty old password is refused before any request, with the correct-password message
		// in the error line.
		assertEquals(string(R.string.input_correct_pwd), text(update, R.id.error_shower));
		// Clearing the error line makes the next check see a message written by this click, not
		// the one before.
		type(update, R.id.error_shower, "");
		// Five characters are refused with the same message.
		type(update, R.id.old_password, "12345");
		clickLater(update, R.id.login_ok);
		assertEquals(string(R.string.input_correct_pwd), text(update, R.id.error_shower));
		// the two new ones differ
		type(update, R.id.old_password, "123456");
		// With a valid old password, new passwords that differ give the mismatch message.
		type(update, R.id.password_again, "112234");
		clickLater(update, R.id.login_ok);
		assertEquals(string(R.string.different_new_pwd), text(update, R.id.error_shower));
		// a wrong old password: the back end refuses, the screen stays and says so
		type(update, R.id.error_shower, "");
		type(update, R.id.old_password, "999999");
		type(update, R.id.password_again, "112233");
		clickLater(update, R.id.login_ok);
		// The back end's answer comes later; any message other than the mismatch one, with the
		// screen still open, marks the refusal.
		waitUntilText(update, R.id.error_shower);
		assertFalse(text(update, R.id.error_shower).equals(string(R.string.different_new_pwd)));
		assertFalse(update.isFinishing());
		// The stored password is unchanged on the back end.
		assertTrue(logsIn("123456"));
	}

	@Test
	public void feedbackCannotBeSentEmpty() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.feedback);
		FeedBackActivity feedback = next(main, FeedBackActivity.class);
		type(feedback, R.id.content, "x");
		// The commit button follows the content: enabled for any text, disabled once it is empty
		// again.
		assertTrue(feedback.findViewById(R.id.commit).isEnabled());
		type(feedback, R.id.content, "");
		assertFalse(feedback.findViewById(R.id.commit).isEnabled());
	}

	@Test
	public void pickUpWantsTheOrdersOwnCode() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.get_gooods);
		GetGoodsActivity goods = goodsScreen(main);
		clickPickUp(goods);
		Dialog dialog = dialogWith(string(R.string.ok));
		String wrong = "提货码错误，请重新输入。"; // the red line under the box, hidden until a wrong code
		// The wrong-code line is hidden at first, and find skips invisible views, so it returns
		// null.
		assertNull(find(dialog.getWindow().getDecorView(), wrong));
		click(dialog, string(R.string.ok));
		// Confirming with no code gives the empty-code toast.
		assertEquals(string(R.string.empty_code), lastToast());
		typeIn(dialog, "WS702");
		click(dialog, string(R.string.ok));
		// A code of another order shows the wrong-code line.
		assertNotNull(find(dialog.getWindow().getDecorView(), wrong));
		// After real and scheduled time pass, the dialog must still be the latest and showing, and
		// the count still one: a wrong code neither closes it nor picks anything up.
		Thread.sleep(500);
		runFor(1000);
		assertTrue(dialog.isShowing());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("未领取(1)", text(goods, R.id.un_get));
	}

	@Test
	public void mineTabMarksTheNewVersionAndTheUnreadCompanyNotice() throws Exception {
		final MainActivity main = mineTab();
		waitForNotices();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The settings red dot marks the newer version and the count tag the unread
				// company notice; both come from background work, so they are polled together.
				return mineView(main, R.id.more_setting_reddot).getVisibility() == View.VISIBLE
						&& mineView(main, R.id.information_title_tag).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", ((TextView) mineView(main, R.id.information_title_tag)).getText().toString());
	}

	@Test
	public void openingANoticeMarksItRead() throws Exception {
		MainActivity main = mineTab();
		waitForNotices();
		// After the fetch, one company notice is unread.
		assertEquals(1, context().getNewCompanyNotifications());
		clickMine(main, R.id.company_notification);
		CompanyNotifiActivity notices = next(main, CompanyNotifiActivity.class);
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.notification_listView)).getRefreshableView();
		// Position getHeaderViewsCount() is the first notice row after the pull-to-refresh list's
		// header rows.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		NotificationDetailActivity detail = next(notices, NotificationDetailActivity.class);
		assertTrue(shows(detail, "Count every product before closing on the 28th."));
		// Opening the detail marks the company notice read, while the public notice's unread count
		// stays at one.
		assertEquals(0, context().getNewCompanyNotifications());
		assertEquals(1, context().getNewPublicNotifications());
		// the mine tab's count of unread company notices goes
		assertEquals(View.INVISIBLE, mineView(main, R.id.information_title_tag).getVisibility());
	}

	@Test
	public void pushesOpenTheirScreensAndBringNewNotices() throws Exception {
		final MainActivity main = mineTab();
		waitForNotices();
		// Each opened push picks its screen from its payload: Type 70 the goods pick-up, Type 11
		// with an id that notice's detail, a string type 1001 under a lower-case key the invite
		// list, and Type 30 the in-stock list.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":70}");
		next(main, GetGoodsActivity.class);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":11,\"id\":2}");
		assertTrue(shows(next(main, NotificationDetailActivity.class), "Stocktaking on the 28th"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1001\"}");
		next(main, AmpListActivity.class);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Type\":30}");
		next(main, InstockListActivity.class);
		// a payload without a type opens nothing
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		// settle lets the broadcast's handling finish, so an empty started queue shows that the
		// empty payload opened nothing.
		settle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// the back office publishes a notice (a second after the last fetch) and pushes it
		assertEquals(View.INVISIBLE, mineView(main, R.id.information_title_tag).getVisibility());
		Thread.sleep(1000);
		backEnd.addNotice("新品到店", "新款面霜已到店。", 0);
		// A received push of Type 11 makes the app fetch the notices again, and the new notice
		// raises the tab's count to one.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"Type\":11}");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mineView(main, R.id.information_title_tag).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", ((TextView) mineView(main, R.id.information_title_tag)).getText().toString());
		clickMine(main, R.id.company_notification);
		assertTrue(shows(next(main, CompanyNotifiActivity.class), "新品到店"));
	}

	// ---- helpers of this class ----

	/** A push as the push service's client delivers it: a broadcast to the app's receiver. */
	private static void push(String action, String payload) {
		// The category is the app's package name and the payload rides in the push client's extra;
		// idling the main looper delivers the broadcast before the caller goes on.
		Intent push = new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, payload));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static MainActivity mineTab() throws Exception {
		MainActivity main = loginToMain();
		click(main, R.id.RadioButton_mine);
		runFor(100);
		return main;
	}

	/** Clicks a view of the mine tab, looked up in the tab's own views: the other tabs have title bars too. */
	private static void clickMine(MainActivity main, int id) throws Exception {
		// Fails at once when the tab has no such view, rather than with a null click.
		View v = mineView(main, id);
		assertNotNull(v);
		Thread.sleep(600);
		v.performClick();
	}

	private static View mineView(MainActivity main, int id) {
		// Starts at the tab's my_info view and climbs parents until one holds a title bar; lookups
		// from that ancestor cannot hit another tab's views with the same id.
		View root = main.findViewById(R.id.my_info);
		while (root.findViewById(R.id.title_bar) == null) {
			root = (View) root.getParent();
		}
		return root.findViewById(id);
	}

	/** Clicks and lets the screen answer. */
	private static void clickLater(Activity a, int id) throws Exception {
		click(a, id);
		// Idling the main looper runs what the click posted, such as a started screen or an error
		// message, before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A launch of the app as its launcher starts it, after a first launch that has shown the guide. */
	private static Appstart launch() throws Exception {
		final Appstart first = Robolectric.buildActivity(Appstart.class).setup().get();
		runFor(1000);
		// The first launch must start its next screen before the second one is built, so the guide
		// has run once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(first).getNextStartedActivity() != null;
			}
		});
		Appstart start = Robolectric.buildActivity(Appstart.class).setup().get();
		runFor(1000);
		return start;
	}

	/** Taps the word 设置 on the mine tab's title bar, as a user finds the settings. */
	private static SettingActivity settings(MainActivity main) throws Exception {
		// The settings word is found by its text inside the mine tab's title bar.
		View word = find(mineView(main, R.id.title_bar), "设置");
		assertNotNull(word);
		Thread.sleep(600);
		((View) word.getParent()).performClick(); // the word is not clickable itself: its button takes the tap
		SettingActivity setting = next(main, SettingActivity.class);
		// The title confirms that the screen reached is the settings one.
		assertEquals("设置", text(setting, R.id.title_tv));
		return setting;
	}

	private static UpdatePwdActivity updatePwdScreen() throws Exception {
		MainActivity main = mineTab();
		clickMine(main, R.id.my_info);
		AccountManageActivity account = next(main, AccountManageActivity.class);
		clickLater(account, R.id.update_pwd);
		return next(account, UpdatePwdActivity.class);
	}

	private static GetGoodsActivity goodsScreen(MainActivity main) throws Exception {
		final GetGoodsActivity goods = next(main, GetGoodsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The label reads a count only once the orders have come, so a match marks a
				// loaded list.
				return text(goods, R.id.un_get).matches("未领取\\(\\d+\\)");
			}
		});
		return goods;
	}

	private static ListView goodsList(GetGoodsActivity goods) {
		return ((PullToRefreshListView) goods.findViewById(R.id.goods_list)).getRefreshableView();
	}

	/** Clicks the pick-up button of the first order waiting to be picked up. */
	private static void clickPickUp(GetGoodsActivity goods) throws Exception {
		ListView list = goodsList(goods);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through the adapter, so rows off the screen are reached too;
			// only rows with a visible pick-up button wait to be picked up.
			View row = list.getAdapter().getView(i, null, list);
			View get = row.findViewById(R.id.get);
			if (get != null && get.getVisibility() == View.VISIBLE) {
				Thread.sleep(600);
				get.performClick();
				return;
			}
		}
		// With no such row the test fails here instead of clicking nothing.
		throw new AssertionError("no order to pick up");
	}

	private static void waitForNotices() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two notices: the company and the public one the back end holds at the start, as
				// the notice tests show.
				return context().getNotification().size() == 2;
			}
		});
	}

	private static void waitUntilFinishing(final Activity a) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static void waitUntilShown(final Activity a, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shows(a, text);
			}
		});
	}

	private static void waitUntilText(final Activity a, final int id) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).length() > 0;
			}
		});
	}

	/** A fresh store login of staff 1001 with this password: whether it reaches the main screen. */
	private static boolean logsIn(String pwd) throws Exception {
		// A new login screen each time, so the result shows what the back end accepts now, not a
		// state left by earlier screens.
		final SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, pwd);
		// Resetting the toasts keeps lastToast null until this attempt answers, so a failed login
		// is seen by its toast.
		ShadowToast.reset();
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the started activities are kept app-wide: drop the earlier screens'
		}
		clickLater(login, R.id.login_ok);
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(login).getNextStartedActivity();
				// The attempt has answered once it starts a screen or shows a toast.
				return started[0] != null || lastToast() != null;
			}
		});
		// Only a start of MainActivity counts as a login; a toast alone or any other screen gives
		// false.
		return started[0] != null && MainActivity.class.getName().equals(started[0].getComponent().getClassName());
	}

	private static SNSAssistantContext context() {
		return ((AssistantApplication) RuntimeEnvironment.getApplication()).getAssistantContext();
	}


	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String cache(String tag) {
		return ((AssistantApplication) RuntimeEnvironment.getApplication()).getStringFromCache(tag);
	}

	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	/** The visible view under root (list rows through their adapters) that shows this text, or null. */
	private static View find(View root, String text) {
		// Invisible and gone subtrees are skipped, so a hidden text is never found.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must equal the whole shown text, not a part of it.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// Adapter views are searched through rows their adapter builds with no recycled view, not
		// through their laid-out children; a null adapter gives no match.
		if (root instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) root).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View found = find(adapter.getView(i, null, (ViewGroup) root), text);
				if (found != null) {
					return found;
				}
			}
		} else if (root instanceof ViewGroup) {
			// Other groups are searched depth first, and the first match in child order wins.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the app's latest dialog to show a button of this text. */
	private static Dialog dialogWith(final String button) throws Exception {
		final Dialog[] d = new Dialog[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				d[0] = ShadowDialog.getLatestDialog();
				// The latest dialog counts only while it shows and carries the button, so a dialog
				// that is closing is passed over.
				return d[0] != null && d[0].isShowing() && find(d[0].getWindow().getDecorView(), button) != null;
			}
		});
		return d[0];
	}

	private static void click(Dialog dialog, String button) throws Exception {
		Thread.sleep(600);
		find(dialog.getWindow().getDecorView(), button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void typeIn(Dialog dialog, String text) {
		// The first edit box in the dialog's tree takes the text; its visibility is not checked.
		EditText edit = findEdit(dialog.getWindow().getDecorView());
		assertNotNull(edit);
		edit.setText(text);
	}

	private static EditText findEdit(View root) {
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText found = findEdit(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
