/*
 * Collects the first page of vehicle data for a SelfSelection received under the "person" extra,
 * then forwards the filled object to SelfSelectionPerInfoSecond. The rad_gc and rad_jk radio
 * buttons switch which input rows are shown. On next, isTypeOk first validates the 17-character
 * ed_cjh value against its confirmation copy and ClsbdhTextNumber's checks. The branch for the
 * checked radio button then requires its own fields, sets gcjk to "1" or "2", and starts the next
 * page with the same extra key. The home button calls Configuration.resertJk for an unregistered
 * identity, then returns to HomePageMainActivity.
 */
package com.priterex.android.carmanagement.activity;

import com.priterex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.priterex.android.textwatchers.ClsbdhTextNumber;
import com.priterex.android.util.UserVerifyUtil;

import roboguice.inject.InjectView;

/*
 * 自主选号 信息收集第一页
 */

public class SelfSelectionPerInfoFirst extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.btn_next)
	private Button mBtnNext;
	@InjectView(R.id.ed_cjh)
	private EditText mEdCjh;
	@InjectView(R.id.ed_qrcjh)
	private EditText mEdQrcjh;
	@InjectView(R.id.ed_pzbh)
	private EditText mEdPzbh;
	@InjectView(R.id.ed_hgzhm)
	private EditText mEdHgzhm;
	@InjectView(R.id.ed_fdjh)
	private EditText mEdFdjh;
	/**
	 * These row containers are shown or hidden by the radio button clicks. Hiding a row keeps
	 * whatever text its field already holds.
	 */
	@InjectView(R.id.lin_fdjh)
	private LinearLayout mLinFdjh;
	@InjectView(R.id.lin_hgzhm)
	private LinearLayout mLinHgzhm;
	@InjectView(R.id.lin_jlpzbh)
	private LinearLayout mLinJlpzbh;
	@InjectView(R.id.rad_gc)
	private RadioButton mRadGc;
	@InjectView(R.id.rad_jk)
	private RadioButton mRadJk;

	 @InjectView(R.id.btn_back)
	 private ImageButton mBtnBack;
	 @InjectView(R.id.btn_home)
     private ImageButton mBtnHome;
	 @InjectView(R.id.title)
	 private TextView mTitle;

	    
	/**
	 * The text watchers save the cursor position here before rewriting the text, so it can be
	 * restored afterwards.
	 */
	private int editStart;
	private int editEnd;

	private ClsbdhTextNumber mClsbdhTextNumber;
	/**
	 * onCreate replaces this default with the intent extra. getSerializableExtra returns null when
	 * "person" is absent, and btn_next would then fail on the setters.
	 */
	private SelfSelection mSelfSelection = new SelfSelection();
	
	 private VehicleManageApplication.LoginIdentity mLoginIdentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_a_mobile_self_select);
		// The identity is read once here. Only the home button uses it.
		mLoginIdentity = ((VehicleManageApplication) getApplication()).getIdentity();
		mTitle.setText("自主选号");
		mSelfSelection = (SelfSelection) this.getIntent().getSerializableExtra(
				"person");
		mBtnNext.setOnClickListener(this);// 设置监听
		mBtnBack.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		mRadGc.setOnClickListener(this);
		mRadJk.setOnClickListener(this);
		// AllCaps upper-cases letters as they are typed. The filters are set before the
		// UserVerifyUtil calls below run on the same fields.
		mEdCjh.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		mEdQrcjh.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		mEdFdjh.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		mEdHgzhm.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		UserVerifyUtil.verifyNumberAndChar(mEdCjh);
		UserVerifyUtil.verifyNumberAndChar(mEdFdjh);
		UserVerifyUtil.verifyNumberAndChar(mEdHgzhm);
		UserVerifyUtil.verifyNumberAndChar(mEdPzbh);
		UserVerifyUtil.verifyNumberAndChar(mEdQrcjh);
		
	}

	/**
	 * Upper-cases the whole field and keeps the cursor in place. The watcher removes itself before
	 * setText so that the rewrite does not fire it again, then re-adds itself. For example, "ab1"
	 * with the cursor at 2 becomes "AB1" with the cursor still at 2.
	 */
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
			editStart = mEdCjh.getSelectionStart();// 允许修改的光标位置
			editEnd = mEdCjh.getSelectionEnd();
			// 在EditText的作用域内关闭监听器
			mEdCjh.removeTextChangedListener(EdtCjhTextWatcher);
			String str = mEdCjh.getText().toString();
			if (str.length() > 0) {
				int selection = editStart;

				mEdCjh.setText(str.toUpperCase());
				mEdCjh.setSelection(selection);
			}

			// 恢复监听器
			mEdCjh.addTextChangedListener(EdtCjhTextWatcher);
		}
	};

	/**
	 * Does the same upper-casing and cursor restore for the confirmation field, detaching itself
	 * during setText in the same way.
	 */
	private TextWatcher EdtQrCjhTextWatcher = new TextWatcher() {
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
			editStart = mEdQrcjh.getSelectionStart();// 允许修改的光标位置
			editEnd = mEdQrcjh.getSelectionEnd();
			// 在EditText的作用域内关闭监听器
			mEdQrcjh.removeTextChangedListener(EdtQrCjhTextWatcher);

			String str = mEdQrcjh.getText().toString();
			if (str.length() > 0) {
				int selection = editStart;

				mEdQrcjh.setText(str.toUpperCase());
				mEdQrcjh.setSelection(selection);
			}

			// 恢复监听器
			mEdQrcjh.addTextChangedListener(EdtQrCjhTextWatcher);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_home:
		    // Only a NO_REGISTER identity triggers Configuration.resertJk before going home.
		    // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
		    // HomePageMainActivity.
		    if(mLoginIdentity==VehicleManageApplication.LoginIdentity.NO_REGISTER){ 
		          Configuration.resertJk(); 
		    }
		    startActivity(new Intent(SelfSelectionPerInfoFirst.this ,HomePageMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.btn_next:
			// isTypeOk shows its own toast when it fails, so nothing more is reported here.
			if ((isTypeOk())) {
				// The rad_gc branch requires ed_fdjh and then ed_hgzhm to be non-empty, toasting
				// for the first one missing. It sets gcjk to "1" and pzbh1 to "0".
				if (mRadGc.isChecked()) {
					if (mEdFdjh.getText().length() > 0) {
						if (mEdHgzhm.getText().length() > 0) {
							mSelfSelection.setGcjk("1");
							mSelfSelection.setHgzbh(mEdHgzhm.getText()
									.toString());
							mSelfSelection.setFdjh(mEdFdjh.getText()
									.toString());
							mSelfSelection.setClsbdh(mEdCjh.getText()
									.toString());
							mSelfSelection.setPzbh1("0");
							mSelfSelection.setHgzbh(mEdHgzhm.getText()
									.toString());
							mSelfSelection.setFdjh(mEdFdjh.getText()
									.toString());
							Intent intent = new Intent(
									SelfSelectionPerInfoFirst.this,
									SelfSelectionPerInfoSecond.class);
							intent.putExtra("person", mSelfSelection);
							startActivity(intent);
						} else {
							Toast.makeText(SelfSelectionPerInfoFirst.this,
									"请填写合格证号码", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SelfSelectionPerInfoFirst.this,"请填写发动机号",Toast.LENGTH_LONG).show();
					}
				} else {
					// Reached when rad_jk is checked, because isTypeOk needs one of the two radio
					// buttons checked. This branch requires ed_pzbh and sets gcjk to "2".
					if (mEdPzbh.getText().length() > 0) {
						mSelfSelection.setGcjk("2");
						mSelfSelection.setHgzbh("0");
						mSelfSelection.setFdjh("0");
						mSelfSelection.setClsbdh(mEdCjh.getText().toString());
						mSelfSelection.setPzbh1(mEdPzbh.getText().toString());
						mSelfSelection.setHgzbh(mEdHgzhm.getText().toString());
						mSelfSelection.setFdjh(mEdFdjh.getText().toString());
						Intent intent = new Intent(
								SelfSelectionPerInfoFirst.this,
								SelfSelectionPerInfoSecond.class);
						intent.putExtra("person", mSelfSelection);
						startActivity(intent);
					} else {
						Toast.makeText(SelfSelectionPerInfoFirst.this,
								"请填写凭证编号", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// These cases only toggle row visibility. The radio choice itself is read from isChecked
		// when next is clicked.
		case R.id.rad_gc:
			mLinFdjh.setVisibility(View.VISIBLE);
			mLinHgzhm.setVisibility(View.VISIBLE);
			mLinJlpzbh.setVisibility(View.GONE);
			break;
		case R.id.rad_jk:
			mLinJlpzbh.setVisibility(View.VISIBLE);
			mLinFdjh.setVisibility(View.GONE);
			mLinHgzhm.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order: ed_cjh non-empty, confirmation non-empty, a radio button
	 * checked, length exactly 17, both values equal, then the ClsbdhTextNumber checks. The first
	 * failure shows its toast and the method returns false. For example, a 16-character entry
	 * stops at "车架号位数不符".
	 */
	public boolean isTypeOk() {
		boolean flag = false;
		// A new checker bound to mEdCjh and this activity is built on every call.
		mClsbdhTextNumber = new ClsbdhTextNumber(mEdCjh, this);
		if (mEdCjh.getText().length() > 0) {
			if (mEdQrcjh.getText().length() > 0) {
				if (mRadGc.isChecked() || mRadJk.isChecked()) {
					if (mEdCjh.getText().length() == 17) {
						if (mEdCjh.getText().toString()
								.equals(mEdQrcjh.getText().toString())) {
							// Both checks must pass, and isClsbdh runs only if checkClsbdh returns
							// true. No toast is shown here when either check fails.
							if (mClsbdhTextNumber.checkClsbdh(mEdCjh.getText()
									.toString())
									&& mClsbdhTextNumber.isClsbdh(mEdCjh
											.getText().toString())) {
								flag = true;
							}
						} else {
							Toast.makeText(SelfSelectionPerInfoFirst.this,
									"车架号输入不一致", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SelfSelectionPerInfoFirst.this,
								"车架号位数不符", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SelfSelectionPerInfoFirst.this,
							"请选择是国产车还是进口车", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(SelfSelectionPerInfoFirst.this, "请填写确认车架号",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(SelfSelectionPerInfoFirst.this, "请填写车架号",
					Toast.LENGTH_LONG).show();

		}
		return flag;
	}

}
