/*
 * Shows the logged-in user's business progress records in a list. onCreate sets up the header and
 * starts a background task. That task calls VehicleManager.getBusinessProgress with the stored
 * token and login uid, keeps the returned Status in mStatus and maps its code to a TaskResult. The
 * ProgressInfo listener checks connectivity and shows a progress dialog before the call. When the
 * task finishes, the listener turns the status body into adaptor items, or shows an exception
 * toast or a timeout reminder.
 */
package com.priterex.android.messagesearch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.BussinessProgressListAdaptor;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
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

/**
 * 业务查询
 */
public class BussinessProgressActivity extends LockBaseActivity implements
		View.OnClickListener {

	/**
	 * Injected fields are filled by RoboGuice once the content view is set, so they are only
	 * usable after setContentView in onCreate.
	 */
	@InjectView(R.id.head_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.head_textview_title)
	private TextView mTxtTitle;
	private ListView mListView;

	private BussinessProgressListAdaptor mAdaptor;
	private BussinessProgressListAdaptor.ListItem[] mListItems;

	private ArrayList<Map<String, String>> mBodyList;

	private ProgressDialog dialog;

	private BussinessProgressAsyctask mBussinessProgressAsyctask;
	/**
	 * Written on the background thread and read in onPostExecute; it stays null when the call
	 * throws, which leads to FAILED, a branch that does not read it.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private VehicleManager mVehicleManager = new VehicleManager();

	/**
	 * A FAILED result with this still null, such as status code 0, dismisses the dialog without
	 * any message.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_progress_query_layout);
		mListView = (ListView) findViewById(R.id.lv_info);

		mTxtTitle.setText("业务进度查询");
		mBtnBack.setOnClickListener(this);

		// The query runs once per creation; onResume does not refresh it.
		excute();
	}

	private void excute() {
		mBussinessProgressAsyctask = new BussinessProgressAsyctask();
		// The listener must be attached before execute so that its onPreExecute can cancel the
		// task when there is no network.
		mBussinessProgressAsyctask.setListener(ProgressInfo);
		mBussinessProgressAsyctask.execute(new TaskParams[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	private class BussinessProgressAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessProgressActivity", "_doInBackground");
			try {
				mStatus = mVehicleManager.getBusinessProgress(Preferences
						.getToken(BussinessProgressActivity.this),
						((VehicleManageApplication) BussinessProgressActivity.this
								.getApplication()).getLoginUid());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Code 1 gives OK and -99 gives LOAD_TIME_OUT; any other value, for example 2, gives
			// FAILED.
			int status = mStatus.getCode();
			if (status == 1) {
				return TaskResult.OK;
			} else if (status == -99) { // 连接超时
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}
		}
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		boolean connected = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			connected = false;
		}
		return connected;
	}

	public void startProgressDialog() {
		// Indeterminate and not cancelable by the user, so it stays up until stopProgressDialog
		// dismisses it.
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// The null check covers cancellation before any dialog was shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private TaskListener ProgressInfo = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			// internetCon has already shown the offline toast; cancelling here skips starting the
			// dialog.
			if (!internetCon()) {
				mBussinessProgressAsyctask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Each map in the body must carry the keys zt, hm, ywlx and ywlc, which
				// creatListItem reads.
				mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();

				mListItems = creatListItems(mBodyList);
				mAdaptor = new BussinessProgressListAdaptor(
						BussinessProgressActivity.this,
						R.layout.vehicle_progress_query_layout,
						mListItems);
				mListView.setAdapter(mAdaptor);
				mListView.setVisibility(View.VISIBLE);

				stopProgressDialog();

				// An empty body still installs an empty adaptor and then shows the no-business
				// notice with code 1.
				if (mBodyList.size() == 0) {
					noBussinessMessage(BussinessProgressActivity.this, 1);
				}

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(BussinessProgressActivity.this);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// The reminder shows the server message carried in the status.
				remindOverTime(BussinessProgressActivity.this,
						mStatus.getMessage());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			stopProgressDialog();
		}
	};

	private BussinessProgressListAdaptor.ListItem creatListItem(
			Map<String, String> map) {
		BussinessProgressListAdaptor.ListItem item = new BussinessProgressListAdaptor.ListItem();
		// zt must be a decimal integer string, such as "2", for parseInt.
		item.setCurrent(Integer.parseInt(map.get("zt")));
		item.setmProgressHm(map.get("hm"));
		// ywlc holds comma-separated steps, so "a,b,c" gives three entries.
		item.setProgressArray(map.get("ywlc").split(","));
		// The colon is appended so the type name reads as a label, so "x" becomes "x:".
		item.setProgressName(map.get("ywlx") + ":");
		return item;
	}

	private BussinessProgressListAdaptor.ListItem[] creatListItems(
			ArrayList<Map<String, String>> listMapItems) {
		// One item per map, in the body's order.
		BussinessProgressListAdaptor.ListItem[] listItems = new BussinessProgressListAdaptor.ListItem[listMapItems
				.size()];
		for (int i = 0; i < listMapItems.size(); i++) {
			BussinessProgressListAdaptor.ListItem item = creatListItem(listMapItems
					.get(i));
			listItems[i] = item;
		}
		return listItems;
	}
}
