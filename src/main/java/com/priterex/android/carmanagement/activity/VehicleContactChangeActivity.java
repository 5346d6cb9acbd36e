/*
 * Lets the user pick one locally stored vehicle, edit its contact details (landline, mobile,
 * postcode, address, email), send the change to a server and, on success, write the same values
 * into the local content-provider row. onCreate loads the vehicles through getVehicles, and the
 * vehicle spinner's selection drives setInitValues, which fills the fields and sets mHphm/mHpzl,
 * the keys used both for the submission and for the local update. The confirm button runs
 * allFilled and then formatInput, builds mVehicle and, after a confirmation dialog, starts
 * ContactChangeAsyctask. That task leaves mStatus or exception behind for the carInfo listener to
 * read in onPostExecute. Tapping the address field opens a second panel of cascading province,
 * city and county spinners, whose joined names plus a free-text remainder are copied back into the
 * address.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.CityUtils;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication.LoginIdentity;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.core.widget.AlertDialogHelper;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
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
import com.priterex.android.util.MsgChangeUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * onClick dispatches on view id for the confirm, yes and no buttons and the address field.
 * onItemSelected serves only the vehicle spinner, because each region spinner gets its own
 * anonymous listener.
 */
public class VehicleContactChangeActivity extends LockBaseActivity implements OnClickListener,
		OnItemSelectedListener {

	@InjectView(R.id.vcc_scroll_info)
	private ScrollView mScrInfo;
	@InjectView(R.id.vcc_spinner_carmsg)
	private Spinner mSpnCarMsg;
	@InjectView(R.id.vcc_edt_phonenum)
	private EditText mEdtPhoneNum;
	@InjectView(R.id.vcc_edt_mobile_phonenum)
	private EditText mEdtMobilePhoneNum;
	@InjectView(R.id.vcc_edt_postcode)
	private EditText mEdtPostCode;

	@InjectView(R.id.vcc_edt_addr)
	private EditText mEdtAddr;

	@InjectView(R.id.vcc_edt_email)
	private EditText mEdtEmail;

	@InjectView(R.id.vcc_scroll_choose)
	private ScrollView mScrChoose;

	@InjectView(R.id.vcc_spinner_province)
	private Spinner province_spinner;
	@InjectView(R.id.vcc_spinner_city)
	private Spinner city_spinner;
	@InjectView(R.id.vcc_spinner_country)
	private Spinner county_spinner;

	@InjectView(R.id.vcc_edt_last)
	private EditText mEdtLast;

	@InjectView(R.id.vcc_map_addr)
	private TextView display;

	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;

	/**
	 * provinceId and cityId are spinner positions used as indexes into the CityUtils tables. The
	 * three strings hold the selected names that are joined into the display text.
	 */
	private Integer provinceId;
	private Integer cityId;
	private String strProvince;
	private String strCity;
	private String strCounty;

	@InjectView(R.id.vcc_btn_ensure)
	private Button mBtnSearch;
	@InjectView(R.id.title_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.vcc_btn_yes)
	private Button mBtnYes;
	@InjectView(R.id.vcc_btn_no)
	private Button mBtnNo;
	@InjectView(R.id.title_txt)
	private TextView mTxtTitle;

	/**
	 * mStatus and exception are written by the background task and read afterwards by
	 * carInfo.onPostExecute. exception is cleared once a FAILED result has been handled.
	 */
	private ContactChangeAsyctask mContactChangeAsyctask;
	private com.priterex.android.core.vehiclemanage.Status mStatus;
	private VehicleManager mVehicleManager;
	public final String TAG = "ContactChangeActivity";
	public Vehicle[] mVehicles;
	public Vehicle mVehicle;

	/**
	 * Plate number and plate type of the vehicle being edited. setInitValues overwrites them from
	 * the selected vehicle, and they serve as the where-arguments in updateVehicleMsg and as the
	 * keys set on mVehicle before submission.
	 */
	private String mHphm = "J90484";
	private String mHpzl = "02";

	private String[] mCarMsg = null;
	/**
	 * Spinner labels built in the same order as mVehicles, so a spinner position indexes mVehicles
	 * directly.
	 */
	private List<String> mCarMsgList = null;

	private ProgressDialog dialog;
	private AppException exception = null;

	/**
	 * Dismisses the result dialog; the success dialog and the failure dialog share it.
	 */
	private View.OnClickListener mRemindClickListener;
	private RemindAlertDialog mRenmindAlertDialog;

	private LoginIdentity mLoginIdentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_contact_change);

		mTxtTitle.setText("联系方式变更");

		// Resizes the layout for the soft keyboard and keeps the keyboard hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VehicleContactChangeActivity.this.finish();
			}
		});
		mBtnSearch.setOnClickListener(this);

		mRemindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};

		// With no stored vehicle, only the inherited no-vehicle message is shown. mVehicles then
		// stays null and no spinner adapter is built.
		if (getVehicles() == false) {
			noVehicleMessage(this, 1);
		} else {

			// addList must run before createAdapter, because the adapter wraps mCarMsgList.
			addList();
			createAdapter();

			mBtnSearch.setOnClickListener(this);

			mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();

			// For NET_REGISTER users the mobile and address fields cannot take focus, and tapping
			// them only shows a toast, so the region picker never opens. For other users the
			// address is also non-focusable, and tapping it opens the picker through onClick.
			if (mLoginIdentity == LoginIdentity.NET_REGISTER) {
				mEdtMobilePhoneNum.setFocusable(false);
				mEdtMobilePhoneNum.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(VehicleContactChangeActivity.this, "手机注册用户无法修改", Toast.LENGTH_LONG).show();
					}
				});
				mEdtAddr.setFocusable(false);
				mEdtAddr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(VehicleContactChangeActivity.this, "手机注册用户无法修改", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				mEdtAddr.setFocusable(false);
				mEdtAddr.setOnClickListener(this);
			}

		}

	}

	/**
	 * Builds one label per vehicle: the type name that MsgChangeUtil derives from hpzl, a
	 * full-width colon, then the plate number.
	 */
	public void addList() {
		mCarMsgList = new ArrayList<String>();
		for (int i = 0; i < mVehicles.length; i++) {
			mCarMsgList.add(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl()) + "："
					+ mVehicles[i].getHphm());
		}
	}

	/**
	 * Reads every row into mVehicles through the persister and returns false when the query has no
	 * rows. mVehicle is left holding the last row read. The cursor is closed on both paths.
	 */
	public boolean getVehicles() {
		ContentResolver resolver;
		resolver = getContentResolver();

		VehiclePersister persister = new VehiclePersister(resolver);
		Cursor cursor = resolver.query(persister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		if (cursor.getCount() != 0) {
			mVehicles = new Vehicle[cursor.getCount()];
			for (int index = 0; index < cursor.getCount(); ++index) {
				cursor.moveToPosition(index);

				mVehicle = persister.read(cursor);

				mVehicles[index] = mVehicle;
			}
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Writes the new contact fields into the stored row of the vehicle being edited.
	 */
	public void updateVehicleMsg() {
		ContentResolver resolver;
		resolver = getContentResolver();

		VehiclePersister persister = new VehiclePersister(resolver);

		ContentValues values = new ContentValues();
		values.put("sjhm", mEdtMobilePhoneNum.getText().toString());
		values.put("lxdz", mEdtAddr.getText().toString());
		values.put("yzbm", mEdtPostCode.getText().toString());
		values.put("lxdh", mEdtPhoneNum.getText().toString());
		values.put("dzyx", mEdtEmail.getText().toString());

		// The row is matched on both plate number and plate type. No match changes nothing, and
		// every matching row gets the same values. carInfo calls this only after the server
		// returns OK.
		resolver.update(persister.getContentUri(), values, "hphm=? and hpzl=?", new String[] { mHphm, mHpzl });
	}

	/**
	 * Selects the first vehicle and fills the fields directly with setInitValues(0) before the
	 * selection listener is attached. It then registers the per-field text watchers.
	 */
	public void createAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCarMsg.setAdapter(carMsgAdp);
		mSpnCarMsg.setSelection(0);
		setInitValues(0);

		mSpnCarMsg.setOnItemSelectedListener(this);
		setKeyChangeListerner();
	}

	/**
	 * Each watcher receives its field and this activity. Their static checks are reused in
	 * formatInput.
	 */
	public void setKeyChangeListerner() {
		mEdtPhoneNum.addTextChangedListener(new PhoneNumberTextWatcher(mEdtPhoneNum, this));
		mEdtMobilePhoneNum.addTextChangedListener(new MobileNumberTextWatcher(
				mEdtMobilePhoneNum, this));
		mEdtPostCode.addTextChangedListener(new PostCodeTextWatcher(mEdtPostCode, this));
		mEdtEmail.addTextChangedListener(new EmailTextWatcher(mEdtEmail, this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vcc_edt_addr:
			// Swaps the panels: hides the contact form and shows the region chooser.
			mScrInfo.setVisibility(View.GONE);
			mScrChoose.setVisibility(View.VISIBLE);

			// Rebuilds the province adapter and listeners each time the chooser opens.
			setSpnPrv();
			break;

		case R.id.vcc_btn_ensure:
			// allFilled runs first so empty required fields get a "please enter" toast before any
			// format check. && stops at the first failure, so only one toast is shown.
			if (allFilled() && formatInput()) {

				mVehicle = new Vehicle();
				mVehicle.setHphm(mHphm);
				mVehicle.setHpzl(mHpzl);
				// The landline is optional: formatInput skips its check when the field is empty,
				// and an empty string is then sent.
				mVehicle
						.setLxdh((mEdtPhoneNum.getText().toString().length() == 0) ? ""
								: mEdtPhoneNum.getText().toString());
				mVehicle.setLxdz(mEdtAddr.getText().toString());
				mVehicle.setSjhm(mEdtMobilePhoneNum.getText().toString());
				mVehicle.setYzbm(mEdtPostCode.getText().toString());
				mVehicle.setDzyx(mEdtEmail.getText().toString());

				// The task is created only when the user confirms, and a fresh instance is made
				// each time.
				AlertDialogHelper alertDialog = new AlertDialogHelper(
						R.string.prompt_title,
						R.string.vehicle_change_confirm) {
					@Override
					public void positiveEvent() {
						mContactChangeAsyctask = new ContactChangeAsyctask();
						// The listener is attached before execute so that onPreExecute can check
						// connectivity and show the progress dialog.
						mContactChangeAsyctask.setListener(carInfo);
						mContactChangeAsyctask.execute();
					}
				};
				alertDialog.createDialog(this).show();

			}
			break;

		case R.id.vcc_btn_yes:
			mScrInfo.setVisibility(View.VISIBLE);
			mScrChoose.setVisibility(View.GONE);
			// Joins the region label and the detail text with no separator. For example,
			// "ProvCityCounty" plus "No.5 Road" becomes "ProvCityCountyNo.5 Road".
			mEdtAddr.setText(display.getText().toString()
					+ mEdtLast.getText().toString());
			break;
		case R.id.vcc_btn_no:
			// Cancelling leaves the address unchanged.
			mScrInfo.setVisibility(View.VISIBLE);
			mScrChoose.setVisibility(View.GONE);
			break;
		}

	}

	public void setSpnPrv() {

		province_spinner.setPrompt("请选择省份");
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.spn_province, android.R.layout.simple_spinner_item);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(province_adapter);
		// Position 10 is the index that the county switch below maps to
		// CityUtils.countyOfZheJiang, so that province is preselected.
		province_spinner.setSelection(10);
		province_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				provinceId = province_spinner
						.getSelectedItemPosition();
				strProvince = province_spinner.getSelectedItem()
						.toString();

				Log.v("test", "province: "
						+ province_spinner.getSelectedItem().toString() + provinceId.toString());
				city_spinner.setPrompt("请选择城市");
				// CityUtils.city is indexed by province position and holds the array-resource id
				// of that province's cities, so its order must match R.array.spn_province.
				select(city_spinner, city_adapter, CityUtils.city[provinceId]);

				// Setting a new city adapter selects a city, which fires this listener and
				// rebuilds the county list. So changing the province cascades down to the county.
				city_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						cityId = city_spinner.getSelectedItemPosition();
						strCity = city_spinner.getSelectedItem().toString();

						Log.v("test", "city: "
								+ city_spinner.getSelectedItem().toString() + cityId.toString());
						county_spinner.setPrompt("请选择县区");
						// Maps province positions 0 to 30 to per-province county tables, each
						// indexed by city position. For example, province 1 with city 0 loads
						// countyOfTianJing[0]. Any other position leaves the county spinner as it
						// was.
						switch (provinceId) {
						case 0:
							select(county_spinner, county_adapter, CityUtils.countyOfBeiJing[cityId]);
							break;
						case 1:
							select(county_spinner, county_adapter, CityUtils.countyOfTianJing[cityId]);
							break;
						case 2:
							select(county_spinner, county_adapter, CityUtils.countyOfHeBei[cityId]);
							break;
						case 3:
							select(county_spinner, county_adapter, CityUtils.countyOfShanXi[cityId]);
							break;
						case 4:
							select(county_spinner, county_adapter, CityUtils.countyOfNeiMengGu[cityId]);
							break;
						case 5:
							select(county_spinner, county_adapter, CityUtils.countyOfLiaoNing[cityId]);
							break;
						case 6:
							select(county_spinner, county_adapter, CityUtils.countyOfJiLin[cityId]);
							break;
						case 7:
							select(county_spinner, county_adapter, CityUtils.countyOfHeiLongJiang[cityId]);
							break;
						case 8:
							select(county_spinner, county_adapter, CityUtils.countyOfShangHai[cityId]);
							break;
						case 9:
							select(county_spinner, county_adapter, CityUtils.countyOfJiangSu[cityId]);
							break;
						case 10:
							select(county_spinner, county_adapter, CityUtils.countyOfZheJiang[cityId]);
							break;
						case 11:
							select(county_spinner, county_adapter, CityUtils.countyOfAnHui[cityId]);
							break;
						case 12:
							select(county_spinner, county_adapter, CityUtils.countyOfFuJian[cityId]);
							break;
						case 13:
							select(county_spinner, county_adapter, CityUtils.countyOfJiangXi[cityId]);
							break;
						case 14:
							select(county_spinner, county_adapter, CityUtils.countyOfShanDong[cityId]);
							break;
						case 15:
							select(county_spinner, county_adapter, CityUtils.countyOfHeNan[cityId]);
							break;
						case 16:
							select(county_spinner, county_adapter, CityUtils.countyOfHuBei[cityId]);
							break;
						case 17:
							select(county_spinner, county_adapter, CityUtils.countyOfHuNan[cityId]);
							break;
						case 18:
							select(county_spinner, county_adapter, CityUtils.countyOfGuangDong[cityId]);
							break;
						case 19:
							select(county_spinner, county_adapter, CityUtils.countyOfGuangXi[cityId]);
							break;
						case 20:
							select(county_spinner, county_adapter, CityUtils.countyOfHaiNan[cityId]);
							break;
						case 21:
							select(county_spinner, county_adapter, CityUtils.countyOfChongQing[cityId]);
							break;
						case 22:
							select(county_spinner, county_adapter, CityUtils.countyOfSiChuan[cityId]);
							break;
						case 23:
							select(county_spinner, county_adapter, CityUtils.countyOfGuiZhou[cityId]);
							break;
						case 24:
							select(county_spinner, county_adapter, CityUtils.countyOfYunNan[cityId]);
							break;
						case 25:
							select(county_spinner, county_adapter, CityUtils.countyOfXiZang[cityId]);
							break;
						case 26:
							select(county_spinner, county_adapter, CityUtils.countyOfShaanXi[cityId]);
							break;
						case 27:
							select(county_spinner, county_adapter, CityUtils.countyOfGanSu[cityId]);
							break;
						case 28:
							select(county_spinner, county_adapter, CityUtils.countyOfQingHai[cityId]);
							break;
						case 29:
							select(county_spinner, county_adapter, CityUtils.countyOfNingXia[cityId]);
							break;
						case 30:
							select(county_spinner, county_adapter, CityUtils.countyOfXinJiang[cityId]);
							break;

						}

						county_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
								
								strCounty = county_spinner.getSelectedItem().toString();
								// Names are joined without separators; the yes button later
								// prepends this text to the detail field.
								display.setText(strProvince + strCity + strCounty);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {}

						});

					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}

				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Builds an adapter from the array-resource id and installs it on the given spinner.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter, int arry) {
		adapter = ArrayAdapter.createFromResource(this, arry,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}

	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		// Delegates the connectivity test to ConnectionJudge.
		return con.juageConnection() ? true : false;
	}

	/**
	 * @return 已经连接网络返回真，没连接网络返回假
	 */
	public boolean internetCon() {
		// Shows a toast when offline, so callers only need to check the returned value.
		boolean flg = true;
		if (!this.isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			flg = false;
		}
		return flg;
	}

	public void startProgressDialog() {
		// The dialog is indeterminate and cannot be cancelled by the user. It stays up until
		// stopProgressDialog runs.
		dialog = ProgressDialog.show(VehicleContactChangeActivity.this, "正在提交申请", "请稍等....", true,
				false);
	}

	public void stopProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * These callbacks run on the UI thread. onPreExecute cancels the task when offline and shows
	 * no dialog in that case. onCancelled dismisses the dialog only if one has ever been created.
	 */
	private TaskListener carInfo = new TaskAdapter() {
		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			switch (result) {
			case OK:

				// The local row is updated first, so the stored contact data matches what the
				// server accepted before the success dialog is built from mStatus.
				updateVehicleMsg();

				mRenmindAlertDialog = new RemindAlertDialog(VehicleContactChangeActivity.this,
						mRemindClickListener);
				mRenmindAlertDialog.setTitle("申请成功");
				mRenmindAlertDialog.setMessage(mStatus.getMessage());
				mRenmindAlertDialog.setButtonText("确  定");
				mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_success);
				mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_success);
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				// An AppException from the background call takes priority and is shown as a toast.
				// Otherwise the server's status message goes into a failure dialog. exception is
				// then reset so a later failure does not reuse it.
				if (exception != null) {
					exception.makeToast(VehicleContactChangeActivity.this);
				} else {
					mRenmindAlertDialog = new RemindAlertDialog(VehicleContactChangeActivity.this,
							mRemindClickListener);
					mRenmindAlertDialog.setTitle("申请失败");
					mRenmindAlertDialog.setMessage(mStatus.getMessage());
					mRenmindAlertDialog.setButtonText("确  定");
					mRenmindAlertDialog.setCartoonImg(R.drawable.remind_cartoon_fail);
					mRenmindAlertDialog.setRemindImg(R.drawable.remind_img_warn);
				}
				exception = null;
				break;
			case LOAD_TIME_OUT:
				stopProgressDialog();
				// The time-out reminder comes from the inherited remindOverTime, using the
				// server's message.
				remindOverTime(VehicleContactChangeActivity.this, mStatus.getMessage());
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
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
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};

	/**
	 * Runs the server call off the UI thread and maps the outcome to a TaskResult: an AppException
	 * gives FAILED with the exception stored, and otherwise the status code decides the result.
	 */
	private class ContactChangeAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d(TAG, "_doInBackground");
			mVehicleManager = new VehicleManager();
			try {
				// Sends the stored token, the login uid, the host IP, an empty string and the
				// mVehicle that onClick built before the task started.
				mStatus = mVehicleManager.changeContactInfo_vehicle(Preferences.getToken(VehicleContactChangeActivity.this), ((VehicleManageApplication) getApplication()).getLoginUid(), HttpUtil.getHostIp(), "", mVehicle);

			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}

			// 1 means success, -99 means the request timed out
			if (mStatus.getCode() == 1) {

				return TaskResult.OK;
			} else if (mStatus.getCode() == -99) {
				return TaskResult.LOAD_TIME_OUT;
			} else {
				return TaskResult.FAILED;
			}

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Refills every field from the chosen vehicle, discarding any unsaved edits.
		setInitValues(position);
	}

	/**
	 * position must be a valid index into mVehicles, which holds because the spinner labels were
	 * built from it.
	 */
	public void setInitValues(int position) {

		mHphm = mVehicles[position].getHphm();
		mHpzl = mVehicles[position].getHpzl();
		mEdtPhoneNum.setText(mVehicles[position].getLxdh());
		mEdtPostCode.setText(mVehicles[position].getYzbm());
		mEdtAddr.setText(mVehicles[position].getLxdz());
		mEdtMobilePhoneNum.setText(mVehicles[position].getSjhm());
		mEdtEmail.setText(mVehicles[position].getDzyx());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Checks postcode, mobile and address in that order. The first empty one shows a toast and
	 * returns false. Landline and email are not required.
	 */
	public boolean allFilled() {
		boolean flg = false;
		if (mEdtPostCode.getText().length() == 0) {
			Toast.makeText(VehicleContactChangeActivity.this, "请输入邮政编码",
					Toast.LENGTH_LONG).show();

		} else if (mEdtMobilePhoneNum.getText().length() == 0) {
			Toast.makeText(VehicleContactChangeActivity.this, "请输入手机号码",
					Toast.LENGTH_LONG).show();
		}
		else if (mEdtAddr.getText().length() == 0) {
			Toast.makeText(VehicleContactChangeActivity.this, "请输入联系地址",
					Toast.LENGTH_LONG).show();
		} else {
			flg = true;
		}
		return flg;

	}

	/**
	 * Checks landline (only when non-empty), postcode, province in the address, mobile and email
	 * in that order. The first failure shows its toast and returns false.
	 */
	public boolean formatInput() {
		boolean flg = false;
		if (mEdtPhoneNum.getText().toString().length() != 0
				&& !PhoneNumberTextWatcher.isPhoneNO(mEdtPhoneNum
						.getText().toString())) {
			Toast.makeText(VehicleContactChangeActivity.this, "您输入的联系电话不正确",
					Toast.LENGTH_LONG).show();
		} else if (!PostCodeTextWatcher.isPostCode(mEdtPostCode.getText()
				.toString())) {
			Toast.makeText(VehicleContactChangeActivity.this, "您输入的邮政编码不正确",
					Toast.LENGTH_LONG).show();
		} else if (!ProvinceTextWatcher.isProvince(mEdtAddr.getText()
				.toString())) {
			Toast.makeText(VehicleContactChangeActivity.this, "您输入的地址中缺少省",
					Toast.LENGTH_LONG).show();
		} else if (!MobileNumberTextWatcher.isMobileNO(mEdtMobilePhoneNum
				.getText().toString())) {
			Toast.makeText(VehicleContactChangeActivity.this, "您输入的手机号码不正确",
					Toast.LENGTH_LONG).show();
		} else if (!EmailTextWatcher.isEmail(mEdtEmail.getText().toString())) {
			// An empty email fails isEmail but is accepted here, which makes email optional.
			if(mEdtEmail.getText().length()>0){
				Toast.makeText(VehicleContactChangeActivity.this, "输入的电子邮箱不符合校验规则，请重新输入!",
						Toast.LENGTH_LONG).show();
			}else{
				flg=true;
			}
			
		}
		else{
			flg=true;
		}
		return flg;

	}

}
