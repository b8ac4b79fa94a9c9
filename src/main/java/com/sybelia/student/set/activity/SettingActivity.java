/*
 * A settings screen that asks the server for account data each time it resumes, then fills a
 * header (portrait, name, school and class) and a six-row list built from parallel resource
 * arrays. Row clicks are routed by the drawable id the adapter returns, not by position, and open
 * the class, textbook, workbook, subject and feedback screens or start a version check. A static
 * Handler lets other code post messages that change the class label and rebuild the list. A
 * version check can download an APK on a worker thread behind a progress dialog and then launch
 * the installer, and logout clears the stored session values and returns to the login screen.
 */
package com.sybelia.student.set.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.adapter.CornerListViewAdapter;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.SettingManageBean;
import com.sybelia.student.set.bean.SubManager;
import com.sybelia.student.set.bean.SubjectBean;
import com.sybelia.student.set.bean.SystemInfoResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.DialogUtil;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.StudentSharedPreferences;
import com.sybelia.student.util.Tools;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 设置
 * 
 * */
public class SettingActivity extends BaseActivity {
	private static final String TAG = "SettingActivity";
	/**
	 * Shared through getHandler. It is set in onCreate and set back to null in onDestroy, so other
	 * classes get null when no instance of this screen is alive.
	 */
	private static Handler handler = null;
	// 用于存放listView的条目的名字
	ArrayList<String> listStrData = null;
	// 用于存放listView的条目的图片
	ArrayList<Integer> listImageData = null;
	// 获取到更改班级跳转页面返回的数据
	Bundle mBundle = null;
	/**
	 * setStr and setImage are parallel: index i of each describes one row. Adding a row means
	 * changing both arrays, and its drawable must be unique because clicks are dispatched on the
	 * drawable id.
	 */
	int[] setStr = { R.string.set_class,
			R.string.set_book, R.string.set_wookbook,
			R.string.set_subject, R.string.feed_advice,
			R.string.check_version };
	int[] setImage = { R.drawable.set_class,
			R.drawable.set_book, R.drawable.set_workbook,
			R.drawable.set_submanag, R.drawable.set_feedback, R.drawable.set_checkversion };
	/**
	 * Per-row subtitle text passed to the adapter. Only index 0, the class label, is ever written
	 * here, and the other entries stay empty.
	 */
	String[] strBace = { "", "", "", "", "", "", "", "" };
	// 从本地获取当前班级中的班级
	String classStr = "";
	// 从本地开启课本和录入题的状态
	Map<String, String> subOpenState = null;
	// 从服务器获取的用户信息
	SettingManageBean manageBean = null;
	CornerListViewAdapter adapter;
	JSONObject jsonRes;
	public ProgressDialog progressDialog = null;
	private ListView manage_list;
	private List<SubjectBean> subjectBeanList = null;
	private List<GradeListBean> gradeListBean = null;
	SubjectBean subjectBean = null;
	GradeListBean gradeinfobean = null;
	public Gson gson;
	String bookid = "";
	private List<SubManager> subManagerList = null;
	private SubManager subManager = null;
	private Button existBtn;
	private ImageView top_btnback;
	StudentSharedPreferences preferences;
	Intent intent;
	private ImageView img_head;
	private TextView text_name;
	private TextView text_info;
	private KJBitmap kjBitmap = null;
	private TextView top_infotxt;
	private ImageView top_pop;
	private RelativeLayout set_layout;
	private LinearLayout fail_layout;
	private Button load_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before any view is bound, so getHandler returns this instance's
		// handler for the whole life of the activity.
		initHandler();
		kjBitmap = new KJBitmap();
		setContentView(R.layout.activity_set_layout);
		set_layout = (RelativeLayout) findViewById(R.id.set_layout);
		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		load_again = (Button) findViewById(R.id.load_again);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.account_manager);
		top_infotxt.setText(str);
	}

	@Override
	protected void onResume() {
		// The fetch runs on every resume, so each successful response runs init again and rebuilds
		// the header and the list with fresh server data.
		getAccountHttpData();
		super.onResume();
	}

	/**
	 * Called only from the success callback of getAccountHttpData, so manageBean is set by then.
	 * preferences is created once and reused on later resumes. Showing set_layout and hiding
	 * fail_layout undoes what onFail did.
	 */
	private void init() {
		if (null == preferences) {
			preferences = new StudentSharedPreferences(
					SettingActivity.this);
		}
		set_layout.setVisibility(View.VISIBLE);
		fail_layout.setVisibility(View.GONE);
		intent = new Intent();
		top_btnback = (ImageView) this.findViewById(R.id.top_btnback);
		existBtn = (Button) findViewById(R.id.existBtn);
		existBtn.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.set_quit,
				R.drawable.set_quit_press, R.drawable.set_quit_press, R.drawable.set_quit));
		img_head = (RoundAndCircleImageView) findViewById(R.id.img_head);
		text_name = (TextView) findViewById(R.id.text_name);
		text_info = (TextView) findViewById(R.id.text_info);
		this.initData();
	}

	public void initData() {
		// The label is the school name and the class name joined with no separator, e.g. "North
		// School" + "Class 3" gives "North SchoolClass 3". The same text goes into the header
		// below.
		strBace[0] = manageBean.getSchool_name()
				+ manageBean.getUnit_class_name();
		
		// A null or empty portrait URL shows the bundled default header image. Any other value is
		// loaded from that URL by KJBitmap.
		if (TextUtils.isEmpty(manageBean.getPortrait())) {
			img_head.setBackgroundResource(R.drawable.default_header);
		} else {
			kjBitmap.display(img_head, manageBean.getPortrait());
		}
			
		text_name.setText(manageBean.getReal_name());
		text_info.setText(manageBean.getSchool_name()
				+ manageBean.getUnit_class_name());

		adapter = new CornerListViewAdapter(this, setStr, setImage, strBace);

		manage_list = (ListView) findViewById(R.id.manage_list);
		manage_list.setAdapter(adapter);
		manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent();
				// The adapter's getItem yields the row's image resource id, which is why the
				// switch compares drawables. A row whose image matches no case does nothing.
				int image = (Integer) adapter.getItem(position);
				switch (image) {
				case R.drawable.set_class:
					intent.setClass(SettingActivity.this,
							ClassSetActivity.class);
					startActivity(intent);
					IntentAnim();
					break;
				case R.drawable.set_book:
					// The textbook and workbook rows both open SubSelectActivity. They differ only
					// in the "math_class" preference written first ("" or "set") and in the
					// category put in the bundle.
					PreferencesManager.getInstance().putString("math_class", "");
					intent.setClass(SettingActivity.this,
							SubSelectActivity.class);
					Bundle b = new Bundle();
					b.putString("category", "book");
					jumpToPage(SubSelectActivity.class, b, false);
					break;
				case R.drawable.set_workbook:
					PreferencesManager.getInstance().putString("math_class", "set");
					intent.setClass(SettingActivity.this,
							SubSelectActivity.class);
					Bundle b2 = new Bundle();
					b2.putString("category", "workbook");
					jumpToPage(SubSelectActivity.class, b2, false);
					break;
				case R.drawable.set_submanag:
					intent.setClass(SettingActivity.this,
							SubManageActivity.class);
					// Subject management is always opened with category "book", whichever row
					// context the user came from.
					intent.putExtra("category", "book");
					startActivity(intent);
					IntentAnim();
					break;
				case R.drawable.set_feedback:
					JumpToActivity(UserAdviceActivity.class);
					break;
				case R.drawable.set_checkversion:
					versionCheck();
					break;
				}
			}

		});

		// Builds a second adapter from the same arrays and sets it on the list, replacing the one
		// set just above.
		setlistData();
	}

	/**
	 * Handles the back button, the top_pop button, which loads the system message list, and the
	 * logout button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.top_pop:
			getSystemInfo();
			break;
		case R.id.existBtn:
			// The account entry is looked up under the key "account" before it is deleted, so the
			// query must come first. After that, isExist is set to "0" in both stores, and the
			// session id, user id, device-binding flag and both notice values are cleared.
			preferences.saveIsExistDValue("isExist", "0");
			preferences.deleteAccountValue(preferences
					.queryAccountValue("account"));
			PreferencesManager.getInstance().putString("isExist", "0");
			PreferencesManager.getInstance().putString("sessionid", "");
			PreferencesManager.getInstance().putString("user_id", "");
			PreferencesManager.getInstance().putBoolean("bindDevice",
					false);
			PreferencesManager.getInstance().putString("notice", "");
			PreferencesManager.getInstance().putString("eng_notice", "");
			Intent i = new Intent(this, LoginActivity.class);
			// CLEAR_TOP plus finish leaves the login screen in place of this settings screen.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the static handler to null makes getHandler return null after destroy. The
		// "math_class" flag written by the textbook and workbook rows is also reset here.
		if (handler != null) {
			handler = null;
		}
		PreferencesManager.getInstance().putString("math_class", "");
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * 初始化Handler对象
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str;
				// Codes 2 and 3 only rebuild the list. Code 100 uses msg.obj's text as the new
				// class label in strBace[0] and in the header, then pushes the arrays into the
				// existing adapter. With a null obj it refreshes without changing the label.
				switch (msg.what) {
				case 2:
					setlistData();
					break;
				case 3:
					setlistData();
					break;
				case 100:
					if (msg.obj != null) {
						str = msg.obj.toString();
						strBace[0] = str;
						text_info.setText(msg.obj.toString());
					}
					adapter.setData(setStr, setImage, strBace);
					adapter.notifyDataSetChanged();
					break;

				}
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without data are ignored. Codes 0 and 1 only rebuild the list.
		// Code 5 replaces the class label with the "classset" extra when it is present.
		if (data != null) {
			Bundle b = data.getExtras();
			switch (requestCode) {
			case 0:
				String book = b.getString("book");
				setlistData();
				break;
			case 1:
				String workbook = b.getString("workbook");
				setlistData();
				break;
			case 5:
				String str = b.getString("classset");
				if (str != null) {
					strBace[0] = str;
					text_info.setText(str);
				}
				setlistData();
				break;
			}
		}
	}

	/**
	 * Builds a new adapter from the current arrays each time, so earlier changes to strBace become
	 * visible. It needs manage_list, which is bound in initData.
	 */
	public void setlistData() {
		adapter = new CornerListViewAdapter(this, setStr,
				setImage, strBace);

		manage_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 升级
	 * 
	 */
	private void versionCheck() {
		// The current app version code is sent as the api parameter, so the server can decide what
		// kind of update to offer.
		String url = Constant.newVersonInterf + "&api="
				+ Tools.getAppVersionCode(this);

		try {
			ServerRequest.getVersionCheck(SettingActivity.this, url,
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							final VersionCheck versionCheck = (VersionCheck) object;
							LogUtil.showError(
									SettingActivity.class,
									"升级信息："
											+ new Gson().toJson(versionCheck));
							// An update value of "2" shows a single-button dialog whose only
							// action is to download. "1" shows two buttons, and declining stores
							// today's date as yyyy-MM-dd under "last_day". Any other value shows a
							// "no new version" toast.
							if (versionCheck.getUpdate().equals("2")) {
								// 强制升级
								DialogUtil dialogUtil = new DialogUtil() {
									@Override
									public void positiveContent() {
										// Both update paths download from the server base URL plus
										// "/system/download/".
										String url = ConnectionServer.BASE_URL
												+ "/system/download/";
										openDialog(url);
									}

									@Override
									public void middleContent() {

									}

									@Override
									public void negativeContent() {

									}

								};

								dialogUtil.singleDialog(SettingActivity.this,
										getString(R.string.tip_title),
										versionCheck.getContent(), "升级");
							} else if (versionCheck.getUpdate().equals("1")) {
								// 一般升级
								DialogUtil dialogUtil = new DialogUtil() {
									@Override
									public void positiveContent() {
										String url = ConnectionServer.BASE_URL
												+ "/system/download/";
										openDialog(url);
									}

									@Override
									public void middleContent() {

									}

									@Override
									public void negativeContent() {
										PreferencesManager
												.getInstance()
												.putString(
														"last_day",
														Tools.getNowTimeWithFormat("yyyy-MM-dd"));
									}

								};
								dialogUtil.doubleDialog(SettingActivity.this,
										getString(R.string.tip_title),
										versionCheck.getContent(), "升级",
										"暂不升级");
							} else {
								showToastMsg(R.string.no_new_version);
							}

						}

						@Override
						public void onFail(String result) {

						}
					}, true, true);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Shows a horizontal progress dialog the user cannot cancel. A worker thread downloads the
	 * file, waits 3000 ms, and starts the installer. The finally block dismisses the dialog
	 * whether the download succeeds, throws, or returns null.
	 */
	private void openDialog(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					if (file != null) {
						sleep(3000);
						installApk(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss(); // 结束掉进度条对话框
				}
			}
		}.start();
	}

	@Override
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file) : Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Device fields are nested under "data", and the JSON text is appended raw after "&". If a put
	 * fails, the error is printed and the partly filled object is still used.
	 */
	private String getDownloadUrl() {
		String url = base_url + Constant.downloadAppInterf;
		JSONObject params = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			params.put("version", GlobalTools.getAndroidVersion());
			params.put("name", GlobalTools.getAndroidName(this));
			params.put("model", GlobalTools.getDeviceISN(this));
			params.put("platform", "Android");
			params.put("uuid", GlobalTools.getDeviceType(this));
			params.put("appversion", GlobalTools.getAppVersion(this));

			jsonObject.put("data", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url + "&" + jsonObject.toString();
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it streams the response in
	 * 1024-byte reads into "updata.apk" in the app's external downloads folder, overwriting any
	 * earlier file. Progress is the running byte count, e.g. three full reads set 3072. The
	 * progress maximum is the reported content length, which is -1 when unknown. Exceptions go to
	 * the caller.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示sdcard可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path); // 拿到路径
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setConnectTimeout(5000);
				pd.setMax(conn.getContentLength()); // 设置进度条的最大值
				InputStream is = conn.getInputStream();
				File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						"updata.apk");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				try {
					byte[] buffer = new byte[1024];
					int len = 0; // 每次下载接收到的大小
					int total = 0; // 累加读取的值
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len); // 写到本地
						total += len;
						pd.setProgress(total); // 设置进度条的当前值
					}
				} finally {
					// The streams are closed in an inner finally and the connection is
					// disconnected in an outer one, so both are released even when a read fails.
					fos.close();
					bis.close();
					is.close();
				}
				return file;
			} finally {
				conn.disconnect();
			}
		} else {
			return null;
		}
	}

	/**
	 * Throws JSONException when jsonStr is not a valid JSON object. Missing keys give empty
	 * strings because optString is used.
	 */
	public void setNewVersionData(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		String data = json.optString("data");
		String message = json.optString("message");
		String user_id = json.optString("user_id");
	}

	/**
	 * 系统消息列表
	 */

	public void getSystemInfo() {
		// Assigns the inherited httpurl field and sends an empty JSON object as the request body.
		httpurl = Constant.getSystemInfoInterf;
		JSONObject params = new JSONObject();
		try {
			ServerRequest.getSysmteInfo(SettingActivity.this, httpurl,
					params.toString(), new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							SystemInfoResult systemInfoResult = (SystemInfoResult) object;
							ResultBean resultBean = systemInfoResult
									.getResultBean();
							// The server's message is shown whatever the response. The list screen
							// opens only when the response is exactly "ok", and the whole result
							// is passed as the "bean" extra.
							GlobalTools.setMessage(SettingActivity.this,
									resultBean.getMessage());
							if ("ok".equals(resultBean.getResponse())) {
								Intent intent = new Intent();
								intent.putExtra("bean", systemInfoResult);
								intent.setClass(SettingActivity.this,
										SystemInfoListActivity.class);
								startActivity(intent);
							}
						}

						@Override
						public void onFail(String result) {

						}
					}, true, true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void getAccountHttpData() {
		try {
			// On success it stores the bean and runs init. On failure it swaps to the failure
			// layout, and the retry button calls this method again; each failure sets a new
			// listener on that button.
			ServerRequest.getSetData(SettingActivity.this, Constant.subManageInterf, new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {

							manageBean = (SettingManageBean) object;
							init();
						}

						@Override
						public void onFail(String result) {
							set_layout.setVisibility(View.GONE);
							fail_layout.setVisibility(View.VISIBLE);
							load_again
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getAccountHttpData();
										}
									});
						}
					}, true, true);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
