/*
 * Shows the logged-in user's profile, with an unbind action for the bank card and a switch for
 * pattern unlock. onCreate starts a background fetch using the stored token. Its listener copies
 * the returned fields into the member strings, then calls setDriverValues to show the masked ID
 * and phone numbers and the card state. A second task, started only after dialog confirmation,
 * unbinds the card shown in cardNo2 and restores the unbound layout. Both tasks share the
 * exception field and the progress dialog, and each cancels itself in onPreExecute when there is
 * no connection. The click handler opens the related screens and writes the "isPicPass"
 * preference.
 */
package com.priterex.android.setting.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.VehicleNoMessageActivity;
import com.priterex.android.core.activity.BaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.lock.activity.SetPasswordActivity;
import com.priterex.android.messagesearch.CarMessageActivity;
import com.priterex.android.messagesearch.DriverMessageActivity;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.Map;

import roboguice.inject.InjectView;

public class SettingUserinfoActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.textView_setting_user_bindCard)
	private TextView cardNo;// 绑定所有的车辆驾驶人
	@InjectView(R.id.textView_setting_user_cardNo1)
	private TextView cardNo1;// 卡号一的显示控件
	@InjectView(R.id.textView_setting_user_cardNo2)
	private TextView cardNo2;// 卡号二的显示控件
	@InjectView(R.id.button_setting_user_jiebang)
	private Button mBtnJb;// 解绑控件
	@InjectView(R.id.left_title_bar)
	private ImageButton mBtnBack;
	@InjectView(R.id.textViewTitle)
	private TextView mTitle;

	@InjectView(R.id.layout_setting_user_username)
	private LinearLayout layUsername;
	@InjectView(R.id.txt_setting_user_nickname)
	private TextView txUserName;// 用户名的显示控件
	@InjectView(R.id.Txt_setting_user_vehicle)
	private RelativeLayout mTxtVehicle;
	@InjectView(R.id.Txt_setting_user_driver)
	private RelativeLayout mTxtDriver;
	@InjectView(R.id.Txt_setting_bind_manager)
	private RelativeLayout mTxtBind;
	@InjectView(R.id.Rel_setting_user_password)
	private RelativeLayout mRelPassword;

	@InjectView(R.id.txt_setting_user_sfzmhm)
	private TextView txSfzmhm;// 身份证号码
	@InjectView(R.id.txt_setting_user_xb)
	private TextView txXb;// 性别
	@InjectView(R.id.txt_setting_user_sjhm)
	private TextView txSjhm;// 手机号码
	@InjectView(R.id.imageView_setting_user)
	private ImageView mImageView;// 绑定卡上的图片

	@InjectView(R.id.checkbox_setting_user_passlook)
	private CheckBox mCheckButton;

	/**
	 * Assigned by startProgressDialog and dismissed by stopProgressDialog; it stays null until a
	 * task first reaches its online branch, which is why onCancelled checks it.
	 */
	private ProgressDialog dialog;

	private VehicleManager mVehicleManager = new VehicleManager();

	private ContentResolver mContentResolver = null;

	/**
	 * Kept as fields so each listener's onPreExecute can cancel the very task it belongs to.
	 */
	private GettingrUserInfoAsyctask mGettingrUserInfoAsyctask;
	private ResertCardAsyctask mResertCardAsyctask;
	/**
	 * Written by whichever task's background catch fires; the FAILED branches toast it when it is
	 * non-null, otherwise they toast the server message.
	 */
	private AppException exception = null;

	/**
	 * Written on the background thread and read back in onPostExecute for its message text.
	 */
	private Status mGetUseinforStatus;// 获取用户信息返回值
	private Status mResertCardStatus;
	/**
	 * First map of the response body, set only when the status code is 1.
	 */
	private Map<String, String> mBody;

	private String mLoginid;

	/**
	 * Copied from mBody in the fetch listener; setDriverValues reads mSfzmhm, mSjhm, mXb and
	 * mCardno, and the bind screen receives mSjhm and mSfzmhm as extras.
	 */
	private String mXm;
	private String mSfzmhm;
	private String mSjhm;
	private String mXb;
	private String mCardno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_info_view_g);

		mBtnBack.setVisibility(View.GONE);
		mTitle.setText("个人信息");

		mBtnBack.setOnClickListener(this);
		layUsername.setOnClickListener(this);
		mTxtDriver.setOnClickListener(this);
		mTxtVehicle.setOnClickListener(this);
		mTxtBind.setOnClickListener(this);
		mRelPassword.setOnClickListener(this);
		mCheckButton.setOnClickListener(this);
		mBtnJb.setOnClickListener(this);

		/*
		 * 获取驾驶员信息
		 */
		mGettingrUserInfoAsyctask = new GettingrUserInfoAsyctask();
		// The listener must be attached before execute so the connectivity check in onPreExecute
		// runs.
		mGettingrUserInfoAsyctask.setListener(mgetUserInfo);
		mGettingrUserInfoAsyctask.execute(new TaskParams[] {});

		// 返回个人登录ID
		VehicleManageApplication app = (VehicleManageApplication) getApplication();
		mLoginid = app.getLoginUid();
		
		SharedPreferences sharePreferences = this
				.getSharedPreferences(
						"com.priterex.android_preferences",
						Context.MODE_PRIVATE);

		// A checked box means pattern unlock is off: "1" unchecks it, and any other value,
		// including the "" default, leaves it checked.
		String flag = sharePreferences.getString("isPicPass", "");

		if (flag.equals("1")) {
			mCheckButton.setChecked(false);
		} else {
			mCheckButton.setChecked(true);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences sharePreferences = this
				.getSharedPreferences(
						"com.priterex.android_preferences",
						Context.MODE_PRIVATE);

		// This only ever re-checks the box, when the flag is "0" or absent; it stays unchecked
		// only if some other value, such as the "1" written by the click handler, is stored.
		String flag = sharePreferences.getString("isPicPass", "0");

		if (flag.equals("0")) {
			mCheckButton.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The nickname screen answers with 111 and type 1; the new nickname is shown directly,
		// without a refetch.
		if (requestCode == 1111 && resultCode == 111 && data != null) {
			if (data.getIntExtra("type", 0) == 1) {
				txUserName.setText(data.getStringExtra("nickname"));
			}
		}
		// This result reloads the whole profile with a fresh fetch task.
		if (requestCode == 2222 && resultCode == 222 && data != null) {

			mGettingrUserInfoAsyctask = new GettingrUserInfoAsyctask();
			mGettingrUserInfoAsyctask.setListener(mgetUserInfo);
			mGettingrUserInfoAsyctask.execute(new TaskParams[] {});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_bar:
			super.onBackPressed();
			break;
		case R.id.layout_setting_user_username:
			Intent intent1 = new Intent(this, SettingNicknameActivity.class);
			startActivityForResult(intent1, 1111);
			break;
		case R.id.Txt_setting_user_vehicle:
			// Chooses between the detail screen and the empty-state screen, whose "type" extra is
			// "1" for vehicles and "2" for drivers.
			if (isVehicle()) {
				startActivity(new Intent(this, CarMessageActivity.class)
						.putExtra("isVisitor", "no"));
			} else {
				startActivity(new Intent(this, VehicleNoMessageActivity.class)
						.putExtra("type", "1"));
			}
			break;

		case R.id.Txt_setting_user_driver:
			if (isDriver()) {
				startActivity(new Intent(this, DriverMessageActivity.class)
						.putExtra("isVisitor", "no"));
			} else {
				startActivity(new Intent(this, VehicleNoMessageActivity.class)
						.putExtra("type", "2"));
			}
			break;
		case R.id.Txt_setting_bind_manager:
			// Passes the phone and ID numbers from the last fetch; both are still null if that
			// fetch has not succeeded.
			startActivity(new Intent(this, BindBankCardActivity.class)
					.putExtra("sjhm", mSjhm).putExtra("sfzmhm", mSfzmhm));
			break;
		case R.id.button_setting_user_jiebang:
			// The unbind task starts only from positiveEvent, so dismissing the dialog changes
			// nothing.
			AlertDialogHelper alertDialog = new AlertDialogHelper(
					R.string.app_name, R.string.jiebangactivity_message_one) {

				@Override
				public void positiveEvent() {
					mResertCardAsyctask = new ResertCardAsyctask();
					mResertCardAsyctask.setListener(mResertCard);
					mResertCardAsyctask.execute(new TaskParams[] {});
				}

			};

			Dialog dialog1 = alertDialog.createDialog(this);
			dialog1.show();
			break;

		case R.id.Rel_setting_user_password:
			startActivity(new Intent(this, SettingPasswordModifyActivity.class));
			break;
		case R.id.checkbox_setting_user_passlook:
			// 图案解锁与登录

			if (mCheckButton.isChecked()) {
				SharedPreferences sharePreferences = this
						.getSharedPreferences(
								"com.priterex.android_preferences",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("isPicPass", "0");
				editor.commit();
				// 消息提示
				Toast.makeText(this, "图案解锁已关闭", Toast.LENGTH_LONG).show();
			} else {

				SharedPreferences loginIdpf = this.getSharedPreferences(
						"com.priterex.android_preferences",
						Context.MODE_PRIVATE);
				// 判断是改密码登录还是输入密码登录
				String flag1 = loginIdpf.getString("isPassReady", "0");
				String sfzh = loginIdpf.getString("sfzmhm", "");
				
				SharedPreferences sf = this.getSharedPreferences("com.priterex.android.lock.activity.LocusPassWordView", Context.MODE_PRIVATE);
				String getsfzh = sf.getString(sfzh, "");

				// "1" is written only when a pattern exists; otherwise SetPasswordActivity opens
				// and this handler writes nothing, yet both paths show the "opened" toast.
				if (flag1.equals("1") && !getsfzh.equals("")) {
					// 直接输入密码正确
					SharedPreferences sharePreferences = this
							.getSharedPreferences(
									"com.priterex.android_preferences",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharePreferences.edit();
					editor.putString("isPicPass", "1");
					editor.commit();
				} else {
					// 设置密码
					startActivity(new Intent(this, SetPasswordActivity.class));
				}

				// 消息提示
				Toast.makeText(this, "图案解锁已打开", Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Masks the ID as the first 6 and last 4 characters with a star for each middle character, so
	 * 18 characters become 6 + 8 stars + 4. The phone keeps 3 and 4 characters, so 11 digits
	 * become 3 + 4 stars + 4. substring throws if the ID is shorter than 6 or the phone shorter
	 * than 4.
	 */
	public void setDriverValues() {
		/**
		 * 用户信息
		 */
		// 用户身份证号码
		String idPrefix = mSfzmhm.substring(0, 6);
		String idSuffix = mSfzmhm.substring(mSfzmhm.length() - 4, mSfzmhm.length());
		StringBuffer sfzh = new StringBuffer();
		for (int i = 0; i < mSfzmhm.length() - 10; i++) {
			sfzh.append("*");
		}
		txSfzmhm.setText(idPrefix + sfzh.toString() + idSuffix);
		// 用户性别
		txXb.setText(mXb);
		// 用户手机号
		String phonePrefix = mSjhm.substring(0, 3);
		String phoneSuffix = mSjhm.substring(mSjhm.length() - 4, mSjhm.length());
		StringBuffer sjhmm = new StringBuffer();
		for (int j = 0; j < mSjhm.length() - 7; j++) {
			sjhmm.append("*");
		}
		txSjhm.setText(phonePrefix + sjhmm.toString() + phoneSuffix);

		/**
		 * 银行卡信息
		 */
		if (!"".equals(mCardno)) {
			cardNo1.setVisibility(View.VISIBLE);
			cardNo2.setVisibility(View.VISIBLE);
			mBtnJb.setVisibility(View.VISIBLE);
			cardNo2.setText(mCardno);
			cardNo.setVisibility(View.INVISIBLE);
			// Stops the bind row from responding while a card is bound; the unbind listener
			// re-enables it.
			mTxtBind.setClickable(false);

			mImageView.setVisibility(View.INVISIBLE);
		}
	}

	// 判断是否有车辆
	public boolean isVehicle() {
		ContentResolver cr = getContentResolver();
		VehiclePersister vehiclePersister = new VehiclePersister(cr);
		Cursor cursor = cr.query(vehiclePersister.getContentUri() /* uri */,
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS /* projection */,
				null /* selection */, null /* selectionArgs */, null /* sortOrder */);
		boolean found = false;
		while (cursor.moveToNext()) {
			found = true;
		}
		cursor.close();
		return found;
	}

	// 判断是否有驾驶人
	public boolean isDriver() {
		ContentResolver cr = getContentResolver();
		DriverPersister dp = new DriverPersister(cr);
		Cursor cursor = cr.query(dp.getContentUri() /* uri */,
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS /* projection */,
				null /* selection */, null /* selectionArgs */, null /* sortOrder */);
		boolean found = false;
		while (cursor.moveToNext()) {
			found = true;
		}
		cursor.close();
		return found;
	}

	/**
	 * Fetches the profile with the stored token. Code 1 yields OK with mBody set, -99 yields
	 * LOAD_TIME_OUT, any other code yields FAILED, and an AppException yields FAILED with
	 * exception set.
	 */
	private class GettingrUserInfoAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mGetUseinforStatus = mVehicleManager
						.getUserInfoDirect(Preferences
								.getToken(SettingUserinfoActivity.this));
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			if (mGetUseinforStatus.getCode() == 1) {
				mBody = mGetUseinforStatus.getBody().get(0);
			} else {
				return mGetUseinforStatus.getCode() == -99?TaskResult.LOAD_TIME_OUT:TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	private TaskListener mgetUserInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// The fields must be filled before setDriverValues, which reads them.
				txUserName.setText(mBody.get("nickname"));
				mXm = mBody.get("xm");
				mSfzmhm = mBody.get("sfzmhm");
				mSjhm = mBody.get("sjhm");
				mXb = mBody.get("xb");
				mCardno = mBody.get("cardno");
				setDriverValues();
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if(exception != null){
					exception.makeToast(SettingUserinfoActivity.this);
				} else{
					Toast.makeText(SettingUserinfoActivity.this,
							mGetUseinforStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(SettingUserinfoActivity.this, mGetUseinforStatus.getMessage());
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon has already shown a toast; cancelling routes the task to
			// onCancelled, and the progress dialog is not started.
			if (!internetCon()) {
				mGettingrUserInfoAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// dialog is null if no task has yet started one, and stopProgressDialog would then
			// fail.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	/**
	 * Sends the token and the card number currently shown in cardNo2, so it depends on
	 * setDriverValues having filled that view.
	 */
	private class ResertCardAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mResertCardStatus = mVehicleManager
						.getCardJb(Preferences
								.getToken(SettingUserinfoActivity.this), cardNo2
								.getText().toString());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// Maps status codes the same way as the fetch: 1 → OK, -99 → LOAD_TIME_OUT, anything
			// else → FAILED.
			return mResertCardStatus.getCode() == 1 ? TaskResult.OK: mResertCardStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}

	}

	private TaskListener mResertCard = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Reverses the bound-card branch of setDriverValues: it hides the card rows and
				// unbind button and restores the bind prompt, image and clickable row.
				stopProgressDialog();
				cardNo1.setVisibility(View.GONE);
				cardNo2.setVisibility(View.GONE);
				mBtnJb.setVisibility(View.GONE);
				cardNo.setVisibility(View.VISIBLE);
				mTxtBind.setClickable(true);
				mImageView.setVisibility(View.VISIBLE);

				Toast.makeText(SettingUserinfoActivity.this,
						mResertCardStatus.getMessage(), Toast.LENGTH_LONG)
						.show();
				break;
			case FAILED:
				stopProgressDialog();
				if(exception != null){
					exception.makeToast(SettingUserinfoActivity.this);
				} else{
					Toast.makeText(SettingUserinfoActivity.this,
							mResertCardStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(SettingUserinfoActivity.this, mResertCardStatus.getMessage());
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mResertCardAsyctask.cancel(true);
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
	 * Delegates the connectivity test to ConnectionJudge for this activity.
	 */
	public boolean isInternetConnection() {

		ConnectionJudge con = new ConnectionJudge(
				SettingUserinfoActivity.this);

		return con.juageConnection();
	}

	// 判断是否连接网络
	public boolean internetCon() {
		// Shows the warning toast itself, so callers only need to act on the returned value.
		boolean flag = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
		}

		return flag;
	}

	// 进度条
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so it stays up until a listener dismisses it; each
		// call replaces the field.
		dialog = ProgressDialog.show(SettingUserinfoActivity.this, "正在获取数据",
				"请稍等....", true, false);

	}

	public void stopProgressDialog() {
		// Requires dialog to have been assigned by startProgressDialog.
		dialog.dismiss();
	}
}
