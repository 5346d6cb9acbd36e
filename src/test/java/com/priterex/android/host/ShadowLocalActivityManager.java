package com.priterex.android.host;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support: Robolectric can't launch an activity embedded in an ActivityGroup on this SDK
 * (ActivityThread.startActivityNow needs a system context it doesn't have). This builds the
 * embedded activity with Robolectric instead and hands back its window, whose decor view the group
 * shows, as LocalActivityManager does: an id started again with the same activity class reuses it.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * Each embedded activity's state is kept so that move() knows which lifecycle calls are still
	 * due.
	 */
	private enum State { RESUMED, PAUSED, STOPPED }

	private final Map<String, ActivityController<? extends Activity>> embedded = new HashMap<>();
	private final Map<ActivityController<? extends Activity>, State> states = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = embedded.get(id);
		// The intent has to name a component. If the same id is started with a different class,
		// the old activity is destroyed and a new one is built in its place.
		if (controller != null && !controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
			destroy(controller);
			controller = null;
		}
		// the one shown before is paused, as the real manager moves it back to the started state
		if (current != null && current != controller && states.get(current) == State.RESUMED) {
			move(current, State.PAUSED);
		}
		if (controller == null) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// This is a launch's lifecycle order; postCreate(null) means there is no saved
				// state.
				controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
			} catch (ClassNotFoundException e) {
				// On a missing class nothing is recorded, and current stays as it was (it may
				// already have been paused above).
				throw new IllegalArgumentException(e);
			}
			embedded.put(id, controller);
			states.put(controller, State.RESUMED);
		} else {
			move(controller, State.RESUMED);
		}
		current = controller;
		// The group shows this window's decor view as the tab content.
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null) {
			move(current, State.RESUMED);
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// Only a resumed activity is paused; a paused or stopped one is left alone.
		if (current != null && states.get(current) == State.RESUMED) {
			move(current, State.PAUSED);
		}
	}

	@Implementation
	protected void dispatchStop() {
		// Every embedded activity is stopped, not only the one shown.
		for (ActivityController<? extends Activity> controller : embedded.values()) {
			move(controller, State.STOPPED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : embedded.values()) {
			destroy(controller);
		}
		// The map is cleared after the loop, since removing entries while iterating its values
		// would throw.
		embedded.clear();
		current = null;
	}

	/** Moves an embedded activity to the state, through the steps a device takes. */
	private void move(ActivityController<? extends Activity> controller, State to) {
		State from = states.get(controller);
		// A repeated move is a no-op, so the dispatch calls can repeat safely.
		if (from == to) {
			return;
		}
		if (to == State.RESUMED) {
			if (from == State.STOPPED) {
				// A stopped activity restarts (onRestart, onStart) before it resumes.
				controller.restart();
			}
			controller.resume();
		} else {
			// From PAUSED only the stop is still due; from RESUMED both the pause and the stop
			// are.
			if (from == State.RESUMED) {
				controller.pause();
			}
			if (to == State.STOPPED) {
				controller.stop();
			}
		}
		states.put(controller, to);
	}

	private void destroy(ActivityController<? extends Activity> controller) {
		move(controller, State.STOPPED);
		controller.destroy();
		states.remove(controller);
	}
}
