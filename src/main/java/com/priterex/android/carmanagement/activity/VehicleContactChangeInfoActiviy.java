/*
 * Loads every stored vehicle through the content resolver into an array, builds spinner labels of
 * vehicle type plus plate from it, and fills four text fields with the contact details of
 * whichever vehicle is selected. onCreate runs the query first, and only when rows are found does
 * it call addList and then createAdapter, in that order, since both read mVehicles. Choosing a
 * spinner entry calls setInitValues with that index, so list order and array order must stay
 * aligned. The alter button opens the editing screen with the selected label and index.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.util.MsgChangeUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class VehicleContactChangeInfoActiviy extends LockBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	//返回
	@InjectView(R.id.id_common_btn_back)
	private ImageButton mBtnBack;
	//车辆信息
	@InjectView(R.id.id_vehiclecontactchange_spn_carmsg) 
	private Spinner mSpnCarMsg;
	//修改跳转
	@InjectView(R.id.id_vcci_bt_alter)
	private ImageButton mBtAlter;
	@InjectView(R.id.id_vehiclecontactchange_edt_phonenum)
	private TextView mEdtPhoneNum;
	@InjectView(R.id.id_vehiclecontactchange_edt_mobilephonenum)
	private TextView mEdtMobilePhoneNum;
	@InjectView(R.id.id_vehiclecontactchange_edt_postcode)
	private TextView mEdtPostCode;
	@InjectView(R.id.id_vehiclecontactchange_edt_addr)
	private TextView mEdtAddr;

	
	/**
	 * mHphm and mHpzl start with preset values and are overwritten by setInitValues each time a
	 * vehicle is shown.
	 */
	private String mHphm = "J90484";
	private String mHpzl = "02";
	public Vehicle 	  mVehicle;
	public Vehicle[]      mVehicles;
	
	/**"辆车对象的车类型+车牌"   */
	private List<String>	mCarMsgList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_msg_actiivty);

		mBtAlter.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		// With no rows the alter button is hidden, so onClick never reads a selection from the
		// empty spinner; the else branch runs the query again, rebuilding mVehicles before the
		// labels are built.
		if (!getVehicles()) {
			noVehicleMessage(this,1);
			mBtAlter.setVisibility(View.GONE);
		}else {
			getVehicles();
			addList();
			createAdapter();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.id_common_btn_back:
			finish();
			break;
		
		case R.id.id_vcci_bt_alter://跳转
			// The "hphm" extra carries the whole spinner label (type text, a full-width colon,
			// then the plate), not the bare plate; position is the index in the same order as
			// mVehicles.
			String type = mSpnCarMsg.getSelectedItem().toString();
			int position = mSpnCarMsg.getSelectedItemPosition();
			startActivity(new Intent(VehicleContactChangeInfoActiviy.this,VehicleContactChangeActivity.class)
			.putExtra("hphm", type).putExtra("position", position));
			break;
		}
	}
	
	/**
	 *查询所有车辆  存放在数组中
	 */
	public boolean getVehicles(){
		boolean flag = false;
		
		ContentResolver resolver = getContentResolver();
		VehiclePersister vehiclePersister = new VehiclePersister(resolver);
		
		//Query All Vehicles from database
		Cursor cursor = resolver.query(vehiclePersister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS,null,null,null);
		// Rows are read in cursor order, so mVehicles[i] matches spinner entry i, and mVehicle is
		// left holding the last row read; the cursor is closed on both branches.
		if (cursor.getCount() != 0) {
			flag = true;
			mVehicles = new Vehicle[cursor.getCount()];
			for (int i=0;i<cursor.getCount();i++) {
				cursor.moveToPosition(i);
				mVehicle = vehiclePersister.read(cursor);
				mVehicles[i]=mVehicle;
			}
			cursor.close();
		}else {
			cursor.close();
		}
		return flag;
	}   
	

	/**
	 * 创建adapter
	 */
	public void createAdapter(){
		//车牌
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(
				VehicleContactChangeInfoActiviy.this, android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCarMsg.setAdapter(carMsgAdp);
		mSpnCarMsg.setSelection(0);
		
		// The fields are filled directly for the first vehicle, because the selection listener is
		// only attached on the next line.
		setInitValues(0);
		
		mSpnCarMsg.setOnItemSelectedListener(this);
	}
	
	/**
	 * 为输入框加默认值
	 * @param position 车牌号码键值
	 */
	public void setInitValues(int position) {
		// position must lie in 0 to mVehicles.length - 1; each getter's value is written to its
		// field as it is.
		mHphm = mVehicles[position].getHphm();
		mHpzl = mVehicles[position].getHpzl();
		mEdtPhoneNum.setText(mVehicles[position].getLxdh());
		mEdtPostCode.setText(mVehicles[position].getYzbm());
		mEdtAddr.setText(mVehicles[position].getLxdz());
		mEdtMobilePhoneNum.setText(mVehicles[position].getSjhm());
	}
	
	/**
	 * 存放车辆对象的车类型+车牌
	 */
	public void addList() {
		mCarMsgList = new ArrayList<String>();
		// One label per vehicle, in array order: the type text MsgChangeUtil gives for hpzl, a
		// full-width colon, then the plate.
		for (int i = 0;i<mVehicles.length;i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl())+ "："
		+mVehicles[i].getHphm());
		}
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner index equals the mVehicles index because addList built the labels in array
		// order.
		setInitValues(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
