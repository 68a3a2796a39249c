package com.arcsoft.baassistant.application.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.SNSAssistantContext;
import com.google.zxing.CaptureActivity;

/** Helpers shared by the products and stocktaking tests (not a test itself). */
public abstract class ProductScreens extends AppTestBase {

	protected static SNSAssistantContext engine(Activity a) {
		return ((AssistantApplication) a.getApplication()).getAssistantContext();
	}

	/** Logs in and waits until the main screen's product sync has filled the local product table. */
	protected static MainActivity syncedMain() throws Exception {
		final MainActivity main = loginToMain();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				SNSAssistantContext c = engine(main);
				return !c.IsRequestingAllProducts && c.IsRemoveProducts && c.getAllProducts() != null
						&& c.getAllProducts().size() == 4;
			}
		});
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	/** The next activity the screen started for a result (also taken off the plain started list). */
	protected static ShadowActivity.IntentForResult startedForResult(final Activity from) throws Exception {
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivityForResult();
				return started[0] != null;
			}
		});
		shadowOf(from).getNextStartedActivity(); // the same start, in the plain list
		return started[0];
	}

	/** Hands the result of the finished child back to the screen that started it. */
	protected static void returnResult(Activity from, ShadowActivity.IntentForResult req, Activity child) {
		assertEquals(true, child.isFinishing());
		shadowOf(from).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The screen opened the scanner stand-in: the user types the code and confirms it. */
	protected static void scan(Activity from, String code) throws Exception {
		ShadowActivity.IntentForResult req = startedForResult(from);
		assertEquals(CaptureActivity.class.getName(), req.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, req.intent).setup().get();
		typeCode(capture, code);
		returnResult(from, req, capture);
	}

	/** Types the code into the scanner stand-in and confirms it. */
	protected static void typeCode(CaptureActivity capture, String code) {
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) find(root, EditText.class, null)).setText(code);
		find(root, Button.class, "确定").performClick();
	}

	/** Enter in the count screens' quantity box left empty. */
	protected static void enterEmpty(Activity a) {
		((android.widget.TextView) a.findViewById(com.arcsoft.baassistant.R.id.et_ll_numbers_in_reckoning))
				.onEditorAction(android.view.inputmethod.EditorInfo.IME_NULL);
	}

	/** Types into a box that the screen shows (the count screens show theirs once a product is picked). */
	protected static void typeShown(Activity activity, int id, String text) {
		assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
		type(activity, id, text);
	}

	private static View find(ViewGroup group, Class<?> type, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (type.isInstance(v) && (text == null || text.equals(((android.widget.TextView) v).getText().toString()))) {
				return v;
			}
			if (v instanceof ViewGroup) {
				View found = find((ViewGroup) v, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the dialog shown last shows this text. */
	protected static boolean dialogShows(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing()
				&& find((ViewGroup) d.getWindow().getDecorView(), android.widget.TextView.class, text) != null;
	}

	/** Clicks the button with this text in the dialog shown last. */
	protected static void clickInDialog(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View b = find((ViewGroup) d.getWindow().getDecorView(), Button.class, text);
		assertNotNull("no button " + text, b);
		b.performClick();
	}

	protected static <A extends Activity> A build(Class<A> cls, android.content.Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Like waitUntil, letting the main looper's clock run on too (the screens post delayed updates). */
	protected static void waitShown(final Callable<Boolean> condition) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				runFor(100);
				return condition.call();
			}
		});
	}
}
