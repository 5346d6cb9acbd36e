/*
 * Applies for an entrusted inspection as 张三 and 李四 by tapping views through an AppDriver, feeding
 * pictures to the camera and crop requests. Each test checks the dialog texts and the newest rows
 * of the applications and photos tables.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/** Applying for remote (entrusted) inspection (异地委托年检). */
@RunWith(RobolectricTestRunner.class)
public class ProxyAgentActivityTest {

	/**
	 * A new driver for each test, so each starts from the fixture rows.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Taps submit, then the positive button of the confirmation alert.
	 */
	private void submit() {
		app.click("proxy_btn_submit");
		app.click("android:button1");
	}

	@Test
	public void entrustedInspectionIsAppliedForWithTheLicencePhoto() throws Exception {
		logIn(app, ZHANG);
		open(app, 1, 2);
		app.click("btn_yes");
		// The office the application is delegated from is shown before anything is chosen.
		assertEquals("浙江省宁波市车管所", app.text("proxy_txt_wtdcgs"));
		app.click("proxy_img_photo");
		app.back(); // the camera is cancelled
		app.click("proxy_btn_submit");
		assertEquals("请先拍摄行驶证", app.toast());
		assertEquals(null, app.view("android:button1")); // nothing to confirm, nothing sent
		app.click("proxy_img_photo");
		app.photo(PHOTO); // the camera
		app.photo(PHOTO); // the crop
		app.click("proxy_rel_wtdcgs");
		app.pick("proxy_spn_province", 1);
		app.pick("proxy_spn_cgs", 1);
		assertEquals(null, app.view("proxy_spn_cgs")); // the choice closes the list
		submit();

		assertEquals(Arrays.asList("申请成功", "您的申请已受理，请留意短信通知"), app.dialogTexts().subList(0, 2));
		Map<String, String> a = last(app, "inspection_applications");
		// Province 1 with office 1 is stored as stdcgs 江苏省苏州市车管所, with ywlx 1 for the first
		// vehicle's plate.
		assertEquals(Arrays.asList("浙A12345", "1", "江苏省苏州市车管所"), Arrays.asList(a.get("hphm"), a.get("ywlx"), a.get("stdcgs")));
		// The photo row is tagged E and carries the application's xh, which is what links the two
		// rows.
		assertEquals(Arrays.asList("E", a.get("xh")), Arrays.asList(last(app, "photos").get("tablename"), last(app, "photos").get("xh")));
		app.click("remind_btn");
		app.pick("proxy_spn_car_msg", 1); // a second application gets its own number, its photo too
		app.click("proxy_img_photo");
		app.back(); // a retake that is cancelled leaves no photo
		app.click("proxy_btn_submit");
		assertEquals(null, app.view("android:button1"));
		app.click("proxy_img_photo");
		app.photo(PHOTO);
		app.photo(PHOTO);
		submit();
		assertNotEquals(a.get("xh"), last(app, "inspection_applications").get("xh"));
		// The retaken photo is stored under the second application's own number.
		assertEquals(last(app, "inspection_applications").get("xh"), last(app, "photos").get("xh"));
	}

	@Test
	public void secondApplicationForTheVehicleIsRefused() throws Exception {
		logIn(app, LI);
		open(app, 1, 2);
		app.click("btn_yes");
		app.click("proxy_img_photo");
		app.photo(PHOTO);
		app.photo(PHOTO);
		submit();
		assertEquals("申请成功", app.dialogTexts().get(0));
		app.click("remind_btn");
		// Submitting again for the same vehicle is refused, because the first application is still
		// being handled.
		submit();
		assertEquals(Arrays.asList("申请失败", "该车已有一条同类申请正在办理中，请勿重复提交"), app.dialogTexts().subList(0, 2));
	}
}
