/*
 * Parses an XML string whose root element holds an optional head and body into a map. The head's
 * child elements become a map from lowercased name to URL-decoded text, stored under "head". Each
 * child element of body becomes a map of its own lowercased child names to raw text, and these
 * maps are collected in document order into a list under "body". Elements at those depths may hold
 * only text, as nextText and nextTag require it.
 */
package com.priterex.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 信息查询解析类
 *
 */
public class XmlParseUtils {

	public static Map<String, Object> getParseResult(String xmlStr)
			throws XmlPullParserException, IOException {
		Map<String,String> headResult = new HashMap<String,String>();
		List<Map<String, String>> bodyResult = new ArrayList<Map<String, String>>();
		Map<String,Object> resultMap = new HashMap<String,Object>();
		String tagName;
		String tagVal;

		XmlPullParserFactory kfactory = XmlPullParserFactory.newInstance();
		XmlPullParser kparser = kfactory.newPullParser();

		// 以UTF-8编码读入XML字符串
		kparser.setInput(new ByteArrayInputStream(xmlStr.getBytes("UTF-8")), "UTF-8");

		kparser.next();
		// require throws XmlPullParserException unless the first event is a start tag named root.
		kparser.require(XmlPullParser.START_TAG, null, "root"); // 判断当前事件是否是指定的XML头，头为：XmlPullParser.START_TAG
		// An empty root returns a map with neither key. Otherwise "body" is always set, even as an
		// empty list when root ends right after head.
		if(kparser.nextTag() != XmlPullParser.END_TAG){
			kparser.require(XmlPullParser.START_TAG, null, "head"); 
			while (kparser.nextTag() != XmlPullParser.END_TAG) { 
				tagName = kparser.getName().toLowerCase(); // 得到xml的标记名
				// Head values are URL-decoded, so "a%20b" or "a+b" becomes "a b"; body values
				// below are not decoded.
				tagVal = URLDecoder.decode(kparser.nextText(),"utf-8"); // 得到xml内的text文本
				
				headResult.put(tagName, tagVal);
			}
			resultMap.put("head", headResult);
			
			if(kparser.nextTag() != XmlPullParser.END_TAG){
				kparser.require(XmlPullParser.START_TAG, null, "body"); 
				while (kparser.nextTag() != XmlPullParser.END_TAG) { 
					Map<String,String> childMap = new HashMap<String,String>();
					tagName = kparser.getName(); // 得到xml的标记名
					// tagName was just read from the parser, so this only confirms a start tag,
					// and the names of body items are never checked.
					kparser.require(XmlPullParser.START_TAG, null, tagName); // 判断当前事件是否是指定的XML头，头为：XmlPullParser.START_TAG
					while (kparser.nextTag() != XmlPullParser.END_TAG) { 
						String childTagName = kparser.getName().toLowerCase(); // 得到xml的标记名
						tagVal = kparser.nextText(); // 得到xml内的text文本
						childMap.put(childTagName, tagVal);
					}
					bodyResult.add(childMap);
				}
			}
			resultMap.put("body", bodyResult);
		}
		
		
		return resultMap;       
	}
}
