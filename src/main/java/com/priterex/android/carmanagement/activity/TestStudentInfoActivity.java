/*
 * Shows a learner's exam-appointment details and holds back the step to choosing an exam session
 * behind a countdown. onCreate reads two codes and a countdown length from the intent, starts the
 * once-per-second timer on the next button, and runs the background task that sends the stored
 * token, ID type, ID number and both codes to the vehicle manager. Each task stores its status and
 * body rows in fields that its listener then reads on the UI side, looking only at the first row.
 * That row's bj value decides between filling the labels and showing a failure reminder that turns
 * the next button into a back button. All three tasks write the shared mBodyList and exception
 * fields.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.TestAppointment;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * 
 * 预约考试学员信息
 */
public class TestStudentInfoActivity extends LockBaseActivity implements View.OnClickListener {
	@InjectView(R.id.head_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.btn_add)
	private Button mBtnSave;
	@InjectView(R.id.ms_title)
	private TextView mTitle;
	@InjectView(R.id.btn_exam)
	private Button mBtnAppoint;

	/**
	 * Labels filled from the first body row by setStuInfo.
	 */
	@InjectView(R.id.tv_jxmc)
	private TextView mTxJxmc;
	@InjectView(R.id.tv_xm)
	private TextView mTxXm;
	@InjectView(R.id.tv_sfzmhm)
	private TextView mTxSfzmhm;
	@InjectView(R.id.tv_kscx)
	private TextView mTxKscx;
	@InjectView(R.id.tv_kskm)
	private TextView mTxKskm;
	/**
	 * Holds the reminder built last; each new reminder replaces it.
	 */
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Shared by every reminder; it dismisses whichever reminder mRenmindAlertDialog holds at the
	 * time of the tap.
	 */
	private View.OnClickListener mRemindClickListener;

	private ProgressDialog dialog;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Set by whichever background task got a status back last, whatever its code; the exam button
	 * ignores taps while it is null.
	 */
	ArrayList<Map<String, String>> mBodyList = null;

