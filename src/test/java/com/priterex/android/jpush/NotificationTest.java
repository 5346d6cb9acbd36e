/*
 * Simulates the push service's broadcast for a tapped notification, then checks that the
 * notification screen shows the sent title and text, and that its back button returns to the login
 * screen; after each command AppDriver runs the main looper until quiet and tracks activities as
 * they start and finish.
 */
package com.priterex.android.jpush;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pushservice.PushConstants;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.launcher.AppDriver;

/** A push notification the user taps opens its text. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void tappedNotificationShowsItsTitleAndText() {
		app.launch();
		app.click("welcome_btn_start");
		// what the push service broadcasts when the user taps its notification
		Intent tap = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK);
		tap.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, "年检提醒");
		tap.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, "您的机动车浙A6B789即将到检验有效期，请及时年检。");
		// Limits delivery to this app's own receivers.
		tap.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(tap);
		// The broadcast is only queued, so step runs the receiver and builds the activity it
		// starts.
		app.step();
		assertEquals(NotificationContentActivity.class, app.activity().getClass());
		assertEquals("年检提醒", app.text("title"));
		assertEquals("您的机动车浙A6B789即将到检验有效期，请及时年检。", app.text("tv_notif"));
		app.click("btnBack");
		assertEquals(LoginActivity.class, app.activity().getClass());
	}
}
