package com.priterex.android.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import com.priterex.android.util.XmlParseUtils;

/**
 * The body of an answer, read whole when it arrives.
 */
public class Response {

	private final byte[] mBody;

	public Response(byte[] body) {
		mBody = body;
	}

	/**
	 * Each call gives a new stream over the same bytes, so the body can be read more than once.
	 */
	public InputStream asStream() {
		return new ByteArrayInputStream(mBody);
	}

	/**
	 * Every Java platform supports UTF-8, so the catch is not expected to run.
	 */
	public String asString() throws ResponseException {
		try {
			return new String(mBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ResponseException(e.getMessage(), e);
		}
	}

	/**
	 * The answer's head and body rows, as XmlParseUtils reads them.
	 */
	public Map<String, Object> asMap() throws ResponseException {
		// Parser and read errors both become ResponseException, with the original exception kept
		// as the cause.
		try {
			return XmlParseUtils.getParseResult(asString());
		} catch (XmlPullParserException e) {
			throw new ResponseException(e.getMessage(), e);
		} catch (java.io.IOException e) {
			throw new ResponseException(e.getMessage(), e);
		}
	}
}
