/*
 * Shows the business points passed in the launching intent on a Baidu map. onCreate centres the
 * map on the intent's coordinates and adds one marker per list entry to an overlay. Tapping a
 * marker fills and reveals the popup from the same list entry. The activity forwards resume, pause
 * and destroy to the map view.
 */
package com.priterex.android.messagesearch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.BuissinessMapEntity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 办理点地图: 百度地图以 "lan"(纬度)/"lon"(经度) 为中心, "list" 中每个办理点一个标注, 点击标注显示名称、地址和距离.
 */
public class BussinessMapMap extends LockBaseActivity implements OnClickListener {

	/**
	 * RoboGuice injects these views when setContentView runs, so they are usable right after it.
	 */
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	@InjectView(R.id.bmapView)
	private MapView mMapView;
	@InjectView(R.id.map_pop_layout)
	private LinearLayout mPopLayout;
	@InjectView(R.id.map_pop_title)
	private TextView mPopTitle;
	@InjectView(R.id.map_pop_address)
	private TextView mPopAddress;
	@InjectView(R.id.map_pop_distance)
	private TextView mPopDistance;

	/**
	 * Kept in the same order as the overlay items; onTap relies on that to map a marker index to
	 * its entity.
	 */
	private ArrayList<BuissinessMapEntity> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussiness_map_map);
		mTxtTitle.setText("办理点地图");
		mBtnBack.setOnClickListener(this);

		// Missing coordinates default to 0, 0.
		double lan = getIntent().getDoubleExtra("lan", 0);
		double lon = getIntent().getDoubleExtra("lon", 0);
		// The launching intent is expected to carry "list"; the loop below walks it directly.
		mList = getIntent().getParcelableArrayListExtra("list");

		mMapView.getController().setZoom(14);
		// GeoPoint takes micro-degrees: 39.9 becomes 39900000.
		mMapView.getController().setCenter(new GeoPoint((int) (lan * 1e6), (int) (lon * 1e6)));

		// 每个办理点一个标注 (bd09ll 度数字符串, 空值为 0)
		BussinessOverlay overlay = new BussinessOverlay(getResources()
				.getDrawable(R.drawable.map_marker), mMapView);
		for (BuissinessMapEntity entity : mList) {
			GeoPoint point = new GeoPoint(toE6(entity.getLantitude()),
					toE6(entity.getLongitude()));
			overlay.addItem(new OverlayItem(point, entity.getTitle(), entity.getAddress()));
		}
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();
	}

	private int toE6(String degree) {
		// Example: "116.404" gives 116404000, and null or empty gives 0. Text that is not a number
		// throws NumberFormatException, and the cast truncates toward zero.
		return (int) (Double.parseDouble(degree == null || degree.length() == 0 ? "0" : degree) * 1e6);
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
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * 办理点标注; 点击时显示该办理点的信息.
	 */
	private class BussinessOverlay extends ItemizedOverlay<OverlayItem> {

		public BussinessOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// The tapped index is the list position, because items were added in list order and
			// none are removed.
			BuissinessMapEntity entity = mList.get(index);
			mPopTitle.setText(entity.getTitle());
			mPopAddress.setText(entity.getAddress());
			mPopDistance.setText(entity.getDistancetext());
			// The popup stays shown and is refilled by each later tap.
			mPopLayout.setVisibility(View.VISIBLE);
			return true;
		}
	}
}
