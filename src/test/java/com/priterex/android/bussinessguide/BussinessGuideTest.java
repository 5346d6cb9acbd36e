/*
 * Tests the business guide reached from home tile 3. A business is picked, and the halls handling
 * it are listed by distance from a position given through the baidu.location system property.
 * Picking a hall shows the materials to bring, then steps through its windows. Each test sets the
 * property itself and it is cleared after every test, so a test that sets none sees no position.
 */
package com.priterex.android.bussinessguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/**
 * The business guide (业务导办, home grid): pick a business, a hall near the position the Baidu
 * location stand-in reports, see the materials to bring, then the windows step by step.
 */
@RunWith(RobolectricTestRunner.class)
public class BussinessGuideTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Cleared after every test so that a position set by one test never carries into the next.
	 */
	@After
	public void noPosition() {
		System.clearProperty("baidu.location");
	}

	/** A visitor opens the guide's business tile n and picks the business item. */
	private void pickBusiness(int tile, int item) {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 3);
		assertEquals(BussinessGuideHomeActivity.class, app.activity().getClass());
		app.pick("gridView", tile);
		app.pick("listview", item);
	}

	@Test
	public void guideThroughTheWindowsOfAHall() {
		// The value is latitude and longitude in one comma-separated string. This point is in
		// Hangzhou, so the Hangzhou halls come before the Jiaxing one.
		System.setProperty("baidu.location", "30.274,120.155");
		pickBusiness(0, 0);
		assertEquals("机动车业务导办", app.text("top_title"));
		assertEquals(Arrays.asList("杭州市车管所 | 杭州市西湖区文一路88号", "杭州市车管所西湖分所 | 杭州市西湖区古墩路215号",
				"杭州市车管所萧山分所 | 杭州市萧山区市心路300号", "嘉兴市车管所 | 嘉兴市南湖区中环南路1099号"), app.items("listviewDialog"));
		app.pick("listviewDialog", 0);
		assertEquals(BussinessGuideProcessActivity.class, app.activity().getClass());
		assertEquals("机动车注册登记", app.text("top_text"));
		assertTrue(app.text("top_text_zw").startsWith("1.机动车所有人的身份证明；2.购车发票；"));

		app.click("top_right");
		assertEquals(BussinessGuideActivity.class, app.activity().getClass());
		assertEquals("机动车注册登记导办", app.text("txt_title"));
		assertEquals("杭州市西湖区文一路88号", app.text("txt_address"));
		assertEquals("第 1 步：", app.text("txt_step"));
		assertEquals("1号窗口领取并填写《机动车注册登记申请表》", app.text("txt_content"));
		// Next, next, previous leaves the guide on step 2. Two more nexts reach the last step,
		// whose button reads 结  束 and returns to the guide home instead of advancing.
		app.click("btn_next");
		app.click("btn_next");
		app.click("btn_previous");
		assertEquals("第 2 步：", app.text("txt_step"));
		app.click("btn_next");
		app.click("btn_next");
		assertEquals("8号窗口缴费并领取号牌、行驶证", app.text("txt_content"));
		assertEquals("结  束", app.text("btn_next"));
		app.click("btn_next");
		assertEquals(BussinessGuideHomeActivity.class, app.activity().getClass());
	}

	@Test
	public void noPositionYetThenAHallWithoutStepsForTheBusiness() {
		pickBusiness(1, 1);
		// With no position set, picking a business only shows a toast and opens no hall list.
		assertEquals("正在获取位置信息，请稍后重试", app.toast());
		assertTrue(app.dialogTexts().isEmpty());

		app.back();
		// A point near Jiaxing, so the Jiaxing hall now comes before the Hangzhou one.
		System.setProperty("baidu.location", "30.746,120.755");
		app.pick("gridView", 1);
		app.pick("listview", 1);
		// 驾驶证遗失补证: the halls that handle it, nearest first
		assertEquals(Arrays.asList("嘉兴市车管所 | 嘉兴市南湖区中环南路1099号", "杭州市车管所 | 杭州市西湖区文一路88号"),
				app.items("listviewDialog"));
		app.pick("listviewDialog", 0);
		assertEquals("驾驶证遗失补证", app.text("top_text"));
		app.click("top_right");
		// A hall without recorded steps for this business shows this text in place of a step.
		assertEquals("目前没有记录", app.text("txt_content"));
	}
}
