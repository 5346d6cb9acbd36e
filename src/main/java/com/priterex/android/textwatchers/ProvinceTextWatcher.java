/*
 * A TextWatcher with empty callbacks plus a static test for whether an address mentions a
 * province-level region.
 */
package com.priterex.android.textwatchers;

import android.text.Editable;
import android.text.TextWatcher;

public class ProvinceTextWatcher implements TextWatcher {

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public static boolean isProvince(String addr) {

		boolean flag = false;

		// True when addr contains 省 or one of the nine listed names anywhere in it; a null addr
		// throws.
		if (addr.indexOf("省") != -1 || addr.indexOf("北京") != -1
				|| addr.indexOf("上海") != -1 || addr.indexOf("天津") != -1
				|| addr.indexOf("重庆") != -1 || addr.indexOf("广西") != -1
				|| addr.indexOf("内蒙古") != -1 || addr.indexOf("宁夏") != -1
				|| addr.indexOf("新疆") != -1 || addr.indexOf("西藏") != -1) {
			flag = true;
		}
		return flag;
	}
}
