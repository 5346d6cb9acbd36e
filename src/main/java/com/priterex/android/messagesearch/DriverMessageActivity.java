/*
 * Shows a screen for looking up a driving licence's basic record. If the user is registered and
 * the launching intent sets isVisitor to "no", the search form is hidden and the detail panel is
 * filled from the last row of the local driver table, with the ID, file and phone numbers partly
 * masked. Otherwise the search button starts a background task. The listener's onPreExecute checks
 * the network and both inputs, the task queries the vehicle manager, and onPostExecute opens the
 * visitor detail screen with the first returned row. The stages share their data through fields:
 * mSfzmhm, mDabh, mBodyList, mDriverMessageStatus, exception and dialog.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.UserVerifyUtil;

import java.util.ArrayList;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 驾驶证基本信息查询界面
 * 
 */
public class DriverMessageActivity extends LockBaseActivity implements
		View.OnClickListener {
	private Button mBtnSearch;
	private EditText mEdtDriverLicenseNo;// 驾驶证号输入框
	private EditText mEdtRecordNo;// 档案编号输入框
	private String mSfzmhm;// 转入车辆查询返回的驾驶员实体类对象身份证号码
	private String mDabh; // 转入车辆查询返回的驾驶员实体类，档案编号
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Written by the background task and read by the listeners after it finishes; only element 0
	 * is ever read.
	 */
	private ArrayList<Map<String, String>> mBodyList;// 返回的数据体列表
	/**
	 * Read for its message only in the FAILED branch when no AppException was caught.
	 */
	private com.priterex.android.core.vehiclemanage.Status mDriverMessageStatus;// 车辆管理返回的状态
	/**
	 * Assigned by startProgressDialog; stopProgressDialog dismisses it without a null check, so a
	 * dialog must have been shown first.
	 */
	private ProgressDialog dialog;// 加载提示框

	private DriverMessageAsyctask mDriverMessageAsyctask;
	private TextView mTextDriverName; // 驾驶员姓名
	private TextView mTextCardNum; // 身份证号码
	private TextView mTextFileNum; // 档案编号
	private TextView mTextPoints; // 累积记分
	private TextView mTextCardChangeDate; // 初次申领日期
	private TextView mTextPhoneNum; // 手机号码
	private TextView mTextAddr; // 联系地址
	private TextView mTextCardState; // 驾驶证状态
	private TextView mTextQfrq;// 驾驶证签发日期

	@InjectView(R.id.server_home)
	private ImageButton mBtnBack;
	@InjectView(R.id.server_tv_title)
	private TextView mTxtTitle;
	/**
	 * Set when the service call throws, so onPostExecute can show that exception's own toast
	 * instead of the status message.
	 */
	private AppException exception = null;
	/**
	 * Cursor position saved by the licence watcher so it can be restored after the text is
	 * replaced.
	 */
	private int editStart;
	private int editEnd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_ac_driver_message);
		// 设置软件默认键盘隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mTxtTitle.setText("驾驶证基本信息");
		mBtnBack.setOnClickListener(this);
		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLin);
		mEdtDriverLicenseNo = (EditText) findViewById(R.id.edittext);

		mEdtRecordNo = (EditText) findViewById(R.id.file_number);
		mBtnSearch = (Button) findViewById(R.id.searchbtn);

		// 输入框最多可以输入18个字符，并自动转为大写
		mEdtDriverLicenseNo.setFilters(new InputFilter[] {
				new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
		//输入框输入监听
		UserVerifyUtil.verifyNumberAndChar(mEdtDriverLicenseNo);
		UserVerifyUtil.verifyNumberAndCharNum(mEdtRecordNo);
		// A missing extra counts as "yes", so the stored-driver panel appears only when the caller
		// explicitly passes "no".
		String isVisitor=getIntent().getStringExtra("isVisitor")==null?"yes":
						 getIntent().getStringExtra("isVisitor");
		
		if((((VehicleManageApplication) getApplication()).getIdentity())!=VehicleManageApplication.LoginIdentity.NO_REGISTER && isVisitor.equals("no"))
		{		
			main.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			// The detail TextViews are looked up only in this branch; setValues needs them, so it
			// must not run in visitor mode.
			findIds();// 查询id
			ContentResolver contentResolver = getContentResolver();// 获取内容解析器
			DriverPersister driverPersister = new DriverPersister(
					contentResolver);
			Cursor cursor = contentResolver.query(
					driverPersister.getContentUri(),
					DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS,
					null, null, null);
			// Shows the last row the provider returns. If the table is empty, moveToLast returns
			// false and nothing is read. The cursor is never closed here.
			if (cursor.moveToLast()) {
				Driver driver = new Driver();
				// read builds the Driver from the current cursor row, replacing the empty instance
				// created above.
				driver = driverPersister.read(cursor);
				setValues(driver);
				// These prefills are overwritten by onPreExecute, which reads both numbers from
				// the input boxes before any search.
				mSfzmhm = driver.getSfzmhm();
				mDabh = driver.getDabh();
			}
		
		}
			
	   
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click creates a new task and stores it in the field that the listener's
				// cancel calls use, so the field must be assigned before execute.
				mDriverMessageAsyctask = new DriverMessageAsyctask();
				mDriverMessageAsyctask.setListener(driverMessage);
				mDriverMessageAsyctask.execute();
			}
		});

	}

	public void findIds() {
		mTextDriverName = (TextView) findViewById(R.id.content_driver_name); // 驾驶员姓名
		mTextCardNum = (TextView) findViewById(R.id.content_card_num); // 身份证号码
		mTextFileNum = (TextView) findViewById(R.id.content_file_num); // 档案编号
		mTextPoints = (TextView) findViewById(R.id.content_points); // 累积记分
		mTextCardChangeDate = (TextView) findViewById(R.id.content_card_change_date);// 初次申领日期
		mTextPhoneNum = (TextView) findViewById(R.id.content_phone_num); // 手机号码
		mTextAddr = (TextView) findViewById(R.id.content_addr); // 联系地址
		mTextCardState = (TextView) findViewById(R.id.content_card_state); // 驾驶证状态
		mTextQfrq = (TextView) findViewById(R.id.content_qfrq); // 签发日期
	}

	private TaskListener driverMessage = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();// 关闭加载进度框
				// 已加载但不在显示驾驶员基本信息页面，人为分装实体类，传递到下一个页面，下一个页面接收数据并显示
				String mDriverName = mBodyList.get(0).get("xm");
				String mCardNum = mBodyList.get(0).get("sfzmhm");
				String mFileNum = mBodyList.get(0).get("dabh");
				String mPoints = mBodyList.get(0).get("ljjf");
				String mCardChangeDate = mBodyList.get(0).get("syrq");
				String mPhoneNum = mBodyList.get(0).get("sjhm");
				String mAddr = mBodyList.get(0).get("lxzsxxdz");
				String mCardState = mBodyList.get(0).get("zt");
				String mQfrq = mBodyList.get(0).get("qfrq");

				startActivity(new Intent(DriverMessageActivity.this,
						DriverMessageVisitorActivity.class)
						.putExtra("xm", mDriverName)
						.putExtra("sfzmhm", mCardNum)
						.putExtra("dabh", mFileNum)
						.putExtra("ljjf", mPoints)
						.putExtra("syrq", mCardChangeDate)
						.putExtra("sjhm", mPhoneNum)
						.putExtra("lxdz", mAddr)
						.putExtra("zt", mCardState)
						.putExtra("qfrq", mQfrq));

				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(DriverMessageActivity.this);
				} else {
					// 不同状态悬着提示不用内容
					Toast.makeText(DriverMessageActivity.this,
							mDriverMessageStatus.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				// Clears the caught exception so that a later failure without one falls back to
				// the status message.
				exception = null;
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(DriverMessageActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			// internetCon has already shown the no-network toast, so this branch only cancels.
			if (!internetCon()) {
				mDriverMessageAsyctask.cancel(false);
			} else {
				mSfzmhm = mEdtDriverLicenseNo.getText().toString();
				mDabh = mEdtRecordNo.getText().toString();
				// These checks use untrimmed text, while the task trims before sending. A licence
				// number of 16 characters is rejected; 15 or 18 pass.
				if (mSfzmhm.length() <= 0) {// 不输入驾驶证号码时提醒
					Toast.makeText(DriverMessageActivity.this, "请输入驾驶证号",
							Toast.LENGTH_LONG).show();
					mDriverMessageAsyctask.cancel(false);
				} else if (mDabh.length() <= 0) {// 未输入档案编号时提醒输入档案编号
					Toast.makeText(DriverMessageActivity.this, "请输入档案编号",
							Toast.LENGTH_LONG).show();
					mDriverMessageAsyctask.cancel(false);
				} else if (mSfzmhm.length() != 15 && mSfzmhm.length() != 18) {
					// 输入的位数不等于15,不等于18位，提示输入的位数不对
					Toast.makeText(DriverMessageActivity.this, "您输入的驾驶证号长度不正确",
							Toast.LENGTH_LONG).show();
					mDriverMessageAsyctask.cancel(false);

				} else {
					startProgressDialog();// 显示加载提示框
					// The progress dialog is shown only after every check passes, so the cancel
					// paths above never leave one open.
					super.onPreExecute(task);
				}

			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// A task cancelled during validation never showed a dialog, so dismissing without this
			// check could hit a null.
			if (dialog != null) {
				stopProgressDialog();
			}
		}

	};

	/**
	 * This alternative listener refreshes only the issue date from the first body row on success.
	 * It does no input validation and does not reset exception after a failure.
	 */
	private TaskListener driverQfrqMessage = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:
				stopProgressDialog();// 关闭加载进度框
				mTextQfrq.setText(mBodyList.get(0).get("qfrq"));// 设置签发日期
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(DriverMessageActivity.this);

				} else {
					// 不同状态悬着提示不用内容
					Toast.makeText(DriverMessageActivity.this,
							mDriverMessageStatus.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(DriverMessageActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}

		}

		@Override
		public void onPreExecute(GenericTask task) {
			if (!internetCon()) {
				mDriverMessageAsyctask.cancel(false);
			} else {
				startProgressDialog();// 显示加载提示框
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

	};

	/**
	 * 将驾驶员信息显示到界面，证件号、档案编号和手机号中间部分用*遮挡
	 */
	public void setValues(Driver driver) {
		/**
		 * 第一部分***********姓名的展示*******************
		 */
		mTextDriverName.setText(driver.getXm());// 驾驶员姓名
		/**
		 * 第二部分**********身份证的展示*********************
		 */
		String sfzmhm = driver.getSfzmhm();
		// Keeps the first 6 and last 4 characters and stars the rest. For example, 18 characters
		// give 6 + 8 stars + 4. Values under 10 characters make substring throw.
		String s = sfzmhm.substring(0, 6);
		String end = sfzmhm.substring(sfzmhm.length() - 4, sfzmhm.length());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < sfzmhm.length() - 10; i++) {
			buffer.append("*");
		}
		mTextCardNum.setText(s + buffer.toString() + end);
		/**
		 * 第三部分**********档案编号的展示*********************
		 */
		String dabh = driver.getDabh();
		// The same masking with 4 characters kept at each end. A 12-character file number shows 4
		// + 4 stars + 4.
		String dashead = dabh.substring(0, 4);
		String danend = dabh.substring(dabh.length() - 4, dabh.length());
		buffer = new StringBuffer();
		for (int i = 0; i < dabh.length() - 8; i++) {
			buffer.append("*");
		}
		mTextFileNum.setText(dashead + buffer.toString() + danend);
		/**
		 * 第四部分**** *****累积记分的展示*********************
		 */
		mTextPoints.setText(driver.getLjjf());
		/**
		 * 第五部分**** *****初次申领日期
		 */
		mTextCardChangeDate.setText(driver.getSyrq().substring(0, 10));
		/**
		 * 第六部分**** *****手机号码
		 */
		String sjhm = driver.getSjhm();
		// Only the empty string is special-cased, and the masking assumes at least 7 characters.
		if (!sjhm.equals("")) {
			String phonehead = sjhm.substring(0, 3);
			String phoneend = sjhm.substring(sjhm.length() - 4, sjhm.length());
			buffer = new StringBuffer();
			// Keeps 3 leading and 4 trailing digits. For example, 11 digits give 3 + 4 stars + 4.
			for (int i = 0; i < sjhm.length() - 3 - 4; i++) {
				buffer.append("*");
			}
			mTextPhoneNum.setText(phonehead + buffer.toString() + phoneend);
		} else {
			mTextPhoneNum.setText("");
		}
		/**
		 * 第七部分**** *****联系地址
		 */
		mTextAddr.setText(driver.getLxdz());
		/**
		 * 第八部分**** *****驾驶证状态和签发日期
		 */
		mTextCardState.setText(driver.getZt());
		// Keeps the first 10 characters of the date string, and a shorter value throws.
		mTextQfrq.setText(driver.getQfrq().substring(0, 10));

		setTextColor(driver);// 设置驾驶证状态的内容颜色
	}

	/**
	 * 设置驾驶证状态的内容颜色
	 */
	public void setTextColor(Driver driver) {
		/**
		 * 第一部分****正常状态的展示
		 */
		if ("正常".equals(driver.getZt())) {
			mTextCardState
					.setTextColor(getResources().getColor(R.color.driver_state_normal));
		}
		/**
		 * 第二部分****累积扣分的展示
		 */
		int ljjf = Integer.parseInt(driver.getLjjf());
		// 0–6 points use the low colour and 7–11 use the line colour. 12 or more keep the layout's
		// default colour.
		if (ljjf <= 6) {
			mTextPoints.setTextColor(getResources().getColor(R.color.driver_points_low));

		} else if (6 < ljjf && ljjf <= 11) {
			mTextPoints.setTextColor(getResources().getColor(R.color.line));

		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the search button has its own anonymous listener.
		switch (v.getId()) {
		case R.id.server_home:
			finish();
			break;
		}
	}

	/**
	 * 判断设备是否可以联网
	 */
	public boolean isInternetConnection() {
		ConnectionJudge connectionJudge = new ConnectionJudge(this);
		return connectionJudge.juageConnection();
	}

	/**
	 * Wraps the connectivity check and shows the no-network toast itself, so callers only need to
	 * cancel when it returns false.
	 */
	public boolean internetCon() {
		boolean tag = true;
		// 首先判断设备是否可以联网，不可联网怎么查询。
		if (!isInternetConnection()) {
			// 不能联网的时候给出信息提醒
			Toast.makeText(this, "网络没有连接上，请检查网络连接！", Toast.LENGTH_LONG).show();
			// 变量设置为false，不能加载具体数据
			tag = false;
		}
		return tag;
	}

	private class DriverMessageAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("DriverMessageActivity", "_doInBackground");
			// The task re-reads both inputs, trims them and upper-cases the licence number,
			// replacing what onPreExecute stored.
			mSfzmhm = mEdtDriverLicenseNo.getText().toString().trim()
					.toUpperCase();
			mDabh = mEdtRecordNo.getText().toString().trim();
			try {
				// A thrown AppException ends the task as FAILED with exception set, leaving
				// mBodyList and the status from any earlier call.
				mDriverMessageStatus = mVehicleManager.getDriverMessage_visitor(
						mSfzmhm, mDabh);
			} catch (com.priterex.android.core.vehiclemanage.AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			int code = mDriverMessageStatus.getCode();
			// The body is cast unchecked to a list of string maps; each map is one record keyed by
			// field name.
			mBodyList = (ArrayList<Map<String, String>>) mDriverMessageStatus
					.getBody();

			// Status code 1 maps to OK and 88888 to EXCEPTION (the server-busy toast); every other
			// code is FAILED. For example, code 0 gives FAILED.
			return code == 1 ? TaskResult.OK : code == 88888 ? TaskResult.EXCEPTION
					: TaskResult.FAILED;

		}

	}

	/**
	 * 显示加载提示框
	 * */
	public void startProgressDialog() {
		// Shown as indeterminate and not cancellable, and each call replaces the stored reference.
		dialog = ProgressDialog.show(this, "正在查询", "请稍等....", true, false);
	}

	/**
	 * 关闭加载对话框
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * 动态检测驾驶证输入的内容
	 */
	private TextWatcher DriverLicenseNoTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Saves the caret before the text is replaced, because setText would move it.
			editStart = mEdtDriverLicenseNo.getSelectionStart();
			editEnd = mEdtDriverLicenseNo.getSelectionEnd();
			String upperStr = mEdtDriverLicenseNo.getText().toString();
			// 18位转大写
			if (upperStr.length() == 18) {
				mEdtDriverLicenseNo.removeTextChangedListener(this);// 先移除监听，否则setText时引发递归
				int tempSelection = editStart;
				mEdtDriverLicenseNo.setText(upperStr.toUpperCase());
				// Restores the saved caret; the upper-cased text has the same length, so the index
				// stays valid.
				mEdtDriverLicenseNo.setSelection(tempSelection);
				// Re-attaches the watcher so later edits are checked again.
				mEdtDriverLicenseNo
						.addTextChangedListener(DriverLicenseNoTextWatcher);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
