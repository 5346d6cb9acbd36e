/*
 * Loads a notice text for the region code kept in preferences and shows it, then lets the user go
 * on to SelfSelectionActivity or close the screen. onCreate reads the region code and starts a
 * background task whose listener checks connectivity, shows a progress dialog and handles the
 * result. The task and listener share the activity's mStatus and exception fields: the task fills
 * them, and onPostExecute reads them.
 */
package com.priterex.android.carmanagement.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.carmanagement.R;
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

public class SelfSelectionAgreementActivity extends LockBaseActivity implements View.OnClickListener{
	private VehicleManager mVehicleManager = new VehicleManager();
	@InjectView(R.id.correct_query_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.tv1)
	private TextView mTx1;
	@InjectView(R.id.self_selection_btn_yes)
	private Button mBtnYes;
	@InjectView(R.id.self_selection_btn_no)
	private Button mBtnNo;
	@InjectView(R.id.correct_query_tv_tittle)
	private TextView mTitle;
	private ProgressDialog dialog;
	private VehicleAsyctask mAgreementAsyctask;
	private Status mStatus;
	private String fzjg; // 分证机关
	/**
	 * Set only when the background request throws; a plain non-success status code leaves it null.
	 */
	private AppException exception = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_selection_agreement_activity);
		mTitle.setText("告知信息");
		mBtnBack.setOnClickListener(this);
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		// The region code must be loaded before excute(), because the background task sends it
		// with the request; "浙A" is used when nothing is stored.
		fzjg = this.getSharedPreferences("com.priterex.province", Activity.MODE_PRIVATE).getString("fzjg", "浙A");
		excute();
	}
	  public boolean isInternetConnection()
	    {
	        ConnectionJudge con = new ConnectionJudge(this);
	        return con.juageConnection();
	    }
	    
	    /**
	     * Shows a long toast and returns false when offline; onPreExecute uses the result to
	     * decide whether to cancel the task.
	     */
	    public boolean internetCon(){
	    	boolean connection = true;
	        if (!isInternetConnection())
	        {
	            Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
	                    .show();
	            connection = false;
	        }
	        return connection;
	    }
	    
	    public void startProgressDialog() {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs; each call replaces the stored dialog reference.
			dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
		}

		public void stopProgressDialog() {
			// The null check covers a cancel before any dialog was shown, as when the device is
			// offline.
			if (dialog != null)
				dialog.dismiss();
		}
		public void excute() {
			mAgreementAsyctask = new VehicleAsyctask();
			// The listener is attached before execute() so its onPreExecute and onPostExecute
			// hooks apply to this run.
			mAgreementAsyctask.setListener(vehicleInfo);
			mAgreementAsyctask.execute();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.self_selection_btn_yes:
				startActivity(new Intent(this, SelfSelectionActivity.class));
				break;
			case R.id.self_selection_btn_no:
				finish();
				break;
			case R.id.correct_query_btn_back:
				finish();
				break;
			default:
				break;
			}
		}
		private class VehicleAsyctask extends GenericTask {

			@SuppressWarnings("unchecked")
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				Log.d("SelfSelectionAgreementActivity", "_doInBackground");
				try {
					mStatus = mVehicleManager.getSelfSelectionAgreement(fzjg);
				} catch (AppException e) {
					e.printStackTrace();
					exception = e;
					return TaskResult.FAILED;
				}
				// The status code picks the result: 1 gives OK, 8888 gives EXCEPTION for a busy
				// server, and any other value gives FAILED.
				int code = mStatus.getCode();
				if (code == 1) {
					return TaskResult.OK;
				} else if(code == 8888){
					// server busy
					return TaskResult.EXCEPTION;
				}else {
					return TaskResult.FAILED;
				}
			}
		}

		private TaskListener vehicleInfo = new TaskAdapter() {

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				switch (result) {
				case OK:
					stopProgressDialog();
					// Reads the first body entry only, so the body must hold at least one map for
					// the notice to show.
					Map<String, String> map = mStatus
							.getBody().get(0);
					
					 mTx1.setText(map.get("notify")); 
					break;
				case FAILED:
					stopProgressDialog();
					// When the server returned an error code rather than throwing, exception is
					// null and no message appears.
					if (exception != null) {
						exception.makeToast(SelfSelectionAgreementActivity.this);
					}
					break;
				case EXCEPTION:
					stopProgressDialog();
					Toast.makeText(SelfSelectionAgreementActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

			@Override
			public String getName() {
				return "get vehicle information";
			}

			@Override
			public void onPreExecute(GenericTask task) {
				if (!internetCon()) {
					// When offline, the task is cancelled after the toast instead of showing the
					// dialog.
					mAgreementAsyctask.cancel(false);
				} else {
					startProgressDialog();
					super.onPreExecute(task);
				}
			}

			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				// Dismisses the dialog when the task is cancelled.
				stopProgressDialog();
			}
		};
}
