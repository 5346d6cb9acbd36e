// Stand-in for the Baidu location SDK (LocSDK 3.x) LocationClient, the device's position source.
// It reports the position the JVM system property "baidu.location" gives, as "latitude,longitude" in degrees
// (taken as the coordinate type the option asks for, e.g. bd09ll), e.g. -Dbaidu.location=30.274,120.155.
// As the real client does, start() and requestLocation() deliver a fix asynchronously, a moment (1 s) later,
// on the main looper to the listeners registered at that time, while the client is started. With the property unset there is no
// position: the listeners receive null.
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LocationClient {
	private static final long FIX_DELAY_MS = 1000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	public LocationClient(Context context) {
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		postLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	// 0: request sent; 1: client not started; 2: no listener (the SDK's codes).
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mListeners.isEmpty()) {
			return 2;
		}
		postLocation();
		return 0;
	}

	private void postLocation() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}, FIX_DELAY_MS);
	}

	private static BDLocation readLocation() {
		String setting = System.getProperty("baidu.location");
		if (setting == null || setting.trim().length() == 0) {
			return null;
		}
		String[] parts = setting.split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}
}
