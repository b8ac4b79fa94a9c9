/*
 * Holds mutable static Baidu API key, secret key and app ID strings.
 */
package com.sybelia.model_lib;

public class BaiduKey {
    public static String BAIDUKEY = "YOUR_BAIDU_API_KEY";
    public static String BAIDUSECREtKEY = "YOUR_BAIDU_SECRET_KEY";
    public static String BAIDUID = "YOUR_BAIDU_APP_ID";
}
