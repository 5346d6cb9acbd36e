/*
 * Shows the notice text for one service module before the user moves on to it. onCreate reads the
 * "type" and "mkxlh" extras, picks a title from them, and starts a background task that calls
 * getAgreement with that title and the issuing-office value fzjg; the result lands in mStatus. The
 * listener then shows the first body entry's "content", closes the screen when there is none, or
 * reports the failure. The yes button opens the activity that matches the same type and module
 * number. The lifecycle hooks toggle StringUtil.isHome so that a restart after onStop can start
 * PaintLockActivity.
 */
package com.priterex.android.core.category.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.AnnualAppointmentActivity;
import com.priterex.android.carmanagement.activity.MarkOfConformityActivity;
import com.priterex.android.carmanagement.activity.OnCardAppointmentActivity;
import com.priterex.android.carmanagement.activity.ProxyAgentActivity;
import com.priterex.android.carmanagement.activity.ReissueCardActivity;
import com.priterex.android.carmanagement.activity.ReissueDocumentActivity;
import com.priterex.android.carmanagement.activity.ReissueDriverLicenceActivity;
import com.priterex.android.carmanagement.activity.SelfSelectionActivity;
import com.priterex.android.carmanagement.activity.TestSecurityActivity;
import com.priterex.android.core.activity.BaseActivity;
import com.priterex.android.core.activity.RegisterStyleActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.lock.activity.PaintLockActivity;
import com.priterex.android.lock.util.StringUtil;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private VehicleManager mVehicleManager = new VehicleManager();
	private List<Map<String, String>> mBodyList = null;
	private String type = null;
	
	/**
	 * Written by the background task and read by the listener in onPostExecute, so it is only
	 * valid once the task has returned OK, FAILED without an exception, or EXCEPTION.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;

	@InjectView(R.id.txt_agreement_info)
	private TextView mTx1;

	@InjectView(R.id.btn_yes)
	private Button mBtnYes;
	@InjectView(R.id.btn_no)
	private Button mBtnNo;

	@InjectView(R.id.back)
	private ImageButton mBtnBack;

	@InjectView(R.id.top_text1)
	private TextView mTitle;
	// 弹窗
	private View.OnClickListener mRemindClickListener;
	/**
	 * Built only on the FAILED path; its button listener dismisses it and finishes the activity.
	 */
	private RemindAlertDialog mRenmindAlertDialog;

	private VehicleAsyctask mAgreementAsyctask;
	private int position = 0;
	/**
	 * Set only when getAgreement throws; onPostExecute uses it to choose between the exception's
	 * own toast and the reminder dialog.
	 */
	private AppException exception = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		mTitle.setText("告知信息");
		mBtnBack.setOnClickListener(this);
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		mRemindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};
		// The "type" extra is required, since every branch below calls equals on it and a missing
		// extra throws NullPointerException.
		type = getIntent().getStringExtra("type");
		// Falls back to the built-in default when nothing is saved; type "3" overrides it with
		// that same default whatever was stored.
		fzjg = getSharedPreferences("com.priterex.province", Context.MODE_PRIVATE)
				.getString("fzjg", "浙A");

		// Each branch sets title and then starts the request; a module number not listed leaves
		// title null, runs no request and keeps the layout's own text.
		if (type.equals("0")) {
			// 驾驶证
			mMkXlh = getIntent().getIntExtra("mkxlh", 102);
			switch (mMkXlh) {
			case 102: // 补领驾驶证
				title = "补驾驶证";
				excute();
				break;
			}
		} else if (type.equals("1")) {
			// 车辆
			position = getIntent().getIntExtra("num", 1);
			mMkXlh = getIntent().getIntExtra("mkxlh", 202);
			switch (mMkXlh) {
			case 202: // 补领号牌
				title = "补换领号牌";
				excute();
				break;
			case 203:
				title = "异地委托年检";
				excute();
				break;
			case 204:
				title = "补换领合格标志";
				excute();
				break;
			case 205:
				title = "补换领行驶证";
				excute();
				break;
			case 206:
				title = "互联网选号";
				excute();
				break;
			}

		} else if (type.equals("2")) {
			// 预约
			position = getIntent().getIntExtra("num", 1);
			mMkXlh = getIntent().getIntExtra("mkxlh", 501);
			switch (mMkXlh) {
			case 501: // 年检预约
				title = "年检预约";
				excute();
				break;
			case 502: // 考试预约
				title = "考试预约";
				excute();
				break;
			case 503: // 上牌预约
				title = "上牌预约";
				excute();
				break;
			}
		} else if (type.equals("3")) {
			// 注册
			fzjg = "浙A";
			title = "注册";
			excute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Uses mMkXlh as stored by onCreate, so the module opened here matches the notice that was
		// fetched.
		case R.id.btn_yes:
			if (type.equals("0")) {
				// 驾驶证
				startActivity(new Intent(this,
						ReissueDriverLicenceActivity.class));
			} else if (type.equals("1")) {
				// 车辆
				position = getIntent().getIntExtra("num", 1);
				switch (mMkXlh) {
				case 202: // 补领号牌
					// 补换领号牌
					startActivity(new Intent(this, ReissueCardActivity.class));
					break;
				case 203:
					startActivity(new Intent(this, ProxyAgentActivity.class));
					break;
				case 204:
					// 补领合格标志
					startActivity(new Intent(this,
							MarkOfConformityActivity.class));
					break;
				case 205:
					// 行驶证
					startActivity(new Intent(this,
							ReissueDocumentActivity.class));
					break;
				case 206: // 互联网选号
					// 互联网选号
					startActivity(new Intent(this, SelfSelectionActivity.class));
					break;
				}

			} else if (type.equals("2")) {
				// 预约
				switch (mMkXlh) {
				case 501: // 年检预约
					startActivity(new Intent(this,
							AnnualAppointmentActivity.class));
					break;
				case 502: // 考试预约
					startActivity(new Intent(this, TestSecurityActivity.class));
					break;
				case 503: // 上牌预约
					startActivity(new Intent(this,
							OnCardAppointmentActivity.class));
					break;
				}
			} else if (type.equals("3")) {
				// 注册
				startActivity(new Intent(this, RegisterStyleActivity.class));
			}

			break;
		case R.id.btn_no:
			finish();
			break;

		}

	}

	private String fzjg;
	private String title;
	private int mMkXlh;// 模块序列号

	/**
	 * A new task is made on every call, and its listener is attached before execute so that
	 * onPreExecute already goes through vehicleInfo.
	 */
	public void excute() {
		mAgreementAsyctask = new VehicleAsyctask();
		mAgreementAsyctask.setListener(vehicleInfo);
		mAgreementAsyctask.execute();

	}

	private class VehicleAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SelfSelectionAgreementActivity", "_doInBackground");
			try {
				// Reads title and fzjg, so onCreate must assign both before calling excute.
				mStatus = mVehicleManager.getAgreement(title, fzjg);
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Maps the status code to a result: 1 gives OK, 8888 gives EXCEPTION, and any other
			// value, such as 0, gives FAILED, which leads to the reminder dialog carrying
			// mStatus's message.
			int code = mStatus.getCode();
			return (code == 1) ? TaskResult.OK
					: ((code == 8888) ? TaskResult.EXCEPTION
							: TaskResult.FAILED);
		}
	}

	private TaskListener vehicleInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// With at least one body entry only the first one's "content" is shown; an empty
				// body closes the screen at once.
				if (mStatus.getBody().size() > 0) {
					// 有告知信息
					mTx1.setText(mStatus.getBody().get(0).get("content"));
				} else {
					// 没有告知信息
					finish();
				}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(AgreementActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							AgreementActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("提醒");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon04);
					mRenmindAlertDialog.setRemindImg(R.drawable.btn_traffic);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(AgreementActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				break;

			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection, internetCon has already shown a toast; cancelling here skips
			// the request and never opens the progress dialog, and onCancelled then relies on
			// stopProgressDialog's null check.
			if (!internetCon()) {
				mAgreementAsyctask.cancel(false);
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

	// 检查网路连接状况
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean flag = true;
		boolean isInternetConnection = isInternetConnection();
		if (!isInternetConnection) {
			Toast toast = Toast.makeText(this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG);
			toast.show();
			flag = false;
		}
		return flag;
	}

	private ProgressDialog dialog;

	// 进度条启动和停止
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so it stays up until one of the listener callbacks
		// calls stopProgressDialog.
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// dialog stays null when the task was cancelled before startProgressDialog ran.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells AppManager that this activity is finishing and clears the home flag so a later
		// activity does not see a stale true.
		AppManager.getAppManager().finishActivity(this);
		StringUtil.isHome=false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences prefs = getSharedPreferences(
				"com.priterex.android_preferences", MODE_PRIVATE);
		prefs.getString("isHome", "0");
		String isPicPass = prefs.getString("isPicPass", "0");
		// Runs only when the "isPicPass" preference is "1" and the screen is not the registration
		// flow (type "3").
		if (isPicPass.equals("1") && !type.equals("3")) {

			// Leaving the screen runs onPause, which sets the flag false, then onStop, which sets
			// it true; so after the app was in the background onRestart sees true and starts
			// PaintLockActivity.
			if (StringUtil.isHome) {

				// 应用已经返回到前台运行
				Intent intent = new Intent(this, PaintLockActivity.class);
				startActivity(intent);
			}
		

		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StringUtil.isHome=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the flag on every pause, so only a pause followed by onStop leaves it true.
		StringUtil.isHome=false;
	}
}
