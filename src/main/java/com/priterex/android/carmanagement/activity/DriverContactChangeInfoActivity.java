/*
 * Shows the stored driver's contact details read-only and leads to the screen where they are
 * changed. onCreate loads the last driver row through getDriverMsg into mDriver. If no row exists
 * it calls noDriverMessage and hides the next button; otherwise setValues copies the driver's
 * fields into the text views. onClick either closes the screen or opens
 * DriverContactChangeActivity. setValues reads mDriver without a null check, so it must only run
 * after getDriverMsg has returned true.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;

import roboguice.inject.InjectView;

public class DriverContactChangeInfoActivity extends LockBaseActivity
		implements
			OnClickListener {
	public final String TAG = "DriverContactChangeActivity";
	@InjectView(R.id.backButton) private ImageButton mBtnBack;
	@InjectView(R.id.nextButton) private ImageButton mBtnNext;
	@InjectView(R.id.idcard_num_edit) private TextView mEditIdCard;
	@InjectView(R.id.mobile_phone_editText) private TextView mEditMobilePhoneNum;
	@InjectView(R.id.addr_editText) private TextView mEditAddr;
	@InjectView(R.id.phone_number_edit) private TextView mEdtPhoneNum;
	@InjectView(R.id.youbian_editText) private TextView mEditPostCode;
	@InjectView(R.id.email_edit) private TextView mEdtEmail;
	@InjectView(R.id.titleText) private TextView mTxtTitle;
	/**
	 * Stays null until getDriverMsg finds a row; setValues dereferences it.
	 */
	private Driver mDriver;// 司机对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivercontactchangeinfo);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so fields stay reachable;
		// STATE_HIDDEN keeps the keyboard closed when the screen first appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTxtTitle.setText("联系方式变更");
		// With no stored driver, setValues is skipped because mDriver would be null, and the next
		// button is hidden so the change screen cannot be reached.
		if (!getDriverMsg()) {
			noDriverMessage(this, 1);
			mBtnNext.setVisibility(View.GONE);
		} else {
			setValues();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回按钮
			case R.id.backButton :
				finish();
				break;
			case R.id.nextButton :
				// No extras are passed, and this screen is not finished, so back on the change
				// screen returns here.
				Intent intent = new Intent(
						DriverContactChangeInfoActivity.this,
						DriverContactChangeActivity.class);
				startActivity(intent);
				break;
			default :
				break;
		}

	}

	/**
	 * 获取司机对象
	 */
	public boolean getDriverMsg() {
		// Queries every driver row with no selection or sort order and reads only the last one. It
		// returns false on an empty result, leaving mDriver untouched.
		ContentResolver contentResolver = this.getContentResolver();
		DriverPersister mDriverPersister = new DriverPersister(contentResolver);
		Cursor cursor = contentResolver.query(
				mDriverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (cursor.getCount() == 0) {
			// The cursor is closed on the early return as well, so neither path leaks it.
			cursor.close();
			return false;
		}
		// With several rows, for example three, the third row in provider order becomes mDriver.
		cursor.moveToLast();
		mDriver = mDriverPersister.read(cursor);
		cursor.close();
		return true;
	}
	public void setValues() {
		mDriver.getSfzmhm();
		mDriver.getXm();
		// Each getter's value goes straight into its matching view; no formatting or validation is
		// applied.
		mEditIdCard.setText(mDriver.getSfzmhm());
		mEditMobilePhoneNum.setText(mDriver.getSjhm());
		mEditAddr.setText(mDriver.getLxdz());
		mEdtPhoneNum.setText(mDriver.getLxdh());
		mEditPostCode.setText(mDriver.getYzbm());
		mEdtEmail.setText(mDriver.getDzyx());
	}
}
