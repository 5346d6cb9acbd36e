/*
 * Shows the map_view screen with two buttons: one opens SendMessageActivity, the other closes this
 * screen.
 */
package com.priterex.android.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;

import roboguice.inject.InjectView;

/**
 * The move-car (移车) entry of Settings: says what the service does and leads to the request form.
 */
public class MapViewActivity extends LockBaseActivity implements View.OnClickListener {

	/**
	 * RoboGuice fills these fields once the content view is set, so onCreate calls setContentView
	 * before it touches them.
	 */
	@InjectView(R.id.map_view_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.map_view_btn_yc)
	private Button mBtnYc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		mBtnBack.setOnClickListener(this);
		mBtnYc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view id matches no case and nothing happens.
		switch (v.getId()) {
		case R.id.map_view_btn_yc:
			startActivity(new Intent(this, SendMessageActivity.class));
			break;
		case R.id.map_view_back:
			finish();
			break;
		}
	}
}
