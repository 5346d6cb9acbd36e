/*
 * Shows a payment page whose HTML arrives Base64-encoded in the "html" intent extra. onCreate sets
 * up the WebView and gives it a client that keeps links inside the view and shows a progress
 * dialog while each page loads. A background thread then decodes the page, writes it through
 * FileHelper, and hands the same decoded text to loadDataWithBaseURL on the UI thread. The back
 * button and the Back key both step back through the WebView history before they finish the
 * activity. The home button returns to HomePageMainActivity, calling Configuration.resertJk first
 * for unregistered users.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.FileHelper;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;

import java.io.File;
import java.io.UnsupportedEncodingException;

import roboguice.inject.InjectView;

/**
 * 缴款页面
 */
public class PayActivity extends LockBaseActivity implements View.OnClickListener {

	@InjectView(R.id.imageButton1)
	private ImageButton mImageButton;
	@InjectView(R.id.textView1)
	private TextView mTextView;
	@InjectView(R.id.imageButton2)
	private ImageButton mBtnHome;

	/**
	 * Looked up by id in onCreate rather than injected; the click handler and onKeyDown both read
	 * its history.
	 */
	private WebView mWebView;
	private int counter = 0;
	private Thread mThread;
	/**
	 * Created by startProgressDialog on the first page start and dismissed by stopProgressDialog;
	 * null before any load begins.
	 */
	private ProgressDialog dialog;

	// 登录标识
	private LoginIdentity mLoginIdentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vio_search_pay);
		// Read once at creation; only the home button branch consults it.
		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		mTextView.setText("缴款");
		mImageButton.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportZoom(false);
		// Loading the URL here and returning true tells the WebView the app handled the link, so
		// navigation stays in this view instead of going to another app.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 显示进度条
				startProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 隐藏进度条

				stopProgressDialog();
			}
		});

		// The page is decoded twice, once for the file and once inside the UI runnable; getHtml
		// rereads the same unchanged intent, so both get identical text.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// getBytes() with no argument uses the platform default charset, which is UTF-8 on
				// Android.
				FileHelper.writeFile(getHtml().getBytes(), ".ZSCG/html", "pay.html");
				// WebView methods run on the UI thread only. A null base URL leaves the decoded
				// page with no origin, so relative links in it cannot resolve against a server.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadDataWithBaseURL(null, getHtml(), "text/html",
								"utf-8", null);
					}
				});
				mThread.interrupt();
			}
		});
		mThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.imageButton2:
			// Only a visitor with no registration gets the Configuration reset before going home.
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
				Configuration.resertJk();
			}
			// With CLEAR_TOP, if the home activity is already in the task, the activities above
			// it, this one included, are finished.
			startActivity(new Intent(PayActivity.this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;

		default:
			break;
		}

	}

	/***
	 * 显示数据加载窗口
	 */
	public void startProgressDialog() {
		// A redirect starts a page again before the first one finishes; the non-cancelable dialog
		// already showing stays the one that the finish dismisses.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(PayActivity.this, "数据加载", "请稍等....", true, false);
		}
	}

	/**
	 * 停止数据加载窗口
	 */
	public void stopProgressDialog() {
		// Relies on startProgressDialog having run, which holds because onPageFinished follows
		// onPageStarted for a load.
		dialog.dismiss();
	}

	private String getHtml() {
		String encode = getIntent().getStringExtra("html");
		return base64ToString(encode);
	}

	/**
	 * Base64.DEFAULT tolerates line breaks and padding in the input; UTF-8 is a charset every Java
	 * platform must support, so the catch path is not reached in practice.
	 */
	public String base64ToString(String base64) {
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		String s = null;
		try {
			s = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
		// Returning true for every key code marks each key event as handled here, so the
		// superclass handler never sees it.
		return true;
	}
}
