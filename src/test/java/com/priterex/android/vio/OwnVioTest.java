/*
 * Logs in and opens the violations screen from the home grid. The tests check the listed
 * violations, the pending count and points fields, the rows kept in VehicleVioProvider, the
 * vehicle and state filters and one violation's detail. The detail screen is a pager of fragments
 * reached through onPage. Its deal button leads to a WebView whose loaded HTML is read through
 * Robolectric's shadow. A network failure, a server refusal and an account without violations or
 * licence each have their own test.
 */
package com.priterex.android.vio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.R;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.persistence.provider.VehicleVioProvider;

/** My vehicles' violations (home grid 违法查询): the list, its filters, one violation, processing and paying online. */
@RunWith(RobolectricTestRunner.class)
public class OwnVioTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Each test starts with a fresh launch and login, so the violations come from the backend.
	 */
	private void login(String account, String password) {
		app.launch();
		app.click("welcome_btn_start");
		app.logIn(1, account, password);
	}

	/** The view id on page n of the violation pager. */
	private View onPage(int n, int id) {
		// The fragment is found by the tag FragmentPagerAdapter gives each page:
		// "android:switcher:", the pager id, ":" and the position.
		return ((FragmentActivity) app.activity()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + n).getView().findViewById(id);
	}

	@Test
	public void myViolationsAreListedKeptAndFiltered() {
		login("330402198503154560", "zs123456");
		app.pick("gridView1", 2);
		assertEquals(VioOneButtonSearchHomeActivity.class, app.activity().getClass());
		// Each item joins plate, state, time, place, points label and points with bars; the five
		// rows cover both vehicles.
		assertEquals(Arrays.asList("浙A12345 | 未处理 | 2015-03-12 08:30:00 | 文三路与学院路口 | 记分： | 6分",
				"浙A12345 | 已处理未缴款 | 2015-01-20 17:45:00 | 天目山路古墩路口 | 记分： | 2分",
				"浙A6B789 | 不可在线处理 | 2015-02-05 10:10:00 | 莫干山路文一路口 | 记分： | 2分",
				"浙A6B789 | 已处理已缴款 | 2014-11-08 09:00:00 | 延安路平海路口 | 记分： | 3分",
				"浙A6B789 | 未处理 | 2015-04-02 19:20:00 | 环城北路中河路口 | 记分： | 0分"), app.items("activity_vio_listview"));
		// 2 is the number of unprocessed rows in the list above.
		assertEquals("2", app.text("vio_display_detail_day")); // 待处理违法
		assertEquals("9", app.text("score_top_scontinueoare_sstances")); // 12 - 3 points
		assertNull(app.view("activity_vio_rela_show")); // the loading panel is gone
		// One row is stored with deal_mark DEAL_NOT_PAY, matching the single processed-but-unpaid
		// violation.
		Cursor kept = app.activity().getContentResolver().query(VehicleVioProvider.VehicleVioMessage.CONTENT_URI, null,
				"deal_mark = ?", new String[] { "DEAL_NOT_PAY" }, null);
		assertEquals(1, kept.getCount());
		kept.close();

		app.click("vio_search_type_select_vehicle");
		assertEquals(Arrays.asList("浙A12345", "浙A6B789"), app.items("vio_select_list"));
		// Item 1 is the second vehicle, which has three of the five violations.
		app.pick("vio_select_list", 1);
		assertEquals(3, app.items("activity_vio_listview").size());
		app.click("vio_search_type_select_state");
		app.pick("vio_select_list", 0); // 未处理, of this vehicle only
		assertEquals(Arrays.asList("浙A6B789 | 未处理 | 2015-04-02 19:20:00 | 环城北路中河路口 | 记分： | 0分"),
				app.items("activity_vio_listview"));
		// The pending count follows the filtered list: this vehicle has one unprocessed row.
		assertEquals("1", app.text("vio_display_detail_day"));
		app.pick("activity_vio_listview", 0);
		assertEquals("2015-04-02", app.text("vioTime"));
		app.back();
		app.click("vio_search_type_select_state");
		// State index 3 selects processed and paid.
		app.pick("vio_select_list", 3);
		assertEquals("已处理已缴款", app.text("vio_reamide_then"));
		assertEquals("1", app.text("vio_display_detail_day"));

		app.pick("activity_vio_listview", 0);
		assertEquals(VioListItemActivity.class, app.activity().getClass());
		assertEquals("已处理已交款", app.text("tv_head"));
		assertEquals("2014-11-08", app.text("vioTime"));
		assertEquals("330100140000456", app.text("jdsbh"));
		// The detail of a paid violation has no deal button.
		assertNull(app.view("btn_deal"));
	}

	@Test
	public void aFailedLoadOffersARefreshThatLoadsTheList() {
		login("330402198503154560", "zs123456");
		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1"); // the request gets no answer
		System.setProperty("vehiclemanage.http.proxyPort", "1");
		// The finally block clears the proxy so that the refresh below can reach the backend.
		try {
			app.pick("gridView1", 2);
		} finally {
			System.clearProperty("vehiclemanage.http.proxyHost");
			System.clearProperty("vehiclemanage.http.proxyPort");
		}
		// The failure text appears in the points field, and the refresh must then load all five
		// rows.
		assertEquals("加载失败！", app.text("score_top_expire"));
		app.click("activity_vio_btn_reflash");
		assertEquals(5, app.items("activity_vio_listview").size());
		assertNull(app.view("activity_vio_rela_show"));
	}

	@Test
	public void anUnprocessedViolationIsProcessedOnlineAfterAVisitorSearch() {
		login("330402198503154560", "zs123456");
		// a visitor search first: it marks searches as for others, which hides the button
		app.pick("gridView1", 6);
		app.pick("gridView1", 1);
		app.type("vehicle_vio_search_other_plate_no_et", "A12345");
		app.type("vehicle_vio_search_frame_no_et", "184470");
		app.click("vehicle_vio_search_button");
		app.back();
		app.back();
		app.back();

		app.pick("gridView1", 2);
		app.pick("activity_vio_listview", 0);
		// Page 0 is the first listed violation, which is unprocessed; the spaces inside the label
		// are part of the text.
		assertEquals("处   理", ((TextView) onPage(0, R.id.btn_deal)).getText().toString());
		// The click goes to the fragment's view directly, and step runs what the click posts
		// before the web screen is checked.
		onPage(0, R.id.btn_deal).performClick();
		app.step();
		assertEquals(VioDealWebActivity.class, app.activity().getClass());
		// The page is loaded as data with a base URL, so its HTML is read from the WebView shadow.
		String page = shadowOf((WebView) app.view("webView1")).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("违法处理确认") && page.contains("驾驶机动车违反道路交通信号灯通行的"));
	}

	@Test
	public void aProcessedViolationIsPaidOnline() {
		login("330402198503154560", "zs123456");
		app.pick("gridView1", 2);
		app.click("vio_search_type_select_state");
		app.pick("vio_select_list", 2); // 已处理未缴款
		app.pick("activity_vio_listview", 0);
		// For a processed, unpaid violation, the same button carries the pay label and opens the
		// payment page.
		assertEquals("缴   款", app.text("btn_deal"));
		app.click("btn_deal");
		String page = shadowOf((WebView) app.view("webView1")).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("罚款缴纳") && page.contains("330100150000123"));
	}

	@Test
	public void theServerRefusingOnlineProcessingClosesThePage() {
		login("330402198503154560", "zs123456");
		app.pick("gridView1", 2);
		app.pick("activity_vio_listview", 3);
		// List item 3 opens the pager; page 4 is the last listed violation.
		onPage(4, R.id.btn_deal).performClick(); // 浙A6B789, 2015-04-02: no page on the server
		app.step();
		// The dialog texts are its title, its message and its button.
		assertEquals(Arrays.asList("处理失败", "该违法记录暂不能在线处理，请到交警窗口办理", "确  定"), app.dialogTexts());
		app.click("remind_btn");
		// Dismissing the dialog leaves the detail screen open.
		assertEquals(VioListItemActivity.class, app.activity().getClass());
	}

	@Test
	public void aUserWithoutViolationsOrLicenceIsToldSo() {
		login("330102199007207895", "ls123456");
		app.pick("gridView1", 2);
		// This account's empty list shows the no-violations text in the points field.
		assertEquals("亲，您没有违法记录，好棒哦!", app.text("score_top_expire"));
		assertEquals(0, app.items("activity_vio_listview").size());
		assertNull(app.view("score_top_outgo_layout")); // no licence: no points gauge
	}
}
