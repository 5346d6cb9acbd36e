/*
 * Shows a list of traffic violations fetched from the network for either a vehicle or a driver,
 * chosen by the "mark" extra of the launching intent. onCreate starts a VehicleViolationAsyctask.
 * Its listener shows a progress dialog beforehand, or cancels the task when there is no
 * connection. The background step stores the server's Status and, on success, its body rows in
 * mBodyList. On OK the listener turns those rows into ListItems and binds them to the ListView,
 * while failure and timeout close the dialog and report. Tapping a row converts every row to a
 * ViolationEntity and opens VioListItemActivity at the tapped position.
 */
package com.priterex.android.vio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.model.ViolationEncoder;
import com.priterex.android.core.model.ViolationEntity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class VioListActivity extends LockBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ListView mVioListView;
	private ViolationListAdaptor mListAdaptor;
	private ProgressDialog dialog;
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	@InjectView(R.id.ll_none)
	private LinearLayout mLlNone;
	
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	private VehicleViolationAsyctask mVehicleViolationAsyctask;
	private VehicleManager mVehicleManager;
	private String mHphm;
	
	private List<Map<String, String>> mBodyList = null; //储存搜索的违章信息
	/**
	 * Built once from mBodyList by createListItems; the null check there makes later calls keep
	 * the same array.
	 */
	private ViolationListAdaptor.ListItem[] mListItems = null;
	/**
	 * Set by the background step only when a VehicleManager call throws; a status code other than
	 * 1 leaves it null, so FAILED then shows no toast.
	 */
	private AppException exception = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vio_list);
		mVioListView = (ListView)findViewById(R.id.view_list);
		mVioListView.setHeaderDividersEnabled(false); //消除listview头部的分割线
		
		//联网请求违章数据
		mVehicleViolationAsyctask = new VehicleViolationAsyctask();
		mVehicleViolationAsyctask.setListener(mObtainItemsLis);
		mVehicleViolationAsyctask.execute();
		
		mVioListView.setOnItemClickListener(this);
		mBtnBack.setOnClickListener(this);
	}
	
	/**
	 * Builds one ListItem per row in order, packing them from index 0. A null row stops the loop,
	 * and a row whose mark lookup throws NumberFormatException is logged and skipped, so in both
	 * cases the array's trailing slots stay null. It needs mBodyList set, so it runs only after
	 * the task returned OK.
	 */
	public void createListItems() {
		if (mListItems == null) {
			mListItems = new ViolationListAdaptor.ListItem[mBodyList.size()];
			Iterator<Map<String, String>> iter = mBodyList.iterator();
			int i = 0;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			for (Map<String, String> msgBody: mBodyList) {
				if (msgBody == null)
					break;
				try {
					// The rule the detail screen uses (ViolationEncoder), so list and detail agree.
					ViolationListAdaptor.DealMark dealMark = StringUtils.getDealMark(msgBody);
					mListItems[i] = createListItem(msgBody.get("wfsj"), msgBody.get("wfdz"), msgBody.get("wfjfs"), msgBody.get("hphm") , dealMark);
					i++;
				} catch (NumberFormatException e) {
					Log.d("VioListActivity", Log.getStackTraceString(e));
				}
			}
		}
	}
	
	/**
	 * Maps the "kcl", "clbj" and "jkbj" flags. kcl "0" gives CANNOT_DEAL; kcl "1" with clbj "0"
	 * gives WAIT_DEAL; kcl "1" and clbj "1" give DEAL_NOT_PAY for jkbj "0" and DEAL_PAYED for jkbj
	 * "1". Any other value or missing key yields null, e.g. kcl "1" with clbj "2".
	 */
	public ViolationListAdaptor.DealMark getDealMark(Map<String, String> msgBody) {
		ViolationListAdaptor.DealMark dealMark = null;
		if ("0".equals(msgBody.get("kcl"))) {
			dealMark = ViolationListAdaptor.DealMark.CANNOT_DEAL;
		} else if ("1".equals(msgBody.get("kcl"))){
			if ("0".equals(msgBody.get("clbj"))) {
				dealMark = ViolationListAdaptor.DealMark.WAIT_DEAL;
			} else if ("1".equals(msgBody.get("clbj"))) {
				if ("0".equals(msgBody.get("jkbj"))) {
					dealMark = ViolationListAdaptor.DealMark.DEAL_NOT_PAY;
				} else if ("1".equals(msgBody.get("jkbj"))) {
					dealMark = ViolationListAdaptor.DealMark.DEAL_PAYED;
				}
			}
		}
		return dealMark;
	}
	
	/**
	 * The two null arguments leave those ListItem fields empty; createListItems passes the row's
	 * "hphm" as the fourth value.
	 */
	public ViolationListAdaptor.ListItem createListItem(String time, String location, String score, String vioName, ViolationListAdaptor.DealMark dealMark) {
		ViolationListAdaptor.ListItem listItem = new ViolationListAdaptor.ListItem(time , location, score, null, null, vioName, dealMark);
		return listItem;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy() {       //任务未完成时取消执行
		// Stops a task still running when the screen goes away; a task already cancelled in
		// onPreExecute is skipped.
		if (mVehicleViolationAsyctask != null && ! mVehicleViolationAsyctask.isCancelled()) {
			mVehicleViolationAsyctask.cancel(true);
		}
		super.onDestroy();
	}
	
	
	public void setupAdaptor() {
		// mListItems may hold null trailing slots (see createListItems), or be empty when no rows
		// came back.
		mListAdaptor = new ViolationListAdaptor(this, R.layout.activity_vio_list, mListItems);
		
		mVioListView.setAdapter(mListAdaptor);
	}
	/**
	 * 判断网络是否可用
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	/**
	 * Returns false and shows a long toast when there is no connection; onPreExecute uses this to
	 * decide whether the task may go on.
	 */
	public boolean internetCon() {
		boolean flag = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}
	/**
	 * 显示加载进度框
	 */
	public void startProgressDialog() {
		// Indeterminate and not cancelable (last two arguments), so the user can't dismiss it
		// while the request runs; the reference is kept for stopProgressDialog.
		dialog = ProgressDialog.show(VioListActivity.this, "数据加载", "请稍等....", true, false);
	}

	/**
	 * 关闭加载进度框
	 */
	public void stopProgressDialog() {
		// Assumes startProgressDialog ran first, since dialog is null until then.
		dialog.dismiss();
	}
	private TaskListener mObtainItemsLis = new TaskAdapter() {
		@Override
		public String getName() {
			return "obtain list items";
		}
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch(result) {
			case OK:
				// An empty result still goes on to build and bind an empty adapter, with the
				// "none" layout made visible.
				if (mBodyList.size() == 0) {
					mLlNone.setVisibility(View.VISIBLE);
				} 
				createListItems();
				setupAdaptor();
				stopProgressDialog();	
				break;
			case FAILED:
				stopProgressDialog();	
				if (exception != null)
					exception.makeToast(VioListActivity.this);
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();	
				// LOAD_TIME_OUT is returned only after a status code of -99, so mStatus is set
				// here.
				remindOverTime(VioListActivity.this, mStatus.getMessage());
				break;
			}
		}
		@Override
		public void onPreExecute(GenericTask task) {
			// Without a connection the task is cancelled before its background step and no dialog
			// is started.
			if (!internetCon()) {
				mVehicleViolationAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);	
			}
		
		}
		
		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// Needed because a cancel from onPreExecute happens before any dialog exists.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	
	/**
	 * Performs the violation query in _doInBackground and reports the outcome as a TaskResult; the
	 * fields it writes (mStatus, mBodyList, exception) are read afterwards by mObtainItemsLis.
	 */
	private class VehicleViolationAsyctask extends GenericTask {
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("VioListActivity", "_doInBackground");
				Bundle bundle = getIntent().getExtras();
				// The "mark" extra picks the query: "vehicle" asks by login token and user name,
				// "driver" by token, the "jszh" value and the "jkbj" extra.
				if ("vehicle".equals(bundle.getString("mark"))) {
					/**
					 * 根据传来的标记为vehicle，获取bundle中的数据信息
					 */
					mHphm = bundle.getString("hphm");
					String hpzl = bundle.getString("hpzl");
					String clsbdh = bundle.getString("clsbdh");
					String wfsjq = bundle.getString("wfsjq");
					String wfsjz = bundle.getString("wfsjz");
					String clbj = bundle.getString("clbj");
					
					/**
					 * 车辆信息和用户信息
					 */
					mVehicleManager = new VehicleManager();
					try {
						mStatus = mVehicleManager.getVehicleVio(Preferences.getToken(VioListActivity.this), Preferences.getUserName(VioListActivity.this));
					} catch (AppException e) {
						// The AppException is kept so the FAILED branch can show it as a toast.
						exception = e;
						e.printStackTrace();
						return TaskResult.FAILED;
					}
				} else if ("driver".equals(bundle.getString("mark"))) {
					String jszh = bundle.getString("jszh");
					String dabh = bundle.getString("dabh");
					mVehicleManager = new VehicleManager();
					try{
							// dabh is read but unused.
							mStatus=mVehicleManager.getDriverVio(Preferences.getToken(VioListActivity.this),
								jszh,bundle.getString("jkbj"));
				}catch(AppException e){
					exception = e;
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				}
					/**
					 * code : 1   --------------> 查询成功
					 * code : -99 --------------> 查询超时
					 * 其他                 --------------> 查询失败
					 */
					if (mStatus.getCode() != 1) {
						if (mStatus.getCode() == -99) {
							return TaskResult.LOAD_TIME_OUT;
						}
						return TaskResult.FAILED;
					}
					// mBodyList is assigned only on success; the OK branch and onItemClick depend
					// on it being non-null.
					mBodyList = mStatus.getBody();
				return TaskResult.OK;
			}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes all rows, not just the tapped one, so the detail screen can page through them
		// starting at position.
		Intent mIntent = new Intent(this, VioListItemActivity.class);
		ArrayList<ViolationEntity> vioList = new ArrayList<ViolationEntity>();
		ViolationEncoder encoder = new ViolationEncoder();
		Iterator<Map<String, String>> iter = mBodyList.iterator();
		Bundle bd = new Bundle();
		while(iter.hasNext()) {
			Map<String, String> map = iter.next();
			// Each row is written into the bundle and read back as a ViolationEntity. Clearing
			// afterwards stops keys absent from the next row from keeping the previous row's
			// values.
			encoder.save(bd, map);
			vioList.add(encoder.restore(bd));
			bd.clear();
		}
		// The same bundle, now empty after the last clear, is reused for the intent extras.
		bd.putParcelableArrayList("list", vioList); //传递违章信息
		bd.putInt("position", position); //传递点击的Item位置
		// clbj is forwarded from this activity's own launch extras.
		bd.putString("clbj", getIntent().getExtras().getString("clbj"));
		mIntent.putExtras(bd);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
