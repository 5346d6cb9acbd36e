/*
 * Shows a grid of five fixed entries, each an icon with a label, and opens a screen for the tapped
 * cell. onItemClick takes the target class from mClasses at the grid position. It adds "xlh" and
 * "title" extras from getXlh and getTitle, which switch on that same position. Positions 0, 2, 3
 * and 4 all open AnnounceHomeActivity and differ only in those extras. Position 1 opens
 * LawsAndRegulationListActivity, and both extras are empty strings because no case matches it.
 */
package com.priterex.android.core.category.activity;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.announce.AnnounceHomeActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.messagesearch.LawsAndRegulationListActivity;

import roboguice.inject.InjectView;

public class MessageSearchActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.top_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.top_txt_title)
	private TextView mTxtTopTitel;
	@InjectView(R.id.gv_vehicle_function_entry)
	private GridView mGridView;
	private CommonGrideViewAdapt mAdapt;
	private CommonGrideViewAdapt.GrideItem[] mGrideItems;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;

	/**
	 * Indexed by grid position, so its order must match the items built in onCreate. Adding a cell
	 * needs an entry here as well as cases in getXlh and getTitle.
	 */
	private Class[] mClasses = { AnnounceHomeActivity.class,
			LawsAndRegulationListActivity.class, AnnounceHomeActivity.class,
			AnnounceHomeActivity.class, AnnounceHomeActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_search_grid);
		mBtnBack.setOnClickListener(this);
		mTxtTopTitel.setText("办事指南");
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		// createGrideItems returns the varargs array unchanged, so argument order is grid order,
		// and position 0 is the first item.
		mGrideItems = createGrideItems(
				createGrideItem(R.drawable.icon_latest_announce, "最新公告"),
				createGrideItem(R.drawable.icon_laws, "法律法规"),
				createGrideItem(R.drawable.icon_charge_standard, "收费标准查询"),
				createGrideItem(R.drawable.icon_exam_guide, "考试指南"),
				createGrideItem(R.drawable.icon_process_material, "流程资料"));
		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);
		mGridView.setOnItemClickListener(this);
	}

	public CommonGrideViewAdapt.GrideItem[] createGrideItems(
			CommonGrideViewAdapt.GrideItem... items) {
		return items;
	}

	public CommonGrideViewAdapt.GrideItem createGrideItem(int res, String txt) {
		CommonGrideViewAdapt.GrideItem item = new CommonGrideViewAdapt.GrideItem();
		item.setImgRes(res);
		item.setTxt(txt);
		return item;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, tapping the third cell (position 2) opens AnnounceHomeActivity with "xlh" =
		// "130000" and title "收费标准查询".
		Class cs = mClasses[position];
		Intent intent = new Intent(this, cs);
		intent.putExtra("xlh", getXlh(position));
		intent.putExtra("title", getTitle(position));
		startActivity(intent);
	}

	/**
	 * Any position without a case, including 1, returns the empty string set on the first line.
	 */
	public String getXlh(int position) {
		String xlh = "";
		switch (position) {
		case 0:
			xlh = "110000";
			break;
		case 2:
			xlh = "130000";
			break;
		case 3:
			xlh = "140000";
			break;
		case 4:
			xlh = "170000";
			break;
		}
		return xlh;
	}

	/**
	 * The titles repeat the grid labels for positions 0, 2, 3 and 4, so a label change here must
	 * be matched in onCreate; other positions get "".
	 */
	public String getTitle(int position) {
		String title = "";
		switch (position) {
		case 0:
			title = "最新公告";
			break;
		case 2:
			title = "收费标准查询";
			break;
		case 3:
			title = "考试指南";
			break;
		case 4:
			title = "流程资料";
			break;
		}
		return title;
	}

}
