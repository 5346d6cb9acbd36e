/*
 * Walks 张三 through online plate choosing: phone check, vehicle and owner, pattern search with the
 * picture code, then a choice from a page of plates. The helpers run in order: verifyPhone, then
 * fillVehicleAndOwner, then search, each leaving the app on the screen the next one needs. Choices
 * are checked through the newest row of selfsel_choices.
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
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.carmanagement.activity.SelfSelectionActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionHpActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionHpChooseActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionSureActivity;
import com.priterex.android.core.util.SecurityCodeUtil;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;

/** Choosing a number plate online (互联网选号): SMS code, vehicle, owner, picture code, a page of plates. */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectionActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/** 张三 passes the notice and the SMS check of his phone with code. */
	private void verifyPhone(String code) {
		// Module 1, item 5 opens online plate choosing.
		logIn(app, ZHANG);
		open(app, 1, 5);
		app.click("btn_yes");
		checkPhone("13800001111", code);
	}

	/**
	 * Types the phone, requests the SMS code, types the code and goes on.
	 */
	private void checkPhone(String phone, String code) {
		app.type("edit_phone_appoint", phone);
		app.click("btn_yzm_appoint");
		app.type("edit_yzm_appoint", code);
		app.click("btn_next_selfselection");
	}

	/** The vehicle (frame number, domestic with engine and certificate, or imported with its voucher) and owner. */
	private void fillVehicleAndOwner(String clsbdh, boolean imported) {
		// The frame number is typed twice, so the two entries must match.
		app.type("ed_cjh", clsbdh);
		app.type("ed_qrcjh", clsbdh);
		// An imported car takes a voucher number, a domestic one its engine number and
		// certificate. rd_yj is stored as sfyj 1 and rd_lq as 0.
		if (imported) {
			app.click("rad_jk");
			app.type("ed_pzbh", "IM2015030001");
		} else {
			app.click("rad_gc");
			app.type("ed_fdjh", "C218447");
			app.type("ed_hgzhm", "WCA12345678");
		}
		app.click("btn_next");
		app.type("ed_name", "张三");
		app.type("ed_number", ZHANG);
		app.type("ed_number_sure", ZHANG);
		app.click(imported ? "rd_yj" : "rd_lq");
		app.click("btn_next");
	}

	/** A pattern, then the picture code as the picture shows it. */
	private void search(String pattern) {
		app.type("edt_zzxh", pattern);
		app.click("btn_right");
		// Reads the code from the same SecurityCodeUtil instance that drew the picture, so it
		// always matches.
		app.type("check_edt_code", SecurityCodeUtil.getInstance().getCode());
		app.click("check_btn_yes");
	}

	@Test
	public void plateIsChosenForADomesticCar() {
		verifyPhone("640218");
		fillVehicleAndOwner("LGWEF4A57FH001234", false);
		assertEquals("当前可选区间：浙A20000--浙A8ZZZZ", app.text("qjxh"));
		search("8");
		assertEquals(SelfSelectionHpChooseActivity.class, app.activity().getClass());
		assertEquals("13800001111", last(app, "selfsel_sms").get("sjhm"));
		// Index 2 on the page of plates matching 8 is A8H776.
		app.pick("self_selection_cb", 2);
		app.click("self_selection_next");
		app.click("android:button1");

		assertEquals(SelfSelectionSureActivity.class, app.activity().getClass());
		assertEquals("选号成功！请于15日内携带相关资料到车管所办理注册登记", app.text("self_sure_message"));
		assertEquals("小型汽车：A8H776", app.text("self_sure_hphm"));
		Map<String, String> c = last(app, "selfsel_choices");
		assertEquals(Arrays.asList("A8H776", "3301", "02", "浙A", "LGWEF4A57FH001234", "C218447", "WCA12345678", "0", "1", "A",
				"张三", "0", "13800001111"), Arrays.asList(c.get("hphm"), c.get("hdid"), c.get("hpzl"), c.get("fzjg"), c.get("clsbdh"),
				c.get("fdjh"), c.get("hgzbh"), c.get("pzbh1"), c.get("gcjk"), c.get("sfzmmc"), c.get("syr"), c.get("sfyj"), c.get("sjhm")));
	}

	@Test
	public void importedCarSendsNoEngineOrCertificateAndATakenPlateIsRefused() {
		// Adds a row so A2B345 is already taken when it is picked below.
		app.addRow("selfsel_choices", "hphm=A2B345", "fzjg=浙A");
		verifyPhone("640218");
		fillVehicleAndOwner("WDDHF8JBXEA123456", true);
		search("2");
		app.pick("self_selection_cb", 0); // taken meanwhile
		app.click("self_selection_next");
		app.click("android:button1");
		assertEquals(Arrays.asList("申请失败", "该号牌已被他人选用，请重新选择"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		app.pick("self_selection_cb", 1);
		app.click("self_selection_next");
		app.click("android:button1");
		Map<String, String> c = last(app, "selfsel_choices");
		// An imported car stores gcjk 2 and an empty engine number and certificate number.
		assertEquals(Arrays.asList("A25K66", "2", "", "", "IM2015030001", "1"),
				Arrays.asList(c.get("hphm"), c.get("gcjk"), c.get("fdjh"), c.get("hgzbh"), c.get("pzbh1"), c.get("sfyj")));
	}

	@Test
	public void visitorsWrongCodesAndAFaultyFrameNumberAreRefused() {
		// Clears the first-time flag and enters as a visitor of office 1 instead of logging in.
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter"); // a visitor: the notice of the plate office (A000006)
		open(app, 1, 5);
		assertEquals("杭州市互联网自主选号须知：", app.text("tv1").split("\n")[0]);
		app.click("self_selection_btn_yes");
		// The visitor's phone accepts 208817, not 208818.
		checkPhone("13600005555", "208818");
		assertEquals("验证码输入错误", app.toast());
		assertEquals(SelfSelectionActivity.class, app.activity().getClass());
		app.type("edit_yzm_appoint", "208817");
		app.click("btn_next_selfselection");
		app.type("ed_cjh", "LGWEF4A58FH001234"); // wrong check digit
		app.type("ed_qrcjh", "LGWEF4A58FH001234");
		app.click("rad_gc");
		app.click("btn_next");
		assertEquals("车辆识别代号校验不符合规则！", app.toast());
		fillVehicleAndOwner("LGWEF4A57FH001234", false);
		// Searching with an empty pattern is refused before the picture code is asked for.
		app.click("btn_right");
		assertEquals("请输入您要查询的号码！", app.toast());
		app.type("edt_zzxh", "8");
		app.click("btn_right");
		// A wrong picture code is refused, and the app stays on the pattern screen.
		app.type("check_edt_code", "x");
		app.click("check_btn_yes");
		assertEquals("您输入的验证码不正确！", app.toast());
		assertEquals(SelfSelectionHpActivity.class, app.activity().getClass());
	}

	@Test
	public void platesArePagedToTheLastPage() {
		verifyPhone("640218");
		fillVehicleAndOwner("LGWEF4A57FH001234", false);
		// * matches everything, and the first page shows six plates.
		search("*");
		assertEquals(6, app.items("self_selection_cb").size());
		// self_selection_last goes back a page, so on the first page it only shows a toast.
		app.click("self_selection_last");
		assertEquals("亲，这是第一页哦！", app.toast());
		app.click("back_page");
		// back_page moves forward, to the second and last page of five plates.
		assertEquals(Arrays.asList("[ ] A8B280", "[ ] A8G133", "[ ] A8H776", "[ ] A8K203", "[ ] A8M388"),
				app.items("self_selection_cb"));
		app.click("back_page");
		assertEquals("亲，这是最后一页了哦！", app.toast());
		app.click("self_selection_last");
		// Going back returns to the six plates of the first page.
		assertEquals(6, app.items("self_selection_cb").size());
	}
}
