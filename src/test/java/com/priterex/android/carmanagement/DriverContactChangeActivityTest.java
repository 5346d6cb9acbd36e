/*
 * Tests the driver's contact change form, opened as service 0 item 0 after ZHANG logs in. It
 * covers the typed mobile and postcode, an address built from the region picker, submission
 * through btn_head_search and confirmation. The request is checked in the stored
 * driver_contact_changes rows and the accepted values in the local DriverMessage provider. The
 * second test walks each field check and then a duplicate submission.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.persistence.provider.DriverMessageProvider;

/** Changing the driver's contact details, the address from the region picker. */
@RunWith(RobolectricTestRunner.class)
public class DriverContactChangeActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * The form's submit button has the id btn_head_search, so this helper gives it a clearer name.
	 */
	private void submit() {
		app.click("btn_head_search");
	}

	@Test
	public void newMobileAndPickedAddressAreAppliedForAndKept() {
		logIn(app, ZHANG);
		open(app, 0, 0);
		// The ID number is shown masked.
		assertEquals("330402********4560", app.text("dcc_edt_idcard"));
		app.type("edt_txt_tel", "13800002222");
		app.type("edt_positine", "010030"); // Inner Mongolia's postcodes begin with 0
		app.click("edt_txt_contact_addr");
		// The picker opens on the address already stored for the driver.
		assertEquals("浙江省杭州市上城区", app.text("txt_address"));
		// Province 4 and county 1 give the Inner Mongolia address expected below.
		app.pick("spn_province", 4);
		app.pick("spn_county", 1);
		app.type("dcc_edt_address", "中山西路1号");
		app.click("btn_yes");
		assertEquals("内蒙古自治区呼和浩特市回民区中山西路1号", app.text("edt_txt_contact_addr"));
		submit();
		app.click("android:button1");

		assertEquals(Arrays.asList("申请成功", "您的联系方式变更申请已受理，审核通过后生效"), app.dialogTexts().subList(0, 2));
		Map<String, String> sent = last(app, "driver_contact_changes");
		assertEquals(Arrays.asList(ZHANG, "张三", "13800002222", "内蒙古自治区呼和浩特市回民区中山西路1号", "010030"),
				Arrays.asList(sent.get("sfzmhm"), sent.get("sqr"), sent.get("sjhm"), sent.get("lxdz"), sent.get("yzbm")));
		// The new mobile and address are also written to the locally kept driver record, whose
		// first row is read back here.
		Map<String, String> kept = local(DriverMessageProvider.DriverMessage.CONTENT_URI).get(0);
		assertEquals(Arrays.asList("13800002222", "内蒙古自治区呼和浩特市回民区中山西路1号"), Arrays.asList(kept.get("sjhm"), kept.get("lxdz")));
	}

	@Test
	public void eachCheckSaysWhatIsWrongAndARepeatIsRefused() {
		logIn(app, ZHANG);
		open(app, 0, 0);
		submit();
		assertEquals("您输入的地址中缺少省", app.toast()); // the stored address names no province
		app.click("edt_txt_contact_addr");
		app.click("btn_yes");
		// Each row names a field, a wrong value and the expected toast. The old value is typed
		// back after each check, so only one check fails at a time.
		String[][] wrong = { { "edt_positine", "", "请输入邮政编码" }, { "edt_txt_tel", "", "请输入手机号码" },
				{ "dcc_edt_phone", "88881234x", "您输入的联系电话不正确" }, { "edt_positine", "01001", "您输入的邮政编码不正确" },
				{ "edt_txt_tel", "12800001111", "您输入的手机号码不正确" }, { "dcc_edt_email", "zs@", "您输入的电子邮箱校验不正确" } };
		for (String[] w : wrong) {
			String was = app.text(w[0]);
			app.type(w[0], w[1]);
			submit();
			assertEquals(w[2], app.toast());
			app.type(w[0], was);
		}
		// An empty e-mail is accepted, so this field does not block submission.
		app.type("dcc_edt_email", "");
		submit();
		app.click("android:button1");
		assertEquals("申请成功", app.dialogTexts().get(0));
		app.click("remind_btn");
		// Submitting again while the first request is still pending is refused.
		submit();
		app.click("android:button1");
		assertEquals(Arrays.asList("申请失败", "您已有一条联系方式变更申请正在办理中，请勿重复提交"), app.dialogTexts().subList(0, 2));
	}
}
