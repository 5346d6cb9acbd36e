package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.carmanagement.activity.PayActivity;
import com.priterex.android.launcher.AppDriver;

/** Replacing the driving licence (驾驶证). */
@RunWith(RobolectricTestRunner.class)
public class ReissueDriverLicenceActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void drivingLicenceIsAppliedForAndPaid() throws Exception {
		logIn(app, ZHANG);
		open(app, 0, 1);
		assertTrue(app.text("txt_agreement_info").startsWith("【杭州车管所】驾驶证遗失"));
		app.click("btn_yes");
		// The form shows the identity number masked with asterisks, while the payment page below
		// carries the full value.
		assertEquals("330402********4560", app.text("edit_identity_num"));
		assertEquals(Arrays.asList("身份证明", "本人一寸照片"), Arrays.asList(app.text("textView01"), app.text("textView02")));
		takePhotos(app, 2);
		app.click("btn_search");
		app.click("android:button1");

		assertEquals(PayActivity.class, app.activity().getClass());
		String page = shadowOf((WebView) app.view("webView1")).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("补换领驾驶证 缴款") && page.contains("身份证明号码：" + ZHANG));
		assertEquals("T_DRV_BHZ_ZP", last(app, "photos").get("tablename"));
		// Here xh is the user's value alone, with no letter appended as in the plate and
		// vehicle-licence services.
		assertEquals(ZHANG, last(app, "photos").get("xh"));
	}

	@Test
	public void serviceThatNeedsNoPhotosIsAppliedForWithoutThem() throws Exception {
		app.rows("service_photos").removeIf(r -> "DRV_BHZ".equals(r.get("YWLX")));
		logIn(app, ZHANG);
		open(app, 0, 1);
		app.click("btn_yes");
		app.click("btn_search");
		app.click("android:button1");

		assertEquals("[]", app.caught().toString());
		assertEquals(PayActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("photos").size());
	}

	@Test
	public void userWithoutLicenceIsToldSo() {
		logIn(app, LI);
		open(app, 0, 1);
		app.click("btn_yes");
		// The screen reaches no form; the message view tells the user with no licence that there
		// is nothing to handle.
		assertEquals("当前没有您的驾驶证信息！", app.text("no_bussiness_message"));
	}
}
