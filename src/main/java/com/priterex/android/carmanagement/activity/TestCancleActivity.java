/*
 * Fetches the signed-in user's exam appointment from the server on a background task and fills the
 * detail fields and a barcode from the first record returned. Tapping the barcode opens a larger
 * view of it. The cancel button starts inert and becomes clickable only when the fetch returns at
 * least one record. After the user confirms, a second task cancels that record using the xh value
 * saved by the fetch. Both tasks share the exception, mBodyList and progress dialog fields. Each
 * task's listener checks connectivity before it runs and maps the server status code to a success,
 * failure or timeout result.
 */
package com.priterex.android.carmanagement.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.BarcodeCreater;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/***
 * 考试预约详细信息
 */
public class TestCancleActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.step_btn_back)
	private ImageButton mBack;
	@InjectView(R.id.btn_mine_question)
	private Button mBtnCancle;
	@InjectView(R.id.appoint_mine_tx_sfzhm)
	private TextView mTxSfzh;
	@InjectView(R.id.appoint_mine_tx_xm)
	private TextView mTxXm;
	@InjectView(R.id.appoint_mine_tx_ksdd)
	private TextView mTxKsdd;
	@InjectView(R.id.appoint_mine_tx_kscc)
	private TextView mTxKscc;
	@InjectView(R.id.appoint_mine_tx_kskm)
	private TextView mTxKskm;
	@InjectView(R.id.appoint_mine_tx_yksj)
	private TextView mTxYksj;
	@InjectView(R.id.appoint_ks)
	private ImageView mQrCode;
	@InjectView(R.id.step_register_title)
	private TextView mTitle;

	private com.priterex.android.core.vehiclemanage.Status mAppointmentStatus;
	private com.priterex.android.core.vehiclemanage.Status mAppointmentCancleStatus;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Holds the body of whichever task ran last: the fetch result first, then the cancel result
	 * replaces it.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;
	private ProgressDialog dialog;
	private RemindAlertDialog mRenmindAlertDialog;
	private TestAppointmentAsycTask mTestAppointmentAsycTask;
	private TestAppointmentCancleAsycTask mTestAppointmentCancleAsycTask;
	// 点击弹出dialog
	private View.OnClickListener mDealClickListener;
	// 关闭按钮监听
	private View.OnClickListener mDialogCloseLinster;
	// 点击事件监听
	private View.OnClickListener mRemindClickListener;
	/**
	 * Set only when the fetch succeeds with records; the cancel request sends it back to the
	 * server.
	 */
	private String xh = null;
	private Bitmap bitmap;
	private AlertDialog dlg;
	private ImageButton mBtnClose;
	private ImageView mImageView;
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_apponit_cancle);

		// 添加监听
		mBack.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mTitle.setText("预约记录");

		// Stays inert until onPostExecute finds records, so a cancel cannot be sent before xh is
		// known.
		mBtnCancle.setClickable(false);

		// 点击事件
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};

		// 从服务端获取预约信息
		mTestAppointmentAsycTask = new TestAppointmentAsycTask();
		mTestAppointmentAsycTask.setListener(testAppointTask);
		mTestAppointmentAsycTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_btn_back:
			finish();
			break;
		case R.id.btn_mine_question:
			AlertDialogHelper alertDialog = new AlertDialogHelper(
					R.string.cancel, R.string.cancle_appoint) {
				@Override
				public void positiveEvent() {
					// A new task object is made on each confirmation rather than reusing the
					// previous one.
					mTestAppointmentCancleAsycTask = new TestAppointmentCancleAsycTask();
					mTestAppointmentCancleAsycTask
							.setListener(testAppointCancleTask);
					mTestAppointmentCancleAsycTask.execute();
				}
			};

			alertDialog.createDialog(this).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取预约信息线程
	 */
	private class TestAppointmentAsycTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Cleared at the start so that onPostExecute only sees an error raised by this run.
			exception = null;
			try {
				mAppointmentStatus = mVehicleManager
						.getTestCancle(Preferences.getToken(TestCancleActivity.this));
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mAppointmentStatus.getCode();
			// The body is stored even when the code is not 1, though only the OK branch reads it.
			mBodyList = (ArrayList<Map<String, String>>) mAppointmentStatus
					.getBody();
			// A status code of 1 gives OK and -99 gives LOAD_TIME_OUT. Any other value, such as 0,
			// gives FAILED with exception still null, which leads to the reminder dialog carrying
			// the server message.
			return code == 1 ? TaskResult.OK
					: mAppointmentStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
							: TaskResult.FAILED;
		}
	}

	/**
	 * 监听获取考试预约详细信息
	 */
	private TaskListener testAppointTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection, internetCon has already shown a toast. The task is cancelled
			// before any progress dialog opens, which is why onCancelled checks dialog for null.
			if (!internetCon()) {
				mTestAppointmentAsycTask.cancel(true);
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
				mBtnCancle.setClickable(mBodyList.size() != 0);
				// An empty body still counts as OK; this dialog is shown, and
				// its button closes the screen.
				if(mBodyList.size() ==0){
					mRenmindAlertDialog = new RemindAlertDialog(
							TestCancleActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("没有信息");
					mRenmindAlertDialog.setMessage(mAppointmentStatus
							.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.error);
					mRenmindAlertDialog.setRemindImg(R.drawable.attention);
				}else{
				// Only the first record is shown and cancelled, even if the list holds more.
				xh = mBodyList.get(0).get("xh");
				mTxSfzh.setText(mBodyList.get(0).get("sfzmhm"));
				mTxXm.setText(mBodyList.get(0).get("xm"));
				mTxKscc.setText(mBodyList.get(0).get("kscc"));
				mTxKsdd.setText(mBodyList.get(0).get("ksdd"));
				mTxKskm.setText(mBodyList.get(0).get("kskm"));
				// Only the text before the first space is shown; for example, "A B" displays "A".
				mTxYksj.setText(mBodyList.get(0).get("ykrq").split(" ")[0]);

				bitmap = BarcodeCreater.creatBarcode(
						getApplicationContext(), mBodyList.get(0)
								.get("sfzmhm"), 1000, 300, true);
				mQrCode.setImageBitmap(bitmap);
				// The listener has to be created first, or a null listener would be attached to
				// the barcode.
				initListener();
				mQrCode.setOnClickListener(mDealClickListener);
				}
				break;
			case FAILED:
				stopProgressDialog();
				// A thrown AppException only shows a toast and leaves the screen open. A non-1,
				// non-(-99) server code opens a dialog that closes the screen.
				if (exception != null) {
					exception.makeToast(TestCancleActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							TestCancleActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("没有信息");
					mRenmindAlertDialog.setMessage(mAppointmentStatus
							.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.error);
					mRenmindAlertDialog.setRemindImg(R.drawable.attention);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// On a timeout, the server's message is passed to remindOverTime.
				remindOverTime(TestCancleActivity.this,
						mAppointmentStatus.getMessage());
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
	 * 取消预约线程
	 */
	private class TestAppointmentCancleAsycTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			exception = null;
			try {
				// Relies on xh from a successful fetch; the cancel button cannot be pressed until
				// then.
				mAppointmentCancleStatus = mVehicleManager
						.getTestCancleSure(Preferences.getToken(TestCancleActivity.this),
								xh);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mAppointmentCancleStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mAppointmentCancleStatus
					.getBody();
			return code == 1 ? TaskResult.OK
					: mAppointmentCancleStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
							: TaskResult.FAILED;
		}
	}

	/**
	 * 监听取消
	 */
	private TaskListener testAppointCancleTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mTestAppointmentCancleAsycTask.cancel(true);
			} else {
				startProgressCancleDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
                // On success, the server's message is shown and the screen closes, since the
                // record no longer exists.
                Toast.makeText(TestCancleActivity.this,
						mAppointmentCancleStatus.getMessage(), Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case FAILED:
				stopProgressDialog();
                // exception is cleared when each task starts, so only this task's error shows
                // as a toast.
                if (exception != null) {
                    exception.makeToast(TestCancleActivity.this);
                } else {
                    Toast.makeText(TestCancleActivity.this,
                            mAppointmentCancleStatus.getMessage(), Toast.LENGTH_LONG)
                            .show();
                    finish();
                }

                break;
			// Same timeout handling as the fetch, using the cancel reply's message.
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(TestCancleActivity.this,
						mAppointmentCancleStatus.getMessage());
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
	 * 判断网络是否连接
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();

	};

	/**
	 * Has a side effect: it shows a toast when offline, so callers do not need to warn the user
	 * themselves.
	 */
	public boolean internetCon() {
		boolean flag = true;
		if (!isInternetConnection()) {
			Toast.makeText(TestCancleActivity.this, "请检查网络连接！！！！",
					Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;

	}

	/***
	 * 显示进度dialog
	 */
	public void startProgressDialog() {
		// The last two arguments make the dialog indeterminate and not cancelable, so the user
		// cannot dismiss it while the request runs.
		dialog = ProgressDialog.show(TestCancleActivity.this, "正在获取信息",
				"请稍等....", true, false);
	}

	public void startProgressCancleDialog() {
		dialog = ProgressDialog.show(TestCancleActivity.this, "正在取消",
				"请稍等....", true, false);
	}

	/**
	 * dialog关闭
	 */
	public void stopProgressDialog() {
		// Requires that one of the start methods has already set dialog.
		dialog.dismiss();
	}

	/**
	 * dialog 关闭和弹出
	 */
	public void initListener() {
		// Each tap on the barcode builds a new dialog, stores it in dlg and shows the stored
		// bitmap in a full-height window. The content view is set after show(), so the custom
		// layout replaces what the AlertDialog built.
		mDealClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg = new AlertDialog.Builder(TestCancleActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.appoint_showpotoview_zoom);
				// 关闭按钮和条形码图片
				mBtnClose = (ImageButton) window
						.findViewById(R.id.btn_mine_barcode_close);
				mImageView = (ImageView) window.findViewById(R.id.appoint_image);
				Drawable drawable = new BitmapDrawable(bitmap);
				mImageView.setBackgroundDrawable(drawable);
				// A tap outside the dialog also dismisses it, as well as the close button.
				dlg.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.dimAmount = 0.6f; // 0.0-1.0
				// 可以用来设置对话框的透明度
				lp.alpha = 1.0f; // 0.0-1.0
				// Stretches the dialog to the full window height for the enlarged barcode.
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);
				mBtnClose.setOnClickListener(mDialogCloseLinster);
			}
		};
		// Dismisses whichever dialog dlg currently points to, which is always the most recently
		// opened one.
		mDialogCloseLinster = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		};
	}

}
