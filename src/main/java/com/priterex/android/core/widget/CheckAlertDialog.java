package com.priterex.android.core.widget;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterex.android.core.util.SecurityCodeUtil;

/**
 * Wraps a captcha dialog; the code comes from the SecurityCodeUtil singleton, so all instances
 * share one current code.
 */
public class CheckAlertDialog {
	private Dialog mDlg;
	private ImageView mImgCheck;
	private EditText mEdtCheck;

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
	 * Creates a new code first so the bitmap shows the same value that getCode() returns.
	 */
	public void setCode() {
		SecurityCodeUtil.getInstance().createCode();
		Drawable drawable = new BitmapDrawable(SecurityCodeUtil.getInstance()
				.createCodeBitmap());
		mImgCheck.setBackgroundDrawable(drawable);
	}
}
