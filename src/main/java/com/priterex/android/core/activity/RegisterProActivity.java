package com.priterex.android.core.activity;

import android.os.Bundle;

import com.priterex.android.core.util.WebAddr;

/**
 * The user agreement, opened from the registration screens.
 */
public class RegisterProActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and address are fixed here, so the intent needs no extras.
		CommonWebActivity.showPage(this, "用户协议", WebAddr.SECRET);
	}
}
