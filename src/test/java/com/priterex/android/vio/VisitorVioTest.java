package com.priterex.android.vio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/** Anyone's violations by vehicle or by driver. */
@RunWith(RobolectricTestRunner.class)
public class VisitorVioTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private void start(boolean visitor) {
		app.launch();
		app.click("welcome_btn_start");
		if (visitor) {
			// On the visitor path, entry 1 of the spinner is picked before entering without an
			// account.
			app.pick("activity_login_spinner_fzjg", 1);
			app.click("activity_login_btn_enter");
		} else {
			app.logIn(1, "330402198503154560", "zs123456");
		}
	}

	@Test
	public void aVisitorLooksUpAVehiclesViolations() {
		start(true);
		app.pick("gridView1", 2); // 违法查询 opens the vehicle search for visitors
		assertEquals(VehicleVioSearchActivity.class, app.activity().getClass());
		// The plate is typed in lower case without a prefix; the result shows it as 浙A12345.
		app.type("vehicle_vio_search_other_plate_no_et", "a12345");
		app.click("vehicle_vio_search_button");
		// Without the frame number, no search is made.
		assertEquals("请输入车架号后六位", app.toast());

		app.type("vehicle_vio_search_frame_no_et", "184470");
		app.click("vehicle_vio_search_button");
		assertEquals("浙A12345", app.text("txt_username"));
		assertEquals(Arrays.asList("浙A12345 | 未处理 | 2015-03-12 08:30:00 | 文三路与学院路口 | 记分： | 6分",
				"浙A12345 | 已处理未缴款 | 2015-01-20 17:45:00 | 天目山路古墩路口 | 记分： | 2分"), app.items("violation_list"));
		app.pick("violation_list", 0);
		assertEquals("未处理", app.text("headtext"));
		assertNull(app.view("btn_deal")); // a visitor can't process it
	}

	@Test
	public void aListWithAViolationWithoutATimeOpens() {
		// This drops the field from the first served violation; the list and its detail must still
		// open.
		app.rows("violations").get(0).remove("wfsj");
		start(true);
		app.pick("gridView1", 2);
		app.type("vehicle_vio_search_other_plate_no_et", "a12345");
		app.type("vehicle_vio_search_frame_no_et", "184470");
		app.click("vehicle_vio_search_button");
		app.pick("violation_list", 0);
		assertEquals(VisitorVioListItemActivity.class, app.activity().getClass());
		assertEquals("未处理", app.text("headtext"));
	}

	@Test
	public void aDriversViolationsAndTheEmptyAnswer() {
		start(false);
		app.pick("gridView1", 6);
		app.pick("gridView1", 4); // 驾驶人违法查询
		// This licence number has 17 characters and is refused; the 18-character one below is
		// accepted.
		app.type("driver_vio_search_driver_lic_et", "33040219850315456");
		app.type("driver_vio_search_driver_record_et", "330100123456");
		app.click("driver_vio_search_button");
		assertEquals("您输入的驾驶证号长度不正确", app.toast());

		app.type("driver_vio_search_driver_lic_et", "330402198503154560");
		app.click("driver_vio_search_button");
		assertEquals("驾驶证号", app.text("title_txt"));
		assertEquals(Arrays.asList("浙A12345 | 已处理未缴款 | 2015-01-20 17:45:00 | 天目山路古墩路口 | 记分： | 2分",
				"浙A6B789 | 已处理已缴款 | 2014-11-08 09:00:00 | 延安路平海路口 | 记分： | 3分"), app.items("violation_list"));
		// Going back returns to the form, which keeps the licence number typed above.
		app.back();

		// This record number matches nothing, so the empty view shows and the list stays empty.
		app.type("driver_vio_search_driver_record_et", "330100000000");
		app.click("driver_vio_search_button");
		assertNotNull(app.view("ll_none_vio"));
		assertEquals(0, app.items("violation_list").size());
	}
}
