package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.LocalDate;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.clock.CheckInActivity;
import com.arcsoft.baassistant.application.home.clock.ClockDetailActivity;
import com.arcsoft.baassistant.application.home.clock.MyCameraActivity;
import com.arcsoft.baassistant.application.home.clock.StaffClockActivity;

/** The attendance shortcut: clocking in with a photo, and the rules of the clock screens. */
public class ClockInTest extends HomeTestBase {

	/** Home tab, first cell: the week's clock records (data.json: 12-14 and 12-15 for Li Na). */
	private StaffClockActivity openClock() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 0, 0);
		StaffClockActivity clock = next(main, StaffClockActivity.class);
		ListView list = (ListView) clock.findViewById(R.id.staff_clock_list);
		waitUntil(() -> count(list) > 0);
		return clock;
	}

	/** The check-in screen opens the camera; the camera writes its JPEG to EXTRA_OUTPUT and says OK. */
	private static void takePhoto(CheckInActivity checkIn) throws Exception {
		Intent camera = shadowOf(checkIn).getNextStartedActivity();
		assertEquals(MyCameraActivity.class.getName(), camera.getComponent().getClassName());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(checkIn).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void clockingInIsStoredAndTheListShowsIt() throws Exception {
		StaffClockActivity clock = openClock();
		ListView list = (ListView) clock.findViewById(R.id.staff_clock_list);
		click(clock, R.id.check_in);
		CheckInActivity checkIn = next(clock, CheckInActivity.class);
		takePhoto(checkIn);
		click(checkIn, R.id.btn_check);
		// no location fix here: the app asks whether to clock without it
		assertTrue(clickDialogButton(checkIn.getString(R.string.ok)));
		waitUntil(() -> checkIn.findViewById(R.id.clock_success).getVisibility() == View.VISIBLE);
		assertTrue(text(checkIn.getWindow().getDecorView(), R.id.clock_time).contains(LocalDate.now().toString()));
		runFor(3000);
		assertTrue(checkIn.isFinishing());
		shadowOf(clock).receiveResult(new Intent(clock, CheckInActivity.class), shadowOf(checkIn).getResultCode(),
				shadowOf(checkIn).getResultIntent());
		waitUntil(() -> text(row(list, 0), R.id.date).equals(LocalDate.now().toString()));
		assertTrue(text(row(list, 0), R.id.in_time).length() > 0);
		assertEquals(clock.getString(R.string.normal), text(row(list, 0), R.id.status));
		// the record's detail shows the photo (320x240 as sent) from the address the back end gave it
		list.performItemClick(row(list, 0), 0, 0);
		ImageView photo = (ImageView) next(clock, ClockDetailActivity.class).findViewById(R.id.clock_in_pic);
		waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320);
	}

	@Test
	public void clockRulesAskBeforeDoubtfulClocking() throws Exception {
		StaffClockActivity clock = openClock();
		// yesterday's record has no clock-out: the bar to clock in and out shows
		assertEquals(View.VISIBLE, clock.findViewById(R.id.bottom_bar).getVisibility());
		// not clocked in today: clocking out first asks
		click(clock, R.id.check_out);
		assertTrue(dialogShows(clock.getString(R.string.no_clock_in)));
		assertTrue(clickDialogButton(clock.getString(R.string.cancel)));
		assertEquals(null, shadowOf(clock).getNextStartedActivity());

		// the check button without a photo taken: the photo counts as expired and the screen closes
		click(clock, R.id.check_in);
		CheckInActivity checkIn = next(clock, CheckInActivity.class);
		shadowOf(checkIn).getNextStartedActivity();
		click(checkIn, R.id.btn_check);
		assertTrue(dialogShows(checkIn.getString(R.string.clock_expired)));
		assertTrue(clickDialogButton(checkIn.getString(R.string.ok)));
		assertTrue(checkIn.isFinishing());
	}

}
