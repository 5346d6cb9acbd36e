/*
 * Shows a message passed in by the caller and closes when its OK button is pressed.
 */
package com.priterex.android.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;

import roboguice.inject.InjectView;

public class SettingCheckPassActivity extends LockBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.set_txt_setpasscontent)
	private TextView txSetMsg;

	@InjectView(R.id.set_setpass_btn_ok)
	private Button btOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_setpass);

		// The text comes from the "textMsg" string extra that the starting intent is expected to
		// carry.
		txSetMsg.setText(this.getIntent().getStringExtra("textMsg").toString());

		btOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.set_setpass_btn_ok:
			// Uses the inherited back handling, so OK closes the screen the same way Back does.
			SettingCheckPassActivity.super.onBackPressed();
			break;
		}
	}

}
