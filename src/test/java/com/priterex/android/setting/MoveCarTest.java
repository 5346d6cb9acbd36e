/*
 * Requests that another driver move a car, starting from the map screen. The send form first
 * refuses an empty plate with a dialog, then submits the plate, plate type, address and phone. The
 * test checks the return to the map screen and the backend's "move_car_requests" row.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.setting.activity.MapViewActivity;
import com.priterex.android.setting.activity.SendMessageActivity;

/** Asking another driver to move a car (移车) from Settings. */
@RunWith(RobolectricTestRunner.class)
public class MoveCarTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void requestNeedsThePlateAndSendsTheChosenPlateType() {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, "330402198503154560", "zs123456");
		app.click("rb_Record");
		app.click("option_yc");
		app.click("map_view_btn_yc");
		app.click("head_btnSearch");
		assertTrue(app.dialogTexts().contains("请输入号牌号码！"));
		app.click("remind_btn");
		assertEquals(SendMessageActivity.class, app.activity().getClass());

		app.type("tx_msg_hphm", "a12345b"); // upper-cased, six characters at most
		app.click("tx_sec_Button1"); // 小型汽车
		app.type("tx_msg_adder", "文三路1号小区门口");
		app.type("tx_msg_phone", "13800001111");
		app.click("head_btnSearch");
		assertEquals("移车申请已提交，我们将尽快通知对方车主", app.toast());
		assertEquals(MapViewActivity.class, app.activity().getClass());
		Map<String, String> row = app.rows("move_car_requests").get(0);
		// The typed a12345b is recorded as A12345, and the first plate-type button is recorded as
		// 02.
		assertEquals("token-zs-7f3a 02 A12345 文三路1号小区门口 13800001111 A", row.get("token") + " " + row.get("hpzl") + " "
				+ row.get("hphm") + " " + row.get("lxdz") + " " + row.get("sjhm") + " " + row.get("sjly"));
	}
}