	private String mSfzmmc = "A";
	private String mSfzmhm = "331133113131313";
	private String mXm = "";
	private String mJlc = null;
	/**
	 * Picks the picture task's progress dialog: true gives the appointment-info title, false the
	 * refresh title.
	 */
	private boolean flag = true;
	/**
	 * Passed to the next screen; setStuInfo fills its subject and name, and the exam tap sets the
	 * name again from the label.
	 */
	private TestAppointment mTestAppointment = new TestAppointment();
	private String mDxYzm = "";
	private String mTpYzm = "";
	/**
	 * Countdown length in seconds from the yzmtime extra, 0 when the extra is absent.
	 */
	private int mYzmTime;
	/**
	 * One timer for the activity; once setNextButton cancels it, a java.util.Timer accepts no
	 * further schedule calls.
	 */
	Timer timer = new Timer();
	/**
	 * Set when any task's call throws AppException; FAILED handling shows its toast instead of the
	 * server message while it is non-null.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_studentinfo);
		mTitle.setText("考试预约");
		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnAppoint.setOnClickListener(this);
		// Missing extras keep the empty-string defaults, so the codes sent later are never null.
		if (getIntent().getStringExtra("dxyzm") != null)
			mDxYzm = getIntent().getStringExtra("dxyzm");
		if (getIntent().getStringExtra("tpyzm") != null)
			mTpYzm = getIntent().getStringExtra("tpyzm");
		mYzmTime = getIntent().getIntExtra("yzmtime", 0);

		mRemindClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
		// Comes after the listeners are set, because setOnClickListener makes a view clickable
		// again and would undo the lock set here.
		setNextButton(mYzmTime);
		// Only the task that sends the two codes is started here; its listener opens the dialog
		// and handles the result.
		mStudentYzmAsycTask = new StudentYzmAsycTask();
		mStudentYzmAsycTask.setListener(studentYzmTask);
		mStudentYzmAsycTask.execute();
	}

	/**
	 * Locks the next button and counts down once per second, starting one second after the call.
	 * With ntime 2 the label reads (2), then (1), then (0), and at the third tick recLen reaches
	 * -1, so the timer is cancelled and the button unlocks after ntime + 1 seconds.
	 */
	public void setNextButton(final int ntime) {
		mBtnAppoint.setClickable(false);
		mBtnAppoint.setBackgroundResource(R.drawable.btn_error_next);
		mBtnAppoint.setText("下一步" + "(" + ntime + ")");
		timer.schedule(new TimerTask() {
			int recLen = ntime;

			public void run() {
				// Timer ticks run on the timer's own thread, so recLen and the view changes are
				// handled on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						recLen--;
						mBtnAppoint.setText("下一步" + "(" + recLen + ")");
						if (recLen < 0) {
							timer.cancel();
							mBtnAppoint.setText("下一步");
							mBtnAppoint.setClickable(true);
							mBtnAppoint.setBackgroundResource(R.drawable.btn_second_bg);
						}
					}
				});
			}
		}, 1000, 1000);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.btn_exam:
			// Without body rows there is no jlc to pass on, so the tap is ignored.
			if (mBodyList == null)
				break;
			mJlc = mBodyList.get(0).get("jlc");
			// Takes the name from the label, so the next screen gets the name that is shown.
			mTestAppointment.setXm(mTxXm.getText().toString());
			startActivity(new Intent(this, TestAppointmentActivity.class).putExtra("testStu", mTestAppointment).putExtra("jlc", mJlc));
			break;
		case R.id.btn_add:
			// Opens the cancel screen without passing any data.
			startActivity(new Intent(this, TestCancleActivity.class));
			break;
		default:
			break;

		}
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Shows a long toast and returns false when ConnectionJudge reports no connection; the task
	 * listeners cancel their task on false.
	 */
	public boolean internetCon() {

		boolean flag = true;
		if (!isInternetConnection()) {
			Toast.makeText(TestStudentInfoActivity.this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}

	/**
	 * Both dialogs are indeterminate and cannot be cancelled by the user, and each replaces the
	 * dialog field, so stopProgressDialog closes only the one shown last.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取预约信息", "请稍等....", true, false);
	}

	public void startPicProgressDialog() {
		dialog = ProgressDialog.show(this, "正在刷新验证码", "请稍等....", true, false);
	}

	/**
	 * Needs a dialog shown earlier; the field still holds the dialog after it is dismissed.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * 
	 * 获取学员信息任务
	 */
	private StudentInfoAsycTask mStudentInfoAsycTask;
	private Status mInfoStatus;

	/**
	 * Fetches the student's exam info with the token and the ID type and number from the default
	 * preference file, using empty strings for missing keys.
	 */
	private class StudentInfoAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				mInfoStatus = mVehicleManager.getStudentTestInfo(Preferences.getToken(TestStudentInfoActivity.this), sharePreferences.getString("sfzmmc", ""), sharePreferences.getString("sfzmhm", ""));
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mInfoStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mInfoStatus.getBody();
			// Maps the status code: 1 gives OK, -99 gives LOAD_TIME_OUT, and any other code, such
			// as 0, gives FAILED; an AppException also gives FAILED but leaves the status field
			// unchanged.
			return code == 1 ? TaskResult.OK : mInfoStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}

	private TaskListener studentInfoTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline the task is cancelled and no dialog opens; onCancelled dismisses only
			// if a dialog was opened earlier.
			if (!internetCon()) {
				mStudentInfoAsycTask.cancel(true);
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
				// Only the first row is read: bj equal to 0 fills the labels, while any other
				// value puts the row's bz text in a failure reminder and makes the next button
				// finish the activity.
				if (mBodyList.get(0).get("bj").equals("0")) {
					setStuInfo();
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(TestStudentInfoActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("预约失败");
					mRenmindAlertDialog.setMessage(mBodyList.get(0).get("bz"));
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon1);
					mRenmindAlertDialog.setRemindImg(R.drawable.clocer);
					mBtnAppoint.setText("返回");
					mBtnAppoint.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					});
				}
				break;
			case FAILED:
				stopProgressDialog();
				// An exception from the call takes priority, so its toast is shown and the
				// reminder is skipped.
				if (exception != null) {
					exception.makeToast(TestStudentInfoActivity.this);
					break;
				}
				mRenmindAlertDialog = new RemindAlertDialog(TestStudentInfoActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("预约失败");
				// Reached when the status came back with a code other than 1 and -99, so its
				// message gives the reason.
				mRenmindAlertDialog.setMessage(mInfoStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon1);
				mRenmindAlertDialog.setRemindImg(R.drawable.clocer);
				mBtnAppoint.setText("返回");
				mBtnAppoint.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// Passes the status message for code -99 to remindOverTime.
				remindOverTime(TestStudentInfoActivity.this, mInfoStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(TestStudentInfoActivity.this, mInfoStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null)
				stopProgressDialog();
		}

	};

	/**
	 * Copies the first row's fields into the labels and the appointment; a key missing from the
	 * row gives a null value.
	 */
	public void setStuInfo() {
		mTxXm.setText(mBodyList.get(0).get("xm"));
		mTxKscx.setText(mBodyList.get(0).get("kscx"));
		mTxJxmc.setText(mBodyList.get(0).get("jxmc"));
		mTxSfzmhm.setText(mBodyList.get(0).get("sfzmhm"));
		mTxKskm.setText(mBodyList.get(0).get("kskm"));
		mTestAppointment.setKskm(mBodyList.get(0).get("kskm"));
		mTestAppointment.setXm(mBodyList.get(0).get("xm"));
	}

	/**
	 * Returns null for an empty array and otherwise BitmapFactory's result, which is itself null
	 * when the bytes are not a decodable image; the array must not be null.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	private StudentYzmAsycTask mStudentYzmAsycTask;
	private Status mYzmStatus;

	/**
	 * Works like the info task but calls getStudentTestInfoT and also sends the two codes read
	 * from the intent.
	 */
	private class StudentYzmAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				mYzmStatus = mVehicleManager.getStudentTestInfoT(Preferences.getToken(TestStudentInfoActivity.this), sharePreferences.getString("sfzmmc", ""), sharePreferences.getString("sfzmhm", ""),
						mDxYzm, mTpYzm);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mYzmStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mYzmStatus.getBody();
			return code == 1 ? TaskResult.OK : mYzmStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}

	private TaskListener studentYzmTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mStudentYzmAsycTask.cancel(true);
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
				// This reminder shows itself when built. It is replaced when the row is not
				// usable.
				mRenmindAlertDialog = new RemindAlertDialog(
						TestStudentInfoActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("提示");
				mRenmindAlertDialog.setMessage("请关注倒数计时按钮,尽快选择考试场次。");
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon4);
				mRenmindAlertDialog.setRemindImg(R.drawable.alert);
				// Uses the same bj check as the info task, so a usable row keeps the countdown
				// reminder built just above.
				if (mBodyList.get(0).get("bj").equals("0")) {
					setStuInfo();
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(TestStudentInfoActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("预约失败");
					mRenmindAlertDialog.setMessage(mBodyList.get(0).get("bz"));
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon1);
					mRenmindAlertDialog.setRemindImg(R.drawable.clocer);
					mBtnAppoint.setText("返回");
					mBtnAppoint.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					});
				}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(TestStudentInfoActivity.this);
					break;
				}
				mRenmindAlertDialog = new RemindAlertDialog(TestStudentInfoActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("预约失败");
				// mYzmStatus holds the status of the call that carried the two codes.
				mRenmindAlertDialog.setMessage(mYzmStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon1);
				mRenmindAlertDialog.setRemindImg(R.drawable.clocer);
				mBtnAppoint.setText("返回");
				mBtnAppoint.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(TestStudentInfoActivity.this, mYzmStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(TestStudentInfoActivity.this, mYzmStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null)
				stopProgressDialog();
		}

	};

	/**
	 * 
	 * 刷新验证码
	 */
	private PicAsycTask mPicAsycTask;
	private Status mPicStatus;

	/**
	 * Requests a picture code for the stored ID number with 1 as the second argument, and puts its
	 * rows in the shared mBodyList in place of any student rows.
	 */
	private class PicAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				SharedPreferences sharePreferences = getSharedPreferences("com.priterex.android_preferences", MODE_PRIVATE);
				mPicStatus = mVehicleManager.getStudentPicSecurity(sharePreferences.getString("sfzmhm", ""), "1");
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mPicStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mPicStatus.getBody();
			return code == 1 ? TaskResult.OK : mPicStatus.getCode() == -99 ? TaskResult.LOAD_TIME_OUT : TaskResult.FAILED;
		}
	}

	private TaskListener picTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mPicAsycTask.cancel(true);
			} else {
				// flag picks only the dialog title; both dialogs behave the same way.
				if (flag)
					startProgressDialog();
				else
					startPicProgressDialog();
				super.onPreExecute(task);
			}

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// The yzm value of the first row is Base64 text; Base64.decode throws
				// IllegalArgumentException when its padding is wrong.
				byte[] bt = Base64.decode(mBodyList.get(0).get("yzm"),
						Base64.DEFAULT);
				Bitmap mBitMap = Bytes2Bimap(bt);
				new BitmapDrawable(getResources(), mBitMap);
				if (flag) {
					stopProgressDialog();
				} else {
					stopProgressDialog();
				}
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(TestStudentInfoActivity.this);
					break;
				}
				// Without an exception the status message is shown as a toast rather than in a
				// reminder.
				Toast.makeText(TestStudentInfoActivity.this, mPicStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// Passes the status message for code -99 to remindOverTime.
				remindOverTime(TestStudentInfoActivity.this, mPicStatus.getMessage());
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(TestStudentInfoActivity.this, mPicStatus.getMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		// Checks the field because a cancel before any dialog was opened leaves it null, while a
		// dialog left by an earlier task still passes the check.
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null)
				stopProgressDialog();
		}

	};
}
