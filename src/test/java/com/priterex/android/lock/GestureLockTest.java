/*
 * Drives the gesture lock through an AppDriver rule. Each test logs in, turns the lock on from the
 * profile tab and draws patterns on the pad, then checks toasts, the stored pattern, the current
 * activity and the lock screen's message. A pattern is a string of pad digits 0-8. The helpers
 * login and setPattern fix the order of steps the tests start with. Pressing Home and coming back
 * is what brings up the lock screen once a pattern is saved.
 */
package com.priterex.android.lock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.lock.activity.PaintLockActivity;
import com.priterex.android.lock.activity.SetPasswordActivity;
import com.priterex.android.preference.model.Preferences;

/** The gesture lock: set from the profile, asked for when the user comes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * The account typed at login. The lock's preferences are read with this same value as the key,
	 * so the saved pattern belongs to one account.
	 */
	private static final String ZS = "330402198503154560";

	/**
	 * JUnit makes a new test-class instance for each test method, so each test gets its own
	 * AppDriver rule.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Fills the login form with region item 1, the account and its password. The remember-password
	 * box is ticked only when asked; the switch-account test relies on that to find the password
	 * saved.
	 */
	private void login(boolean savePassword) {
		app.pick("activity_login_spinner_fzjg", 1);
		app.type("activity_login_user_accounts_edit", ZS);
		app.type("activity_login_user_password_edit", "zs123456");
		if (savePassword) {
			app.click("activity_login_user_password_check_box");
		}
		app.click("activity_login_btn_login");
	}

	/** Logs 张三 in and sets the pattern 0-3-6-7-8 (an L) from his profile. */
	private void setPattern(boolean savePassword) {
		app.launch();
		app.click("welcome_btn_start");
		login(savePassword);
		app.click("rb_Information");
		app.click("checkbox_setting_user_passlook");
		// The first draw sets the pattern and the second confirms it. Both must trace the same
		// path for the lock to be saved.
		app.draw("mLocusPassWordView", "03678");
		app.draw("mLocusPassWordView", "03678");
	}

	@Test
	public void patternSetInTheProfileUnlocksTheAppAndCanBeTurnedOffAndOn() {
		setPattern(false);
		assertEquals("密码设置成功，请记住密码！", app.toast());
		// The pattern is stored as its plain digit string, under the account key, in the
		// preferences file named after LocusPassWordView.
		assertEquals("03678", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.priterex.android.lock.activity.LocusPassWordView", Context.MODE_PRIVATE).getString(ZS, ""));
		assertEquals(false, ((CheckBox) app.view("checkbox_setting_user_passlook")).isChecked());

		// Home followed by reopening lands on PaintLockActivity, which shows the account holder's
		// name in mText; drawing the saved pattern returns to the home page.
		app.home();
		assertEquals(PaintLockActivity.class, app.activity().getClass());
		assertEquals("张三", app.text("mText"));
		app.draw("mLocusPassWordView", "03678");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());

		app.click("checkbox_setting_user_passlook"); // off
		assertEquals("图案解锁已关闭", app.toast());
		app.home();
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		// Turning the lock back on asks for no new pattern, since the saved one is reused; the
		// next Home brings the lock screen back.
		app.click("checkbox_setting_user_passlook"); // on again: the pattern is kept
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		app.home();
		assertEquals(PaintLockActivity.class, app.activity().getClass());
	}

	@Test
	public void patternNeedsFivePointsAndTheSameTwice() {
		app.launch();
		app.click("welcome_btn_start");
		login(false);
		app.click("rb_Information");
		app.click("checkbox_setting_user_passlook");
		// A four-point path is refused as too short, and the message appears in set_password_text
		// rather than as a toast.
		app.draw("mLocusPassWordView", "0124");
		assertEquals("密码太短，请重新输入！", app.text("set_password_text"));
		app.draw("mLocusPassWordView", "03678");
		assertEquals("请再一次输入密码!", app.text("set_password_text"));
		// A second draw that differs from the first resets the setup, so the following draw is
		// taken as a new first entry.
		app.draw("mLocusPassWordView", "01258");
		assertEquals("与上一次输入不一致，请重新设置！", app.text("set_password_text"));
		app.draw("mLocusPassWordView", "01258"); // starts again
		assertEquals("请再一次输入密码!", app.text("set_password_text"));
		app.draw("mLocusPassWordView", "01258");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		app.home();
		// The saved pattern is now 01258, so 03678 is rejected. One wrong draw out of five leaves
		// 4 tries.
		app.draw("mLocusPassWordView", "03678");
		assertEquals("密码错误，还可以再输入4次", app.text("mText"));
		app.draw("mLocusPassWordView", "01258");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}

	@Test
	public void fiveWrongPatternsLogOutAndTheNextLoginSetsANewOne() {
		setPattern(false);
		app.home();
		// Wrong draws count the tries left from 4 down to 1, and the fifth wrong draw sends the
		// user to LoginActivity.
		for (int left = 4; left >= 1; left--) {
			app.draw("mLocusPassWordView", "01258");
			assertEquals("密码错误，还可以再输入" + left + "次", app.text("mText"));
		}
		app.draw("mLocusPassWordView", "01258");
		assertEquals(LoginActivity.class, app.activity().getClass());
		login(false);
		// Logging in after the lockout opens SetPasswordActivity, so the old pattern is no longer
		// accepted.
		assertEquals(SetPasswordActivity.class, app.activity().getClass());
	}

	@Test
	public void switchAccountKeepsThePatternAndForgettingItClearsTheSavedLogin() {
		setPattern(true);
		assertEquals("zs123456", Preferences.getPassword(app.activity()));
		app.home();
		// The switch-account link empties the saved password and opens login. Logging in again
		// goes straight to home, so the pattern is kept.
		app.click("reg"); // 切换账号
		assertEquals(LoginActivity.class, app.activity().getClass());
		assertEquals("", Preferences.getPassword(app.activity()));
		login(false);
		assertEquals(HomePageMainActivity.class, app.activity().getClass());

		app.home();
		// The forgot-pattern link also opens login, but the next login has to set a new pattern.
		app.click("lock_foget_tv"); // 忘记手势密码
		assertEquals(LoginActivity.class, app.activity().getClass());
		login(false);
		assertEquals(SetPasswordActivity.class, app.activity().getClass());
	}
}
