/*
 * Runs a phone verification step for a plate appointment: on launch it loads appointment entries,
 * and the user can then request an SMS code for a phone number and confirm it to move on to the
 * next screen. Each of the three GenericTask subclasses does one server call through
 * VehicleManager and is paired with a TaskAdapter listener. The tasks write their results into
 * shared activity fields (the Status objects, mBodyList, exception) on the background side, and
 * the listeners read those fields in onPostExecute. Every listener checks connectivity in
 * onPreExecute and cancels its own task when offline.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class OnCardAppointmentActivity extends LockBaseActivity implements
		View.OnClickListener {

	private VehicleManager mVehicleManager = new VehicleManager();
	@InjectView(R.id.onCard_btn_back_button)
	private ImageButton mBtnBack;
	@InjectView(R.id.head_title)
	private TextView mTitle;
	@InjectView(R.id.onCard_edt_yzm)
	private EditText mEdtYzm;
	@InjectView(R.id.onCard_edt_phone)
	private EditText mEdtPhone;
	@InjectView(R.id.onCard_btn_record)
	private Button mBtnRecord;
	@InjectView(R.id.tx_onCard_xh)
	private TextView mTxXh;
	private ProgressDialog dialog;
	private OnCardAsycTask mOnCardAsycTask;
	private OnCardXhAsycTask mOnCardXhAsycTask;
	private OnCardMsgSureAsycTask mOnCardMsgSureAsycTask;
	/**
	 * Each Status is assigned inside its task's background method and read only by the matching
	 * listener's onPostExecute.
	 */
	private Status mOnCardMsgStatus, mOnCardXhStatus,mOnCardMsgSureStatus;
	/**
	 * Rows of the response body, each a map read by its "content" key; both the entry-loading task
	 * and the send-code task overwrite this list.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private View.OnClickListener mRemindClickListener;
	@InjectView(R.id.onCard_btn_yzm)
	private Button mBtnYzm;
	private int type;
	/**
	 * Drives the resend countdown. A cancelled java.util.Timer cannot schedule again, so it is
	 * replaced with a new instance when the countdown ends.
	 */
	Timer timer = new Timer();
	@InjectView(R.id.C_btn_next)
	private Button mBtnNext;
	/**
	 * Set by whichever background task catches an AppException; listeners toast it in preference
	 * to the server status message.
	 */
	private AppException exception = null; // 异常抛出类
	private RemindAlertDialog mRenmindAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oncard_activity);
		// Keeps the keyboard hidden on entry and resizes the layout when the keyboard appears, so
		// the buttons stay reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mBtnNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnYzm.setOnClickListener(this);
		mBtnRecord.setOnClickListener(this);
		createlistener();
		mTitle.setText("上牌预约");
		// The entry list is fetched as soon as the screen opens, with no user action.
		mOnCardXhAsycTask = new OnCardXhAsycTask();
		// 绑定任务
		mOnCardXhAsycTask.setListener(onCardXhTask);
		// 启动任务
		mOnCardXhAsycTask.execute();
		
	}

	/**
	 * Must run before any dialogMsg call, because each RemindAlertDialog receives this listener
	 * when it is built; the listener only dismisses the current dialog.
	 */
	public void createlistener() {
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mRenmindAlertDialog.dismiss();
			}
		};
	}

	/**
	 * Builds a new RemindAlertDialog on every call and stores it in mRenmindAlertDialog, so the
	 * shared dismiss listener always acts on the newest instance.
	 */
	public void dialogMsg(String msg) {

		mRenmindAlertDialog = new RemindAlertDialog(this, mRemindClickListener);
		// 设置标题
		mRenmindAlertDialog.setTitle("提示");
		// 设置内容
		mRenmindAlertDialog.setMessage(msg);
		// 设置按键文本
		mRenmindAlertDialog.setButtonText("确  定");
		// 设置卡通图片
		mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon);
		// 设置提醒图片
		mRenmindAlertDialog.setRemindImg(R.drawable.remind_head_two_line);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.onCard_btn_back_button:
			finish();

			break;
		case R.id.onCard_btn_record:
			startActivity(new Intent(this, OnCardAppointSearchActivity.class));
			break;
		case R.id.C_btn_next:
			
				type = 1;

			// Only emptiness is checked here; the code is trimmed later, when the confirm task
			// sends it.
			if (mEdtYzm.getText().length() > 0) {
				mOnCardMsgSureAsycTask = new OnCardMsgSureAsycTask();
				// 绑定任务
				mOnCardMsgSureAsycTask.setListener(OnCardMsgSureTask);
				// 启动任务
				mOnCardMsgSureAsycTask.execute();
			} else {
				dialogMsg("请输入验证码");
			}

			break;
		case R.id.onCard_btn_yzm:

			if (MobileNumberTextWatcher.isMobileNO(mEdtPhone.getText()
					.toString())) {
				// The button is disabled and the countdown starts before the request is sent, so
				// repeated taps cannot send more codes until the countdown ends.
				mBtnYzm.setClickable(false);
				mBtnYzm.setBackgroundResource(R.drawable.btn_trun_red_half);
				mBtnYzm.setText("已发送...(60)");
				// First tick after 1000 ms, then one per second; tick n sets recLen to 60 - n, and
				// at tick 61 recLen becomes -1, which stops the timer and restores the button,
				// about 61 seconds in all.
				timer.schedule(new TimerTask() {
					int recLen = 60;

					@Override
					public void run() {
						if (dialog != null) {
							stopProgressDialog();
						}
						// TimerTask runs on the Timer's own thread, while views may only be
						// changed on the UI thread.
						runOnUiThread(new Runnable() { // UI thread
							@Override
							public void run() {
								recLen--;
								mBtnYzm.setText("已发送...(" + recLen + ")");
								if (recLen < 0) {
									timer.cancel();
									mBtnYzm.setClickable(true);
									mBtnYzm.setText("重新发送验证码");
									mBtnYzm
											.setBackgroundResource(R.drawable.btn_trun_red);
									timer = new Timer();
								}
							}
						});
					}
				}, 1000, 1000);
				mOnCardAsycTask = new OnCardAsycTask();
				// 绑定任务
				mOnCardAsycTask.setListener(onCardMsgTask);
				// 启动任务
				mOnCardAsycTask.execute();
			} else {
				dialogMsg("您输入的手机号码不正确");
			}
			break;
		}
	}
	/**
	 * 获取上牌预约信息
	 */
	private TaskListener onCardXhTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, internetCon has already shown a toast; the task is cancelled instead
			// of starting the progress dialog.
			if (!internetCon()) {
				mOnCardXhAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				
				stopProgressDialog();
				// 保存数据值
				SharedPreferences settings = getSharedPreferences(
						"com.priterex.android_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				// Joins every row's content with '#' in order; for the rows "a", "b", "c" the
				// stored string is "a#b#c". The list needs at least one row.
				String oncardmsg = mBodyList.get(0).get("content");
				for(int i=1;i<mBodyList.size();i++){
					oncardmsg +="#";
					oncardmsg +=mBodyList.get(i).get("content");
				}
				edit.putString("oncardmsg", oncardmsg);
				edit.commit();
				// An empty first entry hides the label completely rather than leaving an empty
				// gap.
				if(mBodyList.get(0).get("content").equals("")){
					mTxXh.setText("");
					mTxXh.setVisibility(View.GONE);
				}else{
					mTxXh.setText(mBodyList.get(0).get("content"));
					mTxXh.setVisibility(View.VISIBLE);
				}

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointmentActivity.this);
				} else {
					// A FAILED result with no exception means the server answered with a code
					// other than 1, so its own message is shown.
					Toast.makeText(OnCardAppointmentActivity.this,
							mOnCardXhStatus.getMessage(), Toast.LENGTH_LONG).show();
				}

				break;
			case EXCEPTION:

				Toast.makeText(OnCardAppointmentActivity.this,
						mOnCardXhStatus.getMessage(), Toast.LENGTH_LONG).show();
				stopProgressDialog();
				break;
			}

		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// stopProgressDialog dereferences dialog without a check, so this guard is needed when
			// no dialog was ever shown.
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};
	/**
	 * 发送验证码
	 */
	private TaskListener onCardMsgTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mOnCardAsycTask.cancel(true);
			} else {
				// No progress dialog is shown for sending the code; the button countdown is the
				// only feedback, and an OK result needs no handling.
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case FAILED:

				if (exception != null) {
					exception.makeToast(OnCardAppointmentActivity.this);
				} else {
					// The server's refusal message is shown in a reminder dialog, where the
					// loading listener uses a toast.
					dialogMsg(mOnCardMsgStatus.getMessage());
				}

				break;
			case EXCEPTION:

				Toast.makeText(OnCardAppointmentActivity.this,
						mOnCardMsgStatus.getMessage(), Toast.LENGTH_LONG).show();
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
	/**
	 * 验证验证码
	 */
	private TaskListener OnCardMsgSureTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mOnCardMsgSureAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				
				stopProgressDialog();
				// On code 1 the keyboard is closed and the next screen opens with the entered
				// phone number under the extra "sjhm".
				if (mOnCardMsgSureStatus.getCode() == 1) {

					// Hides the keyboard before leaving so it does not stay open over the next
					// screen.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdtYzm
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					startActivity(new Intent(OnCardAppointmentActivity.this,
							OnCardAppointFirstActivity.class).putExtra("sjhm",
									mEdtPhone.getText().toString()));

				}else{
					dialogMsg("验证码输入错误!");
				}

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointmentActivity.this);
				} else {
					dialogMsg(mOnCardMsgSureStatus.getMessage());
				}

				break;
			// An EXCEPTION result here only closes the progress dialog and shows no message.
			case EXCEPTION:
				stopProgressDialog();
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

	/**
	 * 发送验证码
	 */
	private class OnCardAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// The phone text is read from the view on the background thread and sent as typed,
				// without trimming.
				mOnCardMsgStatus = mVehicleManager.getOnCardMsg(mEdtPhone
						.getText().toString());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mOnCardMsgStatus.getCode();
			// Unchecked cast of the body to a list of string maps; only code 1 counts as success.
			mBodyList = (ArrayList<Map<String, String>>) mOnCardMsgStatus.getBody();
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	/**
	 * 验证验证码
	 */
	private class OnCardMsgSureAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// The phone is sent as typed, the code trimmed of spaces; success again means
				// status code 1.
				mOnCardMsgSureStatus = mVehicleManager.getOnCardMsgSure(
						mEdtPhone.getText().toString(),
						mEdtYzm.getText().toString().trim());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return mOnCardMsgSureStatus.getCode() == 1 ? TaskResult.OK
					: TaskResult.FAILED;
		}
	}

	/**
	 * 上牌预约序号
	 */
	private class OnCardXhAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mOnCardXhStatus = mVehicleManager
						.getOnCardUpMsg("0");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mOnCardXhStatus.getCode();
			// The body list is kept even on failure, but the listener reads it only in the OK
			// branch.
			mBodyList = (ArrayList<Map<String, String>>) mOnCardXhStatus.getBody();
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}

	}

	/**
	 * 启动滚动框
	 */
	public void startProgressDialog() {

		// Indeterminate and not cancelable by the user, so it stays until stopProgressDialog runs;
		// each call replaces the field with the new dialog.
		dialog = ProgressDialog.show(OnCardAppointmentActivity.this, "正在获取",
				"请稍等....", true, false);
	}

	/**
	 * 关闭滚动框
	 */
	public void stopProgressDialog() {
		// Requires that startProgressDialog has run first, otherwise dialog is null.
		dialog.dismiss();
	}

	/**
	 * 判断是否联网
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Wraps the connection check and shows a toast when offline, so callers only need the boolean
	 * to decide whether to cancel.
	 */
	public boolean internetCon() {
		boolean connected = true;

		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			connected = false;
		}
		return connected;
	}
}
