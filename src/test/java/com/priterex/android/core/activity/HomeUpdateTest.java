/*
 * Tests the version check that runs when the home page opens and the one run from Settings,
 * against the backend's versions table. enterAsVisitor clears the first-time flag and enters as a
 * visitor at region position 1, which opens the home page and its check. The three cases are a
 * newer version offered and downloaded, an up-to-date answer, and a failed check.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.util.UpdateManager;

/** The update check (A001668): at the start of the home page and from Settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private void enterAsVisitor() {
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.pick("activity_login_spinner_fzjg", 1);
		app.click("activity_login_btn_enter");
	}

	@Test
	public void newerVersionIsOfferedAtStartAndDownloaded() throws Exception {
		Map<String, String> version = app.rows("versions").get(0);
		// Raising ver_code to 2 makes the served version count as newer, so the start check shows
		// ver_name and ver_description in its dialog.
		version.put("ver_code", "2");
		version.put("ver_name", "2.0");
		version.put("ver_description", "修复已知问题");
		enterAsVisitor();
		assertEquals(HomePageMainActivity.class, app.activity().getClass());
		assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("发现新版本 2.0"));
		assertTrue(app.dialogTexts().contains("修复已知问题"));

		app.click("android:button1");
		// Confirming closes the dialog. The file is expected under UpdateManager's SAVE_DIR, named
		// ZSCG_ plus the version name plus .apk, with the same bytes as the stub file the backend
		// serves.
		assertTrue(app.dialogTexts().isEmpty());
		// The manager's folder on external storage (fixed when the class was first loaded).
		File apk = new File(ReflectionHelpers.<String>getStaticField(UpdateManager.class, "SAVE_DIR"), "ZSCG_2.0.apk");
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/update/app.apk").toPath()), "UTF-8"),
				new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void settingsSaysTheAppIsUpToDate() {
		enterAsVisitor();
		assertTrue(app.dialogTexts().isEmpty());
		app.click("rb_Record");
		app.click("option_check_update");
		assertEquals("您当前已经是最新版本", app.toast());
	}

	@Test
	public void failedCheckAtStartReturnsToLogin() {
		// With no version rows the check fails, and the app goes back to LoginActivity instead of
		// staying on the home page.
		app.rows("versions").clear();
		enterAsVisitor();
		assertEquals(LoginActivity.class, app.activity().getClass());
	}
}
