/*
 * Shows one business-office row: name, phone, address, distance, a busy-state label, an icon
 * loaded from a URL, and a map button. init inflates the layout and keeps the views. updateView
 * fills the texts, sets the state label and attaches a new click listener for the map button. That
 * listener wraps this row's values in a one-element BuissinessMapEntity list and starts
 * BussinessMapMap with the coordinates and the list as extras.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.priterex.android.R;
import com.priterex.android.core.model.BuissinessMapEntity;
import com.priterex.android.messagesearch.BussinessMapMap;
import com.priterex.android.util.BitmapManager;

import java.util.ArrayList;

public class BussinessTransactionListItem extends LinearLayout
{
	private TextView mName;
	private TextView mPhone;
	private TextView mAddress;
	private TextView mDistance;
	private TextView mTxtBusyState;
	private ImageView mImgMap;
	private ImageView mLeftImageView;
	private LinearLayout mLinearLayout;

	/**
	 * Each value picks the text, colour and dot icon of the state label. NO_STATE hides the label.
	 */
	public static enum BussinessState
	{
		BUSY, FREE, FULL, STOP, NO_STATE
	}

	public BussinessTransactionListItem(Context context)
	{
		super(context);
		init(context);
	}

	public void init(Context c)
	{
		LayoutInflater vi = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.bussiness_resource_transaction_list_item, this,
				true);
		mName = (TextView) findViewById(R.id.name);
		mAddress = (TextView) findViewById(R.id.address);
		mPhone = (TextView) findViewById(R.id.phone);
		mDistance = (TextView) findViewById(R.id.distance);
		mLeftImageView = (ImageView) findViewById(R.id.icon);
		mLinearLayout = (LinearLayout) findViewById(R.id.lefthand_listitem_linearlayout);
		mImgMap = (ImageView) findViewById(R.id.transaction_detail_btn);
		mTxtBusyState = (TextView) findViewById(R.id.busy_state_text);
	}

	/**
	 * Everything is set again on each call, including the click listener, so a reused row never
	 * keeps the previous office's data or map target.
	 */
	public void updateView(Context context, String name, String phone,
			String address, String distance, int res, BussinessState state,
			GeoPoint gpoint, String url)
	{
		mName.setText(name);
		mPhone.setText(phone);
		mAddress.setText(address);
		// The %s format writes the string unchanged, and writes "null" when distance is null.
		mDistance.setText(String.format("%s", distance));
		mLinearLayout.setBackgroundResource(res);
		setStateText(state);
		setImgMapListener(context, gpoint, phone, address, name, distance);
		// On every call the bundled left-hand icon is decoded and handed to a new BitmapManager
		// before the image at url is loaded into the left image view.
		BitmapManager bmpManager = new BitmapManager(BitmapFactory
				.decodeResource(this.getResources(),
						R.drawable.bussiness_resource_list_lefthand_icon));
		bmpManager.loadBitmap(url, mLeftImageView);

	}

	private void setImgMapListener(Context context, final GeoPoint point,
			String phone, String address, String name, String distance)
	{
		// These final copies let the anonymous listener capture the arguments, since an inner
		// class can only use final locals.
		final Context mContext = context;
		final String phone1, address1, name1, distance1;
		phone1 = phone;
		address1 = address;
		name1 = name;
		distance1 = distance;
		// Setting a listener replaces the one from an earlier bind of this row.
		mImgMap.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entity list is built when the button is clicked, not when the row is bound.
				ArrayList<BuissinessMapEntity> list = getEntityList(point,
						phone1, address1, name1, distance1);
				Bundle bundle = new Bundle();
				// GeoPoint holds microdegrees. Casting to double before dividing by 1e6 avoids
				// integer division, so 39915000 becomes 39.915.
				bundle.putDouble("lan", (double) point.getLatitudeE6() / 1e6);
				bundle.putDouble("lon", (double) point.getLongitudeE6() / 1e6);
				bundle.putParcelableArrayList("list", list);
				mContext.startActivity(new Intent(mContext,
						BussinessMapMap.class).putExtras(bundle));
			}
		});
	}

	private ArrayList<BuissinessMapEntity> getEntityList(GeoPoint point,
			String phone1, String address1, String name1, String distance1)
	{
		// The capacity is 1 because exactly one entity, this row's office, is added.
		ArrayList<BuissinessMapEntity> entitys = new ArrayList<BuissinessMapEntity>(
				1);
		BuissinessMapEntity entity = new BuissinessMapEntity();
		entity.setAddress(address1);
		entity.setDistancetext(distance1);
		// The entity keeps its coordinates as decimal-degree strings made with the same
		// microdegree conversion as the bundle extras.
		entity.setLantitude(String.valueOf((double) point.getLatitudeE6() / 1e6));
		entity.setLongitude(String.valueOf((double) point.getLongitudeE6() / 1e6));
		entity.setTitle(name1);
		entitys.add(entity);
		return entitys;
	}

	/**
	 * NO_STATE hides the label, and the label is made visible first on every call, so a recycled
	 * row shows it again for any other state. A null state throws in the switch.
	 */
	private void setStateText(BussinessState curBussinessState)
	{
		mTxtBusyState.setVisibility(View.VISIBLE);
		switch (curBussinessState)
		{
		// BUSY and FULL use the same text colour and differ only in their dot icon.
		case BUSY: // 繁忙
			mTxtBusyState.setText("繁忙");
			mTxtBusyState.setTextColor(0xFFFFA500);
			mTxtBusyState.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.orange_circle, 0, 0, 0);
			break;

		case FREE: // 空闲
			mTxtBusyState.setText("空闲");
			mTxtBusyState.setTextColor(0xFF006400);
			mTxtBusyState.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.green_circle, 0, 0, 0);
			break;

		case FULL: // 饱和
			mTxtBusyState.setText("饱和");
			mTxtBusyState.setTextColor(0xFFFFA500);
			mTxtBusyState.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.yellow_circle, 0, 0, 0);
			break;

		case STOP: // 停办
			mTxtBusyState.setText("停办");
			mTxtBusyState.setTextColor(Color.RED);
			mTxtBusyState.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.red_circle, 0, 0, 0);
			break;

		case NO_STATE: // 无状态
			mTxtBusyState.setVisibility(View.GONE);
			break;
		}
	}

}
