/*
 * Opens the reminder settings from the store tab, which lists each reminder with its tick, and
 * saves them. A failed save must leave the screen in place. A successful save shows a toast, and
 * reopening the screen shows the ticks as saved. The second test adds twenty rows for the account
 * before launch, so the list is too long to draw in full. It then checks that one save writes a
 * status for every row, the undrawn ones included.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/** The SMS reminders (提醒设置), from the reminders tab. */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void eachSaveSubscribesTheTickedRemindersOnceAndTheyShowSoAgain() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_home_page_store");
		app.click("remind_btn_setting");
		// Each item reads as the reminder name, a bar, then [x] or [ ] for its tick.
		assertEquals(Arrays.asList("违法提醒 | [x] ", "年检提醒 | [ ] ", "驾驶证审验提醒 | [x] "), app.items("frm_remind"));

		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1"); // the first save gets no answer
		System.setProperty("vehiclemanage.http.proxyPort", "1");
		try {
			app.click("btn_remind_ok");
			assertEquals("网络连接失败，请稍后重试", app.toast()); // and the screen stays
		} finally {
			System.clearProperty("vehiclemanage.http.proxyHost");
			System.clearProperty("vehiclemanage.http.proxyPort");
		}
		app.click("cbSettingRemind"); // the first row: 违法提醒 off
		app.click("btn_remind_ok");
		assertEquals("提醒设置成功", app.toast());
		app.click("remind_btn_setting");
		assertEquals(Arrays.asList("违法提醒 | [ ] ", "年检提醒 | [ ] ", "驾驶证审验提醒 | [x] "), app.items("frm_remind"));
	}

	@Test
	public void aSaveKeepsTheRemindersOfRowsNeverShown() {
		for (int i = 4; i <= 23; i++) {
			// %02d pads the codes to two digits, 04 to 23, and every added row starts with status
			// 0.
			app.addRow("remind_settings", "token=token-zs-7f3a", "codename=提醒" + i, "codevalue=" + String.format("%02d", i), "status=0");
		}
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_home_page_store");
		app.click("remind_btn_setting"); // the list is longer than the screen: its last rows are not drawn
		app.click("btn_remind_ok");
		assertEquals("提醒设置成功", app.toast());
		// Only rows of this token are checked: the row with code 02 must end with status 1 and
		// every other row with 0. The codename is the assertion message, so a failure names its
		// row.
		for (Map<String, String> row : app.rows("remind_settings")) {
			if (row.get("token").equals("token-zs-7f3a")) {
				assertEquals(row.get("codename"), row.get("codevalue").equals("02") ? "1" : "0", row.get("status"));
			}
		}
	}
}
