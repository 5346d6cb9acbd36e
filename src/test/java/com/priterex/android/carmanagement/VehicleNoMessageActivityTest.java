/*
 * Checks that the LI account, which has no driver's licence, reaches the driver page from the
 * personal-information tab and sees the page title with the no-data notice instead of licence
 * details.
 */
package com.priterex.android.carmanagement;

import static com.priterex.android.carmanagement.ServiceSteps.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.launcher.AppDriver;

/** The "no licence" notice of the personal-information page. */
@RunWith(RobolectricTestRunner.class)
public class VehicleNoMessageActivityTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void userWithoutLicenceIsToldSo() {
		logIn(app, LI);
		app.click("rb_Information");
		app.click("Txt_setting_user_driver");
		// The title and the notice are compared as one list, so a mismatch in either shows both
		// values.
		assertEquals(Arrays.asList("驾驶人信息", "当前没有您的驾驶人信息！"),
				Arrays.asList(app.text("id_common_txt_title"), app.text("id_vehicle_manage_tx_data")));
	}
}
