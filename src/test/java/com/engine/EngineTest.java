/*
 * Tests the engine's request and answer handling, directly and through screens. The direct tests
 * hand requests to SNSAssistantContext with an Answers listener that keeps the last status, api
 * number and result; they clear res before each request and poll until it is set again. The screen
 * tests point the app at a port where nothing listens, and restart the back end so the login's
 * token is unknown, then check the toast, the buttons and the saved login flag.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.mine.UpdatePwdActivity;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.engine.data.ConsumerInfo;
import com.engine.res.FindConsumersRes;
import com.engine.res.FindSaleTargetRes;
import com.engine.res.SimpleLoginRes;

import backend.BackEnd;

public class EngineTest extends AppTestBase {

	/** Records the last answer the engine hands to its listener. */
	private static class Answers implements OnRequestListener {
		/**
		 * Each answer overwrites status, api and res; errors only counts onRequestError calls.
		 */
		int status, api, errors;
		Object res;

		public void onRequest(int status, int api, int requestCode, Object res) {
			this.status = status;
			this.api = api;
			this.res = res;
		}

		public void onRequestError(int requestCode) {
			errors++;
		}
	}

	@Test
	public void statusIs200ForCode1AndTheCodeOtherwise() throws Exception {
		SNSAssistantContext engine = ((AssistantApplication) RuntimeEnvironment.getApplication()).getAssistantContext();
		final Answers a = new Answers();
		engine.SimpleLogin(a, "101", "1001", "123456");
		waitUntil(answered(a));
		// A successful login, whose code is 1, reports status 200, with the login's api number
		// 504.
		assertEquals(200, a.status);
		assertEquals(504, a.api);
		assertEquals(1, ((SimpleLoginRes) a.res).getCode());

		// res is cleared so that answered() waits for the next answer instead of passing on the
		// previous one.
		a.res = null;
		engine.SimpleLogin(a, "101", "1001", "000000");
		waitUntil(answered(a));
		// A refused login reports its code as the status and still arrives through onRequest, so
		// errors stays 0.
		assertEquals(-205, a.status);
		assertEquals(-205, ((SimpleLoginRes) a.res).getCode());
		assertEquals(0, a.errors);
	}

	@Test
	public void theCallersStaffAndStoreAreAskedForRatherThanTheSessions() throws Exception {
		SNSAssistantContext engine = ((AssistantApplication) RuntimeEnvironment.getApplication()).getAssistantContext();
		final Answers a = new Answers();
		engine.SimpleLogin(a, "101", "1001", "123456");
		waitUntil(answered(a));

		a.res = null;
		// Logged in as 1001, the request names staff S1002, and the answer's target belongs to
		// S1002.
		engine.requestSaleTarget(a, String.valueOf(LocalDate.now().getYear()), "S1002");
		waitUntil(answered(a));
		assertEquals("S1002", ((FindSaleTargetRes) a.res).getTarget().getStaffID());

		a.res = null;
		// Store 102 is asked for explicitly, and the one member returned is registered there.
		engine.requestConsumers(a, "", 20, 1, "", "", 102);
		waitUntil(answered(a));
		List<ConsumerInfo> members = ((FindConsumersRes) a.res).getConsumers();
		assertEquals(1, members.size());
		assertEquals(102, members.get(0).getRegistStoreID());
	}

	@Test
	public void unreachableBackEndEndsInTheNetworkErrorNotACrash() throws Exception {
		int port;
		// The socket is closed before the port is used, so nothing listens there when the app
		// connects to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("baassistant.server", "http://127.0.0.1:" + port + "/");
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_ok);
		final String networkErr = RuntimeEnvironment.getApplication().getString(R.string.networkerr);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return networkErr.equals(lastToast());
			}
		});
		runFor(600);
		// After the failure the login button must be clickable again, and no screen may have been
		// started.
		assertTrue(login.findViewById(R.id.login_ok).isClickable());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unknownTokenGets308AndSendsTheUserBackToTheLogin() throws Exception {
		loginToMain();
		settle();
		// the back end restarts on the same address and no longer knows the login's token
		int port = backEnd.getPort();
		backEnd.stop();
		backEnd = BackEnd.start(port);

		UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(update, R.id.old_password, "123456");
		type(update, R.id.new_password, "654321");
		type(update, R.id.password_again, "654321");
		click(update, R.id.login_ok);
		final UpdatePwdActivity screen = update;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		next(update, SimpleLoginActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.staff_expired), lastToast());
		// The expired token also turns off the saved login, stored as the text "false".
		assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("LoginCache",
				Context.MODE_PRIVATE).getString("IsAutoLogin", null));
	}

	/**
	 * The condition holds once the listener has been handed a result, so callers must clear res
	 * before each request.
	 */
	private static Callable<Boolean> answered(final Answers a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.res != null;
			}
		};
	}
}
