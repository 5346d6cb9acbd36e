package com.priterex.android.core.activity;

import android.os.Bundle;

import com.priterex.android.core.vehiclemanage.AppManager;

import roboguice.activity.RoboActivityGroup;

/**
 * Base of the screens that hold other screens (tabs): registered with AppManager like BaseActivity.
 */
public class BaseGroupActivity extends RoboActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate; onDestroy hands the same instance to finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
