/*
 * Lets the logged-in user change the nickname. onClick checks the length of the entered text, then
 * runs SetNicknameAsyctask, whose background step sends the trimmed text, the stored token and the
 * login uid to getModifyPerInfo. The listener turns the reply code into a result for the calling
 * screen, a timeout reminder or an error toast, and shows a progress dialog while the request
 * runs.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.UserVerifyUtil;

import roboguice.inject.InjectView;

public class SettingNicknameActivity extends LockBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.edNickName)
	private EditText edNickname; // 输入昵称

	@InjectView(R.id.btnSaveNickname)
	private Button btSaveNickname; // 保存昵称的按钮

	@InjectView(R.id.btnBack)
	private ImageButton btBack;

	private Status mUserinfoStatus;

	private int mResult; // 结果

	private SetNicknameAsyctask mSetNicknameAsyctask;
	private VehicleManager mVehicleManager = new VehicleManager();

	/**
	 * Filled on each save tap before the task starts; the background step reads it.
	 */
	private String loginid = null; // 登录的用户名

	private ProgressDialog dialog;
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_nickname_view);
		btSaveNickname.setOnClickListener(this);

		btBack.setOnClickListener(this);

		UserVerifyUtil.verifyNumberAndChar(edNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveNickname:
			loginid = ((VehicleManageApplication) getApplication())
					.getLoginUid();
			// The bounds are inclusive. Five characters are rejected, 6 and 12 are accepted, and
			// 13 is rejected. The check counts the untrimmed text, so surrounding spaces count
			// here but are trimmed before sending.
			if (edNickname.getText().length() < 6
					|| edNickname.getText().length() > 12) {
				Toast.makeText(this, "昵称由6~12位的数字、字母、下划线组成!",
						Toast.LENGTH_LONG).show();
			} else {
				// Cleared before each run so that a FAILED result only reports this run's
				// exception.
				exception = null;
				mSetNicknameAsyctask = new SetNicknameAsyctask();
				mSetNicknameAsyctask.setListener(nicknameInfo);
				mSetNicknameAsyctask.execute();
			}

			break;

		case R.id.btnBack:
			super.onBackPressed();
			finish();
			break;
		}
	}

	/**
	 * 修改昵称
	 * 
	 */
	private class SetNicknameAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingNicknameActivity", "_doInBackground");
			// The text is read again in the background step, not captured at the moment of the
			// tap.
			String nickname = edNickname.getText().toString();

			try {
				// Empty strings are passed for the last two parameters.
				mUserinfoStatus = mVehicleManager.getModifyPerInfo(
						Preferences.getToken(SettingNicknameActivity.this),
						loginid, nickname.trim(), "", "");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// The code comes as a string in the head map and is parsed here. 1 gives OK, -99 gives
			// LOAD_TIME_OUT, and any other value gives FAILED.
			int code = Integer.parseInt(mUserinfoStatus.getHead()
					.get("code"));

			if (code == 1) {
				return TaskResult.OK;
			} else if (code == -99) {
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}

		}

	}

	private TaskListener nicknameInfo = new TaskAdapter() {

		@Override
		public String getName() {

			return "get information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				Toast.makeText(SettingNicknameActivity.this, "昵称修改成功！",
						Toast.LENGTH_LONG).show();
				mResult = 1;
				// The caller receives the untrimmed text under "nickname" and type 1, with result
				// code 111, before this screen finishes.
				Intent backIntent = new Intent();
				backIntent.putExtra("nickname", edNickname.getText().toString());
				backIntent.putExtra("type", 1);
				setResult(111, backIntent);
				finish();
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(SettingNicknameActivity.this,
						mUserinfoStatus.getMessage());
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SettingNicknameActivity.this);
				} else {
					Toast.makeText(SettingNicknameActivity.this,
							mUserinfoStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Empty text cancels the task before the dialog is shown.
			if (edNickname.length() <= 0) {
				mSetNicknameAsyctask.cancel(false);
				Toast.makeText(SettingNicknameActivity.this, "请输入昵称",
						Toast.LENGTH_LONG).show();
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The null check covers a cancel that happens before startProgressDialog has ever run.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	public void startProgressDialog() {

		dialog = ProgressDialog.show(SettingNicknameActivity.this, "正在修改",
				"请稍等....", true, false);
	}

	public void stopProgressDialog() {

		dialog.dismiss();
	}
}
