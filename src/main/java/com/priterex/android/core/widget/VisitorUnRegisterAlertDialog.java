/*
 * Shows the same centred, dimmed two-button alert layout to prompt a visitor to log in. The
 * register button starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, dismisses the dialog, then
 * calls Configuration.resertJk(). Cancel or a touch outside only dismisses it. The button text is
 * not set here, so the layout's own text is shown.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.priterex.android.R;
import com.priterex.android.core.activity.LoginActivity;
import com.priterex.android.core.vehiclemanage.Configuration;

public class VisitorUnRegisterAlertDialog extends Dialog{

	private WindowManager.LayoutParams lp;
	private Context mContext;
	private Button mBtnCancle;
	private Button mBtnRegister;
	
	
	public VisitorUnRegisterAlertDialog(Context context) {
		super(context,R.style.dialog);
		mContext = context;
		setContentView(R.layout.layout_alert_dialog);
		setCanceledOnTouchOutside(true);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;// 居中
		lp.dimAmount = 0.8f;// 背景灰度
		lp.alpha = 1;// 透明度
		this.getWindow().setAttributes(lp);
		init();
	}
	
	private void init(){
		// The views must come from the layout set in the constructor; the listeners already exist
		// because field initialisers run before the constructor body.
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnCancle.setOnClickListener(cancleListener);
		mBtnRegister.setOnClickListener(registerListener);
	}
	
	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			VisitorUnRegisterAlertDialog.this.dismiss();
			// This runs after the dialog is dismissed and after the login screen has been
			// requested, on every register tap.
			Configuration.resertJk();
		}
	};
	
	private View.OnClickListener cancleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VisitorUnRegisterAlertDialog.this.dismiss();
		}
	};
}
