package com.priterex.android.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Landline field; the check is isPhoneNO, made when the form is sent.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
	private EditText mEditText;
	private Context mContext;

	public PhoneNumberTextWatcher(EditText editText, Context context) {
		this.mEditText = editText;
		this.mContext = context;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * A landline: 7 or 8 digits, optionally after an area code 0xx or 0xxx and an optional "-".
	 */
	public static boolean isPhoneNO(String phone) {
		// For example, "0571-88881234" and "88881234" pass. "88881234x" fails, as does a local
		// number starting with 0.
		return phone != null && phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}");
	}
}
