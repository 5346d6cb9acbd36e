package com.priterex.android.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priterex.android.R;
import com.priterex.android.preference.model.Preferences;

/**
 * Intro shown on the first launch only: going on clears the first-time flag and opens login.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		findViewById(R.id.welcome_btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag before login starts, and finish keeps back from returning
				// to the intro.
				Preferences.getEditor(WelcomeActivity.this).putBoolean(Preferences.FIRST_TIME, false).commit();
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
