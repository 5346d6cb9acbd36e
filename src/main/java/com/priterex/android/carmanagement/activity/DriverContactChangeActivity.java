/*
 * Shows a form for changing a driver's contact details, prefilled from the last driver row held by
 * a content provider, and submits the edited values to a server in a background task. onCreate
 * loads the stored driver through getDriverMsg, and setValues copies it into the form. The search
 * button checks the input with allFilled and then formatInput, asks for confirmation, and starts
 * ContactChangeAsyctask. The carInfo listener brackets that task with a network check and a
 * progress dialog. Only when the result is OK does it write the form values back to the local
 * provider. The task and the listener share their state through the mStatus, exception and dialog
 * fields.
 */
package com.priterex.android.carmanagement.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.carmanagement.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.util.CityUtils;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.model.persistence.DriverPersister;
import com.priterex.android.persistence.provider.DriverMessageProvider;
import com.priterex.android.preference.model.Preferences;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;
import com.priterex.android.textwatchers.EmailTextWatcher;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;
import com.priterex.android.textwatchers.PhoneNumberTextWatcher;
import com.priterex.android.textwatchers.PostCodeTextWatcher;
import com.priterex.android.textwatchers.ProvinceTextWatcher;

import roboguice.inject.InjectView;

public class DriverContactChangeActivity extends LockBaseActivity implements
		OnClickListener {

	public final String TAG = "DriverContactChangeActivity";
	@InjectView(R.id.btn_head_search)
	private Button mBtnSearch;
	@InjectView(R.id.btn_top_bar_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_top_bar_title)
	private TextView mTxtTitle;
	@InjectView(R.id.scr_top)
	private ScrollView mScrInfo;
	@InjectView(R.id.edt_positine)
	private EditText mEditPostCode;
	@InjectView(R.id.dcc_edt_phone)
	private EditText mEdtPhoneNum;
	@InjectView(R.id.dcc_edt_email)
	private EditText mEdtEmail;
	@InjectView(R.id.dcc_edt_address)
	private EditText mEdtLast;
	@InjectView(R.id.edt_txt_tel)
	private EditText mEditMobilePhoneNum;
	@InjectView(R.id.edt_txt_contact_addr)
	private EditText mEditAddr;
	@InjectView(R.id.dcc_edt_idcard)
	private EditText mEditIdCard;
	@InjectView(R.id.btn_yes)
	private Button mBtnYes;
	@InjectView(R.id.btn_no)
	private Button mBtnNo;
	@InjectView(R.id.scr_chose)
	private ScrollView mScrChoose;
	/**
	 * Dismisses the result dialog; it is built in onCreate and passed to every RemindAlertDialog
	 * created in carInfo.
	 */
	private View.OnClickListener mRemindClickListener;
	/**
	 * Written by the background task and read by carInfo on the main thread after the task
	 * finishes, for its code and message.
	 */
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private RemindAlertDialog mRenmindAlertDialog;
	private ContactChangeAsyctask mContactChangeAsyctask;
	private VehicleManager mVehicleManager;
	@InjectView(R.id.spn_province)
	private Spinner province_spinner;
	@InjectView(R.id.spn_city)
	private Spinner city_spinner;
	@InjectView(R.id.spn_county)
	private Spinner county_spinner;
	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;
	@InjectView(R.id.txt_address)
	private TextView display;
	/**
	 * Position in the province spinner, used directly as an index into CityUtils.city and to
	 * choose the county table in the switch.
	 */
	private Integer provinceId;// 省id
	/**
	 * Position in the city spinner, used as an index into the county table of the chosen province.
	 */
	private Integer cityId;// 市id
	private String strProvince;// 省名称
	private String strCity;// 市名称
	private String strCounty;// 县名称
	private Driver mDriver;
	/**
	 * Copied from the stored driver in setValues and carried into every submitted Driver, since
	 * the form has no editable field for them.
	 */
	private String mSfzmhm, mXm;
	private ProgressDialog dialog;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	/**
	 * Set only when the server call throws; it is cleared after a FAILED result, so a later
	 * failure that returns a status is not shown as the old exception.
	 */
	private AppException exception = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.driver_contact_change);
		// Keeps the keyboard hidden on entry and resizes the layout when it opens, so the lower
		// fields stay reachable inside the scroll view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mBtnSearch.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTxtTitle.setText("联系方式变更");
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		mRemindClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		mLoginIdentity = ((VehicleManageApplication) getApplication())
				.getIdentity();
		// NET_REGISTER users cannot edit the mobile number or the address: both fields lose focus
		// and a tap only shows a toast. Other users keep the mobile field editable, and tapping
		// the address opens the region chooser through onClick.
		if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NET_REGISTER) {
			mEditMobilePhoneNum.setFocusable(false);
			mEditMobilePhoneNum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(DriverContactChangeActivity.this,
							"手机注册用户无法修改", Toast.LENGTH_LONG).show();
				}
			});
			mEditAddr.setFocusable(false);
			mEditAddr.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(DriverContactChangeActivity.this,
							"手机注册用户无法修改", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			mEditAddr.setFocusable(false);
			mEditAddr.setOnClickListener(this);
		}

		// With no stored driver, noDriverMessage handles the screen and the form stays empty. The
		// watchers are attached only after setValues, so filling in the stored values does not
		// pass through them.
		if (!getDriverMsg()) {
			noDriverMessage(this, 1);
		} else {
			setValues();
			mEditPostCode.addTextChangedListener(new PostCodeTextWatcher(
					mEditPostCode, this));
			mEditMobilePhoneNum
					.addTextChangedListener(new MobileNumberTextWatcher(
							mEditMobilePhoneNum, this));
			mEdtPhoneNum.addTextChangedListener(new PhoneNumberTextWatcher(
					mEdtPhoneNum, this));

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_back:
			finish();
			break;
		case R.id.edt_txt_contact_addr:
			// Swaps the details scroll view for the region chooser and rebuilds the province, city
			// and county spinners on every visit.
			mScrInfo.setVisibility(View.GONE);
			mScrChoose.setVisibility(View.VISIBLE);
			setSpnPrv();
			break;
		case R.id.btn_yes:
			mScrInfo.setVisibility(View.VISIBLE);
			mScrChoose.setVisibility(View.GONE);
			// The new address is the region text in display (province + city + county) followed by
			// the detail text typed in mEdtLast.
			mEditAddr.setText(display.getText().toString()
					+ mEdtLast.getText().toString());
			break;
		case R.id.btn_no:
			// Cancelling returns to the form and leaves the address as it was.
			mScrInfo.setVisibility(View.VISIBLE);
			mScrChoose.setVisibility(View.GONE);
			break;
		case R.id.btn_head_search:
			// allFilled checks the required fields first, so formatInput only runs on a non-empty
			// postcode, mobile number and address.
			if (allFilled() && formatInput()) {
				// Replaces the loaded driver with a new object holding only mSfzmhm, mXm and the
				// current form values. This is the object the task sends.
				mDriver = new Driver();
				mDriver.setSfzmhm(mSfzmhm);
				mDriver.setXm(mXm);
				mDriver.setYzbm(mEditPostCode.getText().toString());
				mDriver.setLxdh(mEdtPhoneNum.getText().toString()
						.length() == 0 ? "" : mEdtPhoneNum.getText()
						.toString());
				mDriver.setLxdz(mEditAddr.getText().toString());
				mDriver.setSjhm(mEditMobilePhoneNum.getText().toString());
				mDriver.setDzyx(mEdtEmail.getText().toString());

				AlertDialogHelper alertDialog=new AlertDialogHelper(R.string.str_affirm_driver_change_message, R.string.str_instructor_changes) {
					
					@Override
					public void positiveEvent() {
						// The task is created only after the user confirms. carInfo's onPreExecute
						// may still cancel it when there is no network.
						mContactChangeAsyctask = new ContactChangeAsyctask();
						mContactChangeAsyctask.setListener(carInfo);
						mContactChangeAsyctask.execute();
					}
				};
				alertDialog.createDialog(this).show();
			}
			break;
		default:
			break;
		}
	}

	// 设置省市区的下拉框
	public void setSpnPrv() {
		province_spinner.setPrompt("请选择省份");
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.spn_province, android.R.layout.simple_spinner_item);

		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		province_spinner.setAdapter(province_adapter);
		// Preselects position 10. Installing adapters and selecting positions makes the spinners
		// report a selection, so the city and county spinners are filled without any user tap.
		province_spinner.setSelection(10);

		/**
		 * 省层次监听
		 */
		province_spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// 省份数组下标
						provinceId = province_spinner
								.getSelectedItemPosition();
						strProvince = province_spinner.getSelectedItem()
								.toString();
						Log.v("test", "province: "
								+ province_spinner.getSelectedItem()
										.toString() + provinceId.toString());
						// 设置城市spinner显示
						city_spinner.setPrompt("请选择城市");
						// 根据省份下标加载相应的城市
						select(city_spinner, city_adapter,
								CityUtils.city[provinceId]);

						city_spinner
								.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// 城市数组下标
										cityId = city_spinner
												.getSelectedItemPosition();
										strCity = city_spinner
												.getSelectedItem().toString();

										Log.v("test",
												"city: "
														+ city_spinner
																.getSelectedItem()
																.toString()
														+ cityId.toString());
										// 设置县spinner显示
										county_spinner.setPrompt("请选择县区");
										// 根据省份和城市下标加载相应的县区
										switch (provinceId) {
										case 0:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfBeiJing[cityId]);

											break;
										case 1:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfTianJing[cityId]);
											break;
										case 2:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHeBei[cityId]);
											break;
										case 3:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfShanXi[cityId]);
											break;
										case 4:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfNeiMengGu[cityId]);
											break;
										case 5:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfLiaoNing[cityId]);
											break;
										case 6:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfJiLin[cityId]);
											break;
										case 7:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHeiLongJiang[cityId]);
											break;
										case 8:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfShangHai[cityId]);
											break;
										case 9:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfJiangSu[cityId]);
											break;
										case 10:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfZheJiang[cityId]);
											break;
										case 11:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfAnHui[cityId]);
											break;
										case 12:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfFuJian[cityId]);
											break;
										case 13:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfJiangXi[cityId]);
											break;
										case 14:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfShanDong[cityId]);
											break;
										case 15:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHeNan[cityId]);
											break;
										case 16:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHuBei[cityId]);
											break;
										case 17:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHuNan[cityId]);
											break;
										case 18:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfGuangDong[cityId]);
											break;
										case 19:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfGuangXi[cityId]);
											break;
										case 20:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfHaiNan[cityId]);
											break;
										case 21:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfChongQing[cityId]);
											break;
										case 22:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfSiChuan[cityId]);
											break;
										case 23:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfGuiZhou[cityId]);
											break;
										case 24:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfYunNan[cityId]);
											break;
										case 25:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfXiZang[cityId]);
											break;
										case 26:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfShaanXi[cityId]);
											break;
										case 27:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfGanSu[cityId]);
											break;
										case 28:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfQingHai[cityId]);
											break;
										case 29:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfNingXia[cityId]);
											break;
										case 30:
											select(county_spinner,
													county_adapter,
													CityUtils.countyOfXinJiang[cityId]);
											break;

										}

										county_spinner
												.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

													@Override
													public void onItemSelected(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {
														strCounty = county_spinner
																.getSelectedItem()
																.toString();

														// Concatenated without separators; btn_yes then
														// copies this text into the address field.
														display.setText(strProvince+ strCity+ strCounty);

													}

													@Override
													public void onNothingSelected(
															AdapterView<?> arg0) {

													}

												});

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {

									}

								});
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

	}

	// 设置spinner显示
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arry) {
		// Builds a fresh adapter from the array resource id arry on every call and installs it on
		// spin, which drops the previous list and selection.
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, arry, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter1);
	}

	/**
	 * Queries every driver row and keeps the last one in mDriver. Returns false for an empty
	 * result, and mDriver then stays unset.
	 */
	public boolean getDriverMsg() {
		boolean ret = false;
		ContentResolver cr = getContentResolver();
		DriverPersister driverPersister = new DriverPersister(cr);

		Cursor cursor = cr.query(driverPersister.getContentUri(),
				DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS, null,
				null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			cursor.moveToLast();
			mDriver = driverPersister.read(cursor);
			cursor.close();
			ret = true;
		}
		return ret;
	}

	/**
	 * Writes the five edited contact columns to the driver provider with no selection, so the
	 * update applies to every row the provider matches. carInfo calls it only after the server
	 * accepts the change.
	 */
	public void updateDriverMsg() {
		ContentResolver cr = getContentResolver();
		DriverPersister driverPersister = new DriverPersister(cr);
		ContentValues contentValues = new ContentValues();

		contentValues.put("sjhm", mEditMobilePhoneNum.getText()
				.toString());
		contentValues.put("lxdz", mEditAddr.getText().toString());
		contentValues.put("yzbm", mEditPostCode.getText()
				.toString());
		contentValues
				.put("lxdh", mEdtPhoneNum.getText().toString());
		contentValues.put("dzyx", mEdtEmail.getText().toString());

		cr.update(driverPersister.getContentUri(), contentValues, null, null);
	}

	/**
	 * Needs a stored mDriver. It masks mSfzmhm by keeping the first 6 and the last 4 characters
	 * and putting one asterisk in place of each character between them. For an 18-character value
	 * this gives 6 characters, 8 asterisks and 4 characters. substring throws if the value is
	 * shorter than 6 characters.
	 */
	public void setValues() {
		mSfzmhm = mDriver.getSfzmhm();
		mXm = mDriver.getXm();
		String strFront = mSfzmhm.substring(0, 6);
		String strLast = mSfzmhm.substring(mSfzmhm.length() - 4,
				mSfzmhm.length());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mSfzmhm.length() - 10; i++) {
			buffer.append("*");
		}
		mEditIdCard.setText(strFront + buffer.toString() + strLast);
		mEditMobilePhoneNum.setText(mDriver.getSjhm());
		mEditAddr.setText(mDriver.getLxdz());
		mEdtPhoneNum.setText(mDriver.getLxdh());
		mEditPostCode.setText(mDriver.getYzbm());
		mEdtEmail.setText(mDriver.getDzyx());
	}

	public boolean isInternetConnection() {
		ConnectionJudge connectionJudge = new ConnectionJudge(
				DriverContactChangeActivity.this);
		return connectionJudge.juageConnection();
	}

	/**
	 * Wraps isInternetConnection and shows a toast when it reports no connection, so callers only
	 * need to check the boolean.
	 */
	public boolean internetCon() {
		boolean internetOnOff = false;
		internetOnOff = isInternetConnection();
		if (!internetOnOff) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
		}
		return internetOnOff;
	}

	public void startProgressDialog() {
		// Indeterminate and not cancelable by the user. The reference is kept so
		// stopProgressDialog and onCancelled can dismiss it.
		dialog = ProgressDialog.show(this, "正在提交申请", "请稍等....", true, false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * Checks the required fields in order (postcode, mobile number, address) and shows a toast
	 * only for the first empty one. The landline and email fields are optional.
	 */
	public boolean allFilled() {
		boolean result = false;
		if (mEditPostCode.getText().length() == 0) {
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_LONG).show();
		} else if (mEditMobilePhoneNum.getText().length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (mEditAddr.getText().length() == 0) {
			Toast.makeText(this, "请输入联系地址", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * The first failing check shows its toast and returns false. The landline is checked only when
	 * it is non-empty. Postcode, mobile number and a province in the address must pass their
	 * static validators. The email passes when it is empty or valid; a non-empty invalid email
	 * fails.
	 */
	public boolean formatInput() {
		boolean returnValue = false;
		if (mEdtPhoneNum.getText().toString().length() != 0
				&& !PhoneNumberTextWatcher.isPhoneNO(mEdtPhoneNum.getText()
						.toString())) {
			Toast.makeText(this, "您输入的联系电话不正确", Toast.LENGTH_LONG).show();
		} else if (!PostCodeTextWatcher.isPostCode(mEditPostCode.getText()
				.toString())) {
			Toast.makeText(this, "您输入的邮政编码不正确", Toast.LENGTH_LONG).show();
		} else if (!MobileNumberTextWatcher.isMobileNO(mEditMobilePhoneNum
				.getText().toString())) {
			Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_LONG).show();
		} else if (!ProvinceTextWatcher.isProvince(mEditAddr.getText()
				.toString())) {
			Toast.makeText(this, "您输入的地址中缺少省", Toast.LENGTH_LONG).show();
		} else {
			if (!EmailTextWatcher.isEmail(mEdtEmail.getText().toString())) {
				if (mEdtEmail.getText().length() <= 0) {
					returnValue = true;
				} else {
					Toast.makeText(this, "您输入的电子邮箱校验不正确",
							Toast.LENGTH_LONG).show();
				}
			} else {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Makes the server call off the main thread and turns the outcome into a TaskResult that
	 * carInfo handles. It works through the outer fields mDriver, mStatus and exception.
	 */
	private class ContactChangeAsyctask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			mVehicleManager = new VehicleManager();
			try {
				// Sends the stored token, the Driver built in onClick and the host address. An
				// AppException is saved in exception and ends the task as FAILED before mStatus is
				// read.
				mStatus = mVehicleManager.changeContactInfo_driver(
						Preferences.getToken(DriverContactChangeActivity.this),
						mDriver, HttpUtil.getHostIp());
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Status code 1 maps to OK and -99 to LOAD_TIME_OUT; any other code maps to FAILED,
			// and mStatus.getMessage() is shown to the user.
			if (mStatus.getCode() == 1) {
				return TaskResult.OK;
			} else {
				if (mStatus.getCode() == -99) {
					return TaskResult.LOAD_TIME_OUT;
				} else {
					return TaskResult.FAILED;
				}
			}
		}
	}

	private TaskListener carInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Every handled case closes the progress dialog first. On OK, the server message goes
			// into a success dialog and the form values are saved locally through updateDriverMsg.
			switch (result) {
			case OK:
				stopProgressDialog();
				mRenmindAlertDialog = new RemindAlertDialog(
						DriverContactChangeActivity.this, mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请成功");
				mRenmindAlertDialog.setMessage(mStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.vehicle_cartooon);
				mRenmindAlertDialog.setRemindImg(R.drawable.successful_remind);
				updateDriverMsg();

				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				// An exception from the call has priority over the status, since mStatus may be
				// unset or left over from an earlier run when the call threw.
				if (exception != null) {
					exception.makeToast(DriverContactChangeActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(
							DriverContactChangeActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_error);
					mRenmindAlertDialog.setRemindImg(R.drawable.error_remind);
				}
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// remindOverTime handles the LOAD_TIME_OUT case and is passed the server's
				// message.
				remindOverTime(DriverContactChangeActivity.this,
						mStatus.getMessage());
				break;
			default:
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Runs before the background work. Without a connection it cancels the task before any
			// progress dialog exists. With a connection it shows the dialog that onPostExecute or
			// onCancelled closes.
			if (!internetCon()) {
				mContactChangeAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			// The null check covers a cancel from onPreExecute that happens before any progress
			// dialog was ever created.
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

}
