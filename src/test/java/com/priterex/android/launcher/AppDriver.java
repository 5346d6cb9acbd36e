package com.priterex.android.launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priterex.android.backend.BackendServer;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app under Robolectric as a user would, against the backend stand-in: the machinery of
 * {@link Launcher}, for tests too. Use inside a Robolectric test, as a rule
 * ({@code @Rule public final AppDriver app = new AppDriver();}) or with {@link #start()} and
 * {@link #stop()} from @Before/@After: each test gets a fresh stand-in, stopped after it, and the
 * system properties set here are put back. Between start and {@link #launch()} a test may add rows
 * to the stand-in's tables or set preferences.
 *
 * <p>Each command (type, click, pick, back, photo) acts, then runs the main looper and background
 * work until quiet and follows started and finished activities. A command that can't be done (no
 * such view, disabled, ...) throws {@link Refused}. Notes and exceptions caught while settling go
 * to the log stream.
 */
public class AppDriver implements TestRule {

	/** A command that can't be done on the screen as it is. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	private static final class Entry {
		ActivityController<? extends Activity> ctrl;
		Activity act;
		Activity requester; // the activity that asked for a result, or null
		Intent intent; // the intent that started it
		int requestCode = -1;
		boolean resumed = true, stopped;
	}

	/** A request no activity of the app answers (camera, gallery, crop, browser, ...). */
	private static final class External {
		Activity requester;
		Intent intent;
	}

	private static final String[] PROPERTIES = { "vehiclemanage.backend.data", "vehiclemanage.clientURL",
			"vehiclemanage.http.retryIntervalSecs", "robolectric.useRealSpinnerSelection" };

	private final PrintStream log;
	private final File dataFile;
	private final Map<String, String> savedProperties = new LinkedHashMap<String, String>();
	private BackendServer backend;
	private ExecutorService pool;
	private final List<Entry> stack = new ArrayList<Entry>();
	private External pending;
	private final AtomicInteger asyncBusy = new AtomicInteger();
	private final Set<Thread> baseline = new HashSet<Thread>();
	private Activity anyActivity; // any activity will do to reach the started-activity lists
	private final List<Throwable> caught = new ArrayList<Throwable>();

	/** The stand-in's data file from the settings (default stubs/server/backend-data.txt); notes to standard error. */
	public AppDriver() {
		this(null, System.err);
	}

	/** dataFile: the stand-in's data, or null for the settings' file; log: where notes and caught exceptions go. */
	public AppDriver(File dataFile, PrintStream log) {
		this.dataFile = dataFile;
		this.log = log;
	}

	@Override
	public Statement apply(Statement base, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				start();
				try {
					base.evaluate();
				} finally {
					stop();
				}
			}
		};
	}

	/** Starts the stand-in, points the app at it and runs AsyncTasks on a thread of ours. */
	public void start() throws Exception {
		for (String key : PROPERTIES) {
			savedProperties.put(key, System.getProperty(key));
		}
		if (dataFile != null) {
			System.setProperty("vehiclemanage.backend.data", dataFile.getPath());
		}
		backend = BackendServer.fromSettings().start(0);
		System.setProperty("vehiclemanage.clientURL", backend.getClientURL());
		System.setProperty("vehiclemanage.http.retryIntervalSecs", "1");
		// a spinner reports a selection once, at layout, as on a device (Robolectric's shadow also
		// reports it at once, and even for an empty list)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
		// and, as a device's, its networks have type names (Robolectric's have none)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}

		// AsyncTasks run one after another on a thread of ours, so that we know when they are done.
		pool = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "launcher-asynctask");
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			asyncBusy.incrementAndGet();
			pool.execute(() -> {
				try {
					r.run();
				} catch (Throwable e) {
					report("background task", e);
				} finally {
					asyncBusy.decrementAndGet();
				}
			});
		});
		baseline.addAll(Thread.getAllStackTraces().keySet());
	}

	/** Stops the stand-in and the AsyncTask thread and puts the system properties back. */
	public void stop() {
		if (pool != null) {
			pool.shutdownNow();
		}
		if (backend != null) {
			backend.stop();
		}
		for (Map.Entry<String, String> p : savedProperties.entrySet()) {
			if (p.getValue() == null) {
				System.clearProperty(p.getKey());
			} else {
				System.setProperty(p.getKey(), p.getValue());
			}
		}
	}

	/** Starts the app's MAIN/LAUNCHER activity, as tapping its icon does. */
	public void launch() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		if (launch == null) {
			throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		}
		// as the process start on a device does, the app's content providers are made first
		try {
			for (ProviderInfo p : RuntimeEnvironment.getApplication().getPackageManager()
					.getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers) {
				RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(p.authority).release();
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		startActivity(null, launch, -1);
		step();
	}

	// ---- commands ----

	/** Puts text into the text field id. */
	public void type(String id, String text) {
		View v = target(id);
		if (!(v instanceof TextView)) {
			throw new Refused(id + " is not a text field");
		}
		v.requestFocus();
		((TextView) v).setText(text);
		step();
	}

	public void click(String id) {
		View v = target(id);
		if (!v.isClickable()) {
			throw new Refused(id + " takes no taps");
		}
		v.performClick();
		step();
	}

	/** Chooses item n (from 0) of the spinner, list or grid id. */
	public void pick(String id, int n) {
		View v = target(id);
		if (!(v instanceof AdapterView)) {
			throw new Refused("pick takes a spinner, list or grid and an item number");
		}
		AdapterView<?> av = (AdapterView<?>) v;
		Adapter adapter = av.getAdapter();
		if (adapter == null || n < 0 || n >= adapter.getCount()) {
			throw new Refused(id + " has no item " + n);
		}
		if (av instanceof AbsSpinner) {
			av.setSelection(n);
		} else {
			View item = av.getChildAt(n - av.getFirstVisiblePosition());
			if (item == null) {
				item = adapter.getView(n, null, av);
			}
			if (item.isClickable()) {
				item.performClick(); // a clickable item (e.g. a check box) takes the tap itself
			} else {
				av.performItemClick(item, n, adapter.getItemId(n));
			}
		}
		step();
	}

	/**
	 * Drags a finger over a 3x3 pattern pad (a square grid centred in the view id) through the
	 * points given as digits 0-8, row by row, e.g. "01258"; points passed over on the way count too.
	 */
	public void draw(String id, String points) {
		View v = target(id);
		float side = Math.min(v.getWidth(), v.getHeight());
		if (side <= 0 || !points.matches("[0-8]+")) {
			throw new Refused(side <= 0 ? id + " has no size" : "draw takes the points as digits 0-8");
		}
		float left = (v.getWidth() - side) / 2, top = (v.getHeight() - side) / 2;
		long down = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < points.length(); i++) {
			int p = points.charAt(i) - '0';
			float nx = left + side * (2 * (p % 3) + 1) / 6, ny = top + side * (2 * (p / 3) + 1) / 6;
			for (int s = i == 0 ? 10 : 1; s <= 10; s++) {
				float fx = x + (nx - x) * s / 10, fy = y + (ny - y) * s / 10;
				int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
				v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fx, fy, 0));
			}
			x = nx;
			y = ny;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		step();
	}

	/** Presses Back: closes an open dialog first; cancels a pending camera/gallery request. */
	public void back() {
		Dialog dialog = topDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (pending != null) {
			External p = pending;
			pending = null;
			log.println("(request cancelled)");
			deliver(p.requester, p.intent, Activity.RESULT_CANCELED, null);
		} else if (top() != null) {
			top().act.dispatchKeyEvent(down);
			top().act.dispatchKeyEvent(up);
		}
		step();
	}

	/** Presses Home, then opens the app again from its icon: the top activity stops, then comes back. */
	public void home() {
		Entry t = top();
		if (t == null) {
			throw new Refused("the app has closed");
		}
		if (t.resumed) {
			t.ctrl.pause();
			t.resumed = false;
		}
		t.ctrl.stop();
		t.ctrl.restart();
		t.ctrl.resume();
		t.resumed = true;
		step();
	}

	/** Answers the pending request as a camera, gallery or crop app would, with the picture file. */
	public void photo(String path) throws Exception {
		if (pending == null) {
			throw new Refused("no camera, gallery or crop request is waiting");
		}
		File picture = new File(path);
		if (!picture.isFile()) {
			throw new Refused("no file " + path);
		}
		External p = pending;
		pending = null;
		Object output = p.intent.getExtras() == null ? null : p.intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		if (output instanceof Uri && "file".equals(((Uri) output).getScheme())) {
			File target = new File(((Uri) output).getPath());
			target.getParentFile().mkdirs();
			Files.copy(picture.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			data.setData((Uri) output);
		} else {
			data.setData(Uri.fromFile(picture.getAbsoluteFile()));
		}
		deliver(p.requester, p.intent, Activity.RESULT_OK, data);
		step();
	}

	/** The shown, enabled view id, for a command. */
	View target(String id) {
		View v = view(id);
		if (v == null) {
			throw new Refused("no view " + id + " on the screen");
		}
		if (!v.isEnabled()) {
			throw new Refused(id + " is disabled");
		}
		return v;
	}

	// ---- what a test asserts on ----

	public BackendServer backend() {
		return backend;
	}

	/** The text the text view id shows. */
	public String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** On the login screen: chooses region n, types the account and password and logs in. */
	public void logIn(int region, String account, String password) {
		pick("activity_login_spinner_fzjg", region);
		type("activity_login_user_accounts_edit", account);
		type("activity_login_user_password_edit", password);
		click("activity_login_btn_login");
	}

	/** The rows a stand-in table holds now (the live list). */
	public List<Map<String, String>> rows(String table) {
		return backend.rows(table);
	}

	/** Adds a row to a stand-in table; cells are key=value, as in the data file. */
	public void addRow(String table, String... cells) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String cell : cells) {
			int eq = cell.indexOf('=');
			row.put(cell.substring(0, eq), cell.substring(eq + 1));
		}
		rows(table).add(row);
	}

	/** The exceptions the app threw while settling (on a device, crashes), oldest first. */
	public List<Throwable> caught() {
		return caught;
	}

	/** The activity on top, or null when the app has closed. */
	public Activity activity() {
		return top() == null ? null : top().act;
	}

	/** The activity shown inside the top one when that is a tab host (ActivityGroup), else null. */
	public Activity embedded() {
		Entry t = top();
		return t != null && t.act instanceof ActivityGroup
				? ((ActivityGroup) t.act).getLocalActivityManager().getCurrentActivity() : null;
	}

	/** The request a camera, gallery, crop app (or browser) would answer, or null. */
	public Intent pending() {
		return pending == null ? null : pending.intent;
	}

	/** The shown view with the resource name id (android:NAME for the platform's), dialogs first; or null. */
	public View view(String name) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int colon = name.indexOf(':');
		int id = colon < 0 ? res.getIdentifier(name, "id", pkg)
				: res.getIdentifier(name.substring(colon + 1), "id", name.substring(0, colon));
		if (id == 0) {
			return null;
		}
		List<Dialog> dialogs = showingDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = findShown(dialogs.get(i).getWindow().getDecorView(), id);
			if (v != null) {
				return v;
			}
		}
		return top() == null ? null : findShown(top().act.getWindow().getDecorView(), id);
	}

	/** The texts of each item (the first 100) of the spinner, list or grid id, as the screen shows them. */
	public List<String> items(String id) {
		return itemTexts((AdapterView<?>) view(id));
	}

	/** The texts in the dialog on top, or an empty list when none is open. */
	public List<String> dialogTexts() {
		List<String> parts = new ArrayList<String>();
		Dialog d = topDialog();
		if (d != null) {
			collectTexts(d.getWindow().getDecorView(), parts);
		}
		return parts;
	}

	/** The text of the latest toast, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The address the WebView id loaded last. */
	public String url(String id) {
		return shadowOf((WebView) view(id)).getLastLoadedUrl();
	}

	// ---- looper, background work, activities ----

	/** Runs everything that is due, follows started and finished activities, until quiet. */
	/** Lets the given seconds pass, on the app's timers and on the main looper's clock, then settles. */
	public void waitSeconds(int seconds) {
		sleep(seconds * 1000L);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		step();
	}

	public void step() {
		for (int rounds = 0; rounds < 50; rounds++) {
			settle();
			if (!followActivities()) {
				return;
			}
		}
		log.println("! activities keep starting; stopped following them");
	}

	private void settle() {
		long deadline = System.currentTimeMillis() + 60000;
		long clockBudget = 5000; // ms of the looper's clock that a step may move on
		for (int quiet = 0; quiet < 3;) {
			try {
				shadowOf(getMainLooper()).idle();
			} catch (Throwable e) {
				report("main thread", e);
				quiet = 0;
				continue;
			}
			List<String> busy = busyThreads();
			if (asyncBusy.get() > 0 || !busy.isEmpty()) {
				quiet = 0;
				if (System.currentTimeMillis() > deadline) {
					log.println("! still busy after 60 s: " + (asyncBusy.get() > 0 ? "AsyncTask " : "") + busy);
					return;
				}
				sleep(10);
				continue;
			}
			Duration next = shadowOf(getMainLooper()).getNextScheduledTaskTime();
			if (!next.isZero()) {
				long wait = Math.max(0, next.toMillis() - SystemClock.uptimeMillis());
				if (wait <= clockBudget) {
					clockBudget -= wait;
					try {
						shadowOf(getMainLooper()).idleFor(Duration.ofMillis(wait));
					} catch (Throwable e) {
						report("main thread", e);
					}
					quiet = 0;
					continue;
				}
			}
			quiet++;
			sleep(10);
		}
	}

	/** Threads the app started that are still working (timers, idle waiters and idle pool threads don't count). */
	private List<String> busyThreads() {
		List<String> busy = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (!baseline.contains(t) && !t.isDaemon() && t.isAlive() && !t.getName().startsWith("Timer-")
					&& t.getState() != Thread.State.WAITING && !waitsForTask(e.getValue())) {
				busy.add(t.getName());
			}
		}
		return busy;
	}

	/** A pool thread waiting (with a keep-alive time out) for its next task. */
	private static boolean waitsForTask(StackTraceElement[] stack) {
		for (StackTraceElement f : stack) {
			if (f.getClassName().equals(ThreadPoolExecutor.class.getName()) && f.getMethodName().equals("getTask")) {
				return true;
			}
		}
		return false;
	}

	/** Builds started activities and removes finished ones; true when anything changed. */
	private boolean followActivities() {
		boolean changed = false;
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		Activity any = anyActivity;
		if (any != null) {
			for (IntentForResult r; (r = shadowOf(any).getNextStartedActivityForResult()) != null;) {
				shadowOf(any).getNextStartedActivity(); // the same start, kept in a second list
				started.add(0, r);
			}
		}
		for (IntentForResult r : started) {
			startActivity(r.requestCode >= 0 ? requester() : null, r.intent, r.requestCode);
			changed = true;
		}
		// finished activities: the top ones first, handing their results down
		List<Entry> results = new ArrayList<Entry>();
		while (top() != null && top().act.isFinishing()) {
			Entry e = stack.remove(stack.size() - 1);
			if (e.resumed) {
				e.ctrl.pause();
			}
			results.add(e);
			changed = true;
		}
		Entry t = top();
		if (t != null && !t.resumed) {
			if (t.stopped) {
				t.ctrl.restart();
				t.stopped = false;
			}
		}
		for (Entry e : results) {
			if (e.requestCode >= 0) {
				deliver(e.requester, e.intent, shadowOf(e.act).getResultCode(), shadowOf(e.act).getResultIntent());
			}
		}
		if (t != null && !t.resumed) {
			t.ctrl.resume();
			t.resumed = true;
		}
		for (Entry e : results) {
			destroy(e);
		}
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).act.isFinishing()) {
				destroy(stack.remove(i));
				changed = true;
			}
		}
		return changed;
	}

	private void startActivity(Activity requester, Intent intent, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		if (cls == null) {
			log.println("started outside the app: " + intent);
			if (requestCode >= 0 && requester != null) {
				pending = new External();
				pending.requester = requester;
				pending.intent = intent;
			}
			return;
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			for (Entry e : stack) {
				e.act.finish();
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).act.getClass() == cls) {
					for (int j = stack.size() - 1; j > i; j--) {
						stack.get(j).act.finish();
					}
					if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						stack.get(i).ctrl.newIntent(intent);
						return;
					}
					stack.get(i).act.finish();
					break;
				}
			}
		}
		Entry below = top();
		if (below != null && below.resumed) {
			below.ctrl.pause();
			below.resumed = false;
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.requester = requestCode >= 0 ? requester : null;
		try {
			e.ctrl = Robolectric.buildActivity(cls, intent);
			e.act = e.ctrl.get();
			anyActivity = e.act;
			e.ctrl.setup();
		} catch (Throwable ex) {
			report(cls.getSimpleName() + " failed to start", ex);
			if (e.act == null) {
				return;
			}
		}
		stack.add(e);
		if (below != null && !below.act.isFinishing()) {
			below.ctrl.stop();
			below.stopped = true;
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		ComponentName c = intent.getComponent();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		String name = null;
		if (c != null) {
			name = c.getClassName();
		} else {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			ActivityInfo ai = ri == null ? null : ri.activityInfo;
			if (ai != null && pkg.equals(ai.packageName)) {
				name = ai.name;
			}
		}
		if (name == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(name, false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			log.println("! no activity class " + name);
			return null;
		}
	}

	private void deliver(Activity requester, Intent request, int resultCode, Intent data) {
		if (requester == null || requester.isDestroyed()) {
			return;
		}
		try {
			shadowOf(requester).receiveResult(request, resultCode, data);
		} catch (Throwable e) {
			report("onActivityResult", e);
		}
	}

	private void destroy(Entry e) {
		try {
			if (e.resumed) {
				e.ctrl.pause();
			}
			if (!e.stopped) {
				e.ctrl.stop();
			}
			e.ctrl.destroy();
		} catch (Throwable ex) {
			report(e.act.getClass().getSimpleName() + " failed to close", ex);
		}
		e.resumed = false;
		e.stopped = true;
	}

	/**
	 * The activity that asked for a result: Activity.startActivityForResult marks it in
	 * mStartedActivity (which nothing clears, so this clears it once read). An activity embedded in
	 * the top one (a tab) is asked before the top one; the top one is the fallback.
	 */
	private Activity requester() {
		List<Activity> candidates = new ArrayList<Activity>();
		Entry t = top();
		Activity current = embedded();
		if (current != null) {
			candidates.add(current);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			candidates.add(stack.get(i).act);
		}
		Activity found = null;
		for (Activity a : candidates) {
			if (ReflectionHelpers.<Boolean>getField(a, "mStartedActivity")) {
				ReflectionHelpers.setField(a, "mStartedActivity", false);
				if (found == null) {
					found = a;
				}
			}
		}
		return found != null ? found : t == null ? null : t.act;
	}

	private Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private static List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// a destroyed activity's windows go with it (its leaked dialogs no longer show)
			Context owner = d.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			boolean leaked = owner instanceof Activity && (((Activity) owner).isDestroyed()
					|| ReflectionHelpers.<Boolean>getField(owner, "mStopped")); // or under another one
			if (d.isShowing() && !leaked && !showing.contains(d)) {
				showing.add(d);
			}
		}
		return showing;
	}

	private static Dialog topDialog() {
		List<Dialog> showing = showingDialogs();
		return showing.isEmpty() ? null : showing.get(showing.size() - 1);
	}

	private static View findShown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findShown(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- the screen as text ----

	/**
	 * The screen, a line each: the activity on top (and the one embedded in it), each shown view's
	 * id, type and text (list items indented below), then each open dialog likewise.
	 */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Entry t = top();
		if (t == null) {
			sb.append("(no activity: the app has closed)\n");
		} else {
			sb.append("activity: ").append(t.act.getClass().getName()).append('\n');
			if (embedded() != null) {
				sb.append("embedded: ").append(embedded().getClass().getName()).append('\n');
			}
			tree(t.act.getWindow().getDecorView(), sb);
		}
		for (Dialog d : showingDialogs()) {
			sb.append("dialog: ").append(d.getClass().getName()).append('\n');
			tree(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private void tree(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(v);
		if (line != null) {
			sb.append("  ").append(line).append(v.isEnabled() ? "" : " (disabled)").append('\n');
		}
		if (v instanceof AdapterView) {
			List<String> items = itemTexts((AdapterView<?>) v);
			for (int i = 0; i < items.size(); i++) {
				sb.append("    [").append(i).append("] ").append(items.get(i)).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				tree(g.getChildAt(i), sb);
			}
		}
	}

	private static List<String> itemTexts(AdapterView<?> av) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = av.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count && i < 100; i++) {
			View item = av instanceof AbsSpinner ? null : av.getChildAt(i - av.getFirstVisiblePosition());
			if (item == null) {
				item = adapter.getView(i, null, av);
			}
			texts.add(texts(item));
		}
		return texts;
	}

	private static String describe(View v) {
		String id = idName(v.getId());
		String type = v.getClass().getSimpleName();
		String name = (id == null ? "-" : id) + " " + type;
		if (v instanceof AbsSpinner) {
			AbsSpinner s = (AbsSpinner) v;
			View selected = s.getSelectedView();
			String text = selected != null ? texts(selected)
					: s.getSelectedItem() == null ? "" : String.valueOf(s.getSelectedItem());
			return name + " selected [" + s.getSelectedItemPosition() + "] \"" + oneLine(text) + "\"";
		}
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			return name + " items " + (a == null ? 0 : a.getCount());
		}
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			if (url == null && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) { // a page given as data: its text
				return name + " page \"" + oneLine(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data
						.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()) + "\"";
			}
			return name + " url " + url;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence text = tv.getText();
			String s = name;
			if (v instanceof CompoundButton) {
				s += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
			}
			s += " \"" + oneLine(text) + "\"";
			if (v.isClickable() && !(v instanceof Button) && !(v instanceof EditText)) {
				s += " clickable";
			}
			if (v instanceof EditText && text.length() == 0 && tv.getHint() != null) {
				s += " hint \"" + oneLine(tv.getHint()) + "\"";
			}
			if (id == null && text.length() == 0) {
				return null;
			}
			return s;
		}
		if (id == null) {
			return null;
		}
		if (v instanceof RadioGroup) {
			String checked = idName(((RadioGroup) v).getCheckedRadioButtonId());
			return name + " checked " + (checked == null ? "none" : checked);
		}
		if (v instanceof ViewGroup && !v.isClickable()) {
			return null;
		}
		if (v instanceof ImageView || v.isClickable()) {
			return name + (v.isClickable() ? " clickable" : "")
					+ (v.getContentDescription() == null ? "" : " \"" + oneLine(v.getContentDescription()) + "\"");
		}
		return name;
	}

	/** The texts (and check states) of the visible views in an item, joined by " | ". */
	private static String texts(View item) {
		List<String> parts = new ArrayList<String>();
		collectTexts(item, parts);
		return parts.isEmpty() ? "(no text)" : String.join(" | ", parts);
	}

	private static void collectTexts(View v, List<String> parts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String text = oneLine(((TextView) v).getText());
			if (v instanceof CompoundButton) {
				parts.add((((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text);
			} else if (!text.isEmpty()) {
				parts.add(text);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), parts);
			}
		}
	}

	private static String idName(int id) {
		if (id == View.NO_ID || id == 0) {
			return null;
		}
		try {
			Resources res = RuntimeEnvironment.getApplication().getResources();
			String pkg = res.getResourcePackageName(id);
			String entry = res.getResourceEntryName(id);
			return pkg.equals(RuntimeEnvironment.getApplication().getPackageName()) ? entry : pkg + ":" + entry;
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	static String oneLine(CharSequence s) {
		return s == null ? "" : s.toString().replace("\n", "\\n");
	}

	/** One summary in the log, the whole trace on standard error. */
	void report(String where, Throwable e) {
		caught.add(e);
		System.err.println("exception in " + where + ":");
		e.printStackTrace();
		log.println("! exception in " + where + ": " + e);
		Throwable cause = e;
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
			log.println("!   caused by: " + cause);
		}
		int shown = 0;
		for (StackTraceElement f : cause.getStackTrace()) {
			if (f.getClassName().startsWith("com.priterex.android") && !f.getClassName().startsWith("com.priterex.android.launcher")
					&& shown++ < 5) {
				log.println("!     at " + f);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
