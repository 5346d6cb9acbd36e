package com.priterex.android.launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priterex.android.backend.BackendServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app under Robolectric against the backend stand-in and
 * takes a user's actions, one a line, from standard input (so {@code < file} replays a session):
 *
 * <pre>
 * show                  print the screen
 * type ID TEXT          put TEXT into the text field ID
 * click ID              click the view ID
 * pick ID N             choose item N (from 0) of the spinner, list or grid ID
 * back                  press Back (closes an open dialog first; cancels a pending camera/gallery)
 * photo FILE            answer the pending camera, gallery or crop request with the picture FILE
 * # ...                 a comment; blank lines are skipped too
 * </pre>
 *
 * IDs are resource names (android:NAME for the platform's, e.g. android:button1 in a dialog).
 * After each line the main looper and background work are run until quiet, started activities
 * are built (Back returns to the one below) and the screen is printed. Named without the Test
 * suffix so that surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static final class Entry {
		ActivityController<? extends Activity> ctrl;
		Activity act;
		Entry requester; // the activity that asked for a result, or null
		Intent intent; // the intent that started it
		int requestCode = -1;
		boolean resumed = true, stopped;
	}

	/** A request no activity of the app answers (camera, gallery, crop, browser, ...). */
	private static final class External {
		Entry requester;
		Intent intent;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private External pending;
	private PrintStream out;
	private final AtomicInteger asyncBusy = new AtomicInteger();
	private final Set<Thread> baseline = new HashSet<Thread>();
	private int toasts;
	private Activity anyActivity; // any activity will do to reach the started-activity lists

	@Test
	public void run() throws Exception {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		PrintStream appOut = System.out;
		System.setOut(System.err); // the app's own prints go to standard error
		BackendServer backend = BackendServer.fromSettings().start(0);
		try {
			System.setProperty("vehiclemanage.clientURL", backend.getClientURL());
			System.setProperty("vehiclemanage.http.retryIntervalSecs", "1");
			out.println("backend: http://" + backend.getClientURL());
			out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

			// AsyncTasks run one after another on a thread of ours, so that we know when they are done.
			ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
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

			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			if (launch == null) {
				launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClassName(pkg, pkg + ".core.activity.BootstrapActivity");
			}
			startActivity(null, launch, -1);
			step();
			printScreen();

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println();
				out.println("> " + line);
				try {
					command(line);
				} catch (Throwable e) {
					report(line, e);
				}
				step();
				printScreen();
			}
		} finally {
			backend.stop();
			System.setOut(appOut);
		}
	}

	// ---- commands ----

	private void command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String cmd = w[0];
		if (cmd.equals("show")) {
			return;
		}
		if (cmd.equals("back")) {
			back();
			return;
		}
		if (cmd.equals("photo") && w.length >= 2) {
			photo(line.substring(line.indexOf(' ') + 1).trim());
			return;
		}
		if (w.length < 2 || !(cmd.equals("click") || cmd.equals("type") || cmd.equals("pick"))) {
			out.println("! unknown command (show, type ID TEXT, click ID, pick ID N, back, photo FILE)");
			return;
		}
		View v = find(w[1]);
		if (v == null) {
			out.println("! no view " + w[1] + " on the screen");
			return;
		}
		if (!v.isEnabled()) {
			out.println("! " + w[1] + " is disabled");
			return;
		}
		if (cmd.equals("click")) {
			v.performClick();
		} else if (cmd.equals("type")) {
			if (!(v instanceof TextView)) {
				out.println("! " + w[1] + " is not a text field");
				return;
			}
			v.requestFocus();
			((TextView) v).setText(w.length > 2 ? w[2] : "");
		} else {
			if (!(v instanceof AdapterView) || w.length < 3) {
				out.println("! pick takes a spinner, list or grid and an item number");
				return;
			}
			AdapterView<?> av = (AdapterView<?>) v;
			int n = Integer.parseInt(w[2].trim());
			Adapter adapter = av.getAdapter();
			if (adapter == null || n < 0 || n >= adapter.getCount()) {
				out.println("! " + w[1] + " has no item " + n);
				return;
			}
			if (av instanceof AbsSpinner) {
				av.setSelection(n);
			} else {
				View item = av.getChildAt(n - av.getFirstVisiblePosition());
				if (item == null) {
					item = adapter.getView(n, null, av);
				}
				av.performItemClick(item, n, adapter.getItemId(n));
			}
		}
	}

	private void back() {
		Dialog dialog = topDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (pending != null) {
			External p = pending;
			pending = null;
			out.println("(request cancelled)");
			deliver(p.requester, p.intent, Activity.RESULT_CANCELED, null);
		} else if (top() != null) {
			top().act.dispatchKeyEvent(down);
			top().act.dispatchKeyEvent(up);
		}
	}

	/** Answers the pending request as a camera, gallery or crop app would, with the picture file. */
	private void photo(String path) throws Exception {
		if (pending == null) {
			out.println("! no camera, gallery or crop request is waiting");
			return;
		}
		File picture = new File(path);
		if (!picture.isFile()) {
			out.println("! no file " + path);
			return;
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
	}

	// ---- looper, background work, activities ----

	/** Runs everything that is due, follows started and finished activities, until quiet. */
	private void step() {
		for (int rounds = 0; rounds < 50; rounds++) {
			settle();
			if (!followActivities()) {
				return;
			}
		}
		out.println("! activities keep starting; stopped following them");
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
					out.println("! still busy after 60 s: " + (asyncBusy.get() > 0 ? "AsyncTask " : "") + busy);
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

	/** Threads the app started that are still working (timers and idle waiters don't count). */
	private List<String> busyThreads() {
		List<String> busy = new ArrayList<String>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!baseline.contains(t) && !t.isDaemon() && t.isAlive() && !t.getName().startsWith("Timer-")
					&& t.getState() != Thread.State.WAITING) {
				busy.add(t.getName());
			}
		}
		return busy;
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
		Entry requester = top();
		for (IntentForResult r : started) {
			startActivity(requester, r.intent, r.requestCode);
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
			if (e.requestCode >= 0 && stack.contains(e.requester)) {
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

	private void startActivity(Entry requester, Intent intent, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		if (cls == null) {
			out.println("started outside the app: " + intent);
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
			out.println("! no activity class " + name);
			return null;
		}
	}

	private void deliver(Entry requester, Intent request, int resultCode, Intent data) {
		if (requester == null || !stack.contains(requester)) {
			return;
		}
		try {
			shadowOf(requester.act).receiveResult(request, resultCode, data);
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

	private Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private static List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && !showing.contains(d)) {
				showing.add(d);
			}
		}
		return showing;
	}

	private static Dialog topDialog() {
		List<Dialog> showing = showingDialogs();
		return showing.isEmpty() ? null : showing.get(showing.size() - 1);
	}

	// ---- finding views ----

	private View find(String name) {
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

	// ---- printing ----

	private void printScreen() {
		Entry t = top();
		if (t == null) {
			out.println("(no activity: the app has closed)");
		} else {
			out.println("activity: " + t.act.getClass().getName());
			if (t.act instanceof ActivityGroup) {
				Activity current = ((ActivityGroup) t.act).getLocalActivityManager().getCurrentActivity();
				if (current != null) {
					out.println("embedded: " + current.getClass().getName());
				}
			}
			printTree(t.act.getWindow().getDecorView());
		}
		for (Dialog d : showingDialogs()) {
			out.println("dialog: " + d.getClass().getName());
			printTree(d.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("toast: " + oneLine(ShadowToast.getTextOfLatestToast()));
		}
		if (pending != null) {
			out.println("waiting for a result: " + pending.intent.getAction() + " (photo FILE answers, back cancels)");
		}
	}

	private void printTree(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(v);
		if (line != null) {
			out.println("  " + line + (v.isEnabled() ? "" : " (disabled)"));
		}
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			Adapter adapter = av.getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count && i < 100; i++) {
				View item = av instanceof AbsSpinner ? null : av.getChildAt(i - av.getFirstVisiblePosition());
				if (item == null) {
					item = adapter.getView(i, null, av);
				}
				out.println("    [" + i + "] " + texts(item));
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTree(g.getChildAt(i));
			}
		}
	}

	private String describe(View v) {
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
			return name + " url " + shadowOf((WebView) v).getLastLoadedUrl();
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence text = tv.getText();
			String s = name;
			if (v instanceof CompoundButton) {
				s += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
			}
			s += " \"" + oneLine(text) + "\"";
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

	private static String oneLine(CharSequence s) {
		return s == null ? "" : s.toString().replace("\n", "\\n");
	}

	/** One summary on the screen output, the whole trace on standard error. */
	private void report(String where, Throwable e) {
		System.err.println("exception in " + where + ":");
		e.printStackTrace();
		out.println("! exception in " + where + ": " + e);
		Throwable cause = e;
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
			out.println("!   caused by: " + cause);
		}
		int shown = 0;
		for (StackTraceElement f : cause.getStackTrace()) {
			if (f.getClassName().startsWith("com.priterex.android") && !f.getClassName().startsWith("com.priterex.android.launcher")
					&& shown++ < 5) {
				out.println("!     at " + f);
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
