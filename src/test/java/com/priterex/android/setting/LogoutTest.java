/*
 * Logs in with the save-password box ticked and checks the driver and vehicle records held by the
 * two content providers. It then opens the privacy page and logs out. Logging out must empty both
 * providers while the login form is refilled from the saved login. Once the saved time in
 * Preferences is older than the limit, a fresh launch must leave the form empty.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.core.activity.RegisterSecInActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.persistence.provider.DriverMessageProvider.DriverMessage;
import com.priterex.android.persistence.provider.VehicleMessageProvider.VehicleMessage;
import com.priterex.android.preference.model.Preferences;

/** Logging out from Settings, with "save password" ticked at the login before. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Counts the rows that a provider query returns; the cursor is closed in finally even when
	 * getCount throws.
	 */
	private static int count(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void logoutClearsTheStoredRecordsAndTheSavedLoginFillsTheForm() {
		app.launch();
		app.click("welcome_btn_start");
		app.pick("activity_login_spinner_fzjg", 1);
		app.type("activity_login_user_accounts_edit", "330402198503154560");
		app.type("activity_login_user_password_edit", "zs123456");
		app.click("activity_login_user_password_check_box");
		app.click("activity_login_btn_login");
		// This account's login stores one driver record and two vehicle records.
		assertEquals(1, count(DriverMessage.CONTENT_URI));
		assertEquals(2, count(VehicleMessage.CONTENT_URI));

		app.click("rb_Record");
		app.click("option_privacy"); // the privacy statement of the region chosen at login
		assertEquals(RegisterSecInActivity.class, app.activity().getClass());
		// The expected URL is built from the backend's actual port, so the check holds whatever
		// port the server binds.
		assertEquals("http://127.0.0.1:" + app.backend().getPort() + "/help/privacy.htm", app.url("Web_setting_userhelp"));
		app.back();

		// btnCancle on the Record tab is the logout.
		app.click("btnCancle");
		assertEquals(LoginActivity.class, app.activity().getClass());
		assertEquals(0, count(DriverMessage.CONTENT_URI));
		assertEquals(0, count(VehicleMessage.CONTENT_URI));
		assertEquals("330402198503154560", app.text("activity_login_user_accounts_edit"));
		assertEquals("zs123456", app.text("activity_login_user_password_edit"));
		assertTrue(((CheckBox) app.view("activity_login_user_password_check_box")).isChecked());

		// a saved login is kept for 15 days only
		long sixteenDaysAgo = System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000;
		// 16L keeps the product a long: 16 × 86,400,000 ms is 1,382,400,000 ms, one day past the
		// 15-day limit; commit writes it synchronously before the relaunch reads it.
		Preferences.getEditor(app.activity()).putLong(Preferences.TIME, sixteenDaysAgo).commit();
		// The relaunch reads the backdated time and must drop both the saved account and the saved
		// password.
		app.launch();
		assertEquals("", app.text("activity_login_user_accounts_edit"));
		assertEquals("", app.text("activity_login_user_password_edit"));
	}
}
