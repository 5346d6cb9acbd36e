/*
 * Drives the app through launch, the welcome button and login with office choice 1, then opens
 * home tile 7 and its first category. It checks the listed titles and the text of one announcement
 * in the web view. The second test visits two categories online, takes the network away, and
 * checks that the first category still lists just its own two titles.
 */
package com.priterex.android.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.launcher.AppDriver;

/** 办事指南 → 最新公告 (and the other categories): the list and an announcement. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void theLatestAnnouncementsAndOneOfThem() {
		app.launch();
		app.click("welcome_btn_start");
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 7);
		app.pick("gridView1", 0);
		assertEquals(Arrays.asList("关于五一假期车管所办公时间的通知 | 2015-04-28", "网上车管所新增违法在线处理功能 | 2015-03-01"),
				app.items("lv_announce"));
		app.pick("lv_announce", 1);
		// The announcement is loaded as HTML data, not a URL, so the test reads the last data the
		// WebView shadow received.
		String page = shadowOf((WebView) app.view("activity_help_webview_help")).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("网上车管所新增违法在线处理功能</span>") && page.contains("在线缴纳罚款"));
		// The two backs leave the announcement and then the list, returning to the grid where
		// category 3 is picked.
		app.back();
		app.back();

		app.pick("gridView1", 3);
		assertEquals(Arrays.asList("科目一考试预约须知 | 2014-06-05"), app.items("lv_announce"));
	}

	@Test
	public void offlineACategoryShowsOnlyItsOwnCachedArticles() {
		app.launch();
		app.click("welcome_btn_start");
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 7);
		// Visiting categories 0 and 3 while online fills what each keeps for offline use. The
		// offline check then expects category 0's titles without any from category 3.
		app.pick("gridView1", 0);
		app.back();
		app.pick("gridView1", 3);
		app.back();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the device goes offline
		app.pick("gridView1", 0);
		assertEquals(Arrays.asList("关于五一假期车管所办公时间的通知 | 2015-04-28", "网上车管所新增违法在线处理功能 | 2015-03-01"),
				app.items("lv_announce"));
	}
}
