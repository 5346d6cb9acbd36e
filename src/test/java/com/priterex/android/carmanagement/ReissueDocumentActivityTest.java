package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.carmanagement.activity.PayActivity;
import com.priterex.android.launcher.AppDriver;

/** Replacing the vehicle licence (行驶证). */
@RunWith(RobolectricTestRunner.class)
public class ReissueDocumentActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void vehicleLicenceIsAppliedForAndPaid() throws Exception {
		logIn(app, LI);
		open(app, 1, 4);
		assertTrue(app.text("txt_agreement_info").startsWith("【嘉兴车管所】行驶证遗失"));
		app.click("btn_yes");
		assertEquals("身份证明", app.text("textView01"));
		app.pick("sp_reason", 1);
		takePhotos(app, 1);
		app.click("btn_search");
		// Index 1 is the confirmation's message text; the test clicks android:button1 next to
		// confirm it.
		assertEquals("确定要提交补换领行驶证申请吗？", app.dialogTexts().get(1));
		app.click("android:button1");

		assertEquals(PayActivity.class, app.activity().getClass());
		String page = shadowOf((WebView) app.view("webView1")).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("补换领行驶证 缴款") && page.contains("号牌号码：浙F88888"));
		assertEquals("T_VEH_XSZ_ZP", last(app, "photos").get("tablename"));
		// The photo row's xh is the user's value with B appended, where plate replacement appends
		// A.
		assertEquals(LI + "B", last(app, "photos").get("xh"));
	}

	@Test
	public void serviceThatNeedsNoPhotosIsAppliedForWithoutThem() throws Exception {
		// Deleting the VEH_XSZ rows from the live list takes the picture step away before the app
		// reads them.
		app.rows("service_photos").removeIf(r -> "VEH_XSZ".equals(r.get("YWLX")));
		logIn(app, LI);
		open(app, 1, 4);
		app.click("btn_yes");
		app.pick("sp_reason", 1);
		app.click("btn_search");
		app.click("android:button1");

		assertEquals("[]", app.caught().toString());
		assertEquals(PayActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("photos").size());
	}
}
