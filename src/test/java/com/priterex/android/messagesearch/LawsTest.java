/*
 * Enters as a visitor, opens the laws list through home tiles 7 and then 1, and reads an article.
 * It then empties the backend's articles rows and opens the same article again, checking that the
 * text and time are unchanged.
 */
package com.priterex.android.messagesearch;

import static org.junit.Assert.assertEquals;


import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/** 办事指南 → 法律法规: the list, an article, and the article read again from the cache. */
@RunWith(RobolectricTestRunner.class)
public class LawsTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void anArticleIsShownThenReadFromItsCache() {
		app.launch();
		app.click("welcome_btn_start");
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 7);
		app.pick("gridView1", 1);
		// Each list row reads "title | date".
		assertEquals(Arrays.asList("中华人民共和国道路交通安全法 | 2011-04-22", "机动车驾驶证申领和使用规定 | 2012-09-12"),
				app.items("listview_laws_and_regulation"));

		app.pick("listview_laws_and_regulation", 1);
		assertEquals("机动车驾驶证申领和使用规定", app.text("txt_laws_regulation_title"));
		assertEquals("2012-09-12", app.text("txt_laws_regulation_date"));
		assertEquals("09:30:00", app.text("txt_laws_regulation_time"));
		// The whole detail text is kept so the second reading can be compared with it in full.
		String shown = app.text("txt_laws_regulation_detail");
		// The article body starts with a tab; only its first line is checked here.
		assertEquals("\t第一条 根据《中华人民共和国道路交通安全法》及其实施条例，制定本规定。", shown.split("\n")[0]);
		app.back();

		app.rows("articles").clear(); // the server has nothing now: the second reading comes from the cache
		app.pick("listview_laws_and_regulation", 1);
		assertEquals(shown, app.text("txt_laws_regulation_detail"));
		assertEquals("09:30:00", app.text("txt_laws_regulation_time"));
	}
}
