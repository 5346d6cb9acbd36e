/*
 * Binds a card number to the current driver. onCreate calls getDriver to read the id number and
 * phone from the local driver content provider, hiding the form and calling noDriverMessage when
 * no row exists. Tapping save reads the entered number and runs BindIcBankAsyctask. Its listener
 * checks the network and shows a progress dialog, then dispatches on the TaskResult of
 * bindIcbcCard. The background thread writes mBindIcBankeStatus, mBodyList and exception, and
 * onPostExecute reads them afterwards. On success a reminder dialog is built with
 * mRemindClickListener, which sends the user back to login.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.AppManager;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * @description:绑定银行卡
 */
public class BindBankCardActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.edcardnum)
	private EditText edCardname;
	@InjectView(R.id.btsavecard)
	private Button btSaveCardname;

	@InjectView(R.id.llall)
	private LinearLayout mLinAll;
	/**
	 * Taken from edCardname when save is tapped and read by the background task.
	 */
	private String mCardno;
	@InjectView(R.id.bt_back)
	private ImageButton btBack;

	private ArrayList<Map<String, String>> mBodyList;
	private com.priterex.android.core.vehiclemanage.Status mBindIcBankeStatus;
	private VehicleManager mVehicleManager = new VehicleManager();

	private ProgressDialog dialog;

	private BindIcBankAsyctask mBindIcBankAsyctask;
	private RemindAlertDialog mRenmindAlertDialog;
	private View.OnClickListener mRemindClickListener;
	/**
	 * Filled from the stored driver row by getDriver; when type is not 1, replaced by the intent
	 * extras of the same names.
	 */
	private String mSfzmhm;
	private String mSjhm;
	/**
	 * Read from the "type" intent extra, default 0; with 1, only the stored driver row supplies
	 * the id number and phone.
	 */
	private int type = 0;

	@InjectView(R.id.tv_title)
	private TextView tv_title;

	private Driver mDriver;
	/**
	 * True when getDriver found no stored driver rows.
	 */
	private boolean flag = false;

	/**
	 * Cleared after a FAILED result is handled, so a later attempt that gets only a failure code
	 * shows the server message instead of an old exception.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank_card);
		btSaveCardname.setOnClickListener(this);
		btBack.setOnClickListener(this);
		tv_title.setText("绑定畅通卡");
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			getDriver();
			if (flag) {
				this.noDriverMessage(this, 1);
				mLinAll.setVisibility(View.GONE);
			}
		} else {
			getDriver();
			if (flag) {
				this.noDriverMessage(this, 1);
				mLinAll.setVisibility(View.GONE);
			}
			// Read after getDriver, so these extras override the stored values; a missing extra
			// leaves the field null.
			mSfzmhm = getIntent().getStringExtra("sfzmhm");
			mSjhm = getIntent().getStringExtra("sjhm");
		}
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs from the success dialog, which asks the user to log in again: it resets
				// Configuration, finishes the activities AppManager tracks and opens
				// LoginActivity.
				Configuration.resertJk();
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(BindBankCardActivity.this,
						LoginActivity.class));
			}

		};
	}

	/**
	 * 获取当前司机信息
	 */
	public void getDriver() {
		ContentResolver resolver = getContentResolver();
		DriverPersister mPersister = new DriverPersister(resolver);
		// No selection is given, so every stored driver row is returned.
		Cursor cursor = resolver.query(mPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null,
				null, null);

		// 等于0 代表数据库中未查询到相关信息
		if (cursor.getCount() == 0) {
			cursor.close();
			flag = true;
		} else {
			// When several rows exist, the last one is taken as the current driver.
			cursor.moveToLast();
			mDriver = mPersister.read(cursor);
			mSfzmhm = mDriver.getSfzmhm();
			mSjhm = mDriver.getSjhm();
			cursor.close();
			flag = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btsavecard:
			mCardno = edCardname.getText().toString();
			// Only empty input is rejected; any non-empty text is sent as the card number.
			if (mCardno.length() <= 0) {
				Toast.makeText(this, "请输入畅通卡号!", Toast.LENGTH_LONG).show();
			} else {
				mBindIcBankAsyctask = new BindIcBankAsyctask();
				mBindIcBankAsyctask.setListener(mBindIcBankListener);
				mBindIcBankAsyctask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定畅通卡
	 */
	private class BindIcBankAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BindIcbankActivity", "_doInBackground");
			try {
				mBindIcBankeStatus = mVehicleManager.bindIcbcCard(
						Preferences.getToken(BindBankCardActivity.this),
						mSfzmhm, mSjhm, mCardno);

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// Code 1 stores the body and gives OK, -99 gives LOAD_TIME_OUT and any other code
			// gives FAILED; for example code 0 leads to a toast of the status message.
			int code = mBindIcBankeStatus.getCode();

			if (mBindIcBankeStatus.getCode() == 1) {
				mBodyList = (ArrayList<Map<String, String>>) mBindIcBankeStatus
						.getBody();

			} else {
				if (mBindIcBankeStatus.getCode() == -99) {
					return TaskResult.LOAD_TIME_OUT;
				}
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}

	}

	private TaskListener mBindIcBankListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "bindIcCard ";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// The dialog gets mRemindClickListener, so confirming it starts the return to
				// login.
				mRenmindAlertDialog = new RemindAlertDialog(
						BindBankCardActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("提示");
				mRenmindAlertDialog.setMessage("亲，您的畅通卡绑定成功，请重新登录！");
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_zyyy);
				mRenmindAlertDialog.setRemindImg(R.drawable.dialog_remind_validate);

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BindBankCardActivity.this);
				} else {
					Toast.makeText(BindBankCardActivity.this,
							mBindIcBankeStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}

				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(BindBankCardActivity.this,
						mBindIcBankeStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(BindBankCardActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				// With no network the task is cancelled and no progress dialog is shown.
				mBindIcBankAsyctask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// dialog is still null if no bind attempt has shown one yet.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	/**
	 * 判断网络服务是否可用
	 * 
	 * @return
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the dialog stays until stopProgressDialog dismisses
		// it.
		dialog = ProgressDialog.show(this, "正在绑定", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

}
