/*
 * Shows the driving licence services grid, with contact-detail change and licence replacement, and
 * routes each tap by the login identity read once in onCreate. Office-registered users go straight
 * to the contact change screen, or to AgreementActivity with type "0" for replacement.
 * Unregistered visitors get the visitor dialog created in onCreate. Online-registered users reach
 * the agreement screen for replacement. For contact change, getDriverMsg first checks for a stored
 * driver record; the code then either calls noDriverMessage or explains in a dialog that the
 * change needs a bound card or in-person verification. The back button finishes the activity.
 */
package com.priterex.android.core.category.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.DriverContactChangeActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.core.widget.UnBankAlertDialog;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class DriverBuissinessActivity extends LockBaseActivity implements
		OnClickListener, OnItemClickListener {

	@InjectView(R.id.gv_grid)
	private GridView mGridView;
	// 返回键
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;

	// 顶部标题
	@InjectView(R.id.txt_top_title)
	private TextView mTxtTitle;

	private CommonGrideViewAdapt mAdapt;
	private CommonGrideViewAdapt.GrideItem[] mGrideItems;

	/**
	 * Stays null for every identity except NO_REGISTER.
	 */
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;
	private RemindAlertDialog mRenmindAlertDialog;

	// 登陆状态
	private LoginIdentity mLoginIdentity;
	private OnClickListener mRemindClickListener;

	private ArrayList<CommonGrideViewAdapt.GrideItem[]> mGrideItemList = new ArrayList<CommonGrideViewAdapt.GrideItem[]>();
	private int mark = 0;
	private UnBankAlertDialog mUnBankAlertDialog;

	private Class[] mDriverClasses = new Class[] {
			DriverContactChangeActivity.class, AgreementActivity.class, };

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_grideview);

		mBtnBack.setOnClickListener(this);

		mTxtTitle.setText("驾照业务");

		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();

		// Created only for this identity; onItemClick shows it only under the same check, so both
		// conditions must change together.
		if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(
					this);
		}

		mRemindClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		// The argument order sets the grid positions that onItemClick branches on.
		mGrideItems = createGrideItems(//
				createGrideItem(R.drawable.driver_change_contactway,
						"联系方式变更"),
				createGrideItem(R.drawable.driver_change_drivelicense,
						"补换领驾驶证"));

		mAdapt = new CommonGrideViewAdapt(this, mark, mGrideItems);

		mGridView.setAdapter(mAdapt);

		mGridView.setOnItemClickListener(this);

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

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
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {

		/*
		 * 先判断登陆状态，根据position判断点击的哪个item，0为联系方式变更，1为补换领驾驶证，然后跳转到相应的Activity
		 */

		if (mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
			Class c = mDriverClasses[position];
			if (position == 0) {

				startActivity(new Intent(this, DriverContactChangeActivity.class));

			} else {
				startActivity(new Intent(this, AgreementActivity.class)
						.putExtra("type", "0"));
			}
		} else if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog.show();
		} else if (mLoginIdentity == LoginIdentity.NET_REGISTER) {
			// Online-registered users cannot change contact details here. With no stored driver
			// record they get noDriverMessage, and with one they get an explanatory dialog instead
			// of the change screen.
			if (position == 0) {
				if (!getDriverMsg()) {
					noDriverMessage(this, 1);
				} else {
					// A new dialog is built on each tap rather than reused.
					mUnBankAlertDialog = new UnBankAlertDialog(this);
					mUnBankAlertDialog
							.setTextMessage("亲，您是通过手机在线注册的，不可在线更改您的驾驶证的联系方式，若您想在线更改您的驾驶证联系方式，请绑定畅通卡或到车管所实名认证。");
					mUnBankAlertDialog.show();

				}
			} else {

				startActivity(new Intent(this, AgreementActivity.class)
						.putExtra("type", "0"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	/**
	 * Returns true when the driver message provider holds at least one row, so a count of 0 gives
	 * false and a count of 3 gives true. Only the row count is used, and the cursor is closed on
	 * both paths before returning.
	 */
	public boolean getDriverMsg(){
		
		ContentResolver contentResolver=getContentResolver();
		DriverPersister driverpersister = new DriverPersister(contentResolver);
		Cursor cursor=contentResolver.query(driverpersister.getContentUri(), DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null,
				null, null);
		boolean result=false;
		if(cursor.getCount()==0){
			cursor.close();
			result=false;
		}else{
			cursor.close();
			result=true;
		}
		return result;
	}
}
