/*
 * Converts a one- or two-digit type code string into its Chinese vehicle-category label through a
 * fixed switch over codes 1 to 24.
 */
package com.priterex.android.util;

/**
 * 信息转换类
 *
 */
public class MsgChangeUtil {

    /**
     * getVehicleType
     * 
     * @Description: 获取号牌种类
     * @param hpzl
     * @return
     */
    public static String getVehicleType(String hpzl) {
        // An empty string is returned for any parsed number outside 1 to 24, such as 0 or 25.
        String vType = "";
        // A leading zero is stripped by keeping only the second character, so "07" becomes "7" and
        // maps to 普通摩托车. Any later characters are dropped. Empty input throws
        // StringIndexOutOfBoundsException here, and so does the single character "0".
        if (hpzl.charAt(0) == '0')
            hpzl = String.valueOf(hpzl.charAt(1));
        // Codes without a leading zero pass unchanged, so "12" gives 外籍摩托车. Non-numeric text such
        // as "A1" throws NumberFormatException.
        int type = Integer.parseInt(hpzl);
        // Codes 1 to 6 label car classes and 7 to 12 the matching motorcycle classes. From 13
        // upward come agricultural, tractor, trailer, training, test, temporary-entry,
        // temporary-driving and police classes.
        switch (type) {
            case 1:
                vType = "大型汽车";
                break;
            case 2:
                vType = "小型汽车";
                break;
            case 3:
                vType = "使馆汽车";
                break;
            case 4:
                vType = "领馆汽车";
                break;
            case 5:
                vType = "境外汽车";
                break;
            case 6:
                vType = "外籍汽车";
                break;
            case 7:
                vType = "普通摩托车";
                break;
            case 8:
                vType = "轻便摩托车";
                break;
            case 9:
                vType = "使馆摩托车";
                break;
            case 10:
                vType = "领馆摩托车";
                break;
            case 11:
                vType = "境外摩托车";
                break;
            case 12:
                vType = "外籍摩托车";
                break;
            case 13:
                vType = "农用运输车";
                break;
            case 14:
                vType = "拖拉机";
                break;
            case 15:
                vType = "挂车";
                break;
            case 16:
                vType = "教练汽车";
                break;
            case 17:
                vType = "教练摩托车";
                break;
            case 18:
                vType = "试验汽车";
                break;
            case 19:
                vType = "试验摩托车";
                break;
            case 20:
                vType = "临时入境汽车";
                break;
            case 21:
                vType = "临时入境摩托车";
                break;
            case 22:
                vType = "临时行驶车";
                break;
            case 23:
                vType = "警用汽车";
                break;
            case 24:
                vType = "警用摩托";
                break;
        }
        return vType;
    }
}
