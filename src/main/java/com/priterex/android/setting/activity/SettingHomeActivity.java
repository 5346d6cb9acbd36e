/*
 * Shows the settings menu and sends each option tap either to another screen or to one of two
 * background tasks: an update check and a logout. Each task is created in onClick, given its
 * listener, then executed. The listener's onPreExecute checks connectivity first and cancels the
 * task when offline, and its onPostExecute turns the TaskResult into toasts or a call to
 * UpdateManager. Both tasks share the exception field and the one progress dialog. The background
 * step stores the server reply in mStatus or mExitStatus, and the listener reads it afterwards.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.BaseActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.core.activity.RegisterSecInActivity;
import com.priterex.android.core.model.Update;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.UpdateManager;

import java.util.Map;

import roboguice.inject.InjectView;

public class SettingHomeActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.mTitle)
	private TextView mTitle; // 标题

	@InjectView(R.id.btnBack)
	private ImageButton mBtnBack;

	@InjectView(R.id.option_yc)
	private RelativeLayout mOptionYc;

	@InjectView(R.id.option_feedback)
	private RelativeLayout mOptionFeedBack; // 意见反馈：

	@InjectView(R.id.option_check_update)
	private RelativeLayout mOptionCheckUpdate;// 检查更新

	@InjectView(R.id.option_recommend_app)
	private RelativeLayout mOptionRecommendApp; // 应用推荐

	@InjectView(R.id.option_privacy)
	private RelativeLayout mOptionPrivacy; // 隐私声明

	@InjectView(R.id.option_about)
	private RelativeLayout mOptionAbout; // 关于

	@InjectView(R.id.btnCancle)
	private Button mBtnCancle; // 退出登录

	private VehicleManageApplication.LoginIdentity mLoginIdentity;

	/**
	 * One manager instance serves both the update check and the logout call.
	 */
	private VehicleManager vehicleManager = new VehicleManager();
	/**
	 * Assigned only when checkUpdate returns normally, so after an AppException it still holds the
	 * previous reply.
	 */
	private Status mStatus;// 检查更新
	private Status mExitStatus;// 退出
	private Update mUpdate;
	/**
	 * Created only by startProgressDialog, which only the update task calls; the exit listener's
	 * onCancelled still dismisses it when it is non-null.
	 */
	private ProgressDialog dialog;
	private UpdateAsyctask mUpdateAsyctask;// 检查更新异步任务
	private ExitAsyctask mExitAsyctask;
	/**
	 * Both tasks write to this field and clear it when they start, so a FAILED result shows the
	 * exception of its own run, if any, instead of the server message.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home_view);

		mTitle.setText("更 多");

		mBtnBack.setOnClickListener(this);
		// The back button is hidden here, although onClick still maps it to finish().
		mBtnBack.setVisibility(View.GONE);
		mOptionCheckUpdate.setOnClickListener(this);
		mOptionRecommendApp.setOnClickListener(this);
		mOptionPrivacy.setOnClickListener(this);
		mOptionFeedBack.setOnClickListener(this);
		mOptionAbout.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mOptionYc.setOnClickListener(this);

		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		// Unregistered users get no logout button, so exitExcute cannot be reached for them.
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			mBtnCancle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option_feedback:
			startActivity(new Intent(SettingHomeActivity.this,
					FeedBackActivity.class));
			break;

		case R.id.option_check_update:
			// A new task is built on every tap and replaces the field, because the listener
			// cancels through this field and it must refer to the task that is running.
			mUpdateAsyctask = new UpdateAsyctask();
			mUpdateAsyctask.setListener(updateInfo);
			mUpdateAsyctask.execute();
			break;
		case R.id.option_about:

			Intent mAboutintent = new Intent(SettingHomeActivity.this,
					AboutActivity.class);
			startActivityForResult(mAboutintent, 101);

			break;
		case R.id.option_privacy:
			Intent intent3 = new Intent(SettingHomeActivity.this,
					RegisterSecInActivity.class);
			startActivity(intent3);
			break;
		case R.id.option_recommend_app:
			Intent intent = new Intent(SettingHomeActivity.this,
					OptionAppActivity.class);
			startActivity(intent);
			break;
		case R.id.btnCancle:

			exitExcute();
			break;
		case R.id.btnBack:

			finish();
			break;
		case R.id.option_yc:

			Intent mIntentMapa = new Intent(SettingHomeActivity.this,
					MapViewActivity.class);
			startActivity(mIntentMapa);
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void exitExcute() {

		mExitAsyctask = new ExitAsyctask();
		mExitAsyctask.setListener(exitInfo);
		mExitAsyctask.execute();
	}

	private class ExitAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingHomeActivity", "_doInBackground");
			exception = null;

			// The uid comes from the application object at run time and is sent to exitLogin.
			String uid = ((VehicleManageApplication) getApplication())
					.getLoginUid();
			try {
				mExitStatus = vehicleManager.exitLogin(
						SettingHomeActivity.this, uid);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Reply codes map as follows: 1 gives OK, 8888 gives EXCEPTION, -99 gives
			// LOAD_TIME_OUT, and any other value gives FAILED. For example, code 0 reaches the
			// FAILED case of exitInfo, which toasts mExitStatus's message.
			int code = mExitStatus.getCode();

			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 8888) {

				return TaskResult.EXCEPTION;
			} else {
				if (mExitStatus.getCode() == -99) {

					return TaskResult.LOAD_TIME_OUT;
				} else {

					return TaskResult.FAILED;
				}
			}

		}

	}

	private TaskListener exitInfo = new TaskAdapter() {

		@Override
		public String getName() {

			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// OK falls to default and does nothing, because the local logout already happened in
			// onPreExecute.
			switch (result) {
			case FAILED:

				if (exception != null) {
					exception.makeToast(SettingHomeActivity.this);
				} else {
					Toast.makeText(SettingHomeActivity.this,
							mExitStatus.getMessage(), Toast.LENGTH_LONG).show();
					mExitAsyctask.cancel(false);
				}

				break;
			case EXCEPTION:
				Toast.makeText(SettingHomeActivity.this,
						"服务器正忙，请稍后重试...", Toast.LENGTH_LONG).show();

				break;
			case LOAD_TIME_OUT:

				remindOverTime(SettingHomeActivity.this,
						mExitStatus.getMessage());
				break;
			default:
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {

			// When offline, internetCon shows its toast and the task is cancelled before any local
			// data is cleared.
			if (!internetCon()) {
				mExitAsyctask.cancel(false);
			} else {

				// 退出登录操作
				ContentResolver cr = getContentResolver();
				// The local logout runs here, before the server call in _doInBackground. Both
				// provider tables are emptied, Configuration.setQsJkxlh is called, every activity
				// tracked by AppManager is finished and the login screen is opened, whatever the
				// server answers later.
				cr.delete(DriverMessageProvider.DriverMessage.CONTENT_URI, null, null);
				cr.delete(VehicleMessageProvider.VehicleMessage.CONTENT_URI, null, null);
				Configuration.setQsJkxlh();
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(SettingHomeActivity.this,
						LoginActivity.class));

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

	/**
	 * 
	 * 检查更新操作-异步任务
	 */
	private class UpdateAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingHomeActivity", "_doInBackground");
			exception = null;

			try {
				mStatus = vehicleManager.checkUpdate();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Unlike the logout task, there is no -99 branch here, so -99 ends up as FAILED.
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

	private TaskListener updateInfo = new TaskAdapter() {

		@Override
		public String getName() {

			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			// OK expects the first element of the reply body to be a map with ver_description,
			// download_url, ver_name and ver_code. ver_code is parsed as an int, so "12" becomes
			// 12, and the filled Update goes to checkAppUpdate with true.
			case OK:
				stopProgressDialog();
				Map map = (Map) mStatus.getBody().get(0);
				mUpdate = new Update();
				mUpdate.setUpdateLog(map.get("ver_description").toString());
				mUpdate.setDownloadUrl(map.get("download_url").toString());
				mUpdate.setVersionName(map.get("ver_name").toString());
				mUpdate.setVersionCode(Integer.parseInt(map.get("ver_code")
						.toString()));

				// 检查更新
				UpdateManager.getUpdateManager().checkAppUpdate(
						SettingHomeActivity.this, true, mUpdate);

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SettingHomeActivity.this);
				} else {
					Toast.makeText(SettingHomeActivity.this,
							mStatus.getMessage(), Toast.LENGTH_LONG).show();
					mUpdateAsyctask.cancel(false);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(SettingHomeActivity.this,
						"服务器正忙，请稍后重试...", Toast.LENGTH_LONG).show();

				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The dialog is shown only after connectivity is confirmed.
			if (!internetCon()) {
				mUpdateAsyctask.cancel(false);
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

	/**
	 * 判断是否有网络
	 */
	public boolean isInternetConnection() {
		// A new ConnectionJudge is built on each call, so every check reflects the current
		// connection.
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 联网判定
	 */
	public boolean internetCon() {
		// Returns false and shows a toast when offline; both listeners' onPreExecute use this to
		// decide whether to cancel.
		boolean flag = true;
		if (!isInternetConnection()) {
			flag = false;
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
		}

		return flag;
	}

	public void startProgressDialog() {

		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only
		// stopProgressDialog closes it.
		dialog = ProgressDialog.show(SettingHomeActivity.this, "正在获取版本信息",
				"请稍等....", true, false);
	}

	public void stopProgressDialog() {

		// The null check lets this run before any dialog has been created without doing anything.
		if (dialog != null)
			dialog.dismiss();
	}
}
