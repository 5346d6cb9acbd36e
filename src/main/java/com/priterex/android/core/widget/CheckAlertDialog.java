/*
 * Shows a dialog with a picture of a verification code, an input field and two buttons. The code
 * is kept in the shared SecurityCodeUtil instance, so getCode always reflects the most recent
 * createCode, even one made elsewhere, and callers compare it with edtCode inside their listeners.
 */
package com.priterex.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterex.android.R;
import com.priterex.android.core.util.SecurityCodeUtil;

public class CheckAlertDialog {
	private Dialog mDlg;
	private ImageView mImgCheck;
	private EditText mEdtCheck;

	/**
	 * Builds and shows the dialog with a new code; yes and no are its two buttons, refresh a tap on
	 * the picture.
	 */
	public CheckAlertDialog(Context context, View.OnClickListener yes, View.OnClickListener no,
			View.OnClickListener refresh) {
		mDlg = new Dialog(context);
		mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlg.setContentView(R.layout.check_alert_dialog);
		mImgCheck = (ImageView) mDlg.findViewById(R.id.check_img_code);
		mEdtCheck = (EditText) mDlg.findViewById(R.id.check_edt_code);
		mDlg.findViewById(R.id.check_btn_yes).setOnClickListener(yes);
		mDlg.findViewById(R.id.check_btn_no).setOnClickListener(no);
		mImgCheck.setOnClickListener(refresh);
		mDlg.show();
		// Must follow the findViewById calls, because setCode draws into mImgCheck.
		setCode();
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	public String getCode() {
		return SecurityCodeUtil.getInstance().getCode();
	}

	public String edtCode() {
		return mEdtCheck.getText().toString();
	}

	/**
	 * Makes a new code first, then renders that same code to a bitmap, so the picture and getCode
	 * agree until the next call.
	 */
	public void setCode() {
		SecurityCodeUtil.getInstance().createCode();
		Drawable drawable = new BitmapDrawable(SecurityCodeUtil.getInstance()
				.createCodeBitmap());
		mImgCheck.setBackgroundDrawable(drawable);
	}
}
