/*
 * Centred, dimmed dialog showing a message with a confirm button and a cancel button. Cancel and
 * touching outside dismiss it. Confirm only runs the caller's listener, which must dismiss the
 * dialog itself if needed.
 */
package com.priterex.android.core.widget;

import com.priterex.android.R;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class OnCardDialog extends Dialog {
	private Context mContext;
	private Button mBtnRegister,mBtnCancle;
	private TextView mTxView;
	private WindowManager.LayoutParams lp;
	private View.OnClickListener cancleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OnCardDialog.this.dismiss();
		}
	};
	public OnCardDialog(Context context,View.OnClickListener listener) {
		super(context,R.style.oncard_dialog_style);
		mContext = context;
		this.setContentView(R.layout.oncard_dialog);
		this.setCanceledOnTouchOutside(true);
		
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// 0.8 makes the content behind the dialog mostly dark.
		lp.dimAmount = 0.8f;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
		init(listener);
	}
	
	
	private void init(View.OnClickListener listener){
		mBtnCancle = (Button) findViewById(R.id.dialog_btn_cancle);
		mBtnRegister = (Button) findViewById(R.id.dialog_btn_register);
		mTxView = (TextView) findViewById(R.id.dialog_tx_message);
		mBtnCancle.setOnClickListener(cancleListener);
		mBtnRegister.setOnClickListener(listener);
		mBtnRegister.setText("确定");
		mTxView.setText("");
	}
	
	/**
	 * Returns the same dialog so the call can be chained before show().
	 */
	public OnCardDialog setTextMessage(String msg){
		mTxView.setText(msg);
		return OnCardDialog.this;
	}


}
