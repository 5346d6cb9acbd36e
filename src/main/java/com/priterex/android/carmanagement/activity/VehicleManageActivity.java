/*
 * Shows a grid of service tiles for one of two groups, vehicle or driver, switched by two buttons,
 * and opens the activity that matches a tapped tile. The tile arrays and the class arrays are
 * parallel: a tile's position in mGrideItemList.get(mark) is used directly as the index into
 * mVehicleClasses or mDriverClasses, so each pair must keep the same order and length. The login
 * identity read in onCreate decides whether a tap opens its screen or, for unregistered visitors,
 * shows a dialog on every tile except the ones allowed to them.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * VehicleManageActivity 类名，
 * com.priterex.android.carmanagement.activity 包名， 车管业务的主界面
 */
public class VehicleManageActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 返回
	@InjectView(R.id.id_common_btn_back)
	private ImageButton mBtnBack;
	// 标题
	@InjectView(R.id.id_common_txt_title)
	private TextView mTxtTitle;
	// 车辆
	@InjectView(R.id.id_me_vehiclemanage_vehicle_netsend)
	private Button mBtnVehicle;
	// 驾驶人
	@InjectView(R.id.id_me_vehiclemanage_driver_netsend)
	private Button mBtnDriver;
	// 显示列表
	@InjectView(R.id.id_vehiclemanage_gridview)
	private GridView mGridView;

	private GrideItem[] mGrideItems;// 车辆或者驾驶人列表
	private CommonGrideViewAdapt mAdapt;
	/**
	 * 0 selects the vehicle group and 1 the driver group; mark is both the index into
	 * mGrideItemList and the branch taken in onItemClick.
	 */
	private int mark = 0; // 重要参数，用来判断切换车辆与驾驶人的

	// 列表集合，车辆或者驾驶人的集合，用于切换
	private ArrayList<GrideItem[]> mGrideItemList = new ArrayList<GrideItem[]>();
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;

	/**
	 * Order must match driverGrideItems: contact change, reissued licence, theory learning, exam
	 * booking; mVehicleClasses likewise follows the seven vehicle tiles one for one.
	 */
	private Class[] mDriverClasses = { DriverContactChangeActivity.class,
			ReissueDriverLicenceActivity.class,TheoryLearningActivity.class, TestStudentInfoActivity.class };
	private Class[] mVehicleClasses = { VehicleContactChangeActivity.class,
			ReissueCardActivity.class, ProxyAgentActivity.class,
			MarkOfConformityActivity.class, ReissueDocumentActivity.class,
			AnnualAppointmentActivity.class, SelfSelectionActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_vehicle_manage);

		// 绑定和设置监听
		mBtnBack.setOnClickListener(this);
		// 设置title
		mTxtTitle.setText("车驾业务");
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();

		// The dialog is built only for NO_REGISTER, the only identity whose click path shows it.
		if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
			mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(
					this);
		}

		// 设置车辆列表 title和图标
		GrideItem[] vehicleGrideItems = createGrideItems(
				createGrideItem(R.drawable.vvc_baseinfo_icon, "联系方式变更"),
				createGrideItem(R.drawable.vvc_lingpaicheck_icon, "补领号牌"),
				createGrideItem(R.drawable.vvc_deptrust_icon, "异地委托检验"),
				createGrideItem(R.drawable.vvc_heglogo_icon, "补领合格标志"),
				createGrideItem(R.drawable.vvc_driverlicense_icon,
						"补领行驶证"),
				createGrideItem(R.drawable.vvc_testap_icon, "年检预约"),
				createGrideItem(R.drawable.vvc_selvcrn_icon, "自主选号"));

		// 设置驾驶人的列表title，和图标
		GrideItem[] driverGrideItems = createGrideItems(
				createGrideItem(R.drawable.vvc_baseinfo_icon, "联系方式变更"),
				createGrideItem(R.drawable.vvc_driverlicense_icon, "补领驾驶证"),
				createGrideItem(R.drawable.vvc_driverlicense_icon,"理论学习"),
				createGrideItem(R.drawable.vvc_driverlicense_icon, "考试预约"));

		mGrideItems = vehicleGrideItems;

		// Vehicle tiles go in first and driver tiles second, so the list index equals mark.
		mGrideItemList.add(vehicleGrideItems);
		mGrideItemList.add(driverGrideItems);

		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);

		// 设置默认状态为 车辆，为选中状态
		mBtnVehicle.setSelected(true);

		mGridView.setOnItemClickListener(this);

		mBtnDriver.setOnClickListener(this);
		mBtnVehicle.setOnClickListener(this);

	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 车管业务的列表，这里有2个列表对应着车辆的和驾驶人的
	 */
	public GrideItem[] createGrideItems(GrideItem... args) {
		// The varargs parameter is the array Java builds from the arguments, returned in the order
		// given.
		return args;
	}

	/**
	 * 创建列表对象
	 * @param res 图标
	 * @param title 标题
	 */
	public GrideItem createGrideItem(int res, String title) {
		GrideItem item = new GrideItem();
		item.setImgRes(res);
		item.setTxt(title);
		return item;
	}

	/**
	 * 当前状态的列表在点击时进行的操作
	 * @param position 点击的是第几个列表项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Class cs = null;

		// Network and office registered users go straight to the screen at the tapped index in the
		// current group.
		if (mLoginIdentity == LoginIdentity.NET_REGISTER
				|| mLoginIdentity == LoginIdentity.OFFICE_REGISTER) {
			if (mark == 0) {
				cs = mVehicleClasses[position];
			}
			if (mark == 1) {
				cs = mDriverClasses[position];
			}
			startActivity(new Intent(this, cs));
			return;
		}

		// Visitors may open only vehicle tile 6 (self-selected number) and driver tile 2 (theory
		// learning); any other tile shows the registration dialog, and identities other than the
		// three checked get no action.
		if (mLoginIdentity == LoginIdentity.NO_REGISTER) {

			if (mark == 0) {
				switch (position) {
				// 自主选号
				case 6:
					cs = mVehicleClasses[position];
					startActivity(new Intent(this, cs));
					break;

				default:
					mVisitorUnRegisterAlertDialog.show();
				}
			} else if (mark == 1) {
				switch (position) {
				// 理论学习
				case 2:
					cs = mDriverClasses[position];
					startActivity(new Intent(this, cs));
					break;
				default:
					mVisitorUnRegisterAlertDialog.show();
				}
			}

		}

	}

	/**
	 * 具体的点击操作，返回，车辆列表，驾驶人列表切换
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_me_vehiclemanage_vehicle_netsend:

			// 修改标记
			mark = 0;
			// 切换选中状态
			mBtnDriver.setSelected(false);
			mBtnVehicle.setSelected(true);
			// 重新加载车辆列表
			mGrideItems = mGrideItemList.get(mark);
			// Each switch builds a new adapter over the chosen array instead of changing the old
			// adapter's data.
			mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
			mGridView.setAdapter(mAdapt);
			// 更新列表
			mAdapt.notifyDataSetChanged();
			break;

		case R.id.id_me_vehiclemanage_driver_netsend:
			// 修改标记
			mark = 1;
			// 切换选中状态
			mBtnDriver.setSelected(true);
			mBtnVehicle.setSelected(false);
			// 重新加载驾驶人列表
			mGrideItems = mGrideItemList.get(mark);
			// The driver branch mirrors the vehicle branch but without notifyDataSetChanged;
			// setting the new adapter already makes the grid redraw.
			mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
			mGridView.setAdapter(mAdapt);

			break;
		case R.id.id_common_btn_back:
			finish();
			break;

		default:
			break;
		}

	}

}
