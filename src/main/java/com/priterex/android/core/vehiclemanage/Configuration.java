/*
 * Holds the app-wide settings in one static Properties table. When the class loads, it loads the
 * native library jkxlh and caches three strings the library returns. init then fills in defaults
 * and lays a vehiclemanage.properties file over them if one is found. Lookups go through
 * getProperty, which tries JVM system properties first, then the table, then a system property
 * named by a key's .fallback entry, and then expands {name} references. setJkxlh overrides the
 * three native values, setQsJkxlh restores the cached ones, and resertJk fetches them again and
 * rebuilds the whole table.
 */
package com.priterex.android.core.vehiclemanage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class Configuration {
	private static Properties defaultProperty;

	private static boolean DALVIK;
	
	private static String jkxlh="";
	private static String xhjkxlh="";
	private static String urljk="";
	static {
		System.loadLibrary("jkxlh");
		jkxlh = getStringFromJNI();
		xhjkxlh = getStringFromXh();
		urljk = getStringFromUrl();
		init();
	}

	static void init() {
		// A new table is built on every call, so values set earlier through setJkxlh are lost.
		defaultProperty = new Properties();
		defaultProperty.setProperty("vehiclemanage.debug", "true");
		defaultProperty.setProperty("vehiclemanage.jkxlh", jkxlh);
		defaultProperty.setProperty("vehiclemanage.xhjkxlh", xhjkxlh);
		defaultProperty.setProperty("vehiclemanage.source", "vehiclemanage");
		defaultProperty.setProperty("vehiclemanage.clientURL", urljk);
		defaultProperty.setProperty("vehiclemanage.http.userAgent", "vehiclemanage 1.0");
		defaultProperty.setProperty("vehiclemanage.http.useSSL", "false");
		defaultProperty.setProperty("vehiclemanage.http.proxyHost.fallback", "http.proxyHost");
		defaultProperty.setProperty("vehiclemanage.http.proxyPort.fallback", "http.proxyPort");
		defaultProperty.setProperty("vehiclemanage.http.connectionTimeout", "20000");
		defaultProperty.setProperty("vehiclemanage.http.readTimeout", "120000");
		defaultProperty.setProperty("vehiclemanage.http.retryCount", "3");
		defaultProperty.setProperty("vehiclemanage.http.retryIntervalSecs", "10");
		defaultProperty.setProperty("vehiclemanage.async.numThreads", "1");
		defaultProperty.setProperty("vehiclemanage.clientVersion", "1.0");
		try {
			Class.forName("dalvik.system.VMRuntime");
			defaultProperty.setProperty("vehiclemanage.dalvik", "true");
		} catch (ClassNotFoundException cnfe) {
			defaultProperty.setProperty("vehiclemanage.dalvik", "false");
		}
		// DALVIK is read before the properties file is loaded, so a system property can change it
		// but the file cannot.
		DALVIK = getBoolean("vehiclemanage.dalvik");
		String t4jProps = "vehiclemanage.properties";
		// The || chain stops at the first source that loads: a file in the working directory, then
		// the /WEB-INF/ resource, then the classpath root. Keys that are loaded replace defaults
		// in the same table. A missing resource gives a null stream, Properties.load throws on it,
		// and that branch returns false.
		boolean loaded = loadProperties(defaultProperty, "." + File.separatorChar + t4jProps)
				|| loadProperties(defaultProperty, Configuration.class.getResourceAsStream("/WEB-INF/" + t4jProps))
				|| loadProperties(defaultProperty, Configuration.class.getResourceAsStream("/" + t4jProps));
	}

	private static boolean loadProperties(Properties props, String path) {
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				props.load(new FileInputStream(file));
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	private static boolean loadProperties(Properties props, InputStream is) {
		try {
			props.load(is);
			return true;
		} catch (Exception ignore) {
		}
		return false;
	}

	public static boolean useSSL() {
		return getBoolean("vehiclemanage.http.useSSL");
	}

	public static String getXLH() {
		return getProperty("vehiclemanage.jkxlh");
	}
	
	public static String getSelectionXLH(){
		return getProperty("vehiclemanage.xhjkxlh");
	}
	public static String getScheme() {
		return useSSL() ? "https://" : "http://";
	}

	public static String getClientURL() {
		return getProperty("vehiclemanage.clientURL");
	}

	public static native String getStringFromJNI();
	public static native String getStringFromXh();
	public static native String getStringFromUrl();
	
	public static void setJkxlh(String xjkxlh,String xxhjkxlh,String xurl){
		defaultProperty.setProperty("vehiclemanage.jkxlh", xjkxlh);
		defaultProperty.setProperty("vehiclemanage.xhjkxlh", xxhjkxlh);
		defaultProperty.setProperty("vehiclemanage.clientURL", xurl);
	}
	
	public static void setQsJkxlh(){
		defaultProperty.setProperty("vehiclemanage.jkxlh", jkxlh);
		defaultProperty.setProperty("vehiclemanage.xhjkxlh", xhjkxlh);
		defaultProperty.setProperty("vehiclemanage.clientURL", urljk);
	}
	
	
	/**
	 * Unlike setQsJkxlh, this asks the native code again and re-runs init, which rereads the
	 * properties file and drops all runtime overrides.
	 */
	public static void resertJk(){
		System.loadLibrary("jkxlh");
		jkxlh = getStringFromJNI();
		xhjkxlh = getStringFromXh();
		urljk = getStringFromUrl();
		init();
	}
	
	
	public static boolean getDebug() {
		return getBoolean("vehiclemanage.debug");
	}

	public static boolean getBoolean(String name) {
		String value = getProperty(name);
		// Boolean.valueOf returns true only for "true" in any letter case, so a missing property
		// reads as false.
		return Boolean.valueOf(value).booleanValue();
	}

	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	public static String getProperty(String name, String fallbackValue) {
		String value;
		try {
			// If the system property is absent and fallbackValue is non-null, fallbackValue is
			// returned here. The table is therefore consulted only when fallbackValue is null.
			value = System.getProperty(name, fallbackValue);
			if (value == null) {
				value = defaultProperty.getProperty(name);
			}
			if (value == null) {
				// Example: vehiclemanage.http.proxyHost has no default, so its .fallback entry,
				// http.proxyHost, names the system property to read instead.
				String fallback = defaultProperty.getProperty(name + ".fallback");
				if (fallback != null) {
					value = System.getProperty(fallback);
				}
			}
		} catch (AccessControlException ace) {
			value = fallbackValue;
		}
		return replace(value);
	}

	private static String replace(String value) {
		if (value == null) {
			return value;
		}
		String newValue = value;
		int openBrace = 0;
		// Each pass looks only at the first {name}. An empty {} fails the closeBrace test and
		// stays as written. Example: with a=x, the value {a}/y becomes x/y, and the next pass
		// finds no change and returns.
		if (-1 != (openBrace = value.indexOf("{", openBrace))) {
			int closeBrace = value.indexOf("}", openBrace);
			if (closeBrace > openBrace + 1) {
				String name = value.substring(openBrace + 1, closeBrace);
				if (name.length() > 0) {
					// A name that resolves to nothing gives null, which string concatenation
					// writes as the text null.
					newValue = value.substring(0, openBrace) + getProperty(name) + value.substring(closeBrace + 1);
				}
			}
		}
		if (newValue.equals(value)) {
			return value;
		} else {
			return replace(newValue);
		}
	}
}
