/*
 * Holds mutable static fields shared process-wide; the integers start at -1, isright at true and
 * isnext at false.
 */
package com.priterex.android.util;

public class Declare {
	public static int mRightAnswer = -1;
	public static int myposition = -1;
	public static int mid = -1;
	public static boolean isright = true;
	public static boolean isnext = false;
}
