/*
 * Wraps an exception raised while handling a response, keeping a message together with the
 * original cause.
 */
package com.priterex.android.http;

public class ResponseException extends HttpException {
	private static final long serialVersionUID = -9161304367990941666L;

	public ResponseException(String msg, Exception e) {
		super(msg, e);
	}
}
