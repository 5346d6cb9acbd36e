/*
 * Drives the vehicle contact-change form through the AppDriver rule. Each test logs in with the
 * ZHANG account through ServiceSteps, opens the form, fills it and submits. It then checks the
 * dialog texts, the row the backend recorded and the vehicle messages kept locally. The second
 * test expects a malformed email to be stopped before sending, and a repeated submission to be
 * refused by the backend.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.persistence.provider.VehicleMessageProvider;

/** Changing the contact details of a vehicle's owner. */
@RunWith(RobolectricTestRunner.class)
public class VehicleContactChangeActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void secondVehicleGetsAnAddressInAnotherProvince() {
		logIn(app, ZHANG);
		open(app, 1, 0);
		// Spinner position 1 selects the second vehicle, whose plate and type the assertions below
		// expect in the sent row.
		app.pick("vcc_spinner_carmsg", 1);
		app.type("vcc_edt_postcode", "200120");
		app.click("vcc_edt_addr");
		app.pick("vcc_spinner_province", 8);
		assertEquals("上海市上海市黄浦区", app.text("vcc_map_addr")); // the picked province stays
		app.pick("vcc_spinner_country", 12);
		app.type("vcc_edt_last", "世纪大道100号");
		app.click("vcc_btn_yes");
		app.click("vcc_btn_ensure");
		app.click("android:button1");

		assertEquals(Arrays.asList("申请成功", "您的机动车联系方式变更申请已受理，审核通过后生效"), app.dialogTexts().subList(0, 2));
		// last() gives the newest row of the backend table, with the form fields under hphm, hpzl,
		// lxdz, yzbm and sqr. The expected lxdz is the province and district text shown in
		// vcc_map_addr plus the typed street.
		Map<String, String> sent = last(app, "vehicle_contact_changes");
		assertEquals(Arrays.asList("浙A6B789", "02", "上海市上海市浦东新区世纪大道100号", "200120", ZHANG),
				Arrays.asList(sent.get("hphm"), sent.get("hpzl"), sent.get("lxdz"), sent.get("yzbm"), sent.get("sqr")));
		// Only the second stored vehicle message takes the new address while the first keeps its
		// old one, so the update has to be matched to the chosen plate.
		List<Map<String, String>> kept = local(VehicleMessageProvider.VehicleMessage.CONTENT_URI);
		assertEquals(Arrays.asList("浙A12345", "杭州市西湖区文三路1号"), Arrays.asList(kept.get(0).get("hphm"), kept.get(0).get("lxdz")));
		assertEquals(Arrays.asList("浙A6B789", "上海市上海市浦东新区世纪大道100号"), Arrays.asList(kept.get(1).get("hphm"), kept.get(1).get("lxdz")));
	}

	@Test
	public void wrongEmailAndARepeatAreRefused() {
		logIn(app, ZHANG);
		open(app, 1, 0);
		app.click("vcc_edt_addr");
		app.click("vcc_btn_yes");
		app.type("vcc_edt_email", "zs@example");
		app.click("vcc_btn_ensure");
		assertEquals("输入的电子邮箱不符合校验规则，请重新输入!", app.toast());
		// Once the email is emptied the form passes its check. The loop then submits and confirms
		// twice; the second try gets the refusal dialog, and the backend table holds a single row.
		app.type("vcc_edt_email", "");
		for (int i = 0; i < 2; i++) {
			app.click("vcc_btn_ensure");
			app.click("android:button1");
		}
		assertEquals(Arrays.asList("申请失败", "该车已有一条联系方式变更申请正在办理中，请勿重复提交"), app.dialogTexts().subList(0, 2));
		assertEquals(1, app.rows("vehicle_contact_changes").size());
	}
}
