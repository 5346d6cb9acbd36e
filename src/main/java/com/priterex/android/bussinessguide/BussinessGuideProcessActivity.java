/*
 * Shows the materials to bring for a business item. It reads the business type, business code and
 * other extras from the launching intent and fetches a status record in the background. It then
 * fills two text views with the "title" and "syzl" values of the first body entry. The task
 * listener checks connectivity before the fetch, shows a progress dialog, and turns the OK, FAILED
 * or EXCEPTION result into a UI update or a toast. The top-right button opens
 * BussinessGuideActivity with the same extras.
 */
package com.priterex.android.bussinessguide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 业务携带资料详情
 */
public class BussinessGuideProcessActivity extends LockBaseActivity implements View.OnClickListener {
	private String mTopTitle;
	private String mAddress;
	private String mId;
	private String mYwdm;
	private String mYwlx;

	/**
	 * mStatus and exception are written on the worker thread in _doInBackground and read back in
	 * onPostExecute once the task completes.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();
	private Status mStatus;
	private BussinessProcessAsyctask mProcessAsyctask;
	private ProgressDialog dialog;
	private AppException exception = null;
	private Map<String, String> mBodyList;

	@InjectView(R.id.top_title_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.top_right_btn) 
	private TextView mTxtTopTitel;
	@InjectView(R.id.top_right)
	private Button mBtnYes;

	@InjectView(R.id.top_text)
	private TextView mTxTop;
	@InjectView(R.id.top_text_zw)
	private TextView mTxZw;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_bussinessmapprocess);
	    // Must run before excute, because the task reads mYwlx and mYwdm. If the intent has no
	    // extras, bundle is null and getIntentData throws a NullPointerException.
	    getIntentData();
	    mBtnBack.setOnClickListener(this);
	    mBtnYes.setOnClickListener(this);
	    mTxtTopTitel.setText("携带资料");
	    excute();
    }
	private void excute() {
	    mProcessAsyctask = new BussinessProcessAsyctask();
	    mProcessAsyctask.setListener(processInfo);
	    mProcessAsyctask.execute();
    }
	/**
	 * 检查网络是否连接
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	/**
	 * Returns false and shows a long toast when there is no connection; onPreExecute uses this to
	 * cancel the task.
	 */
	public boolean internetCon() {
		boolean b = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			b = false;
		}
		return b;
	}
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true,
				false);
	}

	public void stopProgressDialog() {
		// dialog stays null when the task was cancelled before startProgressDialog, so onCancelled
		// and onDestroy can still call this.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog and cancels any running task before the activity is torn down, so
		// later callbacks have no dialog to dismiss.
		stopProgressDialog();
		dialog = null;
		if (mProcessAsyctask != null) {
			mProcessAsyctask.cancel(false);
		}
		super.onDestroy();
	}
	private TaskListener processInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Only the first map of the body list is shown; a null or empty body clears both
				// views instead.
				if(mStatus.getBody() != null && mStatus.getBody().size()>0){
					mBodyList = mStatus.getBody().get(0);
					mTxTop.setText(mBodyList.get("title"));
					mTxZw.setText(mBodyList.get("syzl"));
				}else{
					mTxTop.setText("");
					mTxZw.setText("");
				}
				stopProgressDialog();
				break;
			// FAILED comes either from an AppException, which is shown as a toast, or from a code
			// other than 1 or 8888, where exception stays null and nothing is shown.
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BussinessGuideProcessActivity.this);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(BussinessGuideProcessActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, the task is cancelled before it starts, so no dialog is opened and
			// onCancelled only dismisses a null dialog.
			if (internetCon() == false) {
				mProcessAsyctask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			stopProgressDialog();
		}

	};

	private class BussinessProcessAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessMapProcessActivity", "_doInBackground");
			try{
				mStatus = mVehicleManager.getBusinessMapProcess(mYwlx,mYwdm);
			}catch(AppException e){
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Maps the server code to a result: 1 gives OK, 8888 gives EXCEPTION, and any other
			// value, for example 0, gives FAILED.
			int code = mStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 8888) {
				return TaskResult.EXCEPTION;
			} else {
				return TaskResult.FAILED;
			}
		}

	}
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		mTopTitle = bundle.getString("top_title");
		mAddress = bundle.getString("address");
		mId = bundle.getString("id");
		mYwdm = bundle.getString("ywdm");
		mYwlx = bundle.getString("ywlx");
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_back:
			finish();
			break;
		case R.id.top_right:
			// Forwards the five extras received in getIntentData unchanged to the guide screen.
			Bundle bundle = new Bundle();
			bundle.putString("top_title", mTopTitle);
			bundle.putString("ywlx", mYwlx);
			bundle.putString("ywdm", mYwdm);
			bundle.putString("address", mAddress);
			bundle.putString("id", mId);
			Intent intent = new Intent(BussinessGuideProcessActivity.this,
					BussinessGuideActivity.class).putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
