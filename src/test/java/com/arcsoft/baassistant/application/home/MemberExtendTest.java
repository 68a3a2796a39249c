package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.res.GetShareInfoAndSMSRes;

/** The member promotion shortcut: the invite QR code and the store's promotion figures (plan 20). */
public class MemberExtendTest extends HomeTestBase {

	@Test
	public void promotionShowsTheInviteCodeAndTheStoresPlan() throws Exception {
		MainActivity main = loginToMain();
		// the share texts the screen reads are asked for when the main screen opens
		waitUntil(() -> ((com.arcsoft.baassistant.AssistantApplication) main.getApplication()).getData("Share_and_SMS") != null);
		tapHome(main, 0, 9);
		MemberExtendFragmentActivity extend = next(main, MemberExtendFragmentActivity.class);
		assertNotNull(((ImageView) extend.findViewById(R.id.qr_code)).getDrawable());
		// 复制链接 copies the short link that the short-link service gave; it leads to the AMP page
		ClipboardManager clip = (ClipboardManager) extend.getSystemService(Context.CLIPBOARD_SERVICE);
		waitUntil(() -> {
			click(extend, R.id.link);
			return String.valueOf(clip.getText()).startsWith("http");
		});
		HttpURLConnection link = (HttpURLConnection) new URL(clip.getText().toString()).openConnection();
		link.getInputStream().close();
		assertEquals(((GetShareInfoAndSMSRes) ((AssistantApplication) main.getApplication()).getData("Share_and_SMS"))
				.getAMP().getUrl(), link.getURL().toString());
		// sharing to a WeChat friend: no WeChat app on this phone
		click(extend, R.id.weixin);
		assertEquals(extend.getString(R.string.install_wx_first), lastToast());
		click(extend, R.id.btn_top_right);
		MemberExtendDataActivity data = next(extend, MemberExtendDataActivity.class);
		View screen = data.getWindow().getDecorView();
		waitUntil(() -> text(screen, R.id.month_target).length() > 0);
		assertEquals("20", text(screen, R.id.month_target));
		// three members registered by the store, one of them this month: 1 of 20 is 5%
		assertEquals("3", text(screen, R.id.my_member));
		assertEquals("1", text(screen, R.id.this_month_add));
		assertEquals("5%", text(screen, R.id.completion_rate));
	}
}
