package com.priterex.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only the allowed characters in an input field as the user types. The field's own
 * filters (upper case, length) stay in force.
 */
public class UserVerifyUtil {

	/**
	 * Letters, digits and the underscore.
	 */
	public static void verifyNumberAndChar(EditText editText) {
		editText.addTextChangedListener(new CharsWatcher("[^A-Za-z0-9_]"));
	}

	/**
	 * Digits only, as in a licence's file number.
	 */
	public static void verifyNumberAndCharNum(EditText editText) {
		editText.addTextChangedListener(new CharsWatcher("[^0-9]"));
	}

	private static class CharsWatcher implements TextWatcher {
		/**
		 * A pattern of the characters to remove, not of those to keep.
		 */
		private final String mRefused;

		CharsWatcher(String refused) {
			mRefused = refused;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// The whole text is filtered, so pasted text is cleaned as well.
			String kept = s.toString().replaceAll(mRefused, "");
			// Replacing only on a change ends the recursion: the replace fires this watcher again,
			// and that second pass finds nothing to strip.
			if (!kept.equals(s.toString())) {
				s.replace(0, s.length(), kept);
			}
		}
	}
}
