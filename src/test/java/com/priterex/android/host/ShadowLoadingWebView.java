package com.priterex.android.host;

import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host support: Robolectric's WebView loads nothing and, by default, never tells the app a page has
 * loaded. This one reports each page's load as a device's WebView does: the page started, progress
 * as it goes and at 100, then the page finished, for addresses and for data alike. As a device's,
 * it refuses to load from a thread other than the main one.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

	@RealObject
	private WebView webView;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		checkThread();
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url, additionalHttpHeaders);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		checkThread();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		loaded(baseUrl);
	}

	@Implementation
	@Override
	protected void loadData(String data, String mimeType, String encoding) {
		checkThread();
		super.loadData(data, mimeType, encoding);
		loaded(null);
	}

	private static void checkThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName()
					+ "'. All WebView methods must be called on the same thread.");
		}
	}

	private void loaded(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (getWebViewClient() != null) {
					getWebViewClient().onPageStarted(webView, url, null);
				}
				if (getWebChromeClient() != null) {
					getWebChromeClient().onProgressChanged(webView, 10);
					getWebChromeClient().onProgressChanged(webView, 100);
				}
				if (getWebViewClient() != null) {
					getWebViewClient().onPageFinished(webView, url);
				}
			}
		});
	}
}
