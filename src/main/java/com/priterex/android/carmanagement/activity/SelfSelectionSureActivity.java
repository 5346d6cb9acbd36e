/*
 * Confirmation screen after choosing a plate number: onCreate reads the login identity from the
 * application and fills the labels from the intent's "message" string and the SelfSelection passed
 * as "person". Both home buttons go back to the home screen; for a NO_REGISTER login they first
 * call Configuration.resertJk().
 */
package com.priterex.android.carmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.util.MsgChangeUtil;

import roboguice.inject.InjectView;

/***
 * 自主选号成功: 服务器返回的确认信息和所选号牌、所有人信息
 */
public class SelfSelectionSureActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.back_btn)
	private ImageButton mBtnBack;
	@InjectView(R.id.home_btn)
	private ImageButton mBtnHome;
	@InjectView(R.id.title)
	private TextView mTitle;
	@InjectView(R.id.self_sure_message)
	private TextView mTxMessage;
	@InjectView(R.id.self_sure_hphm)
	private TextView mTxHphm;
	@InjectView(R.id.self_sure_syr)
	private TextView mTxSyr;
	@InjectView(R.id.self_sure_sfzmhm)
	private TextView mTxSfzmhm;
	@InjectView(R.id.self_sure_sfyj)
	private TextView mTxSfyj;
	@InjectView(R.id.self_sure_btn_home)
	private Button mBtnGoHome;
	/**
	 * Read once in onCreate; onClick compares it to decide whether resertJk runs.
	 */
	private VehicleManageApplication.LoginIdentity mLoginIdentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfselection_sure);
		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		mTitle.setText("自主选号");
		mBtnBack.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		mBtnGoHome.setOnClickListener(this);

		// 上一个页面传递过来的值
		SelfSelection selection = (SelfSelection) getIntent().getSerializableExtra("person");
		mTxMessage.setText(getIntent().getStringExtra("message"));
		mTxHphm.setText(MsgChangeUtil.getVehicleType(selection.getHpzl()) + "："
				+ selection.getHphm());
		mTxSyr.setText("机动车所有人：" + selection.getSyr());
		mTxSfzmhm.setText("身份证明号码：" + selection.getSfzmhm());
		// Only the string "1" shows 是; any other value, null included, shows 否, and the
		// constant-first equals keeps a null value from throwing.
		mTxSfyj.setText("是否邮寄：" + ("1".equals(selection.getSfyj()) ? "是" : "否"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.home_btn:
		// The title-bar home button and the bottom button share this branch through fall-through.
		case R.id.self_sure_btn_home:
			if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
				Configuration.resertJk();
			}
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above HomePageMainActivity when it
			// is already in the task, instead of stacking another screen on them.
			startActivity(new Intent(this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			break;
		}
	}
}
