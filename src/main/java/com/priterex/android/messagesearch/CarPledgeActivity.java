/*
 * Looks up pledge registration records for one plate and shows them as a state line plus a list.
 * onCreate turns the hpzl extra into an index into two parallel arrays: one gives the plate type
 * code sent to the server and the other gives the name displayed. It then starts a
 * VehicleAsyctask, whose listener checks the network and shows a progress dialog. The background
 * step stores the Status and its body in fields for onPostExecute. The first body entry supplies
 * the dybj state, and each later entry becomes one list row through listToItems.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.MsgChangeUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class CarPledgeActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.txt_title)
	private TextView mTitle;
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.vehicle_pledge_hpzl)
	private TextView mTxZl;//号牌种类
	@InjectView(R.id.vehicle_pledge_hphm)
	private TextView mTxXx;//号牌号码
	@InjectView(R.id.vehicle_zt)
	private TextView mTxZt;//状态
	@InjectView(R.id.car_pledge_list)
	private ListView mCarListView;//抵押列表

	private ProgressDialog dialog;
	private VehicleManager mVehicleManager = new VehicleManager();
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	/**
	 * 获取的车辆列表信息集合
	 */
	private ArrayList<Map<String, String>> mBodyList;
	private String mHpzl = null;// 号牌种类
	private String mHphm = null;// 号牌号码
	private int mHpzlNum = 0;
	private ArrayList<Map<String, String>> mPledgeList = null;
	/**
	 * Indexed by the same mHpzlNum as num, so both arrays must line up entry by entry.
	 */
	public String[] names = MsgChangeUtil.HPZL;
	public String[] num = MsgChangeUtil.HPZL_NO;
	private CarPledgeListAdaptor mAdaptor;
	private CarPledgeListAdaptor.ListItem[] mListItems;
	private VehicleAsyctask mVehicleAsyctask;
	private AppException exception = null;// 加载获取数据时抛出的异常
	/**
	 * Built in onCreate and handed to each RemindAlertDialog; a click dismisses the dialog and
	 * closes the screen.
	 */
	private View.OnClickListener mRemindClickListener;
	private RemindAlertDialog mRenmindAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_pledge);
		mTitle.setText("抵押登记信息查询");
		mBtnBack.setOnClickListener(this);
		// The hpzl extra must be a decimal index string, so "2" selects num[2] as the query code
		// and names[2] as the shown type; a non-numeric value makes parseInt throw, and an index
		// past either array throws.
		mHpzlNum = Integer.parseInt(getIntent().getStringExtra("hpzl"));
		mHphm = getIntent().getStringExtra("hphm");
		mHpzl = num[mHpzlNum];//获取的号牌种类
		mTxXx.setText(mHphm);
		mTxZl.setText(names[mHpzlNum]);
		mRemindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
				finish();
			}
		};
		//异步加载抵押信息
		mVehicleAsyctask = new VehicleAsyctask();
		mVehicleAsyctask.setListener(vehicleInfo);
		mVehicleAsyctask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();//关闭当前视图
			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络时候连接上
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * 判断当前的设备网络是否连接上的详细流程
	 * 
	 * @return true 表示连接上，false 为未连接上
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 加载提示
	 */
	public void startProgressDialog() {
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	/**
	 * 取消加载动画
	 */
	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 将车辆信息加载到Item中
	public CarPledgeListAdaptor.ListItem[] listToItems(
			ArrayList<Map<String, String>> mList) {
		// The array is one shorter than the list because entry 0 is used for the state text and
		// not as a row. A list of 4 entries gives 3 items, with items[i] built from entry i + 1.
		CarPledgeListAdaptor.ListItem[] items = new CarPledgeListAdaptor.ListItem[mList
				.size() - 1];
		for (int i = 0; i < mList.size() - 1; i++) {
			int j = i + 1;
			CarPledgeListAdaptor.ListItem lItem = new CarPledgeListAdaptor.ListItem();
			Map<String, String> mMapItem = mList.get(j);
			// dydjrq becomes the row date and jcrq the row's dybj text; an empty jcrq makes the
			// adapter show its default action text.
			lItem.setDyrq(mMapItem.get("dydjrq"));
			lItem.setDybj(mMapItem.get("jcrq"));
			items[i] = lItem;
		}
		return items;
	}
	
	/**
	 * 
	 * 异步加载的线程
	 */
	private class VehicleAsyctask extends GenericTask {
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("CarPledgeActivity", "_doInBackground");
			// An AppException is saved in exception and ends the task as FAILED before mStatus or
			// mBodyList is touched.
			try {
				// 获取车辆抵押信息
				mStatus = mVehicleManager
						.getVehiclePledge(mHpzl, mHphm);
			} catch (AppException e) {
				e.printStackTrace();
				exception =e;
				return TaskResult.FAILED;
			}
			int statusCode = mStatus.getCode();
			// The body is stored whatever the status code is. result stays FAILED unless the code
			// is 1, which gives OK, or 8888, which gives EXCEPTION.
			mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();// body
			TaskResult result = TaskResult.FAILED;
			if (statusCode == 1) {
				result = TaskResult.OK;
			} else if(statusCode == 8888){
				result = TaskResult.EXCEPTION;
			}
			return result;
		}
	}

	// 车辆信息加载监听事件
	private TaskListener vehicleInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				// Entry 0's dybj goes to the state view, and listToItems turns the remaining
				// entries into rows for the adapter.
				mTxZt.setText(mBodyList.get(0).get("dybj"));
				// 将车辆列表信息加载到Listview中
				mListItems = listToItems(mBodyList);
				mAdaptor = new CarPledgeListAdaptor(CarPledgeActivity.this, 0,
						mListItems);
				mCarListView.setAdapter(mAdaptor);
				stopProgressDialog();
				break;
			case FAILED:
				// 取消加载动画
				stopProgressDialog();
				// With no exception, the failure came from a status code other than 1 or 8888, so
				// mStatus holds the message for the remind dialog. The toast path leaves the
				// screen open.
				if(exception != null){
					exception.makeToast(CarPledgeActivity.this);
				}else{
					// 显示提示信息
					mRenmindAlertDialog = new RemindAlertDialog(
							CarPledgeActivity.this, mRemindClickListener);
					mRenmindAlertDialog.setTitle("提示");
					mRenmindAlertDialog.setMessage(mStatus
							.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.loadfail);
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_ins);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(CarPledgeActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// When offline, the toast is shown, the task is cancelled and no dialog is started;
			// onCancelled's stopProgressDialog relies on its null check for that case.
			if (!internetCon()) {
				mVehicleAsyctask.cancel(false);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// 取消加载动画
			stopProgressDialog();
		}
	};
}
