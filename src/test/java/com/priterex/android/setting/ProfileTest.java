/*
 * Checks that the profile shows the ID and phone numbers masked. It checks that the nickname form
 * refuses a name outside the 6-to-12 rule and that an accepted name survives a logout and fresh
 * login. The password test walks the refusals in order: too short, confirmation differs, network
 * failure, wrong old password. A successful change then returns to login with the saved password
 * cleared, so only the new password logs in.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.setting.activity.SettingNicknameActivity;
import com.priterex.android.setting.activity.SettingPasswordModifyActivity;

/** My profile (个人信息): what it shows, changing the nickname and the login password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void profileShowsMaskedNumbersAndKeepsANewNicknameOf6To12() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330102199007207895", "ls123456");
		app.click("rb_Information");
		// Middle digits are replaced by asterisks: eight in the ID number and four in the phone
		// number.
		assertEquals(Arrays.asList("lisi0001", "330102********7895", "男", "139****2222"),
				Arrays.asList(app.text("txt_setting_user_nickname"), app.text("txt_setting_user_sfzmhm"),
						app.text("txt_setting_user_xb"), app.text("txt_setting_user_sjhm")));

		app.click("layout_setting_user_username");
		// li_si has five characters, one under the minimum, so the save is refused and the screen
		// stays.
		app.type("edNickName", "li_si");
		app.click("btnSaveNickname");
		assertEquals("昵称由6~12位的数字、字母、下划线组成!", app.toast());
		assertEquals(SettingNicknameActivity.class, app.activity().getClass());
		// lisi_2015 has nine characters of the allowed kinds and is accepted.
		app.type("edNickName", "lisi_2015");
		app.click("btnSaveNickname");
		assertEquals("昵称修改成功！", app.toast());
		assertEquals("lisi_2015", app.text("txt_setting_user_nickname"));

		// Logging out and back in shows that the new nickname came from the backend.
		app.click("rb_Record");
		app.click("btnCancle");
		app.logIn(1, "330102199007207895", "ls123456");
		app.click("rb_Information");
		assertEquals("lisi_2015", app.text("txt_setting_user_nickname"));
	}

	@Test
	public void passwordChangeChecksTheFormAndTheOldPasswordThenLogsInWithTheNewOnly() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_Information");
		app.click("Rel_setting_user_password");
		app.type("edOldpassword", "zs123456");
		// abc12 is five characters, under the six the dialog asks for.
		app.type("edNewpassword", "abc12");
		app.type("edCheckpassword", "abc12");
		app.click("btSavepass");
		assertTrue(app.dialogTexts().contains("新密码长度不能小于6！"));
		app.click("remind_btn");
		app.type("edNewpassword", "abc123");
		app.type("edCheckpassword", "abc124");
		app.click("btSavepass");
		assertTrue(app.dialogTexts().contains("两次填写的密码不一致，请重新输入！"));
		app.click("remind_btn");

		// A wrong old password is sent twice; the first try fails on the network and must not be
		// shown as a refusal.
		app.type("edOldpassword", "zs654321");
		app.type("edNewpassword", "abc123");
		app.type("edCheckpassword", "abc123");
		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1"); // the first save gets no answer
		System.setProperty("vehiclemanage.http.proxyPort", "1");
		try {
			app.click("btSavepass");
			assertEquals("网络连接失败，请稍后重试", app.toast());
		} finally {
			System.clearProperty("vehiclemanage.http.proxyHost");
			System.clearProperty("vehiclemanage.http.proxyPort");
		}
		app.click("btSavepass");
		assertTrue(app.dialogTexts().contains("旧密码错误，请重新输入！"));
		app.click("remind_btn");
		assertEquals(SettingPasswordModifyActivity.class, app.activity().getClass());

		// Only the old-password field changes; the new and confirmation fields still hold abc123.
		app.type("edOldpassword", "zs123456");
		app.click("btSavepass");
		assertTrue(app.dialogTexts().contains("密码修改成功！"));
		app.click("remind_btn");
		assertEquals(LoginActivity.class, app.activity().getClass());
		// A successful change empties the stored password, so the login form is not refilled with
		// the old one.
		assertEquals("", Preferences.getPassword(app.activity()));

		// The old password now fails and the new one reaches the home page.
		app.logIn(1, "330402198503154560", "zs123456");
		assertTrue(app.dialogTexts().contains("用户名或密码错误"));
		app.click("remind_btn");
		app.logIn(1, "330402198503154560", "abc123");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}
}
