/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager for the
 * active network; juageConnection is the public entry point and delegates to the private check.
 */
package com.priterex.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description: 判断是否能联网的类</br> 
 */
public class ConnectionJudge {
	private Context activity;

	public ConnectionJudge(Context activity) {
		this.activity = activity;
	}

	// 只判断有没有连接网络
	private boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no active network, which counts as not
		// connected.
		if (networkInfo != null)
			return networkInfo.isAvailable();

		return false;
	}

	public boolean juageConnection() {

		return isConnectInternet();
	}

}
