/*
 * Wraps the operations of one form-post service behind one method each. A request method copies
 * its arguments into a string map. getXmlDoc turns that map into a small XML document, wrapped in
 * QueryCondition for reads or WriteCondition for writes. The shared httpClient then posts it to
 * baseURL as a parameter list of xlh, jkid and xmlDoc, in that order; createParams supplies the
 * general xlh and createSelectionParams the plate-selection one. Every request method wraps the
 * Response in Status and turns an HttpException into AppException.http after printing it. The
 * static getNetBitmap stands apart: it fetches an image by URL with its own client and retries.
 */
package com.priterex.android.core.vehiclemanage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priterex.android.core.model.CheckAppointment;
import com.priterex.android.core.model.Driver;
import com.priterex.android.core.model.SelfSelection;
import com.priterex.android.core.model.TestAppointment;
import com.priterex.android.core.model.Vehicle;
import com.priterex.android.core.util.DateUtils;
import com.priterex.android.util.StringUtils;
import com.priterex.android.http.HttpClient;
import com.priterex.android.http.HttpException;
import com.priterex.android.http.HttpUtil;
import com.priterex.android.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * An instance keeps only the target address and one HTTP client, and every non-static method
 * reuses both. No request depends on another having run first on the client side, so the methods
 * can be called in any order.
 */
public class VehicleManager {

	/**
	 * Evaluated once, when the instance is created. A later change to Configuration's scheme or
	 * client URL therefore reaches only managers constructed after that change.
	 */
	private String baseURL = Configuration.getScheme()
			+ Configuration.getClientURL();

	/**
	 * Shared by every request method of this instance and assigned in the constructor. The static
	 * getNetBitmap does not touch it because it has no instance to read it from.
	 */
	private HttpClient httpClient = null;

	public VehicleManager() {
		// Creating the client here rather than per call means all requests of one manager go
		// through the same HttpClient object.
		httpClient = new HttpClient();
	}

	/**
	 * 请求参数添加序列号
	 * 
	 * @param nameValuePair
	 * @return
	 */
	public ArrayList<BasicNameValuePair> createParams(
			BasicNameValuePair... nameValuePair) {
		// The result always starts with the general xlh, followed by the varargs in the order
		// given. For example, createParams(jkid, xmlDoc) yields [xlh, jkid, xmlDoc]. With no
		// arguments the list holds only xlh, and a duplicate name is added again rather than
		// replaced.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(addPortXLH());
		for (BasicNameValuePair param : nameValuePair) {
			params.add(param);
		}
		return params;
	}

	/**
	 * 选换号
	 * 
	 * @param nameValuePair
	 * @return
	 */
	public ArrayList<BasicNameValuePair> createSelectionParams(
			BasicNameValuePair... nameValuePair) {
		// Same layout as createParams, but xlh comes from Configuration.getSelectionXLH. Only the
		// plate-selection requests use it, and all of their port ids start with A000 or B000.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(addSelectionPortXLH());
		for (BasicNameValuePair param : nameValuePair) {
			params.add(param);
		}
		return params;
	}

	/**
	 * 获取端口流水号
	 * 
	 * @return
	 */
	public BasicNameValuePair addPortXLH() {
		// Reads Configuration on every call rather than caching, so each request carries the value
		// current at the moment it is built.
		BasicNameValuePair portXLH = new BasicNameValuePair("xlh",
				Configuration.getXLH());
		return portXLH;
	}

	/**
	 * 获取端口流水号
	 * 
	 * @return
	 */
	public BasicNameValuePair addSelectionPortXLH() {
		// Mirrors addPortXLH under the same parameter name xlh; only the value source differs. The
		// server therefore tells the two apart by value, not by name.
		BasicNameValuePair portXLH = new BasicNameValuePair("xlh",
				Configuration.getSelectionXLH());
		return portXLH;
	}

	/**
	 * 获取端口编号
	 * 
	 * @return
	 */
	public BasicNameValuePair addPortId(String jkid) {
		// Port ids in this class follow one pattern: ids beginning with A are sent with a
		// QueryCondition document and ids beginning with B with a WriteCondition document.
		BasicNameValuePair portId = new BasicNameValuePair("jkid", jkid);
		return portId;

	}

	/**
	 * 生成查询或写记录条件
	 * 
	 * @param para
	 * @param queryCondition
	 * @return
	 */
	public String getXmlDoc(Map<String, String> para, String queryCondition) {
		// Builds the whole payload as one string. For example, a map holding lbbh=01 with
		// queryCondition QueryCondition gives <?xml version='1.0' encoding='gb2312'
		// ?><root><QueryCondition><lbbh>01</lbbh></QueryCondition></root>.
		StringBuffer XmlDoc = new StringBuffer("");
		// queryCondition and the map keys are inserted without escaping, so they must already be
		// valid XML element names. Values are escaped below.
		String scuss = "<?xml version='1.0' encoding='gb2312' ?><root><"
				+ queryCondition + ">";

		XmlDoc.append(scuss);

		// Element order follows the map's iteration order. For the HashMap every caller builds,
		// that is not the order in which the keys were put.
		Iterator<Map.Entry<String, String>> it = para.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value;
			try {
				// Encoding turns each value into ASCII, for example "a b&c" into "a+b%26c" and
				// non-ASCII text into %XX escapes of its UTF-8 bytes. The payload therefore holds
				// no characters that the gb2312 declaration or XML would treat specially. An empty
				// value gives <key></key>. A null value makes URLEncoder.encode throw a
				// NullPointerException, which is not caught here, so every value must be non-null.
				value = URLEncoder.encode(entry.getValue(), "utf-8");
				// If encoding failed, that entry would be dropped silently. UTF-8 is a charset
				// every Java platform must support, so the catch does not fire in practice.
				XmlDoc.append("<" + key + ">" + value + "</" + key + ">");
			} catch (UnsupportedEncodingException e) {

			}

		}

