package com.arcsoft.baassistant.login;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;

public class LoginTest extends AppTestBase {

	@Test
	public void storeLoginReachesTheMainScreenWithItsTabs() throws Exception {
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "101");
		type(login, R.id.login_edit_starffcode, "1001");
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_ok);
		MainActivity main = next(login, MainActivity.class);
		for (int tab : new int[] { R.id.RadioButton_home, R.id.RadioButton_members, R.id.RadioButton_product,
				R.id.RadioButton_mine }) {
			assertNotNull(main.findViewById(tab));
		}
	}
}
