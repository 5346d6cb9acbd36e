/*
 * A search form for the stored driver's violation records. It lets the user pick start and end
 * dates in date picker dialogs and choose one of two handling states with radio buttons. The
 * search button then starts VioListActivity with these values as string extras. onCreate loads the
 * last driver row through getDriverMsg and finishes at once if there is none. Both date dialogs
 * write the shared mYear, mMonth and mDay fields. Those fields only seed a dialog when
 * onCreateDialog first builds it, because showDialog reuses the dialog created for each id.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.vio.VioListActivity;

import java.util.Calendar;

import roboguice.inject.InjectView;

public class DriverVioSearch extends LockBaseActivity implements
		OnClickListener {
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private TextView mTxtDriverCard;
	private Driver mDriver;
	private RadioGroup mRadioGroup;
	private Calendar calendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	@InjectView(R.id.btn_home) private Button mBtnSearch;
	@InjectView(R.id.backButton) private ImageButton mBtnBack;
	/**
	 * 0 for the first radio button, 1 for the second; sent as the "jkbj" extra in text form. It
	 * starts at 0 in onCreate, before any radio change.
	 */
	private int mDealMark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.driverviosearch);
		mDealMark=0;
		// These views are looked up by hand, while the buttons are injected; both are available
		// after setContentView.
		mTxtDriverCard = (TextView) findViewById(R.id.driverViosearch_jsz_editText);
		mBtnSearch.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtStartDate = (TextView) findViewById(R.id.startdateText);
		mTxtEndDate = (TextView) findViewById(R.id.enddateText);
		mTxtStartDate.setOnClickListener(this);
		mTxtEndDate.setOnClickListener(this);
		// mDriver stays null when no driver row exists; the screen then closes.
		getDriverMsg();
		// Returning here skips the calendar and radio setup, so the click handler, which reads
		// mDriver, is never reached with a null driver.
		if (mDriver == null) {
			finish();
			return;
		}
		mTxtDriverCard.setText(mDriver.getSfzmhm());
		// Seeds the date pickers with today's date. Calendar.MONTH is zero-based, so March gives
		// mMonth 2.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR);
		mMinute = calendar.get(Calendar.MINUTE);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id leaves mDealMark at its previous value.
						switch (checkedId) {
							case R.id.driverVio_deal_rbtn :
								mDealMark=0;
								break;
							case R.id.driverVio_notdeal_rbtn :
								mDealMark=1;
								break;
							default :
								break;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backButton :
				finish();
				break;
			case R.id.startdateText :
				// Id 0 builds the start-date dialog and id 1 the end-date dialog in
				// onCreateDialog.
				showDialog(0);
				break;
			case R.id.enddateText :
				showDialog(1);
				break;
			case R.id.btn_home :
				Intent intent = new Intent(DriverVioSearch.this,
						VioListActivity.class);
				Bundle bundle = new Bundle();
				// The dates are sent exactly as shown in the text views. They keep the layout's
				// initial text if the user never picks one. "mark" is always "driver" from this
				// screen.
				bundle.putString("jszh", mDriver.getSfzmhm());
				bundle.putString("dabh", mDriver.getDabh());
				bundle.putString("qsrq", mTxtStartDate.getText().toString());
				bundle.putString("zzrq", mTxtEndDate.getText().toString());

				bundle.putString("mark", "driver");
				bundle.putString("jkbj", String.valueOf(mDealMark));
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 writes the start field; every other id, in practice 1, writes the end field.
		if (id == 0) {
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							// The month is shifted back to 1-based and nothing is zero-padded. For
							// example, year Y with monthOfYear 2 and day 5 gives "Y-3-5".
							mTxtStartDate.setText(new StringBuilder()
									.append(mYear).append("-").append(mMonth + 1)
									.append("-").append(mDay).toString());
						}
					}, mYear, mMonth, mDay);
		} else {
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							mTxtEndDate.setText(new StringBuilder().append(mYear)
									.append("-").append(mMonth + 1).append("-")
									.append(mDay).toString());
						}
					}, mYear, mMonth, mDay);
		}
	}
	public void getDriverMsg() {
		ContentResolver contentResolver = this.getContentResolver();
		DriverPersister mDriverPersister = new DriverPersister(contentResolver);
		// Reads all driver rows with no filter and keeps only the last one.
		Cursor cursor = contentResolver.query(
				mDriverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// On an empty cursor moveToLast returns false and mDriver is left unset.
		if (cursor.moveToLast()) {
			mDriver=mDriverPersister.read(cursor);
		}
		cursor.close();
	}
}
