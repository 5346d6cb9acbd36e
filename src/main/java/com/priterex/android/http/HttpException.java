package com.priterex.android.http;

/**
 * A request that failed: no answer, or an answer with an error status.
 */
public class HttpException extends Exception {

	/**
	 * Only the (msg, statusCode) constructor sets a status; every other one leaves it at -1.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The HTTP status code, or -1 when the request got no answer.
	 */
	private int statusCode = -1;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
