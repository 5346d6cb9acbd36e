// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi) WXAPIFactory. WeChat (a host app) is not
// installed here, so the API answers as the SDK does without it: not installed, registration and sending fail
// (false), and no intent comes from WeChat, so handleIntent handles nothing (false, no callback).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAppAbsent();
	}

	private static class WXAppAbsent implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
