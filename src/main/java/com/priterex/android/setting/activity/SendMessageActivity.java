/*
 * Sends a move-car request built from a form with plate type, plate number, ID number, address,
 * phone and remark. The header button checks the plate, copies the fields and the stored token
 * into mSendMsgMap, and starts SendMsgAsycTask. That task calls sendYcMsg and records the returned
 * Status or the AppException in fields. onSendMsgTask reads those fields on the UI thread. Success
 * closes the screen with the server message as a toast; failure shows either the exception's toast
 * or the server message through a RemindAlertDialog built by dialogMsg.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class SendMessageActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.head_btnBack)
	private ImageButton mBtnBack;
	@InjectView(R.id.head_title)
	private TextView mTitle;
	@InjectView(R.id.head_btnSearch)
	private Button mBtnSearch;
	@InjectView(R.id.tx_msg_sfzmhm)
	private TextView mTxSfzmhm;
	@InjectView(R.id.tx_sec_radgroup)
	private SegmentedRadioGroup mRadGroupZl;
	@InjectView(R.id.tx_msg_hphm)
	private TextView mTxHphm;
	@InjectView(R.id.tx_msg_adder)
	private TextView mTxAdder;
	@InjectView(R.id.tx_msg_phone)
	private TextView mPhone;
	@InjectView(R.id.tx_msg_remark)
	private TextView mRemark;
	private VehicleManager mVehicleManager = new VehicleManager();
	private ArrayList<Map<String, String>> mBodyList = null;
	/**
	 * Reused across sends; every send rewrites the same eight keys, so no value from an earlier
	 * send survives.
	 */
	private Map<String, String> mSendMsgMap = new HashMap<String, String>();
	private SendMsgAsycTask mSendMsgAsycTask;
	/**
	 * Shared between the worker and onSendMsgTask; a non-null exception marks a call that threw,
	 * otherwise this status explains the failure.
	 */
	private Status mSendMsgStatus;
	private AppException exception = null;
	private ProgressDialog dialog;
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Built once in createlistener and passed to each RemindAlertDialog so that its button
	 * dismisses that dialog.
	 */
	private View.OnClickListener mRemindClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_apointment);
		mTitle.setText("移车");
		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		// Plate input is forced to upper case and cut off at six characters.
		mTxHphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
		// Must run before any dialogMsg call, or the dialogs would receive a null click listener.
		createlistener();
	}

	public void createlistener() {
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_btnBack:
			finish();
			break;
		case R.id.head_btnSearch:
			if (isCheck()) {
				mSendMsgMap.put("token", Preferences.getToken(this));
				mSendMsgMap.put("sfzmhm", mTxSfzmhm.getText().toString());
				// The first segment maps to plate type "01"; any other selection, including none,
				// sends "02".
				if (mRadGroupZl.getCheckedRadioButtonId() == R.id.tx_sec_Button0) {
					mSendMsgMap.put("hpzl", "01");
				} else {
					mSendMsgMap.put("hpzl", "02");
				}
				mSendMsgMap.put("hphm", mTxHphm.getText().toString());
				mSendMsgMap.put("lxdz", mTxAdder.getText().toString());
				mSendMsgMap.put("sjhm", mPhone.getText().toString());
				mSendMsgMap.put("bz", mRemark.getText().toString());
				mSendMsgAsycTask = new SendMsgAsycTask();
				mSendMsgAsycTask.setListener(onSendMsgTask);
				mSendMsgAsycTask.execute();
			}
			break;
		}
	}

	private boolean isCheck() {
		// Only the plate number is required; every other field may be sent empty.
		if (mTxHphm.length() == 0) {
			dialogMsg("请输入号牌号码！");
			return false;
		} else {
			return true;
		}
	}

	private class SendMsgAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				mSendMsgStatus = mVehicleManager.sendYcMsg(mSendMsgMap);

			} catch (AppException e) {
				// The exception is kept so onPostExecute can tell a thrown error from a server
				// rejection. Each run clears it first, so an earlier failure does not affect the
				// display of later failures.
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Code 1 means success; code 0, for example, returns FAILED with mSendMsgStatus kept,
			// so the listener can show the server's message.
			int code = mSendMsgStatus.getCode();
			boolean isstatus = code == 1 ? true : false;
			// The body is cast to a list of string maps and stored before the result is decided.
			mBodyList = (ArrayList<Map<String, String>>) mSendMsgStatus
					.getBody();
			if (isstatus != true) {
				return TaskResult.FAILED;
			} else {
				return TaskResult.OK;
			}
		}
	}

	private TaskListener onSendMsgTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, the task is cancelled before the progress dialog is created, so
			// onCancelled only dismisses a dialog that exists.
			if (!internetCon()) {
				mSendMsgAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK: {
				stopProgressDialog();
				// The toast is built from this activity after finish is called and shows the
				// server's success message.
				finish();
				Toast.makeText(SendMessageActivity.this,
						mSendMsgStatus.getMessage(), Toast.LENGTH_LONG).show();
			}
				break;
			case FAILED: {
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SendMessageActivity.this);
				} else {
					dialogMsg(mSendMsgStatus.getMessage());
				}
			}
				break;
			// An EXCEPTION result also reports the stored status message before dismissing the
			// progress dialog.
			case EXCEPTION: {
				dialogMsg(mSendMsgStatus.getMessage());
				stopProgressDialog();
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

	public void startProgressDialog() {

		// Indeterminate and not cancelable by the user.
		dialog = ProgressDialog.show(SendMessageActivity.this, "正在获取",
				"请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/***
	 * 判断当前网络是否连接
	 */
	public boolean internetCon() {
		if (isInternetConnection() == false) {
			Toast.makeText(SendMessageActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	public void dialogMsg(String msg) {

		// Each call replaces the reference with a new dialog, so the shared dismiss listener acts
		// on the latest one.
		mRenmindAlertDialog = new RemindAlertDialog(SendMessageActivity.this,
				mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.ic_dialog_tip_warning);
		mRenmindAlertDialog.setRemindImg(R.drawable.ic_common_alert);

	}
}
