/*
 * Lets the user compose a short notice with a grid of pictures that can be reordered by dragging,
 * then publish it. Pictures come from the launching intent, the picture picker or the camera, and
 * each is appended to dataSourceList. The grid adapter holds that same list, so changes to it are
 * followed by a redraw and a grid resize. Publishing uploads the pictures one after another
 * through the handler loop and collects the returned URLs in picPaths. It then posts them, joined
 * by commas, with the text. A successful post broadcasts "send_success" on EventBus, submits the
 * task and closes the screen.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ImageResultBean;
import com.sybelia.model_common.bean.ResultBeanObject;
import com.sybelia.model_common.utils.BitmapUtil;
import com.sybelia.model_common.view.DragGridView;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for its own buttons and for the buttons inside both popups, so
 * every tap is dispatched by view id in onClick.
 */
public class SendNotifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * File name under the public DCIM folder that the CAMERA_REQUEST_CODE branch of
	 * onActivityResult builds a File for.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int PHOTOCODE = 100;
	/**
	 * Compared with resultCode for picker results; -1 is the value of Activity.RESULT_OK, so only
	 * a successful pick matches.
	 */
	private static final int PHOTORESULT = -1;
	private ImageView top_btnback;
	private Button bt_confirm;
	private DragGridView dragGridView;
	private ImageAdaper imageAdaper;
	/**
	 * Local picture paths in grid order. The adapter reads this same list, and onDestroy sets it
	 * to null, which the upload callbacks test so they stop.
	 */
	private List<String> dataSourceList = new ArrayList<>();
	private int itemHeight;
	private PopupWindow popupWindow;
	/**
	 * Request code for the camera capture that writes into the file held in picture.
	 */
	private static final int TAKE_PICTURE = 520;
	private Uri imageUri;
	private PopupWindow checkOutWindow;
	/**
	 * editStart, editEnd and temp are scratch values for the text watcher: the latest text and the
	 * cursor range at the moment of the last edit.
	 */
	private int editStart;
	private int editEnd;
	private CharSequence temp;
	private String str_text;
	private EditText et_notify;
	private static final int REQUEST_NOTIFY = 101;
	private String notify;
	private LoadingNew_view dialog;
	private LinearLayout sendnotifiactivity;
	/**
	 * File the camera is told to write into; its path is appended to the grid only when the
	 * TAKE_PICTURE result is RESULT_OK.
	 */
	private File picture;
	private String message_id = "";
	/**
	 * Index of the next picture to upload. It advances only after a response and is never reset
	 * here, so publishing again after a failure resumes at the failed picture.
	 */
	int picIndex = 0;
	/**
	 * Server URLs returned by the uploads, in upload order; sendMessage joins them into media_url.
	 */
	ArrayList<String> picPaths = new ArrayList<>();
	/**
	 * The no-argument constructor binds the handler to the looper of the thread creating the
	 * activity, the main thread, so message 0 sent from the network thread runs the next upload
	 * there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://上传下一张图片
				uploadPictures();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, which is why this call
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setLayoutId() {
		return R.layout.activity_sendnotify;

	}

	/**
	 * Binds the adapter to the shared list and wires drag reordering and the tap on the add tile.
	 */
	private void initGridView() {
		imageAdaper = new ImageAdaper(this, dataSourceList);
		dragGridView.setAdapter(imageAdaper);

		dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// The dragged path is read before the list changes. Example: [a,b,c,d] dragged
				// from 0 to 2 is swapped to [c,b,a,d], and the set writes a at 2 again.
				String temp = (String) imageAdaper.getItem(from);

				if (to < dataSourceList.size()) {

					Collections.swap(dataSourceList, from, to);
				} else {
					dataSourceList.add(dataSourceList.remove(from));
				}
				dataSourceList.set(to, temp);
				// Only the list and the redraw are touched here, and the height is recomputed from
				// the new list.
				imageAdaper.notifyDataSetChanged();
				setGridViewHeight(dataSourceList);
			}

			// Refuses a drag that starts at either of the last two grid positions. With three
			// pictures the count is four, so positions 2 and 3 return false and only 0 and 1 can
			// be dragged.
			@Override
			public boolean onDown(int position) {
				// 只有到倒数第二个才能拖动
				if (position == imageAdaper.getCount() - 1
						|| position == imageAdaper.getCount() - 2) {
					return false;
				} else {
					return true;
				}
			}
		});

		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							/**
							 * 点击增加按钮
							 */
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
									// Hides the keyboard before any popup appears so it does not
									// cover the bottom sheet.
									Util.hideKeyBoard(et_notify, SendNotifyActivity.this);
								ImageAdaper adapter = (ImageAdaper) parent.getAdapter();
								// The add tile exists only while fewer than nine pictures are
								// held, because getCount caps at nine. When it exists it is the
								// last position, whose item is null.
								if (adapter.objects.size() < 9) {
									if (position == parent.getCount() - 1) {
										showHeadPopWindow();
										return;
									}
								}

							}
						});

	}

	/**
	 * Shows a bottom sheet with album, camera and cancel entries, whose clicks go to onClick, and
	 * dims the screen behind it until it closes.
	 */
	private void showHeadPopWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(this,R.layout.pop_setting,  null);
		TextView tv_xiangce = (TextView) contentView.findViewById(R.id.tv_xiangce);
		TextView tv_paizhao = (TextView) contentView.findViewById(R.id.tv_paizhao);
		TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		tv_xiangce.setOnClickListener(this);
		tv_paizhao.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		// The last argument makes the popup focusable, and the transparent background gives it a
		// drawable so a touch outside can close it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			popupWindow.showAtLocation(tv_xiangce, Gravity.BOTTOM, 0, 0);
		} else {
			// From Android N the sheet is placed at an explicit y: window height minus the
			// measured sheet height. For example, 1920 − 480 puts its top at 1440 so it sits on
			// the bottom edge.
			int winHeight = getWinHeight();
			int viewHeight = getViewHeight(contentView);
			int i = winHeight - viewHeight;
			popupWindow.showAtLocation(tv_xiangce, Gravity.NO_GRAVITY, 0, i);
		}
       
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		popupWindow.update();
		// Dims the whole activity window to half opacity; the dismiss listener below restores full
		// opacity however the sheet closes.
		backgroundAlpha(0.5f);
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				backgroundAlpha(1f);

			}

		});

	}

	/**
	 * Height of the default display in pixels, used to position popups.
	 */
	public int getWinHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}
	/**
	 * Measures the view with UNSPECIFIED width and height so it reports its natural height before
	 * it is attached to any window.
	 */
	public int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}

	/**
	 * Uploads the picture at picIndex, then posts message 0 so the handler calls this again for
	 * the next one; pictures go one at a time, in grid order. When the last upload succeeds the
	 * loading dialog is dismissed and the text is sent. A failed upload dismisses the dialog and
	 * says so; no later picture is uploaded, and publishing again starts at the failed one.
	 * Once the screen is destroyed (onDestroy nulls dataSourceList), a late answer and a pending
	 * message 0 do nothing.
	 */
	public void uploadPictures() {
		// Also ends the chain: after the last picture, picIndex equals the size, and the final
		// message 0 returns here.
		if (dataSourceList == null || picIndex >= dataSourceList.size()) {
			return;
		}
		// The loading dialog is created once and reused for every picture and later attempts.
		if (dialog == null)
			dialog = new LoadingNew_view(SendNotifyActivity.this, R.style.CustomDialog);
		dialog.show();
		File f = new File(dataSourceList.get(picIndex));
		// 使用okhttp上传当前图片
		OkHttpClient client = new OkHttpClient();
		MediaType type = MediaType.parse("application/octet-stream");
		// The file's raw bytes are sent as the request body with an octet-stream type, not as a
		// multipart form.
		RequestBody body = RequestBody.create(type, f);
		String upcheck = SpUtils.getInstance(SendNotifyActivity.this).getString("upcheck", "");
		String token = "?upcheck=" + upcheck+"&upType=notify";
		// Example: with upcheck "abc" the address ends in
		// "/swf_upload/?upcheck=abc&upType=notify"; a missing upcheck leaves the value after the
		// equals sign empty.
		String url = upload + "/swf_upload/" + token;
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		// enqueue runs these callbacks on an OkHttp background thread, which is why UI work goes
		// through runOnUiThread and the next upload goes through the handler.
		client.newCall(request).enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.showLog("上传头像失败:" + e.getMessage());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dataSourceList == null) return;
								dialog.dismiss();
								showShortToast("网络不可用，请检查网络");
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// The body is read here, on the background thread.
						String message = response.body().string();
						// The list reference is read once into a local, so a null set by onDestroy
						// is seen before any use.
						List<String> paths = dataSourceList;
						if (paths == null) return;
						ImageResultBean bean = ResultBeanObject.getResultBean2(message);
						LogUtils.showLog("bean.file_url:"+bean.file_url);
						picPaths.add(bean.file_url);
						// Example with three pictures: the response for index 2 schedules
						// dismissal and sendMessage, then picIndex becomes 3 and the message 0
						// that follows hits the guard.
						if (picIndex == paths.size()-1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dataSourceList == null) return;
									if (dialog != null)
										dialog.dismiss();
									sendMessage();
								}
							});
						}
						// Advancing and then signalling the handler is what moves the upload loop
						// on to the next picture.
						picIndex++;
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Publishes the text and the uploaded picture URLs. It is reached either after the last upload
	 * or directly when there are no pictures.
	 */
	private void sendMessage() {
		Util.hideKeyBoard(sendnotifiactivity,SendNotifyActivity.this);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < picPaths.size(); i++) {
			sb.append(picPaths.get(i)+",");
		}
		// Drops the trailing comma: [u1,u2] builds "u1,u2," and sends "u1,u2"; with no uploads
		// media_url is empty.
		String mediaUrl = sb.toString().isEmpty()?"":sb.toString().substring(0,sb.toString().length()-1);
		Map<String, String> params = new HashMap<>();
		params.put("message_id", message_id);
		params.put("media_url", mediaUrl);
		params.put("media_type", "1");
		params.put("content", et_notify.getText().toString().trim());
		// Posts to the address built from task plus "/public/expand/make" with the collected form
		// parameters.
		OkHttpManager.getInstance().postRequest(this, task+"/public/expand/make", new LoadCallBack<String>(this,true) {
			@Override
			protected void onSuccess(Call call, Response response, String s) {
				ResultBean result = new Gson().fromJson(s, ResultBean.class);
				// Only a response of "ok" is acted on; any other answer leaves the screen open,
				// and this callback shows nothing.
				if(result.getResponse().equals("ok")){
					showShortToast(result.getMessage());
					// Subscribers registered for String events receive "send_success", then the
					// task is submitted and the screen closes without waiting for that submit.
					EventBus.getDefault().post("send_success");
					Submit();
					finish();
				}
			}
			@Override
			protected void onEror(Call call, int statusCode, Exception e) {
				showShortToast("网络不可用，请检查网络");
			}
		}, params);
	}

	@Override
	public void initView() {
		if (getIntent() != null) {
			// Identifier echoed back as message_id when publishing.
			message_id = getIntent().getStringExtra("message_id");
		}
		sendnotifiactivity = (LinearLayout)findViewById(R.id.sendnotifiactivity);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);// 返回
		bt_confirm = (Button) findViewById(R.id.bt_confirm);// 发布
		bt_confirm.setVisibility(View.VISIBLE);
		bt_confirm.setOnClickListener(this);
		bt_confirm.setText("发布");
		dragGridView = (DragGridView) findViewById(R.id.dragGridView);
		et_notify = (EditText) this.findViewById(R.id.et_notify);
		et_notify.setPadding(20, 10, 20, 0);
		// The adapter must exist before the intent's paths are added, because update below calls
		// into it.
		initGridView();

		// Pictures passed by the launching screen under "paths" seed the grid in their given
		// order.
		ArrayList<String> p = getIntent().getStringArrayListExtra("paths");
		for (String string : p) {
			dataSourceList.add(string);
		}
		LogUtils.showLog("oncreate size:" + dataSourceList.size());
		imageAdaper.setShowDel(false);
		// Redraws the grid, sizes it to the number of rows and refreshes the publish button.
		imageAdaper.update(dataSourceList);

	}

	@Override
	public void initData() {
		// Keeps the publish button state current on every edit and enforces the 50-character
		// limit.
		et_notify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				switchButton();

				editStart = et_notify.getSelectionStart();
				editEnd = et_notify.getSelectionEnd();
				str_text = et_notify.getText().toString();

				// When the trimmed text passes 50 characters, a toast is shown and the span from
				// one before the selection start to the selection end is deleted. The text is then
				// set back and the cursor moved to the saved start.
				if (String.valueOf(temp).trim().length() > 50) {
					showCenterToastCenter("字数不能超过50个字");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_notify.setText(s);
					et_notify.setSelection(tempSelection);
				}
			}
		});

	}

	/**
	 * Display width in pixels; the tile size is derived from it.
	 */
	public int getWinWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();

	}

	/**
	 * 动态设置gridView的高度 先知道每个gridView的每Item的高度，得到item的高度，知道item的条目
	 * 
	 * @param items
	 */
	public void setGridViewHeight(List<String> items) {
		// 图片数量
		switchButton();
		// 得到每行高度：(屏幕宽度 - 40) / 3
		itemHeight = (getWinWidth() - 40) / 3;
		// Example: width 1080 gives (1080 − 40) / 3 = 346, so one row is 366 high with the 20 of
		// spacing. Up to 2 pictures use one row, because the add tile is the third tile. Up to 5
		// use two rows (732) and up to 9 use three (1098); above 9 the height is left unchanged.
		LogUtils.showLog("setGridViewHeight:"+itemHeight);
		ViewGroup.LayoutParams param = dragGridView.getLayoutParams();
		if (items.size() >= 0 && items.size() <= 2) {// 判断个数<3

			param.height = itemHeight + 20;
		} else if (items.size() <= 5) {// 判断个数<6
			param.height = (itemHeight + 20) * 2;

		} else if (items.size() <= 9) {
			param.height = (itemHeight + 20) * 3;

		}

		// The cast requires the grid's layout params to be margin params; the margins are 10
		// pixels on every side.
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) param;
		mp.setMargins(10, 10, 10, 10);
		dragGridView.setLayoutParams(param);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_btnback) {
			onBackPressed();
		} else if (id == R.id.bt_confirm) {//发布
			// Empty text and no pictures only shows a prompt. With pictures, the uploads run first
			// and the text goes out after the last one. With text alone, it is sent at once.
			int count = et_notify.getText().toString().trim().length();
			notify = et_notify.getText().toString().trim();
			if (dataSourceList.size() == 0&&count == 0) {
				showCenterToastCenter("请输入文字或选择图片");
			}else {
				if(dataSourceList.size()>0){
					uploadPictures();//上传图片
				}else if(dataSourceList.size()==0&&count>0) {
					sendMessage();  //只上传文字
				}
			}
		} else if (id == R.id.tv_xiangce) {//相册
			popupWindow.dismiss();
			// Only the first storage permission is checked. If it is missing, all three are
			// requested and the picker opens from onRequestPermissionsResult once it is granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean hasPermissions = false;
				String permission1 = permissions1[0];
				boolean isGrantedPermission = (ContextCompat.checkSelfPermission(this, permission1)==PackageManager.PERMISSION_GRANTED);
				hasPermissions = hasPermissions || isGrantedPermission;
				
				if (!hasPermissions) {
					startRequestPermission1();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, SelectPictureActivity.class);
					// The current picture count is passed to the picker under intent_max_num;
					// picked paths come back through PHOTOCODE.
					intent.putExtra("intent_max_num", dataSourceList.size());
					startActivityForResult(intent, PHOTOCODE);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, SelectPictureActivity.class);
				intent.putExtra("intent_max_num", dataSourceList.size());
				startActivityForResult(intent, PHOTOCODE);
			}
		} else if (id == R.id.tv_paizhao) {
			popupWindow.dismiss();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean hasPermissions = false;
				// Camera capture follows the same pattern: check CAMERA, request it if missing,
				// and capture after the grant.
				String permission = PERMISSIONS_CAMERA[0];
				boolean isGrantedPermission = (ContextCompat.checkSelfPermission(this, permission)==PackageManager.PERMISSION_GRANTED);
				hasPermissions = hasPermissions || isGrantedPermission;

				if (!hasPermissions) {
					startRequestPermission();
				} else {
					takePhotoForHead();
				}
			} else {
				takePhotoForHead();
			}
		} else if (id == R.id.tv_quxiao) {
			popupWindow.dismiss();
		} else if (id == R.id.tv_quxiao_tuichu) {
			checkOutWindow.dismiss();
		} else if (id == R.id.tv_tuichu) {
			// Exit from the confirm popup clears both lists before closing the screen.
			dataSourceList.clear();
			picPaths.clear();
			finish();
		}
		
	}
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_STORAGE = 1002;
	/**
	 * Request codes and permission sets passed to requestPermissions and matched again in
	 * onRequestPermissionsResult.
	 */
	public static final String[] PERMISSIONS_CAMERA = {
			Manifest.permission.CAMERA
	};
	private String[] permissions1 = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
	};
	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this,
				PERMISSIONS_CAMERA,
				REQUEST_CAMERA);
	}
	private void startRequestPermission1() {
		ActivityCompat.requestPermissions(this,
				permissions1,
				REQUEST_STORAGE);
	}
	/**
	 * Starts a camera capture into a new file named by the current milliseconds; when external
	 * storage is not mounted nothing is launched.
	 */
	public void takePhotoForHead(){
		// 判断SD卡是否存在
		String status = Environment.getExternalStorageState();
		picture = FileUtils.getFile(System.currentTimeMillis() + ".jpg");
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent_photo = new Intent("android.media.action.IMAGE_CAPTURE");
			// Up to Android M a file URI is passed. From Android N, handing a file URI to another
			// app throws FileUriExposedException, so a FileProvider content URI is used instead,
			// with a read grant.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
				imageUri = Uri.fromFile(picture);
			} else {
				imageUri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), picture);
			}
			intent_photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			this.startActivityForResult(intent_photo, TAKE_PICTURE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//返回结果
		super.onActivityResult(requestCode, resultCode, data);
		// This check runs before the list changes. update below reaches setGridViewHeight, which
		// calls switchButton again with the new contents.
		switchButton();

		if (requestCode == PHOTOCODE && resultCode == PHOTORESULT
				) {
			// Picked paths are appended after the pictures already in the grid.
			ArrayList<String> p = data.getStringArrayListExtra("paths");
			for (String string : p) {
				dataSourceList.add(string);
			}
			imageAdaper.setShowDel(false);
			imageAdaper.update(dataSourceList);
		}

		if (requestCode == CAMERA_REQUEST_CODE
				&& resultCode == PHOTORESULT) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File imageFile = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						IMAGE_FILE_NAME);

			} else {
				Toast.makeText(this, "未找到存储卡", Toast.LENGTH_SHORT).show();
			}

		}
		// A camera result returns here, so the later branch is not evaluated; a cancelled capture
		// adds nothing.
		if (requestCode == TAKE_PICTURE) {
			if(resultCode == RESULT_OK) {
				dataSourceList.add(picture.getAbsolutePath());
				imageAdaper.setShowDel(false);
				imageAdaper.update(dataSourceList);
			}
			return;
		}

		// 返回的时候 
		if (requestCode == REQUEST_NOTIFY && data != null) {
			String notifys = data.getStringExtra("notifys");
			et_notify.setText(notifys);

		}

	}

	/**
	 * Each request is decided on its first grant result only; for storage that is
	 * READ_EXTERNAL_STORAGE. A refusal opens the matching explanation dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhotoForHead();
			} else {
				PermissionPopUtil.showCameraPermissionDialog(this);
			}
		} else if (requestCode == REQUEST_STORAGE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent();
				intent.setClass(this, SelectPictureActivity.class);
				intent.putExtra("intent_max_num", dataSourceList.size());
				startActivityForResult(intent, PHOTOCODE);
			} else {
				PermissionPopUtil.showStoragePermissionDialog(this);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * Grid adapter over the activity's own picture list, with one extra trailing add tile.
	 */
	public class ImageAdaper extends BaseAdapter {
		private Context ctx;
		private List<String> objects;
		private boolean isShowDel;

		public ImageAdaper(Context ctx, List<String> objects) {
			this.objects = objects;
			this.ctx = ctx;
		}

		public int getCount() {
			// Shows one tile per picture plus the add tile, capped at nine: three pictures give 4
			// tiles, and eight or more give 9.
			return (objects.size() + 1) >= 9 ? 9 : (objects.size() + 1);
		}

		public Object getItem(int position) {
			// Positions past the list return null, which getView and the drag code treat as the
			// add tile.
			if (position >= objects.size()) {
				return null;
			}
			return objects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setShowDel(boolean isShowDel) {
			this.isShowDel = true;
		}

		public boolean getShowDel() {
			return true;
		}

		/**
		 * Reuses rows through the holder stored in the view tag. It shows the raise drawable with
		 * no delete icon for the add tile, and loads the picture from its path otherwise.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String item = (String) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.draggridview_items, null);
				holder.dragGridView_image = (ImageView) convertView
						.findViewById(R.id.dragGridView_image);
				holder.dragGridView_del = (ImageView) convertView
						.findViewById(R.id.dragGridView_del);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (getShowDel()) {

				holder.dragGridView_del.setVisibility(View.VISIBLE);

			}

			else {
				holder.dragGridView_del.setVisibility(View.INVISIBLE);

			}

			if (item == null) {
				holder.dragGridView_del.setVisibility(View.GONE);
				Glide.with(SendNotifyActivity.this)
						.load(R.drawable.raise).into(holder.dragGridView_image);

			} else {

				BitmapUtil.setImageViewByImagLoading(ctx,item,
						holder.dragGridView_image);
			}
			// The delete removes the first entry equal to this position's path, then redraws and
			// resizes through update.
			holder.dragGridView_del.setOnClickListener(new View.OnClickListener() {
				/**
				 * 点击删除图片
				 */
				@Override
				public void onClick(View v) {
					String item = (String) getItem(position);
					dataSourceList.remove(item);
					update(dataSourceList);
				}
			});

			return convertView;
		}

		/**
		 * Points the adapter at the given list, redraws it and recomputes the grid height, which
		 * also refreshes the publish button.
		 */
		public void update(List<String> data) {
			this.objects = data;
			notifyDataSetChanged();
			setGridViewHeight(data);
		}

		final class ViewHolder {
			ImageView dragGridView_image;
			ImageView dragGridView_del;
		}

	}
	class ViewHolder {

		public TextView tv_class, tv_select;
		public ImageView iv_select,iv_arrow;

	}

	/**
	 * Publishing is enabled when there is at least one picture or non-blank text; the background
	 * drawable follows the same state.
	 */
	public void switchButton() {

		if ((dataSourceList != null && dataSourceList.size() > 0)
				|| !(TextUtils.isEmpty(et_notify.getText().toString().trim()))) {
			bt_confirm.setEnabled(true);
			bt_confirm.setBackgroundResource(R.drawable.send_pictrue_bt);
		} else {
			bt_confirm.setEnabled(false);
			bt_confirm.setBackgroundResource(R.drawable.send_bg);
		}
	}

	/**
	 * Changes the opacity of the entire activity window; popups use 0.5 while shown and 1 on
	 * dismiss.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Checks for null and visibility first, so it can be called for a popup that was never created
	 * or is already closed.
	 */
	public void dismissWindow(PopupWindow window){
		if(window!=null&&window.isShowing()){
			window.dismiss();
		}
		}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	/**
	 * Centered dialog asking whether to leave editing; its two buttons are handled by the
	 * tv_quxiao_tuichu and tv_tuichu branches of onClick.
	 */
	private void showCheckOutPopWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(this,R.layout.pop_checkout,  null);
		TextView content = (TextView) contentView.findViewById(R.id.content);
		TextView tv_quxiao_tuichu = (TextView) contentView.findViewById(R.id.tv_quxiao_tuichu);
		TextView tv_tuichu = (TextView) contentView.findViewById(R.id.tv_tuichu);
		tv_quxiao_tuichu.setOnClickListener(this);
		tv_tuichu.setOnClickListener(this);
		content.setText("是否退出编辑");

		checkOutWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		checkOutWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			checkOutWindow.showAtLocation(content, Gravity.CENTER, 0, 0);
		} else {
			int winHeight = getWinHeight();
			int viewHeight = getViewHeight(contentView);
			// Centers it vertically from Android N: a window of 1920 and a view of 400 give y =
			// 760.
			int i = (winHeight - viewHeight) / 2;

			checkOutWindow.showAtLocation(content, Gravity.NO_GRAVITY, 0, i);
		}

		checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
		checkOutWindow.update();
		backgroundAlpha(0.5f);
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		checkOutWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				backgroundAlpha(1f);

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the list is the signal the pending upload callbacks and the handler guard check
		// to do nothing.
		dataSourceList = null;
		// Open popups are dismissed here so neither outlives the destroyed activity's window.
		dismissWindow(popupWindow);
		dismissWindow(checkOutWindow);
		if (dataSourceList!=null){
			dataSourceList.clear();
		}
	}




	/**
	 * Reports the task as submitted with type ex_task. Success is ignored and only a failure shows
	 * a toast; it is called just before the screen finishes.
	 */
	public void Submit(){
		Map<String,String> params = new HashMap<>();
		params.put("type", "ex_task");
		OkHttpManager.getInstance().postRequest(this, task_list+"/task/submit", new LoadCallBack<String>(this,false) {

			@Override
			protected void onEror(Call call, int statusCode, Exception e) {
				showShortToast("网络不可用，请检查网络");
			}

			@Override
			protected void onSuccess(Call call, Response response, String s) {
			}
		}, params);
	}
}
