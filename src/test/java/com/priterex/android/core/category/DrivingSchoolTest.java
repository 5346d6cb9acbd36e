/*
 * Walks the two driving-school screens reached from grid position 6 as a visitor: the school query
 * by area, and the school bulletins with paging and pull-to-refresh. menu() enters at region
 * position 1 and picks item n on the second-level grid. Web pages are read back through
 * Robolectric's WebView shadow as the last data loaded with a base URL.
 */
package com.priterex.android.core.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.core.category.activity.DrivingSchoolAnnounceDetailActivity;
import com.priterex.android.launcher.AppDriver;

/** 信息查询 → 驾校信息查询 (areas, schools, a school) and 驾校通报 (pages, refresh, a bulletin). */
@RunWith(RobolectricTestRunner.class)
public class DrivingSchoolTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private void menu(int n) {
		app.launch();
		app.click("welcome_btn_start");
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 6);
		// The second level also uses the gridView1 id, so both picks target it.
		app.pick("gridView1", n);
	}

	private String page(String id) {
		return shadowOf((WebView) app.view(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void schoolsByArea() {
		menu(7);
		assertEquals(Arrays.asList("西湖区", "拱墅区", "萧山区"), app.items("mListView"));
		app.pick("mListView", 2);
		// An area with no schools gives an empty list, yet Back still returns to the area list.
		assertEquals(0, app.items("mListView").size()); // no school there
		app.back();

		app.pick("mListView", 0);
		assertEquals(Arrays.asList("杭州西湖驾校 | 当前可报考学员：120 | 每车在学学员： 8",
				"杭州之江驾校 | 当前可报考学员：45 | 每车在学学员： 11"), app.items("mListView"));
		app.pick("mListView", 1);
		String school = page("result");
		assertTrue(school, school.contains("转塘街道之江路66号") && school.contains("简介：")
				&& school.contains("创办于2005年"));
		app.back();
		// Two Backs are needed, from the school page to the school list and then to the area list.
		app.back();

		app.pick("mListView", 1);
		app.pick("mListView", 0);
		// Area 1 lists a school but has no detail record, so the page shows only the no-record
		// text.
		assertEquals("没有记录", page("result"));
	}

	@Test
	public void bulletinsPageByPageAndRefreshed() {
		menu(8);
		// The first and last items are the list's header and footer, so the first page holds two
		// bulletins: 1 + 2 + 1 = 4 items.
		List<String> first = Arrays.asList("下拉刷新", "2015年3月驾校培训质量通报 | 2015-04-05", "关于规范驾校收费行为的通报 | 2015-03-18",
				"查看更多");
		assertEquals(first, app.items("schoollist"));
		app.click("xlistview_footer_hint_textview");
		assertEquals("2015年2月驾校培训质量通报 | 2015-03-06", app.items("schoollist").get(3));
		app.click("xlistview_footer_hint_textview"); // no third page
		// Header, three bulletins and footer make 5; the click with no third page adds nothing.
		assertEquals(5, app.items("schoollist").size());

		app.draw("schoollist", "147"); // pull the list down and let go: page 1 again
		assertEquals(first.subList(1, 4), app.items("schoollist").subList(1, 4));
		// After the refresh only page 1 is listed again, back to 4 items.
		assertEquals(4, app.items("schoollist").size());

		app.pick("schoollist", 2);
		assertTrue(page("web_index").contains("不得在公示之外另行收费"));
	}

	@Test
	public void offlineAPullStopsAndTheBulletinsStillOpen() {
		menu(8);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the device goes offline
		app.draw("schoollist", "147");
		assertEquals("请检查网络连接！！！！", app.toast());
		assertEquals("下拉刷新 | 最近更新：刚刚", app.items("schoollist").get(0)); // the pull indicator stops
		// Bulletins loaded before going offline still open their detail screen.
		app.pick("schoollist", 2);
		assertEquals(DrivingSchoolAnnounceDetailActivity.class, app.activity().getClass());
	}
}
