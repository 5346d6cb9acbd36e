/*
 * Covers the settings tab's about, help, privacy and recommended-app pages. It checks page texts
 * and the URLs the web view loads from the local backend. status() opens a fresh HTTP connection
 * to the web view's URL and returns the response code, so a page counts as loaded only when the
 * backend answers 200. The first test downloads the question bank first, giving the clear button a
 * database file to remove.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.setting.activity.AboutActivity;

/** Settings' 关于, 用户帮助 and 应用推荐 pages, and clearing the downloaded question bank. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void aboutShowsTheCopyrightAndClearsTheQuestionBank() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 5); // 理论学习: download the bank
		app.click("rel_subject_A");
		// android:button1 is the dialog's positive button, which confirms the download.
		app.click("android:button1");
		// getDatabasePath returns the file path; the assertion checks that the download wrote the
		// file.
		File bank = RuntimeEnvironment.getApplication().getDatabasePath("question.db");
		assertTrue(bank.exists());
		app.back();
		app.back();

		app.click("rb_Record");
		app.click("option_about");
		assertEquals(Arrays.asList("版本V1.0", "Copyright © 2014 掌上车管 版权所有", "杭州市公安局交通警察支队车辆管理所"),
				Arrays.asList(app.text("tv_version"), app.text("tv_copyright"), app.text("tv_company")));
		app.click("bt_clean");
		app.click("android:button2"); // 取消
		assertTrue(bank.exists());
		app.click("bt_clean");
		// Confirming with the positive button deletes the database file, while cancelling left it
		// in place.
		app.click("android:button1");
		assertFalse(bank.exists());

		app.click("bt_user_help");
		// The help URL is built from the backend's port, so the expected value is built from the
		// same port.
		assertEquals("http://127.0.0.1:" + app.backend().getPort() + "/help/index.htm", app.url("Web_setting_userhelp"));
		app.click("left_title_bar");
		assertEquals(AboutActivity.class, app.activity().getClass());
	}

	/** The HTTP status the page that the web view id loaded answers. */
	private int status() throws IOException {
		// The cast holds because the URL is http. getResponseCode sends the request and waits for
		// the answer.
		return ((HttpURLConnection) new URL(app.url("Web_setting_userhelp")).openConnection()).getResponseCode();
	}

	@Test
	public void agreementPrivacyHelpAndRecommendedPagesOfTheRegionLoad() throws IOException {
		app.launch();
		app.click("welcome_btn_start");
		// Register path: accepting the notice, choosing ID-card registration and region item 1
		// makes the agreement link load a page.
		app.click("activity_login_btn_register");
		app.click("btn_yes");
		app.click("register_style_idcard");
		app.pick("spnResg", 1);
		app.click("txtProtocol");
		assertEquals(200, status());
		for (int i = 0; i < 4; i++) { // the register screens and the notice
			app.back();
		}
		app.click("activity_login_btn_enter");
		app.click("rb_Record");
		app.click("option_privacy");
		assertEquals(200, status());
		app.back();
		app.click("option_recommend_app");
		assertEquals("应用推荐", app.text("textViewTitle"));
		// The recommended page for region item 1 is android.htm.
		assertEquals("http://127.0.0.1:" + app.backend().getPort() + "/help/android.htm", app.url("Web_setting_userhelp"));
		assertEquals(200, status());
		app.back();
		app.click("option_about");
		app.click("bt_user_help");
		assertEquals(200, status());
	}

	@Test
	public void recommendedAppsPageIsTheRegions() throws IOException {
		app.launch();
		app.click("welcome_btn_start");
		// logIn with region index 2 selects 嘉兴, whose recommended page is android_jx.htm rather
		// than the default.
		app.logIn(2, "330102199007207895", "ls123456"); // 嘉兴
		app.click("rb_Record");
		app.click("option_recommend_app");
		String server = "http://127.0.0.1:" + app.backend().getPort();
		assertEquals(server + "/help/android_jx.htm", app.url("Web_setting_userhelp"));
		assertEquals(200, status());
		app.back();
		app.click("btnCancle");
		app.click("activity_login_btn_enter");
		app.click("topLin"); // the visitor chooses 杭州
		app.pick("dialog_province_choose_listview", 0);
		app.click("rb_Record");
		app.click("option_recommend_app");
		// A visitor who picks 杭州 gets the default android.htm, so the page follows the chosen
		// region and not the earlier login.
		assertEquals(server + "/help/android.htm", app.url("Web_setting_userhelp"));
	}
}
