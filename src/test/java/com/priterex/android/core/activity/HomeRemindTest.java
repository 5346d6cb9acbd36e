/*
 * Checks the reminders tab of the home host. A logged-in user sees their pushes and a button to
 * the reminder settings, and a user with none sees the empty notice. openReminders clears the
 * first-time flag so launch goes to login, logs in at region position 1, then opens the tab.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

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
import com.priterex.android.setting.activity.SettingRemindSettingActivity;

/** The reminders tab: the user's push history (A001712) and the way to the reminder settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeRemindTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private void openReminders(String account, String password) {
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.logIn(1, account, password);
		app.click("rb_home_page_store");
	}

	@Test
	public void remindersTabListsMyPushHistory() {
		openReminders("330402198503154560", "zs123456");
		assertEquals(RemindActivity.class, app.embedded().getClass());
		List<String> expected = new ArrayList<String>();
		for (Map<String, String> row : app.rows("pushes")) {
			// Only pushes stored under this account's token belong to it. Each list item is title,
			// plate and date joined by " | ", and the backend data holds two such rows.
			if (row.get("token").equals("token-zs-7f3a")) {
				expected.add(row.get("title") + " | " + row.get("hphm") + " | " + row.get("wfrq"));
			}
		}
		assertEquals(2, expected.size());
		assertEquals(expected, app.items("remind_list"));

		app.click("remind_btn_setting");
		assertEquals(SettingRemindSettingActivity.class, app.activity().getClass());
	}

	@Test
	public void userWithNoRemindersSeesTheEmptyList() {
		openReminders("330102199007207895", "ls123456");
		// With no pushes the list view is not shown at all, only the empty notice.
		assertEquals(null, app.view("remind_list"));
		assertEquals("暂无提醒", ((TextView) app.view("remind_empty")).getText().toString());
	}
}
