package com.priterex.android.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Postcode field: once 6 characters are typed, says so if they are not a postcode.
 */
public class PostCodeTextWatcher implements TextWatcher {
	private EditText mEditText;
	private Context mContext;

	public PostCodeTextWatcher(EditText editText, Context context) {
		this.mEditText = editText;
		this.mContext = context;
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Checked only at exactly 6 characters, so a shorter code gets no message while typing.
		if (text.length() == 6 && !isPostCode(text)) {
			Toast.makeText(mContext, "邮政编码格式不正确", Toast.LENGTH_SHORT).show();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 6 digits (mainland postcodes; those of Inner Mongolia begin with 0, e.g. 010000).
	 */
	public static boolean isPostCode(String postCode) {
		// Any six digits pass, so "010030" is accepted and "01001" fails on length.
		return postCode != null && postCode.matches("\\d{6}");
	}
}
