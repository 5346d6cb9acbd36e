/*
 * Collects and confirms one kind of identifying input, chosen by the integer "type" extra, and
 * hands it back to the calling screen as an activity result. Types 1 to 3 show the cjh pair with a
 * spinner filled from the "ywlx" extra, type 4 shows the xm (name) pair, and any other value shows
 * the ID number pair. On OK, the matching is...Ok check runs. A failed check shows a dialog
 * through dialogMsg. A passed check puts the value in an Intent, sets the result code and
 * finishes. createlistener must run in onCreate before any dialog can be shown.
 */
package com.priterex.android.carmanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.textwatchers.IDUtil;
import com.priterex.android.util.UserVerifyUtil;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 预约验证
 */
public class OnCardAppointFirstXxActivity extends LockBaseActivity implements
		OnClickListener, OnItemSelectedListener {
	@InjectView(R.id.back)
	private ImageButton mBtnBack;
	@InjectView(R.id.title)
	private TextView mTitle;
	@InjectView(R.id.onCard_appointfirstxx_linxm)
	private LinearLayout mLinXm;
	@InjectView(R.id.onCard_appointfirstxx_edtxm)
	private EditText mEdtXmxx;
	@InjectView(R.id.onCard_appointfirstxx_edtqrxm)
	private EditText mEdtXmxxqr;
	@InjectView(R.id.setting_modifypwd_linSFZmhm)
	private LinearLayout mLinSfzh;
	@InjectView(R.id.setting_modifypwd_edtSFZmhm)
	private EditText mEdtSfzh;
	@InjectView(R.id.setting_modifypwd_edtSFZmhmqr)
	private EditText mEdtSfzhqr;
	@InjectView(R.id.onCard_appointfirstxx_lincjh)
	private LinearLayout mLinCjh;
	@InjectView(R.id.onCard_appointfirstxx_edtcjh)
	private EditText mEdtCjh;
	@InjectView(R.id.onCard_appointfirstxx_edtqrcjh)
	private EditText mEdtCjhqr;
	@InjectView(R.id.onCard_appointfirstxx_spnywlx)
	private Spinner mSpnYwlx;
	@InjectView(R.id.onCard_appointfirstxx_btnok)
	private Button mBtnOk;
	/**
	 * Starts empty and is replaced by the "ywlx" extra only for types 1 to 3, where it backs the
	 * spinner.
	 */
	private ArrayList<String> ywlxList = new ArrayList<String>(10);
	// 对话框
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Built once and reused by every dialog; it dismisses whichever dialog mRenmindAlertDialog
	 * points to at click time.
	 */
	private OnClickListener mRemindClickListener;
	/**
	 * Chooses the visible input pair, the check run in onClick, and the result code.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oncard_appointfirstxx);
		// 默认隐藏键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mTitle.setText("验证");
		mBtnBack.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		// A missing extra gives 0, which falls into the ID number branch below.
		type = getIntent().getIntExtra("type", 0);
		// AllCaps uppercases letters as they are typed. The 18-character limit matches the long ID
		// form, so a 19th character is rejected.
		mEdtSfzh.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
		mEdtSfzhqr.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
		// The cjh fields accept at most 6 characters.
		mEdtCjh.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
		mEdtCjhqr.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
		UserVerifyUtil.verifyNumberAndChar(mEdtSfzh);
		UserVerifyUtil.verifyNumberAndChar(mEdtSfzhqr);
		UserVerifyUtil.verifyNumberAndChar(mEdtCjh);
		UserVerifyUtil.verifyNumberAndChar(mEdtCjhqr);
		// dialogMsg passes the current value of mRemindClickListener to each dialog, so this must
		// run before any validation can fail.
		createlistener();
		if (type == 1
				|| type == 2
				|| type == 3) {
			// Only the first cjh field is prefilled, so the confirmation field still has to be
			// typed.
			ywlxList = getIntent().getStringArrayListExtra("ywlx");
			mEdtCjh.setText(getIntent().getStringExtra("cjh"));
			createAdapter(mSpnYwlx);
			mLinCjh.setVisibility(View.VISIBLE);
			mLinXm.setVisibility(View.GONE);
			mLinSfzh.setVisibility(View.GONE);
		} else if (type == 4) {
			mLinCjh.setVisibility(View.GONE);
			mLinXm.setVisibility(View.VISIBLE);
			mLinSfzh.setVisibility(View.GONE);
		} else {
			mLinCjh.setVisibility(View.GONE);
			mLinXm.setVisibility(View.GONE);
			mLinSfzh.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 对话框按钮监听
	 */
	public void createlistener() {
		mRemindClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenmindAlertDialog.dismiss();
			}
		};
	}
	
	/**
	 * 提示对话框
	 * 
	 * @param msg
	 */
	public void dialogMsg(String msg) {
		// A new dialog is built and shown on every call.
		mRenmindAlertDialog = new RemindAlertDialog(
				OnCardAppointFirstXxActivity.this, mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_icon2);
		mRenmindAlertDialog.setRemindImg(R.drawable.iv_remind_no);
	}

	/**
	 * Nothing is tracked here; onClick reads getSelectedItemPosition directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Position 0 is preselected, so the returned index is 0 unless the user picks another entry.
	 */
	public void createAdapter(Spinner mSpn) {
		ArrayAdapter<String> carMsgAdp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ywlxList);
		carMsgAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn.setAdapter(carMsgAdp);
		mSpn.setSelection(0);
		mSpn.setOnItemSelectedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Runs after finish(); the decor view's token is used since no view may hold focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.onCard_appointfirstxx_btnok:
			// The keyboard is hidden before validation, whether or not it passes.
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (type == 1
					|| type == 2
					|| type == 3) {
				if (isCjhOk()) {
					Intent mIntent = new Intent();
					mIntent.setClass(OnCardAppointFirstXxActivity.this,
							OnCardAppointFirstT.class);
					// The spinner index is returned, not its text. The result code equals type (1,
					// 2 or 3), so the caller can tell them apart.
					mIntent.putExtra("ywlxxh",
							mSpnYwlx.getSelectedItemPosition());
					mIntent.putExtra("cjh", mEdtCjh.getText().toString());
					setResult(type, mIntent);
					finish();
				}
			} else if (type == 4) {
				if (isXmOk()) {
					Intent mIntent = new Intent();
					mIntent.setClass(OnCardAppointFirstXxActivity.this,
							OnCardAppointFirstT.class);
					mIntent.putExtra("xm", mEdtXmxx.getText().toString());
					// The name is returned under result code 4.
					setResult(4, mIntent);
					finish();
				}
			} else {
				if (isSfzmhmOk()) {
					Intent mIntent = new Intent();
					mIntent.setClass(OnCardAppointFirstXxActivity.this,
							OnCardAppointFirstT.class);
					mIntent.putExtra("sfzh", mEdtSfzh.getText().toString());
					// Code 5 is used for any type outside 1 to 4, for example type 0 gives 5.
					setResult(5, mIntent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证身份证号
	 * 
	 * @return
	 */
	public boolean isSfzmhmOk() {
		// The checks run in order and stop at the first failure, so only one dialog is shown. The
		// confirmation field is compared last, so a mismatch is reported only when the first entry
		// is otherwise valid.
		boolean isok = false;
		String idCardNo = mEdtSfzh.getText().toString();
		if (mEdtSfzh.getText().length() <= 0) {
			dialogMsg("请输入身份证明号码");
		} else if (idCardNo.length() != 18 && idCardNo.length() != 15) {
			dialogMsg("身份证号码位数不符");
		} else if (!IDUtil.isValidIds(idCardNo)) {
			dialogMsg("身份证不是合法的身份证号码");
		} else if(IDUtil.getAge(idCardNo)<0||IDUtil.getAge(idCardNo)>150){
			dialogMsg("身份证号码年龄不符");
		} else if (!mEdtSfzh.getText().toString()
				.equals(mEdtSfzhqr.getText().toString())) {
			dialogMsg("两次身份证号输入不一致");
		} else {
			isok = true;
		}
		return isok;
	}

	/**
	 * Both fields must be non-empty and exactly equal. Nothing is trimmed, so "A " differs from
	 * "A".
	 */
	public boolean isXmOk() {
		boolean isok = false;
		if (mEdtXmxx.getText().length() == 0) {
			dialogMsg("请输入姓名");
		} else if (mEdtXmxxqr.getText().length() == 0) {
			dialogMsg("请再次输入姓名");
		} else if (!mEdtXmxx.getText().toString()
				.equals(mEdtXmxxqr.getText().toString())) {
			dialogMsg("两次姓名输入不一致");
		} else {
			isok = true;
		}
		return isok;
	}

	/**
	 * 验证车架号
	 * 
	 * @return
	 */
	public boolean isCjhOk() {
		boolean isOk = false;
		// Equality is the only check, so two empty cjh fields pass and an empty cjh is returned.
		if (!mEdtCjh.getText().toString().equals(mEdtCjhqr.getText().toString())) {
			dialogMsg("两次输入车架号不一致");
		} else {
			isOk = true;
		}
		return isOk;
	}
}
