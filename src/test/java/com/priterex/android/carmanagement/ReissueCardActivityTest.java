package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.priterex.android.carmanagement.activity.PayActivity;
import com.priterex.android.carmanagement.activity.ReissueCardActivity;
import com.priterex.android.launcher.AppDriver;

/** Replacing number plates: the notice, the photos, the application and its payment page. */
@RunWith(RobolectricTestRunner.class)
public class ReissueCardActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * The payment page is handed to the WebView as data rather than loaded from an address, so its
	 * HTML is read from the last loadDataWithBaseURL call.
	 */
	private String page() {
		return shadowOf((WebView) app.view("webView1")).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void platesOfTheSecondVehicleAreAppliedForAndPaid() throws Exception {
		logIn(app, ZHANG);
		open(app, 1, 1);
		assertTrue(app.text("txt_agreement_info").startsWith("【杭州车管所】号牌遗失"));
		app.click("btn_yes");
		assertEquals(ReissueCardActivity.class, app.activity().getClass());
		assertEquals(Arrays.asList("身份证明", "机动车行驶证"), Arrays.asList(app.text("textView01"), app.text("textView02")));
		app.pick("spn_issue_card_mesg", 1);
		takePhotos(app, 2);
		app.click("btn_search");
		app.click("android:button1");

		assertEquals(PayActivity.class, app.activity().getClass());
		assertTrue(page().contains("补换领号牌 缴款") && page().contains("号牌号码：浙A6B789"));
		// The app writes the same HTML it shows under external storage, which AppDriver mounts at
		// start. This check fails if the saved copy and the shown page differ by even one
		// character.
		assertEquals(page(), new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				".ZSCG/html/pay.html").toPath()), StandardCharsets.UTF_8));
		Map<String, String> photos = last(app, "photos");
		assertEquals("T_VEH_BHP_ZP", photos.get("tablename"));
		// The photo row's xh is the user's value with A appended, while the driving-licence
		// service stores it with nothing appended.
		assertEquals(ZHANG + "A", photos.get("xh"));
		assertEquals(2, photos.get("pic").split("\\$\\$").length);

		// the bank's page redirects: two starts, one finish, and no loading dialog is left open
		WebView web = (WebView) app.view("webView1");
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://bank/pay", null);
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://bank/pay2", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://bank/pay2");
		// getShownDialogs keeps every dialog ever shown, so checking isShowing on all of them also
		// catches a loading dialog opened by the first start and left behind by the second.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void serviceThatNeedsNoPhotosIsAppliedForWithoutThem() throws Exception {
		app.rows("service_photos").removeIf(r -> "VEH_BHP".equals(r.get("YWLX")));
		logIn(app, ZHANG);
		open(app, 1, 1);
		app.click("btn_yes");
		app.click("btn_search");
		app.click("android:button1");

		// "[]" shows no exception was caught while settling on the path without photos.
		assertEquals("[]", app.caught().toString());
		assertEquals(PayActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("photos").size());
	}

	@Test
	public void userWithoutLicenceUploadsUnderHisOwnNumber() throws Exception {
		logIn(app, LI);
		open(app, 1, 1);
		app.click("btn_yes");
		takePhotos(app, 2);
		app.click("btn_search");
		app.click("android:button1");

		assertEquals(PayActivity.class, app.activity().getClass());
		assertTrue(page().contains("号牌号码：浙F88888"));
		assertEquals(LI + "A", last(app, "photos").get("xh"));
	}

	@Test
	public void missingPhotosWrongFieldsAndRefusalAreShown() throws Exception {
		logIn(app, ZHANG);
		open(app, 1, 1);
		app.click("btn_yes");
		app.click("btn_search");
		assertEquals(Arrays.asList("申请失败", "您还有未拍的照片"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		takePhotos(app, 2);
		// Each row is a field id, a bad value and the toast expected for it, e.g. the five-digit
		// post code 31001 or the ten-digit mobile 1380000111.
		String[][] wrong = { { "edit_issue_post_code", "", "请输入邮政编码" }, { "edit_issue_mobile_number", "", "请输入手机号码" },
				{ "edit_issue_post_addr", "", "请输入邮寄地址" }, { "edit_issue_post_code", "31001", "您输入的邮政编码不正确" },
				{ "edit_issue_mobile_number", "1380000111", "您输入的手机号码不正确" } };
		for (String[] w : wrong) {
			// The old value is saved and put back after each try, so each case has exactly one
			// wrong field.
			String was = app.text(w[0]);
			app.type(w[0], w[1]);
			app.click("btn_search");
			assertEquals(w[2], app.toast());
			app.type(w[0], was);
		}
		app.rows("reissue_bills").clear();
		app.click("btn_search");
		app.click("android:button1");
		assertEquals(ReissueCardActivity.class, app.activity().getClass());
		assertEquals(Arrays.asList("申请失败", "该车辆暂不能在网上办理此业务，请到车管所窗口办理"), app.dialogTexts().subList(0, 2));
	}
}
