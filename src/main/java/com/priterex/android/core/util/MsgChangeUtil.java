/*
 * Maps plate-type codes to vehicle-type names. HPZL and HPZL_NO are parallel arrays, with the name
 * at index i pairing with the code at index i, e.g. " 挂车 " with "15". getVehicleType covers a
 * wider code range through its switch.
 */
package com.priterex.android.core.util;

/**
 * 号牌种类名称与代码的对照及转换
 * */
public class MsgChangeUtil {
	
	public final static String[] HPZL={" 大型汽车 ", " 小型汽车 ", " 普通摩托车 ", " 轻便摩托车 ", " 低速车 ", " 挂车 ", " 教练汽车 ", " 教练摩托车 "};
	public final static String[] HPZL_NO={"01","02","07","08","13","15","16","17"};
	/**
	*返回车辆类型
	*@param hpzl 车牌类型代号 
	*@return String 车辆类型名称，未知代号返回空字符串
	**/
	public static String getVehicleType(String hpzl){
		String type="";
		// A leading zero is dropped by keeping only the second character, so "07" gives 7 while
		// "13" is parsed whole. Input starting with '0' must have at least two characters, and
		// non-digits throw NumberFormatException.
		int hpzl_int=Integer.parseInt(hpzl.charAt(0)=='0'?String.valueOf(hpzl.charAt(1)):hpzl);//去除0前缀
		switch(hpzl_int){
			case 1 : type="大型汽车";break;
			case 2 : type="小型汽车";break;
			case 3 : type="使馆汽车";break;
			case 4 : type="领馆汽车";break;
			case 5 : type="境外汽车";break;
			case 6 : type="外籍汽车";break;
			case 7 : type="普通摩托车";break;
			case 8 : type="轻便摩托车";break;
			case 9 : type="使馆摩托车";break;
			case 10 : type="领馆摩托车";break;
			case 11 : type="境外摩托车";break;
			case 12 : type="外籍摩托车";break;
			case 13 : type="低速车";break;
			case 14 : type="拖拉机";break;
			case 15 : type="挂车";break;
			case 16 : type="教练汽车";break;
			case 17 : type="教练摩托车";break;
			case 18 : type="试验汽车";break;
			case 19 : type="试验摩托车";break;
			case 20 : type="临时入境汽车";break;
			case 21 : type="临时入境摩托车";break;
			case 22 : type="临时行驶车";break;
			case 23 : type="警用汽车";break;
			case 24 : type="警用摩托";break;
		};
		// Codes outside 1 to 24, such as "25" or "00", fall through the switch and return the
		// empty string.
		return type;
	};
}
