/*
 * Starts the stub back end and builds the activity that the manifest's launch intent names. It
 * then follows each started activity until the login screen, printing the visible text of every
 * screen on the way. On the guide it pages to the last page and taps its button; any other screen
 * is only waited on.
 */
package com.arcsoft.baassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackEnd;

/**
 * The program's start (README): the stub back end on the app's default address, then the
 * launcher activity that the manifest names, under Robolectric; it prints each screen reached
 * until the login screen. Run by `mvn test -Dtest=Start`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Unlike the test base, this uses a fixed port instead of a free one.
		BackEnd backEnd = BackEnd.start(8089);
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = Robolectric.buildActivity(launcher(launch), launch).setup().get();
			show(screen);
			while (!(screen instanceof com.arcsoft.baassistant.login.SimpleLoginActivity)) {
				if (screen instanceof com.arcsoft.baassistant.appstart.GuideActivity) {
					((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
					idle(500);
					screen.findViewById(R.id.guide_item_imagebtn).performClick();
				}
				Intent next = null;
				// Polls up to 100 steps of 100 ms of looper time. idleFor moves the looper clock
				// instead of sleeping, so little real time passes for the back end to answer.
				for (int i = 0; i < 100 && next == null; i++) {
					idle(100);
					next = shadowOf(screen).getNextStartedActivity();
				}
				// If no next activity comes within the polling budget, the run ends quietly
				// instead of failing.
				if (next == null) {
					System.out.println("stays on " + screen.getClass().getSimpleName());
					return;
				}
				// The next screen is built from the started intent, so its extras reach it as they
				// would on a device.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				show(screen);
			}
		} finally {
			// Stopped in finally, so the port is freed even when a screen throws.
			backEnd.stop();
		}
	}

	private static Class<? extends Activity> launcher(Intent launch) throws ClassNotFoundException {
		return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void show(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("== " + screen.getClass().getName() + "\n" + text);
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so neither it nor its children are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field prints its hint in parentheses; for example, an empty EditText with
			// hint Password prints "[EditText] (Password)". Views with neither text nor hint are
			// left out.
			CharSequence shown = tv.length() > 0 ? tv.getText() : tv.getHint();
			if (shown != null && shown.length() > 0) {
				out.append("  [").append(tv.getClass().getSimpleName()).append("] ")
						.append(tv.length() > 0 ? shown : "(" + shown + ")").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
