/*
 * Shows the pattern unlock screen with the driver's name. A correct pattern clears the home flag
 * and closes the screen. Running out of wrong attempts, or tapping the forgot link, resets state,
 * closes every activity, opens login and starts a background logout. That logout task checks
 * connectivity and deletes local driver and vehicle rows in onPreExecute, calls the server in
 * _doInBackground, and turns the mapped result into a toast in onPostExecute. The
 * remaining-attempts counter is the static StringUtil.wrongNum, so it carries across instances of
 * this screen.
 */
package com.priterex.android.lock.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.BaseActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.lock.util.StringUtil;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.Date;

import roboguice.inject.InjectView;

/**
 * 解锁界面
 */
public class PaintLockActivity extends BaseActivity implements View.OnClickListener{
	private LocusPassWordView lpwv;
	private TextView textView;
	private Status mStatus;
	/**
	 * Assigned by the background logout and read in onPostExecute; it is not assigned when
	 * exitLogin throws, and in that case the result is FAILED and exception is used instead.
	 */
	private Status mExitStatus;
    // 用户登录信息
    private VehicleManageApplication.LoginIdentity mLoginIdentity;
    private ExitAsyctask mExitAsyctask;
    @InjectView(R.id.lock_foget_tv)
    private TextView mFoget;
    
    @InjectView(R.id.reg)
    private TextView mTextView;
    private ProgressDialog dialog;
    /**
     * Holds the AppException caught by the logout task so the FAILED branch can show it in place
     * of a status message.
     */
    private AppException exception = null;
    private VehicleManager vehicleManager = new VehicleManager();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		 textView = (TextView) findViewById(R.id.mText);
	     // The label first shows the driver's name from the local database, and is later reused
	     // for wrong-attempt messages.
	     textView.setText(getDriverMsg());
	     // 获得用户登录信息
        mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		
	     
