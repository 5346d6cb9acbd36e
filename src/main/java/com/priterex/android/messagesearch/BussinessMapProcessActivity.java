/*
 * Shows the process and required material for one business item. onCreate reads the ywlx, ywdm and
 * ywdmmc extras set by BussinessMapDetailActivity and starts BussinessProcessAsyctask, which
 * fetches the process data into mStatus. The listener processInfo checks connectivity and opens a
 * progress dialog before the fetch. On an OK result it fills the title and material views from the
 * first body map, or clears them when the body is null or empty. Failure results dismiss the
 * dialog and show either the stored AppException or a server-busy toast.
 */
package com.priterex.android.messagesearch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 业务流程页
 */
public class BussinessMapProcessActivity extends LockBaseActivity implements
		OnClickListener {
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.txt_title)
	private TextView mTxtTopTitel;


	@InjectView(R.id.map_process_title)
	private TextView mBussinessTitle;
	
	@InjectView(R.id.map_process_material)
	private TextView mTxtProcess;
	

	private ProgressDialog dialog;

	private VehicleManager mVehicleManager = new VehicleManager();

	private BussinessProcessAsyctask mProcessAsyctask;

	/**
	 * The background fetch assigns this and onPostExecute reads its body.
	 */
	private Status mStatus;
	
	private Map<String, String> mBodyList;

	private String mYwlx;
	private String mYwdm;
	private String mYwdmmc;
	
	/**
	 * Holds the error thrown by the service call; only that path sets it, so a FAILED result from
	 * a code other than 1 shows no toast.
	 */
	private AppException exception = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussinessmap_process_layout);
	
		mYwlx = getIntent().getExtras().getString("ywlx");
		mYwdm = getIntent().getStringExtra("ywdm");
		mYwdmmc = getIntent().getStringExtra("ywdmmc");
		
		mBtnBack.setOnClickListener(this);
		mTxtTopTitel.setText("业务流程");
		
		excute();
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
				// A null or empty body clears both text views instead of reading the first map.
				if(mStatus.getBody() != null && mStatus.getBody().size() > 0){
					mBodyList = mStatus.getBody().get(0);
					mBussinessTitle.setText(mBodyList.get("title"));
					mTxtProcess.setText(mBodyList.get("syzl"));
				}else{
					mBussinessTitle.setText("");
					mTxtProcess.setText("");
				}
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BussinessMapProcessActivity.this);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(BussinessMapProcessActivity.this, "服务器正忙，请稍后重试",Toast.LENGTH_LONG)
				.show();
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				// Offline: internetCon has shown its toast, and the task is cancelled before any
				// progress dialog opens.
				mProcessAsyctask.cancel(false);
			} else {
				// 开始动画
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// 隐藏动画
			stopProgressDialog();
		}
	};

	/**
	 * 办理点地图，过程详情异步类
	 * 
	 */
	private class BussinessProcessAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessMapProcessActivity", "_doInBackground");
			try {
				// The request sends the group code and item code passed by the detail page; the
				// item title is not sent.
				mStatus = mVehicleManager.getBusinessMapProcess(mYwlx,mYwdm);
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Code 1 maps to OK, 8888 to EXCEPTION, any other code to FAILED; views are only
			// touched later in onPostExecute.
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

	
	private void excute() {
		mProcessAsyctask = new BussinessProcessAsyctask();
		mProcessAsyctask.setListener(processInfo);
		mProcessAsyctask.execute();
	}
	
	/**
	 * 网络是否连接
	 * 
	 * @return true 有网连接 false 未连上
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 网络连接判断的公共方法
	 * 
	 * @return true 有网络连接 false 网络未连接
	 */
	public boolean internetCon() {
		boolean connected = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			connected = false;
			return connected;
		}
		return connected;
	}

	/**
	 * 开始加载动画
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancelable by the user, so only stopProgressDialog closes it.
		dialog = ProgressDialog.show(BussinessMapProcessActivity.this,
				"数据加载", "请稍等....", true, false);
	}

	/**
	 * 加载完毕停止动画
	 */
	public void stopProgressDialog() {
		// The null check covers the cancelled path, where no dialog was opened.
		if (dialog != null) {
			dialog.dismiss();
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
}
