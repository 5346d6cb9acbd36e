/*
 * Shows a centred, dimmed alert dialog with a message and two buttons, the second labelled for
 * binding a card. The register button opens BindBankCardActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * extra "type" = 1, then dismisses the dialog; cancel only dismisses it. Touching outside also
 * cancels it.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.setting.activity.BindBankCardActivity;

public class UnBankAlertDialog extends Dialog{

	private WindowManager.LayoutParams lp;
	private Context mContext;
	private Button mBtnCancle;
	private Button mBtnRegister;
	private TextView mTxView;
	
	
	public UnBankAlertDialog(Context context) {
		super(context,R.style.dialog);
		mContext = context;
		setContentView(R.layout.layout_alert_dialog);
		setCanceledOnTouchOutside(true);
		// The window's attributes are changed and then set back, so the gravity, dim and alpha
		// take effect.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;// 居中
		lp.dimAmount = 0.8f;// 背景灰度
		lp.alpha = 1;// 透明度
		this.getWindow().setAttributes(lp);
		// The listener fields are set up before this line runs, because field initialisers run
		// right after super(), so init never attaches null listeners.
		init();
	}
	
	private void init(){
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mTxView =(TextView)findViewById(R.id.alert_text_message);
		mBtnCancle.setOnClickListener(cancleListener);
		mBtnRegister.setOnClickListener(registerListener);
		mBtnRegister.setText("畅通卡绑定");
	}
	
	/**
	 * Returns the dialog so a caller can chain this and show(); it works only after construction,
	 * since init looks up mTxView.
	 */
	public UnBankAlertDialog setTextMessage(String message){
		 mTxView.setText(message);
		 return this;
	}
	
	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext,BindBankCardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", 1));
			UnBankAlertDialog.this.dismiss();
		}
	};
	
	private View.OnClickListener cancleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UnBankAlertDialog.this.dismiss();
		}
	};
	
}
