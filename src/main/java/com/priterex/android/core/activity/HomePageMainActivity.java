/*
 * Hosts the main tabbed screen. Its FrameLayout body holds the decor view of one child activity,
 * started through the local activity manager and swapped when a radio button or the home image
 * button is picked. On creation it runs an update check in a background task, which stores the
 * server status in mStatus and any error in exception. The listener reads these back after
 * completion and either hands the version data to UpdateManager or moves to BootstrapActivity.
 * Back handling depends on the application-wide come-from-share flag and the login identity, and
 * onRestart raises the pattern lock when it is enabled.
 */
package com.priterex.android.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.model.Update;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.VisitorUnRegisterAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.lock.activity.PaintLockActivity;
import com.priterex.android.lock.activity.SetPasswordActivity;
import com.priterex.android.lock.util.StringUtil;
import com.priterex.android.setting.activity.SettingHomeActivity;
import com.priterex.android.setting.activity.SettingUserinfoActivity;
import com.priterex.android.share.ShareHomeActivity;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.UpdateManager;

import java.util.Map;

import roboguice.inject.InjectView;

public class HomePageMainActivity extends BaseGroupActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	@InjectView(R.id.rg_module_world)
	private FrameLayout mBody;
	@InjectView(R.id.radioGroup)
	private RadioGroup mRadioGroup;
	@InjectView(R.id.btn_home_page)
	private ImageButton mBtnHome;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press gets the toast.
	 */
	private long mExitTime;
	private LoginIdentity mLoginIdentity;
	private Update mUpdate;
	private Boolean isUpdate = false;
	/**
	 * Server status from the last update check, written on the background thread and read back in
	 * onPostExecute.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private VisitorUnRegisterAlertDialog mVisitorUnRegisterAlertDialog;

	private Runnable runnable;
	private UpdateAsyctask mUpdateAsyctask;
	private VehicleManager vehicleManager = new VehicleManager();
	/**
	 * Holds the AppException caught by the background check so the FAILED branch can show its
	 * toast; it stays null when the failure came from the status code instead.
	 */
	private AppException exception = null;

	/**
	 * Background half of the update check: calls checkUpdate off the UI thread and maps the
	 * returned status code to a TaskResult for the listener.
	 */
	private class UpdateAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("HomePageMainActivity", "_doInBackground");
			try {
				mStatus = vehicleManager.checkUpdate();
			} catch (AppException e1) {
				e1.printStackTrace();
				exception = e1;
				return TaskResult.FAILED;
			}
			// Code 1 maps to OK and 8888 to EXCEPTION; any other code, like a thrown AppException,
			// maps to FAILED.
			int code = mStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			}
			if (code == 8888) {
				return TaskResult.EXCEPTION;
			}
			return TaskResult.FAILED;
		}
	}

	/**
	 * Handles the result of the update check
	 */
	private TaskListener updateInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		// FAILED and EXCEPTION both cancel the task, start BootstrapActivity and finish this
		// screen, so the home page is replaced.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Only the first body entry is read; a missing key makes toString throw, and a
				// non-numeric ver_code makes parseInt throw NumberFormatException.
				Map<String, String> bodyMap = mStatus.getBody().get(0);
				mUpdate = new Update();
				mUpdate.setUpdateLog(bodyMap.get("ver_description").toString());
				mUpdate.setDownloadUrl(bodyMap.get("download_url").toString());
				mUpdate.setVersionName(bodyMap.get("ver_name").toString());
				mUpdate.setVersionCode(Integer.parseInt(bodyMap.get("ver_code").toString()));
				UpdateManager.getUpdateManager().checkAppUpdate(HomePageMainActivity.this, false, mUpdate);
				// The flag is read from UpdateManager right after checkAppUpdate, so it reflects
				// that call's decision for this version data; the runnable thread starts only when
				// it is false.
				isUpdate = UpdateManager.getUpdateManager().isUpdate;
				if (!isUpdate) {
					Thread thread = new Thread(runnable);
					thread.start();
				}
				break;
			case FAILED:
				// 服务器错误
				mUpdateAsyctask.cancel(false);
				// exception is set only when checkUpdate threw, so a FAILED result from a status
				// code reaches here with it null and shows no toast.
				if (exception != null) {
					exception.makeToast(HomePageMainActivity.this);
				}
				startActivity(new Intent(HomePageMainActivity.this, BootstrapActivity.class));
				finish();
				break;
			case EXCEPTION:
				// 请求异常
				mUpdateAsyctask.cancel(false);
				startActivity(new Intent(HomePageMainActivity.this, BootstrapActivity.class));
				finish();
				break;
			default:
				break;
			}
		}

		// Checks the network before the background work; without a connection the task is
		// cancelled instead of being allowed to start.
		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mUpdateAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		}
	};

	/**
	 * The layout is set before setButtonWidth because mBtnHome comes from that layout. The
	 * identity is read before the listeners are attached, and the grid page is loaded as the
	 * default body.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringUtil.isHome = true;
		System.out.println("HomePageMainActivity on create");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_home);
		setButtonWidth();
		execute();


		// When a caller passes true, SetPasswordActivity is started on top once the home body is
		// built.
		boolean isWrong = getIntent().getBooleanExtra("isWrong", false);


		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		mBtnHome.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		this.mBody.removeAllViews();
		this.mBody.addView(this.getLocalActivityManager()
				.startActivity("Module5", new Intent(this, HomePageGrideActivity.class)).getDecorView());
		if (isWrong) {

			startActivity(new Intent(HomePageMainActivity.this, SetPasswordActivity.class));
		}

	}

	/**
	 * Radiogroup的响应事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_Home_Page opens ShareHomeActivity, rb_Record SettingHomeActivity, rb_Information
		// SettingUserinfoActivity and rb_home_page_store RemindActivity, each replacing the body.
		// For NO_REGISTER visitors the last two show the unregistered dialog instead. clearCheck
		// then calls this listener again with -1, which falls into default and does nothing. The
		// store case leaves the share flag unchanged.
		View view;

		switch (checkedId) {

		case R.id.rb_Home_Page:
			((VehicleManageApplication) getApplication()).setIsComeFromShare(false);
			view = getLocalActivityManager()
					.startActivity("Module3", new Intent(this, ShareHomeActivity.class)).getDecorView();
			this.mBody.removeAllViews();
			this.mBody.addView(view);
			break;

		case R.id.rb_Record:

			((VehicleManageApplication) getApplication()).setIsComeFromShare(false);
			view = getLocalActivityManager()
					.startActivity("Module4", new Intent(this, SettingHomeActivity.class)).getDecorView();
			this.mBody.removeAllViews();
			this.mBody.addView(view);
			break;

		case R.id.rb_Information:
			((VehicleManageApplication) getApplication()).setIsComeFromShare(false);
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
				mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(this);
				mVisitorUnRegisterAlertDialog.show();
				mRadioGroup.clearCheck();

			} else {
				this.mBody.removeAllViews();
				view = getLocalActivityManager()
						.startActivity("Module1", new Intent(this, SettingUserinfoActivity.class)).getDecorView();
				this.mBody.addView(view);
			}
			break;
		case R.id.rb_home_page_store:
			if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
				mVisitorUnRegisterAlertDialog = new VisitorUnRegisterAlertDialog(this);
				mVisitorUnRegisterAlertDialog.show();
				mRadioGroup.clearCheck();

			} else {
				this.mBody.removeAllViews();
				view = getLocalActivityManager()
						.startActivity("Module2", new Intent(this, RemindActivity.class)).getDecorView();
				this.mBody.addView(view);
			}
			break;

		default:

			break;

		}
	}

	/**
	 * 绑定 Imgbtn 的响应事件
	 */
	@Override
	public void onClick(View v) {
		// clearCheck first fires onCheckedChanged with -1, which changes nothing; then the grid
		// page goes back into the body under the same Module5 id used in onCreate.
		View view;
		switch (v.getId()) {
		case R.id.btn_home_page:

			((VehicleManageApplication) getApplication()).setIsComeFromShare(false);
			mRadioGroup.clearCheck();
			this.mBody.removeAllViews();
			view = getLocalActivityManager()
					.startActivity("Module5", new Intent(this, HomePageGrideActivity.class)).getDecorView();
			this.mBody.addView(view);
			break;
		}
	}

	/**
	 * Sizes the home button to a fifth of the screen width plus 8 pixels; on a 1080-pixel-wide
	 * display that is 1080 / 5 + 8 = 224.
	 */
	private void setButtonWidth() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int buttonWidth = width / 5;
		ViewGroup.LayoutParams paLayoutParams = mBtnHome.getLayoutParams();
		paLayoutParams.width = buttonWidth + 8;
		mBtnHome.setLayoutParams(paLayoutParams);

	}

	/**
	 * Outside the share flow every key event is consumed by returning true, and only back on
	 * key-up acts. A visitor must press again within 3000 ms: presses at 10000 and 11500 ms leave
	 * a gap of 1500 and exit the app. A registered user is sent to the launcher instead. Inside
	 * the share flow the flag is cleared and the event gets default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!isFromShare()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				if (mLoginIdentity == LoginIdentity.NO_REGISTER) {
					if (System.currentTimeMillis() - mExitTime > 3000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						AppManager.getAppManager().AppExit(this);
						return false;
					}
				} else {
					goDesk();
				}

			}
			return true;
		} else {
			((VehicleManageApplication) getApplication()).setIsComeFromShare(false);
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * ACTION_MAIN with CATEGORY_HOME brings up the launcher, which backgrounds the app without
	 * finishing this activity.
	 */
	private void goDesk() {
		Intent MyIntent = new Intent(Intent.ACTION_MAIN);
		MyIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(MyIntent);
	}

	private boolean isFromShare() {
		VehicleManageApplication application = (VehicleManageApplication) getApplication();
		return application.getIsComeFromShare();
	}

	@Override
	protected void onDestroy() {
		Log.d("HomePageMainActivity", "on destroy");
		super.onDestroy();
		System.out.println("HomePageMainActivity  on destroy");
	}

	/**
	 * This function just to judge whether there is a Internet or not.
	 * 
	 * @return whether there is a connection
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(HomePageMainActivity.this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		return isInternetConnection();
	}

	/**
	 * A fresh task is made each call, and updateInfo is attached before execute so it receives the
	 * callbacks; the field lets the listener cancel the task.
	 */
	private void execute() {

		mUpdateAsyctask = new UpdateAsyctask();
		mUpdateAsyctask.setListener(updateInfo);
		mUpdateAsyctask.execute();
	}

	/**
	 * Shows the pattern lock when the isPicPass preference is "1" and StringUtil.isHome is true;
	 * onStop sets the flag, so a stop followed by a restart shows the lock unless another screen
	 * cleared it in between.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences settings = HomePageMainActivity.this.getSharedPreferences("com.priterex.android_preferences",
				Context.MODE_PRIVATE);
		String isOpenString = settings.getString("isPicPass", "0");
		if (isOpenString.equals("1")) {
			if (StringUtil.isHome) {
				startActivity(new Intent(HomePageMainActivity.this, PaintLockActivity.class));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		StringUtil.isHome = true;
	}

}
