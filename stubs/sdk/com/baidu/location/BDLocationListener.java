// Stand-in for the Baidu location SDK (LocSDK 3.x) BDLocationListener: receives fixes from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
