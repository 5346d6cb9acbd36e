// Stand-in for the Baidu Map SDK 2.x MapController: holds the map centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint mCenter;
	private float mZoom = 12;

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	public GeoPoint getCenter() {
		return mCenter;
	}

	public float setZoom(float zoom) {
		mZoom = Math.max(3, Math.min(19, zoom));
		return mZoom;
	}

	public float getZoomLevel() {
		return mZoom;
	}
}
