/*
 * Checks 17-character vehicle identification codes and shows each failure to the user as a long
 * Toast through the stored Context. The TextWatcher callbacks are empty, so nothing runs while
 * typing; callers use checkClsbdh for the format rules and then isClsbdh for the check character.
 */
package com.priterex.android.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class ClsbdhTextNumber implements TextWatcher {
	private EditText mEditText;
	private Context mContext;

	public ClsbdhTextNumber(EditText editText, Context context) {
		this.mEditText = editText;
		this.mContext = context;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 车架号码校验
	 * 
	 * @param clsbdh
	 *            ,待校验的车辆识别代号
	 * @return true,验证通过 ,false,验证失败
	 */
	public boolean isClsbdh(String clsbdh) {
		// Precondition: the code has passed checkClsbdh and is upper case. A string shorter than
		// 17 makes substring throw, and a character missing from strLetter gives index -1 and an
		// array exception.
		String strClsbdh = clsbdh;
		String strLetter = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";
		// arrayValue[k] is the value of strLetter's k-th character, so both must keep the same
		// order and 33 entries; 'A' at index 0 gives 1, '0' at index 23 gives 0.
		int[] arrayValue = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5,
				7, 9, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// One weight for each of the 17 positions; the ninth is 0, so the check character does not
		// count toward its own sum.
		int[] arrayIndex = new int[] { 8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6,
				5, 4, 3, 2 };

		int iSum = 0;
		for (int i = 0; i < 17; i++) {
			String ch = strClsbdh.substring(i, i + 1);
			int charIndex = strLetter.indexOf(ch);
			int charValue = arrayValue[charIndex];
			iSum = iSum + charValue * arrayIndex[i];
		}

		// The remainder lies in 0 to 10, and 10 is written as X; a sum of 123 leaves 2, so the
		// ninth character must be '2'.
		int checkValue = iSum % 11;
		String strCheckValue = checkValue + "";
		if (checkValue == 10) {
			strCheckValue = "X";
		}
		if (!strClsbdh.substring(8, 9).equals(strCheckValue)) {
			Toast.makeText(this.mContext,
					"车辆识别代号校验不符合规则！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 车架号码合法性检查
	 * 
	 * @param clsbdh
	 *            ，待校验的车辆识别代号
	 * @return true,验证通过 ,false,验证失败,并弹出校验提示窗口
	 */
	public boolean checkClsbdh(String clsbdh) {
		// Upper-casing first lets lower-case input pass the character test.
		String strClsbdh = clsbdh.toUpperCase();
		String strLetter = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";
		if (strClsbdh.length() != 0) {
			// 检查车辆识别代号是否含有非法字符
			for (int i = 0; i < strClsbdh.length(); i++) {
				String tempStr = String.valueOf(strClsbdh.charAt(i));

				// Every character is checked against strLetter, so only those characters get
				// through this loop.
				if (strLetter.indexOf(tempStr) == -1) {
					Toast.makeText(this.mContext,
							"车辆识别代号含有非法字符‘" + tempStr + "’! ", Toast.LENGTH_LONG).show();
					return false;
				}
			}

			// 检查是否有某字母或数值重复超过15次
			for (int i = 0; i < strClsbdh.length(); i++) {
				String tempStr = String.valueOf(strClsbdh.charAt(i));

				if (getWordsCount(strClsbdh, tempStr) > 15) {
					Toast.makeText(this.mContext,
							"-3:车辆识别代号校验不符合规则！", Toast.LENGTH_LONG).show();
					return false;
				}
			}

			// 检查输入的车辆识别代号长度是否为17位。
			if (strClsbdh.length() != 17) {
				Toast.makeText(this.mContext,
						"您输入的长度长度不是17位！", Toast.LENGTH_LONG).show();
				return false;
			}
			if (strClsbdh.indexOf("×") >= 0) {
				Toast.makeText(this.mContext,
						"含有x！", Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		} else {
			Toast.makeText(this.mContext,
					"车辆识别号不能为空！", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * 获取一字符串中相同字符的数目
	 * 
	 * @param allString
	 *            ,字符串对象
	 * @param word
	 *            ,待比较字符
	 * @return int ，相同的数目
	 */
	public int getWordsCount(String allString, String word) {
		// Compares single characters, so a word longer than one character never matches and the
		// count is 0.
		int n = 0;
		for (int i = 0; i < allString.length(); i++) {
			String key = String.valueOf(allString.charAt(i));
			if (word.equals(key)) {
				n++;
			}
		}
		return n;
	}
}
