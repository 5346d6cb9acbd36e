/*
 * Lets a user reset a password by entering a name, an ID number and a mobile number, after a list
 * of regional entries has been loaded from the server into a spinner. On creation a province task
 * runs in the background, and its listener copies the returned rows into parallel lists, fills the
 * spinner and restores the saved choice. Each selection pushes that entry's values into
 * Configuration and WebAddr. The reset button checks the mobile number and then runs a reset task;
 * its listener checks the other fields, shows a progress dialog and reports the server's status.
 * Both tasks share the dialog, status and exception fields with their listeners.
 */
package com.priterex.android.core.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.util.WebAddr;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * The activity is the click listener for both the back and reset buttons; RoboGuice fills the
 * injected views when setContentView runs, so they cannot be used before that call.
 */
public class ResetPasswordActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.btn_forgetpwd_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_titlebar_value)
	private TextView mTitle;
	@InjectView(R.id.spn_reset_pwd)
	private Spinner mSpnReset;
	@InjectView(R.id.edt_register_name)
	private EditText mEdtName;
	@InjectView(R.id.edt_register_idno)
	private EditText mEdtIdCard;
	@InjectView(R.id.edt_register_mobile)
	private EditText mEdtMobile;
	@InjectView(R.id.btn_register_reset)
	private Button mBtnReset;
	
	private ProvinceAsyctask mProvinceAsyctask;
	private ResetPasswordAsyctask mResetPasswordAsyctask;

	/**
	 * Raw rows from the last province response, written on the background thread and read by the
	 * listener only when the result is OK.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private Status mProvinceStatus;
	private Status mResetStatus;
	private View.OnClickListener mFailClickListener;
	/**
	 * Holds whichever progress dialog was shown last, so stopProgressDialog always closes the most
	 * recent one, whichever task opened it.
	 */
	private ProgressDialog dialog;
	private RemindAlertDialog mFailAlertDialog;

	/**
	 * Used as is by the province task; the reset task replaces it with a new instance on every
	 * run.
	 */
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * One map per province row, kept in the same order as dwmcList, so a spinner position indexes
	 * directly into this list.
	 */
	private List<Map<String, String>> proInfoList = new ArrayList<Map<String, String>>(10);
	/**
	 * Names shown in the spinner; dwjcList holds the matching dwjc values in the same order.
	 */
	private List<String> dwmcList = new ArrayList<String>(10);
	private ArrayList<String> dwjcList = new ArrayList<String>(10);
	
	/**
	 * Shared by both tasks; the reset task clears it at the start of each run, so only a failure
	 * from the current run decides how a FAILED result is reported.
	 */
	private AppException exception =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_forgetpwd);
		mBtnBack.setOnClickListener(this);
		mTitle.setText("密码重置");
		
		mBtnReset.setOnClickListener(this);
		
		mEdtMobile.addTextChangedListener(new MobileNumberTextWatcher(mEdtMobile, this));
		// Shared by every failure dialog; it dismisses whatever dialog mFailAlertDialog refers to
		// when the button is clicked.
		mFailClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFailAlertDialog.dismiss();
			}
		};
		// The province list is requested as soon as the screen is created; the spinner stays empty
		// until that task ends with OK.
		mProvinceAsyctask = new ProvinceAsyctask();
		mProvinceAsyctask.setListener(provinceInfo);
		mProvinceAsyctask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forgetpwd_back:
			finish();
			break;
		case R.id.btn_register_reset:
			// The mobile format is checked before any task is created, so a malformed number never
			// starts a request; the empty-field checks happen later, in the reset listener.
			if(MobileNumberTextWatcher.isMobileNO(mEdtMobile.getText().toString())){
				mResetPasswordAsyctask = new ResetPasswordAsyctask();
				mResetPasswordAsyctask.setListener(resetPass);
				mResetPasswordAsyctask.execute();
			}else{
				mFailAlertDialog = new RemindAlertDialog(
						ResetPasswordActivity.this, mFailClickListener);
				mFailAlertDialog.setTitle("重置失败");
				mFailAlertDialog.setMessage("手机号码输入不正确");
				mFailAlertDialog.setButtonText("确  定");
				mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
				mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
			}
			break;
		}
	}

	
	/**
	 * 判断网络是否连接上
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 当网络连接断开弹出提示
	 */
	public boolean internetCon() {

		// When ConnectionJudge reports no connection, this shows a long toast and returns false;
		// both listeners cancel their task in that case.
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the adapter from dwmcList, so it must be called after the province rows have been
	 * copied in.
	 */
	private void createSpn() {
		// 创建一个数组适配器
		ArrayAdapter<String> fzjgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dwmcList);
		// 设置下拉风格
		fzjgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		mSpnReset.setAdapter(fzjgAdp);
		// Position 0 is only a default; the province listener moves the selection to the saved
		// entry right after this call.
		mSpnReset.setSelection(0);
	}

	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在重置", "请稍等....", true, false);
	}

	public void startProvinceProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取全省信息", "请稍等....", true, false);
	}

	/**
	 * Dismisses the field without a null check, so a start method must have run first.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	private TaskListener resetPass = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The checks run in order: network, then name, ID number and mobile, each only for
			// emptiness. The first failure cancels the task before any progress dialog is opened.
			if (!internetCon()) {
				mResetPasswordAsyctask.cancel(false);
			} else {
				String mName = mEdtName.getText().toString();
				String idCardNo = mEdtIdCard.getText().toString();
				String phoneNo = mEdtMobile.getText().toString();
				if (mName.length() <= 0) {
					mFailAlertDialog = new RemindAlertDialog(
							ResetPasswordActivity.this, mFailClickListener);
					mFailAlertDialog.setTitle("重置失败");
					mFailAlertDialog.setMessage("请输入姓名");
					mFailAlertDialog.setButtonText("确  定");
					mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
					mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
					mResetPasswordAsyctask.cancel(false);
				} else if (idCardNo.length() <= 0) {
					mFailAlertDialog = new RemindAlertDialog(
							ResetPasswordActivity.this, mFailClickListener);
					mFailAlertDialog.setTitle("重置失败");
					mFailAlertDialog.setMessage("请输入身份证号");
					mFailAlertDialog.setButtonText("确  定");
					mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
					mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
					mResetPasswordAsyctask.cancel(false);
				} else if (phoneNo.length() <= 0) {
					mFailAlertDialog = new RemindAlertDialog(
							ResetPasswordActivity.this, mFailClickListener);
					mFailAlertDialog.setTitle("重置失败");
					mFailAlertDialog.setMessage("请输入手机号码");
					mFailAlertDialog.setButtonText("确  定");
					mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
					mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
					mResetPasswordAsyctask.cancel(false);
				} else {
					// The progress dialog opens only once every field passes, which is why
					// onCancelled checks dialog for null.
					startProgressDialog();
					super.onPreExecute(task);
				}
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// EXCEPTION is reported the same way as FAILED.
			switch (result) {
			case OK:
				// On OK the server's message is shown as a toast and the screen closes.
				stopProgressDialog();
				Toast.makeText(ResetPasswordActivity.this,
						mResetStatus.getMessage(), Toast.LENGTH_LONG).show();
				finish();
				break;
			case EXCEPTION:
			case FAILED:
				stopProgressDialog();
				// A stored AppException takes priority; otherwise the dialog text comes from
				// mResetStatus, which is set whenever the call returned without throwing.
				if(exception != null){
					exception.makeToast(ResetPasswordActivity.this);
				}else{
					mFailAlertDialog = new RemindAlertDialog(
							ResetPasswordActivity.this, mFailClickListener);
					mFailAlertDialog.setTitle("重置失败");
					mFailAlertDialog.setMessage(mResetStatus.getMessage());
					mFailAlertDialog.setButtonText("确  定");
					mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
					mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
				}
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// dialog is still null if no progress dialog has ever been opened, as when the very
			// first run is cancelled in onPreExecute.
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};
	private TaskListener provinceInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get province information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Only the network is checked here; there is no user input to validate.
			if (!internetCon()) {
				mProvinceAsyctask.cancel(false);
			} else {
				startProvinceProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// Each row is copied into dwmcList, dwjcList and proInfoList in one pass, which
				// keeps the three lists aligned by index; a key that is absent from a row is
				// stored as null.
				for (int i = 0; i < mBodyList.size(); i++) {
					Map<String, String> proMap = new HashMap<String, String>();
					dwmcList.add(mBodyList.get(i).get("dwmc"));
					dwjcList.add(mBodyList.get(i).get("dwjc"));
					proMap.put("dwmc", mBodyList.get(i).get("dwmc"));
					proMap.put("dwjc", mBodyList.get(i).get("dwjc"));
					proMap.put("xlh", mBodyList.get(i).get("xlh"));
					proMap.put("xhxlh", mBodyList.get(i).get("xhxlh"));
					proMap.put("url", mBodyList.get(i).get("url"));
					proMap.put("xh", mBodyList.get(i).get("xh"));
					proMap.put("agreement_url",mBodyList.get(i).get("agreement_url"));
					proMap.put("help_url",mBodyList.get(i).get("help_url"));
					proMap.put("recommend_url_android",mBodyList.get(i).get("recommend_url_android"));
					proMap.put("privacy_url",mBodyList.get(i).get("privacy_url"));
					proInfoList.add(proMap);
				}
				createSpn();
				// The stored value is a 1-based index. The default of 1 selects position 0; a
				// stored 3 selects position 2.
				int dwjc = getSharedPreferences("com.priterex.province", MODE_PRIVATE).getInt(
						"dwjc", 1);
				mSpnReset.setSelection(dwjc - 1);
				mSpnReset
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								Configuration.setJkxlh(
										proInfoList.get(position).get("xlh"),
										proInfoList.get(position).get("xhxlh"),
										proInfoList.get(position).get("url")
												.split("//")[1]);
								// 设置服务协议界面显示的网站
								WebAddr.ABOUT=proInfoList.get(position).get("help_url");
								// These static addresses are overwritten on each selection, so
								// they follow the most recently chosen entry.
								WebAddr.PRIVACY=proInfoList.get(position).get("privacy_url");
								WebAddr.SECRET=proInfoList.get(position).get("agreement_url");
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
				break;
			case EXCEPTION:
			case FAILED:
				stopProgressDialog();
				if(exception != null){
					exception.makeToast(ResetPasswordActivity.this);
				}else{
					mFailAlertDialog = new RemindAlertDialog(
							ResetPasswordActivity.this, mFailClickListener);
					mFailAlertDialog.setTitle("获取地区信息失败");
					mFailAlertDialog.setMessage(mProvinceStatus.getMessage());
					mFailAlertDialog.setButtonText("确  定");
					mFailAlertDialog.setCartoonImg(R.drawable.cartoon_cat_remind);
					mFailAlertDialog.setRemindImg(R.drawable.reset_remind);
				}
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

	// 获取全省信息
	private class ProvinceAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("ResetPasswordActivity", "_doInBackground");
			try {
				// An AppException is kept in the shared field for the listener, and the result is
				// reported as FAILED.
				mProvinceStatus = mVehicleManager.getProvince();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mProvinceStatus.getCode();
			// The body is taken whatever the code is, but the listener reads it only on OK.
			mBodyList = (ArrayList<Map<String, String>>) mProvinceStatus
					.getBody();
			// A code of 1 is the only success; 8888 maps to EXCEPTION, which the listener reports
			// like FAILED, and any other code counts as FAILED.
			if (code == 1) {
				return TaskResult.OK;
			} else if(code == 8888){
				return TaskResult.EXCEPTION;
			}else {
				return TaskResult.FAILED;
			}
		}
	}

	// 重置密码
	private class ResetPasswordAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("ResetPasswordActivity", "_doInBackground");
				exception = null;
				try {
					// A fresh VehicleManager is created for each reset run.
					mVehicleManager = new VehicleManager();
					mResetStatus = mVehicleManager.resetPassword(mEdtName
							.getText().toString().trim(), mEdtIdCard.getText()
							.toString().trim(), mEdtMobile.getText().toString()
							.trim());
				} catch (AppException e) {
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				// A code of 1 gives OK, 88888 gives EXCEPTION and anything else gives FAILED; the
				// listener handles the last two the same way.
				int code = mResetStatus.getCode();
				if (code == 1) {
					return TaskResult.OK;
				} else if(code == 88888){
					return TaskResult.EXCEPTION;
				}else {
					return TaskResult.FAILED;
				}
		}
	}
}
