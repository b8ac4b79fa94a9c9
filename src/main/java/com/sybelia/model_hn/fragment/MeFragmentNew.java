/*
 * Runs the parent-side "me" screen inside MainHnActivity: getData pulls the account profile, fills
 * the name, class, avatar and frame views, and writes role, unit and grade values into SpUtils for
 * other screens. Changing the avatar runs through a permission check, a bottom popup, the system
 * camera or picker, ClipImageActivity and onActivityResult, and then uploadPortrait and
 * updatePortraitUrl. A version check can show an update dialog that downloads the APK with a HUD
 * or a notification and then opens the installer. SpUtils keys such as "flags_stu", "ME_REFRESH",
 * "role_num" and "is_version_check" carry state between this fragment, other screens and later
 * visits. onAttach must set activity before onCreateView runs, and onResume's initHeadIconFile
 * depends on the HEAD_ICON_DIC path that initView builds.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_common.activity.me.AddChildrenActivity;
import com.sybelia.model_common.activity.me.FeedbackActivity;
import com.sybelia.model_common.activity.me.HeadFrameActivity;
import com.sybelia.model_common.activity.me.MySupplyPhoneActivity;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.activities.HySwitchActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.CheckVersonBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.clipicture.ClipImageActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NotificationHelper;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.model_lib.view.BarView;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MeFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast in onAttach and used for toasts, dimming the window behind popups, the
     * progress HUD and runOnUiThread in the upload callbacks; the cast throws ClassCastException
     * if the fragment is attached to any other activity type.
     */
    private MainHnActivity activity;
    private TextView user_name, user_class, ver_code;
    private Button btn_quit;
    /**
     * Role count from the profile: 1 makes the tjhz entry "add child" and anything above 1 makes
     * it "switch child"; it stays 0 until the profile loads or onResume restores it, and in that
     * state a tjhz click does nothing.
     */
    private int role_num = 0;
    /**
     * Token read once in initView and appended as the upcheck query parameter of the portrait
     * upload URL; it is an empty string when the key was never saved.
     */
    private String upcheck;
    private ImageView ivHeadBorder;
    private TextView xghzxm;
    private TextView xgmm;
    private TextView xgbj;
    private TextView tjhz,agreement,policy,setting;
    private TextView quit_class;
    private TextView jyfk;
    private TextView lxkf;
    private LinearLayout jcgx;
    private ImageView ver_img;
    /**
     * Server roots come from SpUtils in initView; every endpoint in this class is appended to one
     * of them with a leading slash, e.g. base + "/account/profile/".
     */
    public String config;
    public String wap;
    private String base, upload, taskurl;
    /**
     * Mirrors the SpUtils "version_check" flag in onResume and decides whether the update badge
     * ver_img is visible.
     */
    private boolean version_check = false;
    /**
     * Created only in progress() when the update is forced (flag 2); the download callbacks touch
     * it only in that mode.
     */
    private KProgressHUD hud;
    private TextView hyms;
    private View view;
    /**
     * Unit class id of the first unit in the last profile response; quitClass sends it, and it is
     * still 0 if the profile has not loaded.
     */
    private int class_id = 0;
    private TextView layoutMistake;
    /**
     * 1 or 2, chosen by getData from the first unit's grade id; it picks which error-book URL
     * layout_mistake opens.
     */
    private int grade_type;
    /**
     * Passed as LoadCallBack's second argument in getData; it is cleared after the first
     * successful profile load and before navigating to screens that send the user back here.
     */
    private boolean isfirst = true;
    public String sx2_course_vue;
    private String kefu;
    /**
     * Last percentage pushed to the notification, so updateProgress runs only when the
     * whole-number percent changes; e.g. raw 12.3% and 12.8% both round up to 13, so the second
     * update is skipped.
     */
    private int oldProgress = 0;
    private NotificationHelper notificationHelper;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_change_head_frame;
    /**
     * Both drawables get explicit bounds in initView because setCompoundDrawables draws a drawable
     * only at the bounds already set on it.
     */
    private Drawable tjhz_img;
    private Drawable qhhz_img;
    private Resources res;
    List<String> permissionsToRequest = new ArrayList<>();
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_new, container, false);
        initView(view);
        return view;
    }

    private CircleImageView userImage;
    /**
     * Request code for the camera-plus-storage request made from the explanation dialog;
     * onRequestPermissionsResult reopens the avatar popup when it comes back fully granted.
     */
    private static final int REQUEST_CAMERA_AND_STORAGE = 1002;
    /**
     * Android 13 media permission group (images, video, audio).
     */
    private static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
    };
    /**
     * Builds the avatar work path, reads server roots and settings, binds every clickable view to
     * onClick, configures pull-to-refresh and starts the first profile load.
     */
    private void initView(View view) {
        // Above Android Q the path sits in the app's own external files directory, otherwise under
        // the shared storage root; the millisecond timestamp makes each view creation use a new
        // subdirectory, and the static field is shared by all instances.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            HEAD_ICON_DIC = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/revoeye/"+System.currentTimeMillis();

        } else {
            HEAD_ICON_DIC = Environment.getExternalStorageDirectory().getPath() + "/revoeye/"+System.currentTimeMillis();
        }
        Util.setBarColor(getActivity(), R.color.me_new);
        // Each SpUtils read falls back to the given default when the key is missing.
        wap = SpUtils.getInstance(getActivity()).getString("wap", "https://wap.example");
        base = SpUtils.getInstance(getActivity()).getString("base", "https://sapibase.example");
        upload = SpUtils.getInstance(getActivity()).getString("upload", "https://upload.example");
        taskurl = SpUtils.getInstance(getActivity()).getString("vue_task", "https://task.example");
        // Customer-service number, shown on the popup's call button and passed to the dialer as a
        // tel: URI.
        kefu = SpUtils.getInstance(getActivity()).getString("kefu", "12345678");
        config = SpUtils.getInstance(getActivity()).getString("config", "https://mapiconfig.example");
        // Defaults to 1 until getData stores the grade type derived from the profile.
        grade_type = SpUtils.getInstance(getActivity()).getInt("GradeType", 1);
        sx2_course_vue = SpUtils.getInstance(getActivity()).getString("sx2_course_vue", "https://course.example");
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_class = (TextView) view.findViewById(R.id.user_class);
        btn_quit = (Button) view.findViewById(R.id.btn_quit);
        userImage = view.findViewById(R.id.userImage);
        userImage.setOnClickListener(this);
        tv_change_head_frame = view.findViewById(R.id.tv_change_head_frame);
        tv_change_head_frame.setOnClickListener(this);
        ver_img = (ImageView) view.findViewById(R.id.ver_img);
        xghzxm = (TextView) view.findViewById(R.id.xghzxm);
        xghzxm.setOnClickListener(this);
        xgmm = (TextView) view.findViewById(R.id.xgmm);
        xgmm.setOnClickListener(this);
        xgbj = (TextView) view.findViewById(R.id.xgbj);
        xgbj.setOnClickListener(this);
        tjhz = (TextView) view.findViewById(R.id.tjhz);
        tjhz.setOnClickListener(this);
        jyfk = (TextView) view.findViewById(R.id.jyfk);
        jyfk.setOnClickListener(this);
        lxkf = (TextView) view.findViewById(R.id.lxkf);
        lxkf.setOnClickListener(this);
        jcgx = (LinearLayout) view.findViewById(R.id.jcgx);
        jcgx.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        ver_code = (TextView) view.findViewById(R.id.ver_code);
        layoutMistake = view.findViewById(R.id.layout_mistake);
        layoutMistake.setOnClickListener(this);
        ivHeadBorder = view.findViewById(R.id.iv_head_border);
        hyms = view.findViewById(R.id.hyms);
        quit_class = (TextView)view.findViewById(R.id.quit_class);
        quit_class.setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refresh);
        agreement = view.findViewById(R.id.agreement);
        policy = view.findViewById(R.id.policy);
        setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        agreement.setOnClickListener(this);
        policy.setOnClickListener(this);
        hyms.setOnClickListener(this);
        // Both drawables are sized to their minimum width and height so setCompoundDrawables can
        // draw them; getData and onResume swap them onto tjhz according to role_num.
        res = getActivity().getResources();
        qhhz_img = res.getDrawable(R.drawable.new_qhhz);
        qhhz_img.setBounds(0, 0, qhhz_img.getMinimumWidth(),qhhz_img.getMinimumHeight());
        tjhz_img = res.getDrawable(R.drawable.new_qhhz);
        tjhz_img.setBounds(0, 0, tjhz_img.getMinimumWidth(),tjhz_img.getMinimumHeight());
        // Shows the installed version name after a label meaning "current version number".
        ver_code.setText("当前版本号" + Util.getVersionName());
        upcheck = SpUtils.getInstance(getActivity()).getString("upcheck", "");
        // Pull-to-refresh reloads the profile; both getData callbacks call finishRefresh, so the
        // spinner stops on success and on failure.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // activity is already set here because onAttach runs before onCreateView.
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        getData();
        // Created after the first request is sent; it is used only while an update download is
        // running.
        notificationHelper = new NotificationHelper(getActivity());
    }

    /**
     * Dispatches clicks by view id; branches that leave for edit screens clear isfirst first, so
     * the profile reload that follows their return is not treated as the first load.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xghzxm) {
            isfirst = false;
            ARouter.getInstance().build("/common/modifyName").navigation();
        } else if (id == R.id.xgmm) {
            ARouter.getInstance().build("/common/modifyPassword").navigation();
        } else if (id == R.id.tjhz) {
            // Two or more roles route to the switch-child screen with flag "2"; exactly one opens
            // AddChildrenActivity; 0 (profile not loaded) does nothing.
            if (role_num > 1) {
                isfirst = false;
                ARouter.getInstance().build("/common/switch_child").withString("flag", "2").navigation();
            } else if (role_num == 1)
                startActivity(new Intent(getActivity(), AddChildrenActivity.class));
        } else if (id == R.id.jyfk) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (id == R.id.jcgx) {
            // is_version_check is true while an update download is under way; it is set when the
            // update dialog appears and cleared on cancel, on error or after the installer opens.
            // When the key has never been written, the default true takes the toast branch too.
            boolean isVersioncheck = SpUtils.getInstance(activity).getBoolean("is_version_check", true);
            if (!isVersioncheck) {
                version_check();
            } else {
                // Toast says an upgrade download is running and to watch the notification bar.
                Toast.makeText(activity, "正在下载升级，请查看通知栏进度......", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_quit) {
            showQuitDialog(getActivity());
        } else if (id == R.id.hyms) {
            startActivity(new Intent(getActivity(), HySwitchActivity.class));
        } else if (id == R.id.xgbj) {
            isfirst = false;
            startActivity(new Intent(getActivity(), MySupplyPhoneActivity.class));
        } else if (id == R.id.userImage) {
            // Ignores rapid repeat taps so the permission dialog or popup is not stacked.
            if (Util.isFastDoubleClick()) {
                return;
            }
            checkAndRequestCameraAndStoragePermissions();
        } else if (id == R.id.lxkf) {
            // The customer-service popup is shown through the handler after 100 ms, and the
            // handler repeats the fast-click guard.
            MainHnActivity.removeNeedFragment();
            handler.sendEmptyMessageDelayed(LXKF, 100);
        } else if (id == R.id.tv_change_head_frame) {
            isfirst = false;
            startActivity(new Intent(getActivity(), HeadFrameActivity.class));
        } else if (id == R.id.layout_mistake) {
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            // Grade type 1 opens taskurl + "/errorBook/index" and 2 opens sx2_course_vue +
            // "/error/book"; any other value starts the page with no url extra.
            if (grade_type == 1) {
                intent.putExtra("url", taskurl + "/errorBook/index");
            } else if (grade_type == 2) {
                intent.putExtra("url", sx2_course_vue + "/error/book");
            }
            startActivity(intent);
        } else if (id == R.id.quit_class) {//退出班级
            showQuitClassDialog(getActivity());
        } else if (id == R.id.setting) {
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.putExtra("url", wap+"/security_info/setting/?type=1");
            startActivity(intent);
        } else if (id == R.id.agreement) {
            // The timestamp parameter v makes every open request a distinct URL.
            Util.goWeb(getActivity(),wap+"/qr/agreement?v="+System.currentTimeMillis());
        } else if (id == R.id.policy) {
            Util.goWeb(getActivity(),wap+"/qr/privacy?v="+System.currentTimeMillis());
        }
    }

    /**
     * The avatar flow needs CAMERA plus the storage permission of the running release:
     * READ_MEDIA_IMAGES from Android 13 (TIRAMISU), READ_EXTERNAL_STORAGE below it. If either is
     * missing an explanation dialog asks first; otherwise the camera/gallery popup opens at once.
     */
    private void checkAndRequestCameraAndStoragePermissions() {
        boolean cameraGranted = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        boolean storageGranted;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageGranted = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            storageGranted = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        if (!cameraGranted || !storageGranted) {
            showPermissionExplanationDialog();
        } else {
            uploadHeadImage();
        }
    }
    /**
     * Called when MainHnActivity shows or hides this fragment. On becoming visible, a true
     * "ME_REFRESH" flag (default true) is consumed by saving false and triggers one profile
     * reload; the status-bar color is reset in every case.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean me_refresh = SpUtils.getInstance(activity).getBoolean("ME_REFRESH", true);
        if(hidden){
            Util.setBarColor(getActivity(), R.color.me_new);
        }else {
            if(me_refresh){
                SpUtils.getInstance(activity).save("ME_REFRESH",false);
                getData();
            }
        }
        Util.setBarColor(getActivity(), R.color.me_new);
    }

    /**
     * Non-cancelable dialog explaining that camera and storage access are needed to take or pick
     * an avatar. Its custom layout is set after show() because AlertDialog installs its own
     * content during show, which would replace a layout set earlier. OK requests the permissions
     * under REQUEST_CAMERA_AND_STORAGE, and cancel just closes the dialog.
     */
    private void showPermissionExplanationDialog() {
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog)
                .setCancelable(false)
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View inflate = View.inflate(getActivity(), R.layout.dialog_privacy_agreement_me, null);
        dialogWindow.setContentView(inflate);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView ok = inflate.findViewById(R.id.ok);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("需要您开启摄像头和存储权限，用于拍摄或选择图片作为头像");

        cancel.setOnClickListener(view -> {
            mDialog.dismiss();
        });

        ok.setOnClickListener(view -> {
            mDialog.dismiss();
            // 根据Android版本请求相应权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Requests the same pair that checkAndRequestCameraAndStoragePermissions tests, so
                // a full grant satisfies that check next time.
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES
                };
                requestPermissions(permissions, REQUEST_CAMERA_AND_STORAGE);
            } else {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                requestPermissions(permissions, REQUEST_CAMERA_AND_STORAGE);
            }
        });
    }
    /**
     * GETs the profile and, on an "ok" response, persists platform_id, user_type, role_num,
     * user_name, unit_class_id, unit_name and GradeType, updates the views, and redirects when
     * data is incomplete: an empty real name opens the name-entry route, and an empty unit list
     * opens the login route. Both redirects set flags_stu so onResume reloads the profile once on
     * return. A non-ok response only stops the refresh spinner.
     */
    public void getData() {
        OkHttpManager.getInstance().getRequest(getActivity(), base + "/account/profile/", new LoadCallBack<String>(getActivity(), isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String obj) {
                UserResultBean bean = new Gson().fromJson(obj, UserResultBean.class);
                refreshLayout.finishRefresh();
                if (bean.getResponse().equals("ok")) {
                    SpUtils.getInstance(getActivity()).save("platform_id", bean.getData().getPlatform_id());
                    SpUtils.getInstance(getActivity()).save("user_type", bean.getData().getUser_type());
                    isfirst = false;
                    role_num = bean.getData().getRole_num();
                    // Stores a normalized role: 1 stays 1 and any larger count is stored as 2; a
                    // count of 0 stores nothing and leaves tjhz as it was.
                    if (role_num == 1) {
                        SpUtils.getInstance(getActivity()).save("role_num", 1);
                        tjhz.setText("添加孩子");
                        tjhz.setCompoundDrawables(null,tjhz_img,null,null);
                    } else if (role_num > 1) {
                        SpUtils.getInstance(getActivity()).save("role_num", 2);
                        tjhz.setText("切换孩子");
                        tjhz.setCompoundDrawables(null,qhhz_img,null,null);
                    }
                    // The response can arrive after the fragment has detached, when getActivity()
                    // is null and Glide cannot be started for it.
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(Util.buildGlideUrl(bean.getData().getPortrait()))
                                .dontAnimate()
                                .placeholder(R.drawable.student_icon)
                                .into(userImage);
                    }

                    // An empty border string hides the avatar frame overlay; otherwise the frame
                    // image is loaded over the avatar.
                    if (bean.getData().getBorder().equals("")) {
                        ivHeadBorder.setVisibility(View.GONE);
                    } else {
                        ivHeadBorder.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            Glide.with(getActivity())
                                    .load(Util.buildGlideUrl(bean.getData().getBorder()))
                                    .dontAnimate()
                                    .into(ivHeadBorder);
                        }
                    }
                    if (bean.getData().getReal_name().isEmpty()) {
                        SpUtils.getInstance(getActivity()).save("flags_stu", true);
                        ARouter.getInstance().build("/app/supplename").navigation();
                    } else {
                        user_name.setText(bean.getData().getReal_name());
                        SpUtils.getInstance(getActivity()).save("user_name", bean.getData().getReal_name());
                    }

                    // Only the first unit is used for the class label, class id and grade type.
                    if (bean.getData().getUnits().size() == 0) {
                        SpUtils.getInstance(getActivity()).save("flags_stu", true);
                        ARouter.getInstance().build("/app/login").navigation();
                    } else {
                        SpUtils.getInstance(getActivity()).save("unit_class_id", bean.getData().getUnits().get(0).getUnit_class_id());
                        SpUtils.getInstance(getActivity()).save("unit_name", bean.getData().getUnits().get(0).getUnit_name());
                        class_id = bean.getData().getUnits().get(0).getUnit_class_id();
                        user_class.setText(bean.getData().getUnits().get(0).getSchool_name() + bean.getData().getUnits().get(0).getUnit_name());
                        // Grade ids above 6 map to grade type 2 and the rest to 1; e.g. grade 7
                        // gives 2 and grade 6 gives 1, which later selects the error-book URL.
                        if (bean.getData().getUnits().get(0).getGrade_id() > 6) {
                            SpUtils.getInstance(getActivity()).save("GradeType", 2);
                            grade_type = 2;
                        } else {
                            SpUtils.getInstance(getActivity()).save("GradeType", 1);
                            grade_type = 1;
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                refreshLayout.finishRefresh();
                // Toast asks the user to retry after the request failed.
                Toast.makeText(activity, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * POSTs the installed version code with version_type "1" to the config server. is_update 1
     * (optional) or 2 (forced) sets the badge flag, opens the update dialog and marks a download
     * as pending; any other value shows "already the latest version" and clears both flags. A
     * non-ok response or a network error changes nothing.
     */
    public void version_check() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", Util.getVersionCode() + "");
        map.put("version_type", "1");
        OkHttpManager.getInstance().postRequest(getActivity(), config + "/api/version_check/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String obj) {
                LogUtils.showLog(obj);
                CheckVersonBean checkVersonBean = new Gson().fromJson(obj, CheckVersonBean.class);
                if ("ok".equals(checkVersonBean.getResponse())) {
                    if (checkVersonBean.getData().getIs_update() == 1 || checkVersonBean.getData().getIs_update() == 2) {
                        SpUtils.getInstance(getActivity()).save("version_check", true);
                        showVersionDialog(getActivity(), checkVersonBean, checkVersonBean.getData().getIs_update());
                        SpUtils.getInstance(getActivity()).save("is_version_check", true);
                    } else {
                        Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        SpUtils.getInstance(getActivity()).save("version_check", false);
                        SpUtils.getInstance(getActivity()).save("is_version_check", false);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
            }

        }, map);
    }

    /**
     * Builds the update dialog from the check response; flag 2 hides both cancel and back buttons,
     * so only OK can close it. The content view is set after show() for the same reason as in the
     * permission dialog.
     */
    public void showVersionDialog(Context context, CheckVersonBean checkVersonBean, int flag) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(false)
                .create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_version, null);
        dialogWindow.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView ok = inflate.findViewById(R.id.ok);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        ImageView back_update = (ImageView) inflate.findViewById(com.sybelia.model_lib.R.id.back_update);
        TextView tv_version = inflate.findViewById(com.sybelia.model_lib.R.id.tv_version);
        // Lets long release notes scroll inside the text view.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_version.setText("最新版本：" + checkVersonBean.getData().getNew_version());
        if (flag == 2) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            cancel.setVisibility(View.GONE);
            back_update.setVisibility(View.GONE);
        }
        tv_title.setText(checkVersonBean.getData().getTitle());
        // Replaces the two-character sequence backslash-n in the server text with real line
        // breaks, e.g. "a\\nb" shows as two lines.
        tv_content.setText(checkVersonBean.getData().getContent().replace("\\n", "\n"));
        // Back and cancel both record the dismiss time in "currtime" and clear is_version_check,
        // so the next jcgx click runs a fresh check.
        back_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(getActivity()).save("currtime", System.currentTimeMillis());
                SpUtils.getInstance(getActivity()).save("is_version_check", false);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(getActivity()).save("currtime", System.currentTimeMillis());
                SpUtils.getInstance(getActivity()).save("is_version_check", false);
                dialog.dismiss();
            }
        });

        // OK starts the download and records "currtime"; only non-forced updates toast that the
        // download continues in the background, because forced ones show the blocking HUD.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progress(checkVersonBean, flag);
                SpUtils.getInstance(getActivity()).save("currtime", System.currentTimeMillis());
                if (flag != 2) {
                    Toast.makeText(getActivity(), "已为您开启后台下载，请查看通知栏进度。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Forced updates (flag 2) show a non-cancellable HUD with a BarView scaled 0–100; other
     * updates show a progress notification. Either way xiazaiAPK then starts the download.
     */
    private void progress(CheckVersonBean bean, int flag) {
        if (flag == 2) {
            BarView barView = new BarView(getActivity());
            hud = KProgressHUD.create(activity).setCustomView(barView).setLabel("正在下载").setCancellable(false).setMaxProgress(100).show();
        } else {
            notificationHelper.showNotification();
        }
        xiazaiAPK(bean, hud, flag);
    }

    private File downloadFile;

    /**
     * Downloads the APK from the response's download_url. onNext reports ceil(progress / total ×
     * 100), e.g. 512 of 2048 bytes gives 25 and 1 of 3 gives ceil(33.3) = 34; with a total of 0
     * the double division yields NaN or Infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    private void xiazaiAPK(CheckVersonBean bean, KProgressHUD hud, int flag) {
        DownloadManager.getInstance().download(bean.getData().getDownload_url(), new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo value) {
                super.onNext(value);
                double i = value.getProgress();
                double b = value.getTotal();
                int result = (int) Math.ceil((i / b) * 100);
                if (flag == 2) {
                    hud.setProgress(result);
                } else {
                    if (result != oldProgress) {
                        notificationHelper.updateProgress(result);
                    }
                    oldProgress = result;
                }
            }

            // On failure the HUD (forced mode) and the notification are removed and
            // is_version_check is cleared so the user can check again.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (flag == 2) {
                    hud.dismiss();
                }
                if (notificationHelper != null) {
                    notificationHelper.cancel();
                }
                SpUtils.getInstance(getActivity()).save("is_version_check", false);
            }

            // downloadInfo is inherited from DownLoadObserver; when it is set, a Handler bound to
            // the Looper of the calling thread opens the installer one second later and then
            // clears the HUD, the notification and is_version_check.
            @Override
            public void onComplete() {
                if (downloadInfo != null) {
                    downloadFile = downloadInfo.getFile();
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            if (flag == 2) {
                                hud.dismiss();
                            }
                            if (notificationHelper != null) {
                                notificationHelper.cancel();
                            }
                            SpUtils.getInstance(getActivity()).save("is_version_check", false);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

    private void openFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = FileProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host for the rest of the fragment; everything that uses activity depends on
        // this cast.
        activity = (MainHnActivity) context;
    }

    /**
     * Message codes for the handler: LXKF opens the customer-service popup and XGTX opens the
     * avatar popup.
     */
    private static final int LXKF = 10400;
    private static final int XGTX = 10500;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LXKF:
                    if (!Util.isFastDoubleClick()) {
                        customerService();
                    }
                    break;
                case XGTX:
                    uploadHeadImage();
                    break;
            }
        }
    };

    /**
     * Shows a bottom popup with the service number. While it is open the host window's alpha is
     * 0.5, and the dismiss listener restores it to 1 however the popup closes. The call button
     * requests CALL_PHONE, then opens the dialer and closes the popup.
     */
    private void customerService() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_service, null);
        TextView btn_call = (TextView) inflate.findViewById(R.id.btn_call_phone);
        btn_call.setText("拨打：" + kefu);
        TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setFocusable(true);                                          //获取焦点
        popupWindow.setOutsideTouchable(true);
        //设置PopuWindow的View
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_new, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the activity behind the popup; params is the host window's own attribute object, so
        // later writes go to the same instance.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        //监听menu消失，activity透明度恢复正常且可再点击
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        //btn监听
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                requestMyPermission(permissions);
                callPhone();
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    private void callPhone() {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + kefu));
        startActivity(intent);
    }

    /**
     * Set by initView before onResume runs; initHeadIconFile builds the capture and clip files
     * under it.
     */
    public static String HEAD_ICON_DIC = "";
    protected final String TAG = getClass().getSimpleName();

    /**
     * Points first at the directory and then, after initHeadIconFile, at headIcon.jpg inside it;
     * the camera writes there and onActivityResult reads it back.
     */
    private File headIconFile = null;
    private File headClipFile = null;//头像剪切文件
    private String headFileNameStr = "headIcon.jpg";//头像文件名称
    private String clipFileNameStr = "clipIcon.jpg";//头像剪切文件名称

    private Uri imageUri;

    //请求识别码
    private static final int REQUEST_CROP_PHOTO = 102;
    private final String IMAGE_TYPE = "image/*";

    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    private String[] permissions1 = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
    /**
     * Request codes that onActivityResult dispatches on: gallery pick, camera capture and the
     * ClipImageActivity result.
     */
    private final int CHOOSE_PHOTO_REQUEST_CODE = 0x00;//存取图库图片requestCode
    private final int TAKE_PHOTO_REQUEST_CODE = 0x01;//启动相机requestCode
    private static final int REQUEST_MEDIA_PERMISSIONS = 1001;
    private final int CLIP_PHOTO_BY_SELF_REQUEST_CODE = 0x03;//自己处理剪切

    /**
     * Each resume recreates the avatar file paths, syncs the update badge with "version_check",
     * and restores role_num from SpUtils, storing values above 1 back as 2 and swapping tjhz's
     * text and icon. A set "flags_stu" is consumed (saved false) and triggers one profile reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHeadIconFile();
        version_check = SpUtils.getInstance(getActivity()).getBoolean("version_check", false);
        if (version_check) {
            ver_img.setVisibility(View.VISIBLE);
        } else {
            ver_img.setVisibility(View.INVISIBLE);
        }
        int role = SpUtils.getInstance(getActivity()).getInt("role_num", 0);
        if (role == 1) {
            role_num = 1;
            SpUtils.getInstance(getActivity()).save("role_num", 1);
            tjhz.setText("添加孩子");
            tjhz.setCompoundDrawables(null,tjhz_img,null,null);
        } else if (role > 1) {
            role_num = 2;
            SpUtils.getInstance(getActivity()).save("role_num", 2);
            tjhz.setText("切换孩子");
            tjhz.setCompoundDrawables(null,qhhz_img,null,null);
        }
        boolean flags = SpUtils.getInstance(getActivity()).getBoolean("flags_stu", false);
        if (flags) {
            SpUtils.getInstance(getActivity()).save("flags_stu", false);
            getData();
        }
    }

    //退出登录dialog
    public void showQuitDialog(Context context) {
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true)
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        View inflate = View.inflate(context, R.layout.dialog_exit, null);
        dialogWindow.setContentView(inflate);


        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        tv_title.setText("提示");
        tv_content.setText("确定退出登录吗？");
        cancel.setText("取消");
        ok.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                SpUtils.getInstance(getActivity()).save("login_state", "0");
                ARouter.getInstance().build("/app/login").navigation(getActivity(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }
                });
                SpUtils.getInstance(activity).save("localqttime", 0L);
                SpUtils.getInstance(activity).save("localhttime", 0L);
                SpUtils.getInstance(activity).save("localtime", 0L);
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }

    //退出班级dialog
    public void showQuitClassDialog(Context context) {
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true)
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_exit_class, null);
        dialogWindow.setContentView(inflate);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                quitClass(class_id);
            }
        });
    }

    //退出班级
    private void quitClass(int id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("unit_class_id", id + "");
        map.put("sid", "0");
        OkHttpManager.getInstance().postRequest(getActivity(), base + "/unit/region/quit_class/", new LoadCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    Toast.makeText(activity, "退出该班级成功", Toast.LENGTH_SHORT).show();
                    SpUtils.getInstance(getActivity()).save("login_state", "0");
                    ARouter.getInstance().build("/app/login").navigation(getActivity(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                        }
                    });
                    SpUtils.getInstance(activity).save("localqttime", 0L);
                    SpUtils.getInstance(activity).save("localhttime", 0L);
                    SpUtils.getInstance(activity).save("localtime", 0L);
                    AppManager.getAppManager().finishAllActivity();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                Toast.makeText(activity, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, map);
    }


    //打开相机
    public void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //使用intent调用系统提供的相机功能，使用全局变量imageUri来指定生成图片的地址，返回后再做具体处理
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //拍摄获得的图片将存储在imageUri对应的路径中

            //此处代码，备注一下：在android7.0及之后获取图片uri时（调用fileprovider时），Uri获取方式已经更改！
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                imageUri = Uri.fromFile(headIconFile);
            } else {
                imageUri = FileProvider.getUriForFile(getContext(), ProviderUtil.getFileProviderName(getContext()), headIconFile);
            }
            //添加这一句表示对目标应用临时授权该Uri所代表的文件 加入判断，7.0提供者File，7.0以下系统用原来的
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //调用系统相机，请求码为TAKE_PHOTO_REQUEST_CODE
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            LogUtils.showLog(TAG, "openCamera()---intent" + intent);
        }
    }


    /**
     * Creates the timestamped directory if needed, logging whether mkdirs succeeded, then repoints
     * headIconFile to headIcon.jpg and headClipFile to clipIcon.jpg inside it.
     */
    private void initHeadIconFile() {
        headIconFile = new File(HEAD_ICON_DIC);
        LogUtils.showLog(TAG, "initHeadIconFile()---headIconFile.exists() : " + headIconFile.exists());
        if (!headIconFile.exists()) {
            boolean mkdirs = headIconFile.mkdirs();
            LogUtils.showLog(TAG, "initHeadIconFile()---mkdirs : " + mkdirs);
        }
        headIconFile = new File(HEAD_ICON_DIC, headFileNameStr);
        headClipFile = new File(HEAD_ICON_DIC, clipFileNameStr);
    }


    /**
     * 处理返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog(TAG, "onActivityResult()---requestCode" + requestCode + ", resultCode : " + resultCode);
        switch (requestCode) {
            case CHOOSE_PHOTO_REQUEST_CODE://图库
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri mImageUri = data.getData();
                    if (mImageUri != null) {
                        clipPhotoBySelf(mImageUri);
                    }
                }
                break;

            case TAKE_PHOTO_REQUEST_CODE://拍照
                if (resultCode == Activity.RESULT_OK) {
                    if (headIconFile.getAbsolutePath() != null) {
                        clipPhotoBySelf(Uri.fromFile(headIconFile));
                    }
                }
                break;
            case CLIP_PHOTO_BY_SELF_REQUEST_CODE://自己处理图片后返回
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The clip URI is resolved to a file path so it can be decoded for immediate
                    // display and uploaded as a File; decodeFile returns null for an unreadable
                    // image.
                    String paschur = FileUtils.getRealFilePathFromUri(getContext(), uri);
                    Bitmap bitmap = BitmapFactory.decodeFile(paschur);
                    userImage.setImageBitmap(bitmap);
                    //上传主逻辑
                    uploadPortrait(new File(paschur));
                }
                break;
        }
    }


    /**
     * 选择图片（打开图库）
     */
    public void choosePhoto() {
        // Opens the system picker restricted to images; it does nothing when external storage is
        // not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_PICK);   //启动系统相册
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
            startActivityForResult(intent, CHOOSE_PHOTO_REQUEST_CODE);
        }
    }


    /**
     * 对图片进行剪切
     */
    protected void clipPhotoBySelf(Uri uri) {

        SpUtils.getInstance(getActivity()).save("flags_stu", false);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipImageActivity.class);
        intent.putExtra("type", "1");
        intent.setData(uri);
        startActivityForResult(intent, CLIP_PHOTO_BY_SELF_REQUEST_CODE);
    }

    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Shows the bottom camera/gallery/cancel popup, dimming the host window the same way
     * customerService does. Camera checks CAMERA from Android M and either opens the camera or
     * requests it under code 320; gallery closes the popup after opening the picker.
     */
    private void uploadHeadImage() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = (TextView) inflate.findViewById(R.id.btn_camera);
        TextView btn_photo = (TextView) inflate.findViewById(R.id.btn_photo);
        TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //设置PopuWindow的View，显示在底部
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        //监听menu消失，activity透明度恢复正常且可再点击
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //android6.0  应该动态申请权限，否则打开不了相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean flag = true;
                    for (String str : PERMISSIONS_CAMERA) {
                        if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                            flag = false;
                        }
                    }
                    if (!flag) {                  //如果没有权限则申请权限
                        startRequestPermission();
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }

            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    choosePhoto();
                } else {
                    choosePhoto();
                }
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Handles four request codes. For 1002 and 1001 every result must be granted; an empty
     * grantResults array, which the platform delivers for an interrupted request, leaves accept
     * true. For 320 (camera) and 321 (storage) only the first result is checked, and a denial
     * shows the matching PermissionPopUtil dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_AND_STORAGE) {
            boolean accept = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    accept = false;
                    break;
                }
            }

            if (accept) {
                uploadHeadImage();
            } else {
                // Toast says the permission was denied so the avatar cannot be changed.
                Toast.makeText(getActivity(), "权限被拒绝，无法修改头像", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == REQUEST_MEDIA_PERMISSIONS) {
            boolean accept = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    accept = false;
                    break;
                }
            }

            if (accept) {
                accessMediaFiles();
            } else {
                Toast.makeText(getActivity(), "权限被拒绝，无法使用相册", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 320) {//拍照权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                PermissionPopUtil.showCameraPermissionDialog(getActivity());
            }
        } else if (requestCode == 321) {//相册权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                PermissionPopUtil.showStoragePermissionDialog(getActivity());
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void accessMediaFiles() {

    }

    /**
     * Camera-only request; its result under 320 opens the camera.
     */
    private void startRequestPermission() {
        requestPermissions(PERMISSIONS_CAMERA, 320);
    }

    /**
     * Storage request; its result under 321 opens the picker.
     */
    private void startRequestPermission1() {
        requestPermissions(permissions1, 321);
    }

    //上传头像图片
    private void uploadPortrait(File file) {
        LoadingNew_view loadingNew_view = new LoadingNew_view(getActivity(), com.sybelia.model_lib.R.style.CustomDialog);
        loadingNew_view.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = upload + "/swf_upload/?upcheck=" + upcheck + "&upType=portrait";
        //上传图片
        MediaType mediaType = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(mediaType, file);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程回调，切回主线程
                MeFragmentNew.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingNew_view.dismiss();
                        LogUtils.showLog("头像上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
                MeFragmentNew.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingNew_view.dismiss();
                        updatePortraitUrl(bean.file_url);
                        LogUtils.showLog("头像上传成功");
                    }
                });
            }
        });
    }

    //修改url
    private void updatePortraitUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("portrait", url);
        OkHttpManager.getInstance().postRequest(getActivity(), base + "/user/edit_user/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String resultJson) {
                Gson gson = new Gson();
                ResultBean result = gson.fromJson(resultJson, ResultBean.class);
                if (result.getResponse().equals("ok")) {
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                Toast.makeText(activity, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    /**
     * Left empty; the status-bar color is set through Util.setBarColor in initView and
     * onHiddenChanged.
     */
    @Override
    public void initImmersionBar() {
    }

}
