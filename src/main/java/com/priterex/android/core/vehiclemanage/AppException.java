package com.priterex.android.core.vehiclemanage;

import android.content.Context;
import android.widget.Toast;

import com.priterex.android.http.HttpException;

/**
 * A failed server call, kept with its kind so the screen can tell the user what went wrong.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_HTTP_CODE = 0x02;
	public final static byte TYPE_HTTP_ERROR = 0x03;

	private byte type;
	private int code;

	/**
	 * Private, so instances come only from http() and network(), which keep type and code
	 * consistent.
	 */
	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public void makeToast(Context ctx) {
		// A type outside the three constants shows no toast.
		switch (type) {
		case TYPE_HTTP_CODE:
			Toast.makeText(ctx, "服务器响应错误：" + code, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(ctx, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(ctx, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * An error status from the server, or no answer at all.
	 */
	public static AppException http(Exception e) {
		// A status above 0 means the server answered. Anything else is treated as no answer.
		if (e instanceof HttpException && ((HttpException) e).getStatusCode() > 0) {
			return new AppException(TYPE_HTTP_CODE, ((HttpException) e).getStatusCode(), e);
		}
		// No status is known here, so the code stays 0.
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}
}
