/*
 * Provides a static helper that finds the device's own IP address by walking every network
 * interface.
 */
package com.priterex.android.http;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpUtil {

	/**
	 * 获取本机地址
	 */
	public static String getHostIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr.hasMoreElements();) {
					InetAddress inetAddress = ipAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Returns the first non-loopback address in enumeration order, so it may
						// be IPv4 or IPv6; null means none was found or enumeration threw.
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {

		} catch (Exception e) {
		}
		return null;
	}
}
