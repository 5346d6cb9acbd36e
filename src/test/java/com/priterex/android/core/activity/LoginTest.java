/*
 * Covers the login screen: a normal login and what it stores, choosing a region, trimming the
 * password, an offline start, the validation and wrong-password dialogs, entering as a visitor,
 * and a login whose session the backend does not know. Most tests launch, press the welcome start
 * button and call app.logIn with a region position, account and password. Results are read from
 * shared preferences and from the identity kept by VehicleManageApplication.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.launcher.AppDriver;

/** Choosing the region, logging in, entering as a visitor, and the re-login after a login timeout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Opens the named preferences file of the running application, the same store the app writes
	 * to.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static VehicleManageApplication application() {
		return (VehicleManageApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void logInStoresTheUserAndOpensHome() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");

		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		// The default preferences file is expected to hold the token, id number, user type,
		// pending violation count and what the user has. The count 2 matches the home banner text
		// in HomeGridTest.
		SharedPreferences p = prefs("com.priterex.android_preferences");
		assertEquals("token-zs-7f3a", p.getString("token", null));
		assertEquals("330402198503154560", p.getString("sfzmhm", null));
		assertEquals("2", p.getString("usertype", null));
		assertEquals("2", p.getString("vio_wait_deal_num", null));
		assertEquals("HAVE_CAR_HAVE_DRV", p.getString("user_having", null));
		assertEquals("330402198503154560", p.getString("user_name", null));
		assertEquals("", p.getString("password", null)); // "save password" was not ticked
		// This account is expected as OFFICE_REGISTER, while the account in the region test is
		// expected as NET_REGISTER.
		assertEquals(LoginIdentity.OFFICE_REGISTER, application().getIdentity());
		assertEquals("330402198503154560", application().getLoginUid());
	}

	@Test
	public void chosenRegionPointsTheAppAtItAndIsRemembered() {
		Map<String, String> jiaxing = app.rows("regions").get(1);
		// xlh is set before launch, so the value read back through Configuration.getXLH() can only
		// come from the chosen region's row.
		jiaxing.put("xlh", "xlh-jx-01");
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(2, "330102199007207895", "ls123456");

		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		assertEquals(LoginIdentity.NET_REGISTER, application().getIdentity());
		assertEquals("xlh-jx-01", Configuration.getXLH());
		// The privacy link also comes from the region row, with {server} replaced by the local
		// backend's address.
		assertEquals(jiaxing.get("privacy_url").replace("{server}", "127.0.0.1:" + app.backend().getPort()),
				WebAddr.PRIVACY);
		SharedPreferences province = prefs("com.priterex.province");
		// dwjc holds 2, the same number as the spinner position picked at login and preselected
		// again on relaunch.
		assertEquals(2, province.getInt("dwjc", 0));
		assertEquals("嘉兴车管所", province.getString("dwmc", null));
		assertEquals("浙F", province.getString("fzjg", null));

		app.launch(); // the next start of the app offers the same region
		assertEquals(LoginActivity.class, app.activity().getClass());
		assertEquals(2, ((android.widget.Spinner) app.view("activity_login_spinner_fzjg")).getSelectedItemPosition());
	}

	@Test
	public void aSpaceTypedAfterThePasswordIsDropped() {
		app.launch();
		app.click("welcome_btn_start");
		// The trailing space has to be dropped, or the login would fail like the wrong-password
		// case.
		app.logIn(1, "330402198503154560", "zs123456 ");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}

	@Test
	public void offlineStartOffersHangzhouAndLogsInOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored; setting it to null makes the app see
		// no connection.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.launch();
		app.click("welcome_btn_start");
		// Offline, the spinner holds only the prompt and a built-in Hangzhou entry, so position 1
		// still logs into Hangzhou once the network is back.
		assertEquals(Arrays.asList("请选择车管所", "杭州车管所"), app.items("activity_login_spinner_fzjg"));

		shadowOf(cm).setActiveNetworkInfo(network);
		app.logIn(1, "330402198503154560", "zs123456");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}

	@Test
	public void loginChecksAndWrongPassword() {
		app.launch();
		app.click("welcome_btn_start");
		// Each row is region position, account, password and expected message. Position 0 is the
		// prompt row; the others are an empty account, an empty password and a wrong password.
		String[][] tries = { { "0", "330402198503154560", "zs123456", "请选择地区" }, { "1", "", "zs123456", "请输入用户名" },
				{ "1", "330402198503154560", "", "请输入密码" }, { "1", "330402198503154560", "zs654321", "用户名或密码错误" } };
		for (String[] t : tries) {
			app.logIn(Integer.parseInt(t[0]), t[1], t[2]);
			assertEquals(Arrays.asList("登录失败", t[3], "确  定"), app.dialogTexts());
			// Dismissing the dialog must leave the login screen in place so the next try starts
			// from it.
			app.click("remind_btn");
			assertEquals(LoginActivity.class, app.activity().getClass());
		}
	}

	@Test
	public void visitorGetsTheLoginPromptWhereALoginIsNeeded() {
		app.launch();
		app.click("welcome_btn_start");
		// Entering without credentials sets the identity to NO_REGISTER, and the personal tab then
		// shows the visitor prompt instead of the page.
		app.click("activity_login_btn_enter");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		assertEquals(LoginIdentity.NO_REGISTER, application().getIdentity());

		app.click("rb_Information");
		assertTrue(app.dialogTexts().contains("您当前是游客身份，请登录后使用此功能"));
		app.click("btn_register");
		assertEquals(LoginActivity.class, app.activity().getClass());
	}

	@Test
	public void timedOutLoginAsksToLogInAgain() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330681197805230014", "sq123456"); // the server has no session (profile) for his token
		app.click("rb_Information");
		// The dialog's title, message and button text are checked in that order, and its button
		// leads back to login.
		assertEquals(Arrays.asList("登录超时", "登录超时，请重新登录", "重新登录"), app.dialogTexts());

		app.click("remind_btn");
		assertEquals(LoginActivity.class, app.activity().getClass());
	}
}
