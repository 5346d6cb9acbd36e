/*
 * Holds fixed web page addresses for help screens; SECRET and PRIVACY hold the same address, and
 * none of them is final.
 */
package com.priterex.android.core.util;

public class WebAddr {
	public static String ABOUT = "http://service.portal.example/help/index.htm"; // 关于
	public static String SECRET = "http://service.portal.example/help/privacy.htm";// 隐私
	public static String PRIVACY= "http://service.portal.example/help/privacy.htm";
	
	public static String OPTIONAPP= "http://portal.example/help/android.htm";
}
