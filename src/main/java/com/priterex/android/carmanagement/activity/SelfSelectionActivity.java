/*
 * Lets the user confirm a mobile number with an SMS code before moving on in the self-selection
 * flow. On creation it reads two stored values, shows one as the station address and puts the
 * other into the SelfSelection record that is passed on later. The code button checks the number,
 * starts a 60-second countdown on the button and runs a task that requests a code. The query and
 * next buttons both run the confirm task and differ only in the flag field, which picks the screen
 * to open once the code is accepted. Each task writes its Status and any AppException to activity
 * fields that its listener reads in onPostExecute, and all listeners share one progress dialog.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * 自主选号
 */
public class SelfSelectionActivity extends LockBaseActivity implements View.OnClickListener {
	/**
	 * 返回 按钮
	 */
	@InjectView(R.id.leftBtn)
	private ImageButton mBtnBack;
	/**
	 * 标题
	 */
	@InjectView(R.id.toptext)
	private TextView mTitle;
	/**
	 * 车管所地址显示
	 */
	@InjectView(R.id.carinfo_tx_fzjg)
	private TextView mTxFzjg;
	/**
	 * 手机号输入框
	 */
	@InjectView(R.id.edit_phone_appoint)
	private EditText mEdtPhone;
	/**
	 * 获取验证码
	 */
	@InjectView(R.id.btn_yzm_appoint)
	private Button mBtnYzm;
	/**
	 * 输入验证码
	 */
	@InjectView(R.id.edit_yzm_appoint)
	private EditText mEdtYzm;
	/**
	 * 查看
	 */
	@InjectView(R.id.btn_check_appoint)
	private Button mBtnQuery;
	/**
	 * 下一步
	 */
	@InjectView(R.id.btn_next_selfselection)
	private Button mBtnNext;
	
	/**
	 * 异步任务
	 */
	private SelfSelectionAsycTask mSelfSelectionAsycTask;
	/**
	 * The latest instance of each task is kept so that its listener's onPreExecute can cancel that
	 * same instance when the network check fails.
	 */
	private SelfSelectionMsgAsycTask mSelfSelectionMsgAsycTask;
	private SelfSelectionMsgSureAsycTask mSelfSelectionMsgSureAsycTask;
	
	/**
	 * 定时器与dialog对象
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced with a fresh Timer when a countdown ends, because a cancelled java.util.Timer
	 * cannot schedule again.
	 */
	Timer timer = new Timer();
	/**
	 * VehicleManager对象
	 */
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Status 对象
	 */
	private Status mSelfSelectionStatus;
	/**
	 * Written by the background tasks and read later by their listeners, so each holds the
	 * response of the most recent run.
	 */
	private Status mSelfSelectionMsgStatus;
	private Status mSelfSelectionMsgSureStatus;
	/**
	 * 返回数据集合
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	/**
	 * 分支机构名称 集合
	 */
	private List<String> mFzjgmcList = null;
	/**
	 * 省份hdid 集合
	 */
	private ArrayList<String> mHdidList;
	/**
	 * 自主选号信息
	 */
	private SelfSelection mSelfSelection = new SelfSelection();
	/**
	 * 发证机关
	 */
	private String fzjg = null;
	/**
	 * 车管所地址
	 */
	private String cgsdz = null;
	/**
	 * true 为下一步，false 为查看
	 */
	private boolean flag = false;
	
	/**
	 * 异常
	 */
	private AppException exception = null;

