/*
 * Records what each second-level menu item opens for an office user, an online user and a visitor.
 * openEach opens one home grid item and walks its menu: it describes each screen reached by class
 * name and chosen intent extras, or as "prompt" when the visitor prompt appears, then backs out to
 * the menu and finally back home. The expected lists are compared in menu order, so adding or
 * moving an item changes the expectation.
 */
package com.priterex.android.carmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.carmanagement.activity.SecondModulerActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;

/** The second-level menus of the home grid: what each item opens, by identity. */
@RunWith(RobolectricTestRunner.class)
public class SecondModulerTest {

	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Clears the first-time flag so that launch skips the first-run screens. A null account enters
	 * as a visitor of office 1 instead of logging in.
	 */
	private void start(String account, String password) {
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		if (account == null) {
			app.pick("activity_login_spinner_fzjg", 1);
			app.click("activity_login_btn_enter");
			return;
		}
		app.logIn(1, account, password);
	}

	/**
	 * Opens home item grid, then each of its items in turn; each item is described as the class
	 * the item opened and the extras named in wanted (or "prompt" when the visitor prompt came up),
	 * going back to the menu after each.
	 */
	private List<String> openEach(int grid, String... wanted) {
		app.pick("gridView1", grid);
		List<String> opened = new ArrayList<String>();
		// The item count is read from the menu on each pass, so it stays correct once the loop has
		// backed out to it.
		for (int i = 0; i < app.items("gridView1").size(); i++) {
			app.pick("gridView1", i);
			Activity a = app.activity();
			if (a instanceof SecondModulerActivity) {
				// Staying on the menu means a prompt or a dialog. Any case other than the visitor
				// prompt is recorded as ? plus the dialog texts, so it shows up in a failed
				// comparison.
				opened.add(app.view("btn_register") != null ? "prompt" : "?" + app.dialogTexts());
			} else {
				StringBuilder s = new StringBuilder(a.getClass().getSimpleName());
				Bundle extras = a.getIntent().getExtras();
				for (String key : wanted) {
					// A key is added only when the intent carries it. For example, an agreement
					// item gives AgreementActivity type=0 mkxlh=102.
					if (extras != null && extras.containsKey(key)) {
						s.append(' ').append(key).append('=').append(extras.get(key));
					}
				}
				opened.add(s.toString());
			}
			// Backs out until the menu is shown with no dialog, at most five times, so a screen
			// that never closes cannot loop forever.
			for (int backs = 0; backs < 5 && (!(app.activity() instanceof SecondModulerActivity) || !app.dialogTexts().isEmpty()); backs++) {
				app.back();
			}
		}
		// Leaves the menu, so that the next call picks from the home grid.
		app.back();
		return opened;
	}

	/**
	 * Builds an ArrayList of the items. List equality compares elements in order, so it matches
	 * openEach's result.
	 */
	private static List<String> list(String... items) {
		List<String> l = new ArrayList<String>();
		for (String s : items) {
			l.add(s);
		}
		return l;
	}

	@Test
	public void officeUserOpensEveryItem() {
		start("330402198503154560", "zs123456");
		assertEquals(list("DriverContactChangeActivity", "AgreementActivity type=0 mkxlh=102"),
				openEach(0, "type", "mkxlh"));
		assertEquals(list("VehicleContactChangeActivity", "AgreementActivity type=1 mkxlh=202",
				"AgreementActivity type=1 mkxlh=203", "AgreementActivity type=1 mkxlh=204",
				"AgreementActivity type=1 mkxlh=205", "AgreementActivity type=1 mkxlh=206"), openEach(1, "type", "mkxlh"));
		assertEquals(list("AgreementActivity type=2 mkxlh=501", "AgreementActivity type=2 mkxlh=502",
				"AgreementActivity type=2 mkxlh=503"), openEach(4, "type", "mkxlh"));
		assertEquals(list("BussinessProgressActivity", "VehicleVioSearchActivity", "CarMessageActivity",
				"DriverMessageActivity", "DriverVioSearchActivity", "CarPledgeMessageActivity", "SelfHpSearchActivity",
				"DrivingSchoolMsgSearchAreaActivity", "DrivingSchoolAnnounceListActivity"), openEach(6));
		assertEquals(list("AnnounceHomeActivity xlh=110000 title=最新公告", "LawsAndRegulationListActivity xlh= title=",
				"AnnounceHomeActivity xlh=130000 title=收费标准查询", "AnnounceHomeActivity xlh=140000 title=考试指南",
				"AnnounceHomeActivity xlh=170000 title=流程资料"), openEach(7, "xlh", "title"));
	}

	@Test
	public void onlineUserIsSentToTheCardOrTheMissingRecord() {
		// 李四 registered online: a vehicle, no licence.
		start("330102199007207895", "ls123456");
		// 李四 has no licence, so the licence item shows a message in place of the menu.
		app.pick("gridView1", 0);
		app.pick("gridView1", 0);
		assertEquals("当前没有您的驾驶证信息！", ((android.widget.TextView) app.view("no_bussiness_message")).getText()
				.toString());
		assertEquals(null, app.view("gridView1"));
		app.back();

		app.pick("gridView1", 1);
		app.pick("gridView1", 0);
		// Changing a vehicle's contact details needs the card, so the first vehicle item shows the
		// binding button and a notice.
		assertEquals("畅通卡绑定", ((android.widget.TextView) app.view("btn_register")).getText().toString());
		assertTrue(app.dialogTexts().toString().contains("不可在线更改您的机动车所有人的联系方式"));
		app.back();
		// The back press dismissed only the prompt, so the second item is picked from the same
		// menu.
		app.pick("gridView1", 1);
		assertEquals("AgreementActivity", app.activity().getClass().getSimpleName());
	}

	@Test
	public void visitorOpensOnlyTheItemsOpenToVisitors() {
		start(null, null);
		// Every licence item asks a visitor to register.
		assertEquals(list("prompt", "prompt"), openEach(0));
		assertEquals(list("prompt", "prompt", "prompt", "prompt", "prompt", "SelfSelectionAgreementActivity"),
				openEach(1));
		assertEquals(list("prompt", "prompt", "AgreementActivity type=2"), openEach(4, "type"));
		// Only the first two query items are checked.
		List<String> queries = openEach(6);
		assertEquals("prompt", queries.get(0));
		assertEquals("VehicleVioSearchActivity", queries.get(1));
		assertEquals("AnnounceHomeActivity", openEach(7).get(0));
	}
}
