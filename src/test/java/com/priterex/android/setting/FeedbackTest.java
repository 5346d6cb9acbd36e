/*
 * Sends feedback from the Settings tab and checks the empty-text toast first. A forced network
 * failure must then keep the screen open, and a later submission must succeed. The recorded row in
 * "feedbacks" must carry the text, the logged-in account and the channel id that the push service
 * stored in VehicleManageApplication when the login screen opened.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.setting.activity.FeedBackActivity;

/** Feedback (意见反馈) from Settings: it carries the channel id the push service gave at the start. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void feedbackIsSentWithTheUserAndThePushChannel() {
		// Cleared first, so the digits-only check below proves that the channel was set during
		// this run.
		VehicleManageApplication.setChannelIdString(null);
		app.launch();
		app.click("welcome_btn_start"); // the login screen starts the push service, which binds
		String channel = VehicleManageApplication.getChannelIdString();
		assertTrue(channel, channel.matches("[0-9]+"));
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_Record");
		app.click("option_feedback");
		app.click("btnSearch");
		assertEquals("请输入反馈意见", app.toast());
		assertEquals(FeedBackActivity.class, app.activity().getClass());

		app.type("edt_fedback", "希望增加夜间办理业务的提醒");
		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1"); // the first submission gets no answer
		System.setProperty("vehiclemanage.http.proxyPort", "1");
		// The finally block clears the proxy properties even if an assertion fails, so later
		// clicks reach the backend again.
		try {
			app.click("btnSearch");
			app.click("android:button1");
			assertEquals("网络连接失败，请稍后重试", app.toast());
			assertEquals(FeedBackActivity.class, app.activity().getClass());
		} finally {
			System.clearProperty("vehiclemanage.http.proxyHost");
			System.clearProperty("vehiclemanage.http.proxyPort");
		}
		app.click("btnSearch");
		app.click("android:button1"); // 确定要提交反馈意见吗？
		assertEquals("反馈提交成功！", app.toast());
		Map<String, String> row = app.rows("feedbacks").get(0);
		// The channel id is expected in the feedbackip field of the row.
		assertEquals("希望增加夜间办理业务的提醒 A 330402198503154560 " + channel,
				row.get("content") + " " + row.get("os") + " " + row.get("feedbackuser") + " " + row.get("feedbackip"));
	}
}
