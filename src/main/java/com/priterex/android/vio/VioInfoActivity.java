/*
 * Shows the details of one of two fixed violation records in a detail layout, chosen by the
 * "index" intent extra. Index 0 fills the first record and 1 the second; any other value leaves
 * the layout's own texts in place. The top back button just finishes the activity.
 */
package com.priterex.android.vio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;

import roboguice.inject.InjectView;

/**
 * 违法信息详情页面Activity
 */
public class VioInfoActivity extends LockBaseActivity implements View.OnClickListener{

	@InjectView(R.id.btn_vio_top_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_vio_top_title)
	private TextView mTitle;
	@InjectView(R.id.txt_history_vio_hphm)
	private TextView mHphm;
	@InjectView(R.id.txt_history_vio_hpzl)
	private TextView mHpzl;
	@InjectView(R.id.txt_history_vio_date)
	private TextView mVioTime;
	@InjectView(R.id.txt_history_vio_address)
	private TextView mVioAddress;
	@InjectView(R.id.txt_history_vio_action)
	private TextView mVioAction;
	@InjectView(R.id.txt_history_vio_selectDepartment)
	private TextView mSelectDepart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_vio_detail);
		Intent intent=getIntent();
		// Defaults to 0 when the extra is absent, so the first record is shown.
		int index=intent.getIntExtra("index", 0);
		switch (index) {
		case 0:
			mTitle.setText("违法信息(1)");
			mHphm.setText("浙L69888");
			mHpzl.setText("小车");
			mVioTime.setText("2011-10-01 8:20");
			mVioAddress.setText("西湖区天目山路与莫干山路交汇处");
			mVioAction.setText("机动车不在机动车道内行驶");
			mSelectDepart.setText("天目山大队");
			break;
		case 1:
			mTitle.setText("违法信息(2)");
			mHphm.setText("浙L35926");
			mHpzl.setText("小车");
			mVioTime.setText("2012-5-01 10:26");
			mVioAddress.setText("西湖区文二西路与崇义路口");
			mVioAction.setText("机动车不在机动车道内行驶");
			mSelectDepart.setText("西溪大队");
			break;
		// Unknown indexes set no text, leaving the views as the layout defines them.
		default:
			break;
		}
		// The listener is attached after the texts are filled, whatever index was given.
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vio_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
