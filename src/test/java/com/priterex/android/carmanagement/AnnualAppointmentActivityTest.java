/*
 * Tests annual inspection booking through the static ServiceSteps helpers: log in as a named user,
 * open service 4 item 0, confirm, then book, view or cancel. Stored bookings are read back with
 * last and rows on the annual_bookings table, so each test checks both the screens and what was
 * recorded. The users ZHANG and LI differ in their vehicles, which decides whether stations and
 * bookings exist.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.priterex.android.carmanagement.activity.AnnualAppointCancleActivity;
import com.priterex.android.carmanagement.activity.AnnualAppointSureActivity;
import com.priterex.android.carmanagement.activity.AnnualAppointmentActivity;
import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.launcher.AppDriver;

/** Booking an annual inspection (年检预约), and viewing and cancelling the bookings. */
@RunWith(RobolectricTestRunner.class)
public class AnnualAppointmentActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Every test starts from the booking form; btn_yes confirms the screen shown on opening
	 * service 4, item 0.
	 */
	private void openBooking(String who) {
		logIn(app, who);
		open(app, 4, 0);
		app.click("btn_yes");
	}

	@Test
	public void inspectionIsBookedAndItsCodeShown() {
		openBooking(ZHANG);
		app.pick("station_sel", 1);
		app.click("rad_xw");
		app.click("btn_appoint");
		// android:button1 is the positive button of the platform alert dialog; here it confirms
		// the booking.
		app.click("android:button1");

		assertEquals(AnnualAppointSureActivity.class, app.activity().getClass());
		assertEquals("小型汽车：浙A12345", app.text("annual_appoint_vehicle"));
		assertEquals("年检预约成功，请按预约时间携带行驶证和交强险保单到检测站检验", app.text("tx_success"));
		assertNotNull(((BitmapDrawable) ((ImageView) app.view("annual_appoint_qrcode")).getDrawable()).getBitmap());
		Map<String, String> b = last(app, "annual_bookings");
		// Station 1 picked above is stored as 1002, and rad_xw gives the 13:00 slot, stored as PM.
		assertEquals(Arrays.asList("浙A12345", "1002", "2015-03-18", "13:00", "PM"),
				Arrays.asList(b.get("hphm"), b.get("jczxh"), b.get("yyrq"), b.get("yysj"), b.get("swxw")));
		app.click("annual_appoint_save");
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		open(app, 4, 0);
		app.click("btn_yes");
		app.click("btn_save");
		app.pick("car_management_car_spinner", 1); // the new booking, with its station's name, address and materials
		assertEquals(Arrays.asList("杭州之江机动车检测站", "杭州市西湖区之江路8号", "行驶证、交强险保单、车船税完税证明"),
				Arrays.asList(app.text("car_management_jcz_txt"), app.text("car_management_jczdz_txt"),
						app.text("car_management_xdzl_txt")));
	}

	@Test
	public void bookingIsRefusedWithoutHalfDayOpenDaysOrForABookedVehicle() {
		openBooking(ZHANG);
		app.click("btn_appoint");
		// Pressing book before a half-day slot is chosen is refused with a toast.
		assertEquals("请选择预约时间", app.toast());
		app.pick("station_sel", 2); // 萧山 has no open days
		app.click("rad_sw");
		app.click("btn_appoint");
		// Only the first two dialog texts, title and message, are compared.
		assertEquals(Arrays.asList("预约失败", "该检测站暂未开放预约"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		app.pick("car_msg_sel", 1); // 浙A6B789 is booked already
		app.click("rad_sw");
		app.click("btn_appoint");
		app.click("android:button1");
		assertEquals(Arrays.asList("预约失败", "该车辆已有年检预约，请勿重复预约"), app.dialogTexts().subList(0, 2));
		// Neither refusal stored anything, leaving only the booking ZHANG already had.
		assertEquals(1, app.rows("annual_bookings").size());
	}

	@Test
	public void bookingIsViewedWithItsQrCodeAndCancelled() {
		openBooking(ZHANG);
		app.click("btn_save");
		// Before any new booking, the list holds just the existing booking of 浙A6B789.
		assertEquals(Arrays.asList("小型汽车：浙A6B789"), app.items("car_management_car_spinner"));
		assertEquals("杭州之江机动车检测站", app.text("car_management_jcz_txt"));
		assertEquals("2015-03-18", app.text("car_management_yyrq_txt"));
		app.click("car_management_qrcode_img");
		assertNotNull(app.view("car_qrcode_dialog_qrcode_img").getBackground());
		app.click("car_qrcode_dialog_close_btn");
		app.click("car_management_appoint_btn");
		app.click("android:button1");

		// Cancelling removes the stored booking and returns to the booking form.
		assertEquals("年检预约已取消", app.toast());
		assertEquals(AnnualAppointmentActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("annual_bookings").size());
	}

	@Test
	public void largeVehicleHasNoStationAndNoBookings() {
		openBooking(LI); // 浙F88888 is a large vehicle: no station takes it
		assertEquals("未获取到检测站信息", app.toast());
		// No progress indicator is left on screen after the station load fails.
		assertNull(app.view("android:progress"));
		app.click("btn_save");
		assertEquals(Arrays.asList("没有信息", "您没有年检预约记录"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		assertEquals(AnnualAppointmentActivity.class, app.activity().getClass());
	}
}
