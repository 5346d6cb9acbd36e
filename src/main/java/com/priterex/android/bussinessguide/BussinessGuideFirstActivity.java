/*
 * Entry menu with two grid tiles: a map of handling points and the business guide. Tapping a tile
 * starts the activity at the same index in mClasses, so the tile order built in onCreate must
 * match that array. The back button closes the screen.
 */
package com.priterex.android.bussinessguide;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt;
import com.priterex.android.core.adaptor.CommonGrideViewAdapt.GrideItem;
import com.priterex.android.messagesearch.BussinessMapActivity;

import roboguice.inject.InjectView;

@SuppressWarnings("unchecked")
public class BussinessGuideFirstActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.gridView)
	private GridView mGridView;
	/** 返回 */
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	private GrideItem[] mGrideItems;

	private CommonGrideViewAdapt mAdapt;

	/**
	 * Position i here belongs to tile i in mGrideItems, so tiles and classes must be added
	 * together.
	 */
	private Class[] mClasses = {BussinessMapActivity.class,
			BussinessGuideHomeActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussiness_guide_first);
		mTxtTitle.setText("业务导办");
		mBtnBack.setOnClickListener(this);
		
		// Tile order fixes the grid position: the map tile is 0 and the guide tile is 1.
		mGrideItems = createGrideItems(
				createGrideItem(R.drawable.guide_map,"办理点地图"),
				createGrideItem(R.drawable.guide_smflow,"业务导办")
				);
		mAdapt = new CommonGrideViewAdapt(this, 0, mGrideItems);
		mGridView.setAdapter(mAdapt);
		mGridView.setOnItemClickListener(this);
	}

	public GrideItem createGrideItem(int imageid, String text) {
		GrideItem item = new GrideItem();
		item.setImgRes(imageid);
		item.setTxt(text);
		return item;
	}

	/**
	 * The varargs array is returned as built, keeping the argument order.
	 */
	public GrideItem[] createGrideItems(GrideItem... items) {
		return items;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The grid position indexes mClasses directly; a tile with no class at its position would
		// throw ArrayIndexOutOfBoundsException.
		Class cls = mClasses[position];
		startActivity(new Intent(this,cls));
	}
}
