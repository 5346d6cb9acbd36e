/*
 * Registers the app id with WeChat each time this receiver gets a broadcast, using a fresh API
 * handle built from the receiving context.
 */
package com.priterex.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 借助这个广播接收来实现微信的注册
 * 
 *
 */
public class WXBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将app注册到微信
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
	    api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
