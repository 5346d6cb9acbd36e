/*
 * Builds a centered reminder dialog from the remind_alert_dialog layout and shows it from its
 * constructor. The setters then change the visible title, message, button label and both images in
 * place.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.R;

/**
 * Reminder with a title, a message, one button and two pictures. It shows itself when built; the
 * caller's listener handles the button.
 */
public class RemindAlertDialog extends Dialog {

	private WindowManager.LayoutParams lp;
	private TextView mTxtTitle;
	private TextView mTxtMessage;
	private Button mBtn;
	private ImageView mImgCartoon;
	private ImageView mImgRemind;

	public RemindAlertDialog(Context context, View.OnClickListener buttonListener) {
		super(context, R.style.dialog);
		setContentView(R.layout.remind_alert_dialog);
		// The window's attributes are read, adjusted and written back with setAttributes so the
		// centering and 0.8 dim take effect.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.8f;
		lp.alpha = 1;
		this.getWindow().setAttributes(lp);
		mTxtTitle = (TextView) findViewById(R.id.remind_txt_title);
		mTxtMessage = (TextView) findViewById(R.id.remind_txt_message);
		mBtn = (Button) findViewById(R.id.remind_btn);
		mImgCartoon = (ImageView) findViewById(R.id.remind_img_cartoon);
		mImgRemind = (ImageView) findViewById(R.id.remind_img_remind);
		mBtn.setOnClickListener(buttonListener);
		// Shown before any setter can run, so text and images set later appear on an open dialog;
		// nothing here dismisses it, so the button listener has to.
		show();
	}

	/**
	 * Takes a String, so calls with a String pick this overload, while a plain CharSequence goes
	 * to Dialog.setTitle instead.
	 */
	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void setMessage(String message) {
		mTxtMessage.setText(message);
	}

	public void setButtonText(String text) {
		mBtn.setText(text);
	}

	public void setCartoonImg(int resId) {
		mImgCartoon.setImageResource(resId);
	}

	public void setRemindImg(int resId) {
		mImgRemind.setImageResource(resId);
	}
}
