/*
 * Exercises the service-hall finder. Each test sets the device position through the baidu.location
 * system property, enters as a visitor and opens home grid tile 8. It then reads the hall rows,
 * the filters, the detail and process pages and the map markers. A row reads "name | address |
 * phone | distance | status", so halls() keeps only the name column. To move, a test changes the
 * property and reopens the tile, because the position is read when the finder opens.
 */
package com.priterex.android.messagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.priterex.android.launcher.AppDriver;

/**
 * Find a service hall near me (业务办理点地图, home grid): the halls near the position the Baidu
 * location stand-in reports, the distance, type and nearest filters, a hall's details, the
 * materials of one of its businesses and the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BussinessMapTest {

	/**
	 * Latitude and longitude, separated by a comma, in the form the baidu.location property is
	 * given.
	 */
	private static final String HANGZHOU = "30.274,120.155", JIAXING = "30.746,120.755";

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * System properties outlive a single test. Clearing this one keeps any later test, such as
	 * noPositionYetListsNothing, from starting with an old position.
	 */
	@After
	public void noPosition() {
		System.clearProperty("baidu.location");
	}

	/** A visitor at the position (null: none yet) opens the map from the home grid. */
	private void openAt(String position) {
		// A null position leaves the property unset, which is the case noPositionYetListsNothing
		// relies on.
		if (position != null) {
			System.setProperty("baidu.location", position);
		}
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 8);
	}

	/** The names of the halls listed. */
	private List<String> halls() {
		List<String> names = app.items("res_map_list");
		for (int i = 0; i < names.size(); i++) {
			// String.split takes a regex, so the pipe is escaped. For example "杭州市车管所 |
			// 杭州市西湖区文一路88号 | ..." becomes "杭州市车管所". Each row is rewritten in place in the list
			// items returned.
			names.set(i, names.get(i).split(" \\| ")[0]);
		}
		return names;
	}

	private ItemizedOverlay<?> markers() {
		// The map's first overlay holds the hall markers; the tests read their count, points and
		// titles from it.
		return (ItemizedOverlay<?>) ((MapView) app.view("bmapView")).getOverlays().get(0);
	}

	@Test
	public void hallsNearMeTheirDetailsMaterialsAndMap() {
		openAt(HANGZHOU);
		assertEquals(BussinessMapActivity.class, app.activity().getClass());
		// the first business type (机动车业务) until another is chosen
		assertEquals(Arrays.asList("杭州市车管所", "杭州市车管所西湖分所", "杭州市车管所萧山分所", "嘉兴市车管所"), halls());
		assertEquals("杭州市车管所 | 杭州市西湖区文一路88号 | 0571-87280001 | 1.0公里 | 空闲", app.items("res_map_list").get(0));

		app.pick("res_map_list", 0);
		assertEquals(BussinessMapDetailActivity.class, app.activity().getClass());
		assertEquals("杭州市车管所", app.text("txt_detail_title"));
		assertEquals("1.0公里", app.text("txt_detail_distance"));
		assertEquals("周一至周五 8:30-12:00 13:30-17:00", app.text("tx_sj"));
		assertEquals(Arrays.asList("机动车业务", "驾照业务"), app.items("expand_list"));
		// Picking a group row expands it, so its two businesses follow the group rows and index 3
		// is the second of them.
		app.pick("expand_list", 1);
		assertEquals(Arrays.asList("机动车业务", "驾照业务", "驾驶证到期换证", "驾驶证遗失补证"), app.items("expand_list"));
		app.pick("expand_list", 3);
		assertEquals(BussinessMapProcessActivity.class, app.activity().getClass());
		assertEquals("驾驶证遗失补证", app.text("map_process_title"));
		assertEquals("1.身份证明；2.一寸白底彩色照片三张。", app.text("map_process_material"));

		// Two Backs leave the process page and the detail page, which returns to the list before
		// the map is opened.
		app.back();
		app.back();
		app.click("map_btn");
		assertEquals(BussinessMapMap.class, app.activity().getClass());
		MapView map = (MapView) app.view("bmapView");
		// Latitude is kept in millionths of a degree: 30.274 × 1,000,000 = 30274000, so the map is
		// centred on the position that was set.
		assertEquals(30274000, map.getController().getCenter().getLatitudeE6());
		assertEquals(4, markers().size());
		assertEquals(30285200, markers().getItem(1).getPoint().getLatitudeE6());
		// Tapping marker 1 opens the pop-up for the second hall in list order, with the same
		// distance format as the list.
		markers().tap(1);
		assertEquals("杭州市车管所西湖分所", app.text("map_pop_title"));
		assertEquals("1.8公里", app.text("map_pop_distance"));

		// a row's own map button shows that hall alone
		app.back();
		app.click("transaction_detail_btn");
		assertEquals(1, markers().size());
		assertEquals("杭州市车管所", markers().getItem(0).getTitle());
	}

	@Test
	public void filtersByDistanceAndBusinessAtASecondPosition() {
		openAt(JIAXING);
		// From the Jiaxing position the Jiaxing hall moves to the front and the Hangzhou halls
		// follow.
		assertEquals(Arrays.asList("嘉兴市车管所", "杭州市车管所", "杭州市车管所西湖分所", "杭州市车管所萧山分所"), halls());
		app.click("res_map_type_btn");
		// Item 2 of the left list picks a business group, and the right list then holds that
		// group's businesses.
		app.pick("res_map_type_left_list", 2);
		assertEquals(Arrays.asList("交通违法处理", "交通违法罚款缴纳"), app.items("res_map_type_right_list"));
		app.pick("res_map_type_right_list", 1);
		assertEquals("交通违法罚款缴纳", app.text("res_map_type_btn"));
		// the nearer 嘉兴市违法处理中心 takes no fines
		assertEquals(Arrays.asList("杭州交警违法处理中心"), halls());

		app.back();
		// Back leaves the finder; the new property value takes effect when tile 8 opens the finder
		// again.
		System.setProperty("baidu.location", HANGZHOU);
		app.pick("gridView1", 8);
		app.click("res_map_distance_btn");
		app.click("res_map_distance_radio_2w");
		assertEquals("2000米", app.text("res_map_distance_btn"));
		assertEquals(Arrays.asList("杭州市车管所", "杭州市车管所西湖分所"), halls());
		app.click("res_map_distance_btn");
		// 1010 m is over the 1000 m limit, so the 1 km filter leaves no halls.
		app.click("res_map_distance_radio_1w"); // 杭州市车管所 is 1010 m away
		assertEquals(0, halls().size());
		app.click("res_map_distance_btn");
		app.click("res_map_distance_radio_quancheng");
		assertEquals(4, halls().size());
	}

	@Test
	public void hallsNearestFirstAndATapOpensTheHallShown() {
		openAt("30.283,120.150");
		// Distances under a kilometre are shown in whole metres (834米), and larger ones in
		// kilometres with one decimal (1.3公里).
		assertEquals(Arrays.asList("杭州市车管所西湖分所 | 杭州市西湖区古墩路215号 | 0571-87280002 | 834米 | 繁忙",
				"杭州市车管所 | 杭州市西湖区文一路88号 | 0571-87280001 | 1.3公里 | 空闲",
				"杭州市车管所萧山分所 | 杭州市萧山区市心路300号 | 0571-87280004 | 17.1公里 | 停办",
				"嘉兴市车管所 | 嘉兴市南湖区中环南路1099号 | 0573-82280001 | 77.6公里 | 空闲"), app.items("res_map_list"));
		app.click("res_map_distance_btn");
		app.click("res_map_distance_radio_1w");
		assertEquals(Arrays.asList("杭州市车管所西湖分所"), halls());
		app.pick("res_map_list", 0);
		assertEquals("杭州市车管所西湖分所", app.text("txt_detail_title"));
		assertEquals("834米", app.text("txt_detail_distance"));

		// 1052 m from 杭州市车管所 and from 西湖分所 alike: 最近 shows the later one
		app.back();
		// Two Backs leave the detail page and the finder. The new position is equally far from two
		// halls, so the nearest filter has a tie to settle.
		app.back();
		System.setProperty("baidu.location", "30.2825,120.1522");
		app.pick("gridView1", 8);
		app.click("res_map_nearest_btn");
		assertEquals(Arrays.asList("杭州市车管所西湖分所"), halls());
		app.pick("res_map_list", 0);
		assertEquals("杭州市车管所西湖分所", app.text("txt_detail_title"));
	}

	@Test
	public void noPositionYetListsNothing() {
		openAt(null);
		assertEquals(0, halls().size());
		app.click("res_map_distance_btn");
		app.click("res_map_distance_radio_2w"); // before any list: the choice just closes the dialog
		// A null view for the radio button shows the dialog closed.
		assertNull(app.view("res_map_distance_radio_2w"));
		assertEquals(0, halls().size());
		app.click("map_btn");
		assertEquals(BussinessMapMap.class, app.activity().getClass());
		// Without a position the map still opens, but it has no markers.
		assertEquals(0, markers().size());
	}
}
