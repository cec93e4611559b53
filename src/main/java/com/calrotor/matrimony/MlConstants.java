/*
 * Fixed app settings plus two mutable strings; MlWebView appends _QUERY_STRING to URLs that
 * already contain a query.
 */
package com.calrotor.matrimony;

public class MlConstants {
	public static final String _LANDING_URL = "https://www.matchsite.example/mobile_matrimony/?source=app";
	public static final boolean _ENABLE_DEEP_LINKING = true;
	public static final String app_id = "com.calrotor.kerala.matrimony";
	public static String referrer = "";
	public static String _QUERY_STRING = "";
}
