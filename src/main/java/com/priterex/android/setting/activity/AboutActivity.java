package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 关于
 * 
 */
public class AboutActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.bt_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.bt_user_help)
	private Button mBtnUserHelp;

	@InjectView(R.id.bt_clean)
	private Button mBtnClean;

	@InjectView(R.id.tv_version)
	private TextView mtv_version;

	@InjectView(R.id.tv_copyright)
	private TextView mTxCopyRight;

	@InjectView(R.id.tv_company)
	private TextView mTxCompany;
	@InjectView(R.id.tv_title)
	private TextView tv_title;

	ArrayList<Map<String, String>> mBodyList = null;
	private StudentInfoAsycTask mStudentInfoAsycTask;
	private com.priterex.android.core.vehiclemanage.Status mInfoStatus;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Set only when getCopyRight throws; onPostExecute uses it to choose the exception's own toast
	 * over the server message.
	 */
	private AppException exception=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		PackageInfo info = null;
		String pkName = this.getPackageName();
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the label reads just "版本V".
		try {
			info = this.getPackageManager().getPackageInfo(pkName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		tv_title.setText("关于");
		mtv_version.setText("版本V" + versionName);
		mBtnBack.setOnClickListener(this);
		mBtnUserHelp.setOnClickListener(this);
		mBtnClean.setOnClickListener(this);

		// The listener is attached before execute so its onPreExecute network check runs before
		// any background work.
		mStudentInfoAsycTask = new StudentInfoAsycTask();
		mStudentInfoAsycTask.setListener(studentInfoTask);
		mStudentInfoAsycTask.execute();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_user_help:
			intent = new Intent(this, UserHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_clean:
			AlertDialogHelper alertDialog = new AlertDialogHelper(
					R.string.clean_ok, R.string.clean_cancel) {

				@Override
				public void positiveEvent() {
					// The database and its journal are deleted only when the main database file
					// exists, and only after the user confirms with the clean_ok button.
					String pathDb = getDatabasePath("question.db").getPath();
					String pathDbw = getDatabasePath("question.db-journal").getPath();
					File f = new File(pathDb);
					File fs = new File(pathDbw);
					if (f.exists()) {
						f.delete();
						fs.delete();
					}
				}
			};
			alertDialog.createDialog(this).show();

			break;
		default:
			break;
		}

	}

	/**
	 * 判断网络服务是否可用
	 * 
	 * @return
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Shows a long toast and returns false when there is no connection, so the caller can stop
	 * before any request is made.
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Null until startProgressDialog first runs; onCancelled checks this before dismissing.
	 */
	private ProgressDialog dialog;

	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the dialog stays until stopProgressDialog dismisses
		// it.
		dialog = ProgressDialog.show(this, "正在获取版权信息", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * 获取版权信息
	 */
	private class StudentInfoAsycTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				mInfoStatus = mVehicleManager.getCopyRight();
			} catch (AppException e) {
				exception=e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// Code 1 maps to OK, -99 to LOAD_TIME_OUT and any other code to FAILED; for example
			// code 0 gives FAILED, which toasts the status message because exception is still
			// null.
			int code = mInfoStatus.getCode();

			// The body is stored before the code is checked, so mBodyList is replaced even when
			// the call reports a failure.
			mBodyList = (ArrayList<Map<String, String>>) mInfoStatus.getBody();

			if (code == 1) {
				return TaskResult.OK;
			} else if (mInfoStatus.getCode() == -99) {
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}

		}
	}

	private TaskListener studentInfoTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {

			// With no network the task is cancelled instead of showing the dialog; onCancelled
			// dismisses a dialog only if one was created.
			if (!internetCon()) {
				mStudentInfoAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				stopProgressDialog();
				// Both labels come from the first row of the response body.
				mTxCopyRight.setText(mBodyList.get(0).get("copyright"));
				mTxCompany.setText(mBodyList.get(0).get("company"));

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(AboutActivity.this);
				} else {
					Toast.makeText(AboutActivity.this, mInfoStatus.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(AboutActivity.this, mInfoStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(AboutActivity.this, mInfoStatus.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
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
}
