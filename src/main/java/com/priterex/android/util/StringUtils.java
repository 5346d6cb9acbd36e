/*
 * Static helpers for joining strings, testing emptiness and parsing longs leniently. Two helpers
 * turn the string flag fields of a map into a ViolationListAdaptor.DealMark.
 */
package com.priterex.android.util;

import com.priterex.android.core.adaptor.ViolationListAdaptor;

import java.util.List;
import java.util.Map;

public class StringUtils {
	public static String join(List<String> input, String glue) {
		StringBuilder out = new StringBuilder();
		// Glue goes only between items, so ["a","b","c"] with "," gives "a,b,c", and an empty list
		// gives "".
		for (int i = 0, icount = input.size(); i < icount;) {
			out.append(input.get(i));
			if (++i < icount)
				out.append(glue);
		}
		return out.toString();
	}
	public static boolean isEmpty(String val) {
		// The four-letter text "null" counts as empty, alongside null and "".
		return val == null || val.equals("null")|| val.equals("");
	}
	
	public static boolean isNotEmpty(String val) {
		return !isEmpty(val);
	}

	public static long toLong(String val) {
		long i = 0;
		// Any parse failure, including null or "12a", yields 0, so a failure cannot be told apart
		// from a real zero.
		try {
			i = Long.parseLong(val);
		} catch (Exception e) {
			}
		return i;
	}
	
	public static ViolationListAdaptor.DealMark getVisitorDealMark(Map<String, String> json) {
		ViolationListAdaptor.DealMark dealMark = null;
		// If clbj is "0", the result is WAIT_DEAL without reading kcl. If clbj is "1", jkbj
		// decides: "0" gives not paid and "1" gives paid. Any other value returns null. A missing
		// clbj key, or a missing jkbj when clbj is "1", throws NullPointerException.
		if (json.get("clbj").equals("0")) {
			dealMark = ViolationListAdaptor.DealMark.WAIT_DEAL;
		} else if (json.get("clbj").equals("1")) {
			if (json.get("jkbj").equals("0")) {
				dealMark = ViolationListAdaptor.DealMark.DEAL_NOT_PAY;
			} else if (json.get("jkbj").equals("1")) {
				dealMark = ViolationListAdaptor.DealMark.DEAL_PAYED;
			}
		}
		return dealMark;
	}
	
	public static ViolationListAdaptor.DealMark getDealMark(Map<String, String> json) {
		ViolationListAdaptor.DealMark dealMark = null;
		// Works like the visitor variant, except that clbj "0" also reads kcl: "0" gives
		// CANNOT_DEAL and "1" gives WAIT_DEAL.
		if (json.get("clbj").equals("0")) {
			if (json.get("kcl").equals("0")) {
				dealMark = ViolationListAdaptor.DealMark.CANNOT_DEAL;
			} else if (json.get("kcl").equals("1")) {
				dealMark = ViolationListAdaptor.DealMark.WAIT_DEAL;
			}
		} else if (json.get("clbj").equals("1")) {
			if (json.get("jkbj").equals("0")) {
				dealMark = ViolationListAdaptor.DealMark.DEAL_NOT_PAY;
			} else if (json.get("jkbj").equals("1")) {
				dealMark = ViolationListAdaptor.DealMark.DEAL_PAYED;
			}
		}
		return dealMark;
	}
}
