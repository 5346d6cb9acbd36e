package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.core.category.activity.AgreementActivity;
import com.priterex.android.launcher.AppDriver;

/** Registering (ID number or bank card), the agreement and privacy pages, resetting a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Rule
	public final AppDriver app = new AppDriver();
	/**
	 * TemporaryFolder deletes the generated picture files after each test.
	 */
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/** From the start through the register notice to the choice of registration. */
	private void openRegisterStyle() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_register");
		assertEquals(AgreementActivity.class, app.activity().getClass());
		assertTrue(((TextView) app.view("txt_agreement_info")).getText().toString().startsWith("注册须知"));
		app.click("btn_yes");
		assertEquals(RegisterStyleActivity.class, app.activity().getClass());
	}

	/** Takes a photo with the camera and crops it, as the photo view asks. */
	private void takePhoto(String photoView) throws Exception {
		File face = tmp.newFile();
		// A blank 120x160 JPEG is enough, since only the existence of an uploaded picture is
		// checked, never its content.
		ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", face);
		app.click(photoView);
		app.photo(face.getPath());
		// The second photo call answers the crop request the app sends after the camera result; if
		// no crop were asked for, it would throw Refused.
		app.photo(face.getPath());
	}

	/** Fills the fields ids[i] with values[i], presses the button and checks the dialog, then closes it. */
	private void tryForm(String[] ids, String button, String title, String[]... tries) {
		for (String[] t : tries) {
			for (int i = 0; i < ids.length; i++) {
				// Every field is retyped on each try, so no earlier try's value carries over.
				app.type(ids[i], t[i]);
			}
			app.click(button);
			// Each try holds one value per id and then the expected message at index ids.length;
			// with three ids, t[3] is the message. The dialog must read exactly title, message and
			// the button text, and the message doubles as the assertion text, so a failure names
			// its case.
			assertEquals(t[ids.length], Arrays.asList(title, t[ids.length], "确  定"), app.dialogTexts());
			// The dialog is closed so that the next try's fields and button can be reached.
			app.click("remind_btn");
		}
	}

	private static Map<String, String> last(List<Map<String, String>> rows) {
		// The newest row is the last in list order; an empty table makes get(-1) throw.
		return rows.get(rows.size() - 1);
	}

	@Test
	public void registerWithIdNumberAndMobileUploadsThePhoto() throws Exception {
		openRegisterStyle();
		app.click("register_style_idcard");
		app.pick("spnResg", 1);
		takePhoto("imgPhoto");
		app.type("edtName", "吴九");
		app.type("edtIdCard", "33010620050101001X"); // born in 2005
		app.type("edtMobilePhone", "13500005555");
		app.click("btnRegister");

		assertEquals(Arrays.asList("注册成功", "注册成功，初始密码已通过短信发送到您的手机", "确  定"), app.dialogTexts());
		Map<String, String> account = last(app.rows("users"));
		assertEquals("吴九", account.get("xm"));
		assertEquals("33010620050101001X", account.get("sfzmhm"));
		assertEquals("13500005555", account.get("sjhm"));
		Map<String, String> photo = last(app.rows("photos"));
		// Sign-up photos are stored under table name A with the ID number as xh.
		assertEquals("A", photo.get("tablename"));
		assertEquals("33010620050101001X", photo.get("xh"));
		assertFalse(photo.get("pic").isEmpty());
		app.click("remind_btn");
		assertEquals(LoginActivity.class, app.activity().getClass());
	}

	@Test
	public void registerChecksEachEntry() {
		openRegisterStyle();
		app.click("register_style_idcard");
		String[] ids = { "edtName", "edtIdCard", "edtMobilePhone" };
		// With every field valid but no region picked, the region message comes first, so the
		// region is checked before the fields.
		tryForm(ids, "btnRegister", "注册失败", new String[] { "周八", "330106198806120017", "13500005555", "请选择地区" });
		app.pick("spnResg", 1);
		tryForm(ids, "btnRegister", "注册失败", new String[] { "", "330106198806120017", "13500005555", "请输入姓名" },
				new String[] { "周八", "", "13500005555", "请输入身份证号" },
				new String[] { "周八", "33010619880612001", "13500005555", "身份证号码位数不符" },
				new String[] { "周八", "330106198806120018", "13500005555", "身份证不是合法的身份证号码" },
				new String[] { "周八", "110105185001010013", "13500005555", "身份证号码年龄不符" },
				new String[] { "周八", "33010688O612001", "13500005555", "身份证号码年龄不符" }, // letter O, no date
				new String[] { "周八", "330106198806120017", "", "请输入手机号码" },
				new String[] { "周八", "330106198806120017", "1350000555", "手机号码输入错误" },
				new String[] { "张三", "330402198503154560", "13800001111", "该身份证号码已注册" });
		assertEquals(RegisterActivity.class, app.activity().getClass());
		app.click("checkBox"); // no agreement, no registering
		// Unticking the agreement makes the button take no taps; checking isClickable is needed
		// because click would throw Refused.
		assertFalse(app.view("btnRegister").isClickable());
	}

	@Test
	public void aRetakeThatIsCancelledRegistersWithoutAPhoto() throws Exception {
		openRegisterStyle();
		app.click("register_style_idcard");
		app.pick("spnResg", 1);
		takePhoto("imgPhoto");
		app.click("imgPhoto");
		// With the retake's camera request pending, back answers it with RESULT_CANCELED rather
		// than pressing Back on the screen.
		app.back(); // the camera is cancelled
		app.type("edtName", "冯十二");
		app.type("edtIdCard", "330106198801010011");
		app.type("edtMobilePhone", "13512340000");
		int photos = app.rows("photos").size();
		app.click("btnRegister");
		assertEquals(Arrays.asList("注册成功", "注册成功，初始密码已通过短信发送到您的手机", "确  定"), app.dialogTexts());
		// The photo count before and after must match, so the cancelled retake also dropped the
		// first picture.
		assertEquals(photos, app.rows("photos").size());
	}

	@Test
	public void registerWithBankCardChecksTheCard() throws Exception {
		openRegisterStyle();
		app.click("register_style_card");
		String[] ids = { "edit_register_idcard", "edit_register_mobilephone", "edit_register_icbccard" };
		// The card form, like the ID form, asks for a region before judging its fields.
		tryForm(ids, "btn_register_regist", "注册失败", new String[] { "330482199203050029", "13600004444", "5678", "请选择地区" });
		app.pick("spn_register", 2);
		takePhoto("img_register_photo");
		tryForm(ids, "btn_register_regist", "注册失败", new String[] { "330482199203050029", "13600004444", "", "请输入牡丹卡号" },
				new String[] { "330482199203050029", "12600004444", "5678", "您输入的手机号码不正确" },
				new String[] { "330482199203050029", "13600004444", "567", "请输入牡丹卡号后四位" });
		app.type("edit_register_icbccard", "1234"); // another person's card
		app.click("btn_register_regist");
		// A card that doesn't match the ID number is reported as a toast, not as a dialog.
		assertEquals("身份证号码与牡丹畅通卡不符", app.toast());

		app.type("edit_register_icbccard", "5678");
		app.click("btn_register_regist");
		assertEquals(Arrays.asList("注册成功", "注册成功，初始密码已通过短信发送到您的手机", "确  定"), app.dialogTexts());
		// The card sign-up's photo is also stored under the ID number.
		assertEquals("330482199203050029", last(app.rows("photos")).get("xh"));
		app.click("remind_btn");
		assertEquals(LoginActivity.class, app.activity().getClass());
	}

	/** From the login screen: registers with a bank card in region 1. */
	private void registerByCard(String idNumber, String mobile, String card) {
		app.click("activity_login_btn_register");
		app.click("btn_yes");
		app.click("register_style_card");
		app.pick("spn_register", 1);
		app.type("edit_register_idcard", idNumber);
		app.type("edit_register_mobilephone", mobile);
		app.type("edit_register_icbccard", card);
		app.click("btn_register_regist");
	}

	@Test
	public void aBankCardUserResetsAndLogsInButCannotRegisterAgain() {
		app.launch();
		app.click("welcome_btn_start");
		registerByCard("330106198806120017", "13500005555", "1234");
		// Closing the success dialog returns to the login screen, where the second attempt starts.
		app.click("remind_btn");
		registerByCard("330106198806120017", "13500005555", "1234");
		// The repeat is refused with a toast, unlike the ID form, which shows it in a dialog.
		assertEquals("该身份证号码已注册", app.toast());
		app.back();
		app.back();
		// Three backs undo the card form, the registration choice and the notice, returning to the
		// login screen.
		app.back();

		app.click("activity_login_forget_password_text");
		app.type("edt_register_name", "周八");
		app.type("edt_register_idno", "330106198806120017");
		app.type("edt_register_mobile", "13500005555");
		app.click("btn_register_reset");
		assertEquals("密码已重置，新密码已通过短信发送到您的手机", app.toast());
		app.logIn(1, "330106198806120017", "123456");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}

	@Test
	public void registerScreensShowTheAgreementAndPrivacyPagesOfTheRegion() {
		openRegisterStyle();
		app.click("register_style_idcard");
		app.pick("spnResg", 2);
		String server = "http://127.0.0.1:" + app.backend().getPort();
		app.click("txtProtocol");
		assertEquals(RegisterProActivity.class, app.activity().getClass());
		assertEquals(server + "/help/agreement.htm", app.url("Web_setting_userhelp"));
		app.back();
		app.click("txtSecret");
		assertEquals(RegisterSecActivity.class, app.activity().getClass());
		assertEquals(server + "/help/privacy.htm", app.url("Web_setting_userhelp"));
		app.back();
		assertEquals(RegisterActivity.class, app.activity().getClass());
	}

	@Test
	public void resetPasswordChecksTheEntriesAgainstTheAccount() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_forget_password_text");
		assertEquals(ResetPasswordActivity.class, app.activity().getClass());
		String[] ids = { "edt_register_name", "edt_register_idno", "edt_register_mobile" };
		// The first try has a ten-digit mobile with a correct name and ID; the last has a full
		// mobile that differs from the registered one.
		tryForm(ids, "btn_register_reset", "重置失败", new String[] { "李四", "330102199007207895", "1390000222", "手机号码输入不正确" },
				new String[] { "", "330102199007207895", "13900002222", "请输入姓名" },
				new String[] { "李四", "", "13900002222", "请输入身份证号" },
				new String[] { "李四", "330102199007207895", "13800001111", "姓名、身份证号码或手机号码与注册信息不符" });

		// Only the mobile is retyped; the name and ID number from the last try are still in their
		// fields.
		app.type("edt_register_mobile", "13900002222");
		app.click("btn_register_reset");
		assertEquals("密码已重置，新密码已通过短信发送到您的手机", app.toast());
		assertEquals(LoginActivity.class, app.activity().getClass());
		app.logIn(2, "330102199007207895", "ls123456");
		// After the reset, the account's earlier password is refused with a dialog that must be
		// closed before the next login.
		assertTrue(app.dialogTexts().contains("用户名或密码错误"));
		app.click("remind_btn");
		app.logIn(2, "330102199007207895", "123456");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}
}
