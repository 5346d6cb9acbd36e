/*
 * Wraps the map form of a Response and reads its head and body entries on each call. If asMap
 * throws, the exception is only printed and mResult stays null. In that case each getter returns
 * its starting value: null, or -100 for the code.
 */
package com.priterex.android.core.vehiclemanage;

import com.priterex.android.http.Response;
import com.priterex.android.http.ResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Status  {
	
	private Map<String, Object> mResult = null;
	private Map<String, String> mHead = null;
	private List<Map<String, String>> mBody = null;
	private String mMessage = null;
	private int mCode = -100;

	public Status(Response response) throws AppException{
		try {
			mResult = response.asMap();
			} catch (ResponseException e) {
				e.printStackTrace();
			}
	}
	
	public List<Map<String,String>> getBody(){
		if(mResult != null){
			mBody = (ArrayList<Map<String, String>>) mResult.get("body");
		}
		return mBody;
	}
	
	public Map<String,String> getHead(){
		if(mResult != null){
			
			mHead = (Map<String,String>) mResult.get("head");
		}
		return mHead;
	}
	
	public String getMessage(){
		if(mResult != null){
			mMessage = getHead().get("message");
		}
		return mMessage;
	}
	
	public int getCode(){
		if(mResult != null){
			// Expects a head map with a numeric code entry. A missing or non-numeric code makes
			// parseInt throw NumberFormatException.
			mCode = Integer.parseInt(getHead().get("code"));
		}
		return mCode;
	}
	

}
