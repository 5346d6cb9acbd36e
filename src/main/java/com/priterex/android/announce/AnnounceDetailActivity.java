/*
 * Fetches one announcement and shows it in a WebView. onCreate reads the intent extras and sets up
 * the WebView, and onResume starts a background task that calls VehicleManager.getArticleDetail
 * with the "xh" extra. The task's listener checks connectivity and opens a progress dialog before
 * the fetch, then renders the result or reports the failure. The task and the listener communicate
 * only through shared fields: the status, the first body row, any thrown exception and the dialog.
 */
package com.priterex.android.announce;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import roboguice.inject.InjectView;

public class AnnounceDetailActivity extends LockBaseActivity implements View.OnClickListener{

	// 公告详情存储目录
	public static final String ANNOUNCE_DIR_PATH =
			Environment.getExternalStorageDirectory() + "/." + "ZSCG/" + "announcedetail/";
	
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_top_title)
	private TextView mTxtTopTitle;
	private WebView mWebView;
	private String mXh;
	private String mTopTitle;
	private String mTitle;
	private String mTime;
	private VehicleManager mVehicleManager = new VehicleManager();
	private Status mAnnounceDtailStatus;
	private Map<String, String> mBody;
	/**
	 * Counts progress callbacks so that the first one is skipped and every later one closes the
	 * loading dialog.
	 */
	private int progressCallbacks = 0;
	private ProgressDialog dialog;
	private AnnouceDetailInfoAsyctask mAnnouceDetailAsyctask;
	/**
	 * Set only when getArticleDetail throws. A failure signalled by the status code leaves it
	 * null, so that path closes the dialog without showing a message.
	 */
	private AppException exception = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @InjectView fields are only filled once the layout is set, which is why the back
		// button listener is attached after this call.
		setContentView(R.layout.layout_announce_detail);
		mBtnBack.setOnClickListener(this);
		
		getExtras();
		mTxtTopTitle.setText(mTopTitle);
		mWebView = (WebView)findViewById(R.id.activity_help_webview_help);
		WebSettings ws = mWebView.getSettings();
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Skipping the first report keeps the dialog from closing as loading starts. Any
				// later report, even an intermediate percentage, dismisses it.
				if(progressCallbacks == 0){
					progressCallbacks++;
				}else{
					stopProgressDialog();
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
	}
	
	// 获取公告详情， 任务实现
	public void excuteTask() {
		mAnnouceDetailAsyctask = new AnnouceDetailInfoAsyctask();
		// The listener must be attached before execute so that its onPreExecute runs the
		// connectivity check and opens the dialog.
		mAnnouceDetailAsyctask.setListener(announceDetailInfo);
		mAnnouceDetailAsyctask.execute();
	}
	
	public void getExtras(){
		//获取Extras   
		Bundle bundle = getIntent().getExtras();   
		// Each key must match what the launching screen put in the intent. A missing key leaves
		// its field null.
		mXh = bundle.getString("xh");
		mTime = bundle.getString("fbrq");
		mTitle = bundle.getString("title");
		mTopTitle = bundle.getString("top_title");
	}
	
	private String getTopTitelString(String Title){
		String topTitleStr = "<h2 style=\"text-align: left;\"><span" +
	" style=\"color: rgb(192, 0, 0);\">%s</span><br/></h2>";
		// The title is HTML-escaped so that markup characters show as text. String.format turns a
		// null title into the literal text "null".
		return String.format(topTitleStr, Title == null ? null : TextUtils.htmlEncode(Title));
	}
	
	/**
	 * 联网询问进程。
	 */
	private class AnnouceDetailInfoAsyctask extends GenericTask {

		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("AnnounceDetailActivity", "_doInBackground");
			try {
				// This runs off the UI thread, and the status and body are stored in fields for
				// onPostExecute to read.
				mAnnounceDtailStatus = mVehicleManager.getArticleDetail(mXh);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Code 1 means success and takes the first body row as the article. Code -99 maps to a
			// timeout, and any other code, for example 0, becomes FAILED.
			if (mAnnounceDtailStatus.getCode() == 1) {
				mBody = mAnnounceDtailStatus.getBody().get(0);
				return TaskResult.OK;
			} else if (mAnnounceDtailStatus.getCode() == -99) {
				// -99 表示请求超时
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}
		}
	}
	
	private TaskListener announceDetailInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			
			switch (result) {
			case OK:
				init();
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(AnnounceDetailActivity.this);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// The timeout reminder shows the message carried in the status returned by the
				// fetch.
				remindOverTime(AnnounceDetailActivity.this,
						mAnnounceDtailStatus.getMessage());
				break;

			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				// When offline, internetCon has already shown a toast and no dialog was started,
				// so cancelling skips the fetch.
				mAnnouceDetailAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}
		
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is fetched again every time the activity resumes, not only on creation, so
		// returning to this screen reloads the article, unless the last fetch is still loading.
		if (dialog == null || !dialog.isShowing()) {
			excuteTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
	/**
	 * @Description：判断网络是否连接  
	 * @return boolean 如果连接返回true 否则返回false
	 */
	public boolean isInternetConnection(){
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * @Description：判断是否存在网络连接      
	 * @return boolean 如果连接返回true 否则返回false 
	 */
	public boolean internetCon(){
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * @Description：启动进度框   
	 */
	public void startProgressDialog(){
		
		// The dialog is indeterminate and not cancelable, so the user cannot close it with back.
		// Only stopProgressDialog dismisses it.
		dialog = ProgressDialog.show(this, "数据加载",
				"请稍等....", true, false);
	}
	/**
	 * @Description：停止进度框   
	 */
	public void stopProgressDialog(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 详细内容
	 */
	public String detailContent(String base64) {
		String str = base64ToString(base64);
		return str;
	}
	public String base64ToString(String base64){
		String txtResult = null;
		
		// The content is Base64 text whose decoded bytes are read as GBK. If that charset were
		// unsupported, the method would return null.
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		try {
			txtResult = new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return txtResult;
	}
	
	public void init(){
		// The escaped heading is placed before the decoded article body. The page loads with no
		// base URL, so relative links and resources in the content have nothing to resolve
		// against.
		mWebView.loadDataWithBaseURL(null, getTopTitelString(mTitle) + detailContent(mBody.get("content")),
				"text/html", "utf-8", null);
	}
}
