package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.carmanagement.activity.SecondModulerActivity;
import com.priterex.android.launcher.AppDriver;

/** Replacing the inspection-conformity mark (检验合格标志). */
@RunWith(RobolectricTestRunner.class)
public class MarkOfConformityActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void markIsAppliedForWithCameraAndGalleryPhotos() throws Exception {
		logIn(app, ZHANG);
		open(app, 1, 3);
		app.click("btn_yes");
		app.pick("carmanage_spn_car_msg", 1);
		app.click("btnpzzc1");
		// photo answers the camera or gallery request that the previous click left pending, and
		// throws Refused if no request is waiting.
		app.photo(PHOTO);
		app.click("btnxcxz2");
		app.photo(PHOTO);
		app.pick("markofconformity_spn_reget_reason", 1);
		app.click("carmanage_btn_search");
		app.click("android:button1");

		Map<String, String> a = last(app, "inspection_applications");
		assertEquals(Arrays.asList("申请成功", "您的申请已受理（申请编号" + a.get("xh") + "），新标志将邮寄到您填写的地址，请留意短信通知"),
				app.dialogTexts().subList(0, 2));
		assertEquals(Arrays.asList("浙A6B789", "2", "B", ZHANG), Arrays.asList(a.get("hphm"), a.get("ywlx"), a.get("sqyy"), a.get("sqr")));
		assertEquals("T_VEH_JYHGBZ_ZP", last(app, "photos").get("tablename"));
		// pic holds the uploaded pictures joined by $$, so two pictures split into two parts, e.g.
		// "p1$$p2" gives 2.
		assertEquals(2, last(app, "photos").get("pic").split("\\$\\$").length);
	}

	@Test
	public void serviceThatNeedsNoPhotosIsAppliedForWithoutThem() throws Exception {
		app.rows("service_photos").removeIf(r -> "VEH_JYHGBZ".equals(r.get("YWLX")));
		logIn(app, ZHANG);
		open(app, 1, 3);
		app.click("btn_yes");
		app.pick("carmanage_spn_car_msg", 1);
		app.pick("markofconformity_spn_reget_reason", 1);
		app.click("carmanage_btn_search");
		app.click("android:button1");

		// caught lists every exception thrown while settling, so "[]" shows the path without
		// photos threw nothing.
		assertEquals("[]", app.caught().toString());
		assertEquals("申请成功", app.dialogTexts().get(0));
		assertEquals("浙A6B789", last(app, "inspection_applications").get("hphm"));
		assertEquals(0, app.rows("photos").size());
	}

	@Test
	public void regionWithoutNoticeStopsAtTheNotice() {
		logIn(app, LI);
		open(app, 1, 3);
		assertEquals(Arrays.asList("提醒", "没有告知信息"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		assertEquals(SecondModulerActivity.class, app.activity().getClass());
	}
}
