/*
 * Loads one record from VehicleManager.getFzjg() in a background task started on creation, shows
 * its "fzjgmc" value, and fills a spinner from its "hdid" string. The chosen entry is written into
 * a SelfSelection that the next button passes to SelfHpSearchActivity. The task listener checks
 * connectivity first and cancels when offline. Otherwise it shows a progress dialog during loading
 * and reports failure by toast. Data moves through shared fields: the task sets mBodyList,
 * getFzjgmc builds the two aligned lists, and the spinner listener fills mSelfSelection.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import roboguice.inject.InjectView;

public class SelfHpSearchHdActivity extends LockBaseActivity implements View.OnClickListener {

	Timer timer = new Timer();
	private VehicleManager mVehicleManager = new VehicleManager();
	private ArrayList<Map<String, String>> mBodyList = null;
	private List<String> mFzjgmcList = null;
	private ArrayList<String> mHdidList;
	private SelfSelectionAsycTask mSelfSelectionAsycTask;
	private Status mSelfSelectionStatus;
	private SelfSelection mSelfSelection = new SelfSelection();
	private ProgressDialog dialog;
	private String fzjg = null;
	private boolean flag = false;
	private AppException exception = null;
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.btn_next)
	private Button mBtnNext;
	@InjectView(R.id.title)
	private TextView mTitle;
	@InjectView(R.id.tx_fzjg)
	private TextView mTxFzjg;
	@InjectView(R.id.spn_fzjgmc)
	private Spinner mSpnFzjgmc;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_hp_check_hd);
		mTitle.setText("自主选号");
		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mSelfSelectionAsycTask = new SelfSelectionAsycTask();
		mSelfSelectionAsycTask.setListener(selfSelectTask);
		mSelfSelectionAsycTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			// The extra carries whatever the spinner listener has set so far, so before any
			// selection it holds a fresh SelfSelection.
			startActivity(new Intent(this, SelfHpSearchActivity.class).putExtra("person", mSelfSelection));
			break;
		default:
			break;
		}
	}

	private class SelfSelectionAsycTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mSelfSelectionStatus = mVehicleManager.getFzjg();
			} catch (AppException e) {
				// Kept so onPostExecute can tell a thrown failure from a status-code failure.
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mSelfSelectionStatus.getCode();
			// Unchecked cast: the body is assumed to be a list of string maps, and only its first
			// map is read later.
			mBodyList = (ArrayList<Map<String, String>>) mSelfSelectionStatus.getBody();
			// Only status code 1 counts as success; any other code yields FAILED with the status
			// message shown.
			return code == 1 ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	private TaskListener selfSelectTask = new TaskAdapter() {
		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				// Cancelling here means no progress dialog was created, which is why onCancelled
				// checks dialog for null.
				mSelfSelectionAsycTask.cancel(true);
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
				// The label shows the first map's "fzjgmc", while getFzjgmc must run before
				// createAdapter so mFzjgmcList exists.
				mTxFzjg.setText(mBodyList.get(0).get("fzjgmc"));
				getFzjgmc(mBodyList);
				createAdapter();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(SelfHpSearchHdActivity.this);
				} else {
					// With no exception, the status was received but its code was not 1, so its
					// message explains the failure.
					Toast.makeText(SelfHpSearchHdActivity.this, mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(SelfHpSearchHdActivity.this, mSelfSelectionStatus.getMessage(), Toast.LENGTH_LONG).show();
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

	// 页面等待对话框
	public void startProgressDialog() {
		// Indeterminate and not cancelable, so the user waits until stopProgressDialog runs.
		dialog = ProgressDialog.show(this, "正在获取", "请稍等....", true, false);
	}

	// 关闭对话框
	public void stopProgressDialog() {
		// Assumes startProgressDialog has already assigned dialog.
		dialog.dismiss();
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

	public void getFzjgmc(ArrayList<Map<String, String>> list) {
		mFzjgmcList = new ArrayList<String>();
		mHdidList = new ArrayList<String>();
		// Each comma-separated item is "key=label"; for "a=X,b=Y" mHdidList becomes [a, b] and
		// mFzjgmcList [X, Y], so index i in both lists refers to the same entry.
		String[] hdidList = list.get(0).get("hdid").split(",");
		for (int i = 0; i < hdidList.length; i++) {
			mFzjgmcList.add(hdidList[i].split("=")[1]);
			mHdidList.add(hdidList[i].split("=")[0]);
		}
	}
	
	public void createAdapter(){
		ArrayAdapter<String> fzjgmcAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mFzjgmcList);
		fzjgmcAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnFzjgmc.setAdapter(fzjgmcAdp);
		// Starting at position 0 lets the listener record the first entry once the spinner reports
		// its selection.
		mSpnFzjgmc.setSelection(0);
		mSpnFzjgmc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// "fzjg" comes from the single body map and is the same for every position; only
				// the hdid varies with the selection.
				mSelfSelection.setFzjg(mBodyList.get(0).get("fzjg"));
				// Relies on the spinner positions matching mHdidList indices, as built by
				// getFzjgmc.
				mSelfSelection.setHdid(mHdidList.get(position));
				fzjg = mBodyList.get(0).get("fzjg");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
}