	/**
	 * Fills the screen from stored preferences and wires all four buttons to this activity's
	 * onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_self_selection);
		
		mTitle.setText("自主选号");
		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnYzm.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
		// Both reads have defaults, so a first launch with no stored province still shows an
		// address and sets a fzjg value.
		SharedPreferences sharePre = getSharedPreferences("com.priterex.province", MODE_PRIVATE);
		cgsdz = sharePre.getString("dwjcc", "杭州");
		fzjg = sharePre.getString("fzjg", "浙A");
		// Set here once, so the record handed to the next screen always carries the fzjg read at
		// creation.
		mSelfSelection.setFzjg(fzjg);
		// 设置车管所地址
		mTxFzjg.setText(cgsdz);
	}
	
	/**
	 * Dispatches on the clicked view's id; only the code button touches the timer, and the other
	 * two action buttons differ only in flag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// 返回
			finish();
			break;
		case R.id.btn_yzm_appoint:
			// 获取验证码
			if (MobileNumberTextWatcher.isMobileNO(mEdtPhone.getText().toString())) {
				// The number is stored only after it passes the mobile-number check.
				mSelfSelection.setSjhm(mEdtPhone.getText().toString());
				// The button stays unclickable until the countdown below runs out, which blocks
				// repeat requests.
				mBtnYzm.setClickable(false);
				mBtnYzm.setBackgroundResource(R.drawable.yzm_click);
				mBtnYzm.setText("已发送...(60)");
				// Starts after one second and repeats every second; the text change is posted to
				// the UI thread because the TimerTask runs on the timer's own thread.
				timer.schedule(new TimerTask() {
					// Kept in the anonymous TimerTask so each countdown starts from 60 again.
					int recLen = 60;
					@Override
					public void run() {
						if (dialog != null) {
							stopProgressDialog();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								recLen--;
								mBtnYzm.setText("已发送...(" + recLen + ")");
								// Trace: the ticks show 59, 58 and so on down to 0, and the tick
								// that takes recLen to -1 cancels the timer and restores the
								// button's text, background and clickability.
								if (recLen < 0) {
									timer.cancel();
									mBtnYzm.setClickable(true);
									mBtnYzm.setText("重新发送验证码");
									mBtnYzm.setBackgroundResource(R.drawable.yzm);
									timer = new Timer();
								}
							}
						});
					}
				}, 1000, 1000);
				// A new task object is built for each request and given the code-request listener.
				mSelfSelectionMsgAsycTask = new SelfSelectionMsgAsycTask();
				mSelfSelectionMsgAsycTask.setListener(selfSelectMsgTask);
				mSelfSelectionMsgAsycTask.execute();
				
			} else {
				Toast.makeText(SelfSelectionActivity.this, "您输入的手机号码不正确",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_check_appoint:
			// Only checks that some code was typed; its value is checked by the server in the
			// confirm task.
			if (mEdtYzm.getText().length() > 0) {
				// False makes a successful confirmation open the plate search screen instead of
				// the next form.
				flag = false;
				mSelfSelectionMsgSureAsycTask = new SelfSelectionMsgSureAsycTask();
				mSelfSelectionMsgSureAsycTask.setListener(selfSelectMsgSureTask);
				mSelfSelectionMsgSureAsycTask.execute();
				
			} else {
				Toast.makeText(SelfSelectionActivity.this, "请输入验证码",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_next_selfselection:
			// 下一页
			if (mEdtYzm.getText().length() > 0) {
				flag = true;
				// Saved again here, so the record carries the number in the field when the next
				// screen opens.
				mSelfSelection.setSjhm(mEdtPhone.getText().toString());
				mSelfSelectionMsgSureAsycTask = new SelfSelectionMsgSureAsycTask();
				mSelfSelectionMsgSureAsycTask.setListener(selfSelectMsgSureTask);
				mSelfSelectionMsgSureAsycTask.execute();
				
			} else {
				Toast.makeText(SelfSelectionActivity.this, "请输入验证码",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启异步任务框
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancellable, so the user cannot dismiss it while a task runs.
		dialog = ProgressDialog
				.show(SelfSelectionActivity.this, "正在获取", "请稍等....", true, false);
	}
	
	/**
	 * dialog消失
	 */
	public void stopProgressDialog() {
		// Callers check dialog for null first, because nothing is assigned to it before the first
		// startProgressDialog call.
		dialog.dismiss();
	}
	
	/**
	 * 判断网络是否链接
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	/**
	 * 网络监控
	 * 
	 * @return 网络是否可用
	 */
	public boolean internetCon() {
		// Returns false and shows a toast when ConnectionJudge reports no connection; the
		// listeners use this to cancel their task.
		boolean bl = true;
		/* 判断是否连接网络 */
		if (!isInternetConnection()) {
			bl = false;
			Toast.makeText(SelfSelectionActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
		}
		return bl;
	}
	
	/**
	 * 得到分支机构名称的集合
	 */
	public void getFzjgmc(ArrayList<Map<String, String>> list) {
		// Both lists are rebuilt on each call, so earlier names are dropped; an empty input leaves
		// both lists empty.
		mFzjgmcList = new ArrayList<String>();
		mHdidList = new ArrayList<String>();
		// Keeps the server's order, taking the fzjgmc entry of each map.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			mFzjgmcList.add(map.get("fzjgmc"));
		}
	}
	
