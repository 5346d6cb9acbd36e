/*
 * Lets a logged-in user change their password. The save button runs two local checks on the three
 * input fields and, only if both pass, starts a background task that sends the old and new
 * passwords with the stored token and login id. The task's listener shows a progress dialog before
 * the call and, on completion, turns the result into a reminder dialog. The background step writes
 * the exception and mPasswordStatus fields, and onPostExecute reads them. On success the saved
 * password is blanked, AppManager finishes all activities and the login screen opens.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.util.UserVerifyUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class SettingPasswordModifyActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.btback)
	private ImageButton btBack;
	@InjectView(R.id.edOldpassword)
	private EditText edOldpassword;
	@InjectView(R.id.edNewpassword)
	private EditText edNewpassword;
	@InjectView(R.id.edCheckpassword)
	private EditText edCheckpassword;
	@InjectView(R.id.btSavepass)
	private Button btSavepass;
	@InjectView(R.id.txToptitle)
	private TextView txToptitle;
	/**
	 * Set by startProgressDialog and dismissed by stopProgressDialog; stopProgressDialog dismisses
	 * it without a null check, so it must only run after a start.
	 */
	private ProgressDialog dialog;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * The background task resets this to null at its start and sets it on AppException;
	 * onPostExecute reads it to tell a failed request from a rejected old password.
	 */
	private AppException exception = null;
	/**
	 * Server reply from the last request; its head "code" entry picks the task result, and its
	 * message is shown on time-out or exception.
	 */
	private com.priterex.android.core.vehiclemanage.Status mPasswordStatus;
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Listener that only dismisses the dialog, used for validation and error reminders;
	 * mRemindOKClickListener is the one used after a successful change.
	 */
	private View.OnClickListener mRemindClickListener;
	private View.OnClickListener mRemindOKClickListener;
	private String textMsg;
	private ChangePasswordAsycTask mChangePasswordAsycTask;

	/**
	 * Login id read from the application in onCreate and sent with each change request.
	 */
	private String loginid;

	/**
	 * Receives the task's lifecycle callbacks; onClick attaches it to each new
	 * ChangePasswordAsycTask.
	 */
	private TaskListener changePasswordTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			// FAILED covers both a thrown AppException and any reply code other than 1 or -99.
			case FAILED:
				stopProgressDialog();
				// A non-null exception means the request itself failed, so that exception's own
				// toast is used; otherwise the server rejected the old password, and that field is
				// cleared and refocused.
				if (exception != null) {
					exception.makeToast(SettingPasswordModifyActivity.this);
				} else {

					textMsg = "旧密码错误，请重新输入！";
					mRenmindAlertDialog = new RemindAlertDialog(
							SettingPasswordModifyActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setMessage(textMsg);
					mRenmindAlertDialog.setButtonText("确定");
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
					mRenmindAlertDialog
							.setCartoonImg(R.drawable.remind_cartoon_warn);
					edOldpassword.setText("");
					edOldpassword.requestFocus();
				}
				break;
			case OK:
				stopProgressDialog();

				textMsg = "密码修改成功！";
				mRenmindAlertDialog = new RemindAlertDialog(
						SettingPasswordModifyActivity.this,
						mRemindOKClickListener);
				mRenmindAlertDialog.setMessage(textMsg);
				mRenmindAlertDialog.setButtonText("确定");
				mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_success);
				mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_success);

				Configuration.resertJk();

				break;
			// Reached when the server returns code -99; the server's status message is passed to
			// remindOverTime.
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(SettingPasswordModifyActivity.this,
						mPasswordStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				remindOverTime(SettingPasswordModifyActivity.this,
						mPasswordStatus.getMessage());
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			startProgressDialog();
			super.onPreExecute(task);
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Guarded because stopProgressDialog calls dismiss on the field without checking it.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and when it opens the window is resized rather than covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.setting_password_modify);
		txToptitle.setText("密码修改");

		btBack.setOnClickListener(this);
		btSavepass.setOnClickListener(this);

		loginid = ((VehicleManageApplication) getApplication()).getLoginUid();

		mRemindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		// After a successful change the stored password is cleared and the user must log in again
		mRemindOKClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				SharedPreferences sharePreferences = getSharedPreferences(
						"com.priterex.android_preferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("password", "");
				editor.commit();
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(SettingPasswordModifyActivity.this,
						LoginActivity.class));
			}
		};

		UserVerifyUtil.verifyNumberAndChar(edCheckpassword);
		UserVerifyUtil.verifyNumberAndChar(edNewpassword);
		UserVerifyUtil.verifyNumberAndChar(edOldpassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btback:
			// Calls the superclass version directly, so the slide-out transition set in this
			// class's onBackPressed is not applied on this path.
			super.onBackPressed();
			break;
		case R.id.btSavepass:
			// The checks run in order and stop at the first failure; a new task object is created
			// and executed only when both pass, once per press.
			if (allFilled()) {
				if (fromatInput()) {
					mChangePasswordAsycTask = new ChangePasswordAsycTask();
					mChangePasswordAsycTask.setListener(changePasswordTask);
					mChangePasswordAsycTask.execute();
				}
			}
			break;
		}
	}

	/**
	 * Returns true only when all three fields are non-empty; the first empty field, checked in the
	 * order old, new, confirmation, decides the message.
	 */
	public boolean allFilled() {
		boolean valid = false;

		if (edOldpassword.getText().toString().length() == 0) {
			textMsg = "请输入旧密码！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else if (edNewpassword.getText().toString().length() == 0) {
			textMsg = "请输入新密码！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else if (edCheckpassword.getText().toString().length() == 0) {
			textMsg = "请再次输入密码！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Assumes allFilled already passed. Checks, in order: new password at least 6 characters,
	 * allowed characters only, and the confirmation equals it; on mismatch both new fields are
	 * cleared.
	 */
	public boolean fromatInput() {
		boolean valid = false;
		// Example: "abc12" (5 characters) stops here, while "abc123" goes on to the character
		// check; the non-empty test already holds once allFilled has passed in onClick.
		if (edNewpassword.getText().toString().length() != 0
				&& edNewpassword.getText().toString().length() < 6) {
			textMsg = "新密码长度不能小于6！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else if (!isPassword(edNewpassword.getText().toString())) {
			textMsg = "新密码格式不正确！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else if (!isSamePassword(edNewpassword.getText().toString(),
				edCheckpassword.getText().toString())) {
			textMsg = "两次填写的密码不一致，请重新输入！";
			mRenmindAlertDialog = new RemindAlertDialog(this,
					mRemindClickListener);
			mRenmindAlertDialog.setMessage(textMsg);
			edNewpassword.setText("");
			edCheckpassword.setText("");
			edNewpassword.requestFocus();
			mRenmindAlertDialog.setButtonText("确定");
			mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
			mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_warn);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The pattern must cover the whole string, so "abc 12" passes (spaces are allowed), "abc_12"
	 * fails, and an empty string fails because of the +.
	 */
	public static boolean isPassword(String password) {
		Pattern p = Pattern.compile("[a-zA-Z0-9 ]+");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	/**
	 * Exact, case-sensitive String.equals comparison; firstPass must not be null.
	 */
	public static boolean isSamePassword(String firstPass, String secondPass) {
		boolean flag = firstPass.equals(secondPass);
		return flag;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		overridePendingTransition(0, R.anim.slide_out_right);
		finish();
	}

	/**
	 * Runs the change request off the UI thread and turns the reply into a TaskResult for
	 * changePasswordTask.
	 */
	private class ChangePasswordAsycTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingPasswordModifyActivity", "_doInBackground");
			exception = null;
			String oldPass = edOldpassword.getText().toString();
			String newPass = edNewpassword.getText().toString();
			try {
				// Sends the stored token, the login id, an empty third value, and the old and new
				// passwords.
				mPasswordStatus = mVehicleManager.getModifyPerInfo(
						Preferences.getToken(SettingPasswordModifyActivity.this),
						loginid, "", oldPass, newPass);
			} catch (com.priterex.android.core.vehiclemanage.AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Example: head code "1" gives OK, "-99" gives LOAD_TIME_OUT and "0" gives FAILED; a
			// non-numeric code makes parseInt throw NumberFormatException.
			int code = Integer.parseInt(mPasswordStatus.getHead().get(
					"code"));
			return code == 1 ? TaskResult.OK : code == -99 ? TaskResult.LOAD_TIME_OUT
					: TaskResult.FAILED;
		}
	}

	public void startProgressDialog() {
		// The last two arguments make it indeterminate and not cancelable by the user, so it stays
		// up until stopProgressDialog runs.
		dialog = ProgressDialog.show(this, "正在修改", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

}