		// Closes the condition element and root in reverse order. An empty map therefore still
		// yields a well-formed document whose condition element is empty.
		String rescuss = "</" + queryCondition + "></root>";
		XmlDoc.append(rescuss);
		return XmlDoc.toString();
	}

	/**
	 * 获取网络图片，失败时最多尝试3次
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		// Stays null until a decode succeeds. BitmapFactory.decodeStream returns null for bytes it
		// cannot decode, and that null is returned at once without a retry, because only
		// exceptions trigger another attempt.
		Bitmap bm = null;
		// Counts failed attempts of both exception kinds together. The loop allows at most three
		// attempts in total.
		int times = 0;

		do {
			try {
				// A fresh client on each attempt, so a failed connection leaves nothing behind for
				// the next try. It also lets this static method work without an instance.
				HttpClient client = new HttpClient();
				InputStream inputStream = client.get(url, null, true)
						.asStream();
				bm = (BitmapFactory.decodeStream(inputStream));
				// The stream is closed only on the success path, right before the bitmap is
				// returned.
				inputStream.close();
				return bm;

			} catch (HttpException e) {
				// After the first or second failure the method waits one second and tries again;
				// the third failure throws. Trace: fail (times 1), sleep, fail (times 2), sleep,
				// fail (times 3), throw. That is at most three requests and two seconds of
				// waiting.
				times++;
				if (times < 3) {
					try {
						// An interrupt only cuts this wait short; the next attempt still follows.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					e.printStackTrace();
					// Raised only when the third failure is an HttpException, so the caller sees
					// an HTTP-level failure.
					throw AppException.http(e);
				}
				continue;
			} catch (IOException e) {

				// Shares the counter with the HttpException branch. For example, an HttpException
				// followed by two IOExceptions ends on the third failure with
				// AppException.network, not AppException.http.
				times++;
				if (times < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					e.printStackTrace();
					// Reported as a network failure, in contrast to the HTTP branch above.
					throw AppException.network(e);
				}
				continue;
			} catch (Throwable e) {
				// Any other throwable, such as a runtime exception from decoding, leaves the
				// method at once with no retry.
				throw e;
			}

		} while (times < 3);
		return bm;

	}

	/**
	 * 登录
	 * 
	 * @param activity
	 * @param loginId
	 * @param password
	 * @return
	 * @throws AppException
	 */
	public Status login(Activity activity, String loginId, String password)
			throws AppException {
		Response response;
		// The device token is the application's channel id string followed by "$$" and "A".
		String device_token = VehicleManageApplication.getChannelIdString()
				+ "$$" + "A";
		Map<String, String> map = new HashMap<String, String>();
		// Null credentials become empty strings, so getXmlDoc never receives a null here and the
		// request is still sent. The server then judges empty values.
		map.put("loginid", loginId == null ? "" : loginId);
		map.put("pass", password == null ? "" : password);
		map.put("device_token", device_token == null ? "" : device_token);
		try {
			// Only HttpException is converted. Status is built outside the try, so any exception
			// from Status itself reaches the caller unchanged.
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001665"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 退出
	 * 
	 * @param activity
	 * @param loginId
	 * @return
	 * @throws AppException
	 */
	public Status exitLogin(Activity activity, String loginId)
			throws AppException {
		Response response;
		// Unlike login, this token comes from DateUtils.getUUID, which needs the activity; the
		// activity is used for nothing else here. A null result is replaced by an empty string
		// below.
		String device_token = DateUtils.getUUID(activity);
		Map<String, String> map = new HashMap<String, String>();
		// Port A001690 with a QueryCondition document carrying loginid and device_token, both
		// null-guarded.
		map.put("loginid", loginId == null ? "" : loginId);
		map.put("device_token", device_token == null ? "" : device_token);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001690"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 注册
	 * 
	 * @param xm
	 * @param sfzmhm
	 * @param sjhm
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status register(String xm, String sfzmhm, String sjhm, String ip)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("xm", xm == null ? "" : xm);
		// The id number is upper-cased before sending, so an id typed ending in "x" is sent ending
		// in "X". The other three fields go as given, with null mapped to "".
		map.put("sfzmhm", sfzmhm == null ? "" : sfzmhm.toUpperCase());
		map.put("sjhm", sjhm == null ? "" : sjhm);
		map.put("ip", ip == null ? "" : ip);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001682"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}
	
	/**
	 * 注册上传照片
	 * 
	 * @param pic
	 * @param tablename
	 * @param xh
	 * @return
	 * @throws AppException
	 */
	public Status registerUploadPhoto(String pic, String tablename, String xh)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// These three values are put without null mapping, so each must be non-null or getXmlDoc
		// throws before any request is made.
		map.put("pic", pic);
		map.put("tablename", tablename);
		map.put("xh", xh);
		getXmlDoc(map,"WriteCondition");
		try {
			// Written as a WriteCondition under port B001096, with the photo carried in the pic
			// element like any other text value.
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001096"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}
	

	/**
	 * 获取公告列表
	 * 
	 * @param lbbh
	 * @return
	 * @throws AppException
	 */
	public Status getArticleList(String lbbh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The single condition lbbh is sent as given and must be non-null.
		map.put("lbbh", lbbh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001664"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取公告详情
	 * 
	 * @param xh
	 * @return
	 * @throws AppException
	 */
	public Status getArticleDetail(String xh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The record key xh is the only condition, sent under port A001685.
		map.put("xh", xh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001685"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 * @param version
	 * @param user
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status feedBack(String content, String version, String user, String ip)
			throws AppException {
		Response response;
		// The feedbackip element is filled with the application's channel id string, the same
		// source login uses for its device token.
		String feedbackip = VehicleManageApplication.getChannelIdString();
		Map<String, String> map = new HashMap<String, String>();
		// content, version and feedbackuser are not null-guarded and must be non-null. os is
		// always "A".
		map.put("content", content);
		map.put("os", "A");
		map.put("version", version);
		map.put("feedbackuser", user);
		map.put("feedbackip", feedbackip);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001666"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 版本更新
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status checkUpdate() throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The only condition is the constant ostype "1", so every call sends an identical
		// document.
		map.put("ostype", "1");
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001668"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾驶证信息
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @return
	 * @throws AppException
	 */
	public Status getDriverMessage(String token, String sfzmmc,
			String sfzmhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// token, sfzmmc and sfzmhm go as given and must be non-null. The signed-in variant of the
		// driver lookup uses port A001669.
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001669"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾驶证信息(游客)
	 * 
	 * @param sfzmhm
	 * @param dabh
	 * @return
	 * @throws AppException
	 */
	public Status getDriverMessage_visitor(String sfzmhm, String dabh)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The visitor lookup uses sfzmhm and dabh instead of a token, under port A001675.
		map.put("sfzmhm", sfzmhm);
		map.put("dabh", dabh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001675"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取车辆信息
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @return
	 * @throws AppException
	 */
	public Status getVehiclesMessage(String token,
			String sfzmmc, String sfzmhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Same three conditions as getDriverMessage but under port A001671.
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001671"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取车辆信息(游客)
	 * 
	 * @param hphm
	 * @param hpzl
	 * @param clsbdh
	 * @return
	 * @throws AppException
	 */
	public Status getVehiclesMessage_visitor(String hphm,
			String hpzl, String clsbdh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The visitor vehicle lookup identifies the car by hphm, hpzl and clsbdh, under port
		// A001673, with no token.
		map.put("hphm", hphm);
		map.put("hpzl", hpzl);
		map.put("clsbdh", clsbdh);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001673"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾驶人违法数据
	 * 
	 * @param token
	 * @param jszh
	 * @param jkbj
	 * @return
	 * @throws AppException
	 */
	public Status getDriverVio(String token, String jszh,
			String jkbj) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The jszh and jkbj elements accompany the token. All three must be non-null.
		map.put("token", token);
		map.put("jszh", jszh);
		map.put("jkbj", jkbj);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001670"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾驶人违法数据(游客)
	 * 
	 * @param jszh
	 * @param dabh
	 * @return
	 * @throws AppException
	 */
	public Status getDriverVio_visitor(String jszh, String dabh)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The visitor variant replaces the token with dabh. The put order has no effect on element
		// order, because the map is a HashMap.
		map.put("dabh", dabh);
		map.put("jszh", jszh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001676"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取车辆违法数据
	 * 
	 * @param token
	 * @param loginid
	 * @return
	 * @throws AppException
	 */
	public Status getVehicleVio(String token, String loginid)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Sends the token with loginid under port A001672.
		map.put("token", token);
		map.put("loginid", loginid);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001672"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取车辆违法数据(游客)
	 * 
	 * @param hphm
	 * @param hpzl
	 * @param clsbdh
	 * @return
	 * @throws AppException
	 */
	public Status getVehicleVio_visitor(String hphm, String hpzl,
			String clsbdh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Same vehicle triple as getVehiclesMessage_visitor, sent to port A001674.
		map.put("hphm", hphm);
		map.put("hpzl", hpzl);
		map.put("clsbdh", clsbdh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001674"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 处理违法行为
	 * 
	 * @param wfxh
	 * @param token
	 * @return
	 * @throws AppException
	 */
	public Status getVioDeal(String wfxh, String token)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// wfxh identifies the record and is sent with the token as a QueryCondition under port
		// A001709.
		map.put("wfxh", wfxh);
		map.put("token", token);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001709"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 缴纳违法罚款
	 * 
	 * @param jdsbh
	 * @param token
	 * @return
	 * @throws AppException
	 */
	public Status getVioPay(String jdsbh, String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// jdsbh and token form a QueryCondition under port A001710. Both must be non-null.
		map.put("jdsbh", jdsbh);
		map.put("token", token);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001710"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 修改联系信息(驾驶员)
	 * 
	 * @param token
	 * @param driver
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status changeContactInfo_driver(String token, Driver driver,
			String ip) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token is not null-guarded, unlike the driver fields below.
		map.put("token", token);
		// Each driver field maps null to "", so a partially filled Driver still produces a
		// complete document with empty elements.
		map.put("sfzmmc", driver.getSfzmmc() == null ? "" : driver.getSfzmmc());
		map.put("sfzmhm", driver.getSfzmhm() == null ? "" : driver.getSfzmhm());
		map.put("lxdh", driver.getLxdh() == null ? "" : driver.getLxdh());
		map.put("sjhm", driver.getSjhm() == null ? "" : driver.getSjhm());
		map.put("lxdz", driver.getLxdz() == null ? "" : driver.getLxdz());
		map.put("yzbm", driver.getYzbm() == null ? "" : driver.getYzbm());
		map.put("dzyx", driver.getDzyx() == null ? "" : driver.getDzyx());
		// sjly is always "A". The applicant name sqr is taken from the driver's own xm rather than
		// from a separate argument.
		map.put("sjly", "A");
		map.put("sqr", driver.getXm() == null ? "" : driver.getXm());
		map.put("sqrip", ip == null ? "" : ip);
		map.put("bz", driver.getBz() == null ? "" : driver.getBz());

		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001087"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 修改联系信息(车辆)
	 * 
	 * @param token
	 * @param sqr
	 * @param sqrip
	 * @param bz
	 * @param vehicle
	 * @return
	 * @throws AppException
	 */
	public Status changeContactInfo_vehicle(String token, String sqr,
			String sqrip, String bz, Vehicle vehicle) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token, like the vehicle fields, must be supplied, but only the vehicle fields and
		// the three applicant strings are null-guarded.
		map.put("token", token);
		map.put("hpzl", vehicle.getHpzl() == null ? "" : vehicle.getHpzl());
		map.put("hphm", vehicle.getHphm() == null ? "" : vehicle.getHphm());
		map.put("lxdh", vehicle.getLxdh() == null ? "" : vehicle.getLxdh());
		map.put("sjhm", vehicle.getSjhm() == null ? "" : vehicle.getSjhm());
		map.put("lxdz", vehicle.getLxdz() == null ? "" : vehicle.getLxdz());
		map.put("yzbm", vehicle.getYzbm() == null ? "" : vehicle.getYzbm());
		map.put("dzyx", vehicle.getDzyx() == null ? "" : vehicle.getDzyx());
		// The three applicant strings come from the arguments here, whereas the driver variant
		// derives sqr from the Driver.
		map.put("sjly", "A");
		map.put("sqr", sqr == null ? "" : sqr);
		map.put("sqrip", sqrip == null ? "" : sqrip);
		map.put("bz", bz == null ? "" : bz);
		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001089"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 机动车行驶证申领补证(车辆)
	 * 
	 * @param token
	 * @param sqr
	 * @param sqrip
	 * @param bz
	 * @param sqsx
	 * @param vehicle
	 * @param sqyy
	 * @return
	 * @throws AppException
	 */
	public Status replaceVehicleLicense(String token, String sqr,
			String sqrip, String bz, String sqsx, Vehicle vehicle, String sqyy)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// The mailing address zsxxdz is filled from the vehicle's lxdz.
		map.put("hpzl", vehicle.getHpzl() == null ? "" : vehicle.getHpzl());
		map.put("hphm", vehicle.getHphm() == null ? "" : vehicle.getHphm());
		map.put("lxdh", vehicle.getLxdh() == null ? "" : vehicle.getLxdh());
		map.put("sjhm", vehicle.getSjhm() == null ? "" : vehicle.getSjhm());
		map.put("zsxxdz", vehicle.getLxdz() == null ? "" : vehicle.getLxdz());
		map.put("sqsx", sqsx);
		map.put("sqyy", sqyy);
		// lxdh is put a second time. The HashMap keeps the later value, so the element carries the
		// vehicle's sjhm, not the getLxdh value put above.
		map.put("lxdh", vehicle.getSjhm() == null ? "" : vehicle.getSjhm());
		map.put("yzbm", vehicle.getYzbm() == null ? "" : vehicle.getYzbm());
		map.put("sjly", "A");
		// sqr, sqrip and bz, like sqsx and sqyy, are not null-guarded and must be non-null.
		map.put("sqr", sqr);
		map.put("sqrip", sqrip);
		map.put("bz", bz);
		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001090"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 机动车驾驶证申领补证
	 * 
	 * @param token
	 * @param driver
	 * @param zsxxdz
	 * @param sqyy
	 * @return
	 * @throws AppException
	 */
	public Status replaceDrivingLicense(String token, Driver driver,
			String zsxxdz, String sqyy) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sfzmmc", driver.getSfzmmc() == null ? "" : driver.getSfzmmc());
		map.put("sfzmhm", driver.getSfzmhm() == null ? "" : driver.getSfzmhm());
		// sqsx is always sent empty, and lxdh carries the driver's mobile number sjhm.
		map.put("sqsx", "");
		map.put("sqyy", sqyy);
		map.put("zsxxdz", zsxxdz);
		map.put("lxdh", driver.getSjhm() == null ? "" : driver.getSjhm());
		map.put("yzbm", driver.getYzbm() == null ? "" : driver.getYzbm());
		map.put("sjly", "A");
		map.put("sqr", driver.getXm() == null ? "" : driver.getXm());
		// When the driver carries no sqrip, the request falls back to HttpUtil.getHostIp().
		map.put("sqrip", driver.getSqrip() == null ? HttpUtil.getHostIp() : driver.getSqrip());
		map.put("bz", driver.getBz() == null ? "" : driver.getBz());

		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001088"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 机动车检验合格标志申领补办(车辆)
	 * 
	 * @param token
	 * @param sqr
	 * @param sqrip
	 * @param bz
	 * @param ywlx
	 * @param stdcgs
	 * @param vehicle
	 * @param sqyy
	 * @return
	 * @throws AppException
	 */
	public Status replaceConformityInspectionMark(String token, String sqr,
			String sqrip, String bz, String ywlx, String stdcgs, Vehicle vehicle, String sqyy)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("hpzl", vehicle.getHpzl() == null ? "" : vehicle.getHpzl());
		map.put("hphm", vehicle.getHphm() == null ? "" : vehicle.getHphm());
		// As in the other replacement requests, lxdh is filled from the vehicle's sjhm and zsxxdz
		// from its lxdz.
		map.put("lxdh", vehicle.getSjhm() == null ? "" : vehicle.getSjhm());
		map.put("yzbm", vehicle.getYzbm() == null ? "" : vehicle.getYzbm());
		map.put("zsxxdz", vehicle.getLxdz() == null ? "" : vehicle.getLxdz());
		// ywlx and stdcgs distinguish this request from replaceVehicleLicense, which sends sqsx
		// instead. Neither is null-guarded.
		map.put("sjly", "A");
		map.put("sqyy", sqyy);
		map.put("sqr", sqr);
		map.put("sqrip", sqrip);
		map.put("ywlx", ywlx);
		map.put("stdcgs", stdcgs);
		map.put("bz", bz);
		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001091"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 修改个人信息及密码
	 * 
	 * @param token
	 * @param loginid
	 * @param nickname
	 * @param oldpass
	 * @param newpass
	 * @return
	 * @throws AppException
	 */
	public Status getModifyPerInfo(String token, String loginid,
			String nickname, String oldpass, String newpass)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// nickname, oldpass and newpass go into one WriteCondition under port B001097, so a single
		// request carries both the profile and password fields.
		map.put("token", token);
		map.put("loginid", loginid);
		map.put("nickname", nickname);
		map.put("oldpass", oldpass);
		map.put("newpass", newpass);
		try {
			response = httpClient.post(
					baseURL,
					createParams(
							addPortId("B001097"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取短信提醒服务
	 * 
	 * @param token
	 * @return
	 * @throws AppException
	 */
	public Status getRemindSetting(String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token is the only condition.
		map.put("token", token);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001686"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 修改短信提醒服务
	 * 
	 * @param token
	 * @param dzfw
	 * @return
	 * @throws AppException
	 */
	public Status setRemindSetting(String token, String dzfw)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// A null dzfw becomes "", whereas the token is passed as given.
		map.put("dzfw", dzfw == null ? "" : dzfw);
		// The document is built before the try. This does not change error handling, because
		// getXmlDoc never throws HttpException.
		String xmlDoc = getXmlDoc(map, "WriteCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("B001101"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务进度
	 * 
	 * @param token
	 * @param loginid
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessProgress(String token, String loginid)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();

		// The token and loginid go to port A001693 as a QueryCondition.
		map.put("token", token);
		map.put("loginid", loginid);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001693"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务办理列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessGuideList() throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The map is left empty, so the document is <?xml version='1.0' encoding='gb2312'
		// ?><root><QueryCondition></QueryCondition></root>.
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001703"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务办理地点
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessGuideLocation(String ywlx, String ywmc, String lat,
			String lng, String flag) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("ywlx", ywlx);
		// The ywmc argument is sent under the element name ywdm.
		map.put("ywdm", ywmc);
		map.put("lat", lat);
		map.put("lng", lng);
		// distance is always empty and ostype always "A". lat, lng and flag are passed as given.
		map.put("distance", "");
		map.put("ostype", "A");
		map.put("flag", flag);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001696"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务办理地点详情
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessMapTransactionDetail(String id)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The id is the sole condition, sent under port A001697.
		map.put("id", id);
		String xmlDoc = getXmlDoc(map, "QueryCondition");

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001697"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务办理流程
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessMapProcess(String ywlx, String ywdm)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// ywlx and ywdm select the process, as in getBusinessGuideDetail, but without the id.
		map.put("ywlx", ywlx);
		map.put("ywdm", ywdm);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001698"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取业务办理详情
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBusinessGuideDetail(String id, String ywlx, String ywdm)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The id argument is sent under the element name bldid.
		map.put("bldid", id);
		map.put("ywlx", ywlx);
		map.put("ywdm", ywdm);
		String xmlDoc = getXmlDoc(map, "QueryCondition");

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001702"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 年检提醒
	 * 
	 * @param token
	 * @param hpzl
	 * @param hphm
	 * @return
	 * @throws AppException
	 */
	public Status getAnnualStation(String token, String hpzl, String hphm)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token, hpzl and hphm go to port A001694 as a QueryCondition.
		map.put("token", token);
		map.put("hpzl", hpzl);
		map.put("hphm", hphm);
		
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001694"), new BasicNameValuePair(
							"xmlDoc", getXmlDoc(map, "QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 检验预约提醒
	 * 
	 * @param token
	 * @param jczxh
	 * @return
	 * @throws AppException
	 */
	public Status getAppointDate(String token, String jczxh)
			throws AppException {
		// Here, and in the student and test-appointment requests below, response starts as null
		// and an HttpException is printed and rethrown as AppException.http.
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// jczxh accompanies the token under port A001695.
		map.put("token", token);
		map.put("jczxh", jczxh);

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001695"), new BasicNameValuePair(
							"xmlDoc", getXmlDoc(map, "QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}
		return new Status(response);

	}

	/**
	 * 设置检验预约
	 * 
	 * @param token
	 * @param mCheckApp
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status setAppointInfo(String token, CheckAppointment mCheckApp,
			String ip) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// Every CheckAppointment field maps null to "". The ip argument does not, and sjly is
		// always "A".
		map.put("hpzl", mCheckApp.getHpzl() == null ? "" : mCheckApp.getHpzl());
		map.put("hphm", mCheckApp.getHphm() == null ? "" : mCheckApp.getHphm());
		map.put("jczxh",
				mCheckApp.getJczxh() == null ? "" : mCheckApp.getJczxh());
		map.put("yyrq", mCheckApp.getYyrq() == null ? "" : mCheckApp.getYyrq());
		map.put("yysj", mCheckApp.getYysj() == null ? "" : mCheckApp.getYysj());
		map.put("swxw", mCheckApp.getSwxw() == null ? "" : mCheckApp.getSwxw());
		map.put("ip", ip);
		map.put("sjly", "A");

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001098"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取发证机关列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getFzjg() throws AppException {
		Response response;
		// An empty map yields an empty condition. Because the selection parameters are used, this
		// request carries the selection xlh, unlike getAllFzjg, which sends its empty query
		// through createParams under port A001692.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("A000002"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 发送验证码
	 * 
	 * @param sjhm
	 * @return
	 * @throws AppException
	 */
	public Status getSelfYzm(String sjhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Sent as a WriteCondition under B000002 with the selection xlh.
		map.put("sjhm", sjhm);

		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("B000002"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 验证验证码
	 * 
	 * @param sjhm
	 * @param validatecode
	 * @return
	 * @throws AppException
	 */
	public Status SetSelfYzm(String sjhm, String validatecode)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Carries sjhm together with validatecode under port B000003, also with the selection xlh.
		map.put("sjhm", sjhm);
		map.put("validatecode", validatecode);

		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("B000003"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取号段id
	 * 
	 * @param fzjg
	 * @return
	 * @throws AppException
	 */
	public Status getSelfHdid(String fzjg) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// fzjg is the only condition for port A000003.
		map.put("fzjg", fzjg);
		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("A000003"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取选号区间
	 * 
	 * @param hdid
	 * @param fzjg
	 * @return
	 * @throws AppException
	 */
	public Status getSelfXhqj(String hdid, String fzjg) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// hdid and fzjg together form the condition for port A000004.
		map.put("hdid", hdid);
		map.put("fzjg", fzjg);
		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("A000004"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 分页查询选号区间
	 * 
	 * @param hdid
	 * @param fzjg
	 * @param hphm
	 * @param pagenum
	 * @return
	 * @throws AppException
	 */
	public Status QuerySelfXhqjPage(String hdid, String fzjg, String hphm,
			String pagenum) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("hdid", hdid);
		map.put("fzjg", fzjg);
		// The ip element is a fixed literal address, not derived from the device. pagenum is
		// passed as text, exactly as given.
		map.put("ip", "203.0.113.10");
		map.put("hphm", hphm);
		map.put("pagenum", pagenum);

		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("A000005"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 提交选好的车牌
	 * 
	 * @param mSelection
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status sureHphm(SelfSelection mSelection, String ip)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Fourteen values come straight from the SelfSelection, with no null mapping, so every
		// getter must return non-null text.
		map.put("sfzmhm", mSelection.getSfzmhm());
		map.put("sfzmmc", mSelection.getSfzmmc());
		map.put("syr", mSelection.getSyr());
		map.put("clsbdh", mSelection.getClsbdh());
		map.put("fdjh", mSelection.getFdjh());
		map.put("hgzbh", mSelection.getHgzbh());
		map.put("pzbh1", mSelection.getPzbh1());
		map.put("gcjk", mSelection.getGcjk());
		map.put("hphm", mSelection.getHphm());
		map.put("hpzl", mSelection.getHpzl());
		map.put("hdid", mSelection.getHdid());
		map.put("sfyj", mSelection.getSfyj());
		// Like QuerySelfXhqjPage, this request sends the same fixed literal in the ip element.
		map.put("ip", "203.0.113.10");
		map.put("sjhm", mSelection.getSjhm());
		map.put("fzjg", mSelection.getFzjg());
		try {
			response = httpClient.post(baseURL,
					createSelectionParams(addPortId("B000001"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取学员安全密码
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @return
	 * @throws AppException
	 */
	public Status getStudentSecurity(String token, String sfzmmc,
			String sfzmhm) throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// Despite the get prefix, this is sent as a WriteCondition under port B001117.
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001117"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}
		return new Status(response);

	}

	/**
	 * 描述：获取学员安全密码图片.
	 * 
	 * @param sfzmhm
	 * @param ywlx
	 * @return
	 * @throws AppException
	 *             the app exception
	 */
	public Status getStudentPicSecurity(String sfzmhm, String ywlx)
			throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// No token is sent; sfzmhm and ywlx are the whole condition.
		map.put("sfzmhm", sfzmhm);
		map.put("ywlx", ywlx);

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001663"), new BasicNameValuePair(
							"xmlDoc", getXmlDoc(map, "QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}
		return new Status(response);
	}

	/**
	 * 获取学员信息
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @return
	 * @throws AppException
	 */
	public Status getStudentInfo(String token, String sfzmmc, String sfzmhm)
			throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// The same token, sfzmmc and sfzmhm triple as getStudentTestInfo, but sent to port
		// A001707.
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001707"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));
		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}
		return new Status(response);
	}

	/**
	 * 获取考试安排详情
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @return
	 * @throws AppException
	 */
	public Status getStudentTestInfo(String token, String sfzmmc, String sfzmhm)
			throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// Identical fields to getStudentInfo; only the port id A001706 differs.
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001706"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取考试安排详情（需短信及图片验证码）
	 * 
	 * @param token
	 * @param sfzmmc
	 * @param sfzmhm
	 * @param dxyzm
	 * @param tpyzm
	 * @return
	 * @throws AppException
	 */
	public Status getStudentTestInfoT(String token, String sfzmmc,
			String sfzmhm, String dxyzm, String tpyzm) throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sfzmmc", sfzmmc);
		map.put("sfzmhm", sfzmhm);
		// Adds dxyzm and tpyzm to the usual triple and switches to port A001740.
		map.put("dxyzm", dxyzm);
		map.put("tpyzm", tpyzm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001740"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 考试预约
	 * 
	 * @param token
	 * @param mTest
	 * @return
	 * @throws AppException
	 */
	public Status setTestAppoint(String token, TestAppointment mTest)
			throws AppException {
		Response response = null;
		Map<String, String> map = new HashMap<String, String>();
		// The TestAppointment values are not null-guarded. The source marker here uses the key ly,
		// not sjly.
		map.put("token", token);
		map.put("sfzmmc", mTest.getSfzmmc());
		map.put("sfzmhm", mTest.getSfzmhm());
		map.put("hphm", mTest.getHphm());
		map.put("ksdd", mTest.getKsdd());
		map.put("kscc", mTest.getKscc());
		map.put("kskm", mTest.getKskm());
		map.put("ksrq", mTest.getKsrq());
		map.put("xm", mTest.getXm());
		map.put("ly", "A");

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001100"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 重置密码
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status resetPassword(String xm, String sfzmhm, String sjhm)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// No token is sent. xm, sfzmhm and sjhm form the QueryCondition for port A001705.
		map.put("xm", xm);
		map.put("sfzmhm", sfzmhm);
		map.put("sjhm", sjhm);

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001705"), new BasicNameValuePair(
							"xmlDoc", getXmlDoc(map, "QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 注册工行卡
	 * 
	 * @param xm
	 * @param cardnum
	 * @param sfzmhm
	 * @param sjhm
	 * @param ip
	 * @return
	 * @throws AppException
	 */
	public Status registerIcbcCard(String xm, String cardnum, String sfzmhm,
			String sjhm, String ip) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The cardnum argument is sent under the element name cardno.
		map.put("cardno", cardnum);
		map.put("sfzmhm", sfzmhm);
		map.put("sjhm", sjhm);
		map.put("xm", xm);
		map.put("ip", ip);

		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001708"), new BasicNameValuePair(
							"xmlDoc", getXmlDoc(map, "QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 绑定工行卡
	 * 
	 * @param token
	 * @param sfzmhm
	 * @param sjhm
	 * @param cardnum
	 * @return
	 * @throws AppException
	 */
	public Status bindIcbcCard(String token, String sfzmhm, String sjhm,
			String cardnum) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Like registerIcbcCard, the card number goes under cardno, here alongside the token.
		map.put("token", token);
		map.put("sfzmhm", sfzmhm);
		map.put("sjhm", sjhm);
		map.put("cardno", cardnum);
		getXmlDoc(map, "WriteCondition");

		try {
			// The document is rebuilt inside the call. getXmlDoc keeps no state, so this produces
			// the same text from the same map.
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001104"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 小组党员提醒
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getXztk() throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The empty map produces an empty QueryCondition for port A001704.
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001704"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取所有号段发证机关
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getAllFzjg() throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Same empty condition as getFzjg, but through createParams under port A001692, so it
		// carries the general xlh.
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001692"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 跳转个人信息接口
	 * 
	 * @param token
	 * @return
	 * @throws AppException
	 */
	public Status getUserInfoDirect(String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token is the sole condition for port A001711.
		map.put("token", token);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001711"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取推送历史
	 * 
	 * @param token
	 * @return
	 * @throws AppException
	 */
	public Status getUserInfoPushhistory(String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token is the sole condition for port A001712.
		map.put("token", token);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001712"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取首页banner图
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getBannerData() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001713.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001713"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 年检撤销
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getAnnualCancle(String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token alone queries port A001715.
		map.put("token", token);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001715"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 确认年检撤销
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getAnnualCancleSure(String token, String xh)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// xh with the token is sent as a WriteCondition under port B001106.
		map.put("xh", xh);
		String xmlDoc = getXmlDoc(map, "WriteCondition");
		try {
			response = httpClient.post(

			baseURL, createParams(addPortId("B001106"), new BasicNameValuePair(
					"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 车辆质押提醒
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getVehiclePledge(String hpzl, String hphm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// hpzl and hphm are sent without a token under port A001716.
		map.put("hpzl", hpzl);
		map.put("hphm", hphm);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("A001716"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取考试撤销列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getTestCancle(String token) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The token alone queries port A001717.
		map.put("token", token);
		String xmlDoc = getXmlDoc(map, "QueryCondition");
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001717"),
							new BasicNameValuePair("xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取考试撤销确认
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getTestCancleSure(String token, String xh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// xh with the token is written under port B001107, mirroring getAnnualCancleSure.
		map.put("xh", xh);
		String xmlDoc = getXmlDoc(map, "WriteCondition");
		try {
			response = httpClient.post(baseURL,
					createParams(addPortId("B001107"), new BasicNameValuePair(
							"xmlDoc", xmlDoc)));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾校所在区域列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getDrivingSchoolAreaList() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001718.
		Map<String, String> map = new HashMap<String, String>();
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001718"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾校列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getDrivingSchoolList(String jxqy) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// jxqy is the only condition and must be non-null.
		map.put("jxqy", jxqy);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001719"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取驾校详情
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getDrivingSchoolDetail(String jxxh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// jxxh is the only condition and must be non-null.
		map.put("jxxh", jxxh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001720"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 对外发布公告列表
	 * 
	 * @param lbbh
	 * @param flag
	 * @return
	 * @throws AppException
	 */
	public Status getDrivingSchoolAnounceList(String lbbh, String flag)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		map.put("lbbh", lbbh);
		// flag is added only when StringUtils.isNotEmpty accepts it. Otherwise the element is left
		// out entirely rather than sent empty.
		if (StringUtils.isNotEmpty(flag)) {
			map.put("flag", flag);
		}
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001721"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 选换号协议
	 * 
	 * @param fzjg
	 * @return
	 * @throws AppException
	 */
	public Status getSelfSelectionAgreement(String fzjg) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// fzjg is sent only when StringUtils.isNotEmpty accepts it. Otherwise the QueryCondition
		// is empty.
		if (StringUtils.isNotEmpty(fzjg)) {
			map.put("fzjg", fzjg);
		}

		try {
			response = httpClient.post(
					baseURL,
					createSelectionParams(
							addPortId("A000006"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取协议
	 * 
	 * @param title
	 * @param fzjg
	 * @return
	 * @throws AppException
	 */
	public Status getAgreement(String title, String fzjg) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();

		// title and fzjg are both sent as given, with no emptiness check.
		map.put("title", title);
		map.put("fzjg", fzjg);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001725"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取验证码(车主预约挂号)
	 * 
	 * @param sjhm
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardMsg(String sjhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// sjhm alone is written under port B001110.
		map.put("sjhm", sjhm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001110"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 验证码确认
	 * 
	 * @param sjhm
	 * @param yzm
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardMsgSure(String sjhm, String yzm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// sjhm and yzm are written together under port B001111.
		map.put("sjhm", sjhm);
		map.put("yzm", yzm);

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001111"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取可预约业务列表(车主预约挂号)
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardBusiness() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001728.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001728"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取车主预约挂号业务列表(车主预约挂号)
	 * 
	 * @param ywlx
	 * @param gcjk
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardInfo(String ywlx, String gcjk) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// ywlx and gcjk form the QueryCondition for port A001729.
		map.put("ywlx", ywlx);
		map.put("gcjk", gcjk);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001729"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取车主预约业务详情(车主预约挂号)
	 * 
	 * @param xh
	 * @param ywlx
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardInfoDetail(String xh, String ywlx)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// xh and ywlx form the QueryCondition for port A001730.
		map.put("xh", xh);
		map.put("ywlx", ywlx);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001730"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 录入车主预约挂号信息(车主预约挂号)
	 * 
	 * @param onCardMap
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardInfoHand(Map<String, String> onCardMap)
			throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Only these ten keys are copied from onCardMap, and other entries are ignored. A missing
		// key yields null from get, which getXmlDoc cannot encode, so all ten must be present.
		map.put("ywlx", onCardMap.get("ywlx"));
		map.put("yyrq", onCardMap.get("yyrq"));
		map.put("swxw", onCardMap.get("swxw"));
		map.put("gcjk", onCardMap.get("gcjk"));
		map.put("xm", onCardMap.get("xm"));
		map.put("sfzmmc", onCardMap.get("sfzmmc"));
		map.put("sfzmhm", onCardMap.get("sfzmhm"));
		map.put("clsbdh", onCardMap.get("clsbdh"));
		map.put("sjhm", onCardMap.get("sjhm"));
		map.put("ywbld", onCardMap.get("ywbld"));
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001112"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 获取取消预约查询结果(车主预约挂号)
	 * 
	 * @param sjhm
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardCancleInfo(String sjhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// sjhm is the only condition for the query under port A001731.
		map.put("sjhm", sjhm);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001731"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 确认取消预约(车主预约挂号)
	 * 
	 * @param sjhm
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardCancleSure(String sjhm) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The same single sjhm condition, but written under port B001113.
		map.put("sjhm", sjhm);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001113"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取车主预约上传资料(车主预约挂号)
	 * 
	 * @param xh
	 * @return
	 * @throws AppException
	 */
	public Status getOnCardUpMsg(String xh) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// xh is the only condition for port A001732.
		map.put("xh", xh);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001732"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 车辆管理服务省份
	 */
	public Status getProvince() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001737.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001737"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 车辆管理模块
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getModuler() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001738.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001738"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 发送异常车待处理信息
	 * 
	 * @param msgMap
	 * @return
	 * @throws AppException
	 */
	public Status sendYcMsg(Map<String, String> msgMap) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// Copies seven entries from msgMap, each of which must be present and non-null, and adds
		// sjly "A". Other keys in msgMap are not sent.
		map.put("token", msgMap.get("token"));
		map.put("sfzmhm", msgMap.get("sfzmhm"));
		map.put("hpzl", msgMap.get("hpzl"));
		map.put("hphm", msgMap.get("hphm"));
		map.put("lxdz", msgMap.get("lxdz"));
		map.put("sjhm", msgMap.get("sjhm"));
		map.put("sjly", "A");
		map.put("bz", msgMap.get("bz"));

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001116"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 获取版权详情
	 * 
	 * @return
	 * @throws AppException
	 */
	public Status getCopyRight() throws AppException {
		Response response;
		// No condition; the empty map goes to port A001741.
		Map<String, String> map = new HashMap<String, String>();

		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001741"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);
	}

	/**
	 * 卡激活接口
	 * 
	 * @param token
	 * @param cardNo
	 * @return
	 * @throws AppException
	 */
	public Status getCardJb(String token, String cardNo) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The cardNo argument is sent under the element name cardno with the token, as a
		// WriteCondition under port B001200.
		map.put("token", token);
		map.put("cardno", cardNo);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("B001200"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"WriteCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

	/**
	 * 返回地市所需上传图
	 * 
	 * @param ywlx
	 * @return
	 * @throws AppException
	 */
	public Status getCarManagePic(String ywlx) throws AppException {
		Response response;
		Map<String, String> map = new HashMap<String, String>();
		// The element name here is upper-case YWLX. XML names are case-sensitive, so it is a
		// different element from the ywlx used elsewhere.
		map.put("YWLX", ywlx);
		try {
			response = httpClient.post(
					baseURL,
					createParams(addPortId("A001744"),
							new BasicNameValuePair("xmlDoc", getXmlDoc(map,
									"QueryCondition"))));

		} catch (HttpException e) {
			e.printStackTrace();
			throw AppException.http(e);
		}

		return new Status(response);

	}

}
