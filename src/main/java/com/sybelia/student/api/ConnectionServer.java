/*
 * Sends GET or JSON POST requests to the server and hands the raw reply text back on the main
 * thread. getRequest and postRequest only build the OkHttp request; the shared request method adds
 * the stored sessionid header, optionally shows a progress dialog and enqueues the call on a
 * shared client. Its OkHttp callback turns every outcome into a single finish call. finish posts
 * to a main-looper Handler, which dismisses the dialog, optionally shows a toast, and then calls
 * exactly one of the two callbacks. A JSONException thrown by a callback is caught and printed
 * there, so it never reaches the caller.
 */
package com.sybelia.student.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.application.TBKTApplication;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 旧版接口的网络连接：GET / POST(json) 到 BASE_URL + url，会话以请求头 sessionid 发送；
 * 结果在主线程交给 SuccessCallback（原始返回文本），连接失败或非200交给 FailCallback。
 */
public class ConnectionServer {

	/** 服务器地址：设置 sybelia.old_api_url，默认为 api_url（debug 为 1/2 时 debug_api_url / dev_api_url） */
	public static String BASE_URL = System.getProperty("sybelia.old_api_url", getApiUrl());

	/**
	 * Media type of every POST body.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client is shared by all calls, with 10-second connect and read timeouts.
	 */
	private static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();
	/**
	 * OkHttp runs its callbacks on a background thread, so results are posted through this
	 * main-looper Handler to let callbacks and toasts touch views.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The debug string resource picks the host: "1" gives debug_api_url, "2" gives dev_api_url,
	 * and any other value gives api_url. System.getProperty evaluates its default argument
	 * eagerly, so this runs when the class loads even if the property is set, and TBKTApplication
	 * must be usable by then.
	 */
	private static String getApiUrl() {
		TBKTApplication app = TBKTApplication.getInstance();
		String debug = app.getString(R.string.debug);
		if (debug.equals("1")) {
			return app.getString(R.string.debug_api_url);
		} else if (debug.equals("2")) {
			return app.getString(R.string.dev_api_url);
		}
		return app.getString(R.string.api_url);
	}

	public static void getRequest(Context context, String url, SuccessCallback successCallback,
			FailCallback failCallback, boolean isShowProgress, boolean isShowToast) {
		request(context, new Request.Builder().url(getUrl(url)).get(), successCallback, failCallback,
				isShowProgress, isShowToast);
	}

	public static void postRequest(Context context, String url, String body, SuccessCallback successCallback,
			FailCallback failCallback, boolean isShowProgress, boolean isShowToast) {
		// A null body is sent as an empty string.
		request(context, new Request.Builder().url(getUrl(url)).post(RequestBody.create(JSON, body == null ? "" : body)),
				successCallback, failCallback, isShowProgress, isShowToast);
	}

	private static String getUrl(String url) {
		// Any url starting with "http" is used unchanged. Otherwise it is joined to BASE_URL with
		// exactly one slash, so "a/b" and "/a/b" both become BASE_URL + "/a/b".
		if (url.startsWith("http")) {
			return url;
		}
		return BASE_URL + (url.startsWith("/") ? "" : "/") + url;
	}

	private static void request(final Context context, Request.Builder builder, final SuccessCallback successCallback,
			final FailCallback failCallback, final boolean isShowProgress, final boolean isShowToast) {
		// The session id is read again on every request, so a newly stored login applies to the
		// next call. If none is stored, the header is sent empty.
		Request request = builder.addHeader("sessionid",
				PreferencesManager.getInstance().getString("sessionid", "")).build();
		LogUtil.showPrint(ConnectionServer.class, request.method() + " " + request.url());
		// The dialog is shown before the call is enqueued, and finish dismisses it on every
		// outcome.
		if (isShowProgress) {
			GlobalTools.progressDialogShow(context);
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				// String.valueOf turns a null message into "null", so error is never null here and
				// finish always takes the failure branch.
				finish(null, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					// Reading the body can itself fail, so that failure is routed to the failure
					// branch too.
					body = response.body().string();
				} catch (IOException e) {
					finish(null, String.valueOf(e.getMessage()));
					return;
				}
				// For a non-2xx status, the body text becomes the error that FailCallback
				// receives.
				if (response.isSuccessful()) {
					finish(body, null);
				} else {
					finish(null, body);
				}
			}

			// Exactly one of result and error is non-null; a null error selects the success
			// branch.
			private void finish(final String result, final String error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isShowProgress) {
							GlobalTools.progressDialogDismiss();
						}
						try {
							if (error == null) {
								if (isShowToast) {
									// The server's message toast is shown before the success
									// callback runs.
									showMessage(context, result);
								}
								if (successCallback != null) {
									successCallback.onResult(result);
								}
							} else {
								LogUtil.showError(ConnectionServer.class, "请求失败：" + error);
								if (isShowToast) {
									GlobalTools.setTaost("网络连接失败，请稍后重试", context);
								}
								if (failCallback != null) {
									failCallback.onFail(error);
								}
							}
						} catch (JSONException e) {
							// Only JSONException is caught; any other exception from a callback
							// propagates on the main thread.
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/** A reply whose response is not "ok" shows the server's message. */
	private static void showMessage(Context context, String result) {
		// For example, {"response":"fail","message":"x"} shows "x". A reply with response "ok", no
		// response key, or an empty message shows nothing.
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("response") && !"ok".equalsIgnoreCase(obj.optString("response"))
					&& !TextUtils.isEmpty(obj.optString("message"))) {
				GlobalTools.setTaost(obj.optString("message"), context);
			}
		} catch (JSONException e) {
			// not a JSON reply: nothing to show
		}
	}

	/**
	 * May throw JSONException, which finish catches.
	 */
	public interface SuccessCallback {
		void onResult(String result) throws JSONException;
	}

	public interface FailCallback {
		void onFail(String result) throws JSONException;
	}
}
