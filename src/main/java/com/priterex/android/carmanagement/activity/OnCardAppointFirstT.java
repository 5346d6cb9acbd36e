/*
 * Collects a name, an ID number and up to three vehicle identification codes, each paired with a
 * business type, and forwards them to OnCardAppointSecondActivity after validation and
 * confirmation. On creation a background task fetches the business types, and on success their
 * display names and values fill two index-aligned lists that the vehicle entry screens use.
 * Tapping a row opens OnCardAppointFirstXxActivity with a type from 1 to 5, and onActivityResult
 * stores what comes back in the matching field. The next button runs isHandOk, joins the vehicles
 * and their types with "#", and shows a confirmation dialog whose button starts the next screen.
 * Vehicles must be entered in order: the second row opens only once the first has text, and the
 * third only once the second has.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.OnCardDialog;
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

public class OnCardAppointFirstT extends LockBaseActivity implements OnClickListener,
		OnItemSelectedListener {

	@InjectView(R.id.left_btn)
	private ImageButton mBtnBack;
	@InjectView(R.id.title)
	private TextView mTitle;

	@InjectView(R.id.onCard_btn_next)
	private Button mBtnNext;

	@InjectView(R.id.onCard_tv_xm)
	private TextView mTxXm;
	@InjectView(R.id.onCard_tv_sfzh)
	private TextView mTxSfzh;
	@InjectView(R.id.onCard_tv_cjh1)
	private TextView mTxCjh1;
	@InjectView(R.id.onCard_tv_cjh2)
	private TextView mTxCjh2;
	@InjectView(R.id.onCard_tv_cjh3)
	private TextView mTxCjh3;

	@InjectView(R.id.onCard_rl_xm)
	private RelativeLayout mRelXm;
	@InjectView(R.id.onCard_rl_sfzh)
	private RelativeLayout mRelSfzh;
	@InjectView(R.id.onCard_rl_cjh1)
	private RelativeLayout mRelCl1;
	@InjectView(R.id.onCard_rl_cjh2)
	private RelativeLayout mRelCl2;
	@InjectView(R.id.onCard_rl_cjh3)
	private RelativeLayout mRelCl3;

	/**
	 * Rows from the type lookup, set on the background thread in _doInBackground and read in
	 * onPostExecute; each map supplies "codename" and "codevalue".
	 */
	private ArrayList<Map<String, String>> mBodyList = null;

	/**
	 * Display names of the business types, index-aligned with ywlxValueList. Empty until the
	 * lookup succeeds, and passed to each vehicle entry screen.
	 */
	private ArrayList<String> ywlxList = new ArrayList<String>(10);

	private ArrayList<String> ywlxValueList = new ArrayList<String>(10);

	private ProgressDialog dialog;

	private Status mOnCardYwlxStatus;
	private OnCardYwlxAsycTask mOnCardYwlxAsycTask;

	private RemindAlertDialog mRenmindAlertDialog;
	private OnCardDialog mOnCardDialog;

	/**
	 * Type values chosen for vehicles one to three, copied from ywlxValueList and joined into
	 * ywlxb.
	 */
	private String ywlx1 = "";
	private String ywlx2 = "";
	private String ywlx3 = "";
	
	/**
	 * Type display names chosen for vehicles one to three, copied from ywlxList and used only in
	 * the confirmation text.
	 */
	private String cjh1 = "";
	private String cjh2 = "";
	private String cjh3 = "";

	/**
	 * Read from the launching intent in onCreate and passed unchanged to the next screen.
	 */
	private String sjhm;

	private String xm = "";
	private String sfzmhm = "";
	/**
	 * Rebuilt by the next button; for example, vehicles "ABC123" and "DEF456" give
	 * "ABC123#DEF456", which mOnCardClickListener sends on.
	 */
	private String clsbdh = "";
	private String ywlxb = "";

	private View.OnClickListener mRemindClickListener;
	private View.OnClickListener mOnCardClickListener;

	private VehicleManager mVehicleManager = new VehicleManager();

	/**
	 * Set on the background thread when the lookup throws; onPostExecute prefers it over the
	 * status message for the FAILED toast.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_onaddvehicle_layout_main);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTitle.setText("验证");

		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);

		mRelXm.setOnClickListener(this);
		mRelSfzh.setOnClickListener(this);
		mRelCl1.setOnClickListener(this);
		mRelCl2.setOnClickListener(this);
		mRelCl3.setOnClickListener(this);

		// The listeners must exist before any dialog is built, because dialogMsg and handDialogMsg
		// pass them in.
		createlistener();

		sjhm = this.getIntent().getStringExtra("sjhm");

		// The types load once per creation; until the task finishes, the vehicle rows open with an
		// empty type list.
		mOnCardYwlxAsycTask = new OnCardYwlxAsycTask();
		mOnCardYwlxAsycTask.setListener(onCardYwlxTask);
		mOnCardYwlxAsycTask.execute();
	}

	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.onCard_rl_xm:

			intent = new Intent();
			intent.setClass(this, OnCardAppointFirstXxActivity.class);
			intent.putExtra("type", 4);
			this.startActivityForResult(intent, 4);

			break;

		case R.id.onCard_rl_sfzh:

			intent = new Intent();
			intent.setClass(this, OnCardAppointFirstXxActivity.class);
			intent.putExtra("type", 5);
			this.startActivityForResult(intent, 5);

			break;
		case R.id.onCard_rl_cjh1:

			intent = new Intent();
			intent.setClass(this, OnCardAppointFirstXxActivity.class);
			intent.putExtra("type", 1);
			// Sends the slot's current text and the type names; the result comes back under the
			// same number used as the type extra.
			intent.putExtra("cjh", (String) mTxCjh1.getText());
			intent.putStringArrayListExtra("ywlx", ywlxList);
			this.startActivityForResult(intent, 1);

			break;
		case R.id.onCard_rl_cjh2:
			// Keeps entry order: vehicle two can be opened only after vehicle one has text.
			if (mTxCjh1.getText().length() == 0) {
				dialogMsg("请先输入车辆一");
			} else {
				intent = new Intent();
				intent.setClass(this, OnCardAppointFirstXxActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("cjh", (String) mTxCjh2.getText());
				intent.putStringArrayListExtra("ywlx", ywlxList);
				this.startActivityForResult(intent, 2);
			}

			break;

		case R.id.onCard_rl_cjh3:
			if (mTxCjh2.getText().length() == 0) {
				dialogMsg("请先输入车辆二");
			} else {
				intent = new Intent();
				intent.setClass(this, OnCardAppointFirstXxActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("cjh", (String) mTxCjh3.getText());
				intent.putStringArrayListExtra("ywlx", ywlxList);
				this.startActivityForResult(intent, 3);
			}

			break;
		case R.id.onCard_btn_next:
			// On failure, isHandOk has already shown its own message, so nothing more happens
			// here.
			if (isHandOk()) {

				// rebuilt from the current entries on every confirmation
				clsbdh = "";
				ywlxb = "";

				String confirmText = "请确认您的信息：|"
						+ "姓名："
						+ xm
						+ "|"
						+ "身份证号：|"
						+ sfzmhm;

				// Only non-empty slots contribute, and "#" goes before slots two and three, so
				// both joined strings list their parts in the same order.
				if (mTxCjh1.getText().length() != 0) {

					clsbdh += (String) mTxCjh1.getText();
					ywlxb += ywlx1;

					confirmText += "|车辆一：";
					confirmText += (String) mTxCjh1.getText();
					confirmText += "|业务类型：";
					confirmText += cjh1;
				}

				if (mTxCjh2.getText().length() != 0) {

					clsbdh += "#";
					clsbdh += (String) mTxCjh2.getText();

					ywlxb += "#";
					ywlxb += ywlx2;

					confirmText += "|车辆二：";
					confirmText += (String) mTxCjh2.getText();
					confirmText += "|业务类型：";
					confirmText += cjh2;
				}
				if (mTxCjh3.getText().length() != 0) {

					clsbdh += "#";
					clsbdh += (String) mTxCjh3.getText();

					ywlxb += "#";
					ywlxb += ywlx3;

					confirmText += "|车辆三：";
					confirmText += (String) mTxCjh3.getText();
					confirmText += "|业务类型：";
					confirmText += cjh3;
				}
				// The pipe separators become line breaks, so the dialog shows one item per line.
				confirmText = confirmText.replace("|", "\n");

				handDialogMsg(confirmText);

			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode, so OnCardAppointFirstXxActivity must
		// set its result code to the same type value (1-5) it was launched with. Any other code,
		// including a cancelled return, changes nothing.
		// Both type lists are empty until the lookup task succeeds; a vehicle then comes back
		// with no type to select (position -1), and its slot stays as it was.
		if (resultCode <= 3 && ywlxList.isEmpty()) {
			return;
		}
		switch (resultCode) {
		case 1:
			mTxCjh1.setText(data.getStringExtra("cjh"));
			// The "ywlxxh" index selects from both parallel lists. ywlxValueList holds the value
			// sent onward in ywlxb, and ywlxList holds the display name shown in the confirmation
			// text.
			ywlx1 = ywlxValueList.get(data.getIntExtra("ywlxxh", 0));
			cjh1 = ywlxList.get(data.getIntExtra("ywlxxh", 0));
			break;
		case 2:
			mTxCjh2.setText(data.getStringExtra("cjh"));
			ywlx2 = ywlxValueList.get(data.getIntExtra("ywlxxh", 0));
			cjh2 = ywlxList.get(data.getIntExtra("ywlxxh", 0));
			break;
		case 3:
			mTxCjh3.setText(data.getStringExtra("cjh"));
			ywlx3 = ywlxValueList.get(data.getIntExtra("ywlxxh", 0));
			cjh3 = ywlxList.get(data.getIntExtra("ywlxxh", 0));
			break;
		case 4:
			mTxXm.setText(data.getStringExtra("xm"));
			xm = data.getStringExtra("xm");
			break;
		case 5:
			mTxSfzh.setText(data.getStringExtra("sfzh"));
			sfzmhm = data.getStringExtra("sfzh");
			break;
		}
	}

	/**
	 * The checks run in a fixed order and only the first failure is reported: name, then ID
	 * number, then at least one vehicle, then a length of at least six for each non-empty vehicle,
	 * then no two non-empty vehicles equal. Returns true only when all of them pass.
	 */
	public boolean isHandOk() {
		boolean result = false;

		if (mTxXm.getText().length() == 0) {

			dialogMsg("请输入姓名");

		} else if (mTxSfzh.getText().length() == 0) {

			dialogMsg("请输入身份证号");

		} else if (mTxCjh1.getText().length() == 0
				&& mTxCjh2.getText().length() == 0
				&& mTxCjh3.getText().length() == 0) {

			dialogMsg("请输入车辆识别代号后六位");

		} else if (mTxCjh1.getText().length() > 0
				&& mTxCjh1.getText().length() < 6) {

			dialogMsg("车辆一车架号位数不符");

		} else if (mTxCjh2.getText().length() > 0
				&& mTxCjh2.getText().length() < 6) {

			dialogMsg("车辆二车架号位数不符");

		} else if (mTxCjh3.getText().length() > 0
				&& mTxCjh3.getText().length() < 6) {

			dialogMsg("车辆三车架号位数不符");

		} else if ((mTxCjh1.getText().toString().equals(mTxCjh2.getText().toString()) && mTxCjh2
				.getText().length() > 0)
				|| (mTxCjh1.getText().toString().equals(mTxCjh3.getText().toString()) && mTxCjh3
						.getText().length() > 0)
				|| (mTxCjh3.getText().toString().equals(mTxCjh2.getText().toString()) && mTxCjh2
						.getText().length() > 0)) {

			dialogMsg("车架号不能重复");

		} else {
			result = true;
		}

		return result;
	}

	public void createlistener() {

		// Closes the reminder that dialogMsg built most recently.
		this.mRemindClickListener = new OnClickListener() {

			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		// Reads the fields at tap time, so it sends the values built by the latest press of the
		// next button.
		this.mOnCardClickListener = new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OnCardAppointFirstT.this,
						OnCardAppointSecondActivity.class);

				intent.putExtra("xm", xm);
				intent.putExtra("sfzmhm", sfzmhm);
				intent.putExtra("clsbdh", clsbdh.toString());
				intent.putExtra("sjhm", sjhm);
				intent.putExtra("ywlx", ywlxb.toString());
				// 身份证号 only: a personal ID; this screen asks nothing of domestic or imported
				intent.putExtra("sfzmmc", "A");
				intent.putExtra("gcjk", "");

				startActivity(intent);
			}
		};
	}

	/**
	 * Builds a new reminder dialog on each call and keeps it in mRenmindAlertDialog, so the
	 * dismiss listener closes the latest one. RemindAlertDialog shows itself when built.
	 */
	public void dialogMsg(String msg) {
		mRenmindAlertDialog = new RemindAlertDialog(this, mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_understand);
		mRenmindAlertDialog.setRemindImg(R.drawable.img_tips);
	}

	public void handDialogMsg(String msg) {
		// A fresh dialog is built for each confirmation, and its text is set after it is shown.
		mOnCardDialog = new OnCardDialog(this, mOnCardClickListener);
		mOnCardDialog.show();
		mOnCardDialog.setTextMessage(msg);
	}

	@SuppressWarnings("rawtypes")
	private TaskListener onCardYwlxTask = new TaskAdapter() {

		@Override
		public String getName() {
			return "get appointment infotmation";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// With no connection, internetCon has already shown a toast; the task is cancelled
			// before any progress dialog exists, which is why onCancelled checks dialog for null.
			if (!internetCon()) {
				mOnCardYwlxAsycTask.cancel(true);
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
				// Adds each row's codename and codevalue at the same index, keeping both lists
				// aligned. The lists are never cleared, and the task runs once per onCreate.
				for (int i = 0; i < mBodyList.size(); i++) {

					ywlxList.add(mBodyList.get(i).get("codename"));
					ywlxValueList.add(mBodyList.get(i).get("codevalue"));
				}
				break;
			case FAILED:
				stopProgressDialog();

				// exception is non-null when getOnCardBusiness threw; otherwise the server
				// returned a code other than 1, and its status message is shown instead.
				if (exception != null) {
					exception.makeToast(OnCardAppointFirstT.this);
				} else {
					Toast.makeText(OnCardAppointFirstT.this,
							mOnCardYwlxStatus.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case EXCEPTION:

				Toast.makeText(OnCardAppointFirstT.this,
						mOnCardYwlxStatus.getMessage(), Toast.LENGTH_LONG)
						.show();

				stopProgressDialog();
				break;
			default:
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

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class OnCardYwlxAsycTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				mOnCardYwlxStatus = mVehicleManager.getOnCardBusiness();
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			int code = mOnCardYwlxStatus.getCode();
			mBodyList = (ArrayList<Map<String, String>>) mOnCardYwlxStatus
					.getBody();

			if (code == 1) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}
	}

	public void startProgressDialog() {

		// Indeterminate and not cancelable, so the screen stays blocked until stopProgressDialog
		// runs.
		dialog = ProgressDialog.show(this, "正在获取", "请稍等....", true, false);

	}

	public void stopProgressDialog() {

		// Expects startProgressDialog to have run first; until then dialog is null.
		dialog.dismiss();

	}

	public boolean isInternetConnection() {

		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();

	}

	/**
	 * Returns false and shows a toast when isInternetConnection reports no connection, and true
	 * otherwise.
	 */
	public boolean internetCon() {
		boolean bo = true;
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			bo = false;
		}
		return bo;
	}

}
