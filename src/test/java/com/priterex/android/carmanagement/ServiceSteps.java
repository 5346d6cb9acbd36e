package com.priterex.android.carmanagement;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import com.priterex.android.launcher.AppDriver;
import com.priterex.android.preference.model.Preferences;

/** The steps the service tests share: log in as the fixture's users, open a service, take photos. */
final class ServiceSteps {

	/**
	 * The fixture users' ID numbers. logIn picks the region and password by equality with ZHANG,
	 * so any other string logs in to region 2 with 李四's password.
	 */
	static final String ZHANG = "330402198503154560", LI = "330102199007207895";
	/** A picture for the camera, gallery and crop requests. */
	static final String PHOTO = "src/main/res/drawable/android_60.png";

	private ServiceSteps() {
	}

	/** Logs in as 张三 (杭州, a licence, two vehicles) or 李四 (嘉兴, online, one vehicle, no licence). */
	static void logIn(AppDriver app, String who) {
		// Committed before launch so the start goes to the login form; tests that leave the flag
		// press welcome_btn_start first.
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.logIn(who.equals(ZHANG) ? 1 : 2, who, who.equals(ZHANG) ? "zs123456" : "ls123456");
	}

	/** Home grid item module (0 驾照业务, 1 车辆业务), then item of its menu. */
	static void open(AppDriver app, int module, int item) {
		app.pick("gridView1", module);
		app.pick("gridView1", item);
	}

	/** Answers the camera of each photo slot 1..n. */
	static void takePhotos(AppDriver app, int n) throws Exception {
		// Slot ids are numbered from 1, as btnpzzc1 to btnpzzcn, and each camera request is
		// answered with PHOTO.
		for (int i = 1; i <= n; i++) {
			app.click("btnpzzc" + i);
			app.photo(PHOTO);
		}
	}

	/** The rows of a local table behind uri, each as column -> value. */
	static List<Map<String, String>> local(Uri uri) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Context c = RuntimeEnvironment.getApplication();
		// A null projection returns every column, so each row map holds the whole table row in
		// column order.
		Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/** The last row of a stand-in table. */
	static Map<String, String> last(AppDriver app, String table) {
		List<Map<String, String>> rows = app.rows(table);
		// An empty table makes this throw IndexOutOfBoundsException.
		return rows.get(rows.size() - 1);
	}
}
