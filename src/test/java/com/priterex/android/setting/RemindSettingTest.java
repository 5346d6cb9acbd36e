package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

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
	public void theTickedRemindersAreSubscribedAndShowSoAgain() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_home_page_store");
		app.click("remind_btn_setting");
		assertEquals(Arrays.asList("违法提醒 | [x] ", "年检提醒 | [ ] ", "驾驶证审验提醒 | [x] "), app.items("frm_remind"));

		app.click("cbSettingRemind"); // the first row: 违法提醒 off
		app.click("btn_remind_ok");
		assertEquals("提醒设置成功", app.toast());
		app.click("remind_btn_setting");
		assertEquals(Arrays.asList("违法提醒 | [ ] ", "年检提醒 | [ ] ", "驾驶证审验提醒 | [x] "), app.items("frm_remind"));
	}
}
