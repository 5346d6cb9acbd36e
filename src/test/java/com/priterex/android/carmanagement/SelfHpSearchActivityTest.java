/*
 * Pages through an office's free plate numbers and searches them by pattern, for 张三's office,
 * which has two pages, and 李四's, which has none. Paging past either end gives a toast and leaves
 * the list unchanged.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.carmanagement.activity.SelfSelectionHpChooseActivity;
import com.priterex.android.launcher.AppDriver;

/** Looking up free plate numbers (可选号牌查询): the office's pages, and a pattern. */
@RunWith(RobolectricTestRunner.class)
public class SelfHpSearchActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void freePlatesArePagedAndSearchedByPattern() {
		logIn(app, ZHANG);
		// Module 6, item 6 opens the plate look-up.
		open(app, 6, 6);
		// The first page holds six plates.
		assertEquals(Arrays.asList("[ ] A2B345", "[ ] A25K66", "[ ] A3C668", "[ ] A52D08", "[ ] A6E911", "[ ] A7F520"),
				app.items("gird_self_search_car"));
		app.click("btn_self_back_search");
		assertEquals("亲，这是第一页哦！", app.toast());
		app.click("btn_self_next_search");
		// The second page holds the five remaining plates.
		assertEquals(5, app.items("gird_self_search_car").size());
		app.click("btn_self_next_search"); // the last page said so: no empty page
		assertEquals("亲，这是最后一页了哦！", app.toast());
		assertEquals(5, app.items("gird_self_search_car").size());
		app.click("btn_search");
		// Each * matches any one character, so 8**8 finds A8B280 and A8M388.
		app.type("edt_zzxh", "8**8");
		app.click("btn_right"); // no picture code for a look-up, and no choosing

		assertEquals(SelfSelectionHpChooseActivity.class, app.activity().getClass());
		assertEquals("可选车号查询", app.text("title"));
		assertEquals(Arrays.asList("[ ] A8B280", "[ ] A8M388"), app.items("self_selection_cb"));
		// A look-up offers no next step to choose a plate.
		assertNull(app.view("self_selection_next"));
		app.click("back_page");
		// The results fit on one page, so going forward reports the last page.
		assertEquals("亲，这是最后一页了哦！", app.toast());
	}

	@Test
	public void officeWithoutFreePlatesShowsNone() {
		logIn(app, LI); // 嘉兴 has no free plates left
		open(app, 6, 6);
		// An empty office still shows the last-page toast when asked for more.
		assertEquals(0, app.items("gird_self_search_car").size());
		app.click("btn_self_next_search");
		assertEquals("亲，这是最后一页了哦！", app.toast());
	}
}
