/*
 * Enters as a visitor and taps the three share entries on the home tab. With neither app
 * installed, each tap must end in the toast shown, and the QQ toast repeats an error callback's
 * code and message. The application's come-from-share flag must still be false afterwards.
 */
package com.priterex.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.launcher.AppDriver;

/** Recommending the app (推 荐 tab) to WeChat and QQ, neither of which is installed here. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void withoutWeChatOrQqTheAppSaysSo() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		app.click("rb_Home_Page");
		app.click("layout_weixin");
		assertEquals("请先安装微信客户端", app.toast());
		app.click("layout_qq");
		assertEquals("onError code:-15, msg:手Q版本过低，请下载安装最新版手Q, detail:null", app.toast());
		app.click("layout_pengyouquan");
		assertEquals("请先安装微信客户端", app.toast());
		assertFalse(((VehicleManageApplication) app.activity().getApplication()).getIsComeFromShare());
	}
}
