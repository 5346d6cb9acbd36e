/*
 * Drives the app with the AppDriver rule to bind a card from the profile tab and to unbind one. It
 * checks the toasts and dialogs, the rows the backend records under "bound_cards", and what the
 * profile shows after a fresh login. Each test starts from launch and the welcome button, so
 * neither needs state from the other.
 */
package com.priterex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.launcher.AppDriver;

/** Binding a traffic card (畅通卡) from the profile, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Logs in and opens the profile tab, so each caller starts on the screen that holds the card
	 * fields.
	 */
	private void login(String id, String password) {
		app.logIn(1, id, password);
		app.click("rb_Information");
	}

	/**
	 * Joins the three fields of a recorded row with single spaces, so one assertEquals checks all
	 * of them; a missing key appears as "null" in the result.
	 */
	private static String row(java.util.Map<String, String> r) {
		return r.get("sfzmhm") + " " + r.get("sjhm") + " " + r.get("cardno");
	}

	@Test
	public void bindSendsTheLicenceHoldersNumbersAndTheNextLoginShowsTheCard() {
		app.launch();
		app.click("welcome_btn_start");
		login("330402198503154560", "zs123456");
		app.click("Txt_setting_bind_manager");
		// Saving with an empty card number must stop at a toast.
		app.click("btsavecard");
		assertEquals("请输入畅通卡号!", app.toast());
		app.type("edcardnum", "6222021202001111222");
		app.click("btsavecard");
		assertTrue(app.dialogTexts().contains("亲，您的畅通卡绑定成功，请重新登录！"));
		// Index 1 is used because the new binding is the second row of bound_cards.
		assertEquals("330402198503154560 13800001111 6222021202001111222", row(app.rows("bound_cards").get(1)));
		// Dismissing the success dialog lands on the login screen, as the message asks for a new
		// login.
		app.click("remind_btn");
		assertEquals(LoginActivity.class, app.activity().getClass());

		login("330402198503154560", "zs123456");
		assertEquals("6222021202001111222", app.text("textView_setting_user_cardNo2"));
	}

	@Test
	public void unbindHidesTheCardAlsoAfterTheNextLogin() {
		app.launch();
		app.click("welcome_btn_start");
		login("330103197607153314", "ww123456");
		assertEquals("6222021202004567890", ((TextView) app.view("textView_setting_user_cardNo2")).getText().toString());
		app.click("button_setting_user_jiebang");
		// android:button1 is the confirmation dialog's positive button.
		app.click("android:button1");
		assertEquals("畅通卡解绑成功", app.toast());
		assertTrue(app.rows("bound_cards").isEmpty());
		assertEquals(null, app.view("button_setting_user_jiebang"));
		assertEquals(View.VISIBLE, app.view("textView_setting_user_bindCard").getVisibility());

		// btnCancle on the Record tab logs out; the second login shows that the unbinding came
		// back from the backend and was not only a change on the screen.
		app.click("rb_Record");
		app.click("btnCancle");
		login("330103197607153314", "ww123456");
		assertEquals(null, app.view("button_setting_user_jiebang"));
		assertEquals(View.VISIBLE, app.view("textView_setting_user_bindCard").getVisibility());
	}
}
