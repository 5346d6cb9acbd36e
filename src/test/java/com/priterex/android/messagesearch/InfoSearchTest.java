/*
 * Walks the information-search screens as a visitor or as a logged-in user and checks what each
 * screen shows against the backend's rows. Some tests change those rows before start, with addRow
 * or by editing the maps from app.rows, so the app reads the changed data. The helpers start and
 * menu fix the way in: the welcome button, then either visitor entry with region 1 or logIn, then
 * home tile 6 and a tile of its sub-menu.
 */
package com.priterex.android.messagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.vio.VehicleVioSearchActivity;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;

/** 信息查询: application progress, vehicles and licences (anyone's and my own), pledge records. */
@RunWith(RobolectricTestRunner.class)
public class InfoSearchTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/** Logs in (or enters as a visitor when account is null). */
	private void start(String account, String password) {
		app.launch();
		app.click("welcome_btn_start");
		if (account == null) {
			app.pick("activity_login_spinner_fzjg", 1);
			app.click("activity_login_btn_enter");
			return;
		}
		app.logIn(1, account, password);
	}

	/** Opens tile n of the 信息查询 second-level menu. */
	private void menu(int n) {
		// Tile 6 opens a second-level menu that reuses the gridView1 id, so the second pick lands
		// in the new grid.
		app.pick("gridView1", 6);
		app.pick("gridView1", n);
	}

	@Test
	public void myApplicationsProgress() {
		start("330402198503154560", "zs123456");
		menu(0);
		// Each progress row shows the business type and, in brackets, either the plate or the last
		// four digits of the licence number.
		assertEquals(Arrays.asList("补换领机动车行驶证: | (车牌号：浙A12345)", "补领机动车驾驶证: | (驾驶证：4560)"),
				app.items("lv_info"));
	}

	@Test
	public void anApplicationUnderAFifteenDigitLicenceShowsItsLastFourDigits() {
		// The row carries the logged-in account's token, so it is listed third, after that
		// account's two existing rows.
		app.addRow("business_progress", "token=token-zs-7f3a", "ywlx=驾驶证到期换证", "hm=330402850315456",
				"ywlc=受理,审核", "zt=1");
		start("330402198503154560", "zs123456");
		menu(0);
		// The last four digits of the fifteen-digit number 330402850315456 are 5456.
		assertEquals("驾驶证到期换证: | (驾驶证：5456)", app.items("lv_info").get(2));
	}

	@Test
	public void noApplicationsIsSaid() {
		start("330102199007207895", "ls123456");
		menu(0);
		assertEquals("没有您的业务办理记录！", app.text("no_bussiness_message"));
	}

	@Test
	public void aVehicleAsAVisitorSeesIt() {
		start(null, null);
		menu(2);
		app.type("edt_carmsg_hphm", "f88888");
		app.pick("spi_carmsg_hpzl", 0); // 大型汽车
		app.type("edt_carmsg_cjh", "123457");
		app.click("btn_car_msg_search");
		// A vehicle identification number that does not match keeps the search screen open and
		// reports the failure as a toast.
		assertEquals(CarMessageActivity.class, app.activity().getClass()); // the answer page closed
		assertEquals("没有查询到该机动车信息，请核对号牌号码和车辆识别代号", app.toast());

		app.type("edt_carmsg_cjh", "123456");
		app.click("btn_car_msg_search");
		// Spaces are removed before comparing. The typed plate f88888 comes back upper-cased,
		// after the plate-type name.
		assertEquals("大型汽车：F88888", app.text("vehicle_hpzl").replace(" ", ""));
		assertEquals("2015-10-31", app.text("vehicle_nssj"));
		assertEquals("正常", app.text("vehicle_zt"));
	}

	@Test
	public void myVehiclesFromMyInformationLinkToMyViolations() {
		// The backend row for plate 浙A6B789 is edited in place before login, so the vehicle status
		// the app reads is the changed one.
		for (Map<String, String> row : app.rows("vehicles")) {
			if ("浙A6B789".equals(row.get("hphm"))) {
				row.put("zt", "违法未处理");
			}
		}
		start("330402198503154560", "zs123456");
		app.click("rb_Information");
		app.click("Txt_setting_user_vehicle");
		assertEquals(Arrays.asList("小型汽车：浙A12345", "小型汽车：浙A6B789"), app.items("carmsg_spn_plate"));
		assertEquals("2015-06-30", app.text("txt_car_msg_verification"));
		assertEquals("138****1111", app.text("txt_car_msg_sjhm"));
		// Choosing the second plate in the spinner switches the details shown to that vehicle, for
		// example its inspection date.
		app.pick("carmsg_spn_plate", 1);
		assertEquals("2016-01-31", app.text("txt_car_msg_verification"));
		// Tapping the status text leads on to the one-button violation search.
		app.click("txt_car_msg_zt");
		assertEquals(VioOneButtonSearchHomeActivity.class, app.activity().getClass());
	}

	@Test
	public void aLicenceAsAVisitorSeesIt() {
		start(null, null);
		menu(3);
		app.type("edittext", "330106197811230056");
		app.click("searchbtn");
		// A licence number with an empty file number is refused with a toast before any lookup is
		// made.
		assertEquals("请输入档案编号", app.toast());
		app.type("file_number", "330100654320");
		app.click("searchbtn");
		assertEquals("驾驶证号与档案编号不符，请核对后重新输入", app.toast());

		app.type("file_number", "330100654321");
		app.click("searchbtn");
		assertEquals(DriverMessageVisitorActivity.class, app.activity().getClass());
		assertEquals("王五", app.text("driver_visitor_textview_name"));
		// The ID number keeps its first six and last four digits, and the file number its first
		// four and last four; the rest are masked with asterisks.
		assertEquals("330106********0056", app.text("driver_visitor_textview_card_number"));
		assertEquals("3301****4321", app.text("driver_visitor_textview_file_number"));
		assertEquals("8", app.text("driver_visitor_textview_points"));
		assertEquals("2003-06-18", app.text("driver_visitor_textview_card_change_date"));
	}

	@Test
	public void myLicenceFromMyInformation() {
		start("330402198503154560", "zs123456");
		app.click("rb_Information");
		app.click("Txt_setting_user_driver");
		assertEquals("张三", app.text("content_driver_name"));
		assertEquals("330402********4560", app.text("content_card_num"));
		assertEquals("3", app.text("content_points"));
		assertEquals("138****1111", app.text("content_phone_num"));
		assertEquals("2010-12-01", app.text("content_qfrq"));
	}

	@Test
	public void aVehiclesPledgeRecord() {
		start("330102199007207895", "ls123456");
		menu(5);
		app.click("btn_search");
		// dialogTexts lists the dialog's title, message and button text in order. The remind_btn
		// click closes the dialog.
		assertEquals(Arrays.asList("提示", "请输入车牌号", "确  定"), app.dialogTexts());
		app.click("remind_btn");
		app.type("edt_bjchphm", "a6b789");
		app.click("btn_search");
		assertEquals("抵押中", app.text("vehicle_zt"));
		assertEquals(Arrays.asList("2013-05-20 | 2014-05-18", "2014-08-01 | 抵押"), app.items("car_pledge_list"));
		app.back();

		app.type("edt_bjchphm", "a6b788");
		app.click("btn_search");
		assertEquals(Arrays.asList("提示", "没有查询到该机动车的抵押信息", "确  定"), app.dialogTexts());
		app.click("remind_btn");
		// With no pledge record, closing the dialog leaves the user on the pledge search page.
		assertEquals(CarPledgeMessageActivity.class, app.activity().getClass());
	}

	/** The old home's 信息查询 menu; no screen of the present home opens it. */
	@Test
	public void theMenuKeepsApplicationProgressFromVisitors() {
		start(null, null);
		// The menu is started by an Intent from the current activity, and step lets that start
		// settle before the grid is read.
		app.activity().startActivity(new Intent(app.activity(), MessageSearchHomeActivity.class));
		app.step();
		assertEquals(9, app.items("message_search_activity_gridView").size());
		app.pick("message_search_activity_gridView", 0);
		assertEquals(MessageSearchHomeActivity.class, app.activity().getClass());
		// Tile 0 (application progress) is refused to a visitor with a dialog, while tile 1 opens
		// the vehicle violation search.
		assertTrue(app.dialogTexts().contains("您当前是游客身份，请登录后使用此功能"));
		app.back();
		app.pick("message_search_activity_gridView", 1);
		assertEquals(VehicleVioSearchActivity.class, app.activity().getClass());
	}
}
