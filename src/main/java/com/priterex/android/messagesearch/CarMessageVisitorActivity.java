/*
 * Looks up one vehicle from the hphm, hpzl and cjh extras and shows the first record returned.
 * onCreate starts a VehicleAsyctask, and its listener checks the network first: when offline it
 * toasts and cancels the task, otherwise it shows a progress dialog. The background step stores
 * the server Status and body list in activity fields and maps the status code to a TaskResult.
 * onPostExecute reads those fields to fill the views or report the error, and every outcome path
 * dismisses the progress dialog.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.MsgChangeUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class CarMessageVisitorActivity extends LockBaseActivity implements View.OnClickListener {
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * 获取传过来的参数
	 */
	private Bundle bundle;
	/**
	 * 机动车辆的状态
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	/**
	 * 获取的车辆列表信息集合
	 */
	private ArrayList<Map<String, String>> mBodyList;
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.vehicle_nssj)
	private TextView mNssj;//年审时间
	@InjectView(R.id.vehicle_sjhm)
	private TextView mSjhm;//手机号码
	@InjectView(R.id.vehicle_lxdz)
	private TextView mLxdz;//联系地址
	@InjectView(R.id.vehicle_zt)
	private TextView mZt;//状态
	@InjectView(R.id.vehicle_hpzl)
	private TextView mTxHphm;//车牌号码
	private ProgressDialog dialog;
	private VehicleAsyctask mVehicleAsyctask;
	/**
	 * Set only when the lookup throws; onPostExecute uses it to choose between the exception's own
	 * toast and the server message.
	 */
	private AppException exception = null;// 加载获取数据时抛出的异常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_message);
		mTxtTitle.setText("机动车信息查询");
		mBtnBack.setOnClickListener(this);
		// Read before the task starts, because the background step takes hphm, hpzl and cjh from
		// this bundle.
		bundle = this.getIntent().getExtras();
		//异步加载车辆信息
		mVehicleAsyctask = new VehicleAsyctask();
		mVehicleAsyctask.setListener(vehicleInfo);
		mVehicleAsyctask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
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
		// The dialog is null when the task was cancelled before startProgressDialog ran, as
		// happens when offline, so this guard lets onCancelled call it safely.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 
	 * 异步加载的线程
	 */
	private class VehicleAsyctask extends GenericTask {
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = null;
			Log.d("CarMessageVisitorActivity", "_doInBackground");
			// A thrown AppException is kept in exception and ends the task as FAILED before
			// mStatus is read.
			try {
				// 获取车辆列表信息
				mStatus = mVehicleManager.getVehiclesMessage_visitor(
						bundle.getString("hphm"), bundle.getString("hpzl"),
						bundle.getString("cjh"));
			} catch (AppException e) {
				e.printStackTrace();
				exception =e;
				return TaskResult.FAILED;
			}
			// Code 1 keeps the body and gives OK, 8888 gives EXCEPTION, and any other code gives
			// FAILED; mBodyList is assigned only on code 1, so only the OK case reads it.
			int statusCode = mStatus.getCode();
			if (statusCode == 1) {
				 // 获取body部分数据
				mBodyList = (ArrayList<Map<String, String>>) mStatus
						.getBody();
				result = TaskResult.OK;
			} else if(statusCode == 8888){
				result = TaskResult.EXCEPTION;
			}else{
				result = TaskResult.FAILED;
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
			// Only the first body entry is shown. yxqz keeps its first 10 characters, so a
			// 19-character value is cut to 10, and the plate line joins the type name
			// MsgChangeUtil derives from hpzl, a full-width colon and hphm.
			case OK:
				// 显示从后台获取过来的数据
				mNssj.setText(mBodyList.get(0).get("yxqz").substring(0, 10));
				mSjhm.setText(mBodyList.get(0).get("sjhm"));
				mLxdz.setText(mBodyList.get(0).get("zsxxdz"));
				mZt.setText(mBodyList.get(0).get("zt"));
				mTxHphm.setText(MsgChangeUtil.getVehicleType(mBodyList.get(0)
						.get("hpzl"))
						+ "："
						+ mBodyList.get(0).get("hphm"));
				// Green only when zt equals this exact literal; any other value, null included,
				// shows red.
				if("正常".equals(mBodyList.get(0).get("zt"))){
					mZt.setTextColor(getResources().getColor(R.color.text_green));
				}else{
					mZt.setTextColor(getResources().getColor(R.color.text_red));
				}
				// 取消加载动画
				stopProgressDialog();
				break;
			case FAILED:
				// 取消加载动画
				stopProgressDialog();
				// exception is null when the server answered with a code other than 1 or 8888, so
				// mStatus is set and its message is shown instead.
				if (exception != null) {
					exception.makeToast(CarMessageVisitorActivity.this);
				} else {
					Toast.makeText(CarMessageVisitorActivity.this,
							mStatus.getMessage(), Toast.LENGTH_LONG).show();
				}
				// Any failure closes the screen, while the EXCEPTION case below leaves it open.
				finish();
				break;
			case EXCEPTION:
				// 取消加载动画
				stopProgressDialog();
				Toast.makeText(CarMessageVisitorActivity.this, "服务器正忙，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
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
