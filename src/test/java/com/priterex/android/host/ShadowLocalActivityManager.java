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

	private final Map<String, ActivityController<? extends Activity>> embedded = new HashMap<>();
	private ActivityController<? extends Activity> current;
	private ActivityController<? extends Activity> resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = embedded.get(id);
		if (controller != null && !controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
			destroy(controller);
			controller = null;
		}
		// the one shown before is paused, as the real manager moves it back to the started state
		if (resumed != null && resumed != controller) {
			resumed.pause();
			resumed = null;
		}
		if (controller == null) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			embedded.put(id, controller);
		} else if (resumed != controller) {
			controller.resume();
		}
		resumed = controller;
		current = controller;
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null && resumed != current) {
			current.resume();
			resumed = current;
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (resumed != null) {
			resumed.pause();
			resumed = null;
		}
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : embedded.values()) {
			destroy(controller);
		}
		embedded.clear();
		current = null;
	}

	private void destroy(ActivityController<? extends Activity> controller) {
		if (controller == resumed) {
			controller.pause();
			resumed = null;
		}
		controller.stop().destroy();
	}
}
