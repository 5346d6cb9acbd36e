// Stand-in for the Baidu Map SDK 2.x ItemizedOverlay: a layer of marked points. A tap on marker n calls onTap(n)
// (the renderer's touch handling is not there; a host can call tap(n) in its place).
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(OverlayItem item) {
		mItems.add(item);
	}

	public OverlayItem getItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean tap(int index) {
		return onTap(index);
	}
}
