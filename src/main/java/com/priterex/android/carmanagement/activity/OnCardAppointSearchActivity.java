/*
 * Asks for a phone number and, if MobileNumberTextWatcher.isMobileNO accepts it, opens
 * OnCardAppointCancleActivity with the number under the "sjhm" extra. A rejected number shows a
 * reminder dialog instead, and back simply finishes. The dialog's dismiss listener is created in
 * onCreate before any dialog can appear.
 */
package com.priterex.android.carmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.widget.RemindAlertDialog;
import com.priterex.android.textwatchers.MobileNumberTextWatcher;

import roboguice.inject.InjectView;

/**
 * 预约查询
 */
public class OnCardAppointSearchActivity extends LockBaseActivity implements OnClickListener{
	@InjectView(R.id.back)
	private ImageButton mBtnBack;
	@InjectView(R.id.title)
	private TextView mTitle;
	@InjectView(R.id.onCard_appointSearch_edtsjhm)
	private EditText mEdtSjhm;
	@InjectView(R.id.onCard_appointsearch_btnnext)
	private Button mBtnNext;
	private RemindAlertDialog mRenmindAlertDialog;
	/**
	 * Shared by every dialog that dialogMsg builds; it dismisses the one currently held in
	 * mRenmindAlertDialog.
	 */
	private OnClickListener mRemindClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oncard_appointsearch);
		mTitle.setText("预约记录");
		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		// This must run before dialogMsg can be reached, because each dialog takes this listener
		// at construction.
		createlistener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.onCard_appointsearch_btnnext:
			// The number is forwarded exactly as typed. This screen is not finished, so backing
			// out of the next screen returns here.
			if(MobileNumberTextWatcher.isMobileNO(mEdtSjhm.getText().toString()))
			{startActivity(new Intent(OnCardAppointSearchActivity.this,OnCardAppointCancleActivity.class).putExtra("sjhm", mEdtSjhm.getText().toString()));}
			else{
				dialogMsg("您输入的手机号码不正确!");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 对话框按钮监听
	 */
	public void createlistener() {
		mRemindClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the most recently built dialog, since dialogMsg overwrites this field on
				// each call.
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
		// Each call replaces the previous dialog reference; RemindAlertDialog shows itself when built.
		mRenmindAlertDialog = new RemindAlertDialog(
				OnCardAppointSearchActivity.this, mRemindClickListener);
		mRenmindAlertDialog.setTitle("提示");
		mRenmindAlertDialog.setMessage(msg);
		mRenmindAlertDialog.setButtonText("确  定");
		mRenmindAlertDialog.setCartoonImg(R.drawable.cartoon_icon1);
		mRenmindAlertDialog.setRemindImg(R.drawable.iv_remind_hook);
	}
}
