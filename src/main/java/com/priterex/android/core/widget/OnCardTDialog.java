/*
 * Centred, dimmed dialog with two input fields for entering a value and entering it again, plus a
 * title and confirm and cancel buttons. setEdtZj sets both hints and input limits, and the
 * caller's confirm listener reads both getters to compare them. Cancel and touching outside
 * dismiss; confirm does not.
 */
package com.priterex.android.core.widget;

import com.priterex.android.R;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class OnCardTDialog extends Dialog {
	private Context mContext;
	private Button mBtnRegister, mBtnCancle;
	private EditText mEdtZj, mEdtZjh;
	private TextView mTitle;
	private WindowManager.LayoutParams lp;
	private View.OnClickListener cancleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnCardTDialog.this.dismiss();
		}
	};

	public OnCardTDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.oncard_dialog_style);
		mContext = context;
		this.setContentView(R.layout.oncard_t_dialog);
		this.setCanceledOnTouchOutside(true);

		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.8f;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
		init(listener);
	}

	private void init(View.OnClickListener listener) {
		mBtnCancle = (Button) findViewById(R.id.dialog_btn_cancle);
		mBtnRegister = (Button) findViewById(R.id.dialog_btn_register);
		mEdtZj = (EditText) findViewById(R.id.dialog_edt_username);
		mEdtZjh = (EditText) findViewById(R.id.dialog_edt_uid);
		mBtnCancle.setOnClickListener(cancleListener);
		mTitle = (TextView) findViewById(R.id.dialog_tx_title);
		mBtnRegister.setOnClickListener(listener);
	}

	/**
	 * text must be non-null. setFilters replaces any earlier filters, so each call resets both
	 * fields. When text equals the single label tested here, both fields only cap the length; any
	 * other label also turns input into upper case. Both fields always share the same limit.
	 */
	public OnCardTDialog setEdtZj(String text,int length) {
		mEdtZj.setHint("请输入" + text);
		if (text.equals("姓名")) {
			mEdtZj.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					length) });
			mEdtZjh.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					length) });
		} else {
			mEdtZj.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
					new InputFilter.LengthFilter(length) });
			mEdtZjh.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
					new InputFilter.LengthFilter(length) });
		}
		mEdtZjh.setHint("请再次输入" + text);
		return OnCardTDialog.this;
	}
	
	/**
	 * Returns the text at the time of the call, so read it inside the confirm listener.
	 */
	public String getZjText(){
		return mEdtZj.getText().toString();
	}
	
	public String getZjhText(){
		return mEdtZjh.getText().toString();
	}
	
	public void setTxTitle(String title){
		mTitle.setText(title);
	}

}
