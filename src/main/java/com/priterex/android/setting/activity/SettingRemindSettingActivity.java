/*
 * Loads the user's reminder settings in a background task, shows them as a checkable list, and
 * sends the checked code values back when OK is pressed. onCreate starts RemindSettingAsycTask,
 * and its listener turns the reply body into list items and installs the adapter. The OK button
 * builds the comma-joined dzfw string and starts MadeRemindAsycTask, whose listener shows the
 * server message and closes the screen on success. Both tasks write the shared mRemindStatus and
 * exception fields in the background, and their listeners read them back afterwards. Both tasks
 * also share the single dialog field.
 */
package com.priterex.android.setting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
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

public class SettingRemindSettingActivity extends LockBaseActivity implements
		OnClickListener, OnItemClickListener {
	@InjectView(R.id.top_title)
	private TextView mTopTitle;
	@InjectView(R.id.top_back)
	private ImageButton mTopBack;
	/**
	 * Holds whichever progress dialog was shown last, and both stop methods dismiss that one. It
	 * stays null until the first dialog is shown.
	 */
	private ProgressDialog dialog;
	@InjectView(R.id.btn_remind_ok)
	private Button mBtnOk;
	@InjectView(R.id.frm_remind)
	private ListView mRemindListView;
	private RemindSettingAsycTask mRemindSettingAsycTask;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Last reply from either the load or the save call. Listeners read its message after their
	 * task returns, so it always reflects the task that just ran.
	 */
	private Status mRemindStatus;
	private ArrayList<Map<String, String>> mBodyList = null;
	private SettingRemindListAdaptor.ListItem[] mListItems;
	private SettingRemindListAdaptor mAdaptor;
	// comma-separated code values of the checked reminders
	private String dzfw = "";
	private MadeRemindAsycTask mMadeRemindAsycTask;
	/**
	 * Cleared at the start of each background run and set only when the call throws. A non-null
	 * value therefore means the request itself failed, not that the server rejected it.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_remind_set);
		mTopTitle.setText("提醒设置");
		mTopBack.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mRemindSettingAsycTask = new RemindSettingAsycTask();
		mRemindSettingAsycTask.setListener(remindSettingTask);
		// The load runs once per creation. Its listener may cancel it before it starts if there is
		// no network.
		mRemindSettingAsycTask.execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remind_ok:
			// The adapter is only created after a successful load, so before that, or after a
			// failed load, pressing OK does nothing.
			if (mAdaptor == null) {
				break;
			}
			ArrayList<Map<String, String>> remindStatus = mAdaptor.getList();
			int remindCount = remindStatus.size();
			int m = 0;
			// Rebuilt on every press so earlier selections do not linger. Checked rows are joined
			// in list order with commas and no trailing comma. For example, rows with statuses 0,
			// 1, 0 (checked, unchecked, checked) and code values a, b, c give "a,c". With nothing
			// checked, the empty string is sent.
			dzfw = "";
			for (int i = 0; i < remindStatus.size(); i++) {
				if (remindStatus.get(i).get("status").equals("0")) {
					m++;
					if (m == 1) {
						dzfw = remindStatus.get(i).get("codevalue");
					} else {
						dzfw = dzfw + "," + remindStatus.get(i).get("codevalue");
					}
				}
			}
			// A new task is created on each press and reads dzfw when it runs in the background.
			mMadeRemindAsycTask = new MadeRemindAsycTask();
			mMadeRemindAsycTask.setListener(madeRemind);
			mMadeRemindAsycTask.execute();
			break;
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "正在获取提醒", "请稍等....", true, false);

	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	public void startOKProgressDialog() {
		dialog = ProgressDialog.show(this, "正在保存！", "请稍等....", true, false);
	}

	public void stopOKProgressDialog() {
		dialog.dismiss();
	}

	private class RemindSettingAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingRemindSettingActivity", "_doInBackground");
			exception = null;
			try {
				mRemindStatus = mVehicleManager
						.getRemindSetting(Preferences
								.getToken(SettingRemindSettingActivity.this));
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// The reply head carries a numeric "code". A code of 1 is success, -99 maps to the
			// timeout result, and any other value is a failure.
			int code = Integer.parseInt(mRemindStatus.getHead().get(
					"code"));
			if (code == 1) {
				// The body is kept only on success, so the OK branch of the listener can rely on
				// it being set.
				mBodyList = (ArrayList<Map<String, String>>) mRemindStatus.getBody();
				return TaskResult.OK;
			} else if (code == -99) {
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}

		}

	}

	private TaskListener remindSettingTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// With no connection, internetCon has already shown a toast, and the task is cancelled
			// before any dialog opens. On a first run dialog is still null, so onCancelled skips
			// the dismiss.
			if (!internetCon()) {
				mRemindSettingAsycTask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();

				// The items keep the order of mBodyList, so row i in the list view corresponds to
				// map i in the reply.
				mListItems = listToItems(mBodyList);
				mAdaptor = new SettingRemindListAdaptor(
						SettingRemindSettingActivity.this, 0, mListItems);

				mRemindListView.setAdapter(mAdaptor);
				break;
			case FAILED:

				stopProgressDialog();

				// A thrown exception shows its own toast. Otherwise the server answered with a
				// non-success code, and its message is shown instead.
				if (exception != null) {
					exception.makeToast(SettingRemindSettingActivity.this);
				} else {
					Toast.makeText(SettingRemindSettingActivity.this,
							mRemindStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;

			case LOAD_TIME_OUT:
				stopProgressDialog();
				remindOverTime(SettingRemindSettingActivity.this,
						mRemindStatus.getMessage());
				break;
			default:
				break;

			}
		}
	};

	public SettingRemindListAdaptor.ListItem[] listToItems(
			ArrayList<Map<String, String>> list) {
		// The array is sized to the list, so an empty body gives an empty array and an empty list
		// view. Each item copies the codename, codevalue and status keys of its map.
		SettingRemindListAdaptor.ListItem[] listItems = new SettingRemindListAdaptor.ListItem[list
				.size()];
		for (int i = 0; i < list.size(); i++) {
			SettingRemindListAdaptor.ListItem listItem = new SettingRemindListAdaptor.ListItem();
			Map<String, String> map = list.get(i);

			listItem.setCodename(map.get("codename"));
			listItem.setCodevalue(map.get("codevalue"));
			listItem.setStatus(map.get("status"));
			listItems[i] = listItem;

		}
		return listItems;

	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean connected = true;
		// Wraps the raw connectivity check and shows a toast when it is false, so callers need
		// only test the result.
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG).show();
			connected = false;
		}
		return connected;
	}

	public class MadeRemindAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("SettingRemindSettingActivity", "_doInBackground");
			exception = null;
			try {
				mRemindStatus = mVehicleManager
						.setRemindSetting(Preferences
								.getToken(SettingRemindSettingActivity.this), dzfw);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = Integer.parseInt(mRemindStatus.getHead().get(
					"code"));
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == -99) {
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}
		}
	}

	private TaskListener madeRemind = new TaskAdapter() {
		@Override
		public String getName() {
			return "get made information";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Unlike the load path, saving does not check connectivity first; the dialog opens
			// straight away.
			startOKProgressDialog();
			super.onPreExecute(task);
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopOKProgressDialog();
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// On success the server's message is shown, and then the screen closes.
				stopOKProgressDialog();
				Toast.makeText(SettingRemindSettingActivity.this,
						mRemindStatus.getMessage(), Toast.LENGTH_LONG).show();
				finish();
				break;
			case FAILED:
				stopOKProgressDialog();
				// When the server rejects the save without an exception, the dialog closes with no
				// message and the screen stays open.
				if (exception != null) {
					exception.makeToast(SettingRemindSettingActivity.this);
				}
				break;
			case LOAD_TIME_OUT:
				stopOKProgressDialog();
				// Timeouts are passed, with the server's message, to remindOverTime, which is
				// inherited from the base activity.
				remindOverTime(SettingRemindSettingActivity.this,
						mRemindStatus.getMessage());
				break;
			default:
				break;
			}
		}
	};
}
