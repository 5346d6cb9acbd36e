/*
 * Collects the criteria for a vehicle violation search and hands them to VioListActivity. The
 * LoginRemark extra picks the mode. With 1, bound vehicles are read from the content provider into
 * a spinner, and a selection fills mHphm, mHpzl and mClsbdh. With 2, entry fields and a plate-type
 * spinner are shown, and getCarValues fills the same fields only after isNull passes. The date
 * TextViews open pickers that write their text, and the radio group sets mDealMark, all read when
 * search is pressed.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.model.persistence.VehiclePersister;
import com.priterex.android.persistence.provider.VehicleMessageProvider;
import com.priterex.android.util.MsgChangeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class VioSearchActivity extends LockBaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	@InjectView(R.id.vio_start_date)
	private TextView mTxtStartDate;

	@InjectView(R.id.vio_end_date)
	private TextView mTxtEndDate;

	// 返回控件
	@InjectView(R.id.vio_titlebar_back)
	private ImageButton mBtnBack;

	@InjectView(R.id.vio_search_vehicle_hpzl)
	private Spinner mVehicleHpzl;

	@InjectView(R.id.vio_lilay_hpzl)
	private LinearLayout mLinearLayoutHpzl;

	@InjectView(R.id.vio_search_vehicle_hpzl_2)
	private EditText mEdtHphm;

	@InjectView(R.id.vio_lilay_hphm)
	private LinearLayout mLinearLayoutHphm;

	@InjectView(R.id.vio_lilay_line1)
	private View mLine1;

	@InjectView(R.id.vio_lilay_line2)
	private View mLine2;

	@InjectView(R.id.vio_search_vehicle_hpzl_3)
	private EditText mEdtClsbdh;

	@InjectView(R.id.vio_lilay_clsbdh)
	private LinearLayout mLinearLayoutClsbdh;

	@InjectView(R.id.vio_search_vehicle_clxx)
	private Spinner mVehicleMsg;

	@InjectView(R.id.vio_lilay_cpxx)
	private LinearLayout mLinearLayoutCpxx;

	@InjectView(R.id.vio_radioGroup)
	private RadioGroup mRadioGroup;

	private Calendar calendar;

	public Vehicle mVehicle;

	public Vehicle[] mVehicles;

	// 搜索按钮
	@InjectView(R.id.vio_btn_search)
	private Button mBtnSearch;

	private String mHpzl;

	private String mHphm;

	private String mClsbdh;

	private List<String> mCarMsgList = null;

	private int mLoginRemark;

	private int _year;

	private int _month;

	private int _day;

	private int _hour;

	private int _minute;

	private int mDealMark = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vio_vio_search);
		Intent intent = this.getIntent();
		// The default of 0 matches neither mode, so no vehicle fields are filled and search sends
		// null hphm, hpzl and clsbdh.
		mLoginRemark = intent.getIntExtra("LoginRemark", 0);

		// Must run after mLoginRemark is read. Only mode 2 changes visibility; every other mode
		// keeps the layout's own defaults.
		showAndHide();

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 返回
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VioSearchActivity.this.finish();
			}
		});

		// 搜索
		mBtnSearch.setOnClickListener(this);

		if (mLoginRemark == 1) {
			// Order matters: addList walks mVehicles filled by getVehicles, and
			// createCarMsgAdapter needs the mCarMsgList built by addList. Swapping them fails on a
			// null field.
			getVehicles();
			addList();
			createCarMsgAdapter();

			// Takes the first bound vehicle when there is one; an empty table leaves the values
			// unset. These defaults are used until the spinner reports a selection.
			if (mVehicles.length > 0) {
				mHphm = mVehicles[0].getHphm();
				mHpzl = mVehicles[0].getHpzl();
				mClsbdh = mVehicles[0].getClsbdh();
			}
		} else if (mLoginRemark == 2) {
			// 生成号牌种类的Spinner
			createHpzlAdapter();
			// The length watcher is attached only in mode 2, where the identification-code field
			// is shown.
			mEdtClsbdh.addTextChangedListener(mTextWatcher);
		}

		// 获取日历实例
		calendar = Calendar.getInstance();
		// These seed the initial date of both pickers. MONTH is zero-based, so March gives 2.
		_year = calendar.get(Calendar.YEAR);
		_month = calendar.get(Calendar.MONTH);
		_day = calendar.get(Calendar.DAY_OF_MONTH);
		_hour = calendar.get(Calendar.HOUR);
		_minute = calendar.get(Calendar.MINUTE);

		// 注册选择日历事件
		mTxtStartDate.setOnClickListener(this);
		mTxtEndDate.setOnClickListener(this);

		// 处理标记
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.vio_vio_radio0:
							// Sent to the list screen as clbj, either "0" or "1".
							mDealMark = 0;
							break;
						case R.id.vio_vio_radio1:
							mDealMark = 1;
							break;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 开始日期
		case R.id.vio_start_date:
			// The ids 0 and 1 select the start or end picker in onCreateDialog. Managed dialogs
			// are built once per id and then reused, so later shows keep their first initial date.
			showDialog(0);
			break;
		// 结束日期
		case R.id.vio_end_date:
			showDialog(1);
			break;
		case R.id.vio_btn_search:
			// Only mode 2 reads the entry fields. Mode 1 uses the values set by onItemSelected or
			// by the defaults in onCreate.
			if (mLoginRemark == 2) {
				// 非空判断
				if (isNull()) {
					break;
				}
				getCarValues();
			}
			Intent intent = new Intent(this, VioListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("hphm", mHphm);
			bundle.putString("hpzl", mHpzl);
			bundle.putString("clsbdh", mClsbdh);
			bundle.putString("mark", "vehicle");

			// An unset date is sent as an empty string. Otherwise the text is year-month-day
			// without zero padding, so month index 2 and day 5 appear as 3 and 5.
			bundle.putString("wfsjq", mTxtStartDate.getText().length() == 0 ? ""
					: mTxtStartDate.getText().toString());
			bundle.putString("wfsjz", mTxtEndDate.getText().length() == 0 ? ""
					: mTxtEndDate.getText().toString());
			bundle.putString("clbj", String.valueOf(mDealMark));

			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 builds the start picker and any other id builds the end picker. Both write the
		// shared _year/_month/_day. Picking a start date first therefore makes the end picker, if
		// not yet built, open on that date.
		switch (id) {
		case 0:
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 修改日历控件的年，月，日
							_year = year;
							_month = monthOfYear;
							_day = dayOfMonth;
							// 设置TextView显示最新选择的日期
							mTxtStartDate.setText(new StringBuilder()
									.append(_year).append("-")
									.append((_month + 1)).append("-")
									.append(_day));
						}
					}, _year, _month, _day);
		default:
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 修改日历控件的年，月，日
							_year = year;
							_month = monthOfYear;
							_day = dayOfMonth;
							// 设置TextView显示最新选择的日期
							mTxtEndDate.setText(new StringBuilder()
									.append(_year).append("-")
									.append((_month + 1)).append("-")
									.append(_day));
						}
					}, _year, _month, _day);
		}
	}

	// 获取绑定的车列表
	public void getVehicles() {
		ContentResolver cResolver = this.getContentResolver();

		VehiclePersister persister = new VehiclePersister(cResolver);
		Cursor cursor = cResolver.query(persister.getContentUri(),
				VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS, null, null, null);
		// The array is sized to the row count, so an empty table leaves an empty array and an
		// empty spinner.
		mVehicles = new Vehicle[cursor.getCount()];

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// mVehicle ends up holding the last row read.
			mVehicle = persister.read(cursor);
			mVehicles[i] = mVehicle;
		}
	}

	// 动态显示和隐藏
	public void showAndHide() {
		if (mLoginRemark == 2) {
			mLinearLayoutHpzl.setVisibility(View.VISIBLE);
			mLinearLayoutHphm.setVisibility(View.VISIBLE);
			mLinearLayoutClsbdh.setVisibility(View.VISIBLE);
			mLine1.setVisibility(View.VISIBLE);
			mLine2.setVisibility(View.VISIBLE);

			mLinearLayoutCpxx.setVisibility(View.GONE);
		}
	}

	// 生成车辆号牌列表
	public void createCarMsgAdapter() {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCarMsgList);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mVehicleMsg.setAdapter(carMsgAdp);
		mVehicleMsg.setSelection(0);
		mVehicleMsg.setOnItemSelectedListener(this);
	}

	// 生成号牌种类列表
	public void createHpzlAdapter() {
		ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(this,
				R.array.hpzl, android.R.layout.simple_spinner_item);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mVehicleHpzl.setAdapter(adp);
		// Preselects the second entry of the hpzl array.
		mVehicleHpzl.setSelection(1);
	}

	// 获取输入的车辆信息
	public void getCarValues() {
		// The plate type code is the first two characters of the chosen entry. An entry shorter
		// than two characters would throw StringIndexOutOfBoundsException.
		mHpzl = mVehicleHpzl.getSelectedItem().toString().substring(0, 2);
		// The plate number is upper-cased before being sent; the identification code is sent as
		// typed.
		mHphm = mEdtHphm.getText().toString().toUpperCase();
		mClsbdh = mEdtClsbdh.getText().toString();
	}

	// 对号牌号码和车辆识别代号进行非空判断
	public boolean isNull() {
		boolean isnull = true;

		// The plate is checked first, so when both fields are empty only the plate message
		// appears.
		if (mEdtHphm.getText().length() == 0) {
			Toast.makeText(this, "请输入号牌号码", Toast.LENGTH_SHORT).show();
		} else if (mEdtClsbdh.getText().length() == 0) {
			Toast.makeText(this, "请输入车辆识别代号", Toast.LENGTH_SHORT).show();
		} else {
			isnull = false;
		}

		return isnull;
	}

	// 得到车辆信息列表
	public void addList() {
		StringBuilder buff = new StringBuilder();
		mCarMsgList = new ArrayList<String>();
		// Labels are built in the same order as mVehicles, e.g. "<type>：<plate>". onItemSelected
		// relies on that to use the spinner position as an array index.
		for (int i = 0; i < mVehicles.length; i++) {
			buff.append(MsgChangeUtil.getVehicleType(mVehicles[i].getHpzl()))
					.append("：").append(mVehicles[i].getHphm());
			mCarMsgList.add(buff.toString());
			// Clears the builder so the next label starts empty.
			buff.delete(0, buff.length());
		}
	}

	// 对车辆识别代号进行变化的监听
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEdtClsbdh.getSelectionStart();
			editEnd = mEdtClsbdh.getSelectionEnd();
			// Keeps the identification-code field at six characters or fewer. When the text grows
			// past six, the character just before the cursor is removed and the cursor is put
			// where that character was. This assumes one character was typed; a longer paste loses only one
			// character per pass. temp holds the text from onTextChanged, so it is always set
			// before this runs.
			if (temp.length() > 6) {
				Toast.makeText(VioSearchActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				// Example: text "1234567" with the cursor at 7 becomes delete(6, 7), giving
				// "123456" with the cursor at 6. With a selected range, the characters from
				// editStart-1 to editEnd are removed.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				// setText fires the watcher again, but the text is now six characters long, so the
				// branch does not repeat.
				mEdtClsbdh.setText(s);
				mEdtClsbdh.setSelection(tempSelection);
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mVehicles directly, which holds because addList kept the same order.
		mHphm = mVehicles[position].getHphm();
		mHpzl = mVehicles[position].getHpzl();
		mClsbdh = mVehicles[position].getClsbdh();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
