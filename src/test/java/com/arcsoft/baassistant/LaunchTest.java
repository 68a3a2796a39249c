/*
 * Drives the app from its launcher entry under Robolectric and checks which screen follows. A
 * fresh start leads to the guide, and its last page leads to the login; a later start goes
 * straight to the login.
 */
package com.arcsoft.baassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.arcsoft.baassistant.appstart.Appstart;
import com.arcsoft.baassistant.appstart.GuideActivity;
import com.arcsoft.baassistant.login.SimpleLoginActivity;

public class LaunchTest extends AppTestBase {

	private static Appstart launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.arcsoft.baassistant");
		// Checks that the manifest's launcher entry is Appstart before building it from that
		// intent.
		assertEquals(Appstart.class.getName(), intent.getComponent().getClassName());
		Appstart start = Robolectric.buildActivity(Appstart.class, intent).setup().get();
		// Advances the main looper's clock so the launch screen's delayed start of the next
		// activity fires.
		runFor(1000);
		return start;
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AssistantApplication);
		GuideActivity guide = next(launch(), GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		runFor(500);
		click(guide, R.id.guide_item_imagebtn);
		Activity login = next(guide, SimpleLoginActivity.class);
		assertTrue(login.findViewById(R.id.login_ok).isShown());
	}

	@Test
	public void laterLaunchesGoStraightToTheLogin() throws Exception {
		// Only the second launch is followed. The first one runs within this test's fresh
		// application, so the next start counts as a later launch.
		launch();
		next(launch(), SimpleLoginActivity.class);
	}
}
