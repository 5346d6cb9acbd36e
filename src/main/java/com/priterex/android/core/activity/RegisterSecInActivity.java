package com.priterex.android.core.activity;

import android.os.Bundle;

import com.priterex.android.core.util.WebAddr;

/**
 * The privacy statement, opened inside the app (Settings).
 */
public class RegisterSecInActivity extends LockBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same page as RegisterSecActivity, but under LockBaseActivity for use inside the app.
		CommonWebActivity.showPage(this, "隐私声明", WebAddr.PRIVACY);
	}
}
