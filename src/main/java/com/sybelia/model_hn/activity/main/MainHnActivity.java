/*
 * Runs the app's main screen: a bottom bar of four tabs whose fragments are created on first use
 * and swapped by hiding the shown one and adding or showing the next, with a badge on the third
 * item. initView registers for EventBus events and package-install broadcasts, builds the bar,
 * picks the starting tab from the launch intent and starts several SDKs. Resuming while
 * version_flag is set runs a version check. An update offer leads to a dialog, then an APK
 * download reported by a notification or a blocking progress HUD, then an install intent. Static
 * fields hold the bar, badge, fragment manager and shown fragment so static helpers can reach
 * them, and onDestroy clears them.
 */
package com.sybelia.model_hn.activity.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.CommunicationFragment;
import com.sybelia.model_hn.fragment.FirstFragment;
import com.sybelia.model_hn.fragment.MeFragmentNew;
import com.sybelia.model_hn.fragment.TaskFragment;
import com.sybelia.model_lib.UmInitConfig;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.CheckVersonBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NotificationHelper;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.model_lib.view.BarView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHnActivity extends BaseActivity{

    /**
     * Content type of the JSON body that updateClient_id posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Badge text view on the task item, set in initNavigation. It is static so addBadgeAt works
     * without an instance, and it is null before initNavigation and after onDestroy.
     */
    public static TextView taskCount;
    /**
     * Fragment now visible in R.id.framelayout. switchContent hides it before showing another, so
     * replace must set it first. It is static so removeNeedFragment can read it.
     */
    private static Fragment currentFragment;
    /**
     * Fragment manager captured in initNavigation for replace and removeNeedFragment. onDestroy
     * clears it only while it still belongs to that instance.
     */
    private static FragmentManager manager;
    private FragmentTransaction transaction;
    private FrameLayout content;
    /**
     * The four tab fragments are kept once created, so selecting a tab again shows the same
     * instance with its state.
     */
    private TaskFragment lessonPlanFragment;
    private MeFragmentNew my;
    private FirstFragment first;
    private CommunicationFragment home;
    /**
     * Time of the last back press in milliseconds. Starting at 0 means the first press is always
     * far more than 2000 ms later and only shows the prompt.
     */
    private long firstTime = 0;

    /**
     * When true, the next onResume clears it and runs version_check. onPause, the "me" launch and
     * returns from request 1012 clear it. The dialog buttons and a failed download set it again.
     */
    public boolean version_flag = true; // 版本跟新
    private AlertDialog mAlertDialog;
    private KProgressHUD hud;
    private NotificationHelper notificationHelper;
    /**
     * Last percent sent to the notification, so it is updated only when the whole-number percent
     * changes.
     */
    private int oldProgress = 0;
    private static BottomNavigationViewEx bottomNavigationItemView;

    /**
     * Registered in initView and unregistered in onDestroy, so each instance has one live
     * registration.
     */
    private BroadcastReceiver installedReceiver ;
    /**
     * APK written by the last completed download; BootReceiver deletes it once any package is
     * added.
     */
    private File downloadFile;

    @Override
    public int setLayoutId() {
        return R.layout.activity_main_hn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.translucent(this);
    }

    @Override
    public void initView() {
        base_version_flag = false;
        // Marks login_state as "1" each time the main screen is built.
        SpUtils.getInstance(this).save("login_state", "1");
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        installedReceiver = new BootReceiver();
        IntentFilter counterActionFilter = new IntentFilter();
        counterActionFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so the filter must name that
        // scheme or it would never match.
        counterActionFilter.addDataScheme("package");
        this.registerReceiver(installedReceiver, counterActionFilter);
        // initNavigation has to run before anything touches taskCount or the bar, since it assigns
        // both.
        initNavigation();
        // Created before any download can start, because non-type-2 downloads report progress
        // through it.
        notificationHelper = new NotificationHelper(this);
        initSDK();
    }

    // 初始化第三方SDK
    public void initSDK(){
        // One catch covers all three SDK steps, so a throw only prints the trace and the screen
        // still opens, but the steps after the failing one are skipped.
        try {
            // 友盟分享初始化
            new UmInitConfig().UMinit(getApplicationContext());
            // 腾讯QQ初始化设置权限
            Tencent.setIsPermissionGranted(true);
            // bugly设置标识
            CrashReport.setUserId(SpUtils.getInstance(this).getInt("user_id", 0)+"  "+SpUtils.getInstance(this).getString("login_phone", ""));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

//    绑定个推
    public void Band_getui() {

        // 子线程延迟3秒后再绑定
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(3000);
                    updateClient_id(base + "/account/bind_device/");
                    LogUtils.showLog("个推URL---",base + "/account/bind_device/");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
    /**
     * Builds a client with 10 second connect and read timeouts. It posts
     * {"device_type_id":1,"client_id":<stored clientid, or empty>} with the stored token in the
     * tbkt-token header. It returns at once because the call is enqueued, and the outcome is only
     * logged.
     */
    private void updateClient_id( String url) throws JSONException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        JSONObject params = new JSONObject();
        params.put("device_type_id", 1);
        params.put("client_id",PreferencesManager.getInstance().getString("clientid", ""));
        LogUtils.showLog("ccc",PreferencesManager.getInstance().getString("clientid", ""));
        RequestBody body = RequestBody.create(JSON, String.valueOf(params));
        String token = SpUtils.getInstance(this).getString("token", "");
        Request request=new Request.Builder()
                .url(url)
                .addHeader("tbkt-token", token)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's own threads, so the calling thread does not wait for
        // the network.
        client.newCall(request).enqueue(new okhttp3.Callback() {// 创建访问请求的call，并访问提交
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.showLog("绑定个推失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; string() consumes it here for the log.
                LogUtils.showLog("绑定个推成功：" + response.body().string());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check starts, so another resume while the request is in
        // flight does not start a second check.
        if (version_flag){
            version_flag = false;
            version_check();
        }
    }

    /**
     * Does nothing when the target is already shown. Otherwise it hides the current fragment and
     * either adds the target with its tag (first time) or shows it (already added). Fragments are
     * never removed here, so their views survive tab switches. currentFragment must be non-null,
     * which replace ensures during initNavigation.
     */
    public void switchContent(Fragment to, String tag) {
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                // 先隐藏当前的fragment，并add下一个
                transaction.hide(currentFragment).add(R.id.framelayout, to, tag).commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
            // Updated as soon as the commit is scheduled; commits run later, but the next switch
            // only reads this field.
            currentFragment = to;
        }
    }


    /**
     * Each selection first greys all four icons, then lazily creates that tab's fragment, turns
     * its icon blue and switches to it. It returns true so the bar shows the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            resetToDefaultIcon();
            if(itemId ==R.id.bottom_first) {
                if (first == null) {
                    first = new FirstFragment();
                }
                item.setIcon(R.drawable.tab_homepage_blue);
                switchContent(first, "first");
            } else if(itemId == R.id.bottom_communication) {
                if (home == null) {
                    home = new CommunicationFragment();
                }
                item.setIcon(R.drawable.tab_communicate_blue);
                switchContent(home, "communication");

            } else if(itemId == R.id.bottom_task) {
                if (lessonPlanFragment == null) {
                    lessonPlanFragment = new TaskFragment();
                }
                // Opening the task tab hides the badge; addBadgeAt with a non-zero number shows it
                // again.
                taskCount.setVisibility(View.GONE);
                item.setIcon(R.drawable.tab_homework_blue);
                switchContent(lessonPlanFragment,"task");

            } else if (itemId == R.id.bottom_me) {
                if (my == null) {
                    my = new MeFragmentNew();
                }
                item.setIcon(R.drawable.tab_my_blue);
                switchContent(my, "me");
            }

            return true;
        }

    };

    /**
     * Looks up each of the four items by id. The null checks let the menu leave any of them out
     * without a crash.
     */
    private void resetToDefaultIcon(){
        MenuItem first = bottomNavigationItemView.getMenu().findItem(R.id.bottom_first);
        MenuItem communication = bottomNavigationItemView.getMenu().findItem(R.id.bottom_communication);
        MenuItem task = bottomNavigationItemView.getMenu().findItem(R.id.bottom_task);
        MenuItem me = bottomNavigationItemView.getMenu().findItem(R.id.bottom_me);
        if (first != null){
            first.setIcon(R.drawable.tab_homepage_gray);
        }
        if (communication != null){
            communication.setIcon(R.drawable.tab_communicate_gray);
        }

        if (task != null){
            task.setIcon(R.drawable.tab_homework_gray);
        }

        if (me != null){
            me.setIcon(R.drawable.tab_my_gray);
        }
    }

    /**
     * 主界面隐藏导航条
     */
    public static   void hideNavigation() {
        // Null before initNavigation and after onDestroy, so these static calls are ignored then.
        if (bottomNavigationItemView != null) {
            bottomNavigationItemView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 从其他界面切换回来显示导航条
     */
    public static  void showNavigation() {
        if (bottomNavigationItemView != null) {
            bottomNavigationItemView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 初始化底部
     */
    private void initNavigation() {
        bottomNavigationItemView = findViewById(R.id.bottom_nav);
        // 获取到BottomNavigationMenuView
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationItemView.getChildAt(0);
        //获取到BottomNavigationItemView
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
        // 加载角标
        //获取到角标
        View badge = LayoutInflater.from(this).inflate(R.layout.menu_badge, bottomNavigationMenuView, false);
        itemView.addView(badge);
        taskCount = badge.findViewById(R.id.tv_msg_count);
        //修改颜色
        ColorStateList csl =getBaseContext().getResources().getColorStateList(R.color.navigation_menu_item_color);

        bottomNavigationItemView.setItemTextColor(csl);
        // Clearing the tint list lets the blue and gray drawables keep their own colours instead
        // of being tinted by state.
        bottomNavigationItemView.setItemIconTintList(null);

        bottomNavigationItemView.enableAnimation(false); // 取消点击放大的效果
        bottomNavigationItemView.enableShiftingMode(false); // 切换的时候不钻动
        bottomNavigationItemView.enableItemShiftingMode(false); // 取消按钮切换的动画
        bottomNavigationItemView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        content = findViewById(R.id.framelayout);

        // Captured before replace runs below, since replace begins its transaction on this
        // manager.
        manager = getSupportFragmentManager();

        // A launch extra "me" equal to "me" opens on the Me tab. It also clears version_flag so
        // onResume does not run the version check; any other or missing extra starts on the first
        // tab.
        if (getIntent() != null && getIntent().getStringExtra("me") != null && !getIntent().getStringExtra("me").isEmpty() && "me".equals(getIntent().getStringExtra("me"))) {
            resetToDefaultIcon();
            version_flag = false;
            // Kept in the field so selecting the Me tab later shows this instance instead of
            // making a new one.
            my = new MeFragmentNew();
            MenuItem mine = bottomNavigationItemView.getMenu().findItem(R.id.bottom_me);
            if (mine != null){
                mine.setIcon(R.drawable.tab_my_blue);
                mine.setChecked(true);
            }
            replace(my, "me");
        } else {
            MenuItem first = bottomNavigationItemView.getMenu().findItem(R.id.bottom_first);
            if (first != null){
                first.setIcon(R.drawable.tab_homepage_blue);
            }
            replace(this.first = new FirstFragment(), "first");  // kept, so the tab shows this one again
        }
    }

    /**
     * Only whether number is zero matters: zero hides the badge, and any other value, negative
     * included, shows it and posts the string event "tbkt_task_refresh" on EventBus. It is ignored
     * while the badge does not exist.
     */
    public static  void addBadgeAt(int number) {
        // add badge
        if (taskCount == null) {
            return;
        }
        if (number == 0) {
            taskCount.setVisibility(View.GONE);
        } else {
            taskCount.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("tbkt_task_refresh");
        }
    }

    /**
     * Adds the fragment without hiding anything, so it suits only the first fragment. It sets
     * currentFragment so the first switchContent has something to hide.
     */
    private void replace(Fragment fragment, String tag) {
        transaction = manager.beginTransaction();
        transaction.add(R.id.framelayout, fragment, tag);
        currentFragment = fragment;
        transaction.commit();
    }

    /**
     * 移除当前页面以外的其他fragment
     */
    public static void removeNeedFragment() {
        // Null before initNavigation and after onDestroy, when there is nothing to remove.
        if (manager == null) {
            return;
        }
        List<Fragment> data = manager.getFragments();
        if (currentFragment instanceof FirstFragment) {
            for (int i = 0; i <= data.size() - 1; i++) {
                Fragment frag = data.get(i);
                if (frag instanceof CommunicationFragment || frag instanceof TaskFragment || frag instanceof MeFragmentNew) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(frag);
                    transaction.commit();
                }
            }
        } else if (currentFragment instanceof CommunicationFragment) {
            for (int i = 0; i <= data.size() - 1; i++) {
                Fragment frag = data.get(i);
                if (frag instanceof FirstFragment || frag instanceof TaskFragment || frag instanceof MeFragmentNew) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(frag);
                    transaction.commit();
                }
            }
        }else if (currentFragment instanceof TaskFragment) {
            for (int i = 0; i <= data.size() - 1; i++) {
                Fragment frag = data.get(i);
                if (frag instanceof FirstFragment || frag instanceof CommunicationFragment || frag instanceof MeFragmentNew) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(frag);
                    transaction.commit();
                }
            }
        }else if (currentFragment instanceof MeFragmentNew) {
            for (int i = 0; i <= data.size() - 1; i++) {
                Fragment frag = data.get(i);
                if (frag instanceof FirstFragment || frag instanceof CommunicationFragment || frag instanceof TaskFragment) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(frag);
                    transaction.commit();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Each back press stores the current time as "currtime", whether or not the app exits.
        SpUtils.getInstance(this).save("currtime", System.currentTimeMillis());
        long secondTime = System.currentTimeMillis();
        // Presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the second
        // press exits. A press at 13000 after 10000 only shows the prompt and restarts the window
        // from 13000.
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            showShortToast("再按一次退出程序");
            firstTime = secondTime;//更新firstTime
        } else {//两次按键小于2秒时，退出应用
            // Finishes this activity, then every activity tracked by appManager, then ends the
            // process.
            finish();
            appManager.finishAllActivity();
            System.exit(0);
        }
    }


    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionEvent event) {
        //获取权限的事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(installedReceiver);
        // A newer instance may already have stored its own manager in these statics. They are
        // cleared only if they still belong to this instance, so a new screen's bar and badge are
        // not nulled.
        if (manager == getSupportFragmentManager()) {
            manager = null;
            currentFragment = null;
            taskCount = null;
            bottomNavigationItemView = null;
        }
    }

    /**
     * 显示版本更新对话框
     */
    @Override
    public void showVersionDialog(Context context,CheckVersonBean bean,int updateType) {
        // The dialog is shown before its window gets the custom layout, so that layout replaces
        // the AlertDialog's own content.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(false)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_version, null);
        window.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        // tv_version and back_update come from the library module's R class, the other views from
        // this module's.
        TextView tv_version = inflate.findViewById(com.sybelia.model_lib.R.id.tv_version);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        TextView tv_cancel = inflate.findViewById(R.id.cancel);
        TextView tv_ok = inflate.findViewById(R.id.ok);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        ImageView back_update = inflate.findViewById(com.sybelia.model_lib.R.id.back_update);

        tv_version.setText("最新版本：" + bean.getData().getNew_version());

        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Update type 2 removes the cancel text and the back image and keeps the dialog
        // non-cancelable, so OK is the only way out.
        if (updateType ==2) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            tv_cancel.setVisibility(View.GONE);
            back_update.setVisibility(View.GONE);
        }
        tv_title.setText(bean.getData().getTitle());
        // The server text holds literal backslash-n pairs, which become real line breaks here.
        tv_content.setText(bean.getData().getContent().replace("\\n", "\n"));


        // Cancel and the back image do the same thing. They set version_flag again, stamp
        // "currtime", close the dialog, post "showdialog" on EventBus and clear
        // "is_version_check".
        tv_cancel.setOnClickListener(v -> {
            version_flag = true;
            SpUtils.getInstance(this).save("currtime", System.currentTimeMillis());
            dialog.dismiss();
            EventBus.getDefault().post("showdialog");
            SpUtils.getInstance(this).save("is_version_check",false);
        });

        back_update.setOnClickListener(v -> {
            version_flag = true;
            SpUtils.getInstance(this).save("currtime", System.currentTimeMillis());
            dialog.dismiss();
            EventBus.getDefault().post("showdialog");
            SpUtils.getInstance(this).save("is_version_check",false);
        });
        // OK sets version_flag again and stamps "currtime". Except for type 2, it toasts that the
        // download runs in the background. Then progress starts the download.
        tv_ok.setOnClickListener(v -> {
            dialog.dismiss();
            version_flag = true;
            SpUtils.getInstance(this).save("currtime", System.currentTimeMillis());
//            下載apk
            if (updateType !=2){
                showShortToast("已为您开启后台下载，请查看通知栏进度。");
            }
            progress(bean,updateType);
        });


    }

    @Override
    public void version_check() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", "" + Util.getVersionCode());
        map.put("version_type", "1");
        OkHttpManager.getInstance().postRequest(this, config + "/api/version_check/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String o) {
                LogUtils.showLog(o);
                CheckVersonBean listBean = new Gson().fromJson(o, CheckVersonBean.class);
                if ("ok".equals(listBean.getResponse())) {
                    if (listBean.getData().getIs_update() == 1||listBean.getData().getIs_update() == 2){
                        SpUtils.getInstance(MainHnActivity.this).save("version_check", true);
                        SpUtils.getInstance(MainHnActivity.this).save("is_version_check",true);
                        SpUtils.getInstance(MainHnActivity.this).save("IsActivity", false);
                        showVersionDialog(MainHnActivity.this,listBean,listBean.getData().getIs_update());

                    }else {
                        SpUtils.getInstance(MainHnActivity.this).save("version_check", false);
                        SpUtils.getInstance(MainHnActivity.this).save("IsActivity",true);
                        SpUtils.getInstance(MainHnActivity.this).save("is_version_check",false);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                MainHnActivity.this.showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }


    /**
     * 显示下载进度框
     * @param bean
     * @param updateType
     */
    private void progress(CheckVersonBean bean,int updateType){
        // Type 2 blocks the screen with a non-cancelable HUD around a BarView with a maximum of
        // 100. Other types only show a notification.
        if (updateType ==2){
            BarView barView = new BarView(this);
            hud = KProgressHUD.create(this)
                    .setCustomView(barView)
                    .setLabel("正在下载")
                    .setCancellable(false)
                    .setMaxProgress(100);
            hud.show();
        }else {
            notificationHelper.showNotification();
        }
        // The hud field is assigned only for type 2, so otherwise it may be null or an older HUD.
        // xiazaiAPK touches it only when the type is 2.
        xiazaiAPK(bean,hud,updateType);
    }

    /**
     * 准备好apk，去安装
     *
     * @param file
     */
    private void openFile(File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

//    下载安装包
    private void xiazaiAPK(CheckVersonBean bean,KProgressHUD hud,int updateType){
        // Downloads the update URL through the library's DownloadManager. The observer turns
        // progress into a percent, cleans up on error and hands the finished file to the
        // installer.
        DownloadManager.getInstance().download(bean.getData().getDownload_url(),new DownLoadObserver(){
               @Override
               public void onNext(DownloadInfo downloadInfo) {
                   super.onNext(downloadInfo);

                   double progress = downloadInfo.getProgress();
                   double total = downloadInfo.getTotal();
                   // Percent rounds up: 1 of 3 units gives 33.33…, which becomes 34, and a
                   // finished download gives 100.
                   final int percent = (int) Math.ceil(progress / total * 100);
                   if (updateType ==2) {
                       hud.setProgress(percent);
                   } else {
                       // Avoids repeating notification updates for the same percent, e.g. several
                       // callbacks at 34 send only one.
                       if (percent != oldProgress) {
                           notificationHelper.updateProgress(percent);
                       }
                       oldProgress = percent;
                   }
                   }

               @Override
               public void onError(Throwable e) {
                   // On failure it drops the notification and any type-2 HUD. It sets version_flag
                   // again and clears "is_version_check" so a later resume can offer the update
                   // again.
                   super.onError(e);
                   if (notificationHelper != null) {
                       notificationHelper.cancel();
                   }
                   if (updateType == 2 && hud != null) {
                       hud.dismiss();
                   }
                   version_flag = true;

                   SpUtils.getInstance(MainHnActivity.this).save("is_version_check",false);
               }

               @Override
            public void onComplete() {
                // Uses the observer's own downloadInfo field; if it is null, completion does
                // nothing and the HUD or notification stays.
                if (downloadInfo != null){
                    // Stored so BootReceiver can delete the APK after a package is installed.
                    downloadFile = downloadInfo.getFile();
                    // new Handler() binds to the looper of the thread that runs onComplete. One
                    // second later it opens the installer, cancels the notification, dismisses a
                    // type-2 HUD and clears "is_version_check".
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            if (notificationHelper != null) {
                                notificationHelper.cancel();
                            }
                            if (updateType ==2){
                                hud.dismiss();
                            }
                            SpUtils.getInstance(MainHnActivity.this).save("is_version_check",false);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 1000);

                }



            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a pause, the next onResume skips the version check unless something sets the flag
        // again in between.
        version_flag = false;
    }



    /**
     * 根据返回结果切换到交流或作业页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so clearing version_flag here keeps the check
        // from running on return. For request 1012, result 101 selects the communication tab and
        // result 102 selects the task tab and hides its badge. Each highlights and checks its item
        // and creates its fragment if needed. Other codes do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1012) {
            if (resultCode == 101) {
                resetToDefaultIcon();
                version_flag = false;
                if (home == null) {
                    home = new CommunicationFragment();
                }
                MenuItem communication = bottomNavigationItemView.getMenu().findItem(R.id.bottom_communication);
                if (communication != null){
                    communication.setIcon(R.drawable.tab_communicate_blue);
                    communication.setChecked(true);
                }
                switchContent(home, "communication");
            } else if (resultCode == 102) {
                resetToDefaultIcon();
                taskCount.setVisibility(View.GONE);
                version_flag = false;
                if (lessonPlanFragment == null) {
                    lessonPlanFragment = new TaskFragment();
                }
                MenuItem task = bottomNavigationItemView.getMenu().findItem(R.id.bottom_task);
                if (task != null){
                    task.setIcon(R.drawable.tab_homework_blue);
                    task.setChecked(true);
                }
                switchContent(lessonPlanFragment, "task");

            }
        }
    }

    /**
     * Reacts to any package added, not only this app's, by deleting the recorded download if there
     * is one; the intent filter is set up in initView.
     */
    public class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog("dbj：", "监听安装完成");
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                if (downloadFile != null){
                    downloadFile.delete();
                }

            }

        }
    }

}
