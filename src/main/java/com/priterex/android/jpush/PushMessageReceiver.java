/*
 * Turns two push-service broadcasts into app actions: a successful bind reply is parsed as JSON
 * and its channel id is stored on VehicleManageApplication, and a notification tap is forwarded to
 * NotificationContentActivity. Broadcasts with any other action are ignored.
 */
package com.priterex.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts: the channel id once PushManager.startWork has bound,
 * and the taps on its notifications, which open NotificationContentActivity.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			// Only a bind reply that reports success is read. Other methods reported under
			// ACTION_RECEIVE, and failed binds, fall through untouched.
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))
					&& intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, -1) == PushConstants.ERROR_SUCCESS) {
				try {
					// The content is UTF-8 JSON shaped like
					// {"response_params":{"channel_id":...}}. A missing key throws JSONException.
					String content = new String(intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT), Charset.forName("UTF-8"));
					JSONObject params = new JSONObject(content).getJSONObject("response_params");
					VehicleManageApplication.setChannelIdString(params.getString("channel_id"));
				} catch (JSONException e) {
					// A malformed reply is only logged, so the stored channel id stays as it was.
					e.printStackTrace();
				}
			}
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
			Intent show = new Intent(context, NotificationContentActivity.class);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			show.putExtra("title", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE));
			show.putExtra("notif", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT));
			context.startActivity(show);
		}
	}
}
