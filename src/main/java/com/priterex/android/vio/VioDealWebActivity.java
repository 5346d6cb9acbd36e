/*
 * Loads a violation-handling or payment page from the server and shows it in a WebView. onCreate
 * reads the "wfxh" and "deal_mark" extras, sets up the WebView and starts VioDealAsyctask with the
 * mVioDealInfo listener. onPreExecute checks the network and then either cancels the task or shows
 * the progress dialog. The background step calls getVioDeal or getVioPay, which one chosen by the
 * deal mark, and stores the Status and any exception in fields. onPostExecute reads those fields
 * to load the decoded page or to report the failure. The back button and the back key step through
 * WebView history before finishing.
 */
package com.priterex.android.vio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class VioDealWebActivity extends LockBaseActivity implements View.OnClickListener {
	private String xh;
	@InjectView(R.id.btn_top_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_top_title)
	private TextView mTxtTopTitle;
	private WebView mWebView;
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private List<Map<String, String>> mBodyList = null;
	private VehicleManager mVehicleManager;
	private ViolationListAdaptor.DealMark mDealMark;
	/**
	 * Lets the dialog survive the first progress callback; every later callback dismisses it.
	 */
	private int progressCount = 0;
	/**
	 * Created only when the network check passes; null if the task was cancelled first.
	 */
	private ProgressDialog dialog;
	/**
	 * Set only when the VehicleManager call throws; onPostExecute uses it to choose a toast over
	 * the fail dialog.
	 */
	private AppException exception = null;
	private VioDealAsyctask mVioDealAsyctask;
	private RemindAlertDialog mRenmindAlertDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xh = getIntent().getStringExtra("wfxh");
		// Enum.valueOf throws if the extra is null or is not exactly a DealMark constant name.
		mDealMark = ViolationListAdaptor.DealMark.valueOf(getIntent().getStringExtra("deal_mark"));
		// The layout must be set before the title view and findViewById below are used.
		setContentView(R.layout.vio_deal_action);

		mTxtTopTitle.setText("违法处理");

		mBtnBack.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			// 第一次进度回调时保留进度框，之后关闭
			public void onProgressChanged(WebView view, int progress) {
				// First call: 0 becomes 1 and the dialog stays; second and later calls dismiss it.
				// The counter is never reset.
				if (progressCount == 0) {
					progressCount = progressCount + 1;
				} else {
					stopProgressDialog();
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked in the page load in this same WebView; returning true marks the
				// URL as handled here.
				view.loadUrl(url);
				return true;
			}
		});
		excute();
	}

	/**
	 * 线程执行
	 */
	private void excute() {
		mVioDealAsyctask = new VioDealAsyctask();
		// The listener is attached before execute so this run reports to it.
		mVioDealAsyctask.setListener(mVioDealInfo);
		mVioDealAsyctask.execute();
	}

	private class VioDealAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("VioDealWebActivity", "_doInBackground");
			mVehicleManager = new VehicleManager();
			try {
				// WAIT_DEAL queries by the violation number xh; DEAL_NOT_PAY queries by the
				// "jdsbh" extra. Both pass the stored token.
				if (mDealMark == ViolationListAdaptor.DealMark.WAIT_DEAL) {
					mStatus = mVehicleManager.getVioDeal(xh,Preferences.getToken(VioDealWebActivity.this));
				} else if (mDealMark == ViolationListAdaptor.DealMark.DEAL_NOT_PAY) {
					String jdsbh = getIntent().getStringExtra("jdsbh");
					mStatus = mVehicleManager.getVioPay(jdsbh,Preferences.getToken(VioDealWebActivity.this));
				}
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			mStatus.getCode();
		// Code 1 maps to OK, -99 to LOAD_TIME_OUT and any other code to FAILED; for example code 0
		// gives FAILED.
		if (mStatus.getCode() == 1) {
		    mBodyList = mStatus.getBody();
			return TaskResult.OK;
		} else if (mStatus.getCode() == -99) {
			return TaskResult.LOAD_TIME_OUT;
	    }
		return TaskResult.FAILED;
	}
}

	
	/**
	 * 违法处理任务监听，加载返回的处理页面
	 */
	private TaskListener mVioDealInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "obtain list items";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				// The first body row's "html" value is base64 text decoded to a String and loaded
				// with no base URL; the dialog closes through the progress callbacks.
				mWebView.loadDataWithBaseURL(null, base64ToString(mStatus
						.getBody().get(0).get("html")), "text/html", "gb2312",null);
				break;

			case FAILED:
				stopProgressDialog();
				// Without an exception the server answered with a non-success code, so its message
				// goes into the fail dialog.
				if (exception != null) {
					exception.makeToast(VioDealWebActivity.this);
				}else{
					creatFailDialog();
				}
				break;

			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(VioDealWebActivity.this, mStatus.getMessage());
				break;

			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			boolean connectionJudge = internetCon();
			// With no connection a toast is shown and the task is cancelled before the progress
			// dialog exists.
			if (!connectionJudge) {
				mVioDealAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Guards the case where cancellation happened before startProgressDialog.
			if(dialog!=null){
				stopProgressDialog();
			}
		}
	};

	/**
	 * 监听当前的网络链接
	 * 
	 * @return boolean
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(VioDealWebActivity.this);
		return con.juageConnection();

	}

	/**
	 * 判断当前是否有网络连接
	 */
	public boolean internetCon() {
		boolean connectionJudge;
		// Side effect: shows a toast whenever there is no connection.
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			connectionJudge = false;
		} else {
			connectionJudge = true;
		}
		return connectionJudge;
	}

	/**
	 * 开始进度条
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user cannot dismiss it while loading.
		dialog = ProgressDialog.show(VioDealWebActivity.this, "数据加载", "请稍等....", true,
				false);
	}

	/**
	 * 结束进度条
	 */
	public void stopProgressDialog() {
		// Requires startProgressDialog to have run, since dialog is otherwise null.
		dialog.dismiss();
	}

	/**
	 * base64字符转中文
	 */
	public String base64ToString(String result) {
		// Decodes with Base64.DEFAULT, then reads the bytes as UTF-8; the result stays null if
		// that charset raises an exception.
		byte[] base64Byte = Base64.decode(result, Base64.DEFAULT);
		String result2 = null;
		try {
			result2 = new String(base64Byte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result2;
	}
	
	/**
	 * 创建请求失败提示对话框
	 */
	private void creatFailDialog() {
		// Pressing the dialog button dismisses it and closes this activity.
		mRenmindAlertDialog = new RemindAlertDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		});
		mRenmindAlertDialog.setTitle("处理失败");
		// Uses the server message from the failed Status.
		mRenmindAlertDialog.setMessage(mStatus.getMessage());
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_error);
		mRenmindAlertDialog.setRemindImg(R.drawable.remind_info);
	}
	

	// 处理事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_back:
			// Mirrors onKeyDown so the on-screen button and the hardware key behave the same.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
			
			break;
		default:
			break;
		}
	}
	
	// 返回
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}
			}
			// Returns true for every key code, so all key events stop here.
			return true;

		}
}
