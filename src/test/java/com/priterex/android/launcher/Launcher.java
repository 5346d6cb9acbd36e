package com.priterex.android.launcher;

import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * draw ID POINTS        drag over the pattern pad ID through POINTS (digits 0-8, row by row)
 * back                  press Back (closes an open dialog first; cancels a pending camera/gallery)
 * home                  press Home, then open the app again from its icon
 * wait SECONDS          let SECONDS pass (a countdown on a button, a timer)
 * photo FILE            answer the pending camera, gallery or crop request with the picture FILE
 * # ...                 a comment; blank lines are skipped too
 * </pre>
 *
 * IDs are resource names (android:NAME for the platform's, e.g. android:button1 in a dialog).
 * After each line the main looper and background work are run until quiet, started activities
 * are built (Back returns to the one below) and the screen is printed. The machinery is
 * {@link AppDriver}; this class reads the lines and prints. Named without the Test suffix so that
 * surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private PrintStream out;
	private AppDriver app;
	private int toasts;

	@Test
	public void run() throws Exception {
		// A separate stream on the real standard output, with autoflush on, so each screen reaches
		// a pipe at once even after System.out is redirected below.
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		PrintStream appOut = System.out;
		// This keeps standard output for the session transcript alone, so a replayed file gives
		// only the screens.
		System.setOut(System.err); // the app's own prints go to standard error
		app = new AppDriver(null, out);
		app.start();
		try {
			out.println("backend: http://" + app.backend().getClientURL());
			out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
			app.launch();
			printScreen();

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			// End of input ends the session, and the finally block still stops the app.
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println();
				out.println("> " + line);
				try {
					command(line); // each command settles the app itself
				} catch (AppDriver.Refused e) {
					out.println("! " + e.getMessage());
					app.step();
				} catch (Throwable e) {
					app.report(line, e);
					app.step();
				}
				printScreen();
			}
		} finally {
			app.stop();
			// System.out is restored only after the app is stopped, so the app's last prints still
			// go to standard error.
			System.setOut(appOut);
		}
	}

	private void command(String line) throws Exception {
		// Limit 3 keeps TEXT whole: "type name a b" gives ["type", "name", "a b"].
		String[] w = line.split("\\s+", 3);
		String cmd = w[0];
		if (cmd.equals("show")) {
			app.step();
		} else if (cmd.equals("back")) {
			app.back();
		} else if (cmd.equals("home")) {
			app.home();
		} else if (cmd.equals("wait") && w.length >= 2) {
			app.waitSeconds(Integer.parseInt(w[1].trim()));
		} else if (cmd.equals("photo") && w.length >= 2) {
			// The photo file is the rest of the line, so a name with spaces survives the split.
			app.photo(line.substring(line.indexOf(' ') + 1).trim());
		} else if (w.length >= 2 && cmd.equals("click")) {
			app.click(w[1]);
		} else if (w.length >= 3 && cmd.equals("draw")) {
			// Spaces inside POINTS are dropped, so "0 3 6" draws the same as "036".
			app.draw(w[1], w[2].replaceAll("\\s+", ""));
		} else if (w.length >= 2 && cmd.equals("type")) {
			// "type ID" with no text puts an empty string into the field.
			app.type(w[1], w.length > 2 ? w[2] : "");
		} else if (w.length >= 2 && cmd.equals("pick")) {
			View v = app.target(w[1]);
			// The view is checked before the item number is parsed, so a wrong target gets the
			// usage message.
			if (!(v instanceof AdapterView) || w.length < 3) {
				throw new AppDriver.Refused("pick takes a spinner, list or grid and an item number");
			}
			app.pick(w[1], Integer.parseInt(w[2].trim()));
		} else {
			throw new AppDriver.Refused("unknown command (show, type ID TEXT, click ID, pick ID N, draw ID POINTS, back, home, wait SECONDS, photo FILE)");
		}
	}

	private void printScreen() {
		out.print(app.screen());
		// Only a change in the count prints, so each toast shows once, after the command that
		// raised it.
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("toast: " + AppDriver.oneLine(app.toast()));
		}
		if (app.pending() != null) {
			out.println("waiting for a result: " + app.pending().getAction() + " (photo FILE answers, back cancels)");
		}
	}
}
