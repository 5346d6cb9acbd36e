/*
 * Holds the field and context but reacts to nothing while the user types; its use is the static
 * isEmail check.
 */
package com.priterex.android.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * E-mail field; the check is isEmail, made when the form is sent.
 */
public class EmailTextWatcher implements TextWatcher {
	private EditText mEditText;
	private Context mContext;

	public EmailTextWatcher(EditText editText, Context context) {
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
	 * name@domain.tld; false for "".
	 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
