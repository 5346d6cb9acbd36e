// Stand-in for the Baidu Push SDK's PushConstants: the actions and extras of its broadcasts to the app.
package com.baidu.android.pushservice;

public class PushConstants {
	// Broadcast carrying the result of a PushManager method (bind, ...)
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	// String extra: which method, e.g. METHOD_BIND
	public static final String EXTRA_METHOD = "method";
	// int extra: 0 (ERROR_SUCCESS) or the error code
	public static final String EXTRA_ERROR_CODE = "error_msg";
	// byte[] extra: the response JSON (UTF-8)
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
	public static final int ERROR_SUCCESS = 0;
	// Broadcast when the user taps a notification the service showed, with its title and content
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
}
