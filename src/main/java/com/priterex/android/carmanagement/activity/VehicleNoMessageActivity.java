/*
 * Shows a notice that no vehicle or driver information exists, taking the title and message from
 * the "type" intent extra, with a back button that closes the screen.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;

import roboguice.inject.InjectView;

/**
 * VehicleNoMessageActivity.java 类名，
 * com.priterex.android.carmanagement.activity 包名，
 * 没有机动车信息或者驾驶人信息的时候跳转此界面
 *
 */
public class VehicleNoMessageActivity extends LockBaseActivity implements View.OnClickListener{

	//返回
	@InjectView(R.id.id_common_btn_back)
	private ImageButton mBtnBack;
	//标题
	@InjectView(R.id.id_common_txt_title)
	private TextView mTitle;
	//文字提示
	@InjectView(R.id.id_vehicle_manage_tx_data)
	private TextView mTxData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_no_info);

		mBtnBack.setOnClickListener(this);
		
		String type = getIntent().getStringExtra("type");
		
		// Only the value "1" picks the vehicle texts and any other value shows the driver texts;
		// the extra must be present, since equals is called on it.
		if (type.equals("1")) {//type为 1,是车辆
			mTitle.setText("机动车信息");
			mTxData.setText("当前没有您的机动车信息！");
		}else {
			mTitle.setText("驾驶人信息");
			mTxData.setText("当前没有您的驾驶人信息！");
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.id_common_btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