		mTextView.setOnClickListener(this);
		mFoget.setOnClickListener(this);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				if (lpwv.verifyPassword(mPassword)) {
					SharedPreferences sharePreferences = getSharedPreferences(
							"com.priterex.android_preferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharePreferences.edit();
					// Writing "0" to isHome and clearing StringUtil.isHome marks the lock as
					// passed before the screen closes.
					editor.putString("isHome", "0");
					editor.commit();
					StringUtil.isHome = false;
					// A correct pattern restores the allowance of wrong attempts to 4.
					StringUtil.wrongNum=4;
					finish();
				} else {
					// A wrong pattern with the counter already at zero logs the user out instead
					// of allowing another try.
					if (StringUtil.wrongNum == 0) {
						//退出到登录界面
						Configuration.resertJk();
						AppManager.getAppManager().finishAllActivity();
						startActivity(new Intent(PaintLockActivity.this, LoginActivity.class)
		                .putExtra("loginid",
		                ((VehicleManageApplication) getApplication()).getLoginUid()));
		             // 处理用户登录信息
						exitExcute();
					} else {
						// Post-decrement shows the old value: with wrongNum at 4 the message says
						// 4 tries remain and wrongNum becomes 3. Wrong entries then show 4, 3, 2,
						// 1, and the next one hits zero and logs out.
						int num = StringUtil.wrongNum--;
						Animation shakeAnim = AnimationUtils.loadAnimation(
								PaintLockActivity.this, R.anim.shake);
						textView.startAnimation(shakeAnim);
						textView.setText("密码错误，还可以再输入" + num + "次");
						textView.setTextColor(Color.RED);
						lpwv.clearPassword();
					}
				}
			}
		});
	}
	
	   /**
	    * Reads the driver's name (xm) from the last row of the driver table, returning an empty
	    * string when the table has no rows.
	    */
	   public String getDriverMsg() {
	    	ContentResolver contentResolver = getContentResolver();
			DriverPersister driverPersister = new DriverPersister(
					contentResolver);
			Cursor c = contentResolver.query(driverPersister.getContentUri(),
					DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null, null, null);
			String xm = "";
	        int len = c.getCount();
	        if (len > 0) {
	            c.moveToLast();
	            xm = driverPersister.read(c).getXm();
	        }
	        c.close();
	        return xm;
		}

	/**更新用户本地登录信息**/
	public void updateUserInfoPref() {
        // Blanks the saved user_name and password and stores the current time in milliseconds.
        SharedPreferences.Editor edit = Preferences.getEditor(this);
        Long time = new Date().getTime();
        edit.putString("user_name", "");
        edit.putString("password", "");
        edit.putLong("time", time);
        edit.commit();
	}
	
	 /**
	  * Returns true for every key, so no key event reaches the default handling. Releasing Back
	  * sends the user to the home screen rather than past the lock.
	  */
	 public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_UP) {
		         Intent MyIntent = new Intent(Intent.ACTION_MAIN);
		         MyIntent.addCategory(Intent.CATEGORY_HOME);
		         startActivity(MyIntent);
		     } 
		     return true; 
		}
	 
	 private void exitExcute() {
			mExitAsyctask = new ExitAsyctask();
			// The listener is attached before execute so that onPreExecute can cancel the task
			// when offline.
			mExitAsyctask.setListener(exitInfo);
			mExitAsyctask.execute();
		}
		
		private class ExitAsyctask extends GenericTask {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				Log.d("PaintLockActivity", "_doInBackground");
				try {
					mExitStatus = vehicleManager.exitLogin(PaintLockActivity.this,
							 ((VehicleManageApplication) getApplication()).getLoginUid());
				} catch (AppException e) {
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				int code = mExitStatus.getCode();
				// Maps the server status code: 1 gives OK, 8888 gives EXCEPTION, -99 gives
				// LOAD_TIME_OUT, and any other code gives FAILED.
				return code == 1 ? TaskResult.OK
						: code == 8888 ? TaskResult.EXCEPTION
								: (code == -99) ? TaskResult.LOAD_TIME_OUT
										: TaskResult.FAILED;
			}

		}
		
		private TaskListener exitInfo = new TaskAdapter() {

			@Override
			public String getName() {
				return "get driver information";
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				switch (result) {
				case OK:
					break;
				case FAILED:
					// A stored AppException means exitLogin threw; otherwise the server answered
					// with a failing code and its message is shown.
					if (exception != null) {
						exception.makeToast(PaintLockActivity.this);
					} else {
						Toast.makeText(PaintLockActivity.this, mExitStatus.getMessage(),
								Toast.LENGTH_LONG).show();
						mExitAsyctask.cancel(false);
					}
					break;
				case EXCEPTION:
					Toast.makeText(PaintLockActivity.this, "服务器正忙，请稍后重试...",
							Toast.LENGTH_LONG).show();
					break;
				case LOAD_TIME_OUT:
					remindOverTime(PaintLockActivity.this, mExitStatus.getMessage());
					break;
				}
			}

			@Override
			public void onPreExecute(GenericTask task) {
				// Local driver and vehicle rows are deleted before the server call runs; without a
				// connection nothing is deleted and the task is cancelled.
				if (internetCon()) {
					ContentResolver contentResolver = getContentResolver();
					contentResolver.delete(DriverMessageProvider.DriverMessage.CONTENT_URI, null, null);
					contentResolver.delete(VehicleMessageProvider.VehicleMessage.CONTENT_URI, null, null);
					super.onPreExecute(task);
				} else {
					mExitAsyctask.cancel(false);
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
		 * 判断是否能联网,或者WIFI能不能连接上
		 */

		public boolean isInternetConnection() {
			// Builds a new ConnectionJudge on this activity for each check.
			ConnectionJudge con = new ConnectionJudge(this);
			return con.juageConnection();
		}

		/**
		 * 显示网络是否连接
		 */
		public boolean internetCon() {
			if (isInternetConnection()) {
				return true;
			} else {
				Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
				return false;
			}

		}
		/**
		 * 停止
		 */
		public void stopProgressDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * The forgot link passes the login id, clears saved credentials and runs the server
		 * logout. The reg link opens login without an id and clears credentials, but does not run
		 * the logout task.
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.lock_foget_tv:
				  //退出到登录界面
				Configuration.resertJk();
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(PaintLockActivity.this, LoginActivity.class)
		                .putExtra("loginid",
		                ((VehicleManageApplication) getApplication()).getLoginUid()));
				updateUserInfoPref();
				exitExcute();
			break;
			case R.id.reg:
				Configuration.resertJk();
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(PaintLockActivity.this, LoginActivity.class));
				updateUserInfoPref();
				break;
			}
			
		}
}
