package com.arcsoft.baassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackEnd;

/**
 * Runs the app under Robolectric against the stub back end, started in-process on a free port
 * that the engine's address settings (system properties baassistant.server and, for the
 * short-link service that the stub also answers, baassistant.shorturl) point at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackEnd backEnd;

	@Before
	public void startBackEnd() throws Exception {
		// Each test is a fresh start of the app, but one JVM runs them all: the notice manager, a
		// process-wide singleton, would still hold an earlier test's application and database.
		java.lang.reflect.Field notices = com.engine.manager.NoticeManager.class.getDeclaredField("mInstance");
		notices.setAccessible(true);
		notices.set(null, null);
		com.arcsoft.baassistant.utils.NotificationReceiveManager.mThis = null; // so are the push listeners
		// A phone with a memory card: the app's files (Common.SDCARD_DIR) go to the host's temporary folder.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		backEnd = BackEnd.start(port);
		System.setProperty("baassistant.server", "http://127.0.0.1:" + port + "/");
		System.setProperty("baassistant.shorturl", "http://127.0.0.1:" + port + "/shorturl");
	}

	@After
	public void stopBackEnd() throws InterruptedException {
		try {
			settle();
		} finally {
			if (backEnd != null) {
				backEnd.stop();
			}
			System.clearProperty("baassistant.server");
			System.clearProperty("baassistant.shorturl");
		}
	}

	/** Lets the requests in flight answer, so that they land on this test's screens. */
	protected static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 800;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (requests answer off the main thread). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Lets the main looper's clock run on, for postDelayed work such as the launch screen's. */
	protected static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Waits for the activity to start another one and brings that one up as the system would. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(final Activity from, Class<A> expected) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		return (A) Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Store login with a bound account (data.json: store 101, staff 1001), up to the main screen. */
	protected static com.arcsoft.baassistant.application.MainActivity loginToMain() throws Exception {
		com.arcsoft.baassistant.login.SimpleLoginActivity login = Robolectric
				.buildActivity(com.arcsoft.baassistant.login.SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_ok);
		return next(login, com.arcsoft.baassistant.application.MainActivity.class);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static long lastClick;

	/** A tap; taps come at least 600 ms apart, as the app drops faster ones (Util.isFastDoubleClick). */
	protected static void click(Activity activity, int id) throws InterruptedException {
		View v = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
		long wait = lastClick + 600 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		v.performClick();
		lastClick = System.currentTimeMillis();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		View v = parent.findViewById(id);
		assertNotNull("view " + parent.getResources().getResourceEntryName(id), v);
		return ((TextView) v).getText().toString();
	}

	/** Waits until the view shows the text; fails showing what it shows instead. */
	protected static void waitText(final Activity activity, final int id, final String expected) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return expected.equals(text(activity, id));
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, text(activity, id));
		}
	}

	/** The day that data.json's "{today-Nd,month}" names: n days before today, not before this month's 1st. */
	protected static java.time.LocalDate daysBackThisMonth(int n) {
		java.time.LocalDate day = java.time.LocalDate.now().minusDays(n), first = java.time.LocalDate.now().withDayOfMonth(1);
		return day.isBefore(first) ? first : day;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
