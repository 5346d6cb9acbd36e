/*
 * Marks an HTTP server error, passing message and status code to HttpException.
 */
package com.priterex.android.http;

public class HttpServerException extends HttpException {
	public HttpServerException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}
}
