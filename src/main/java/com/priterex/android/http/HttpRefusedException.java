/*
 * Marks a refused HTTP request, passing message and status code to HttpException.
 */
package com.priterex.android.http;

public class HttpRefusedException extends HttpException {
	public HttpRefusedException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}
}
