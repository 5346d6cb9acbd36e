/*
 * Shows the vehicles stored for a registered user and offers a plate-and-VIN search form for other
 * users. onCreate sets up the views, input filters, the plate-type spinner and the search button.
 * The search button hands the entered values to CarMessageVisitorActivity. onResume reads every
 * stored vehicle from the content provider into mVehicles and builds one label per vehicle for the
 * plate spinner. Selecting a label fills the detail views through setInitValues. VehicleAsyctask
 * fetches vehicles in the background, and its listener vehicleInfo inserts each returned vehicle
 * and then calls mCarFragmentRefresh.carRefresh.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.MsgChangeUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.util.UserVerifyUtil;
import com.priterex.android.vio.VioOneButtonSearchHomeActivity;
import com.priterex.android.vio.VisitorVioListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Serves as click listener for the back button and as selection listener for the plate-type
 * spinner, which writes mHpzl.
 */
public class CarMessageActivity extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Holds one label per entry of mVehicles, in the same order, so a spinner position indexes
	 * both.
	 */
	private List<String> mCarMsgList = null;
	private ProgressDialog dialog;
	private Spinner mSpinHpzl;
	private Boolean mIsVehicleSaved = false;
	@InjectView(R.id.carmsg_spn_plate)
	private Spinner mSpnHphm;
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * Starts as "1" and is replaced by num[position] whenever the plate-type spinner reports a
	 * selection.
	 */
	private String mHpzl = "1";
	private EditText mEdtHphm, mEdtCjh;
	private Button mBtnSearch;
	@InjectView(R.id.scr_car_msg_vehicle)
	private ScrollView mScrollVehicle;
	@InjectView(R.id.scr_car_msg_search)
	private ScrollView mScrollSearch;
	private CarFragmentRefresh mCarFragmentRefresh;

	/**
	 * vehicleInfo cancels this task from onPreExecute when there is no connection.
	 */
	private VehicleAsyctask mVehicleAsyctask;
	Vehicle mVehicle;
	/**
	 * Rebuilt from the content provider on each resume of a registered user; setInitValues indexes
	 * it by spinner position.
	 */
	Vehicle[] mVehicles;
	@InjectView(R.id.title_bar_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.title_bar_title)
	private TextView mTxtTitle;
	/**
	 * Written by VehicleAsyctask on its background thread and read by vehicleInfo.onPostExecute in
	 * the OK case.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	/**
	 * names and num are parallel: names supplies the spinner labels and num supplies the code at
	 * the same index.
	 */
	public String[] names = MsgChangeUtil.HPZL;
	public String[] num = MsgChangeUtil.HPZL_NO;

	private TextView mTxtSjhm, mTxtLxdz, mTxtVerification, mTxtState;

	private ImageButton mImgExplain;
	private AlertDialog dlg;
	private Button mBtnClose;

	private LinearLayout mLinBg;

	/**
	 * Cursor position captured by the text watchers before uppercasing, then restored after
	 * setText.
	 */
	private int editStart;
	private int editEnd;

	/**
	 * Set by VehicleAsyctask when the fetch throws AppException; onPostExecute shows it as a toast
	 * on FAILED.
	 */
	private AppException exception = null;

	// 对话框关闭的监听事件
	private View.OnClickListener mDialogCloseLinster;

	// 点击说明图片事件
	private View.OnClickListener mDealClickListener;

	// 获取车辆信息
	private TaskListener vehicleInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get vehicle information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The result comes from VehicleAsyctask: an AppException gives FAILED, code 1 gives
			// OK, code 8888 gives EXCEPTION, and any other code gives FAILED.
			switch (result) {
			case OK:
				// Each body map becomes one Vehicle inserted through VehiclePersister; yxqz is the
				// only field taken without toString, so it alone may be absent.
				List<Map<String, String>> bodyMap = mStatus.getBody();
				for (Map<String, String> map : bodyMap) {
					mVehicle = new Vehicle();
					mVehicle.setSjhm(map.get("sjhm").toString());
					mVehicle.setHphm(map.get("hphm").toString());
					mVehicle.setHpzl(map.get("hpzl").toString());
					mVehicle.setClsbdh(map.get("clsbdh").toString());
					mVehicle.setZt(map.get("zt").toString());
					mVehicle.setBxzzrq(map.get("bxzzrq").toString());
					mVehicle.setYxqz(map.get("yxqz"));
					mVehicle.setLxdz(map.get("zsxxdz").toString());
					ContentResolver contentResolver = getContentResolver();
					VehiclePersister vehiclePersister = new VehiclePersister(
							contentResolver);
					vehiclePersister.insert(mVehicle);
				}
				// Runs only after all rows are inserted, so the refresh callback sees the complete
				// set.
				mCarFragmentRefresh.carRefresh();
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(CarMessageActivity.this);
				}
				break;
			case EXCEPTION:
				stopProgressDialog();
				Toast.makeText(CarMessageActivity.this, "服务器正忙，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// internetCon shows the offline toast itself; cancelling leads to onCancelled, which
			// calls stopProgressDialog.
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
			stopProgressDialog();
		}
	};

	// 号牌号码转为大写
	private TextWatcher HphmTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: typing "a" after "AB" gives "ABa" with editStart 3; the text becomes "ABA"
			// and the cursor is put back at 3 instead of the position setText leaves it at.
			editStart = mEdtHphm.getSelectionStart();
			editEnd = mEdtHphm.getSelectionEnd();
			// The watcher detaches before setText, because setText fires onTextChanged again and
			// would otherwise recurse without end.
			mEdtHphm.removeTextChangedListener(this);
			String text = mEdtHphm.getText().toString();
			if (text.length() > 0) {
				int tempSelection = editStart;
				mEdtHphm.setText(text.toUpperCase());
				mEdtHphm.setSelection(tempSelection);
			}
			// Re-attaches the same instance through the field so that later edits are uppercased
			// too.
			mEdtHphm.addTextChangedListener(HphmTextWatcher);
		}
	};

	// 车辆识别号转为大写
	private TextWatcher EdtCjhTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same scheme as HphmTextWatcher, applied to the VIN field.
			editStart = mEdtCjh.getSelectionStart();
			editEnd = mEdtCjh.getSelectionEnd();
			mEdtCjh.removeTextChangedListener(this);
			String text = mEdtCjh.getText().toString();
			if (text.length() > 0) {
				int tempSelection = editStart;
				mEdtCjh.setText(text.toUpperCase());
				mEdtCjh.setSelection(tempSelection);
			}
			mEdtCjh.addTextChangedListener(EdtCjhTextWatcher);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_msg);
		mTxtTitle.setText("机动车基本信息");
		mBtnBack.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 说明图片
		mImgExplain = (ImageButton) findViewById(R.id.img_explain);
		// Must run before the next line, because it assigns mDealClickListener, which is null
		// until then.
		initListener();
		mImgExplain.setOnClickListener(mDealClickListener);

		mSpinHpzl = (Spinner) findViewById(R.id.spi_carmsg_hpzl);// 号牌种类
		mEdtHphm = (EditText) findViewById(R.id.edt_carmsg_hphm);
		mEdtCjh = (EditText) findViewById(R.id.edt_carmsg_cjh);
		mBtnSearch = (Button) findViewById(R.id.btn_car_msg_search);

		// Both fields accept at most 6 characters, and AllCaps uppercases letters as they are
		// typed.
		mEdtHphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
		mEdtCjh.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });

		mTxtVerification = (TextView) findViewById(R.id.txt_car_msg_verification);
		mTxtSjhm = (TextView) findViewById(R.id.txt_car_msg_sjhm);
		mTxtLxdz = (TextView) findViewById(R.id.txt_car_msg_lxdh);
		mTxtState = (TextView) findViewById(R.id.txt_car_msg_zt);
		UserVerifyUtil.verifyNumberAndChar(mEdtCjh);// 验证VIN
		UserVerifyUtil.verifyNumberAndChar(mEdtHphm);// 验证大写字母和数字

		createAdapter();
		// A missing extra counts as "yes", so only an explicit "no" from a registered user
		// switches to the stored-vehicle view.
		String isVisitor = getIntent().getStringExtra("isVisitor") == null ? "yes"
				: getIntent().getStringExtra("isVisitor");
		if (((VehicleManageApplication) CarMessageActivity.this
				.getApplication()).getIdentity() != VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			// 说明是已经注册的用户，直接显示已存在的车辆列表
			if (isVisitor.equals("no")) {
				mScrollVehicle.setVisibility(View.VISIBLE);
				mScrollSearch.setVisibility(View.GONE);
			}
		}
		// Both fields must be non-empty; the values are sent uppercased and trimmed together with
		// the current plate-type code mHpzl.
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEdtHphm.getText().length() <= 0) {
					Toast.makeText(CarMessageActivity.this, "请输入车牌号码",
							Toast.LENGTH_LONG).show();
				} else if (mEdtCjh.getText().length() <= 0) {
					Toast.makeText(CarMessageActivity.this, "请输入车辆识别号码",
							Toast.LENGTH_LONG).show();
				} else {

					Bundle mBundle = new Bundle();

					mBundle.putString("search_mark",
							VisitorVioListActivity.SearchObject.vehicle.name());
					mBundle.putString("hpzl", mHpzl);
					mBundle.putString("hphm", mEdtHphm.getText().toString()
							.toUpperCase().trim());
					mBundle.putString("cjh", mEdtCjh.getText().toString()
							.trim().toUpperCase());
					startActivity(new Intent(CarMessageActivity.this,
							CarMessageVisitorActivity.class).putExtras(mBundle));

				}
			}
		});
	}

	/**
	 * The type spinner starts at index 1, so the first onItemSelected sets mHpzl to num[1].
	 */
	public void createAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinHpzl.setAdapter(carMsgAdp);
		mSpinHpzl.setSelection(1);
		mSpinHpzl.setOnItemSelectedListener(this);
		mSpinHpzl.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on num having an entry at every index of names.
		mHpzl = num[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Reloads on every resume, so vehicles inserted while the activity was in the background
	 * appear in the spinner.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (((VehicleManageApplication) CarMessageActivity.this
				.getApplication()).getIdentity() != VehicleManageApplication.LoginIdentity.NO_REGISTER) {
			ContentResolver contentResolver = getContentResolver();
			VehiclePersister vehiclePersister = new VehiclePersister(
					contentResolver);

			Cursor cursor = contentResolver.query(
					vehiclePersister.getContentUri(),
					VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS,
					null, null, null);
			// The array is sized from the cursor, and each row is read by absolute position.
			mVehicles = new Vehicle[cursor.getCount()];
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				mVehicle = vehiclePersister.read(cursor);
				mVehicles[i] = mVehicle;
			}
			cursor.close();
			addList();
			createCarAdapter();
			Log.d("CarMessageFragment", "onResum");
		}
	}

	/**
	 * Each label is the type name for the vehicle's hpzl, a full-width colon, then the plate, for
	 * example "<type>：A12345".
	 */
	public void addList() {
		mCarMsgList = new ArrayList<String>();
		for (int i = 0; i < mVehicles.length; i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i]
					.getHpzl()) + "：" + mVehicles[i].getHphm());
		}
	}

	/**
	 * The first vehicle is preselected; with an empty list no selection occurs and the detail
	 * views keep their text.
	 */
	public void createCarAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnHphm.setAdapter(carMsgAdp);
		mSpnHphm.setSelection(0);
		mSpnHphm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setInitValues(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 为各个空间赋值
	public void setInitValues(int position) {
		// A missing yxqz shows nothing; otherwise at most its first 10 characters are kept.
		String yxqz = mVehicles[position].getYxqz();
		mTxtVerification
				.setText(yxqz == null ? ""
						: yxqz.substring(0, Math.min(10, yxqz.length())));
		mTxtLxdz.setText(mVehicles[position].getLxdz());
		// 设置手机号码
		String startPhone = "", endPhone = "";
		StringBuffer mSB = new StringBuffer();
		String mTemPhone = mVehicles[position].getSjhm();
		// Keeps the first 3 and last 4 characters and masks the rest with one star each; a number
		// of length 11 gets 4 stars, e.g. "12345678901" becomes "123****8901".
		if (!mTemPhone.equals("")) {
			startPhone = mTemPhone.substring(0, 3);
			endPhone = mTemPhone.substring(mTemPhone.length() - 4,
					mTemPhone.length());
			for (int i = 0; i < mTemPhone.length() - 7; i++) {
				mSB = mSB.append("*");
			}
			mTxtSjhm.setText(startPhone + mSB.toString() + endPhone);
		} else {
			mTxtSjhm.setText("");
		}
		mTxtState.setText(mVehicles[position].getZt());
		// "正常" gets the normal color and every other state gets red; "违法未处理" is also underlined
		// and opens the violation search screen when clicked.
		if ("正常".equals(mVehicles[position].getZt())) {
			mTxtState.setTextColor(getResources().getColor(R.color.txt_normal));
		} else {
			mTxtState.setTextColor(getResources().getColor(R.color.txt_red));
		}

		if ("违法未处理".equals(mVehicles[position].getZt())) {
			mTxtState.setClickable(true);
			mTxtState.setText(Html.fromHtml("<u>违法未处理</u>"));
			mTxtState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(CarMessageActivity.this,
							VioOneButtonSearchHomeActivity.class));
				}
			});
		} else {
			mTxtState.setClickable(false);
		}

	}

	/**
	 * Delegates the connectivity check to ConnectionJudge.
	 */
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}

	/**
	 * Shows a toast and returns false when offline, so callers need not show their own message.
	 */
	public boolean internetCon() {
		boolean result = true;
		if (!isInternetConnection()) {
			Toast.makeText(CarMessageActivity.this, "网络没有连接上，请检查网络连接！",
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public void startProgressDialog() {
		// The progress dialog is indeterminate and cannot be cancelled by the user, so only
		// stopProgressDialog closes it.
		dialog = ProgressDialog.show(this, "数据加载", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		// The null check covers a stop that happens before any start, as on the offline cancel
		// path.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back button is handled; it closes the activity.
		switch (v.getId()) {
		case R.id.title_bar_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	// 初始化监听事件
	public void initListener() {

		// Each tap builds a new dialog and sets its content after show(), then dims the background
		// to 0.6 and stretches the dialog to full height; tapping outside also closes it.
		mDealClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg = new AlertDialog.Builder(CarMessageActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.car_msg_explain);

				mBtnClose = (Button) window
						.findViewById(R.id.btn_car_msg_explain_close);
				mLinBg = (LinearLayout) window
						.findViewById(R.id.car_msg_exaplain_linBg);
				mLinBg.setBackgroundResource(R.drawable.car_msg_explain_bg);

				dlg.setCanceledOnTouchOutside(true);

				WindowManager.LayoutParams lp = window.getAttributes();
				lp.dimAmount = 0.6f;
				lp.alpha = 1.0f;
				lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);

				mBtnClose.setOnClickListener(mDialogCloseLinster);

			}
		};

		// Dismisses whatever dialog dlg currently refers to, which is the one created most
		// recently.
		mDialogCloseLinster = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		};

	}

	// 获取车辆信息的任务
	private class VehicleAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("CarMessageFragment", "_doInBackground");
			// 通过Status中的code判断返回结果
			try {
				mStatus = mVehicleManager.getVehiclesMessage_visitor("", "", "");
			} catch (AppException e) {
				e.printStackTrace();
				exception = e;
				return TaskResult.FAILED;
			}
			// The status code alone chooses the result; vehicleInfo then acts on that result.
			int code = mStatus.getCode();
			TaskResult tempResult = code == 1 ? TaskResult.OK
					: code == 8888 ? TaskResult.EXCEPTION : TaskResult.FAILED;

			return tempResult;

		}

	}

	/**
	 * 车辆信息刷新回调
	 */

	public interface CarFragmentRefresh {

		public abstract void carRefresh();

	}
}
