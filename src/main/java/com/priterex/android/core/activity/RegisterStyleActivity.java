/*
 * Lets the user pick a registration path: one button opens RegisterActivity, the other
 * RegisterIcbcCardActivity, and back closes the chooser.
 */
package com.priterex.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.priterex.android.R;

import roboguice.inject.InjectView;

/**
 * Choice of registration: with ID number and mobile number, or with a bank (畅通) card.
 */
public class RegisterStyleActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.register_style_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.register_style_idcard)
	private Button mBtnIdCard;
	@InjectView(R.id.register_style_card)
	private Button mBtnCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_style);
		mBtnBack.setOnClickListener(this);
		mBtnIdCard.setOnClickListener(this);
		mBtnCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view match no case and do nothing.
		switch (v.getId()) {
		case R.id.register_style_idcard:
			// The chooser is not finished when a registration screen opens, so backing out of that
			// screen returns here.
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.register_style_card:
			startActivity(new Intent(this, RegisterIcbcCardActivity.class));
			break;
		case R.id.register_style_back:
			finish();
			break;
		}
	}
}
