/*
 * Collects the owner name, ID document type and number (typed twice) and the pickup-or-mail choice
 * for a self-selected plate, then passes it on. onCreate fills the document-type spinner and wires
 * the buttons. btn_next runs isTypeOk, which shows a toast for the first failing check. On success
 * the fields are written into the SelfSelection that came in the "person" extra, and it is
 * forwarded to SelfSelectionHpActivity. Two TextWatchers upper-case the number fields, keeping the
 * caret in place, while the resident ID card type is selected.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.textwatchers.IDUtil;

import roboguice.inject.InjectView;

public class SelfSelectionPerInfoSecond extends LockBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Each entry is a one-letter code, a space and a label, and only the code is stored; e.g. "C
	 * 军官证" gives "C". Position 0 is the resident ID card, the only type whose number gets the
	 * length, validity and age checks.
	 */
	private static final String[] idDocumentTypes = { "A 居民身份证",
			"B 组织机构代码证书", "C 军官证", "D 士兵证", "E 军官离退休证", "F 境外人员身份证明",
			"G 外交人员身份证明", "H 居民户口簿", "J 单位注销证明", "K 居住暂住证明", "L 驻华机构证明",
			"M 临时居民身份证" };
	@InjectView(R.id.ib_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.tv_title)
	private TextView mTitle;
	@InjectView(R.id.btn_next)
	private Button mBtnNext;
	@InjectView(R.id.ed_name)
	private EditText mEdSyr;
	@InjectView(R.id.ed_number)
	private EditText mEdSfzmhm;
	@InjectView(R.id.spn_type)
	private Spinner mSpnSfmc;
	@InjectView(R.id.btn_first)
	private Button mBtnFirst;
	private SelfSelection mSelfSelection;
	@InjectView(R.id.ed_number_sure)
	private EditText mEdQrsfz;
	@InjectView(R.id.rd_lq)
	private RadioButton mRadLq;
	@InjectView(R.id.rd_yj)
	private RadioButton mRadYj;
	private ArrayAdapter<String> adapter;
	@InjectView(R.id.ib_home)
	private ImageButton mBtnHome;
	private VehicleManageApplication.LoginIdentity mLoginIdentity;
	private int editStart, editEnd;
	private CharSequence temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_selection_registration_second);

		VehicleManageApplication application = ((VehicleManageApplication) getApplication());
		mLoginIdentity = application.getIdentity();
		mTitle.setText("自主选号");
		mBtnNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnFirst.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		Intent intent = getIntent();
		// The SelfSelection from the previous step arrives under "person" and is forwarded under
		// the same key, so it must be present before btn_next is pressed.
		mSelfSelection = (SelfSelection) intent.getSerializableExtra("person");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, idDocumentTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnSfmc.setAdapter(adapter);
		// AllCaps upper-cases letters as they are typed into either number field, so the equality
		// check later compares same-case text.
		mEdSfzmhm.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		mEdQrsfz.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:// 返回按钮
			finish();
			break;
		case R.id.ib_home:
			// A NO_REGISTER identity runs Configuration.resertJk before going home; CLEAR_TOP
			// removes the activities stacked above the home activity.
			if (mLoginIdentity == VehicleManageApplication.LoginIdentity.NO_REGISTER) {
				Configuration.resertJk();
			}
			startActivity(new Intent(this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.btn_next:// 下一步
			if (isTypeOk()&&(mRadLq.isChecked()||mRadYj.isChecked())) {
				mSelfSelection.setSyr(mEdSyr.getText().toString());
				mSelfSelection.setSfzmhm(mEdSfzmhm.getText().toString());
				// split(" ")[0] keeps just the code letter of the spinner label.
				mSelfSelection.setSfzmmc(mSpnSfmc.getSelectedItem().toString()
						.split(" ")[0]);
				String type = mSpnSfmc.getSelectedItem().toString().split(" ")[0];
				// rd_lq stores "0"; otherwise rd_yj is the checked one and "1" is stored.
				if (mRadLq.isChecked()) {
					mSelfSelection.setSfyj("0");
				} else {
					mSelfSelection.setSfyj("1");
				}
				startActivity(new Intent(this, SelfSelectionHpActivity.class)
						.putExtra("person", mSelfSelection));
			}

			break;
		case R.id.btn_first:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one long toast and
	 * returns false. It returns true only when the name and both number fields are filled and a
	 * delivery option is chosen. For the resident ID type the number must also pass the length,
	 * IDUtil and age checks. Both number entries must then match exactly.
	 */
	public boolean isTypeOk() {
		String idCardNo = mEdSfzmhm.getText().toString();
		if (mEdSyr.getText().length() <= 0) {
			Toast.makeText(this, "请输入所有人", Toast.LENGTH_LONG).show();
		} else if (mEdSfzmhm.getText().length() <= 0) {
			Toast.makeText(this, "请输入证件号码", Toast.LENGTH_LONG).show();
		} else if (mEdQrsfz.getText().length() <= 0) {
			Toast.makeText(this, "请确认证件号", Toast.LENGTH_LONG).show();
		} else if (!(mRadLq.isChecked() || mRadYj.isChecked())) {
			Toast.makeText(this, "请选择领取方式", Toast.LENGTH_LONG).show();

		} else {
			if (mSpnSfmc.getSelectedItemPosition()==0) {
			    // Resident ID numbers have 15 or 18 characters; a 16-character entry fails here
			    // before IDUtil is called.
			    if(idCardNo.length()!=18&&idCardNo.length()!=15){
			    	Toast.makeText(this, "身份证号码位数不符", Toast.LENGTH_LONG).show();
			    	return false;
			    }else if (!IDUtil.isValidIds(idCardNo)) {
					Toast.makeText(this, "身份证不是合法的身份证号码", Toast.LENGTH_LONG).show();
					return false;
				}
			     else if (IDUtil.getAge(idCardNo) < 0||IDUtil.getAge(idCardNo)>150) {
					Toast.makeText(this, "身份证号码年龄不符", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			if (!this.mEdSfzmhm.getText().toString()
					.equals(this.mEdQrsfz.getText().toString())) {
				Toast.makeText(this, "两次证件号输入不一致", Toast.LENGTH_LONG).show();
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 attaches the upper-casing watchers and any other type detaches them.
		if (position == 0) {
			mEdSfzmhm.addTextChangedListener(sfzTextWatcher);
			mEdQrsfz.addTextChangedListener(qrsfzTextWatcher);
		}else {
			mEdQrsfz.removeTextChangedListener(qrsfzTextWatcher);
			mEdSfzmhm.removeTextChangedListener(sfzTextWatcher);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 证件号超过17位时转为大写，并保持光标位置
	private TextWatcher qrsfzTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// The caret position is read before the text is replaced, because setText moves the
			// caret.
			editStart = mEdQrsfz.getSelectionStart();
			editEnd = mEdQrsfz.getSelectionEnd();
			// The watcher detaches itself before setText, since setText fires afterTextChanged
			// again and would recurse; it is re-added at the end.
			mEdQrsfz.removeTextChangedListener(this);
			String value=mEdQrsfz.getText().toString();
			// Only text longer than 17 characters is rewritten. At 18 characters "…12x" becomes
			// "…12X" and the caret returns to the captured start.
			if (value.length()>17) {
				int tempSelection = editStart;
				mEdQrsfz.setText(value.toUpperCase());
				mEdQrsfz.setSelection(tempSelection);
			}
			mEdQrsfz.addTextChangedListener(qrsfzTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};
	private TextWatcher sfzTextWatcher = new TextWatcher() {

		// Same steps as qrsfzTextWatcher, applied to the first number field.
		public void afterTextChanged(Editable s) {
			editStart = mEdSfzmhm.getSelectionStart();
			editEnd = mEdSfzmhm.getSelectionEnd();
			mEdSfzmhm.removeTextChangedListener(this);
			String value=mEdSfzmhm.getText().toString();
			if (value.length()>17) {
				int tempSelection = editStart;
				mEdSfzmhm.setText(value.toUpperCase());
				mEdSfzmhm.setSelection(tempSelection);
			}
			mEdSfzmhm.addTextChangedListener(sfzTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};
}
