/*
 * Hosts the student home screen: a bottom tab bar that swaps a math and an English fragment inside
 * main_fragment or opens settings, a banner ad, a homework button and an app update check.
 * onCreate loads the last postponed-update time, requests the ad, registers with EventBus, then
 * runs initView, initVariable and init. init binds the tab views, applies the school type through
 * updateFrame and registers the push client id with the server until that succeeds. onResume
 * requests the ad again, schedules a version check through the Handler once three hours have
 * passed, and clears temporary download folders. The homework button picks the primary or
 * middle-school math request by school_type, and each success opens a review or a do-work screen.
 */
package com.sybelia.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.student.R;
import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.application.TBKTApplication;
import com.sybelia.student.fragment.EnglishFragment;
import com.sybelia.student.fragment.MathFragment;
import com.sybelia.student.javabean.AdBean;
import com.sybelia.student.javabean.BindDeviceBean;
import com.sybelia.student.javabean.MenuBean;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.math.activity.DoHomeWorkActivity;
import com.sybelia.student.math.activity.WorkAcessActivity;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.activity.MidMathDoWorkActivity;
import com.sybelia.student.math_mid.activity.MidMathWorkAcessActivity;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.set.activity.SettingActivity;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.DialogUtil;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.Tools;
import com.sybelia.student.widgets.BottomMenuItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		EnglishFragment.OnHeadlineSelectedListener {
	/**
	 * Message code the handler turns into a versionCheck call; onResume posts it with a delay.
	 */
	private static final int UPDATE = 1000;
	private AdBean adBean;
	private BottomMenuItem item;
	FrameLayout main_fragment;
	private FragmentManager mFM = null;
	public TextView calendar_day, calendar_month;
	private ImageView iv_ad;
	public TextView menu_work_title;
	public Button menu_do_work;
	/**
	 * Index of the shown tab; -1 before the first setTabSelection, so the first selection of tab 0
	 * always builds the math fragment.
	 */
	public int mSelectIndex = -1;
	public TextView menu_work_info;
	/**
	 * Read when the homework button is tapped, to get the current task id.
	 */
	public MenuBean menuBean = null;
	private EnglishFragment englishFragment = null;
	private MathFragment mathFragment = null;
	/**
	 * Cached "school_type" preference, refreshed in updateFrame: "2" hides the English tab and
	 * selects math subject 22, and "1" sends homework to the primary-school request.
	 */
	private String school_type = "";
	private boolean isFirstIn = true;
	private SharedPreferences prefs;
	/**
	 * Epoch milliseconds when the user last declined an optional update, kept in this activity's
	 * private preferences; the default 0 makes the first onResume schedule a check.
	 */
	private Long lastUpdateTime;
	private KJBitmap kjBitmap;
	/**
	 * Runs on the thread that created the activity, so the delayed UPDATE message calls
	 * versionCheck there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE:
				versionCheck();
				break;
			default:
				break;
			}
		}
	};
	private String base_url = ConnectionServer.BASE_URL;
	private int isFrist = 1;
	/**
	 * Static back-press flag: true for two seconds after a first back press, during which a second
	 * press finishes the activity.
	 */
	private static Boolean isQuit = false;
	/**
	 * Runs the task that clears isQuit; cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main);
		// getPreferences is scoped to this activity class, so lastUpdateTime lives apart from the
		// PreferencesManager store.
		prefs = getPreferences(MODE_PRIVATE);
		lastUpdateTime = prefs.getLong("lastUpdateTime", 0L);
		getAd();
		EventBus.getDefault().register(this);
		isFirstIn = true;
		initView();
		initVariable();
		// init ends by calling updateFrame, which selects tab 0 and so adds the math fragment at
		// startup.
		init();
	}

	/**
	 * 版本检测
	 */
	private void versionCheck() {
		// Appends the installed version code as the api query parameter.
		String url = Constant.newVersonInterf + "&api="
				+ String.valueOf(Tools.getAppVersionCode(this));
		try {
			ServerRequest.getVersionCheck(this, url, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					final VersionCheck versionCheck = (VersionCheck) object;
					LogUtil.showError(MainActivity.class, "升级信息："
							+ new Gson().toJson(versionCheck));
					// Update "2" shows a one-button dialog that can only start the download; "1"
					// shows a two-button dialog whose decline postpones the next check; any other
					// value shows nothing.
					if (versionCheck.getUpdate().equals("2")) {
						DialogUtil dialog = new DialogUtil() {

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
							}
						};
						dialog.singleDialog(MainActivity.this,
								getString(R.string.tip_title),
								versionCheck.getContent(), "升级");
					} else if (versionCheck.getUpdate().equals("1")) {
						DialogUtil dialog = new DialogUtil() {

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
								// Declining stores today's date and the current time, and the time
								// is committed so the three-hour gap checked in onResume survives
								// a restart.
								PreferencesManager.getInstance().putString(
										"last_day",
										Tools.getNowTimeWithFormat("yyyy-MM-dd"));
								lastUpdateTime = System.currentTimeMillis();
								prefs.edit()
										.putLong("lastUpdateTime",
												lastUpdateTime).commit();
							}
						};
						dialog.doubleDialog(MainActivity.this,
								getString(R.string.tip_title),
								versionCheck.getContent(), "升级", "暂不升级");

					}
				}

				@Override
				public void onFail(String result) {
				}
			}, false, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示提示
	 */
	public void showToastMsg(int rId) {
		GlobalTools.showToast(MainActivity.this, rId);
	}

	/**
	 * 下载地址
	 */
	private String getDownloadUrl() {

		String url = base_url + Constant.downloadAppInterf;
		JSONObject Params = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			Params.put("version", GlobalTools.getAndroidVersion());
			Params.put("name", GlobalTools.getAndroidName(this));
			Params.put("model", GlobalTools.getDeviceISN(this));
			Params.put("platform", "Android");
			Params.put("uuid", GlobalTools.getDeviceType(this));
			Params.put("appversion", GlobalTools.getAppVersion(MainActivity.this));
			jsonObject.put("data", Params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		url = url + "&" + jsonObject.toString();
		return url;
	}

	private void openDialog(String url) {
		// Shows a non-cancellable horizontal progress dialog, then downloads and installs on a new
		// thread; the finally block dismisses the dialog whether the file arrives, is null or an
		// exception is thrown.
		final String mUrl = url;
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);// 设置进度条是否可以按退回键取消
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(mUrl, pd);
					if (file != null) {
						// Waits three seconds after a finished download before launching the
						// installer.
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

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file) : Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns null with no network access when external storage is not mounted; otherwise streams
	 * the body into updata.apk in the app's external downloads folder, replacing any earlier copy.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setConnectTimeout(5000);
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();
				File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						"updata.apk");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				try {
					// Copies up to 1024 bytes per read and reports the running total as progress;
					// with full reads a 3,000-byte body reports 1024, 2048, then 3000.
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						// 获取当前下载量
						pd.setProgress(total);
					}
				} finally {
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
	 * 获取广告
	 */
	private void getAd() {
		// On success the bean is stored and shown; an exception while starting the request is
		// ignored and the banner stays as it was.
		try {
			ServerRequest.getAd(this, Constant.AD_URL, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					adBean = (AdBean) object;
					showAd();
				}

				@Override
				public void onFail(String result) {

				}
			}, false, false);
		} catch (Exception e) {
		}
	}

	private void showAd() {
		// The banner appears only when an image URL is set; its height is width divided by 3.3, so
		// a 1080-pixel-wide screen gives a 327-pixel banner.
		if (!TextUtils.isEmpty(adBean.getImg())) {
			int width = DensityUtils.getScreenW(this);
			int height = (int) (width / 3.3);
			iv_ad.setVisibility(View.VISIBLE);
			kjBitmap.display(iv_ad, adBean.getImg(), width, height);
		}
	}

	public void initView() {
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the banner opens its link with whatever app handles ACTION_VIEW for that
				// URI.
				Uri uri = Uri.parse(adBean.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		calendar_day = (TextView) findViewById(R.id.calendar_day);
		calendar_month = (TextView) findViewById(R.id.calendar_month);
		menu_work_info = (TextView) findViewById(R.id.menu_work_info);
		menu_work_title = (TextView) findViewById(R.id.menu_work_title);
		menu_do_work = (Button) findViewById(R.id.menu_do_work);
		menu_do_work.setOnClickListener(this);
	}

	public void initVariable() {
		kjBitmap = new KJBitmap();
	}

	/**
	 * 初始化
	 */
	private void init() {
		item = BottomMenuItem.getInstance();
		main_fragment = (FrameLayout) findViewById(R.id.main_fragment);
		// Fills the BottomMenuItem singleton's view arrays with this activity's views, looked up
		// by the singleton's id arrays.
		for (int i = 0; i < item.viewNum; i++) {
			item.linears[i] = (LinearLayout) findViewById(item.linears_id[i]);
			item.linears[i].setOnClickListener(this);
			item.images[i] = (ImageView) findViewById(item.images_id[i]);
			item.texts[i] = (TextView) findViewById(item.texts_id[i]);
			item.texts[i].getPaint().setFakeBoldText(true);
		}
		updateFrame("");
		// 绑定设备
		if (!PreferencesManager.getInstance().getBoolean("bindDevice", false)) {
			bindDevice();
			LogUtil.showError(MainActivity.class, "开始绑定");
		} else {
			LogUtil.showError(MainActivity.class, "已经绑定过了");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAd();
		// 3 * 60 * 60 * 1000 is 10,800,000 ms, three hours; a stored 0 always passes, and the
		// check runs 1.5 seconds later through the handler.
		if (lastUpdateTime + 3 * 60 * 60 * 1000 < System.currentTimeMillis()) {
			handler.sendEmptyMessageDelayed(UPDATE, 1500);
		}

		// Both temporary download folders under the SD card path are cleared on every resume.
		com.sybelia.student.util.FileUtils.deleteFiles(FileUtils.getSDCardPath()
				+ "/downTemp/word/");
		com.sybelia.student.util.FileUtils.deleteFiles(FileUtils
				.getSDCardPath() + "/downTemp/");
	}

	@Override
	public void onArticleSelected(int position) {
		setTabSelection(position);
	}

	/**
	 * 设置底部菜单
	 * 
	 * @param index
	 */
	public void setTabSelection(int index) {
		// Tabs 0 and 1 switch fragments only when the index changes but always rewrite sub_id: 22
		// for school type "2" and 21 otherwise on math, 91 on English. Tab 2 opens settings and
		// returns early, so the highlight stays on the previous tab.
		switch (index) {
		case 0:// 数学
			if (mSelectIndex != index) {
				changeMath();
			}
			if (school_type.equals("2")) {
				PreferencesManager.getInstance().putString("sub_id", "22");
			}else{
				PreferencesManager.getInstance().putString("sub_id", "21");
			}
			break;
		case 1:// 英语
			if (mSelectIndex != index) {
				changeEnglish();
			}
			PreferencesManager.getInstance().putString("sub_id", "91");
			break;
		case 2:
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			return;
		default:
			break;
		}
		// Every tab is reset to its unselected icon and color, then the chosen one is highlighted.
		mSelectIndex = index;
		for (int i = 0; i < item.viewNum; i++) {
			item.images[i].setImageResource(item.images_unselected[i]);
			item.texts[i].setTextColor(getResources().getColor(
					R.color.main_menu_text_color_unselected));
		}
		item.images[index].setImageResource(item.images_selected[index]);
		item.texts[index]
				.setTextColor(getResources().getColor(
						R.color.main_menu_text_color_selected));
	}

	@Override
	public void onClick(View arg0) {
		// A tab tap is recognized by comparing the clicked view's id with each menu id.
		for (int i = 0; i < item.linears_id.length; i++) {
			if (arg0.getId() == item.linears_id[i]) {
				setTabSelection(i);
			}
		}
		switch (arg0.getId()) {
		case R.id.menu_do_work:
			// An invisible button ignores taps, and an empty task id shows a message instead of
			// sending a request.
			if (menu_do_work.getVisibility() != View.INVISIBLE) {
				if (TextUtils.isEmpty(menuBean.getTask().getId())) {
					Toast.makeText(MainActivity.this, R.string.no_home_work,
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// School type "1" uses the primary-school math request and any other value
						// the middle-school one; exceptions while building either request are
						// ignored.
						if (school_type.equals("1")) {
							queryMenuWorkData(menuBean.getTask().getId());
						} else {
							queryMenuMidWorkData(menuBean.getTask().getId());
						}
					} catch (Exception e) {
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换数学
	 */
	private void changeMath() {

		// Fragments are created lazily and reused: the first call adds math, and later calls hide
		// English and show math.
		if (null == mathFragment) {
			mathFragment = new MathFragment();
		}
		if (null == mFM) {
			mFM = getSupportFragmentManager();
		}
		FragmentTransaction ft = mFM.beginTransaction();
		if (mathFragment.isAdded()) {
			ft.hide(englishFragment).show(mathFragment).commit();
		} else {
			ft.add(R.id.main_fragment, mathFragment).commit();
		}
	}

	/**
	 * 切换英语
	 */
	public void changeEnglish() {
		if (null == englishFragment) {
			englishFragment = new EnglishFragment();
		}
		if (null == mFM) {
			mFM = getSupportFragmentManager();
		}
		FragmentTransaction ft = mFM.beginTransaction();
		// The first English visit hides math and adds English; later visits only swap which
		// fragment is visible.
		if (englishFragment.isAdded()) {
			ft.hide(mathFragment).show(englishFragment).commit();
		} else {
			ft.hide(mathFragment).add(R.id.main_fragment, englishFragment)
					.commit();
		}
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press sets the flag and schedules its reset after 2000 ms; a second
			// press inside that window finishes the activity.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再次点击确定退出软件", Toast.LENGTH_SHORT)
						.show();
				TimerTask task = new TimerTask() {
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				finish();
			}
		}
		return false;
	}

	public void bindDevice() {
		// Runs only when the push SDK has a client id; posts the device type and that id as JSON,
		// with the stored session id as a header.
		if (PushManager.getInstance().getClientid(this) != null) {
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			JSONObject json = new JSONObject();
			try {
				json.put("device_type", "com.sybelia.student");
				json.put("client_id",
						PushManager.getInstance().getClientid(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.putHeaders(
					"sessionid",
					PreferencesManager.getInstance().getString("sessionid",
							"未获取到"));
			params.putJsonParams(json.toString());
			// The base URL comes from the sybelia.old_api_url system property or else the api_url
			// string, and is replaced by the debug or dev URL when the debug string is "1" or "2".
			String base_url = System.getProperty("sybelia.old_api_url", TBKTApplication.getInstance().getString(
					R.string.api_url));
			if (TBKTApplication.getInstance().getString(R.string.debug)
					.equals("1")) {
				base_url = TBKTApplication.getInstance().getString(
						R.string.debug_api_url);
			} else if (TBKTApplication.getInstance().getString(R.string.debug)
					.equals("2")) {
				base_url = TBKTApplication.getInstance().getString(
						R.string.dev_api_url);
			}
			http.jsonPost(base_url + Constant.bindDevice, params, false,
					new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							BindDeviceBean msg = gson.fromJson(t,
									BindDeviceBean.class);
							// Only a response of "ok" sets bindDevice, so any other answer leads
							// to another attempt on the next launch.
							if (msg.getResponse().equals("ok")) {
								PreferencesManager.getInstance().putBoolean(
										"bindDevice", true);
								LogUtil.showError(MainActivity.class, "绑定成功");
							} else {
								LogUtil.showError(MainActivity.class, "绑定失败" + t);
							}
							super.onSuccess(t);
						}

					});

		}
	}

	/**
	 * 做作业
	 * 
	 * @param catalog_id
	 * @throws JSONException
	 */
	private void queryMenuWorkData(String catalog_id) throws JSONException {
		// The session id goes in the query string, falling back to the fixed placeholder text when
		// none is stored.
		String url = "/math/test/?type=5&object_id=" + catalog_id
				+ "&sessionid="
				+ PreferencesManager.getInstance().getString("sessionid", "未获取到");
		ServerRequest.getMathTest(this, url, new ServerRequest.Callback() {
			@Override
			public void onSuccess(Object object) {
				QuizResult quizResult = (QuizResult) object;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A test id that is set and not "0" opens WorkAcessActivity with test_id and the
				// key "form"; otherwise an empty question list shows a message, and a non-empty
				// one opens DoHomeWorkActivity with the catalog id, the key "from" and the data
				// bean.
				if (!TextUtils.isEmpty(quizResult.getData().getTest_id())
						&& !quizResult.getData().getTest_id().equals("0")) {
					bundle.putString("test_id", quizResult.getData()
							.getTest_id());
					bundle.putInt("form", 0);
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, WorkAcessActivity.class);
					startActivity(intent);
				} else if (quizResult.getData().getQuestion_list().size() == 0) {
					Toast.makeText(MainActivity.this, R.string.no_work_data,
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtil.showError(MathFragment.class,
							"object_id=============================="
									+ catalog_id);
					bundle.putInt("from", 0);
					bundle.putString("object_id", catalog_id);
					bundle.putSerializable("bean", quizResult.getData());
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, DoHomeWorkActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFail(String result) {
			}
		}, true, true);

	}

	/**
	 * 初中做作业
	 * 
	 * @param catalog_id
	 * @throws JSONException
	 */
	private void queryMenuMidWorkData(String catalog_id) throws JSONException {
		// Follows queryMenuWorkData with the math2 path and the middle-school classes; no session
		// id is put in this URL.
		String url = String.format("/math2/test/?type=%s&object_id=%s", "5",
				catalog_id);
		MidMathHttpServer.getMathTest(this, url, new MidMathHttpServer.Callback() {

			@Override
			public void onSuccess(Object object) {
				QuizResultMid quizResult = (QuizResultMid) object;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (!TextUtils.isEmpty(quizResult.getData().getTest_id())
						&& !quizResult.getData().getTest_id().equals("0")) {
					bundle.putString("test_id", quizResult.getData()
							.getTest_id());
					bundle.putInt("form", 0);
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, MidMathWorkAcessActivity.class);
					startActivity(intent);
				} else if (quizResult.getData().getQuestion_list().size() == 0) {
					Toast.makeText(MainActivity.this, R.string.no_work_data,
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtil.showError(MathFragment.class,
							"object_id=============================="
									+ catalog_id);
					bundle.putInt("from", 0);
					bundle.putString("object_id", catalog_id);
					bundle.putSerializable("bean", quizResult.getData());
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, MidMathDoWorkActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFail(String result) {

			}
		}, true, true);

	}

	/**
	 * 更改底部导航
	 */
	@Subscriber(tag = "MainActivity")
	private void updateFrame(String temp) {

		// Called from init and by EventBus for posts tagged "MainActivity"; school type "2" hides
		// the English tab, and tab 0 is always selected again, which also rewrites sub_id.
		school_type = PreferencesManager.getInstance()
				.getString("school_type", "");
		if (school_type.equals("2")) {
			item.linears[1].setVisibility(View.GONE);
		} else {
			item.linears[1].setVisibility(View.VISIBLE);
		}
		setTabSelection(0);
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		timer.cancel();
		isQuit = false; // the cancelled task would have reset it
		super.onDestroy();
	}
}
