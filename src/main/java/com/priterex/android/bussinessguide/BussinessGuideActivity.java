/*
 * Shows the handling steps for one business item. The title, address, id and the two codes come
 * from the launching intent. A background task fetches the steps, and the user pages through them
 * with previous and next buttons while a progress widget marks the position. The task stores the
 * server reply in mStatus, which the listener's onPostExecute reads on completion to build
 * mBussinessGuideSteps. mCurrentStep is 1-based and indexes that array minus one, and next() and
 * previous() keep the buttons and the progress widget in line with it.
 */
package com.priterex.android.bussinessguide;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.util.StringUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.BussinessGuideProgress;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

public class BussinessGuideActivity extends LockBaseActivity implements
		View.OnClickListener {
	/** 标题 **/
	@InjectView(R.id.txt_title)
	private TextView mTxtTitle;
	/** 取地址 **/
	@InjectView(R.id.txt_address)
	private TextView mTxtAddress;
	/** 内容 **/
	@InjectView(R.id.txt_content)
	private TextView mTxtContent;
	/** 上一步 **/
	@InjectView(R.id.btn_previous)
	private Button mBtnPrevious;
	/** 下一步 **/
	@InjectView(R.id.btn_next)
	private Button mBtnNext;
	/** 步骤 **/
	@InjectView(R.id.txt_step)
	private TextView mTxtStep;
	/** 返回 **/
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	/** 主页 **/
	@InjectView(R.id.btn_home)
	private ImageButton mBtnHome;

	private String mTopTitle;
	private String mAddress;
	private String mId;

	/** ywdm(业务代码) **/
	private String mYwdm;
	/** ywlx(业务类型) **/
	private String mYwlx;

	private BussinessGuideDetailAsyctask mBussinessGuideDetailAsyctask;
	/** 加载进度框 **/
	private ProgressDialog dialog;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private ArrayList<Map<String, String>> mBodyList;
	private BussinessGuideStep[] mBussinessGuideSteps;
	private BussinessGuideProgress mGuideProgress;
	private VehicleManager mVehicleManager = new VehicleManager();
	private AppException exception;
	/**
	 * 默认为1步
	 */
	private int mCurrentStep = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before anything else because the fetch needs mId. The task starts only
		// when an id was supplied; without one no steps ever load and the next button does
		// nothing.
		getIntentData();
		if (StringUtils.isNotEmpty(mId)) {
			excute();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussiness_guide);
		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		mBtnBack.setOnClickListener(this);
		mGuideProgress = (BussinessGuideProgress) this
				.findViewById(R.id.progress);
		// The progress widget starts on step 1 before any data arrives; it gets its real labels
		// once the steps load.
		mGuideProgress.setCurrentProgress(1);
		mTxtTitle.setText(mTopTitle + "导办");
		mTxtAddress.setText(mAddress);
		// Step 1 has no previous step, so the button stays hidden until next() first runs.
		mBtnPrevious.setVisibility(Button.GONE);
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
	}

	private void excute() {
		mBussinessGuideDetailAsyctask = new BussinessGuideDetailAsyctask();
		mBussinessGuideDetailAsyctask.setListener(guideDetailInfo);
		// The listener's onPreExecute checks the network first and cancels this task if it is
		// offline.
		mBussinessGuideDetailAsyctask.execute(new TaskParams[] {});
	}

	/**
	 * Each value is read by its extra key; a key that is absent leaves its field null.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		mTopTitle = bundle.getString("top_title");
		mAddress = bundle.getString("address");
		mId = bundle.getString("id");
		mYwdm = bundle.getString("ywdm");
		mYwlx = bundle.getString("ywlx");
	}

	/**
	 * Calls getBusinessGuideDetail with the id, type and code and keeps the returned Status in
	 * mStatus for the listener. An AppException is kept in exception and yields FAILED. Otherwise
	 * code 1 maps to OK, -99 to LOAD_TIME_OUT and any other code to FAILED.
	 */
	private class BussinessGuideDetailAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("BussinessGuideActivity", "_doInBackground");
			try {
				mStatus = mVehicleManager.getBusinessGuideDetail(mId, mYwlx,
						mYwdm);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// For example, a code of 0 gives FAILED with exception still null, so the FAILED
			// branch shows no toast.
			int code = mStatus.getCode();
			// -99.超时提示
			return code == 1 ? TaskResult.OK
					: (code == -99 ? TaskResult.LOAD_TIME_OUT
							: TaskResult.FAILED);
		}
	}

	private TaskListener guideDetailInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// 将返回的JSON转成集合
			switch (result) {
			case OK:
				// The body is taken to be a list of string maps, one map per step, in display
				// order.
				mBodyList = (ArrayList<Map<String, String>>) mStatus.getBody();
				// 将集合数据解析到对象数组BussinessGuideStep
				mBussinessGuideSteps = createSteps(mBodyList);
				// 解析完就显示
				if (mBussinessGuideSteps.length > 0) {
					// The first step is shown and the progress labels are built for the whole
					// list, e.g. "1" to "4" for four steps.
					mTxtContent.setText(Html
							.fromHtml(createContentFont(mBussinessGuideSteps[0])));
					mTxtStep.setText(Html
							.fromHtml(createContentStep(mBussinessGuideSteps[0])));
					mGuideProgress
							.setProgressArray(creatProgressArray(mBussinessGuideSteps.length));
					mGuideProgress.setCurrentProgress(1);
					mGuideProgress.postInvalidate();
				} else {
					// With zero steps the array is still non-null, so a next click reaches next(),
					// whose length check then does nothing.
					mTxtContent.setText("目前没有记录");
				}
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				// exception is set only by an AppException, so a plain failure code is not
				// reported here.
				if (exception != null) {
					exception.makeToast(BussinessGuideActivity.this);
				}
				break;
			// 提示用户超时
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// 超时处理
				remindOverTime(BussinessGuideActivity.this,
						mStatus.getMessage());
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// 判断网络是否连上
			if (!internetCon()) {
				// internetCon has already shown the offline toast. Returning here skips the base
				// onPreExecute, and onCancelled dismisses any dialog.
				mBussinessGuideDetailAsyctask.cancel(false);
				return;
			} else {
				startProgressDialog();
			}
			super.onPreExecute(task);
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			stopProgressDialog();
		}
	};

	/**
	 * Maps each entry's "ywbzmc" to the name, "bzxh" to the number and "blck" to the window,
	 * keeping list order. Integer.parseInt throws NumberFormatException if "bzxh" is missing or
	 * not numeric.
	 */
	private BussinessGuideStep[] createSteps(
			ArrayList<Map<String, String>> arrayList) {
		BussinessGuideStep[] bussinessguidesteps = new BussinessGuideStep[arrayList
				.size()];
		int i = 0;
		for (Map<String, String> map : arrayList) {
			BussinessGuideStep bussinessGuideStep = new BussinessGuideStep();
			bussinessGuideStep.setName(map.get("ywbzmc"));
			bussinessGuideStep.setNo(Integer.parseInt(map.get("bzxh")));
			bussinessGuideStep.setWindow(map.get("blck"));
			bussinessguidesteps[i] = bussinessGuideStep;
			i++;
		}
		return bussinessguidesteps;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The fetch is cancelled with interruption and the dialog dismissed so neither outlives
		// the activity.
		if (mBussinessGuideDetailAsyctask != null) {
			mBussinessGuideDetailAsyctask.cancel(true);
		}
		stopProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 步骤尚未加载
			if (mBussinessGuideSteps == null) {
				break;
			}
			// With 3 steps, pressing next on step 3 (the button then reads the end label) opens
			// the guide home with CLEAR_TOP instead of advancing.
			if (mCurrentStep == mBussinessGuideSteps.length) {// 当前步骤等于总步骤数时，跳转到首页
				startActivity(new Intent(this, BussinessGuideHomeActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				return;
			}
			next();
			break;
		case R.id.btn_previous:
			previous();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_home:
			startActivity(new Intent(this, BussinessGuideHomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;

		default:
			break;
		}

	}

	/**
	 * The end label is set before the increment, so the check compares the old step. With 3 steps
	 * and mCurrentStep 2, the button becomes the end label, the step becomes 3 and index 2 is
	 * shown.
	 */
	private void next() {

		if (mBussinessGuideSteps.length > 0) {

			mBtnNext.setVisibility(Button.VISIBLE);
			mBtnNext.setText("下一步");
			mBtnPrevious.setVisibility(Button.VISIBLE);
			if (mCurrentStep == (mBussinessGuideSteps.length - 1)) {
				mBtnNext.setText("结  束");
			}
			mCurrentStep++;
			mGuideProgress.setCurrentProgress(mCurrentStep);
			mGuideProgress.invalidate();
			mGuideProgress.refreshDrawableState();
			mTxtContent.setText(Html
					.fromHtml(createContentFont(mBussinessGuideSteps[mCurrentStep - 1])));
			mTxtStep.setText(Html
					.fromHtml(createContentStep(mBussinessGuideSteps[mCurrentStep - 1])));
		}
	}

	/**
	 * This runs only while the previous button is visible, which needs a prior next(), so the
	 * array is loaded and the step is at least 2. Leaving step 2 lands on step 1, so the button is
	 * hidden again.
	 */
	private void previous() {

		mBtnNext.setVisibility(Button.VISIBLE);
		mBtnNext.setText("下一步");
		mBtnPrevious.setVisibility(Button.VISIBLE);
		mBtnNext.setText("下一步");
		if (mBussinessGuideSteps.length > 0) {
			if (mCurrentStep == 2) {
				mBtnPrevious.setVisibility(Button.GONE);
			}
			mCurrentStep--;
			mGuideProgress.setCurrentProgress(mCurrentStep);
			mGuideProgress.invalidate();
			mGuideProgress.refreshDrawableState();
			mTxtContent.setText(Html
					.fromHtml(createContentFont(mBussinessGuideSteps[mCurrentStep - 1])));
			mTxtStep.setText(Html
					.fromHtml(createContentStep(mBussinessGuideSteps[mCurrentStep - 1])));
		}
	}

	/**
	 * 判断网络是否连接上
	 * 
	 * @return
	 */
	public boolean isInternetConnection() {
		// Wraps ConnectionJudge's check as a plain boolean.
		ConnectionJudge cj = new ConnectionJudge(this);
		boolean isConnection = cj.juageConnection();
		if (isConnection) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same check, but it also tells the user with a long toast when offline.
	 */
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	public void startProgressDialog() {
		// Shows an indeterminate dialog the user cannot cancel; the field keeps only the latest
		// one.
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// The dialog exists only if a load actually started, hence the null check.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 组合内容字符串
	 * 
	 * @param bussinessGuideStep
	 * @return
	 */
	private String createContentFont(BussinessGuideStep bussinessGuideStep) {
		// The window is shown in red, followed by the step name; the result is passed through
		// Html.fromHtml.
		String contentfont = String.format("<font color='red'>%s</font>%s",
				bussinessGuideStep.getWindow(), bussinessGuideStep.getName());
		return contentfont;
	}

	/**
	 * 组合步骤数字符串
	 * 
	 * @param bussinessGuideStep
	 * @return
	 */
	private String createContentStep(BussinessGuideStep bussinessGuideStep) {
		// The step number is shown in green inside the step label.
		String content = String.format("第 <font color='green'>%s</font> 步：",
				bussinessGuideStep.getNo());
		return content;
	}

	/**
	 * 初始化进度数组
	 * 
	 * @param length
	 * @return
	 */
	private String[] creatProgressArray(int length) {
		// For length 3 the result is {"1", "2", "3"}, one label per step.
		String[] strings = new String[length];
		for (int i = 0; i < length; i++) {
			strings[i] = String.valueOf(i + 1);
		}
		return strings;
	}

	/**
	 * 用于保存导办单个步骤的实体对象
	 */
	public static class BussinessGuideStep {
		/** 办理窗口 */
		private String mWindow;
		/** 每一步内容 */
		private String mName;
		/** 第几步 */
		private int mNo;

		public String getName() {
			return mName;
		}

		public void setName(String mName) {
			this.mName = mName;
		}

		public String getWindow() {
			return mWindow;
		}

		public void setWindow(String mWindow) {
			this.mWindow = mWindow;
		}

		public int getNo() {
			return mNo;
		}

		public void setNo(int mNo) {
			this.mNo = mNo;
		}

	}
}
