/*
 * Loads the user's push history once per screen creation. onCreate starts PushHistoryAsyncTask,
 * whose background step asks VehicleManager with the stored token and maps the status code to a
 * TaskResult. The listener checks connectivity before the run and afterwards fills the list or
 * reports the failure. Results pass from the background step to the listener through the mStatus
 * and exception fields, and mTxtEmpty, the list's empty view, doubles as the status line.
 */
package com.priterex.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.adaptor.RemindingListAdaptor;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.setting.activity.SettingRemindSettingActivity;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Reminders tab: the reminders pushed to the user (push history), one row each with its title,
 * plate number and date (fields title, hphm, wfrq as core.model.RemindEntity names them); the
 * button opens the reminder settings.
 */
public class RemindActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.remind_btn_setting)
	private Button mBtnSetting;
	@InjectView(R.id.remind_list)
	private ListView mListView;
	@InjectView(R.id.remind_empty)
	private TextView mTxtEmpty;

	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Written by the background step, read by the listener afterwards; can still be null when the
	 * call threw.
	 */
	private Status mStatus;
	/**
	 * Set only when the server call throws; tells the FAILED branch to show this exception rather
	 * than mStatus's message.
	 */
	private AppException exception = null;
	private PushHistoryAsyncTask mPushHistoryAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		mBtnSetting.setOnClickListener(this);
		// The empty view shows while there is no adapter or no rows, so its text is what the user
		// sees for every outcome other than a filled list.
		mListView.setEmptyView(mTxtEmpty);
		mPushHistoryAsyncTask = new PushHistoryAsyncTask();
		mPushHistoryAsyncTask.setListener(mPushHistoryListener);
		mPushHistoryAsyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_btn_setting:
			startActivity(new Intent(this, SettingRemindSettingActivity.class));
			break;
		}
	}

	private class PushHistoryAsyncTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mStatus = mVehicleManager.getUserInfoPushhistory(Preferences.getToken(RemindActivity.this));
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// Code mapping: 1 is OK, 8888 is EXCEPTION (shown as server busy), -99 is
			// LOAD_TIME_OUT; any other value, e.g. 0, is FAILED with the server's message.
			int code = mStatus.getCode();
			if (code == 1) {
				return TaskResult.OK;
			} else if (code == 8888) {
				return TaskResult.EXCEPTION;
			} else if (code == -99) {
				return TaskResult.LOAD_TIME_OUT;
			}
			return TaskResult.FAILED;
		}
	}

	private TaskListener mPushHistoryListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "get push history";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection the task is cancelled, and the reason is both toasted and left
			// in the empty view.
			if (!new ConnectionJudge(RemindActivity.this).juageConnection()) {
				Toast.makeText(RemindActivity.this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
				mTxtEmpty.setText("网络没有连接上，请检查网络连接！");
				mPushHistoryAsyncTask.cancel(true);
			} else {
				super.onPreExecute(task);
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				showList(mStatus.getBody());
				break;
			case EXCEPTION:
				mTxtEmpty.setText("服务器正忙，请稍后重试");
				Toast.makeText(RemindActivity.this, "服务器正忙，请稍后重试...", Toast.LENGTH_LONG).show();
				break;
			case LOAD_TIME_OUT:
				mTxtEmpty.setText("");
				// The empty text is cleared so that only remindOverTime reports the timeout.
				remindOverTime(RemindActivity.this, mStatus.getMessage());
				break;
			case FAILED:
				mTxtEmpty.setText("获取提醒失败");
				// exception is non-null only when the request itself threw; otherwise the server
				// answered with a code that maps to FAILED.
				if (exception != null) {
					exception.makeToast(RemindActivity.this);
				} else {
					Toast.makeText(RemindActivity.this, mStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showList(List<Map<String, String>> body) {
		// One row per body entry, in the same order; an empty body gives an empty array and the
		// list shows the 暂无提醒 text set below.
		RemindingListAdaptor.ListItem[] items = new RemindingListAdaptor.ListItem[body.size()];
		for (int i = 0; i < items.length; i++) {
			Map<String, String> row = body.get(i);
			items[i] = new RemindingListAdaptor.ListItem();
			items[i].setItemTitle1(row.get("title"));
			items[i].setItemTitle2(row.get("hphm"));
			items[i].setItemTitle3(row.get("wfrq"));
		}
		// Set before the adapter so that an empty result reads 暂无提醒 instead of a leftover status
		// message.
		mTxtEmpty.setText("暂无提醒");
		mListView.setAdapter(new RemindingListAdaptor(this, R.layout.reminding_list_item, items));
	}
}
