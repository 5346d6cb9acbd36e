/*
 * Turns a list of name/value pairs into a UTF-8 form string, attaches it as a POST body or a GET
 * query, and sends it through HttpURLConnection. request wraps send in a retry loop; send opens
 * the connection with the configured proxy, timeouts and user agent, maps 4xx and 5xx statuses to
 * their own exceptions and otherwise returns the whole body held in memory.
 */
package com.priterex.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.priterex.android.core.vehiclemanage.Configuration;

/**
 * Sends form posts and plain gets with the timeouts, retries, user agent and proxy that
 * Configuration gives.
 */
public class HttpClient {

	/**
	 * Parsed when the client is built, so each of these properties must be present and numeric or
	 * construction fails with NumberFormatException; the timeouts are in milliseconds.
	 */
	private final int connectionTimeout = Integer.parseInt(Configuration.getProperty("vehiclemanage.http.connectionTimeout"));
	private final int readTimeout = Integer.parseInt(Configuration.getProperty("vehiclemanage.http.readTimeout"));
	private final int retryCount = Integer.parseInt(Configuration.getProperty("vehiclemanage.http.retryCount"));
	private final int retryIntervalSecs = Integer.parseInt(Configuration.getProperty("vehiclemanage.http.retryIntervalSecs"));

	public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		return request(url, "POST", encode(params));
	}

	public Response get(String url, ArrayList<BasicNameValuePair> params, boolean authenticated) throws HttpException {
		String query = encode(params);
		if (query.length() > 0) {
			// Joins with & when the URL already has a query, so /list?id=1 plus p=2 becomes
			// /list?id=1&p=2.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return request(url, "GET", null);
	}

	private String encode(ArrayList<BasicNameValuePair> params) throws HttpException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (BasicNameValuePair param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty one: name "a b" with value null encodes as
				// a+b=.
				sb.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
		return sb.toString();
	}

	/**
	 * Retries a request that got no answer; an error status is not retried.
	 */
	private Response request(String url, String method, String form) throws HttpException {
		IOException last = null;
		// Makes retryCount + 1 attempts with a pause before each retry: retryCount 2 and interval
		// 3 give three tries with 3 s waits before the second and third.
		for (int i = 0; i <= retryCount; i++) {
			if (i > 0) {
				try {
					Thread.sleep(retryIntervalSecs * 1000L);
				} catch (InterruptedException e) {
					// An interrupt during a pause stops retrying and throws with the last failure.
					break;
				}
			}
			try {
				return send(url, method, form);
			} catch (IOException e) {
				last = e;
			}
		}
		// last is null only when no attempt ran, as with a negative retryCount; the URL then
		// serves as the message.
		throw new HttpException(last == null ? url : last.getMessage(), last);
	}

	private Response send(String url, String method, String form) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy());
		try {
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method);
			conn.setRequestProperty("User-Agent", Configuration.getProperty("vehiclemanage.http.userAgent"));
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Checked before reading, so an error body is never returned as a Response.
			if (code >= 500) {
				throw new HttpServerException(conn.getResponseMessage(), code);
			}
			if (code >= 400) {
				throw new HttpRefusedException(conn.getResponseMessage(), code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new Response(body.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	private Proxy proxy() {
		String host = Configuration.getProperty("vehiclemanage.http.proxyHost");
		String port = Configuration.getProperty("vehiclemanage.http.proxyPort");
		// A missing or empty host or port means a direct connection; a port that is not a number
		// throws NumberFormatException.
		if (host == null || host.length() == 0 || port == null || port.length() == 0) {
			return Proxy.NO_PROXY;
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
	}
}
