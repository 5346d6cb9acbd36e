// Stand-in for the Baidu Map SDK 2.x MapController: holds the map centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint mCenter;

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	public GeoPoint getCenter() {
		return mCenter;
	}

	public float setZoom(float zoom) {
		return zoom;
	}
}
