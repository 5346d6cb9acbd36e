/*
 * Shows the theory-study menu with two subject entries and makes sure a local question database
 * exists and is current before a subject opens. A fetch task asks VehicleManager.getXztk for
 * question-bank info and stores the status and body list in fields that the listener
 * questionAppointTask reads when the task completes. The fetch runs on create when the database
 * file is already present, and on a subject tap when it is not. With no database, a progress
 * dialog covers the fetch and then downloadDb offers the download. With a database, a download is
 * offered only when the server's ver_code differs from the stored one. Any failure shows a toast
 * and closes the activity.
 */
package com.priterex.android.carmanagement.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.TestQuestion;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 理论学习页面
 */
public class TheoryLearningActivity extends LockBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.title_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.title)
	private TextView mTitle;
	@InjectView(R.id.rel_subject_A)
	private RelativeLayout mRelSubjectA;
	@InjectView(R.id.rel_subject_B)
	private RelativeLayout mRelSubjectB;
	/**
	 * Progress dialog, shown only while fetching with no database present; it stays null until
	 * startProgressDialog runs.
	 */
	private ProgressDialog dialog;

	private TestQuestionAsycTask mTestQuestionAsycTask;
	private VehicleManager mVehicleManager = new VehicleManager();
	private ArrayList<Map<String, String>> mBodyList;
	/**
	 * Last status from getXztk, read by onPostExecute for its body and its failure message.
	 */
	private Status mQuestionStatus;
	private String subj = "0";
	/**
	 * Set by the fetch task when getXztk throws; the FAILED branch shows it in place of the status
	 * message when it is non-null.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theory_learning);
		mBtnBack.setOnClickListener(this);
		mRelSubjectA.setOnClickListener(this);
		mRelSubjectB.setOnClickListener(this);
		mTitle.setText("理论学习");
		// With the database present, this is a silent version check; when the database is missing,
		// the fetch waits until a subject tap.
		if (isExist()) {
			mTestQuestionAsycTask = new TestQuestionAsycTask();
			mTestQuestionAsycTask.setListener(questionAppointTask);
			mTestQuestionAsycTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.rel_subject_A:
			// 跳转到科目A页面
			if (isExist()) {
				Intent intent = new Intent(TheoryLearningActivity.this,
						StudySubjectActivity.class);
				// The extra "1" or "2" tells StudySubjectActivity which subject to open.
				startActivity(intent.putExtra("subject", "1"));
			} else {
				// Without a usable database, the tap starts the fetch instead, which ends in the
				// download offer from downloadDb.
				mTestQuestionAsycTask = new TestQuestionAsycTask();
				mTestQuestionAsycTask.setListener(questionAppointTask);
				mTestQuestionAsycTask.execute();
			}
			break;
		case R.id.rel_subject_B:
			// 跳转到科目B页面
			if (isExist()) {
				Intent intent = new Intent(TheoryLearningActivity.this,
						StudySubjectActivity.class);
				startActivity(intent.putExtra("subject", "2"));
			} else {
				mTestQuestionAsycTask = new TestQuestionAsycTask();
				mTestQuestionAsycTask.setListener(questionAppointTask);
				mTestQuestionAsycTask.execute();
			}
			break;

		}
	}

	/**
	 * Stores getXztk's status and body in the activity's fields, which the listener reads after
	 * completion.
	 */
	private class TestQuestionAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// A thrown AppException is kept in exception and turned into FAILED, so
				// mQuestionStatus can still hold an earlier value or be null.
				mQuestionStatus = mVehicleManager.getXztk();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mQuestionStatus.getCode();
			// The body is cast to a list of string maps; the listener uses only entry 0, reading
			// its "ver_code" and "download_url" keys.
			mBodyList = (ArrayList<Map<String, String>>) mQuestionStatus
					.getBody();
			// Only status code 1 counts as success; any other code goes to the FAILED branch,
			// which toasts the status message.
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}

	}

	private TaskListener questionAppointTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask mTask) {
			// internetCon has already toasted and called finish when offline, so the task is then
			// cancelled and no dialog is started.
			if (!internetCon())
				mTestQuestionAsycTask.cancel(true);
			else {
				// The progress dialog appears only when no database exists; an update check over
				// an existing database runs without it.
				if (!isExist())
					startProgressDialog();
				super.onPreExecute(mTask);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// No usable database: dismiss the dialog opened in onPreExecute and offer the
				// first download.
				if (!isExist()) {
					stopProgressDialog();
					downloadDb();
				} else if (isExist()) {
					// Equal version codes mean the local database is current and nothing is shown.
					if (isNewVersion(mBodyList.get(0).get("ver_code"))) {
						// Wi-Fi state picks only the dialog title and message; both confirm
						// buttons start the same download.
						boolean networkConnectionGet = checkNetworkConnection(TheoryLearningActivity.this);
						if (networkConnectionGet) {
							// wifi is connected
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(
									TheoryLearningActivity.this);
							mBuilder.setMessage(R.string.download_message)
									.setTitle("确定要下载吗？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// 弹出下载框
													SharedPreferences sharePreferences = getSharedPreferences(
															"com.priterex.android_preferences",
															MODE_PRIVATE);
													SharedPreferences.Editor editor = sharePreferences
															.edit();
													// The new version code is saved before the download
													// starts, so a later isNewVersion call with the same
													// server code returns false.
													editor.putString(
															"ver_code",
															mBodyList
																	.get(0)
																	.get("ver_code"));
													editor.commit();
													TestQuestion mTestQuestion = new TestQuestion();
													mTestQuestion
															.showDownloadDialog(
																	TheoryLearningActivity.this,
																	mBodyList
																			.get(0).get("download_url"));
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Declining an update only closes the dialog; the
													// activity stays usable with the existing database.
													dialog.dismiss();
												}
											});
							AlertDialog mAlertDialog = mBuilder.create();
							// Not cancelable, so back or an outside touch cannot close it; only
							// the two buttons can.
							mAlertDialog.setCancelable(false);
							mAlertDialog
									.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											// Consuming the search key stops it from acting while
											// the dialog is open.
											if (keyCode == KeyEvent.KEYCODE_SEARCH) {
												// 屏蔽搜索的响应
												return true;
											}
											return false;
										}
									});
							mAlertDialog.show();

						} else {
							// wifi is not connected
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(
									TheoryLearningActivity.this);
							mBuilder.setMessage("确定要下载题库吗？")
									.setTitle("检测到您没有打开wifi")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// 弹出下载框
													SharedPreferences sharePreferences = getSharedPreferences(
															"com.priterex.android_preferences",
															MODE_PRIVATE);
													SharedPreferences.Editor editor = sharePreferences
															.edit();
													editor.putString(
															"ver_code",
															mBodyList
																	.get(0)
																	.get("ver_code"));
													editor.commit();
													TestQuestion mTestQuestion = new TestQuestion();
													mTestQuestion
															.showDownloadDialog(
																	TheoryLearningActivity.this,
																	mBodyList
																			.get(0).get("download_url"));
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							AlertDialog mAlertDialog = mBuilder.create();
							mAlertDialog.setCancelable(false);
							mAlertDialog
									.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											if (keyCode == KeyEvent.KEYCODE_SEARCH) {
												// 屏蔽搜索的响应
												return true;
											}
											return false;
										}
									});
							mAlertDialog.show();
						}
					}
				}
				break;
			case FAILED:
				// The progress dialog exists only under this same no-database condition from
				// onPreExecute, so it is dismissed only then.
				if (!isExist()) {
					stopProgressDialog();
				}
				if (exception != null) {
					exception.makeToast(TheoryLearningActivity.this);
				} else
					Toast.makeText(TheoryLearningActivity.this,
							mQuestionStatus.getMessage(), Toast.LENGTH_LONG)
							.show();

				// Any failure closes the activity, whether or not a database is present.
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The null check skips dismissal when the progress dialog was never created.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	/**
	 * Returns true only if some network reports type name "WIFI" and is connected; a null manager
	 * or a null info array gives false.
	 */
	public boolean checkNetworkConnection(Context inContext) {
		ConnectivityManager connectivity = (ConnectivityManager) inContext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			// get network info
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Offers the first download of the question database, with the Wi-Fi check choosing the
	 * wording; cancelling here also finishes the activity, since there is no database to study
	 * from.
	 */
	public void downloadDb() {
		boolean networkConnectionGet = checkNetworkConnection(TheoryLearningActivity.this);
		if (networkConnectionGet) {
			// wifi is connected
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					TheoryLearningActivity.this);
			mBuilder.setMessage(R.string.download_db_by_wifi)
					.setTitle("确定要下载吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 弹出下载框
									SharedPreferences sharePreferences = getSharedPreferences(
											"com.priterex.android_preferences",
											MODE_PRIVATE);
									SharedPreferences.Editor editor = sharePreferences
											.edit();
									editor.putString("ver_code",
											mBodyList.get(0).get(
													"ver_code"));
									editor.commit();
									TestQuestion mTestQuestion = new TestQuestion();
									mTestQuestion.showDownloadDialog(
											TheoryLearningActivity.this,
											mBodyList.get(0).get(
													"download_url"));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// With no database, staying on this screen is of no use, so
									// cancelling closes it.
									finish();
								}
							});
			AlertDialog mAlertDialog = mBuilder.create();
			mAlertDialog.setCancelable(false);
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						// 屏蔽搜索的响应
						return true;
					}
					return false;
				}
			});
			mAlertDialog.show();

		} else {
			// wifi is not connected
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					TheoryLearningActivity.this);
			mBuilder.setMessage("确定要下载题库吗？")
					.setTitle("检测到您没有打开wifi")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 弹出下载框
									SharedPreferences sharePreferences = getSharedPreferences(
											"com.priterex.android_preferences",
											MODE_PRIVATE);
									SharedPreferences.Editor editor = sharePreferences
											.edit();
									editor.putString("ver_code",
											mBodyList.get(0).get(
													"ver_code"));
									editor.commit();
									TestQuestion mTestQuestion = new TestQuestion();
									mTestQuestion.showDownloadDialog(
											TheoryLearningActivity.this,
											mBodyList.get(0).get(
													"download_url"));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
			AlertDialog mAlertDialog = mBuilder.create();
			mAlertDialog.setCancelable(false);
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						// 屏蔽搜索的响应
						return true;
					}
					return false;
				}
			});
			mAlertDialog.show();
		}
	}

	/**
	 * Side effect: when the file is judged unusable, both the database and its journal are
	 * deleted, so a partial file never counts as present.
	 */
	public boolean isExist() {
		boolean flag = true;
		File f = getDatabasePath("question.db");
		File fs = getDatabasePath("question.db-journal");
		// the question database counts as present only when larger than 1 MB
		if (!(f.exists() && f.length() / 1024 / 1024 > 1)) {
			flag = false;
			f.delete();
			fs.delete();
		}

		return flag;
	}

	/**
	 * Any difference counts as new, including the first run, when the stored default "" differs
	 * from every non-empty server code.
	 */
	public boolean isNewVersion(String ver_code) {
		boolean flag = true;
		SharedPreferences settings = getSharedPreferences(
				"com.priterex.android_preferences", MODE_PRIVATE);
		String mVerCode = settings.getString("ver_code", "");
		if (mVerCode.equals(ver_code)) {
			flag = false;
		}
		return flag;
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Besides returning false when offline, this toasts and finishes the activity, so callers need
	 * not close it themselves.
	 */
	public boolean internetCon() {
		boolean flag = true;

		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
			finish();
		}

		return flag;
	}

	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user cannot dismiss it while the check runs.
		dialog = ProgressDialog.show(this, "正在检测题库", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// Requires startProgressDialog to have run first; dialog is null before then.
		dialog.dismiss();
	}
}
