// Stand-in for the Baidu Map SDK 2.x BMapManager (a map renderer's engine). There is no map engine or key
// server here: init succeeds and nothing calls the listener back (the SDK only calls it on a network or key error).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
