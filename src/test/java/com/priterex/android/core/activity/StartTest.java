/*
 * Checks where the app goes at launch: the welcome screen while Preferences.isFirstTime is true,
 * login afterwards. It also checks that the login spinner is filled from the backend's regions.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;

/** The start job: BootstrapActivity opens the welcome screen on the first launch, login after. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void firstLaunchShowsWelcomeThenLogin() {
		app.launch();
		assertEquals(WelcomeActivity.class, app.activity().getClass());
		assertTrue(Preferences.isFirstTime(app.activity()));

		// Pressing start must both open login and clear the first-time flag, so the next launch
		// skips the welcome screen.
		app.click("welcome_btn_start");
		assertEquals(LoginActivity.class, app.activity().getClass());
		assertFalse(Preferences.isFirstTime(app.activity()));
	}

	@Test
	public void laterLaunchOpensLoginWithTheServedRegions() {
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		// A third region row is added before launch. The spinner is then expected to hold the
		// prompt entry followed by every row's dwmc in backend order, the new one included.
		app.addRow("regions", "dwmc=温州车管所", "dwjc=温州", "xlh=", "xhxlh=", "url=http://{server}/vehiclemanage", "xh=3",
				"fzjg=浙C");

		app.launch();
		assertEquals(LoginActivity.class, app.activity().getClass());
		List<String> expected = new ArrayList<String>();
		expected.add("请选择车管所");
		for (Map<String, String> row : app.rows("regions")) {
			expected.add(row.get("dwmc"));
		}
		assertEquals(expected, app.items("activity_login_spinner_fzjg"));
	}
}
