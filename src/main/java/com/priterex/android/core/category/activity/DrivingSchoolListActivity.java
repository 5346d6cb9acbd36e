/*
 * Shows the driving schools of one area chosen on the previous screen, and opens a school's detail
 * screen when a row is tapped. onCreate reads the area code from the "jxqy" extra and then calls
 * excute, which starts a background task that asks VehicleManager for that area's list. The task
 * stores either the status body or the caught exception in activity fields. The listener reads
 * those fields on the UI thread in onPostExecute to build the adapter rows or show a toast. If no
 * connection is found, the listener cancels the task before it runs; otherwise it wraps the load
 * in a progress dialog.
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
import com.priterex.android.core.adaptor.DrivingSchoolListAdaptor;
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

public class DrivingSchoolListActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.top_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.top_txt_title)
	private TextView mTxtTopTitle;
	private DrivingSchoolListAdaptor mDrivingSchoolListAdapter;
	/**
	 * Kept after the adapter is built so onItemClick can turn a tapped position back into that
	 * school's "jxxh" value; it is null until a load succeeds.
	 */
	private DrivingSchoolListAdaptor.ListItem[] mDrivingSchoolItems;

	/**
	 * Passed as-is to getDrivingSchoolList; it is null if the launching intent carried no "jxqy"
	 * extra.
	 */
	private String mAreaCode;
	private DriverSchoolAsyctask mDriverSchoolAsyctask;
	private Status mStatus;
	private VehicleManager mVehicleManager;
	private List<Map<String, String>> mBodyList = null;
	private ProgressDialog dialog;
	/**
	 * Set only when the request throws, so a FAILED result that comes from a status code leaves it
	 * null and shows no toast.
	 */
	private AppException exception = null;

	@InjectView(R.id.mListView)
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_school_list);
		mTxtTopTitle.setText("驾校信息");
		mBtnBack.setOnClickListener(this);
		// Must run before excute, because the background task reads mAreaCode when it builds the
		// request.
		getIntentValue();
		mListView.setOnItemClickListener(this);
		excute();
	}

	public void excute() {
		// Each call creates a fresh task, since the listener's onPreExecute cancels through this
		// field and must reach the current task.
		mDriverSchoolAsyctask = new DriverSchoolAsyctask();
		mDriverSchoolAsyctask.setListener(mObtainItemsLis);
		mDriverSchoolAsyctask.execute(new TaskParams[] {});
	}

	private void getIntentValue() {
		mAreaCode = getIntent().getStringExtra("jxqy");
	}

	private class DriverSchoolAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("DrivingSchoolMsgSearchAreaActivity", "_doInBackground");
			getIntent().getExtras();
			mVehicleManager = new VehicleManager();
			try {
				mStatus = mVehicleManager.getDrivingSchoolList(mAreaCode);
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
			// When internetCon returns false it has already shown a toast. Cancelling here means
			// the progress dialog is never opened on this path.
			if (!internetCon()) {
				mDriverSchoolAsyctask.cancel(true);
			} else {
				super.onPreExecute(task);
				startProgressDialog();
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();
				// Rows follow the body's order, so a body of 3 maps gives items[0..2], and list
				// position 2 maps to the third map.
				mDrivingSchoolItems = getSchoolListItem(mBodyList);
				mDrivingSchoolListAdapter = new DrivingSchoolListAdaptor(
						DrivingSchoolListActivity.this, 0, mDrivingSchoolItems);
				mListView.setAdapter(mDrivingSchoolListAdapter);
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(DrivingSchoolListActivity.this);
				}
				break;
			// A timeout only closes the dialog; no message is shown and the list keeps whatever it
			// showed before.
			case LOAD_TIME_OUT:
				stopProgressDialog();
				break;
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// On a first load cancelled in onPreExecute no dialog was ever created, so this guard
			// avoids calling dismiss on null.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	/**
	 * Builds one row per map in list order. "total" and "avgcar" are wrapped in fixed label text,
	 * "jxmc" becomes the name, and "jxxh" is kept as the key sent to the detail screen. A missing
	 * key yields null, which String.format prints as the text "null".
	 */
	private DrivingSchoolListAdaptor.ListItem[] getSchoolListItem(
			List<Map<String, String>> bodyList) {
		DrivingSchoolListAdaptor.ListItem[] items = new DrivingSchoolListAdaptor.ListItem[bodyList
				.size()];
		int i = 0;
		for (Map<String, String> map : bodyList) {
			DrivingSchoolListAdaptor.ListItem item = new DrivingSchoolListAdaptor.ListItem();
			item.setNum(getAppointmentMsg(map));
			item.setTotal(getAvgPerson(map.get("avgcar")));
			item.setName(map.get("jxmc"));
			item.setXh(map.get("jxxh"));
			items[i] = item;
			i++;
		}
		return items;
	}

	private String getAvgPerson(String avgcar) {
		return String.format("每车在学学员： %s", avgcar);

	}

	private String getAppointmentMsg(Map<String, String> map) {
		return String.format("当前可报考学员：%s", map.get("total"));
	}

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
	 * The indeterminate, non-cancelable dialog (true, false) cannot be dismissed by the user while
	 * the load runs. Its reference is kept for stopProgressDialog.
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(DrivingSchoolListActivity.this, "数据加载",
				"请稍等....", true, false);
	}

	/**
	 * Relies on startProgressDialog having set dialog; each branch of onPostExecute calls this
	 * after a task that passed onPreExecute.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_back:
			finish();
			break;
		}
	}

	/**
	 * Position indexes the same array that was given to the adapter, so the tapped row's "jxxh"
	 * value is what travels as the "school_code" extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i_schoolDetailActivity = new Intent(this,
				DrivingSchoolDetailActivity.class);
		i_schoolDetailActivity.putExtra("school_code",
				mDrivingSchoolItems[position].getXh());
		startActivity(i_schoolDetailActivity);
	}

}
