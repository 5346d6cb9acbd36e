package com.priterex.android.lock.util;

public class StringUtil {
	// 密码输入错误的次数
	public static int wrongNum = 4;
	
	// 标示是否进入到首页
	public static boolean isHome = false;
	
    /**
     * 字符串判空
     * @param str
     * @return 字符串不为空
     */
    public static boolean isNotEmpty(String str) {
        // A string of only whitespace counts as empty, because it is trimmed before the comparison
        // with "".
        return ((str != null) && !("".equals(str.trim()))) ;
    }
}
