/*
 * Shows one driving-school announcement in a WebView, fetched by the id passed in the "xh" intent
 * extra. onCreate configures the WebView and starts DrivingSchoolAnnounceAsyctask. The listener's
 * onPreExecute cancels the task when there is no network, or otherwise shows a blocking progress
 * dialog. The background step asks VehicleManager for the article and maps its status code to a
 * TaskResult. onPostExecute then reads the mStatus and exception fields it set, base64-decodes the
 * first body row's content and loads it as HTML.
 */
package com.priterex.android.core.category.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class DrivingSchoolAnnounceDetailActivity extends LockBaseActivity implements OnClickListener{
	@InjectView(R.id.btn_back)
    private ImageButton mBtnBack;
	@InjectView(R.id.txt_top_title)
    private TextView mTxtTopTitle;
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private WebView mWebView;
	private DrivingSchoolAnnounceAsyctask mDrivingSchoolAnnounceAsyctask;
	private List<Map<String,String>> mBodyList = null;

	private VehicleManager mVehicleManager;
	private AppException exception = null;
	private ProgressDialog dialog;
	private String xh;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xh=getIntent().getStringExtra("xh");
		title=getIntent().getStringExtra("title");
		
        setContentView(R.layout.activity_policyregulation_detail);
        
		mBtnBack.setOnClickListener(this);
		mTxtTopTitle.setText("驾校通报");


		mWebView = (WebView) findViewById(R.id.web_index);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setInitialScale(80);

		// Every progress callback after the first closes the loading dialog; the counter is the
		// field i declared near the end of the class and is never reset.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 第一次回调时跳过，之后关闭进度对话框
				if (i == 0) {
					i++;
				} else {
					if (null != dialog) {
						stopProgressDialog();
					}
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}
			
		});
		// The fetch starts only after the WebView is set up, because onPostExecute loads the
		// result straight into mWebView.
		excute();
	}
	
	private void excute(){
		mDrivingSchoolAnnounceAsyctask = new DrivingSchoolAnnounceAsyctask();
		mDrivingSchoolAnnounceAsyctask.setListener(mVioDealInfo);
		mDrivingSchoolAnnounceAsyctask.execute();
		
	}
	private class DrivingSchoolAnnounceAsyctask extends GenericTask{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("DrivingSchoolAnnounceDetailActivity", "_doInBackground");
			mVehicleManager = new VehicleManager();
			try {
				mStatus=mVehicleManager.getArticleDetail(xh);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			mStatus.getCode();
			if (mStatus.getCode() == 1) {
				mBodyList = mStatus.getBody();
				return TaskResult.OK;
			}else if(mStatus.getCode()==-99){
				return TaskResult.LOAD_TIME_OUT;
			}else{				
				return TaskResult.FAILED;
			}
		}
		
	}
	
	private TaskListener mVioDealInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "obtain list items";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// OK renders only the "content" value of the first body row, and every branch of this
			// switch dismisses the progress dialog.
			switch (result) {
			case OK:
				mWebView.loadDataWithBaseURL(null,
						base64ToString(mStatus.getBody().get(0)
								.get("content")), "text/html", "utf-8", null);
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				// exception is null when the fetch returned but the status code was neither 1 nor
				// -99, so that case ends without a message.
				if (exception != null) {
					exception.makeToast(DrivingSchoolAnnounceDetailActivity.this);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(DrivingSchoolAnnounceDetailActivity.this,mStatus.getMessage());
				break;
			}
		};
		// 开始前
		@Override
		public void onPreExecute(GenericTask task) {
			// internetCon has already shown the offline toast, and the task is cancelled before
			// any progress dialog is shown.
			if (!internetCon()) {
				mDrivingSchoolAnnounceAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		// 取消
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};
	/**
	 * 网络是否连接
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean result = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public void startProgressDialog() {
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it with the
		// back key.
		dialog = ProgressDialog.show(
				DrivingSchoolAnnounceDetailActivity.this,
				"数据加载", "请稍等....",
				true, false);
	}

	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * Decodes standard base64 and reads the bytes as GBK text. The result stays null if the GBK
	 * charset is unsupported, and malformed base64 makes Base64.decode throw
	 * IllegalArgumentException to the caller.
	 */
	public String base64ToString(String base64) {
		String result = null;
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		try {
			new String(b, "GBK");
			result = new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	private int i = 0;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
