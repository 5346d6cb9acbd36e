package com.priterex.android.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Mobile number field: once 11 characters are typed, says so if they are not a mobile number.
 */
public class MobileNumberTextWatcher implements TextWatcher {
	private EditText mEditText;
	private Context mContext;

	public MobileNumberTextWatcher(EditText editText, Context context) {
		this.mEditText = editText;
		this.mContext = context;
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Checked only at exactly 11 characters. Shorter input is still being typed, and longer
		// input gets no message here.
		if (text.length() == 11 && !isMobileNO(text)) {
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 11 digits starting 13-19 (mainland mobile numbers).
	 */
	public static boolean isMobileNO(String mobiles) {
		// For example, 13800002222 passes and 12800001111 fails at its second digit.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
