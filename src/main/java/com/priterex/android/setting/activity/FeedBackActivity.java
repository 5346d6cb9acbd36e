/*
 * Collects free-text user feedback and submits it to the server in the background. onCreate works
 * out the app version and a user type: "visitor" for unregistered logins, otherwise the ID number
 * from the last stored driver record. The submit button checks that the text is not empty, asks
 * for confirmation, then starts a FeedBackAsyctask. The task stores the server Status or the
 * thrown AppException in fields. feedBackInfo reads those fields on the UI thread to show a toast,
 * dismiss the progress dialog and close the screen on success.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class FeedBackActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.head_btnBack)
	private ImageButton mBtnBack;
	@InjectView(R.id.head_title)
	private TextView mTitle;
	@InjectView(R.id.btnSearch)
	private Button mBtnSearch;
	@InjectView(R.id.edt_fedback)
	private EditText mEdtFeedBack;
	public final String TAG = "FeedBackActivity";
	/**
	 * Recreated on each confirmed submit; the listener's onPreExecute cancels through this
	 * reference, so it must be assigned before execute is called.
	 */
	private FeedBackAsyctask mFeedBackAsyctask;
	private ArrayList<Map<String, String>> mBodyList = null;
	private ProgressDialog dialog;
	/**
	 * Written by the background task and read by feedBackInfo.onPostExecute; a null status means
	 * the call threw and exception holds the cause.
	 */
	private Status mFeedBackStatus;
	private AppException exception = null;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Stays empty if the package lookup in onCreate fails, and is then sent empty with the
	 * feedback.
	 */
	private String versionName = "";
	private String pkName = "";
	/**
	 * Either "visitor" or the value returned by getDriverMsg, set once in onCreate and sent with
	 * every submission.
	 */
	private String usertype = null;
	/**
	 * Drives the UI around FeedBackAsyctask: a network check and progress dialog before it runs, a
	 * result toast after, and dialog cleanup on cancel.
	 */
	private TaskListener feedBackInfo = new TaskAdapter() {

				@Override
				public String getName() {
					return "get driver information";
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					switch (result) {
					case OK: {
						stopProgressDialog();
						Toast.makeText(FeedBackActivity.this,
								"反馈提交成功！", Toast.LENGTH_LONG).show();
						finish();

					}
						break;
					case FAILED: {
						// The task clears the status only when feedBack threw, so this branch
						// shows the exception's own toast; otherwise the server answered with a
						// code other than 1, and its message is URL-decoded and shown.
						if (mFeedBackStatus == null) {
							exception.makeToast(FeedBackActivity.this);
						} else {
							Toast.makeText(
									FeedBackActivity.this,
									URLDecoder.decode(mFeedBackStatus.getMessage()),
									Toast.LENGTH_LONG).show();
						}
						stopProgressDialog();
					}
						break;
					}
				}

				@Override
				public void onPreExecute(GenericTask task) {
					// With no connection a toast is shown and the task is cancelled before any
					// dialog is created, which is why onCancelled checks dialog for null.
					if (!internetCon()) {
						mFeedBackAsyctask.cancel(true);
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_btnBack:
			finish();
			break;
		case R.id.btnSearch:
			// Empty text stops here with a toast; only the confirmation dialog's positive button
			// actually sends the feedback.
			if (allFilled()) {
				AlertDialogHelper alertDialog = new AlertDialogHelper(R.string.title_alert, R.string.app_feedback){

					@Override
					public void positiveEvent() {
						mFeedBackAsyctask = new FeedBackAsyctask();
						mFeedBackAsyctask.setListener(feedBackInfo);
						mFeedBackAsyctask.execute();
					}
				};
				alertDialog.createDialog(FeedBackActivity.this).show();
				
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		pkName = getPackageName();
		// Unregistered logins skip the database query and are always reported as "visitor".
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			usertype = "visitor";
		} else {
			usertype = getDriverMsg();
		}
		try {
			// Flag 0 asks only for basic package info, which is enough for versionName.
			versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mTitle.setText("用户反馈");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class FeedBackAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			try {
				// Reads the edit text from the worker thread and sends it together with the
				// version, user type and host IP.
				mFeedBackStatus = mVehicleManager.feedBack(mEdtFeedBack
						.getText().toString(), versionName, usertype,
						HttpUtil.getHostIp());
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				mFeedBackStatus = null;
				return TaskResult.FAILED;
			}

			// If feedBack threw, mFeedBackStatus is cleared, its exception kept for the toast, and the
			// task has already failed.
			if (mFeedBackStatus.getCode() != 1) {
				return TaskResult.FAILED;
			} else {
				return TaskResult.OK;
			}

		}

	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/***
	 * 判断当前网络是否连接
	 */
	public boolean internetCon() {
		// Wraps the connection check with a user-facing toast, so callers only need the boolean.
		if (isInternetConnection() == false) {
			Toast.makeText(FeedBackActivity.this, "请检查网络连接！！！！", Toast.LENGTH_LONG)
					.show();
			return false;
		} else {
			return true;
		}
	}

	public void startProgressDialog() {

		// Indeterminate and not cancelable, so the user cannot dismiss it while the request runs.
		dialog = ProgressDialog.show(FeedBackActivity.this, "数据提交中",
				"请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	public String getDriverMsg() {
		String str;
		ContentResolver contentResolver = this.getContentResolver();
		DriverPersister driverPersister = new DriverPersister(contentResolver);
		// Queries every stored driver row. If there are any, the last one supplies the ID number
		// (three rows give the third row's sfzmhm); an empty table falls back to "visitor".
		Cursor cursor = contentResolver.query(driverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (cursor.getCount() > 0) {

			cursor.moveToLast();
			str = driverPersister.read(cursor).getSfzmhm();
		} else {
			str = "visitor";
		}
		// Closed on both branches, after the value has been read.
		cursor.close();

		return str;
	}

	public boolean allFilled() {
		// Only the length is checked, so text made only of whitespace passes.
		if (mEdtFeedBack.getText().length() == 0) {
			Toast.makeText(FeedBackActivity.this, "请输入反馈意见", Toast.LENGTH_LONG)
					.show();
			return false;
		} else {
			return true;
		}
	}
}
