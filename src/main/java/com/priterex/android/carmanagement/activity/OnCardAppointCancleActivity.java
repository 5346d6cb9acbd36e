/*
 * Shows one appointment record looked up for the number passed in the "sjhm" intent extra, and
 * lets the user cancel it. onCreate binds the views, underlines three link labels that open
 * AnnounceDetailActivity, fills the serial view from a "#"-separated preference value, builds the
 * dialog listeners and starts OnCardCancleAsycTask, whose listener copies the first body row into
 * the detail views. The search button opens a confirmation dialog whose OK listener starts
 * OnCardSureAsycTask; on success the screen goes back to OnCardAppointmentActivity. The tasks and
 * their listeners share mBodyList, exception and the one ProgressDialog field: each listener's
 * onPreExecute checks connectivity and either cancels its task or shows the progress dialog, which
 * later callbacks dismiss through stopProgressDialog.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.announce.AnnounceDetailActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.OnCardDialog;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Acts as its own click listener, so the back button, the search button and the three link labels
 * are all handled by one switch on view id in onClick.
 */
public class OnCardAppointCancleActivity extends LockBaseActivity implements
		OnClickListener {

	/** title */
	@InjectView(R.id.title)
	private TextView mTitle;

	/** 返回按钮 */
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;

	/**
	 * Holds the number from the "sjhm" extra; both network tasks read their query argument back
	 * from this view's text rather than from a separate field.
	 */
	@InjectView(R.id.tx_sjhm)
	private TextView mTxSjhm;

	@InjectView(R.id.tx_spzd)
	private TextView mTxSpzd;

	@InjectView(R.id.tx_spdz)
	private TextView mTxSpdz;
	
	@InjectView(R.id.tx_sqsj)
	private TextView mTxSqsj;

	/**
	 * Visible only when the stored preference value splits into at least six fields.
	 */
	@InjectView(R.id.tx_xh)
	private TextView mTxXh;

	@InjectView(R.id.tx_yyrq)
	private TextView mTxYyrq;

	@InjectView(R.id.tx_xm)
	private TextView mTxXm;

	@InjectView(R.id.tx_sfzh)
	private TextView mTxSfzh;

	@InjectView(R.id.tx_yysj)
	private TextView mTxYysj;

	@InjectView(R.id.tx_yyh)
	private TextView mTxYyh;

	@InjectView(R.id.tx_zcdj)
	private TextView mTxZcdj;

	@InjectView(R.id.tx_zrdj)
	private TextView mTxZrdj;

	@InjectView(R.id.tx_zydj)
	private TextView mTxZydj;

	/** 查询按钮 */
	@InjectView(R.id.btn_search)
	private Button mBtnSearch;

	private String[] sjhm = null;

	/** vehicleManager */
	private VehicleManager mVehicleManager = new VehicleManager();

	private OnCardYwlxAsycTask mOnCardYwlxAsycTask;

	/** 业务类型、服务项目 */
	private Status mOnCardYwlxStatus;

	/** 取消预约 */
	private OnCardCancleAsycTask mOnCardCancleAsycTask;

	/** 取消预约 */
	private Status mOnCardCancleStatus;

	/** body list */
	private ArrayList<Map<String, String>> mBodyList = null;

	/** 取消预约确认 */
	private OnCardSureAsycTask mOnCardSureAsycTask;

	/** 取消预约确认 */
	private Status mOnCardSureStatus;

	/**
	 * Set by onCardCancleTask from the first row's "ywlx" value split on "#"; stays null when the
	 * query fails or returns no rows.
	 */
	private String[] ywlx;

	/**
	 * Three labels, matching in count and order the three codes in ywlxValueList.
	 */
	private String[] ywlxList = { "注册登记", "转入登记", "转移登记" };

	private String[] ywlxValueList = { "A", "B", "C" };

	private List<String> ywlxs = new ArrayList<String>(10);

	/**
	 * One progress dialog shared by all three tasks; each startProgressDialog call replaces the
	 * reference, so stopProgressDialog dismisses only the most recently shown one.
	 */
	private ProgressDialog dialog;

	/** 异常 */
	private AppException exception = null;

	/** 对话框 */
	private OnCardDialog mOnCardDialog;

	/** 提醒窗口 */
	private RemindAlertDialog mRenmindAlertDialog;

	/** 提醒 对话框确定按键监听 */
	private OnClickListener mRemindClickListener;

	/** 办公卡 对话框确定按键监听 */
	private OnClickListener mOnCardClickListener;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any view field is touched below, since the injected fields
		// refer to views in this layout.
		setContentView(R.layout.activity_oncard_appoint_cancle);
		mTitle.setText("预约记录");
		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);

		/** 获取手机号码 */
		Intent intent = getIntent();
		// If the extra is absent this is null, and setText(null) leaves the view empty, so both
		// tasks would then send an empty string.
		String mSjhm = intent.getStringExtra("sjhm");
		mTxSjhm.setText(mSjhm);

		Paint paint;

		/** 设置下划线 */
		paint = mTxZcdj.getPaint();
		// setFlags replaces the paint's whole flag set with the underline flag alone rather than
		// adding it to the flags already set.
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paint = mTxZrdj.getPaint();
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paint = mTxZydj.getPaint();
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

		/** 设置监听 */
		mTxZcdj.setOnClickListener(this);
		mTxZrdj.setOnClickListener(this);
		mTxZydj.setOnClickListener(this);

		/** 获取系号从SharedPreferences */
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"com.priterex.android_preferences", Context.MODE_PRIVATE);
		String oncardmsg = mSharedPreferences.getString("oncardmsg", "");
		// String.split drops trailing empty fields, so "a#b#c#d#e#f" gives six fields and shows
		// "f", while "a#b#c#d#e#" gives only five and hides the view.
		String[] msgsh = oncardmsg.split("#");
		// A stored value with fewer than six "#"-separated fields (including the empty default,
		// which splits to one) hides the serial view; otherwise the field at index 5 is
		// shown.
		if (msgsh.length < 6) {
			mTxXh.setText("");
			mTxXh.setVisibility(View.GONE);
		} else {
			mTxXh.setText(msgsh[5]);
			mTxXh.setVisibility(View.VISIBLE);
		}

		// Must run before any dialog is built, because handDialogMsg and dialogMsg hand these
		// listener fields to the dialog constructors.
		createlistener();

		/** 获取预约信息 */
		mOnCardCancleAsycTask = new OnCardCancleAsycTask();
		mOnCardCancleAsycTask.setListener(onCardCancleTask);
		// The record query starts at once; its onPreExecute runs first on this thread and cancels
		// the task when there is no connection.
		mOnCardCancleAsycTask.execute();

		// Runs on the main looper; a message with what 0 logs a line and calls this handler's
		// obtainMessage(), other values are ignored.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Log.d("OnCardActivity", "Input userInfo ok");
					obtainMessage();
					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * 取消预约确认对话框
	 * 
	 * @param msg
	 */
	public void handDialogMsg(String msg) {
		// Each call builds a new dialog and overwrites mOnCardDialog, so the OK listener dismisses
		// whichever dialog the field holds when clicked.
		mOnCardDialog = new OnCardDialog(OnCardAppointCancleActivity.this,
				mOnCardClickListener);
		mOnCardDialog.show();
		mOnCardDialog.setTextMessage(msg);
	}

	/**
	 * 对话框上确定键的监听方法
	 */
	public void createlistener() {

		/**
		 * 提醒对话框的监听方法
		 */
		mRemindClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes this screen after any remind message, so a failed record query also ends
				// the activity once the user confirms.
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};

		/**
		 * 办公卡对话框的监听方法
		 */
		mOnCardClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mOnCardDialog.dismiss();
				// A new task object is made on every confirm click instead of reusing the previous
				// one.
				mOnCardSureAsycTask = new OnCardSureAsycTask();
				mOnCardSureAsycTask.setListener(onCardSureTask);
				mOnCardSureAsycTask.execute();

			}
		};

	}

	/**
	 * 提醒对话框
	 * 
	 * @param msg
	 */
	public void dialogMsg(String msg) {
		// The button on this dialog uses mRemindClickListener, which dismisses it and finishes the
		// activity.
		mRenmindAlertDialog = new RemindAlertDialog(
				OnCardAppointCancleActivity.this, mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.android_60);
		mRenmindAlertDialog.setRemindImg(R.drawable.remind8);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;
		case R.id.btn_search:
			// Nothing is sent yet; the cancellation call runs only after the user presses OK in
			// this dialog.
			handDialogMsg("您确定要取消预约吗?");
			break;
		// All three link labels open AnnounceDetailActivity the same way, passing the label text
		// as title and top_title, a fixed xh of their own and an empty fbrq.
		case R.id.tx_zcdj: { // 注册登记
			Intent intent = new Intent();
			intent.putExtra("title", "注册登记");
			intent.putExtra("xh", "1000389");
			intent.putExtra("top_title", "注册登记");
			intent.putExtra("fbrq", "");
			intent.setClass(OnCardAppointCancleActivity.this,
					AnnounceDetailActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tx_zrdj: { // 转入登记
			Intent intent = new Intent();
			intent.putExtra("title", "转入登记");
			intent.putExtra("xh", "1000394");
			intent.putExtra("top_title", "转入登记");
			intent.putExtra("fbrq", "");
			intent.setClass(OnCardAppointCancleActivity.this,
					AnnounceDetailActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tx_zydj: { // 转移登记
			Intent intent = new Intent();
			intent.putExtra("title", "转移登记");
			intent.putExtra("xh", "1000395");
			intent.putExtra("top_title", "转移登记");
			intent.putExtra("fbrq", "");
			intent.setClass(OnCardAppointCancleActivity.this,
					AnnounceDetailActivity.class);
			startActivity(intent);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * progress dialog
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user cannot back out of it; only
		// stopProgressDialog closes it.
		dialog = ProgressDialog.show(OnCardAppointCancleActivity.this, "正在获取",
				"请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// Throws NullPointerException if no dialog was ever shown; onPostExecute relies on
		// onPreExecute having called startProgressDialog, while onCancelled checks for null first.
		dialog.dismiss();
	}

	/**
	 * 判断是否有网络
	 * 
	 * @return
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(
				OnCardAppointCancleActivity.this);
		return con.juageConnection();
	}

	/**
	 * 网络异常时处理的方法
	 * 
	 * @return
	 */
	public boolean internetCon() {
		// Shows the toast and returns false when offline; the listeners use the false result to
		// cancel their task.
		boolean con = true;
		if (!isInternetConnection()) {
			Toast.makeText(OnCardAppointCancleActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			con = false;
		}
		return con;
	}

	/**
	 * 业务类型、服务项目
	 */
	private class OnCardYwlxAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mOnCardYwlxStatus = mVehicleManager.getOnCardBusiness();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Only code 1 counts as success; any other code returns FAILED, and the listener then
			// shows the status message.
			int code = mOnCardYwlxStatus.getCode();
			// Overwrites the shared mBodyList left by any earlier task; the cast is checked at
			// runtime, so a body that is not an ArrayList throws ClassCastException.
			mBodyList = (ArrayList<Map<String, String>>) mOnCardYwlxStatus
					.getBody();

			if (code == 1) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}

	}

	private TaskListener onCardYwlxTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			boolean con = internetCon();
			if (!con) {
				// Cancelling here skips the background work and leads to onCancelled, which
				// dismisses the dialog only if one was ever created.
				mOnCardYwlxAsycTask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK: {
				for (int i = 0; i < mBodyList.size(); i++) {
				}

			}
				break;
			case FAILED: {
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointCancleActivity.this);
				} else {
					dialogMsg(mOnCardYwlxStatus.getMessage());
				}
			}
				break;
			case EXCEPTION: {
				// The EXCEPTION branch shows the status message and then dismisses the progress
				// dialog, the reverse order of FAILED.
				dialogMsg(mOnCardYwlxStatus.getMessage());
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

	/**
	 * 取消预约
	 */
	private class OnCardCancleAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mOnCardCancleStatus = mVehicleManager
						.getOnCardCancleInfo(mTxSjhm.getText().toString());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// As in the other tasks, code 1 maps to OK and every other code to FAILED, with the
			// body stored in mBodyList either way.
			int code = mOnCardCancleStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardCancleStatus
					.getBody();

			if (code == 1) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}

	}

	private TaskListener onCardCancleTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			boolean con = internetCon();
			if (!con) {
				mOnCardCancleAsycTask.cancel(true);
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
				// Only the first row is shown; with an empty body the detail views keep their
				// previous text and ywlx stays null.
				if (mBodyList.size() > 0) {
					mTxSpzd.setText(mBodyList.get(0).get("bldmc"));
					mTxSpdz.setText(mBodyList.get(0).get("blddz"));
					mTxSqsj.setText(mBodyList.get(0).get("sqsj"));
					mTxYyrq.setText(mBodyList.get(0).get("yyrq"));
					mTxXm.setText(mBodyList.get(0).get("xm"));
					mTxSfzh.setText(mBodyList.get(0).get("sfzmhm"));
					// The comparison is exact, so "PM", "am" or any other value shows 下午; a row
					// without a "swxw" key throws NullPointerException at toString.
					if(mBodyList.get(0).get("swxw").toString().equals("AM")){
						mTxYysj.setText("上午");
					}else{
						mTxYysj.setText("下午");
					}
					
					mTxYyh.setText(mBodyList.get(0).get("yyh"));
					
					/** 业务类型、服务项目 */
					ywlx = mBodyList.get(0).get("ywlx").split("#");
				}
			}
				break;
			case FAILED: {
				stopProgressDialog();
				// A thrown exception takes priority, so the status message is shown only when the
				// call returned a non-1 code.
				if (exception != null) {
					exception.makeToast(OnCardAppointCancleActivity.this);
				} else {
					dialogMsg(mOnCardCancleStatus.getMessage());
				}
			}
				break;
			case EXCEPTION: {
				dialogMsg(mOnCardCancleStatus.getMessage());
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

	/**
	 * 取消预约确认
	 */
	private class OnCardSureAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Sends the same mTxSjhm text that the record query used, so the record cancelled
				// is the one looked up for that number.
				mOnCardSureStatus = mVehicleManager
						.getOnCardCancleSure(mTxSjhm.getText().toString());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mOnCardSureStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardSureStatus
					.getBody();

			if (code == 1) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}

	}

	private TaskListener onCardSureTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			boolean con = internetCon();
			if (!con) {
				mOnCardSureAsycTask.cancel(true);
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
				Toast.makeText(OnCardAppointCancleActivity.this, "取消预约成功！",
						Toast.LENGTH_LONG).show();
				
				Intent intent=new Intent(OnCardAppointCancleActivity.this,OnCardAppointmentActivity.class);
				// With CLEAR_TOP, if OnCardAppointmentActivity is already in the back stack the
				// activities above it, this one included, are finished and it comes to the front;
				// otherwise a new instance starts on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
				break;
			case FAILED: {
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(OnCardAppointCancleActivity.this);
				} else {
					dialogMsg(mOnCardSureStatus.getMessage());
				}
			}
				break;
			case EXCEPTION: {
				dialogMsg(mOnCardSureStatus.getMessage());
				stopProgressDialog();
			}
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			// The null check matters on a first run, where the task can be cancelled before any
			// progress dialog was created.
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};
}
