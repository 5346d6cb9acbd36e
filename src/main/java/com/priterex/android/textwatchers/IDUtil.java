/*
 * Validates 15- and 18-character identity numbers and reads the birth date and age from them, all
 * through static methods; the TextWatcher callbacks are empty. An 18-character number is valid
 * only when its last character equals the one computed from its first 17 by weights modulo 11.
 */
package com.priterex.android.textwatchers;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class IDUtil implements TextWatcher {
	// 各位置加权因子
	private static int[] jqyz = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
			8, 4, 2, 1 };

	// 对应余数的校验码
	private static String[] jqyzdb = { "1", "0", "X", "9", "8", "7", "6", "5",
			"4", "3", "2" };

	// 15位转18位时补入的年份前两位
	private static String yearId = "19";

	// 15位号码补入年份，转为前17位
	private static String getSfz17Number(String s) {
		return s.substring(0, 6) + yearId + s.substring(6);
	}

	// 由号码前17位计算身份证最后一位
	private static String getSfzLastNumber(String sfz17Number) {
		// Any length other than 17 returns "-1", which never equals a single check character.
		if (sfz17Number.length() == 17) {
			int jqjg = 0;
			for (int i = 0; i < 17; i++) {

				// Non-digit characters are not rejected; they add their code minus '0', for
				// example 40 for 'X'.
				int digit = sfz17Number.charAt(i) - '0';

				int jqcj = jqyz[i] * digit;
				jqjg += jqcj;
			}
			int jqmod = jqjg % 11;

			String s_ret = String.valueOf(jqyzdb[jqmod]);
			return s_ret;
		}
		return "-1";
	}

	// 18位身份证转为15位的格式
	private static String getSfz15Number(String s) {

		// Drops the two century digits and the check character, leaving 15 characters.
		return s.substring(0, 6) + s.substring(8, 17);
	}

	// 判断身份证是否有效
	public static boolean isValidIds(String strIds) {
		boolean bz = false;
		String tmpIds = null;

		tmpIds = strIds == null ? null : strIds.trim();
		if (tmpIds != null) {
			// A 15-character number passes on length alone, with no check of its characters.
			if (tmpIds.length() == 15) {
				bz = true;
			} else if (tmpIds.length() == 18) {
				String lastCh = getSfzLastNumber(tmpIds.substring(0, 17));
				if (lastCh.equals(tmpIds.substring(17, 18))) {
					bz = true;
				} else {
					bz = false;
				}
			} else {
				bz = false;
			}
		}

		return bz;
	}

	public static Date getBirthday(String id) {
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
		// instead of failing.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date birth = new Date();
		String lsbirthday = "";
		// For lengths other than 15 and 18 the text stays empty, the parse throws and null is
		// returned.
		int idlength = id.length();
		if (idlength == 15) {
			// Characters 6 to 11 hold yyMMdd, and yearId supplies the century, giving 19yyMMdd.
			lsbirthday = id.substring(6, 12);
			lsbirthday = yearId + lsbirthday;
		}
		if (idlength == 18) {
			lsbirthday = id.substring(6, 14);
		}

		try {
			birth = bartDateFormat.parse(lsbirthday);

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			birth = null;
		}
		return birth;
	}

	public static int getAge(String id) {

		GregorianCalendar todaysDate = new GregorianCalendar();

		GregorianCalendar cal = new GregorianCalendar();
		int li_year = todaysDate.get(Calendar.YEAR);

		Date birth = new Date();
		birth = getBirthday(id);
		// No birth date in the number: an age below 0, which callers refuse.
		if (birth == null) {
			return -1;
		}
		cal.setTime(birth);
		int li_birthday = cal.get(Calendar.YEAR);
		// Year difference only, ignoring month and day, so before the birthday in the current year
		// the result is one more than the completed years.
		return li_year - li_birthday;

	}

	public void afterTextChanged(Editable arg0) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
