/*
 * Runs the login screen. onCreate restores a remembered account if it was saved less than 15 days
 * ago, starts the push service, and starts ProvinceAsyctask to load the list of vehicle offices
 * into the spinner. The login button gets its click listener only after that task ends, whether it
 * succeeds, fails or is cancelled. A login click points Configuration and WebAddr at the chosen
 * office, then runs LoginAsyctask. On success, its listener saves the credentials, token and
 * office choice and opens the home page. Background tasks pass results to their listeners through
 * fields such as mLoginStatus, mBodyList and exception.
 */
package com.priterex.android.core.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.priterex.android.R;
import com.priterex.android.core.category.activity.AgreementActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.model.UserHaving;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.jpush.Utils;
import com.priterex.android.lock.util.StringUtil;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.DriverMessageProvider.DriverMessage;
import com.priterex.android.persistence.provider.VehicleMessageProvider.VehicleMessage;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.ui.model.LoadingDialog;
import com.priterex.android.util.UserVerifyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * <p>Description:登录页面 </p>
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	/**
	 * The injected views are bound by RoboGuice once setContentView runs in onCreate. mLoginBtn is
	 * the only button looked up by hand.
	 */
	@InjectView(R.id.activity_login_user_accounts_edit)
	private EditText mEditAccounts;
	@InjectView(R.id.activity_login_user_password_edit)
	private EditText mEditPassword;
	@InjectView(R.id.activity_login_user_password_check_box)
	private CheckBox mChBSavePass;
	@InjectView(R.id.activity_login_forget_password_text)
	private TextView mForgetPass;
	@InjectView(R.id.activity_login_btn_enter)
	private Button mBtnVisit;
	@InjectView(R.id.activity_login_btn_register)
	private Button mBtnRegister;
	/**
	 * Assigned through findViewById in onCreate. Its click listener is attached only when the
	 * province task finishes, so login cannot start before the office list exists.
	 */
	private Button mLoginBtn;
	@InjectView(R.id.activity_login_spinner_fzjg)
	private Spinner mSpnFzjg;
	private ProgressDialog dialog;
	/**
	 * Holds the loading dialog made by startProvinceProgressDialog. Both stop methods dismiss this
	 * field, so only the most recently shown dialog is tracked.
	 */
	private Dialog dialog1;
	/**
	 * Copied untrimmed from the edit texts in onPreExecute, then overwritten with trimmed text in
	 * the background step; creatPrefrenceThread persists these values.
	 */
	private String mName, mPassword;
	private VehicleManager mVehicleManager = new VehicleManager();
	private LoginAsyctask mLoginAsyctask;
	private ProvinceAsyctask mProvinceAsyctask;
	/**
	 * Written by LoginAsyctask in the background and read by loginInfo and getUserHaving, which
	 * take their values from body row 0.
	 */
	private com.priterex.android.core.vehiclemanage.Status mLoginStatus;
	private com.priterex.android.core.vehiclemanage.Status mProvinceStatus;
	private com.priterex.android.core.vehiclemanage.Status mVehicleStatus;
	private com.priterex.android.core.vehiclemanage.Status mDriverStatus;
	private Vehicle mVehicle;
	private Driver mDriver;
	private Handler mHandler;

	/**
	 * Raw office rows, set by ProvinceAsyctask before it returns a result, so onPostExecute can
	 * read them on the UI thread.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private RemindAlertDialog mFailAlertDialog;
	private View.OnClickListener mFailClickListener;
	private ContentResolver mContentResolver = null;
	private Boolean isSaved = false;
	/**
	 * True when the activity was started with a "loginid" extra; the success branch uses it to
	 * decide whether to add isWrong.
	 */
	private boolean flag = false;
	private String mSfzmmc, mSfzmhm, mToken;
	/**
	 * One map per office, in the same order as the spinner labels after the placeholder, so
	 * spinner position p corresponds to index p-1 here.
	 */
	private List<Map<String, String>> proInfoList = new ArrayList<Map<String, String>>(
			10);

	/**
	 * Spinner labels; index 0 is always the "select an office" placeholder added before any real
	 * office names.
	 */
	private List<String> dwmcList = new ArrayList<String>(10);
	private ArrayList<String> dwjcList = new ArrayList<String>(10);

	/**
	 * Shared by every task: the background step stores an AppException here, and the FAILED
	 * branches show it and reset it to null so it is not reused later.
	 */
	private AppException exception = null;
	private String loginid;

	private TaskListener loginInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success the saved credentials, user uid, holdings, token, identity and
			// preferences are updated before the home page is launched.
			if (result == TaskResult.OK) {
				// Runs asynchronously and reads mName, mPassword and the spinner position; when it
				// finishes it posts message 0 to mHandler.
				creatPrefrenceThread();
				((VehicleManageApplication) getApplication()).setLoginUid(mName);
				
				saveUserHaving(getUserHaving());
				
				// A successful response is expected to carry at least one body row; row 0 supplies
				// every per-user value read below.
				mSfzmmc = mLoginStatus.getBody().get(0).get("sfzmmc");
				mSfzmhm = mLoginStatus.getBody().get(0).get("sfzmhm");
				mToken = mLoginStatus.getBody().get(0).get("token");
				String mark = mLoginStatus.getBody().get(0).get("usertype");
				// usertype "2" selects OFFICE_REGISTER and "1" selects NET_REGISTER; any other
				// value leaves the application's identity as it was.
				if(mark.equals("2"))
				{
					((VehicleManageApplication) getApplication()).setIdentity(VehicleManageApplication.LoginIdentity.OFFICE_REGISTER);
				}
				else if(mark.equals("1"))
				{
					((VehicleManageApplication) getApplication()).setIdentity(VehicleManageApplication.LoginIdentity.NET_REGISTER);
				}
				String waitDealNum = mLoginStatus.getBody().get(0).get("wfwcl");
				saveToken(mToken);
				saveWaitDealNum(waitDealNum);
				// Resets the shared StringUtil.wrongNum counter to 4 on every successful login.
				StringUtil.wrongNum = 4;

				 // Uses the user's id number as a key in the LocusPassWordView preference file;
				 // the empty default means no entry exists for this user.
				 SharedPreferences getsfz = getSharedPreferences(
						 "com.priterex.android.lock.activity.LocusPassWordView",
						 Context.MODE_PRIVATE);
				String getsfzh = getsfz.getString( mLoginStatus.getBody()
				 .get(0).get("sfzmhm"), "");

				SharedPreferences sharePreferences = getSharedPreferences(
						"com.priterex.android_preferences", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("nickname", mLoginStatus.getBody().get(0)
						.get("nickname"));
				editor.putString("sfzmhm", mLoginStatus.getBody().get(0)
						.get("sfzmhm"));
				editor.putString("sfzmmc", mLoginStatus.getBody().get(0)
						.get("sfzmmc"));
				editor.putString("usertype", mLoginStatus.getBody().get(0)
						.get("usertype"));
				// Only a user with no entry in that file gets isPicPass set to "0"; otherwise the
				// stored value is left unchanged.
				if (getsfzh.equals("")) {
					editor.putString("isPicPass", "0");
				}
				// commit writes synchronously, so the home page started below sees the new
				// nickname and id values.
				editor.commit();

				stopProgressDialog();
				Intent intent = new Intent(LoginActivity.this,
						HomePageMainActivity.class);
				intent.putExtra("sfzmhm", mSfzmhm);
				intent.putExtra("sfzmmc", mSfzmmc);
				intent.putExtra("loginid",mEditAccounts.getText().toString());
				// isWrong is added only when the screen was opened with a loginid and the account
				// field still matches it. For example, launched with "A123" and logging in as
				// "A123" adds the flag; logging in as "B456" does not.
				if(loginid!=null){
					if(loginid.equals(mEditAccounts.getText().toString())){
						if(flag){
							intent.putExtra("isWrong", true);
						}
					}
				}
				startActivity(intent);

			} else if (result == TaskResult.FAILED) {
				stopProgressDialog();
				// An AppException from the background step takes priority; otherwise the server's
				// own message from mLoginStatus is shown.
				if (exception != null) {
					exception.makeToast(LoginActivity.this);
				} else {
					failAlertDialog(LoginActivity.this, "登录失败",
							mLoginStatus.getMessage());
				}
				exception = null;
			} else if (result == TaskResult.PASSWORD_ERROR) {
				stopProgressDialog();
				failAlertDialog(LoginActivity.this, "登录失败", "密码错误");
			} else if (result == TaskResult.USER_NOT_EXIST) {
				stopProgressDialog();
				failAlertDialog(LoginActivity.this, "登录失败", "用户名错误");
			} else if (result == TaskResult.EXCEPTION) {
				stopProgressDialog();
				failAlertDialog(LoginActivity.this, "登录失败", "服务器正忙，请稍后重试");
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Validation happens before the background step; cancel(false) stops the task and
			// leads to onCancelled. The checks test untrimmed text, so a password of only spaces
			// passes here but becomes empty after trimming in the background.
			if (!internetCon()) {
				mLoginAsyctask.cancel(false);
			} else {
				mName = mEditAccounts.getText().toString();
				mPassword = mEditPassword.getText().toString();
				if (mName.length() <= 0) {
					failAlertDialog(LoginActivity.this, "登录失败", "请输入用户名");
					mLoginAsyctask.cancel(false);
				} else if (mPassword.length() <= 0) {
					failAlertDialog(LoginActivity.this, "登录失败", "请输入密码");
					mLoginAsyctask.cancel(false);
				} else {
					// The loading dialog is shown through startProvinceProgressDialog, so dialog1
					// is the dialog that the result branches later dismiss.
					startProvinceProgressDialog("正在登录，请稍等...");
					super.onPreExecute(task);
				}
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null)
				stopProgressDialog();
		}
	};

	private TaskListener provinceInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get province information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mProvinceAsyctask.cancel(false);
			} else {
				startProvinceProgressDialog("正在获取全省信息...");
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Builds the spinner labels and proInfoList from mBodyList in one pass, keeping both
			// lists in the same row order.
			if (result == TaskResult.OK) {
				stopProvinceProgressDialog();
				// dwmcList is recreated with the placeholder first, while proInfoList and dwjcList
				// are appended to without being cleared.
				dwmcList = new ArrayList<String>();
				dwmcList.add("请选择车管所");
				for (int i = 0; i < mBodyList.size(); i++) {
					// Only the listed keys are copied into each office map; other response fields
					// are dropped.
					Map<String, String> proMap = new HashMap<String, String>();
					
					dwmcList.add(mBodyList.get(i).get("dwmc"));
					dwjcList.add(mBodyList.get(i).get("dwjc"));
					proMap.put("dwmc", mBodyList.get(i).get("dwmc"));
					proMap.put("dwjc", mBodyList.get(i).get("dwjc"));
					proMap.put("xlh", mBodyList.get(i).get("xlh"));
					proMap.put("xhxlh", mBodyList.get(i).get("xhxlh"));
					proMap.put("url", mBodyList.get(i).get("url"));
					proMap.put("xh", mBodyList.get(i).get("xh"));
					proMap.put("agreement_url", mBodyList.get(i).get("agreement_url"));
					proMap.put("help_url", mBodyList.get(i).get("help_url"));
					proMap.put("recommend_url_android", mBodyList.get(i).get("recommend_url_android"));
					proMap.put("privacy_url", mBodyList.get(i).get("privacy_url"));
					proMap.put("fzjg", mBodyList.get(i).get("fzjg"));
					proInfoList.add(proMap);
				}

				SharedPreferences sharePre = getSharedPreferences(
						"com.priterex.province", Context.MODE_PRIVATE);
				sharePre.edit();
				// Restores the last saved spinner position, which the item listener and
				// creatPrefrenceThread store under "dwjc"; the default 0 is the placeholder.
				int dwjc = sharePre.getInt("dwjc", 0);
				// createAdaptor also installs the listener that stores each new selection back
				// under "dwjc".
				createAdaptor();
				// Example: 5 offices give spinner positions 0 to 5. A stored 5 selects the last
				// office, while a stored 7 exceeds dwjcList.size() of 5 and falls back to the
				// placeholder.
				if (dwjc > dwjcList.size()) {
					mSpnFzjg.setSelection(0);
				} else {
					mSpnFzjg.setSelection(dwjc);
				}

				// Login becomes clickable only now that the spinner holds the office list.
				mLoginBtn.setOnClickListener(LoginActivity.this);

			} else if (result == TaskResult.FAILED || result == TaskResult.EXCEPTION) {
				stopProvinceProgressDialog();
				if (exception != null) {
					exception.makeToast(LoginActivity.this);
				} else {
					Toast.makeText(LoginActivity.this,
							mProvinceStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				exception = null;
				
				// Fallback list of the placeholder plus one fixed office. proInfoList stays empty,
				// and onClick only reads it when dwmcList has more than two entries, so logging in
				// with this list skips endpoint setup.
				dwmcList = new ArrayList<String>();
				dwmcList.add("请选择车管所");
				dwmcList.add("杭州车管所");
				createFailAdaptor();
				
				mLoginBtn.setOnClickListener(LoginActivity.this);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog1 != null)
				stopProvinceProgressDialog();
			// Cancellation, for example when there is no network, gets the same fallback list and
			// also enables the login button.
			dwmcList = new ArrayList<String>();
			dwmcList.add("请选择车管所");
			dwmcList.add("杭州车管所");
			createFailAdaptor();
			mLoginBtn.setOnClickListener(LoginActivity.this);
		}
	};

	private TaskListener driverInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mLoginAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Replaces stored driver data: every row is deleted first, so at most one driver
				// row results from this listener.
				ContentResolver contentResolver = getContentResolver();
				DriverPersister driverPersist = new DriverPersister(
						contentResolver);
				contentResolver.delete(DriverMessage.CONTENT_URI, null, null);
				// With an empty body the driver table stays empty and no refresh broadcast is
				// sent.
				if(mDriverStatus.getBody().size()!=0){
					Map<String, String> bodyMap = mDriverStatus.getBody().get(0);
					mDriver = new Driver();
					mDriver.setSjhm(bodyMap.get("sjhm").toString());
					mDriver.setDabh(bodyMap.get("dabh").toString());
					mDriver.setXm(bodyMap.get("xm").toString());
					mDriver.setSfzmhm(bodyMap.get("sfzmhm").toString());
					mDriver.setZt(bodyMap.get("zt").toString());
					mDriver.setLxdz(bodyMap.get("lxzsxxdz").toString());
					mDriver.setLjjf(bodyMap.get("ljjf").toString());
					mDriver.setSyrq(bodyMap.get("syrq").toString());
					mDriver.setQfrq(bodyMap.get("qfrq").toString());
					mDriver.setYzbm(bodyMap.get("lxzsyzbm").toString());
					mDriver.setDzyx(bodyMap.get("dzyx").toString());
					mDriver.setLxdh(bodyMap.get("lxdh").toString());

					// Broadcasts the driver's points value under action.refreshPoint, then
					// persists the driver.
					Intent intent = new Intent();
					intent.putExtra("ljjf", bodyMap.get("ljjf").toString());
					intent.setAction("action.refreshPoint");
					LoginActivity.this.sendBroadcast(intent);
					driverPersist.insert(mDriver);
				}

				break;
			case FAILED:
				if (exception != null) {
					exception.makeToast(LoginActivity.this);
				}
				break;
			case PASSWORD_ERROR:
				Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_LONG)
						.show();
				break;
			case USER_NOT_EXIST:
				Toast.makeText(LoginActivity.this, "用户名错误", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
		
		}
	};

	private TaskListener vehicleInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mLoginAsyctask.cancel(false);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				List<Map<String, String>> bodyMap = mVehicleStatus.getBody();
				ContentResolver contentResolver = getContentResolver();
				// Clears all stored vehicles before inserting the rows from this response.
				contentResolver.delete(VehicleMessage.CONTENT_URI, null, null);
				// One Vehicle object is reused; each row overwrites its fields and is inserted, so
				// after the loop mVehicle holds the last row.
				mVehicle = new Vehicle();
				for (Map<String, String> map : bodyMap) {
					mVehicle.setSjhm(map.get("sjhm").toString());
					mVehicle.setHphm(map.get("hphm").toString());
					mVehicle.setHpzl(map.get("hpzl").toString());
					mVehicle.setClsbdh(map.get("clsbdh").toString());
					mVehicle.setZt(map.get("zt").toString());
					mVehicle.setBxzzrq(map.get("bxzzrq").toString());
					mVehicle.setYxqz(map.get("yxqz").toString());
					mVehicle.setLxdz(map.get("zsxxdz").toString());
					mVehicle.setYzbm(map.get("yzbm1").toString());
					mVehicle.setDzyx(map.get("dzyx").toString());
					mVehicle.setLxdh(map.get("lxdh").toString());

					VehiclePersister vehicleMessagePersist = new VehiclePersister(
							contentResolver);
					vehicleMessagePersist.insert(mVehicle);

				}
				// Broadcasts the last row's yxqz as "njrq" under action.refreshCarefulDate, then
				// closes this activity.
				Intent intent = new Intent();
				intent.putExtra("njrq", mVehicle.getYxqz());
				intent.setAction("action.refreshCarefulDate");
				LoginActivity.this.sendBroadcast(intent);
				finish();
				break;
			case FAILED:
				if (exception != null) {
					exception.makeToast(LoginActivity.this);
				}
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);

		}

	};

	private InputHandler mHandler1 = new InputHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化控件
		mLoginBtn = (Button) findViewById(R.id.activity_login_btn_login);
		mBtnVisit.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mForgetPass.setOnClickListener(this);
		mEditAccounts.addTextChangedListener(UserTextWatcher);
		mEditPassword.addTextChangedListener(PasswordTextWatcher);

		// 失败窗口点击事件
		mFailClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFailAlertDialog.dismiss();
			}
		};

		UserVerifyUtil.verifyNumberAndChar(mEditAccounts);
		Intent intent = getIntent();
		// A loginid extra skips restoring saved credentials entirely and sets flag for the success
		// branch.
		loginid = intent.getStringExtra("loginid");
		if(loginid!=null){
			flag = true;
		} else{
			// 读取上次保存的登录信息，15天内有效
			String userName = Preferences.getUserName(this);
			String password = Preferences.getPassword(this);
		
			
			Long timeLong = Preferences.getTime(this);
			Long nowtime = new Date().getTime();
			// Whole days since the last save, using integer division. Example: 14.9 days gives 14,
			// which is under 15 and valid; 15.2 days gives 15, which is not.
			Boolean isBig = (nowtime - timeLong) / (24 * 60 * 60 * 1000) < 15 ? true: false;
			// Both saved values means a saved password, so the checkbox is checked. A name with an
			// empty password, as isChecked writes it, restores the name only, with the checkbox
			// unchecked.
			if (!"".equals(userName) && !"".equals(password) && isBig) {
				mName = userName;
				mPassword = password;
				isSaved = true;
				mChBSavePass.setChecked(true);
			} else if (!"".equals(userName) && "".equals(password) && isBig) {
				mName = userName;
				isSaved = false;
				mChBSavePass.setChecked(false);
			}
				
			// Fills the fields after the branches; a non-empty password only appears when the age
			// check passes.
			if (userName.length() > 0 && isBig)
				mEditAccounts.setText(userName);
			if (password.length() > 0 && isBig)
				mEditPassword.setText(password);
		}
		

		// 初始化contentResolver
		mContentResolver = getContentResolver();

		// 用户信息保存完成后的回调handler
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					Log.d("LoginActivity", "Input userInfo ok");
					obtainMessage();
				}
			}

		};

		// The office list is requested as soon as the screen is created; its listener enables the
		// login button.
		mProvinceAsyctask = new ProvinceAsyctask();
		mProvinceAsyctask.setListener(provinceInfo);
		mProvinceAsyctask.execute();

		// 初始化百度推送服务
		initWithApiKey();
		
	}
	 private void initWithApiKey() {
       // Starts push with the key read through Utils.getMetaValue under "api_key".
       PushManager.startWork(getApplicationContext(),
                 0,
                 Utils.getMetaValue(this, "api_key"));
     }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
		
		case R.id.activity_login_forget_password_text:
			Configuration.resertJk();
			intent = new Intent(this,ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_login_btn_login:
			 // Position 0 is the placeholder, so login is refused until a real office is chosen.
			 if(mSpnFzjg.getSelectedItemPosition() == 0){
				 failAlertDialog(this, "登录失败", "请选择地区");
				 return;
			 }
			 
			// Converts the spinner position to a proInfoList index by skipping the placeholder.
			int position = mSpnFzjg.getSelectedItemPosition() - 1;
			// 如果是网证做的接口，必须要选择车管所才能登陆
			if (dwmcList.size() > 2) {
				Configuration.setJkxlh(proInfoList.get(position)
						.get("xlh"), proInfoList.get(position).get(
								"xhxlh"), proInfoList.get(position).get(
										"url").split("//")[1]);

				Configuration.getClientURL();
				
				// WebAddr fields are static, so these office-specific pages apply app-wide after
				// this click.
				WebAddr.ABOUT = proInfoList.get(position).get("help_url");
				WebAddr.PRIVACY = proInfoList.get(position).get("privacy_url");
				
				WebAddr.SECRET = proInfoList.get(position).get("agreement_url");
				WebAddr.OPTIONAPP = proInfoList.get(position).get("recommend_url_android");
			}
			// A fresh task is created for each click; onPreExecute then validates the input and
			// may cancel it.
			mLoginAsyctask = new LoginAsyctask();
			mLoginAsyctask.setListener(loginInfo);
			mLoginAsyctask.execute();
			break;
		// Visitor entry: marks the identity NO_REGISTER, switches to the province-wide interface,
		// clears isPicPass and closes the login screen.
		case R.id.activity_login_btn_enter:
			((VehicleManageApplication) getApplication()).setIdentity(VehicleManageApplication.LoginIdentity.NO_REGISTER);
			 Configuration.setQsJkxlh();
			 intent = new Intent(this, HomePageMainActivity.class);
			 startActivity(intent);
			 SharedPreferences sharePreferences1 = getSharedPreferences("com.priterex.android_preferences", Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor1 = sharePreferences1.edit();
			 editor1.putString("isPicPass", "0");
			 editor1.commit();
			finish();
			break;
		// 点击注册，进入下一页面
		case R.id.activity_login_btn_register:

			// Registration also uses the province-wide interface before the agreement page, opened
			// with type "3".
			Configuration.setQsJkxlh();
			Intent Agreementintent = new Intent(this,AgreementActivity.class).putExtra("type", "3");
			startActivity(Agreementintent);
			
			break;
		}
	}

	public boolean isInternetConnection() {
		// Delegates the check to ConnectionJudge.juageConnection.
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 联网判断 Function:
	 * 
	 * 
	 */
	public boolean internetCon() {
		// Returns false and shows a toast when there is no connection; each task's onPreExecute
		// cancels on false.
		boolean juage = true;
		if (!isInternetConnection()) { // 没有连接网络
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			juage = false;
		}
		return juage;
	}

	/**
	 * Function:关闭进度条
	 * 
	 */
	public void stopProgressDialog() {
		// Dismisses the same dialog1 as stopProvinceProgressDialog; it must follow a
		// startProvinceProgressDialog call so that dialog1 is set.
		dialog1.dismiss();
	}

	/**
	 * Function:启动进度条
	 * 
	 */
	public void startProvinceProgressDialog(String panel) {
		// Each call replaces dialog1, so a dialog still showing from an earlier call is no longer
		// reachable by the stop methods.
		dialog1 = LoadingDialog.createLoadingDialog(this, panel);
		dialog1.show();
	}

	/**
	 * Function:关闭进度条
	 * 
	 */
	public void stopProvinceProgressDialog() {
		dialog1.dismiss();
	}

	/**
	 * 
	 * Function:登录后在线程中保存用户信息和所选车管所，下次进入app时则不必再输入一遍
	 * 
	 */
	public void creatPrefrenceThread() {
		Log.d("LoginActivity", "creat prefrence thread");
		new Thread() {
			// Runs off the main thread; a checked box saves name and password, otherwise only the
			// name is kept through isChecked.
			public void run() {
				// 判断复选框是否被选中
				if (mChBSavePass.isChecked()) {
					// 输入结束写入配置文件
					updateUserInfoPref(mName, mPassword);
				} else {
					isChecked(mName, mPassword);
				}
				
				SharedPreferences sharePre = getSharedPreferences(
						"com.priterex.province", Context.MODE_PRIVATE);
				Editor edit = sharePre.edit();
				// The raw spinner position is always saved; office details are saved only when the
				// position maps to a real proInfoList entry.
				edit.putInt("dwjc", mSpnFzjg.getSelectedItemPosition());
				int position = mSpnFzjg.getSelectedItemPosition() - 1;
				
				if (position >= 0 && position < proInfoList.size()) {
					edit.putString("dwjcc", proInfoList.get(position).get("dwjc"));
					edit.putString("dwmc", proInfoList.get(position).get("dwmc"));
					edit.putString("xh", proInfoList.get(position).get("xh"));
					edit.putString("fzjg", proInfoList.get(position).get("fzjg"));
				}
				edit.commit();

				// Signals the main-thread mHandler that all preferences are written.
				mHandler.sendEmptyMessage(0);

			};
		}.start();
	}

	/**
	 * Function:如果不保存，将最后一次使用的存储起来
	 * 
	 * 
	 */
	public void isChecked(String name, String password) {
		SharedPreferences.Editor edit = Preferences
				.getEditor(LoginActivity.this);
		Long time = new Date().getTime();
		edit.putString("user_name", name);
		// Stores an empty password with the timestamp, which drives onCreate's name-only restore
		// branch.
		edit.putString("password", "");
		edit.putLong("time", time);
		edit.commit();
	}

	/**
	 * Function:保存用户登录信息
	 * 
	 * 
	 */
	public void updateUserInfoPref(String name, String password) {
		SharedPreferences.Editor edit = Preferences
				.getEditor(LoginActivity.this);
		Long time = new Date().getTime();
		edit.putString("user_name", name);
		// The timestamp starts the 15-day window that onCreate checks.
		edit.putString("password", password);
		edit.putLong("time", time);
		edit.commit();
	}

	/**
	 * Function:保存 Token
	 */
	public void saveToken(String token) {
		SharedPreferences.Editor edit = Preferences.getEditor(LoginActivity.this);
		edit.putString("token", token);
		edit.commit();
	}

	/**
	 * Function:保存 待处理数
	 */
	public void saveWaitDealNum(String waitDealNum) {
		SharedPreferences.Editor edit = Preferences.getEditor(LoginActivity.this);
		edit.putString("vio_wait_deal_num", waitDealNum);
		edit.commit();
	}
	
	public void saveUserHaving(UserHaving userHaving)
	{
		SharedPreferences.Editor edit = Preferences.getEditor(LoginActivity.this);
		// Stored by enum constant name, so reading it back needs the same constant names.
		edit.putString("user_having", userHaving.name());
		edit.commit();
	}
	
	public UserHaving getUserHaving()
	{
		// Maps the two "1" flags to four holdings; any value other than "1", including null,
		// counts as not held.
		String hasVeh = mLoginStatus.getBody().get(0).get("hasveh");
		String hasDrv = mLoginStatus.getBody().get(0).get("hasdrv");
		if("1".equals(hasVeh))
		{
			if("1".equals(hasDrv))
				return UserHaving.HAVE_CAR_HAVE_DRV;
			return UserHaving.NO_DRV_HAVE_CAR;
		}
		else
		{
			if("1".equals(hasDrv))
				return UserHaving.NO_CAR_HAVE_DRV;
			return UserHaving.NO_CAR_NO_DRV;
		}
	}

	private void createAdaptor() {
		ArrayAdapter<String> fzjgAdp = new ArrayAdapter<String>(
				LoginActivity.this, android.R.layout.simple_spinner_item,
				dwmcList);
		fzjgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnFzjg.setAdapter(fzjgAdp);

		// Every selection change, including the one restored by setSelection, overwrites "dwjc"
		// immediately.
		mSpnFzjg.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences sharePre = getSharedPreferences(
						"com.priterex.province", Context.MODE_PRIVATE);
				Editor edit = sharePre.edit();
				edit.putInt("dwjc", mSpnFzjg.getSelectedItemPosition());
				edit.commit();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}
	
	/**
	 * Unlike createAdaptor, no selection listener is installed, so choices in the fallback list
	 * are not persisted here.
	 */
	private void createFailAdaptor() {
		ArrayAdapter<String> fzjgAdp = new ArrayAdapter<String>(
				LoginActivity.this, android.R.layout.simple_spinner_item,
				dwmcList);
		fzjgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnFzjg.setAdapter(fzjgAdp);
	}
	

	/*
	 * 切换登录界面布局的handler
	 */
	class InputHandler extends Handler {

		public void handleMessage(Message msg) {
			// Message 1 switches the layouts: arg1 1 shows the no-user and bottom layouts and
			// hides the user layout; arg1 2 does the reverse.
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					LoginActivity.this
							.findViewById(
									R.id.activity_login_without_user_login_linear_layout)
							.setVisibility(View.VISIBLE);
					LoginActivity.this.findViewById(R.id.activity_login_bottom_layout)
							.setVisibility(View.VISIBLE);

					LoginActivity.this
							.findViewById(R.id.activity_login_With_User_Layout)
							.setVisibility(View.GONE);
				} else if (msg.arg1 == 2) {
					LoginActivity.this
							.findViewById(
									R.id.activity_login_without_user_login_linear_layout)
							.setVisibility(View.GONE);
					LoginActivity.this.findViewById(R.id.activity_login_bottom_layout)
							.setVisibility(View.GONE);

					LoginActivity.this
							.findViewById(R.id.activity_login_With_User_Layout)
							.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 监听用户名输入框文本改变事件
	 */
	private TextWatcher UserTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the account clears the password field.
			mEditPassword.setText("");
			editStart = mEditAccounts.getSelectionStart();
			editEnd = mEditAccounts.getSelectionEnd();
			// The watcher removes itself before setText so the rewrite does not trigger it again,
			// then re-adds itself.
			mEditAccounts.removeTextChangedListener(this);
			String s1 = mEditAccounts.getText().toString();

			// 判断字符长度
			if (s1.length() > 17) {
				int tempSelection = editStart;
				mEditAccounts.setText(s1.toUpperCase());
				mEditAccounts.setSelection(tempSelection);
			}
			mEditAccounts.addTextChangedListener(UserTextWatcher);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// temp is shared with the password watcher; it holds whichever field changed last.
			temp = s;

		}
	};

	private CharSequence temp;
	private int editStart;
	private int editEnd;
	/**
	 * 监听密码输入框文本改变事件
	 */
	private TextWatcher PasswordTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditPassword.getSelectionStart();
			editEnd = mEditPassword.getSelectionEnd();// 获取光标所在位置
			// If the latest text has leading or trailing spaces, it is trimmed. Example: "abc "
			// (length 4) becomes "abc" and the cursor goes to min(4, 3) = 3. The setText call
			// re-enters this watcher once, finds nothing to trim and stops.
			if (temp.length() > temp.toString().trim().length()) {
				String trimmed = s.toString().trim();

				// 转换完后，定位的光标放在原来光标的位置
				int tempSelection = Math.min(editStart, trimmed.length());
				mEditPassword.setText(trimmed);
				mEditPassword.setSelection(tempSelection);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	/**
	 * Function:点击返回键直接退出app
	 * 
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back on key release exits the app through AppManager and reports the event as not
		// handled; every other key goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			AppManager.getAppManager().AppExit(this);
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/*
	 * 登录线程
	 */
	private class LoginAsyctask extends GenericTask {

		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("LoginActivity", "_doInBackground");
			// Reads and trims the fields again, so the login call sends trimmed values.
			mName = mEditAccounts.getText().toString().trim();
			mPassword = mEditPassword.getText().toString().trim();
			try {
				mVehicleManager = new VehicleManager();
				mLoginStatus = mVehicleManager.login(LoginActivity.this, mName, mPassword);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mLoginStatus.getCode();
			// Code 1 maps to OK, 88888 to EXCEPTION and any other code to FAILED; e.g. code 0
			// shows the server message.
			return code == 1 ? TaskResult.OK
					: code==88888 ?TaskResult.EXCEPTION: TaskResult.FAILED;
		}
	}

	/*
	 * 全省信息线程
	 */
	private class ProvinceAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("LoginActivity", "_doInBackground");
			try {
				// Reuses the VehicleManager created with the field; mBodyList is stored before the
				// code is checked.
				mProvinceStatus = mVehicleManager.getProvince();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mProvinceStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mProvinceStatus.getBody();

			// Code 1 maps to OK, 8888 to EXCEPTION and anything else to FAILED; the listener
			// treats EXCEPTION and FAILED the same.
			return code == 1 ? TaskResult.OK
					: code==8888 ?TaskResult.EXCEPTION: TaskResult.FAILED;
		}
	}

}
