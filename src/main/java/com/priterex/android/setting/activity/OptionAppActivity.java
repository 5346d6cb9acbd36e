/*
 * Opens the shared web page screen, titled 应用推荐, on the WebAddr.OPTIONAPP address as soon as it is
 * created; it sets no layout of its own.
 */
package com.priterex.android.setting.activity;

import android.os.Bundle;

import com.priterex.android.core.activity.CommonWebActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.WebAddr;

/**
 * The recommended apps page (应用推荐).
 */
public class OptionAppActivity extends LockBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonWebActivity.showPage(this, "应用推荐", WebAddr.OPTIONAPP);
	}
}
