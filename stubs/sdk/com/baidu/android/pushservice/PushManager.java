// Stand-in for the Baidu Push SDK's PushManager (the push service is a server). startWork binds the app the way
// the service answers: a PushConstants.ACTION_RECEIVE broadcast to the app's package with method "method_bind",
// error_msg 0 and content (UTF-8 bytes) {"response_params":{"appid":..,"channel_id":..,"user_id":..}}.
// The ids are numbers derived from the api key and the device (Settings.Secure.ANDROID_ID).
package com.baidu.android.pushservice;

import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		JSONObject params = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			params.put("appid", number(apiKey));
			params.put("channel_id", number(device));
			params.put("user_id", number(apiKey + device));
			content.put("response_params", params);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
		intent.putExtra(PushConstants.EXTRA_CONTENT,
				content.toString().getBytes(Charset.forName("UTF-8")));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	// A stable positive decimal id for the given text (name-based UUID).
	private static String number(String text) {
		UUID uuid = UUID.nameUUIDFromBytes(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
		return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
	}
}
