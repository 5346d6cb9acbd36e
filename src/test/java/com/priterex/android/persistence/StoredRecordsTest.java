/*
 * Checks the app's local licence and vehicle tables after login. It queries the content resolver
 * through DriverPersister and VehiclePersister and compares the results with the backend's rows.
 * logIn sets the first-run flag off and then logs in. caption turns the home banner pager to a
 * page and reads the caption shown.
 */
package com.priterex.android.persistence;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.core.model.Driver;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.preference.model.Preferences;

/** The home page keeps local copies of the user's licence and vehicles (driver and vehicle providers). */
@RunWith(RobolectricTestRunner.class)
public class StoredRecordsTest {

	@Rule
	public final AppDriver app = new AppDriver();

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private void logIn(String account, String password) {
		// FIRST_TIME is set to false before launch, and unlike the other tests this one clicks no
		// welcome button before logging in.
		Preferences.getEditor(RuntimeEnvironment.getApplication()).putBoolean(Preferences.FIRST_TIME, false).commit();
		app.launch();
		app.logIn(1, account, password);
	}

	private List<Driver> drivers() {
		DriverPersister persister = new DriverPersister(resolver);
		List<Driver> list = new ArrayList<Driver>();
		// Null selection, arguments and sort order read every row. The persister supplies both the
		// URI and the projection that its read method expects.
		Cursor c = resolver.query(persister.getContentUri(), persister.getFullProjection(), null, null, null);
		while (c.moveToNext()) {
			list.add(persister.read(c));
		}
		c.close();
		return list;
	}

	private List<String> plates() {
		VehiclePersister persister = new VehiclePersister(resolver);
		List<String> list = new ArrayList<String>();
		Cursor c = resolver.query(persister.getContentUri(), persister.getFullProjection(), null, null, null);
		while (c.moveToNext()) {
			Vehicle v = persister.read(c);
			// Each vehicle is flattened to "plate type validity address", so it can be compared
			// with the same string built from the backend rows.
			list.add(v.getHphm() + " " + v.getHpzl() + " " + v.getYxqz() + " " + v.getLxdz());
		}
		c.close();
		return list;
	}

	private String caption(int page) {
		((ViewPager) app.view("viewpager")).setCurrentItem(page);
		return ((TextView) app.view("text_baner")).getText().toString();
	}

	@Test
	public void logInStoresMyLicenceAndVehicles() {
		logIn("330402198503154560", "zs123456");

		Map<String, String> served = app.rows("drivers").get(0);
		List<Driver> drivers = drivers();
		assertEquals(1, drivers.size());
		Driver d = drivers.get(0);
		// The fields are joined into one string, so any field that differs fails the one
		// assertion. The backend's lxzsxxdz field is compared with the stored getLxdz.
		assertEquals(served.get("xm") + served.get("sfzmhm") + served.get("ljjf") + served.get("lxzsxxdz") + served.get("sjhm"),
				d.getXm() + d.getSfzmhm() + d.getLjjf() + d.getLxdz() + d.getSjhm());

		List<String> expected = new ArrayList<String>();
		for (Map<String, String> v : app.rows("vehicles")) {
			// Keeps only the backend vehicles with the logged-in account's token. There are two,
			// and they are expected in the same order as the stored ones.
			if (v.get("token").equals("token-zs-7f3a")) {
				expected.add(v.get("hphm") + " " + v.get("hpzl") + " " + v.get("yxqz") + " " + v.get("zsxxdz"));
			}
		}
		assertEquals(2, expected.size());
		assertEquals(expected, plates());
	}

	@Test
	public void userWithoutLicenceKeepsOnlyVehiclesAndSeesNoPointsPage() {
		// 李四: one vehicle, no licence (the server finds none).
		logIn("330102199007207895", "ls123456");
		assertEquals(0, drivers().size());
		assertEquals(1, plates().size());
		// With no licence the pager has four pages: page 0 counts pending violations and page 1
		// leads to the vehicles, with no points page among them.
		assertEquals(4, ((ViewPager) app.view("viewpager")).getAdapter().getCount());
		assertEquals("您有待处理违法 0 条", caption(0));
		assertEquals("查看我的机动车信息", caption(1));
	}
}
