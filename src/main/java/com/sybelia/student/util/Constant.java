/*
 * Holds the app's server endpoint paths and its evaluation keys as static strings. Paths beginning
 * with a slash follow httpStr, and those ending in "=" expect the parameter value to be appended
 * straight after them. The fields are public and not final, so any code can reassign them at
 * runtime.
 */
package com.sybelia.student.util;

import android.os.Build;

import com.sybelia.model_lib.ConstantUrl;
import com.sybelia.student.api.ConnectionServer;

/**
 * 旧版接口地址（相对 ConnectionServer.BASE_URL）及常量
 */
public class Constant {
	/** 系统版本号 */
	public static int VERSION_SDK = Build.VERSION.SDK_INT;
	/** 服务器地址 */
	public static String httpStr = ConnectionServer.BASE_URL;

	/** 驰声评测 */
	public static String AIengine_appKey = ConstantUrl.AIengine_appKey;
	/**
	 * The key pair is copied from ConstantUrl once, when this class is initialized.
	 */
	public static String AIengine_asecretKey = ConstantUrl.AIengine_asecretKey;

	/** 账户 */
	public static String loginInterf = "/account/login/";
	/**
	 * Ends with the phone parameter name, so the number goes right after it.
	 */
	public static String getAccountSMSpass = "/account/sms/password/?phone=";
	public static String getNewPass = "/account/password/reset/";
	public static String isRegistInterf = "/account/is_regist/";
	public static String subManageInterf = "/account/setting/";
	public static String setClassInterf = "/account/class/";
	public static String openSubInterf = "/account/subject/status/";
	public static String bindDevice = "/account/bind/device/";

	/** 系统 */
	public static String newVersonInterf = "/system/version/?platform=android";
	public static String downloadAppInterf = "/system/download/?platform=android";
	public static String getSystemInfoInterf = "/system/message/";
	public static String adviceInterf = "/system/advice/";
	public static String AD_URL = "/system/ad/";
	public static String registCityInterf = "/system/city/";
	public static String registSchoolInterf = "/system/unit/";

	/** 教材、练习册 */
	public static String getSubInterf = "/account/ziyuan/subjectlist/";
	public static String getWorkSubInterf = "/account/ziyuan/workbook/subjectlist/";
	/**
	 * This path and the next end in an id parameter that callers fill in.
	 */
	public static String getBookListInterf = "/account/ziyuan/booklist/?subject_id=";
	public static String getWorkBookInterf = "/account/ziyuan/getworkbook/?book_id=";
	public static String setBookInterf = "/account/setbook/";
	public static String setWorkBookInterf = "/account/setworkbook/";

	/** 数学 */
	public static String getCatalogInterf = "/math/catalog/";
	public static String getWorkBookCatalogInterf = "/math/workbook/catalog/";
	public static String putMathWorkTextInterf = "/math/test/submit/";
	public static String mathSummer = "/active/vacation/task/";
	public static String putSummerMathTextInterf = "/active/vacation/task/post/submit/";
	public static String remindTeacher = "/active/vacation/remind/";
	/**
	 * Unlike the other values, this is a local asset base rather than a server path, so it must
	 * not be prefixed with httpStr.
	 */
	public static String browserJSUrl = "file:///android_asset/";

	/** 英语 */
	public static String engIndex = "/english/index/";
	/**
	 * Ends in page=, so the page number is appended after it.
	 */
	public static String engWorkList = "/english/task/list/?page=";
	public static String getEngCourseList = "/english/catalog/";
	/**
	 * These catalog paths end in catalog_id=, so the catalog id goes straight after them.
	 */
	public static String getGetEngCourseData = "/english/text/?catalog_id=";
	public static String getDialogRoles = "/english/dialog/?catalog_id=";
	public static String is_roleplay = "/english/roleplay/?catalog_id=";
	public static String getWordChapterData = "/english/word/catalog/";
	public static String getWordData = "/english/word/?catalog_id=";
	public static String submitData = "/english/submit/";
}
