// Stand-in for the Tencent Open SDK (com.tencent.tauth) Tencent. Mobile QQ (a host app) is not installed here,
// so shareToQQ reports to the listener what the SDK reports when QQ is missing or too old: UiError with
// ERROR_QQVERSION_LOW (-15) and "手Q版本过低，请下载安装最新版手Q".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	private static final int ERROR_QQVERSION_LOW = -15;
	private static final String MSG_PARAM_VERSION_TOO_LOW = "手Q版本过低，请下载安装最新版手Q";

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_QQVERSION_LOW, MSG_PARAM_VERSION_TOO_LOW, null));
	}
}
