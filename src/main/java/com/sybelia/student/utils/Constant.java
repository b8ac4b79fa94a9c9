/*
 * Relative endpoint paths, one public static String each, written with a leading and a trailing
 * slash so each can be joined onto a base URL.
 */
package com.sybelia.student.utils;

/**
 * 接口地址（相对 ConnectionServer.BASE_URL）
 */
public class Constant {
	public static String getProvinceInterf = "/system/province/";
	public static String getAccountSMSpass = "/account/sms/send/";
	public static String getNewPass = "/account/password/find/";
	public static String registCityInterf = "/system/city/";
	public static String setWorkBookInterf = "/account/setworkbook/";
}
