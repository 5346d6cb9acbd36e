/*
 * Exercises the home tab host, HomePageMainActivity, and the grid embedded in it, for a logged-in
 * user and for a visitor. Each test goes through the AppDriver rule, where activity() is the top
 * activity and embedded() is the one shown inside the tab host. Expected values are mostly taken
 * from the backend's rows (modules, banners), so the tests follow the stub data rather than fixed
 * lists. The logIn helper clears the first-time flag so that launch lands on the login form.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.priterex.android.bussinessguide.BussinessGuideHomeActivity;
import com.priterex.android.carmanagement.activity.SecondModulerActivity;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.messagesearch.BussinessMapActivity;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.setting.activity.SettingHomeActivity;
import com.priterex.android.setting.activity.SettingUserinfoActivity;
import com.priterex.android.share.ShareHomeActivity;
import com.priterex.android.vio.VehicleVioSearchActivity;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;

/** The home tab host and the home grid: modules, banner, region bar, what each item opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private void logIn(String account, String password) {
		// While the flag is true, launch opens WelcomeActivity first, as StartTest expects,
		// instead of the login form this helper fills.
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.logIn(1, account, password);
	}

	private ViewPager banner() {
		return (ViewPager) app.view("viewpager");
	}

	private String caption(int page) {
		// The caption view is shared by all pages, so the page is moved first and the caption read
		// right after, giving the text for that page.
		banner().setCurrentItem(page);
		return ((TextView) app.view("text_baner")).getText().toString();
	}

	@Test
	public void registeredUserSeesModulesBannerAndRegion() {
		logIn("330402198503154560", "zs123456");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		assertEquals(HomePageGrideActivity.class, app.embedded().getClass());
		List<String> modules = new ArrayList<String>();
		// The grid should list, in the backend's row order, only the modules whose qxdj is "0".
		for (Map<String, String> row : app.rows("modules")) {
			if (row.get("qxdj").equals("0")) {
				modules.add(row.get("mkmc"));
			}
		}
		assertEquals(modules, app.items("gridView1"));
		assertEquals("杭州", ((TextView) app.view("textFzjg")).getText().toString());

		// 张三 has violations, a licence (3 points used) and vehicles: three own pages, then the server's two.
		assertEquals(5, banner().getAdapter().getCount());
		assertEquals("您有待处理违法 2 条", caption(0));
		// 9 is what remains of the 12-point allowance after the 3 points used.
		assertEquals("您的驾驶证还剩 9 分", caption(1));
		assertEquals("查看我的机动车信息", caption(2));
		assertEquals("文明驾驶 平安出行", caption(3));
	}

	@Test
	public void bannerPageShowsItsPictureAndOpensItsPage() {
		logIn("330402198503154560", "zs123456");
		// The server's second page; its picture came through BitmapManager in place of the placeholder.
		List<View> pages = ReflectionHelpers.getField(app.embedded(), "pageViews");
		// Index 4 is the fifth page: the three own pages, then the backend's two. That makes it
		// the backend's second banner, matched below with rows("banners").get(1).
		ImageView page = (ImageView) pages.get(4);
		assertEquals(640, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

		page.performClick();
		app.step();
		assertEquals(CommonWebActivity.class, app.activity().getClass());
		Map<String, String> row = app.rows("banners").get(1);
		assertEquals(row.get("title"), ((TextView) app.view("textViewTitle")).getText().toString());
		// The stored url holds a {server} placeholder. The test substitutes the local backend's
		// host and port, so the web page must point at the running backend.
		assertEquals(row.get("url").replace("{server}", "127.0.0.1:" + app.backend().getPort()),
				app.url("Web_setting_userhelp"));
	}

	@Test
	public void eachGridItemOpensItsScreen() {
		logIn("330402198503154560", "zs123456");
		// Grid positions 0 to 8 in order. Several modules share SecondModulerActivity, so the
		// "item i" message names the position that failed.
		List<Class<? extends Activity>> expected = Arrays.asList(SecondModulerActivity.class,
				SecondModulerActivity.class, VioOneButtonSearchHomeActivity.class, BussinessGuideHomeActivity.class,
				SecondModulerActivity.class, TheoryLearningActivity.class, SecondModulerActivity.class,
				SecondModulerActivity.class, BussinessMapActivity.class);
		for (int i = 0; i < expected.size(); i++) {
			app.pick("gridView1", i);
			assertEquals("item " + i, expected.get(i), app.activity().getClass());
			// Back returns to the grid so that the next pick acts on it.
			app.back();
		}
		// The last item opens another app, which is not installed here.
		app.pick("gridView1", 9);
		assertTrue(app.dialogTexts().contains("检测到还未安装‘嘉兴公安’应用，请先下载安装"));
	}

	@Test
	public void visitorGetsTheChosenRegionAndThePromptOnPersonalTabs() {
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		// Region position 2 is picked at login, so the home bar first shows 嘉兴; the region dialog
		// below then replaces it.
		app.pick("activity_login_spinner_fzjg", 2);
		app.click("activity_login_btn_enter");
		assertEquals(HomePageGrideActivity.class, app.embedded().getClass());
		assertEquals("嘉兴", ((TextView) app.view("textFzjg")).getText().toString());
		assertEquals(10, app.items("gridView1").size());
		// Only the server's pages.
		assertEquals(2, banner().getAdapter().getCount());

		// The region bar offers the regions; the choice is kept and the modules come again.
		app.click("topLin");
		assertEquals(Arrays.asList("杭州车管所", "嘉兴车管所"), app.items("dialog_province_choose_listview"));
		app.pick("dialog_province_choose_listview", 0);
		assertEquals("杭州", ((TextView) app.view("textFzjg")).getText().toString());
		// Choosing row 0 in the dialog stores fzjg 浙A in the com.priterex.province preferences.
		// The relaunch below reads it back and preselects spinner position 1, since position 0 is
		// the prompt row.
		assertEquals("浙A", app.embedded().getSharedPreferences("com.priterex.province", 0).getString("fzjg", ""));
		assertEquals(10, app.items("gridView1").size());

		// For a visitor, both personal tabs should show the register button, and Back must return
		// to the grid each time.
		for (String tab : new String[] { "rb_Information", "rb_home_page_store" }) {
			app.click(tab);
			assertTrue(app.view("btn_register") != null);
			app.back();
			assertEquals(HomePageGrideActivity.class, app.embedded().getClass());
		}
		// For a visitor, grid position 2 opens VehicleVioSearchActivity, where the logged-in user
		// in eachGridItemOpensItsScreen gets VioOneButtonSearchHomeActivity.
		app.pick("gridView1", 2);
		assertEquals(VehicleVioSearchActivity.class, app.activity().getClass());

		// A visitor leaves with a second Back.
		app.back();
		// The first Back closed the search screen. This one only shows the exit toast, and the
		// third ends the app, so activity() is null.
		app.back();
		assertEquals("再按一次退出程序", app.toast());
		app.back();
		assertEquals(null, app.activity());

		// The next start offers the region chosen on the home grid, not the one picked at login.
		app.launch();
		assertEquals(1, ((Spinner) app.view("activity_login_spinner_fzjg")).getSelectedItemPosition());
		app.click("activity_login_btn_enter");
		assertEquals("杭州", ((TextView) app.view("textFzjg")).getText().toString());
	}

	@Test
	public void tabsShowTheirScreensAndHomeComesBack() {
		logIn("330402198503154560", "zs123456");
		// Tabs and screens pair up by index.
		String[] tabs = { "rb_Information", "rb_Home_Page", "rb_Record" };
		Class<?>[] screens = { SettingUserinfoActivity.class, ShareHomeActivity.class, SettingHomeActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			app.click(tabs[i]);
			assertEquals(screens[i], app.embedded().getClass());
		}
		app.click("btn_home_page");
		assertEquals(HomePageGrideActivity.class, app.embedded().getClass());
		// -1 means no radio button is checked, so returning home clears the tab selection.
		assertEquals(-1, ((RadioGroup) app.view("radioGroup")).getCheckedRadioButtonId());
	}

	@Test
	public void failedModuleLoadOffersARetry() {
		// A copy is kept because clear() empties the backend's list in place; adding the copy back
		// is what lets the retry succeed.
		List<Map<String, String>> modules = new ArrayList<Map<String, String>>(app.rows("modules"));
		app.rows("modules").clear();
		logIn("330402198503154560", "zs123456");
		assertEquals("数据加载失败，请点击图片重新加载。", ((TextView) app.view("txLoading")).getText().toString());
		// With no modules loaded, only the loading notice is built and the grid is absent.
		assertEquals(null, app.view("gridView1"));

		app.rows("modules").addAll(modules);
		app.click("linLoading");
		assertEquals(10, app.items("gridView1").size());
		// After a successful retry the loading view is gone, so view() finds nothing under that
		// id.
		assertEquals(null, app.view("linLoading"));
	}
}
