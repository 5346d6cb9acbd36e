/*
 * Shows a two-item booking menu, annual inspection and exam, on a grid and sends a tap on either
 * item to AgreementActivity. onCreate reads the login identity once from the application and
 * builds the grid items. Only for unregistered visitors, it also creates the visitor alert dialog.
 * onItemClick relies on that cached identity, and on the dialog having been created for exactly
 * that case. The back button finishes the activity.
 */
package com.priterex.android.core.category.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.AnnualAppointmentActivity;
import com.priterex.android.carmanagement.activity.TestStudentInfoActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;

import roboguice.inject.InjectView;

public class AppointmentActivity extends LockBaseActivity implements
		OnClickListener, OnItemClickListener {

	@InjectView(R.id.gv_grid)
	private GridView mGridView;

	// 返回键
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;

	// 顶部标题
	@InjectView(R.id.txt_top_title)
	private TextView mTxtTopTitel;

	private CommonGrideViewAdapt mAdapt;
	private CommonGrideViewAdapt.GrideItem[] mGrideItems;
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;

	// 登陆状态
	private LoginIdentity mLoginIdentity;

	private Class[] mClasses = new Class[] { AnnualAppointmentActivity.class,
			TestStudentInfoActivity.class, };

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_grideview);

		mBtnBack.setOnClickListener(this);
		mTxtTopTitel.setText("预约");

		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();

		// The argument order fixes the grid positions that onItemClick branches on: annual
		// inspection is position 0 and exam booking is position 1.
		mGrideItems = createGrideItems(//
				createGrideItem(R.drawable.appointment_annual,
						"年检预约"),
				createGrideItem(R.drawable.appointment_check_test,
						"考试预约"));


		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);

		mGridView.setAdapter(mAdapt);

		mGridView.setOnItemClickListener(this);

		// The dialog exists only for this identity, and onItemClick shows it only under the same
		// check, so the two conditions must stay matched or the show call meets a null field.
		if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(
					this);
		}
	};

	/**
	 * Returns the varargs array as given, so the items keep their argument order.
	 */
	public GrideItem[] createGrideItems(GrideItem... grideItems) {
		return grideItems;
	}

	public GrideItem createGrideItem(int res, String title) {
		GrideItem grideItem = new GrideItem();
		grideItem.setImgRes(res);
		grideItem.setTxt(title);
		return grideItem;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// For positions other than 2 the cached identity decides, and an identity matching none of
		// the three checks starts nothing.
		if (position != 2) {
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
				mVisitorUnRegisterAlertDialog.show();

			} else if (mLoginIdentity == LoginIdentity.NET_REGISTER
					|| mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
				// Both targets go through AgreementActivity with type "2"; "mkxlh" (501 annual,
				// 502 exam) tells the next screen which booking was chosen.
				Class c = mClasses[position];
				startActivity(new Intent(this, AgreementActivity.class)
						.putExtra("type", "2").putExtra("num", position).putExtra("mkxlh", 501 + position));
			}
		} else {
			Class c = mClasses[position];
			startActivity(new Intent(this, AgreementActivity.class).putExtra(
					"type", "2").putExtra("num", position).putExtra("mkxlh", 501 + position));
		}

	}

}