	/**
	 * 异步加载信息
	 */
	private class SelfSelectionAsycTask extends GenericTask {
		/**
		 * Fetches the list of fzjg entries; an AppException is saved for the listener and turned
		 * into FAILED.
		 */
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mSelfSelectionStatus = mVehicleManager.getFzjg();
				
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mSelfSelectionStatus.getCode();
			// Read before the code check, so mBodyList is replaced even when the code is not 1.
			mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionStatus.getBody();
			// Only code 1 counts as success; any other value is FAILED.
			if (code == 1) {
				return TaskResult.OK;
			} else {
				return TaskResult.FAILED;
			}
		}
	}
	
	/**
	 * 回调执行方法
	 */
	private TaskListener selfSelectTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}
		
		// If the network check fails the task is cancelled and no dialog is shown; otherwise the
		// dialog opens before the base handling runs.
		@Override
		public void onPreExecute(GenericTask task) {
			// 开启以个异步框
			if (!internetCon()) {
				mSelfSelectionAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
			
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On OK the fetched names are extracted and createAdapter is called; on failure a
			// saved AppException is shown first, else the server message.
			switch (result) {
			case OK:
				stopProgressDialog();
				// 得到分支机构名称的集合
				getFzjgmc(mBodyList);
				// 设置adapter对象
				createAdapter();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SelfSelectionActivity.this);
				} else {
					Toast.makeText(SelfSelectionActivity.this, mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(SelfSelectionActivity.this, mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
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
	 * 获取验证码 异步任务
	 */
	private class SelfSelectionMsgAsycTask extends GenericTask {
		/**
		 * Sends the number typed in the field to getSelfYzm and maps code 1 to OK.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			int code = 0;
			try {
				mSelfSelectionMsgStatus = mVehicleManager.getSelfYzm(mEdtPhone.getText().toString());
				
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			code = mSelfSelectionMsgStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else {
				return TaskResult.FAILED;
			}
		}
	}
	
	/**
	 * 获取验证码 回调方法
	 */
	private TaskListener selfSelectMsgTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			// 开启以个异步框
			if (!internetCon()) {
				mSelfSelectionMsgAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
			
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			// On success only the dialog is closed; the countdown already started in onClick keeps
			// running.
			case OK:
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SelfSelectionActivity.this);
				} else {
					// Fixed text is shown here instead of the server message when no AppException
					// was saved.
					Toast.makeText(SelfSelectionActivity.this, "验证码发送失败，请稍后再试!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				Toast.makeText(SelfSelectionActivity.this, mSelfSelectionMsgStatus.getMessage(), Toast.LENGTH_LONG).show();
				stopProgressDialog();
				break;
			default:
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
	 *  确认验证码 异步任务
	 */
	private class SelfSelectionMsgSureAsycTask extends GenericTask {
		/**
		 * Sends the typed number and code to SetSelfYzm; code 1 means the request itself went
		 * through, not that the code matched.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			int code = 0;
			try {
				mSelfSelectionMsgSureStatus = mVehicleManager.SetSelfYzm(mEdtPhone.getText().toString(), mEdtYzm.getText().toString());
				
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			code = mSelfSelectionMsgSureStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else {
				return TaskResult.FAILED;
			}
		}
	}
	
	/**
	 * 确认验证码 回调方法
	 */
	private TaskListener selfSelectMsgSureTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			// 开启以个异步框
			if (!internetCon()) {
				mSelfSelectionMsgSureAsycTask.cancel(true);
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
				// The code is accepted only when the message of an OK response is "1"; any other
				// message shows the wrong-code toast and stays here.
				if (mSelfSelectionMsgSureStatus.getMessage().equals("1")) {
					// True, set by the next button, opens the personal-info form with
					// mSelfSelection under the "person" extra; false opens the plate search screen
					// with no extras.
					if (flag) {
						startActivity(new Intent(SelfSelectionActivity.this, SelfSelectionPerInfoFirst.class).putExtra("person", mSelfSelection));
					} else {
						startActivity(new Intent(SelfSelectionActivity.this, SelfHpSearchActivity.class));
					}
				} else {
					Toast.makeText(SelfSelectionActivity.this, "验证码输入错误", Toast.LENGTH_LONG).show();
				}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SelfSelectionActivity.this);
				} else {
					// With no saved exception the server's message is shown as it was returned.
					Toast.makeText(SelfSelectionActivity.this, mSelfSelectionMsgSureStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				break;
			default:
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
	 * 添加 加载省份的adapter
	 */
	public void createAdapter() {
		
	}
	
}
