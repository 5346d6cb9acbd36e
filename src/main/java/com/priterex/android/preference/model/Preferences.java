/*
 * Reads the app's saved settings and login details from the default shared preferences. Each
 * getter uses one of the key constants and has its own default for a key that was never written.
 * Writes go through getEditor: the caller puts values under the same constants, then must commit
 * or apply the editor for them to be stored.
 */
package com.priterex.android.preference.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and login state, kept in the default shared preferences.
 */
public class Preferences {

	public static final String FIRST_TIME = "first_time";
	public static final String USER_NAME = "user_name";
	public static final String PASSWORD = "password";
	public static final String TIME = "time";
	public static final String TOKEN = "token";
	/**
	 * The stored key string differs from the constant's name. Keep it as it is, or values saved
	 * under it are no longer read.
	 */
	public static final String WAIT_DEAL_NUM = "vio_wait_deal_num";
	public static final String USER_HAVING = "user_having";
	public static final String ORDER_PRACTICE_SUB1 = "order_practice_sub1";
	public static final String ORDER_PRACTICE_SUB2 = "order_practice_sub2";

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	public static boolean isFirstTime(Context context) {
		// Defaults to true, so an install that never stored this key counts as a first run.
		return getSharedPreferences(context).getBoolean(FIRST_TIME, true);
	}

	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString(USER_NAME, "");
	}

	public static String getPassword(Context context) {
		return getSharedPreferences(context).getString(PASSWORD, "");
	}

	public static long getTime(Context context) {
		return getSharedPreferences(context).getLong(TIME, 0);
	}

	public static String getToken(Context context) {
		return getSharedPreferences(context).getString(TOKEN, "");
	}

	public static String getWaitDealNum(Context context) {
		// Kept as a string, not a number; the result is "0" until a value is saved.
		return getSharedPreferences(context).getString(WAIT_DEAL_NUM, "0");
	}

	public static String getUserHaving(Context context) {
		// Returns NO_CAR_NO_DRV until a value is stored under this key.
		return getSharedPreferences(context).getString(USER_HAVING, "NO_CAR_NO_DRV");
	}

	public static int getorder_sub1_position(Context context) {
		// Returns -1 when nothing has been saved under this key; the sub2 getter below works the
		// same way.
		return getSharedPreferences(context).getInt(ORDER_PRACTICE_SUB1, -1);
	}

	public static int getorder_sub2_position(Context context) {
		return getSharedPreferences(context).getInt(ORDER_PRACTICE_SUB2, -1);
	}
}
