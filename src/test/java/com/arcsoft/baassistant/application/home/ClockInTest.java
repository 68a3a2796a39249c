package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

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

	/**
	 * The host's camera (Robolectric's ShadowCamera) hands back no picture data: this one hands
	 * its picture callback a JPEG, as a phone's camera does.
	 */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, picture);
			jpeg.onPictureTaken(picture.toByteArray(), null);
		}
	}

	/** The check-in screen opens the camera screen: the user takes the picture and uses it. */
	private static void takePhoto(CheckInActivity checkIn) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Intent started = shadowOf(checkIn).peekNextStartedActivity();
		MyCameraActivity camera = next(checkIn, MyCameraActivity.class);
		click(camera, R.id.capture_btn);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.use_photo).getVisibility());
		click(camera, R.id.use_photo);
		assertTrue(camera.isFinishing());
		shadowOf(checkIn).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	@Config(shadows = CameraWithPicture.class)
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
		// the record's detail shows the photo (turned upright by the back camera's 90°: 240x320 as sent) from the address the back end gave it
		list.performItemClick(row(list, 0), 0, 0);
		ImageView photo = (ImageView) next(clock, ClockDetailActivity.class).findViewById(R.id.clock_in_pic);
		waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 240);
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
