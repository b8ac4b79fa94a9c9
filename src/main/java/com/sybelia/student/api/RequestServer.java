/*
 * Wraps ConnectionServer so callers get parsed objects instead of raw text. Every public request
 * method delegates to request, passing a Parser or null. request's success callback turns the text
 * into a ResultBean and then either hands that over directly or passes it through the parser.
 * Empty text, any parsing exception and any network failure all end in Callback.onFail with the
 * raw text, so a caller gets exactly one of onSuccess or onFail per call.
 */
package com.sybelia.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sybelia.student.bean.ResultBean;
import com.sybelia.student.object.DomainObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器（新版）：返回先解析为 ResultBean（data 保留为文本），再按接口解析。
 * isPost 为 true 时以 json 为请求体 POST，否则 GET。
 */
public class RequestServer {

	/**
	 * 省份列表 → ProvinceBean
	 */
	public static void getProvince(Context context, String url, String json, final Callback callback,
			boolean isShowProgress, boolean isShowToast, boolean isPost) {
		// The parser turns the envelope into DomainObject.getProvinceData's result.
		request(context, url, json, new Parser() {
			@Override
			public Object parse(ResultBean resultBean) throws JSONException {
				return DomainObject.getProvinceData(resultBean);
			}
		}, callback, isShowProgress, isShowToast, isPost);
	}

	/**
	 * 通用返回 → ResultBean
	 */
	public static void getResultBean(Context context, String url, String json, final Callback callback,
			boolean isShowProgress, boolean isShowToast, boolean isPost) {
		// With a null parser, onSuccess receives the ResultBean itself.
		request(context, url, json, null, callback, isShowProgress, isShowToast, isPost);
	}

	/**
	 * 找回密码 → ResultBean
	 */
	public static void getNewPassWord(Context context, String url, String json, final Callback callback,
			boolean isShowProgress, boolean isShowToast, boolean isPost) {
		request(context, url, json, null, callback, isShowProgress, isShowToast, isPost);
	}

	/**
	 * 区县列表 → AreaNoteBeanResult
	 */
	public static void getCountyData(Context context, String url, String json, final Callback callback,
			boolean isShowProgress, boolean isShowToast, boolean isPost) {
		request(context, url, json, new Parser() {
			@Override
			public Object parse(ResultBean resultBean) throws JSONException {
				return DomainObject.getAreaBeanResult(resultBean);
			}
		}, callback, isShowProgress, isShowToast, isPost);
	}

	/**
	 * 返回文本 → ResultBean（response、message，data 为其 JSON 文本）
	 */
	public static ResultBean getResultBean(String result) throws JSONException {
		// data is replaced by its JSON text so that it fits the String field. For example,
		// {"response":"ok","data":{"a":1}} yields data "{\"a\":1}", while a string data value
		// stays as it is.
		JSONObject obj = new JSONObject(result);
		if (obj.has("data")) {
			obj.put("data", obj.get("data").toString());
		}
		return new Gson().fromJson(obj.toString(), ResultBean.class);
	}

	private static void request(Context context, String url, String json, final Parser parser,
			final Callback callback, boolean isShowProgress, boolean isShowToast, boolean isPost) {
		ConnectionServer.SuccessCallback success = new ConnectionServer.SuccessCallback() {
			@Override
			public void onResult(String result) throws JSONException {
				// Empty text goes straight to onFail without parsing.
				if (TextUtils.isEmpty(result)) {
					if (callback != null) {
						callback.onFail(result);
					}
					return;
				}
				try {
					ResultBean resultBean = getResultBean(result);
					Object object = parser == null ? resultBean : parser.parse(resultBean);
					if (callback != null) {
						callback.onSuccess(object);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFail(result);
					}
				}
			}
		};
		ConnectionServer.FailCallback fail = new ConnectionServer.FailCallback() {
			@Override
			public void onFail(String result) {
				if (callback != null) {
					callback.onFail(result);
				}
			}
		};
		// The json body is used only for POST; GET ignores it.
		if (isPost) {
			ConnectionServer.postRequest(context, url, json, success, fail, isShowProgress, isShowToast);
		} else {
			ConnectionServer.getRequest(context, url, success, fail, isShowProgress, isShowToast);
		}
	}

	private interface Parser {
		Object parse(ResultBean resultBean) throws JSONException;
	}

	public interface Callback {
		void onSuccess(Object object);

		void onFail(Object object);
	}
}
