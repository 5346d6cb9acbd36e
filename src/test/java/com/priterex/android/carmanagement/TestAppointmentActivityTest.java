/*
 * Books a driving test for 李四 through an AppDriver and checks the stored rows of test_bookings and
 * test_sms along with the screens. toStudent leads each test from login to the student screen.
 * clickWhenOpen waits out a button's countdown while the driver steps the app, because btn_exam
 * and btn_appoint do not take taps until it ends. The fixture holds one earlier booking of subject
 * 1 for 李四, which the row counts include.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.carmanagement.activity.TestAppointSureActivity;
import com.priterex.android.carmanagement.activity.TestAppointmentActivity;
import com.priterex.android.carmanagement.activity.TestSecurityActivity;
import com.priterex.android.carmanagement.activity.TestStudentInfoActivity;
import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.launcher.AppDriver;

/** Booking a driving test (考试预约) with a picture and an SMS code, and viewing and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class TestAppointmentActivityTest {

	/**
	 * A new driver for each test, so each test starts with the fixture's one booking.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	/** Logs in, passes the notice and enters the picture code (the picture shows 3826) and the SMS code. */
	private void toStudent(String who, String smsCode) {
		// Module 4, item 1 opens the test booking. Tapping tv_yzm_share_test requests the SMS code
		// after the picture code.
		logIn(app, who);
		open(app, 4, 1);
		app.click("btn_yes");
		app.type("edt_tp_yzm_share_test", "3826");
		app.click("tv_yzm_share_test");
		app.type("edt_yzm_share_test", smsCode);
		app.click("btn_next");
	}

	/** Waits (a few seconds of real time) until the counted-down button id takes taps, then taps it. */
	private void clickWhenOpen(String id) throws InterruptedException {
		// At most 100 rounds of a 100 ms sleep and a step, about ten seconds. After that it taps
		// the button anyway.
		for (int i = 0; i < 100 && !app.view(id).isClickable(); i++) {
			Thread.sleep(100);
			app.step();
		}
		app.click(id);
	}

	@Test
	public void testIsBookedForASession() throws Exception {
		toStudent(LI, "516273");
		assertEquals("短信验证码已发送，请注意查收", app.toast());
		app.click("remind_btn");
		assertEquals(Arrays.asList("李四", "2"), Arrays.asList(app.text("tv_xm"), app.text("tv_kskm")));
		// Loads the places and sessions, and the reminder that follows is dismissed.
		clickWhenOpen("btn_exam");
		app.click("remind_btn");
		assertEquals(Arrays.asList("杭州市驾驶人考试中心(三墩)", "杭州市驾驶人考试中心(转塘)"), app.items("spn_kskd"));
		app.pick("spn_kscc", 1);
		// Session index 1 has three free places.
		assertEquals("3", app.text("tx_kyme"));
		app.pick("spn_jlc", 1);
		clickWhenOpen("btn_appoint");

		assertEquals(TestAppointSureActivity.class, app.activity().getClass());
		assertEquals("考试预约成功！请于考试当日携带身份证准时参加考试", app.text("tx_success"));
		Map<String, String> b = last(app, "test_bookings");
		// Session 1 is stored as 下午场 on 2015-03-23, with coach car 1's plate.
		assertEquals(Arrays.asList(LI, "李四", "2", "杭州市驾驶人考试中心(三墩)", "2015-03-23", "下午场", "浙A5678学"), Arrays.asList(b.get("sfzmhm"),
				b.get("xm"), b.get("kskm"), b.get("ksdd"), b.get("ksrq"), b.get("kscc"), b.get("hphm")));
		assertEquals(LI, last(app, "test_sms").get("sfzmhm"));
		// Saves the barcode and returns to the home page.
		app.click("btn_mine_question");
		assertEquals("条形码保存成功！", app.toast());
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
	}

	@Test
	public void newBookingIsRecordedWithItsPlaceAndSessionNames() throws Exception {
		toStudent(LI, "516273");
		app.click("remind_btn");
		app.click("btn_add"); // cancel the earlier booking, which the record shows first
		// Confirms the cancellation in the alert before a new booking is made.
		app.click("btn_mine_question");
		app.click("android:button1");
		clickWhenOpen("btn_exam");
		app.click("remind_btn");
		app.pick("spn_kscc", 1);
		clickWhenOpen("btn_appoint");
		// Two back presses return to the student screen, where btn_add shows the record.
		app.back();
		app.back();
		app.click("btn_add");
		assertEquals(Arrays.asList("2", "杭州市驾驶人考试中心(三墩)", "下午场", "2015-03-23"), Arrays.asList(app.text("appoint_mine_tx_kskm"),
				app.text("appoint_mine_tx_ksdd"), app.text("appoint_mine_tx_kscc"), app.text("appoint_mine_tx_yksj")));
	}

	@Test
	public void missingOrWrongCodesABookedSubjectAndAHolderAreRefused() {
		logIn(app, ZHANG);
		open(app, 4, 1);
		app.click("btn_yes");
		// Without an SMS code the app refuses and stays on the code screen.
		app.click("btn_next");
		assertEquals("请输入短信验证码！", app.toast());
		assertEquals(TestSecurityActivity.class, app.activity().getClass());
		app.type("edt_tp_yzm_share_test", "3826");
		app.type("edt_yzm_share_test", "111111");
		app.click("btn_next");
		assertEquals(Arrays.asList("预约失败", "验证码错误，请重新获取"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		app.click("btn_exam"); // now "返回"
		app.type("edt_yzm_share_test", "516273");
		app.click("btn_next"); // 张三 holds a licence
		assertEquals(Arrays.asList("预约失败", "您已取得驾驶证，没有需要预约的考试科目"), app.dialogTexts().subList(0, 2));
		assertEquals("返回", app.text("btn_exam"));
	}

	@Test
	public void offlineTheSessionsDontLoadAndTheBookingButtonDoesNothing() throws Exception {
		toStudent(LI, "516273");
		app.click("remind_btn");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the device goes offline
		clickWhenOpen("btn_exam");
		assertEquals("请检查网络连接！！！！", app.toast());
		app.click("btn_appoint");
		assertEquals(TestAppointmentActivity.class, app.activity().getClass());
		// Only the fixture's booking remains, so the offline tap stored nothing.
		assertEquals(1, app.rows("test_bookings").size());
	}

	@Test
	public void secondBookingOfASubjectIsRefused() throws Exception {
		toStudent(LI, "516273");
		app.click("remind_btn");
		clickWhenOpen("btn_exam");
		app.click("remind_btn");
		clickWhenOpen("btn_appoint");
		app.back();
		clickWhenOpen("btn_appoint");
		assertEquals(Arrays.asList("预约失败", "您已预约该科目考试，请勿重复预约"), app.dialogTexts().subList(0, 2));
		// The fixture's booking plus the first new one. The repeat of the same subject is refused
		// and adds no row.
		assertEquals(2, app.rows("test_bookings").size());
	}

	@Test
	public void bookingIsViewedWithItsBarcodeAndCancelled() {
		toStudent(LI, "516273");
		app.click("remind_btn");
		app.click("btn_add");
		// The fixture's booking: subject 1, morning session, 2015-03-12.
		assertEquals(Arrays.asList("1", "上午场", "2015-03-12"),
				Arrays.asList(app.text("appoint_mine_tx_kskm"), app.text("appoint_mine_tx_kscc"), app.text("appoint_mine_tx_yksj")));
		app.click("appoint_ks");
		// The barcode is drawn as the image's background.
		assertNotNull(app.view("appoint_image").getBackground());
		app.click("btn_mine_barcode_close");
		app.click("btn_mine_question");
		app.click("android:button1");

		// Cancelling the only booking leaves test_bookings empty and returns to the student
		// screen.
		assertEquals("考试预约已撤销", app.toast());
		assertEquals(TestStudentInfoActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("test_bookings").size());
		app.click("btn_add"); // nothing left to cancel
		assertEquals(Arrays.asList("没有信息", "您没有考试预约记录"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		assertEquals(TestStudentInfoActivity.class, app.activity().getClass());
	}
}
