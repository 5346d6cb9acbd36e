/*
 * Loads the list of areas and lets the user pick one, which opens DrivingSchoolListActivity for
 * that area. excute starts a background task that calls getDrivingSchoolAreaList with no argument.
 * The task leaves the status body or the thrown exception in activity fields for the listener,
 * which reads them on the UI thread. That listener turns the body into rows or shows a toast. Each
 * row's "codevalue" is later sent as the "jxqy" extra, which DrivingSchoolListActivity reads as
 * its area code.
 */
package com.priterex.android.core.category.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.CommonListViewAdapter;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class DrivingSchoolMsgSearchAreaActivity extends LockBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.top_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.top_txt_title)
	private TextView mTxtTopTitle;
	private CommonListViewAdapter mVehicleListAdapter;

	/**
	 * Holds the rows so a tapped position maps back to its "codevalue"; null until a load
	 * succeeds.
	 */
	private CommonListViewAdapter.ListItem[] mSchoolAreaItems;
	private DriverSchoolAreaAsyctask mDriverSchoolAreaAsyctask;
	private Status mStatus;
	private VehicleManager mVehicleManager;
	private List<Map<String, String>> mBodyList = null;
	private ProgressDialog dialog;
	/**
	 * Only a thrown AppException sets this; a failing status code leaves it null, and FAILED then
	 * closes the dialog without a toast.
	 */
	private AppException exception = null;

	@InjectView(R.id.mListView)
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_school_list);
		mTxtTopTitle.setText("区域");
		mBtnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		excute();
	}

	public void excute() {
		mDriverSchoolAreaAsyctask = new DriverSchoolAreaAsyctask();
		mDriverSchoolAreaAsyctask.setListener(mObtainItemsLis);
		mDriverSchoolAreaAsyctask.execute(new TaskParams[] {});
	}

	private class DriverSchoolAreaAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("DrivingSchoolMsgSearchAreaActivity", "_doInBackground");
			getIntent().getExtras();
			mVehicleManager = new VehicleManager();
			try {
				mStatus = mVehicleManager.getDrivingSchoolAreaList();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			mStatus.getCode();
			if (mStatus.getCode() == 1) {
				mBodyList = mStatus.getBody();
				return TaskResult.OK;
			} else {
				// -99 signals a load timeout
				if (mStatus.getCode() == -99) {
					return TaskResult.LOAD_TIME_OUT;
				} else {
					return TaskResult.FAILED;
				}
			}
		}
	}

	private TaskListener mObtainItemsLis = new TaskAdapter() {
		@Override
		public String getName() {
			return "obtain list items";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection, internetCon shows its toast and the task is cancelled before
			// the dialog exists. Otherwise the dialog opens first, then the base handler runs.
			if (!internetCon()) {
				mDriverSchoolAreaAsyctask.cancel(true);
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
				// Rows are built only on OK, because mBodyList is set only in that branch of the
				// background task.
				mSchoolAreaItems = getListItems(mBodyList);
				mVehicleListAdapter = new CommonListViewAdapter(
						DrivingSchoolMsgSearchAreaActivity.this, 0,
						mSchoolAreaItems);
				mListView.setAdapter(mVehicleListAdapter);
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception
							.makeToast(DrivingSchoolMsgSearchAreaActivity.this);
				}
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Needed because the cancel in onPreExecute can happen before startProgressDialog ever
			// assigned dialog.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * The indeterminate, non-cancelable dialog stays up until stopProgressDialog runs from
	 * onPostExecute or onCancelled.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(DrivingSchoolMsgSearchAreaActivity.this,
				"数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * Builds one row per map, in list order, with the name from "codename" and the key from
	 * "codevalue". For example, a body of [{codename: A, codevalue: X}] gives one row named A, and
	 * tapping it sends "jxqy" = X.
	 */
	private CommonListViewAdapter.ListItem[] getListItems(
			List<Map<String, String>> list) {

		CommonListViewAdapter.ListItem[] items = new CommonListViewAdapter.ListItem[list
				.size()];
		int i = 0;
		for (Map<String, String> map : list) {
			CommonListViewAdapter.ListItem item = new CommonListViewAdapter.ListItem();
			item.setName(map.get("codename"));
			item.setXh(map.get("codevalue"));
			items[i] = item;
			i++;
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mSchoolAreaItems, the same array held by the adapter, so the row's key
		// reaches the next screen as its area code.
		Intent i_driverSchoolListActivity = new Intent(this,
				DrivingSchoolListActivity.class);
		i_driverSchoolListActivity.putExtra("jxqy",
				mSchoolAreaItems[position].getXh());
		startActivity(i_driverSchoolListActivity);
	}

}
