/*
 * Shows the signed-in user's annual-inspection appointment records and lets the user cancel one of
 * them. onCreate starts a background task that fetches the records with the stored token. Its
 * listener fills a spinner with plate labels, and choosing an entry shows that record's details,
 * draws a QR code from its plate type and number, and remembers its xh. The appoint button asks
 * for confirmation and then runs a second task that sends the token and that xh to cancel the
 * record. Both tasks write the shared exception field and mBodyList, and they use the one progress
 * dialog field.
 */
package com.priterex.android.carmanagement.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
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
import com.priterex.android.util.MsgChangeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class AnnualAppointCancleActivity extends LockBaseActivity implements
		OnClickListener {
	private VehicleManager mVehicleManager = new VehicleManager();// 车辆管理类
	private Status mAppointmentStatus;// 预约状态
	private Status mAppointmentCancleStatus;// 预约取消状态
	private ProgressDialog dialog;
	@InjectView(R.id.car_management_back_btn)
	private ImageButton mBack;// 返回
	@InjectView(R.id.car_management_title_tx)
	private TextView mTitle;// 标题
	@InjectView(R.id.car_management_appoint_btn)
	private Button mBtnAppoint;// 预约
	@InjectView(R.id.car_management_qrcode_img)
	private ImageView mQrCode;// 二维码
	@InjectView(R.id.car_management_car_spinner)
	private Spinner mCarMsgSpn;// 车辆信息
	@InjectView(R.id.car_management_jcz_txt)
	private TextView mTxJcz;// 检测站
	@InjectView(R.id.car_management_jczdz_txt)
	private TextView mTxJczdz;// 检测站地址
	@InjectView(R.id.car_management_xdzl_txt)
	private TextView mTxXdzl;// 携带材料
	@InjectView(R.id.car_management_yyrq_txt)
	private TextView mTxYyrq;// 预约日期
	@InjectView(R.id.car_management_yysj_txt)
	private TextView mTxYysj;// 预约时间
	@InjectView(R.id.car_management_sqsj_txt)
	private TextView mTxSqsj;// 申请时间
	/**
	 * Rows share their index with the spinner entries and with mCarHpzl, mCarHphm and mCarXh,
	 * because addList builds all of those lists from these rows in order.
	 */
	private ArrayList<Map<String, String>> mBodyList = null;// 年检预约数据List
	private RemindAlertDialog mRenmindAlertDialog;// 异常提醒
	private List<String> mCarMsgList = null;// 车辆号牌种类和号牌号码信息Adapter
	private Bitmap bitmap;// 二维码图片
	private AlertDialog dlg;
	private ImageButton mBtnClose;// 关闭按钮
	private ImageView mImageView;
	private OnClickListener mRemindClickListener;// 年检预约状态不存在
	private OnClickListener mDealClickListener;// 二维码点击
	private OnClickListener mDialogCloseLinster;// 点击关闭
	private List<String> mCarHpzl = null;// 车辆号牌种类
	private List<String> mCarHphm = null;// 车辆号牌号码
	private List<String> mCarXh = null;// 序号
	/**
	 * xh of the record selected in the spinner, set in onItemSelected; the cancel task sends this
	 * value.
	 */
	private String mXh = null;
	/**
	 * Set by either task's background step when an AppException is caught. Only the fetch listener
	 * resets it to null after reporting it.
	 */
	private AppException exception = null;
	private AnnualAppointmentAsycTask mAnnualAppointmentAsycTask;// 预约记录Task
	private AnnualAppointmentCancleAsycTask mAnnualAppointmentCancleAsycTask;// 取消预约Task

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_management_annualappoint);
		mTitle.setText("预约记录");
		mBack.setOnClickListener(this);
		mBtnAppoint.setOnClickListener(this);
		// Stays unclickable until the fetch returns at least one record.
		mBtnAppoint.setClickable(false);
		// Used by the reminder dialog, so its button closes the activity when there is nothing to
		// show.
		mRemindClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};
		mAnnualAppointmentAsycTask = new AnnualAppointmentAsycTask();
		mAnnualAppointmentAsycTask.setListener(annualAppointTask);
		// Runs at once on creation; the listener's onPreExecute cancels the task when there is no
		// network.
		mAnnualAppointmentAsycTask.execute();

	}

	private class AnnualAppointmentAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mAppointmentStatus = mVehicleManager
						.getAnnualCancle(Preferences.getToken(AnnualAppointCancleActivity.this));

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Result code mapping: 1 gives OK, -99 gives LOAD_TIME_OUT, and any other code, such
			// as 0, gives FAILED. The body is read whatever the code is.
			int code = mAppointmentStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mAppointmentStatus
					.getBody();
			return (code == 1 ? TaskResult.OK
					: mAppointmentStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
							: TaskResult.FAILED);
		}
	}

	private TaskListener annualAppointTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// internetCon shows its own toast when offline, so the task is cancelled without a
			// progress dialog being opened.
			if (!internetCon()) {
				mAnnualAppointmentAsycTask.cancel(true);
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
				// An empty result leaves the cancel button unclickable and builds a reminder
				// dialog whose button finishes the activity.
				mBtnAppoint.setClickable(mBodyList.size() != 0);
				if (mBodyList.size() == 0) {
					mRenmindAlertDialog = new RemindAlertDialog(
							AnnualAppointCancleActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("没有信息");
					mRenmindAlertDialog.setMessage(mAppointmentStatus
							.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.empty_data);
					mRenmindAlertDialog.setRemindImg(R.drawable.alert_title_mark);
				} else {
					// The order matters: addList builds mCarMsgList before createAdapter uses it,
					// and initListener must create mDealClickListener before the QR image is given
					// that listener.
					addList(mBodyList);
					createAdapter();
					initListener();
					mQrCode.setOnClickListener(mDealClickListener);
				}
				break;
			case FAILED:
				stopProgressDialog();
				// A non-null exception means the request itself threw. Otherwise the server
				// answered with a code other than 1 or -99, and its message is shown.
				if (exception != null) {
					exception.makeToast(AnnualAppointCancleActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							AnnualAppointCancleActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("没有信息");
					mRenmindAlertDialog.setMessage(mAppointmentStatus
							.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.empty_data);
					mRenmindAlertDialog.setRemindImg(R.drawable.alert_title_mark);
				}
				// Cleared so that a later FAILED result is not reported with this old exception.
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(AnnualAppointCancleActivity.this,
						mAppointmentStatus.getMessage());
				break;
			}

		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// dialog is still null if the task was cancelled offline before any progress dialog
			// was opened, and stopProgressDialog would then dereference null.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	private TaskListener annualAppointCancleTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mAnnualAppointmentCancleAsycTask.cancel(true);
			} else {
				startProgressCancleDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			switch (result) {
			case OK:
				// On success the server's message is toasted and the activity closes.
				stopProgressDialog();
				Toast.makeText(AnnualAppointCancleActivity.this,
						mAppointmentCancleStatus.getMessage(), Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case FAILED:
				stopProgressDialog();
				// A thrown exception leaves the activity open. A refusal from the server toasts
				// its message and closes the activity.
				if (exception != null) {
					exception.makeToast(AnnualAppointCancleActivity.this);
				} else {
					Toast.makeText(AnnualAppointCancleActivity.this,
							mAppointmentCancleStatus.getMessage(),
							Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(AnnualAppointCancleActivity.this,
						mAppointmentCancleStatus.getMessage());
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

	private class AnnualAppointmentCancleAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mAppointmentCancleStatus = mVehicleManager
						.getAnnualCancleSure(Preferences.getToken(AnnualAppointCancleActivity.this), mXh);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mAppointmentCancleStatus.getCode();
			// Replaces the list that the spinner's selection handler reads from.
			mBodyList = (ArrayList<Map<String, String>>) mAppointmentCancleStatus
					.getBody();
			return (code == 1 ? TaskResult.OK
					: mAppointmentCancleStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT
							: TaskResult.FAILED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_management_back_btn:
			finish();
			break;
		case R.id.car_management_appoint_btn:
			// Cancellation runs only from the confirmation dialog's positive button, and each
			// confirmation builds and executes a fresh task.
			AlertDialogHelper alertDialog = new AlertDialogHelper(
					R.string.prompt_title, R.string.annual_cancel_confirm) {

				@Override
				public void positiveEvent() {
					mAnnualAppointmentCancleAsycTask = new AnnualAppointmentCancleAsycTask();
					mAnnualAppointmentCancleAsycTask
							.setListener(annualAppointCancleTask);
					mAnnualAppointmentCancleAsycTask.execute();
				}
			};
			Dialog dialog = alertDialog.createDialog(this);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 生成车辆信息List
	 */
	public void createAdapter() {
		// The entries are mCarMsgList, so a spinner position indexes mBodyList and the parallel
		// lists the same way.
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(
				AnnualAppointCancleActivity.this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCarMsgSpn.setAdapter(carMsgAdp);
		// Selecting index 0 lets the selection listener fill the detail fields and the QR code for
		// the first record.
		mCarMsgSpn.setSelection(0);
		mCarMsgSpn
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						mTxJcz.setText(mBodyList.get(position).get("jczmc"));
						mTxYyrq.setText(mBodyList.get(position).get("yyrq"));
						mTxYysj.setText(mBodyList.get(position).get("yysj"));
						mTxXdzl.setText(mBodyList.get(position).get("zbzl"));
						mTxJczdz.setText(mBodyList.get(position).get("lxdz"));
						mTxSqsj.setText(mBodyList.get(position).get("sqsj"));
						// The QR code is redrawn on every selection, so the bitmap field always
						// matches the shown record.
						encodeQRCode(mCarHpzl.get(position),
								mCarHphm.get(position));
						mXh = mCarXh.get(position);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * 生成List
	 * 
	 * @param list
	 */
	public void addList(ArrayList<Map<String, String>> list) {
		// All four lists are rebuilt together so their indexes line up. Each label is the vehicle
		// type name looked up from hpzl, then a full-width colon, then hphm.
		mCarMsgList = new ArrayList<String>();
		mCarHpzl = new ArrayList<String>();
		mCarHphm = new ArrayList<String>();
		mCarXh = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(list.get(i).get("hpzl"))
					+ "：" + list.get(i).get("hphm"));
			mCarHpzl.add(list.get(i).get("hpzl"));
			mCarHphm.add(list.get(i).get("hphm"));
			mCarXh.add(list.get(i).get("xh"));
		}
	}

	/**
	 * 判断是否有网络
	 * 
	 * @return true:有网络 false:无网络
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 判断是否有网络
	 */
	public boolean internetCon() {
		// Returns false when offline and shows a toast as a side effect.
		boolean bool = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			bool = false;
		}
		return bool;
	}

	/**
	 * 开始进度对话框
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user cannot dismiss it while the task runs.
		dialog = ProgressDialog.show(this, "正在获取信息", "请稍等....", true, false);
	}

	/**
	 * 开始进度对话框
	 */
	public void startProgressCancleDialog() {
		dialog = ProgressDialog.show(this, "正在取消", "请稍等....", true, false);
	}

	/**
	 * 停止进度对话框
	 */
	public void stopProgressDialog() {
		// Requires that one of the start methods has already assigned dialog.
		dialog.dismiss();
	}

	/**
	 * 二维码生成
	 * 
	 * @param mCarHpzl 号牌种类
	 * @param mCarHphm 号牌号码
	 */
	private void encodeQRCode(String mCarHpzl, String mCarHphm) {
		try {
			// Encoded text is plate type, '#', then plate number; for example, type "A" and number
			// "B" give "A#B".
			String contents = mCarHpzl + "#" + mCarHphm;
			Log.i("AnnualAppointCancleActivity", "生成的文本：" + contents);
			if (contents != null && !"".equals(contents)
					&& contents.length() >= 1) {
				QRCodeWriter writer = new QRCodeWriter();
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				// UTF-8 hint so non-ASCII plate characters are encoded as UTF-8 bytes.
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix m = writer.encode(contents, BarcodeFormat.QR_CODE,
						200, 200, hst);

				System.out.println("w:" + m.getWidth() + "h:" + m.getHeight());
				// Row-major buffer where the pixel at (x, y) is at y*200+x; for example, x=3, y=2
				// is index 403.
				int[] pixels = new int[200 * 200];
				for (int y = 0; y < 200; y++) {
					for (int x = 0; x < 200; x++) {
						if (m.get(x, y)) {
							pixels[y * 200 + x] = Color.BLACK;
						} else {
							pixels[y * 200 + x] = Color.WHITE;
						}
					}
				}
				// Kept in the bitmap field so the enlarged dialog can show the same image.
				bitmap = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
				mQrCode.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化监听器
	 */
	public void initListener() {
		mDealClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg = new AlertDialog.Builder(
						AnnualAppointCancleActivity.this).create();
				// The content view is set after show(), because AlertDialog installs its own
				// layout when it is first shown and would replace an earlier one.
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.activity_car_management_qrcode);
				mBtnClose = (ImageButton) window
						.findViewById(R.id.car_qrcode_dialog_close_btn);
				mImageView = (ImageView) window
						.findViewById(R.id.car_qrcode_dialog_qrcode_img);
				// Shows the bitmap from the most recent encodeQRCode call.
				Drawable drawable = new BitmapDrawable(bitmap);
				mImageView.setBackgroundDrawable(drawable);
				dlg.setCanceledOnTouchOutside(true);

				WindowManager.LayoutParams lp = window.getAttributes();
				// Dims the activity behind to 60% and stretches the dialog to full height.
				lp.dimAmount = 0.6f;
				lp.alpha = 1.0f;
				lp.height = WindowManager.LayoutParams.FILL_PARENT;
				window.setAttributes(lp);

				// mDialogCloseLinster is assigned later in initListener, but that happens before
				// any click can arrive, so it is set by this point.
				mBtnClose.setOnClickListener(mDialogCloseLinster);

			}
		};
		mDialogCloseLinster = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		};
	}

}
