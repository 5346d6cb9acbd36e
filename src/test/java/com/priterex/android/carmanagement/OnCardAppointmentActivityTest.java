/*
 * Drives the registration-booking flow through an AppDriver, tapping, typing and picking by view
 * id, then checks screens, toasts, dialog texts and the rows of the driver's tables. The helpers
 * build on each other: toPoints calls openBooking, verifies the phone with its SMS code, fills
 * name, identity number and frame number through enter, then picks a business type and confirms,
 * which leaves the app on the service-point step. Tests that change a table (notices, points) do
 * so before toPoints, so that the flow sees the change. The fixture's own booking for 13900002222
 * is counted in the row totals the tests check.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.carmanagement.activity.OnCardAppointBackActivity;
import com.priterex.android.carmanagement.activity.OnCardAppointFirstActivity;
import com.priterex.android.carmanagement.activity.OnCardAppointSearchActivity;
import com.priterex.android.carmanagement.activity.OnCardAppointSecondActivity;
import com.priterex.android.carmanagement.activity.OnCardAppointmentActivity;
import com.priterex.android.launcher.AppDriver;

/** Booking a registration (上牌预约) with an SMS code, and looking it up and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class OnCardAppointmentActivityTest {

	/**
	 * JUnit builds a new test instance for each method, so each test gets its own driver and
	 * starts from the same fixture rows.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Logs in as 张三, opens module 4, item 2, and accepts the notice with btn_yes.
	 */
	private void openBooking() {
		logIn(app, ZHANG);
		open(app, 4, 2);
		app.click("btn_yes");
	}

	/** Fills the field id through its enter-twice dialog. */
	private void enter(String id, String value) {
		// The field opens a dialog that asks for the value twice. Both boxes get the same value so
		// that they match, and dialog_btn_register confirms it.
		app.click(id);
		app.type("dialog_edt_username", value);
		app.type("dialog_edt_uid", value);
		app.click("dialog_btn_register");
	}

	/** Verifies 张三's phone and fills one vehicle of business type (1 注册登记 .. 3 转移登记). */
	private void toPoints(int type) {
		openBooking();
		app.type("onCard_edt_phone", "13800001111");
		// Requests the SMS code. 482913 is the code the flow accepts for this phone, while 111111
		// is refused, as wrongPhoneCodeOrIdentityIsRefused shows.
		app.click("onCard_btn_yzm");
		app.type("onCard_edt_yzm", "482913");
		app.click("C_btn_next");
		enter("text_xm", "张三");
		enter("text_sfzh", ZHANG);
		enter("text_cjh1", "184470");
		// The index is the business type, so 1 books a 注册登记 and 3 a 转移登记.
		app.pick("Spinner01", type);
		// bu_rightlike submits the vehicle, and the dialog button confirms it.
		app.click("bu_rightlike");
		app.click("dialog_btn_register");
	}

	@Test
	public void registrationIsBookedAtAServicePoint() {
		toPoints(1);
		assertEquals(OnCardAppointSecondActivity.class, app.activity().getClass());
		// Date index 1 together with xwsyme is stored as yyrq 2015-03-19 and swxw PM in the checks
		// below.
		app.pick("sppdate", 1);
		app.click("xwsyme");
		app.click("btSearch");

		assertEquals(OnCardAppointBackActivity.class, app.activity().getClass());
		assertEquals("预约号已通过短信发送到您的手机", app.text("msgNum"));
		// Reads the newest booking row. The asserted list pairs each expected value with its
		// column, in the same order.
		Map<String, String> b = last(app, "oncard_bookings");
		assertEquals(Arrays.asList("13800001111", "张三", "A", "184470", "A", "A", "201", "2015-03-19", "PM"),
				Arrays.asList(b.get("sjhm"), b.get("xm"), b.get("sfzmmc"), b.get("clsbdh"), b.get("ywlx"), b.get("gcjk"),
						b.get("ywbld"), b.get("yyrq"), b.get("swxw")));
		assertEquals("13800001111", last(app, "oncard_sms").get("sjhm"));
		app.click("btn_home"); // back to the first step
		assertEquals(OnCardAppointmentActivity.class, app.activity().getClass());
		app.click("onCard_btn_record"); // the booking with its point's name and address
		app.type("onCard_appointSearch_edtsjhm", "13800001111");
		app.click("onCard_appointsearch_btnnext");
		// The booking number is taken from the stored row, so the check holds for whatever yyh the
		// booking was given.
		assertEquals(Arrays.asList(b.get("yyh"), "杭州车管所石桥上牌点", "杭州市上城区石桥路279号"),
				Arrays.asList(app.text("tx_yyh"), app.text("tx_spzd"), app.text("tx_spdz")));
	}

	@Test
	public void transferIsConfirmedAndAPointWithoutDaysOrASecondBookingRefused() {
		toPoints(3); // 转移登记: its note, then its confirmation
		assertEquals("转移登记须先到查验区查验车辆，并携带机动车登记证书。", app.text("bldcxmsg"));
		app.pick("sppsx", 2); // 余杭 has no days
		app.click("swsyme");
		app.click("btSearch");
		// Point 2 has no days to book, so the search is refused with a toast and no booking is
		// made.
		assertEquals("该办理点不能预约", app.toast());
		app.pick("sppsx", 1);
		app.click("swsyme");
		app.click("btSearch");
		assertEquals("转移登记须买卖双方到场，确定要在该办理点办理转移登记吗？", app.text("dialog_tx_message"));
		app.click("dialog_btn_register");
		// Point 1 books the transfer for 2015-03-20.
		assertEquals("2015-03-20", last(app, "oncard_bookings").get("yyrq"));

		app.click("btn_home");
		// On this second pass the phone and code are typed without tapping onCard_btn_yzm again.
		app.type("onCard_edt_phone", "13800001111");
		app.type("onCard_edt_yzm", "482913");
		app.click("C_btn_next");
		enter("text_xm", "张三");
		enter("text_sfzh", ZHANG);
		enter("text_cjh1", "184470");
		app.pick("Spinner01", 1);
		app.click("bu_rightlike");
		app.click("dialog_btn_register");
		app.click("xwsyme");
		app.click("btSearch");
		assertEquals(Arrays.asList("提示", "该手机号码已有上牌预约，请勿重复预约"), app.dialogTexts().subList(0, 2));
		// The fixture booking plus the transfer makes two rows. The refused registration adds
		// none.
		assertEquals(2, app.rows("oncard_bookings").size());
	}

	@Test
	public void withOnlyThreeNoticesATransferIsBookedAndLookedUp() {
		// Clearing the subList view removes indices 3 to 5 from the table's list. This needs at
		// least six notices, or subList throws.
		app.rows("oncard_notices").subList(3, 6).clear(); // the server sends the first three notices only
		toPoints(3);
		app.pick("sppsx", 1);
		app.click("swsyme");
		app.click("btSearch");
		// With three notices the confirmation names the point instead of giving the 转移登记 note seen
		// in the test above.
		assertEquals("请确认您要在杭州车管所之江上牌点办理转移登记吗", app.text("dialog_tx_message"));
		app.click("dialog_btn_register");
		assertEquals(OnCardAppointBackActivity.class, app.activity().getClass());

		app.click("btn_home");
		app.click("onCard_btn_record");
		app.type("onCard_appointSearch_edtsjhm", "13800001111");
		app.click("onCard_appointsearch_btnnext");
		assertEquals(Arrays.asList(last(app, "oncard_bookings").get("yyh"), "杭州车管所之江上牌点"),
				Arrays.asList(app.text("tx_yyh"), app.text("tx_spzd")));
		assertNull(app.view("tx_xh")); // no sixth notice: its line is hidden
	}

	@Test
	public void withNoServicePointTheSearchIsRefused() {
		// The points are cleared before toPoints, so the second step has no point to offer.
		app.rows("oncard_points").clear();
		toPoints(1);
		app.click("xwsyme");
		app.click("btSearch");
		assertEquals("该办理点不能预约", app.toast());
		assertEquals(OnCardAppointSecondActivity.class, app.activity().getClass());
	}

	@Test
	public void wrongPhoneCodeOrIdentityIsRefused() {
		openBooking();
		// Ten digits, one short of a mobile number.
		app.type("onCard_edt_phone", "1380000111");
		app.click("onCard_btn_yzm");
		assertEquals(Arrays.asList("提示", "您输入的手机号码不正确"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		app.type("onCard_edt_phone", "13800001111");
		app.type("onCard_edt_yzm", "111111");
		app.click("C_btn_next");
		assertEquals(Arrays.asList("提示", "验证码错误，请重新输入"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		app.type("onCard_edt_yzm", "482913");
		app.click("C_btn_next");
		enter("text_xm", "张三");
		// Differs from ZHANG only in its last character and is refused as an invalid identity
		// number.
		enter("text_sfzh", "330402198503154561");
		app.click("bu_rightlike");
		assertEquals(Arrays.asList("提示", "身份证不是合法的身份证号码"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		enter("text_sfzh", ZHANG);
		app.click("bu_rightlike");
		// The frame number was never entered, so submitting stops at it and stays on the first
		// step.
		assertEquals(Arrays.asList("提示", "请正确填写车架号"), app.dialogTexts().subList(0, 2));
		assertEquals(OnCardAppointFirstActivity.class, app.activity().getClass());
	}

	@Test
	public void bookingIsLookedUpByPhoneAndCancelled() {
		openBooking();
		app.click("onCard_btn_record");
		app.type("onCard_appointSearch_edtsjhm", "13800001111"); // no booking
		app.click("onCard_appointsearch_btnnext");
		assertEquals(Arrays.asList("提示", "没有查询到该手机号码的上牌预约"), app.dialogTexts().subList(0, 2));
		app.click("remind_btn");
		assertEquals(OnCardAppointSearchActivity.class, app.activity().getClass());
		// The fixture's booking for 李四, shown with its number, name, point, date and session.
		app.type("onCard_appointSearch_edtsjhm", "13900002222");
		app.click("onCard_appointsearch_btnnext");
		assertEquals(Arrays.asList("SP201503200031", "李四", "杭州车管所之江上牌点", "2015-03-20", "下午"),
				Arrays.asList(app.text("tx_yyh"), app.text("tx_xm"), app.text("tx_spzd"), app.text("tx_yyrq"),
						app.text("tx_yysj")));
		assertEquals("如需更改预约，请先取消原预约再重新预约。", app.text("tx_xh"));
		// btn_search starts the cancellation, and the dialog button confirms it, which removes the
		// only stored booking.
		app.click("btn_search");
		app.click("dialog_btn_register");

		assertEquals("取消预约成功！", app.toast());
		assertEquals(OnCardAppointmentActivity.class, app.activity().getClass());
		assertEquals(0, app.rows("oncard_bookings").size());
	}
}
