package com.priterex.android.core.vehiclemanage;

import java.util.ArrayList;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the open activities so they can all be closed at once.
 */
public class AppManager {

	/**
	 * The static stack holds strong references. Each activity must call finishActivity on destroy
	 * or it stays in memory.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Forgets the activity; called from its onDestroy.
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// The stack is copied first, because finishing an activity can lead to finishActivity
		// removing it during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Activities that are already finishing are skipped, so none gets finish() twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * Closes every activity and ends the process.
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// The process ends right here, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
