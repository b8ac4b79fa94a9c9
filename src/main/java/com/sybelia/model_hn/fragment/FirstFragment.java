/*
 * Drives the student home screen. On creation it requests the profile, the subject open statuses
 * and the home settings, then fills the name, avatar, banner carousel, task badge and an optional
 * activity popup from the responses. Five tab rows swap a child category fragment inside
 * ll_home_categories_container, and grade_type (1 or 2, taken from a unit's grade_id) picks which
 * of the first two tabs starts highlighted. A role popup lists linked children and, on a pick,
 * stores the chosen token and user id and then auto refreshes. An eye-care timer kept as
 * timestamps in SpUtils chooses between a comfort dialog and a tired dialog once 15 minutes pass,
 * while EventBus string messages and the postdata and shuaxin flags decide when data is fetched
 * again.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sybelia.model_common.bean.ChangeChildBean;
import com.sybelia.model_common.bean.OpenStatusBean;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.activities.CollectedCoursesActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.activity.main.task.TaskListActivity;
import com.sybelia.model_hn.adapter.BannerAdapter;
import com.sybelia.model_hn.bean.Bean;
import com.sybelia.model_hn.bean.HomeSettingResultBean;
import com.sybelia.model_hn.fragment.homecategory.CategoriesCommonFragment;
import com.sybelia.model_hn.fragment.homecategory.CategoriesType;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.imagepicker.util.Utils;
import com.sybelia.model_lib.view.portrait.CircleImageView;
import com.sybelia.model_lib.zxing.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its own views and as the banner click listener, so taps arrive
 * in onClick and OnBannerClick below. The host must be MainHnActivity, because onAttach casts to
 * it.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {
    /**
     * Read from the IsActivity preference, with a default of true, on each successful settings
     * response. The activity popup opens only while both this value and the server's modal_show
     * flag are true.
     */
    private boolean IsActivity;
    private RelativeLayout myDragView;
    private List<String> list_path;
    private List<String> list_link;
    /**
     * Starts true and is passed into each LoadCallBack. It becomes false on the first onResume or
     * on the first ok profile or settings response, so later requests pass false.
     */
    private boolean isFirst = true;
    private TextView first_name;
    private RefreshLayout refreshLayout;
    /**
     * Set by every click handled in onClick, and by getData when it routes the user to name entry
     * or login. The next onResume clears it and fetches settings with the popup flag. Hiding the
     * fragment clears it without a fetch.
     */
    public boolean postdata = false;
    private ImageView first_scan_rl;
    private ImageView first_task_rl;
    private MainHnActivity activity;
    private AlertDialog dialog;
    /**
     * Popup content from the last ok settings response. showDialog does nothing while this is
     * null.
     */
    private HomeSettingResultBean.DataBean.ModalBean bean;
    /**
     * Copied from each ok settings response, then cleared once showDialog has shown the popup. A
     * later showdialog event therefore cannot reopen the same popup until a new response sets it
     * again.
     */
    private boolean isModal_show;
    private ImageView hyms_iv;
    private ImageView iv_close_hyms;
    private LinearLayoutCompat sxcg, yycg, jcxj, kcsc, ctb;
    /**
     * Last open status for each subject, written by getOpenStaue. All start at 1. Of these, only
     * shufaStatus is read in this class, to choose between the chapter page and the open page.
     */
    private int shufaStatus = 1, bcStatus = 1, mxStatus = 1, wqStatus = 1, ywStatus = 1, sxStatus = 1, yyStatus = 1;
    private List<HomeSettingResultBean.DataBean.BannersBean> bannersBeans;
    private boolean isTbkt = false;
    private String url;
    private LinearLayout ln_showpop;
    /**
     * Names shown in the role popup. It is cleared before each role request and filled in the same
     * order as changeChildBeans, so one list position indexes both lists.
     */
    private List<String> liststring = new ArrayList<>();
    private ChangeChildBean changeChildBean;
    private List<ChangeChildBean.DataBean.RoleListBean> changeChildBeans;
    /**
     * Id of the current profile, set by getData. The role popup marks the row whose user id equals
     * this value.
     */
    private int user_id = 0;
    private List<OpenStatusBean.DataBean> list;
    private List<Bean> hymslist = new ArrayList<>();
    /**
     * Set by HyTime: 1 while the eye timer is at most 15 minutes, 2 above that. A tap on the eye
     * icon opens the comfort dialog for 1 and the tired dialog for 2.
     */
    private int Hybs = 1;
    private MediaPlayer player;
    /**
     * Minute-precision pattern. HyTime formats a timestamp with it and parses the text back, which
     * drops the seconds and milliseconds.
     */
    private SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ImageView qhhz_icon;
    /**
     * Shared by the tired dialog's play button and its completion listener, which together toggle
     * between start and pause.
     */
    private int play_staue = 0;//0未播放 1播放中
    /**
     * Minutes of continuous study, computed by HyTime and shown in both eye dialogs. The eye icon
     * click turns a negative value into 0, and every reset of the stored timestamps also sets it
     * back to 0.
     */
    private int time = 0;

    private CircleImageView img_head;
    /**
     * Set to 1 by a shuaxin event. The next time the fragment is shown it refetches everything and
     * sets this back to 0.
     */
    private int shuaxin = 0;//刷新
    private LinearLayout ll_znzz;// 智能组卷入口
    private int grade_type = 1;//1.小学 2.初中
    private LinearLayout ll_junior_high_top;// 初高中 小学 切换
    private LinearLayout xiaoxue_ll, chuzhong_ll, shufa_ll, biancheng_ll, moxing_ll;
    private ImageView xiaoxue1, chuzhong1, shufa1, biancheng1, moxing1;
    private LinearLayout xiaoxue0, chuzhong0, shufa0, biancheng0, moxing0;

    private BaseFragment currentCategoryFragment;
    private BaseFragment primaryFragment, juniorHighFragment, penmanshipFragment;
    private BaseFragment programmingFragment, modelSubjectFragment;
    /**
     * Kept in step with configindex, which highlights only the tab at this index.
     */
    private int showIndex = 0;  // 0小学 1初中 2书法 3编程 4模型

    /**
     * Time of the last getSettingData call. It is used to drop any call that arrives within one
     * second of the previous one.
     */
    private long local_time = 0L;
    /**
     * Posted when a settings response has is_znzy equal to 1. Running on the main thread, it
     * reveals the ll_znzz entry. Nothing in this class hides that entry again.
     */
    Handler updatehandler = new Handler();
    Runnable updaterunnable = new Runnable() {
        @Override
        public void run() {
            ll_znzz.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is any other activity. The cast
        // activity is used for SpUtils, for the refresh header and for starting the task list for
        // a result.
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化view
        Util.setBarColor(getActivity(), R.color.white);
        // The inflated root goes into the view field, which initBannerView later searches for the
        // banner.
        view = inflater.inflate(R.layout.fragment_first_reconfiguration, container, false);
        initView(view);
        // This is the single dialog instance that showDialog reuses. With setCancelable(false) the
        // back key does not close it; only its close view or a link click does.
        dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog).setCancelable(false).create();
        return view;
    }

    @Override
    public void initImmersionBar() {
        Util.setBarColor(getActivity(), com.sybelia.model_lib.R.color.white);
    }

    public void initView(View view) {
        // initView runs on every view creation, and the isRegistered check stops a second register
        // call. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myDragView = (RelativeLayout) view.findViewById(R.id.mydragview);
        hyms_iv = (ImageView) view.findViewById(R.id.hyms_iv);
        hyms_iv.setOnClickListener(this);
        iv_close_hyms = (ImageView) view.findViewById(R.id.iv_close_hyms);
        iv_close_hyms.setOnClickListener(this);
        qhhz_icon = (ImageView) view.findViewById(R.id.qhhz_icon);
        img_head = (CircleImageView) view.findViewById(R.id.img_head);
        first_name = (TextView) view.findViewById(R.id.name);
        first_scan_rl = (ImageView) view.findViewById(R.id.first_scan_rl);  //扫描
        first_scan_rl.setOnClickListener(this);
        first_task_rl = (ImageView) view.findViewById(R.id.first_task_rl);  //任务
        first_task_rl.setOnClickListener(this);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        ln_showpop = (LinearLayout) view.findViewById(R.id.ln_showpop);
        // A pull to refresh reruns the three requests and resets the category child. For grade 1
        // it always creates a new primary fragment; for grade 2 it reuses the junior high fragment
        // when one exists. The spinner stops when a profile or settings response comes back ok.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            getData();
            getSettingData(true);
            LogUtils.showLog("111111111144");
            getOpenStaue();
            FragmentManager fragmentManager = getChildFragmentManager();
            if (grade_type == 1) {
                ll_junior_high_top.setVisibility(View.GONE);
                primaryFragment = CategoriesCommonFragment.newIns(CategoriesType.Primary_type);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.ll_home_categories_container, primaryFragment, String.valueOf(primaryFragment.hashCode())).commit();
                currentCategoryFragment = primaryFragment;
            } else {
                ll_junior_high_top.setVisibility(View.GONE);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (juniorHighFragment == null) {
                    juniorHighFragment = CategoriesCommonFragment.newIns(CategoriesType.Junior_High_type);
                    transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                            String.valueOf(juniorHighFragment.hashCode())).commit();
                    currentCategoryFragment = juniorHighFragment;
                } else {
                    transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                            String.valueOf(juniorHighFragment.hashCode())).commit();
                    currentCategoryFragment = juniorHighFragment;
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setEnableLoadMore(false);
        // These are the same three asynchronous requests a refresh makes, so grade_type may not
        // yet reflect the profile's grade when the category fragment is chosen below.
        getData();
        getSettingData(true);
        LogUtils.showLog("111111111133");
        getOpenStaue();
        // A tap on the role header clears the name list. Unless Util.isFastDoubleClick reports the
        // tap as too close to the previous one, it then fetches the children list. The popup opens
        // only when more than one name comes back.
        ln_showpop.setOnClickListener(v -> {
            liststring.clear();
            if (!Util.isFastDoubleClick()) {
                getRoleNameData(1);
            }
        });
        xiaoxue_ll = view.findViewById(R.id.xiaoxue_ll);
        xiaoxue_ll.setOnClickListener(this);
        xiaoxue1 = view.findViewById(R.id.xiaoxue1);
        xiaoxue0 = view.findViewById(R.id.xiaoxue0);
        chuzhong_ll = view.findViewById(R.id.chuzhong_ll);
        chuzhong_ll.setOnClickListener(this);
        chuzhong1 = view.findViewById(R.id.chuzhong1);
        chuzhong0 = view.findViewById(R.id.chuzhong0);
        shufa_ll = view.findViewById(R.id.shufa_ll);
        shufa_ll.setOnClickListener(this);
        shufa1 = view.findViewById(R.id.shufa1);
        shufa0 = view.findViewById(R.id.shufa0);
        biancheng_ll = view.findViewById(R.id.biancheng_ll);
        biancheng_ll.setOnClickListener(this);
        biancheng1 = view.findViewById(R.id.biancheng1);
        biancheng0 = view.findViewById(R.id.biancheng0);
        moxing_ll = view.findViewById(R.id.moxing_ll);
        moxing_ll.setOnClickListener(this);
        moxing1 = view.findViewById(R.id.moxing1);
        moxing0 = view.findViewById(R.id.moxing0);
        ll_junior_high_top = view.findViewById(R.id.ll_junior_high_top);
        ll_znzz = view.findViewById(R.id.ll_znzz);
        sxcg = (LinearLayoutCompat) view.findViewById(R.id.sxcg);
        sxcg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This page is started through the application context. Starting from that context
                // requires FLAG_ACTIVITY_NEW_TASK, which is set on the line above.
                intent.putExtra("url", cg_vue_url + "/sx/game/index");//-url
                getActivity().getApplicationContext().startActivity(intent);
            }
        });
        yycg = (LinearLayoutCompat) view.findViewById(R.id.yycg);
        yycg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", cg_vue_url + "/english/customs/choiceUtil");//-url
                getActivity().startActivity(intent);
            }
        });
        jcxj = (LinearLayoutCompat) view.findViewById(R.id.jcxj);
        jcxj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the math flag that getOpenStaue saves: 1 for status 2, 3, 5 or 9, and 0 by
                // default when nothing has been stored. Flag 1 opens the review book; any other
                // value opens the open page ending in 2.
                int sxStatus = SpUtils.getInstance(getActivity()).getInt("sxStatus", 0);
                //增加开通权限  判断
                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (sxStatus == 1) {
                    intent.putExtra("url", kytz + "/sx2/review_book/index");//-url
                } else {
                    //增加开通权限  判断
                    intent.putExtra("url", kytz + "/new/open/2");
                }
                getActivity().startActivity(intent);
            }
        });
        kcsc = (LinearLayoutCompat) view.findViewById(R.id.kcsc);
        kcsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CollectedCoursesActivity.class);
                startActivity(intent);
            }
        });
        ctb = (LinearLayoutCompat) view.findViewById(R.id.ctb);
        ctb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", sx2_course_vue + "/error/book?is_finish=1");//-url
                startActivity(intent);
            }
        });
        // Only the tab highlight follows grade_type here. The child fragment is attached below
        // just once: if currentCategoryFragment is already set, the method returns, so later view
        // creations skip the transaction.
        configLayout(grade_type);
        if (currentCategoryFragment != null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (grade_type == 1) {
            ll_junior_high_top.setVisibility(View.GONE);
            primaryFragment = CategoriesCommonFragment.newIns(CategoriesType.Primary_type);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first fragment is added. Every later switch uses replace, always tagging the
            // fragment with its hash code.
            transaction.add(R.id.ll_home_categories_container, primaryFragment, String.valueOf(primaryFragment.hashCode())).commit();
            currentCategoryFragment = primaryFragment;
        } else {
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (juniorHighFragment == null) {
                juniorHighFragment = CategoriesCommonFragment.newIns(CategoriesType.Junior_High_type);
                transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                        String.valueOf(juniorHighFragment.hashCode())).commit();
                currentCategoryFragment = juniorHighFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                        String.valueOf(juniorHighFragment.hashCode())).commit();
                currentCategoryFragment = juniorHighFragment;
            }
        }
    }

    // 布局情况处理
    private void configLayout(int grade_type) {
        // Maps grade_type to a tab index: 1 gives 0 (primary), and any other value gives 1 (junior
        // high).
        if (grade_type == 1) {
            showIndex = 0;
        } else {
            showIndex = 1;
        }
        configindex(showIndex);
    }

    //配置处理
    private void configindex(int showIndex) {
        // Each of the five tabs has a selected view (suffix 1) and an unselected view (suffix 0).
        // Each case shows the selected view for its own tab only. An index outside 0 to 4 changes
        // nothing.
        switch (showIndex) {
            case 0: {  //小学
                xiaoxue1.setVisibility(View.VISIBLE);
                xiaoxue0.setVisibility(View.GONE);
                chuzhong0.setVisibility(View.VISIBLE);
                chuzhong1.setVisibility(View.GONE);
                shufa0.setVisibility(View.VISIBLE);
                shufa1.setVisibility(View.GONE);
                biancheng0.setVisibility(View.VISIBLE);
                biancheng1.setVisibility(View.GONE);
                moxing0.setVisibility(View.VISIBLE);
                moxing1.setVisibility(View.GONE);
            }
            break;
            case 1: {  // 初中
                xiaoxue0.setVisibility(View.VISIBLE);
                xiaoxue1.setVisibility(View.GONE);
                chuzhong1.setVisibility(View.VISIBLE);
                chuzhong0.setVisibility(View.GONE);
                shufa0.setVisibility(View.VISIBLE);
                shufa1.setVisibility(View.GONE);
                biancheng0.setVisibility(View.VISIBLE);
                biancheng1.setVisibility(View.GONE);
                moxing0.setVisibility(View.VISIBLE);
                moxing1.setVisibility(View.GONE);
            }
            break;
            case 2: {  //书法
                xiaoxue0.setVisibility(View.VISIBLE);
                xiaoxue1.setVisibility(View.GONE);
                chuzhong0.setVisibility(View.VISIBLE);
                chuzhong1.setVisibility(View.GONE);
                shufa0.setVisibility(View.GONE);
                shufa1.setVisibility(View.VISIBLE);
                biancheng0.setVisibility(View.VISIBLE);
                biancheng1.setVisibility(View.GONE);
                moxing0.setVisibility(View.VISIBLE);
                moxing1.setVisibility(View.GONE);
            }
            break;
            case 3: {  // 编程
                xiaoxue0.setVisibility(View.VISIBLE);
                xiaoxue1.setVisibility(View.GONE);
                chuzhong0.setVisibility(View.VISIBLE);
                chuzhong1.setVisibility(View.GONE);
                shufa0.setVisibility(View.VISIBLE);
                shufa1.setVisibility(View.GONE);
                biancheng0.setVisibility(View.GONE);
                biancheng1.setVisibility(View.VISIBLE);
                moxing0.setVisibility(View.VISIBLE);
                moxing1.setVisibility(View.GONE);
            }
            break;
            case 4: {  // 模型
                xiaoxue0.setVisibility(View.VISIBLE);
                xiaoxue1.setVisibility(View.GONE);
                chuzhong0.setVisibility(View.VISIBLE);
                chuzhong1.setVisibility(View.GONE);
                shufa0.setVisibility(View.VISIBLE);
                shufa1.setVisibility(View.GONE);
                biancheng0.setVisibility(View.VISIBLE);
                biancheng1.setVisibility(View.GONE);
                moxing0.setVisibility(View.GONE);
                moxing1.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    //检查并请求相机和存储权限
    private void checkAndRequestCameraAndStoragePermissions() {

        // Only CAMERA is checked. When it is granted, the scanner opens at once under
        // SCAN_REQUEST, and its result returns to onActivityResult.
        boolean status = (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        if (status) { // 已开启权限，执行扫码操作

            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, SCAN_REQUEST);

        } else {

            // 显示权限解释对话框
            showPermissionExplanationDialog();

        }
    }

    //权限问题
    private static final int REQUEST_CAMERA_AND_STORAGE = 1002;
    /**
     * REQUEST_CAMERA_AND_STORAGE links the permission answer to onRequestPermissionsResult, and
     * SCAN_REQUEST links the scanner's result to onActivityResult.
     */
    private static final int SCAN_REQUEST = 10010;

    private void showPermissionExplanationDialog() {
        // A local dialog, separate from the popup dialog field. Back and outside touches are
        // disabled, so only its two buttons close it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(getActivity(), R.layout.dialog_privacy_agreement_first, null);
        window.setContentView(view);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_determine = (TextView) view.findViewById(R.id.ok);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("需要您开启摄像头权限，用于二维码扫描。");
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        // Confirming requests CAMERA under REQUEST_CAMERA_AND_STORAGE. Cancelling just closes the
        // dialog, and no scan starts.
        tv_determine.setOnClickListener(v -> {
            dialog.dismiss();
            // 用户确定后，请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_AND_STORAGE);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_AND_STORAGE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grantResults entry is checked, matching the single permission requested.
        // A denial, or an empty result array when the request is interrupted, starts nothing.
        if (requestCode == REQUEST_CAMERA_AND_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予，执行扫码操作
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, SCAN_REQUEST);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click sets postdata. When the user comes back from whatever screen the click
        // opened, onResume fetches the settings again with the popup flag.
        postdata = true;
        if (id == R.id.first_scan_rl) {
            checkAndRequestCameraAndStoragePermissions();
        } else if (id == R.id.middle_scan) {  //扫描二维码
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, SCAN_REQUEST);
        } else if (id == R.id.first_task_rl) {
            Intent intent = new Intent(getActivity(), TaskListActivity.class);
            // Started through the host activity, so result 1012 is delivered to MainHnActivity and
            // not to this fragment's onActivityResult.
            activity.startActivityForResult(intent, 1012);
        } else if (id == R.id.iv_close_hyms) {
            showQuitHymsDialog(getActivity());
        } else if (id == R.id.hyms_iv) {
            // HyTime refreshes time and Hybs from the stored timestamps before a dialog is chosen.
            // A negative time, which happens when localtime lies after the current clock, is shown
            // as 0.
            HyTime();
            if (time < 0) {
                time = 0;
            }
            if (Hybs == 1) {
                showHymsDialog(getActivity());
            } else if (Hybs == 2) {
                showTiredDialog(getActivity());
            }
        } else if (id == R.id.collected_courses) {
            Intent intent = new Intent(getActivity(), CollectedCoursesActivity.class);
            startActivity(intent);
        } else if (id == R.id.wrong_topic_book) {
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", sx2_course_vue + "/error/book?is_finish=1");
            startActivity(intent);
        } else if (id == R.id.synchronous_math) {
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // nav passes the status bar height from Utils.getStatusHeight as a query value. The
            // two chapter pages differ only in type: 1 here, 0 in the next branch.
            intent.putExtra("url", sx2_course_vue + "/aicourse/chapterList?type=1&nav=" + Utils.getStatusHeight(getActivity()));
            startActivity(intent);
        } else if (id == R.id.synchronous_exercises) {
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", sx2_course_vue + "/aicourse/chapterList?type=0&nav=" + Utils.getStatusHeight(getActivity()));
            startActivity(intent);
        } else if (id == R.id.seven_sf) {  //七年级
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only statuses 2, 3 and 9 open the grade 7 chapters. Any other value, including the
            // initial 1 before a status response arrives, opens the open page ending in 11. The
            // grade 8 and grade 9 branches below follow the same rule.
            if (shufaStatus == 2 || shufaStatus == 9 || shufaStatus == 3) {
                //增加开通权限  判断
                intent.putExtra("url", vue_task + "/qualityStation/stu/select_chapter?grade_id=7");//-url
            } else {
                intent.putExtra("url",kytz + "/new/open/11");
            }
            startActivity(intent);
        } else if (id == R.id.eight_sf) {    //八年级
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (shufaStatus == 2 || shufaStatus == 9 || shufaStatus == 3) {
                //增加开通权限  判断
                intent.putExtra("url", vue_task + "/qualityStation/stu/select_chapter?grade_id=8");//-url
            } else {
                intent.putExtra("url",kytz + "/new/open/11");
            }
            startActivity(intent);
        } else if (id == R.id.nine_sf) {   //九年级
            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (shufaStatus == 2 || shufaStatus == 9 || shufaStatus == 3) {
                //增加开通权限  判断
                intent.putExtra("url", vue_task + "/qualityStation/stu/select_chapter?grade_id=9");//-url
            } else {
                intent.putExtra("url",kytz + "/new/open/11");
            }
            startActivity(intent);
        } else if (id == R.id.xiaoxue_ll) {  //小学
            // Each tab branch sets showIndex, refreshes the highlights, hides ll_junior_high_top
            // and replaces the container with that tab's fragment. The fragment is created on
            // first use and reused after that, and both arms of the null check commit the same
            // replace.
            showIndex = 0;
            configindex(showIndex);
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (primaryFragment == null) {
                primaryFragment = CategoriesCommonFragment.newIns(CategoriesType.Primary_type);
                transaction.replace(R.id.ll_home_categories_container, primaryFragment,
                        String.valueOf(primaryFragment.hashCode())).commit();
                currentCategoryFragment = primaryFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, primaryFragment,
                        String.valueOf(primaryFragment.hashCode())).commit();
                currentCategoryFragment = primaryFragment;
            }
        } else if (id == R.id.chuzhong_ll) {  //初中
            showIndex = 1;
            configindex(showIndex);
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (juniorHighFragment == null) {
                juniorHighFragment = CategoriesCommonFragment.newIns(CategoriesType.Junior_High_type);
                transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                        String.valueOf(juniorHighFragment.hashCode())).commit();
                currentCategoryFragment = juniorHighFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                        String.valueOf(juniorHighFragment.hashCode())).commit();
                currentCategoryFragment = juniorHighFragment;
            }
        } else if (id == R.id.shufa_ll) {  //书法
            showIndex = 2;
            configindex(showIndex);
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (penmanshipFragment == null) {
                penmanshipFragment = CategoriesCommonFragment.newIns(CategoriesType.Penmanship_type);
                transaction.replace(R.id.ll_home_categories_container, penmanshipFragment,
                        String.valueOf(penmanshipFragment.hashCode())).commit();
                currentCategoryFragment = penmanshipFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, penmanshipFragment,
                        String.valueOf(penmanshipFragment.hashCode())).commit();
                currentCategoryFragment = penmanshipFragment;
            }
        } else if (id == R.id.biancheng_ll) {  //编程
            showIndex = 3;
            configindex(showIndex);
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (programmingFragment == null) {
                programmingFragment = CategoriesCommonFragment.newIns(CategoriesType.Programming_type);
                transaction.replace(R.id.ll_home_categories_container, programmingFragment,
                        String.valueOf(programmingFragment.hashCode())).commit();
                currentCategoryFragment = programmingFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, programmingFragment,
                        String.valueOf(programmingFragment.hashCode())).commit();
                currentCategoryFragment = programmingFragment;
            }
        } else if (id== R.id.moxing_ll) {  // 模型
            showIndex = 4;
            configindex(showIndex);
            ll_junior_high_top.setVisibility(View.GONE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (modelSubjectFragment == null) {
                modelSubjectFragment = CategoriesCommonFragment.newIns(CategoriesType.ModelSubject_type);
                transaction.replace(R.id.ll_home_categories_container, modelSubjectFragment,
                        String.valueOf(modelSubjectFragment.hashCode())).commit();
                currentCategoryFragment = modelSubjectFragment;
            } else {
                transaction.replace(R.id.ll_home_categories_container, modelSubjectFragment,
                        String.valueOf(modelSubjectFragment.hashCode())).commit();
                currentCategoryFragment = modelSubjectFragment;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //扫描二维码/条形码回传
            case SCAN_REQUEST:
                // Only RESULT_OK from the scanner is handled. A cancelled scan, or one without
                // extras, does nothing. The token saved in SpUtils is added to any URL opened from
                // here.
                if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String xcp_String = bundle.getString("xcp_String");
                        String result = bundle.getString("result");
                        String token = SpUtils.getInstance(getActivity()).getString("token", "");
                        // A result tagged xcp opens a fixed scan page carrying the token and the
                        // current time in milliseconds.
                        if (!TextUtils.isEmpty(xcp_String) && xcp_String.equals("xcp")) {
                            url = "http://scan.app.example/?tbkt_token=" + token + "&t=" + System.currentTimeMillis() + "&is_tbkt=1";
                            Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (result != null) {
                            // qr holds either one domain or a comma-separated list, with a
                            // built-in default. With a list, isTbkt ends true if any entry
                            // matches: for entries d1 and d2, a host equal to d2 or ending in
                            // ".d2" is accepted.
                            String qr = SpUtils.getInstance(getActivity()).getString("qr", "app.example");
                            if (qr.contains(",")) {
                                isTbkt = false;
                                for (String s : qr.split(",")) {
                                    if (isScanHostMatched(result, s)) {
                                        isTbkt = true;
                                    }
                                }
                            } else {
                                isTbkt = isScanHostMatched(result, qr);
                            }
                            if (isTbkt) {
                                // The token is appended with "?" when the URL has no query and
                                // with "&" when it has one. For example, R?a=1 becomes
                                // R?a=1&tbkt_token=T&is_tbkt=1, while R becomes
                                // R?tbkt_token=T&is_tbkt=1.
                                if (result.contains("?")) {
                                    url = result + "&tbkt_token=" + token + "&is_tbkt=1";
                                } else {
                                    url = result + "?tbkt_token=" + token + "&is_tbkt=1";
                                }
                                Intent intent = new Intent(getActivity(), WebDetailBackActivity.class);
                                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                LogUtils.showLog("tbkturl", result);
                            } else {
                                // A scan whose host matches none of the configured domains gets a
                                // toast and opens nothing.
                                showShortToast("无效的二维码,请扫描试卷上的二维码");
                            }
                        }
                    }
                }
                break;
        }
    }

    //扫码地址的域名是否属于配置的域名
    private boolean isScanHostMatched(String result, String domain) {
        // Returns true only for http or https URLs whose host equals the domain or ends with a dot
        // plus the domain. Both sides are compared trimmed and in lower case. An empty result, a
        // null or blank domain, or a URL without a scheme or host gives false.
        if (TextUtils.isEmpty(result) || domain == null || domain.trim().isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(result.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Requiring the dot means domain d accepts host a.d and d itself, but rejects a host such
        // as xd that merely ends in the same letters.
        host = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        return host.equals(d) || host.endsWith("." + d);
    }

    //护眼模式定时器相关
    private void HyTime() {
        // localtime marks when timing started. The difference localqttime minus localhttime, in
        // minutes, is subtracted from the elapsed time. That difference is counted only when both
        // values are non-zero, and this class only ever writes 0 to those two keys.
        long qtTime = SpUtils.getInstance(getActivity()).getLong("localqttime", 0L);
        long httTime = SpUtils.getInstance(getActivity()).getLong("localhttime", 0L);
        long local = SpUtils.getInstance(getActivity()).getLong("localtime", 0L);
        int http_time = 0;
        try {
            if (qtTime != 0 && httTime != 0) {
                // Formatting to yyyy-MM-dd HH:mm and parsing back truncates each time to its
                // minute, so differences count clock minutes. For example, 10:00:59 to 10:20:01
                // gives 20.
                String local_qt = simpleFormat.format(qtTime);
                long qq_time = simpleFormat.parse(local_qt).getTime();

                String local_http = simpleFormat.format(httTime);
                long http_time_on = simpleFormat.parse(local_http).getTime();
                http_time = (int) ((qq_time - http_time_on) / (1000 * 60));
            }
            if (local > 0) {
                String local_ = simpleFormat.format(local);
                long local_time = simpleFormat.parse(local_).getTime();

                String local_now = simpleFormat.format(System.currentTimeMillis());
                long local_time_now = simpleFormat.parse(local_now).getTime();

                // With localtime 09:40, now 10:05 and a subtracted span of 5, time is 25 - 5 = 20.
                // If localtime is 0, time keeps its previous value. A parse failure is only
                // printed, and the icon is still set below.
                time = (int) ((local_time_now - local_time) / (1000 * 60)) - http_time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Above 15 minutes the icon switches to the tired image and Hybs to 2. Exactly 15 still
        // counts as comfortable.
        if (time > 15) {//超过15分钟，眼睛疲倦
            Hybs = 2;
            hyms_iv.setImageResource(R.drawable.tired_eye);
        } else {//眼睛舒适
            Hybs = 1;
            hyms_iv.setImageResource(R.drawable.comfort_eye);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //护眼模式开关
        int hyswitch = SpUtils.get(getActivity()).getInt("hyswitch", 1);
        if (hyswitch == 1) {//正常显示
            myDragView.setVisibility(View.VISIBLE);
            HyTime();
        } else if (hyswitch == 2) {//主动关闭护眼模式
            myDragView.setVisibility(View.GONE);
        }
        // From here on, request callbacks receive isFirst false. A pending postdata makes this
        // resume fetch the settings once, passing false so the request asks for the popup.
        isFirst = false;
        if (postdata) {
            postdata=false;
            LogUtils.showLog("111111111122");
            getSettingData(false);//首页信息
        }
    }

    public void getData() {          //用户信息
        // On an ok profile response it stops the refresh spinner, saves platform id, upload key
        // and user type, and updates name, grade, avatar and role icon. Any other response value
        // changes nothing. A failed request shows a toast only while the fragment is still
        // attached.
        OkHttpManager.getInstance().getRequest(getActivity(), base + "/account/profile/", new LoadCallBack<String>(getActivity(), isFirst) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                UserResultBean resultBean = gson.fromJson(result, UserResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    isFirst = false;
                    refreshLayout.finishRefresh();
                    SpUtils.getInstance(getActivity());
                    SpUtils.save("platform_id", resultBean.getData().getPlatform_id());//平台id
                    SpUtils.getInstance(getActivity());
                    SpUtils.save("upcheck", resultBean.getData().getUpload_key());
                    SpUtils.getInstance(getActivity());
                    SpUtils.save("user_type", resultBean.getData().getUser_type());//用户类型
                    user_id = resultBean.getData().getUser_id();
                    // An empty real name routes to the name entry page; a filled one is shown and
                    // saved as user_name. postdata is set so the settings are fetched again when
                    // the user returns.
                    if (resultBean.getData().getReal_name().isEmpty()) {
                        postdata = true;
                        //跳转到真实姓名填写页面
                        ARouter.getInstance().build("/app/supplename").navigation();
                    } else {
                        first_name.setText(resultBean.getData().getReal_name());
                        SpUtils.getInstance(getActivity());
                        SpUtils.save("user_name", resultBean.getData().getReal_name());
                    }
                    // With no units the app routes to login. Otherwise only the first unit counts:
                    // grade_id above 6 gives grade_type 2, and 6 or below gives 1, so 7 gives 2
                    // and 3 gives 1. The value is saved and read back, and only the tab highlight
                    // changes, not the child fragment.
                    if (resultBean.getData().getUnits().size() == 0) {  //没有班级
                        postdata = true;
                        //跳转到登录页面
                        ARouter.getInstance().build("/app/login").navigation();
                    } else {
                        SpUtils.getInstance(getActivity());
                        SpUtils.save("unit_class_id", resultBean.getData().getUnits().get(0).getUnit_class_id());
                        SpUtils.getInstance(getActivity());
                        SpUtils.save("unit_name", resultBean.getData().getUnits().get(0).getUnit_name());
                        //1为小学 2为初中
                        if (resultBean.getData().getUnits().get(0).getGrade_id() > 6) {
                            grade_type = 2;
                            SpUtils.getInstance(getActivity());
                            SpUtils.save("GradeType", 2);
                        } else {
                            grade_type = 1;
                            SpUtils.getInstance(getActivity());
                            SpUtils.save("GradeType", 1);
                        }
                        grade_type = SpUtils.get(getActivity()).getInt("GradeType", 1);
                        configLayout(grade_type);
                    }
                    if (getActivity() != null) {
                        // Skipped when getActivity returns null because the fragment is no longer
                        // attached.
                        Glide.with(getActivity()).load(Util.buildGlideUrl(resultBean.getData().getPortrait())).dontAnimate().placeholder(R.drawable.student_icon).into(img_head);
                    }
                    // The role switch arrow shows only when the account has more than one role.
                    if (resultBean.getData().getRole_num() > 1) {
                        qhhz_icon.setVisibility(View.VISIBLE);
                    } else {
                        qhhz_icon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //开通状态
    public void getOpenStaue() {
        // Requests the open status of eight subject ids in one call. Each returned entry updates
        // one status field and saves a 1 or 0 flag under the key of the same name.
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", "2,5,9,11,12,13,14,24");

        OkHttpManager.getInstance().postRequest(getContext(), base + "/account/open/status", new LoadCallBack<String>(getContext(), isFirst) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                OpenStatusBean resultBean = gson.fromJson(result, OpenStatusBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    list = resultBean.getData();
                    for (int i = 0; i < list.size(); i++) {
                        // Ids 11 and 14 both feed shufaStatus, so when both come back, the later
                        // entry in the list decides. Statuses 2, 3, 5 and 9 save 1, and any other
                        // status saves 0. The branches below apply the same rule.
                        if (list.get(i).getSubject_id() == 11||list.get(i).getSubject_id() ==14) {  // 书法
                            shufaStatus = list.get(i).getStatus();
                            if (shufaStatus == 2 || shufaStatus == 9 || shufaStatus == 3|| shufaStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("shufaStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("shufaStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 12) { //编程
                            bcStatus = list.get(i).getStatus();
                            if (bcStatus == 2 || bcStatus == 9 || bcStatus == 3 || bcStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("bcStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("bcStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 13) { //模型
                            mxStatus = list.get(i).getStatus();
                            if (mxStatus == 2 || mxStatus == 9 || mxStatus == 3 || mxStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("mxStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("mxStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 24) {
                            // Id 24 has no label; it updates wqStatus and the wqStatus flag by the
                            // same rule.
                            wqStatus = list.get(i).getStatus();
                            if (wqStatus == 2 || wqStatus == 9 || wqStatus == 3 || wqStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("wqStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("wqStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 2) { //数学
                            sxStatus = list.get(i).getStatus();
                            if (sxStatus == 2 || sxStatus == 9 || sxStatus == 3 || sxStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("sxStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("sxStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 5) { //语文
                            ywStatus = list.get(i).getStatus();
                            if (ywStatus == 2 || ywStatus == 9 || ywStatus == 3 || ywStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("ywStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("ywStatus", 0);
                            }
                        } else if (list.get(i).getSubject_id() == 9) { //英语
                            yyStatus = list.get(i).getStatus();
                            if (yyStatus == 2 || yyStatus == 9 || yyStatus == 3 || yyStatus == 5) {
                                SpUtils.getInstance(getActivity()).save("yyStatus", 1);
                            } else {
                                SpUtils.getInstance(getActivity()).save("yyStatus", 0);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {  //统一提示
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    /**
     * Called when the host shows or hides this fragment. On show, a pending shuaxin flag triggers
     * the three requests once, and HyTime always recomputes the eye state. On hide, postdata is
     * dropped so the next resume does not fetch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {          //跳转页面返回刷新
        super.onHiddenChanged(hidden);
        if (!hidden) {//不隐藏
            Util.setBarColor(getActivity(), R.color.white);
            if (shuaxin == 1) {
                getData();           //用户信息
                getSettingData(true);    //首页信息
                LogUtils.showLog("111111111111");
                getOpenStaue();
                shuaxin = 0;
            }
            HyTime();
        } else {
            postdata = false;
            Util.setBarColor(getActivity(), R.color.white);
        }
    }

    /**
     * Posts the user id, the user type and, when IsRefresh is false, is_show_modal=1. A call
     * within 1000 ms of the previous one is dropped but still moves local_time, so calls 400 ms
     * apart keep being dropped until a full second passes without a call. A dropped refresh call
     * leaves stopping the spinner to getData.
     */
    private void getSettingData(boolean IsRefresh) {  //首页设置
        long time = System.currentTimeMillis();
        if (time - local_time < 1000) {
            LogUtils.showLog("190190190190190");
            local_time = time;
            return;

        } else {
            LogUtils.showLog("19019019019019011111111");
            local_time = time;
            Map<String, String> params = new HashMap<>();
            // This user_id comes from preferences, not from the field that getData sets. The role
            // switch saves the chosen child's id under this same key before it refreshes.
            int user_id = SpUtils.get(getContext()).getInt("user_id", 0);
            int user_type = SpUtils.getInstance(getActivity()).getInt("user_type", 1);
            if (!IsRefresh) {
                params.put("is_show_modal", "1");  //如果这个字段为1 表示需要弹出活动页
            }
            params.put("user_id", String.valueOf(user_id));
            params.put("user_type", String.valueOf(user_type));
            OkHttpManager.getInstance().postRequest(getContext(), config + "/api/new/home/extra/", new LoadCallBack<String>(getContext(), isFirst) {
                @Override
                protected void onSuccess(Call call, Response response, String result) {
                    Gson gson = new Gson();
                    HomeSettingResultBean resultBean = gson.fromJson(result, HomeSettingResultBean.class);
                    Log.e("resultBean----", result);
                    if (resultBean.getResponse().equals("ok")) {
                        isFirst = false;
                        // The popup appears only when the server marks the modal for showing and
                        // the IsActivity preference, default true, is still true.
                        IsActivity = SpUtils.get(getContext()).getBoolean("IsActivity", true);//app 是否第一次启动
                        isModal_show = resultBean.getData().isModal_show();

                        if (resultBean.getData().getIs_znzy() == 1) {//提示组卷功能
                            updatehandler.post(updaterunnable);
                        }
                        //活动页信息
                        bean = resultBean.getData().getModal();
                        //app第一次启动，并且弹出活动页
                        if (resultBean.getData().isModal_show() && IsActivity) {
                            showDialog();
                        }
                        // 任务提示角标
                        if (resultBean.getData().getTask_tips() == 1) {
                            // Sets the task badge on the host activity: 1 when task_tips is 1, 0
                            // otherwise.
                            MainHnActivity.addBadgeAt(1);
                        } else {
                            MainHnActivity.addBadgeAt(0);
                        }
                        //轮播图
                        list_link = new ArrayList<>();
                        list_path = new ArrayList<>();
                        bannersBeans = resultBean.getData().getBannersBeans();
                        for (int i = 0; i < bannersBeans.size(); i++) {
                            list_path.add(bannersBeans.get(i).getImage_url());
                            list_link.add(bannersBeans.get(i).getLink_url());
                        }
                        initBannerView();
                        if (IsRefresh) {
                            // Only the refresh variant stops the spinner. The fetch made on resume
                            // passes false.
                            refreshLayout.finishRefresh();
                        }
                    }
                }

                @Override
                protected void onEror(Call call, int statusCode, Exception e) {
                    showShortToast("网络不可用，请检查网络");
                }
            }, params);
        }
    }

    /**
     * Configures the banner from list_path and list_link each time settings arrive. The links
     * double as titles, style 2 and indicator gravity 7 are passed as they stand, images rotate
     * every 3000 ms, and clicks go to OnBannerClick.
     */
    private void initBannerView() {     //banner
        Banner banner = (Banner) view.findViewById(R.id.banner);
        banner.setBannerTitles(list_link);        //设置标题集合（当banner样式有显示title时）
        banner.setBannerStyle(2);       //设置banner样式
        banner.setImageLoader(new MyLoader());        //设置图片加载器
        banner.setImages(list_path);        //设置图片集合
        banner.setBannerAnimation(Transformer.Default);        //设置banner动画效果
        banner.setDelayTime(3000);       //设置轮播时间
        banner.isAutoPlay(true);        //设置是否自动轮播（不设置则默认自动）
        banner.setIndicatorGravity(7).setOnBannerListener(this).start();        //设置指示器位置（当banner模式中有指示器时）        //设置监听
    }

    @Override
    public void OnBannerClick(int position) {      //轮播图点击事件
        // position indexes list_link directly, and a null or empty link ignores the tap. A link
        // containing with-backbutton also sends IsVisibleBack "1" to the web page.
        if (list_link.get(position) != null && !list_link.get(position).equals("")) {
            Intent intent;
            intent = new Intent(getActivity(), WebDetailBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String id = list_link.get(position);
            intent.putExtra("url", id);
            if (id.contains("with-backbutton")) {
                intent.putExtra("IsVisibleBack", "1");  //左上角是否有返回键
            }
            startActivity(intent);
        }
    }

    //活动页弹框
    public void showDialog() {
        // The shared dialog opens only when it is not already showing, the modal flag is set and
        // popup content exists. Each showing inflates a fresh layout into the same window.
        if (!dialog.isShowing()) {
            if (isModal_show) {
                if (bean != null) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    View view = View.inflate(getActivity(), R.layout.activity_dialog, null);
                    window.setContentView(view);
                    window.setWindowAnimations(R.style.dialog_anim_style);
                    dialog.setCanceledOnTouchOutside(false);
                    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close_activity);
                    ImageView iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
                    Glide.with(getActivity()).load(Util.buildGlideUrl(bean.getImage_url())).into(iv_activity);
                    iv_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {  //跳转页面
                            // A tap on a non-empty link records the activity id through
                            // ActiveRecord, opens the link (adding the back key extra when the
                            // link asks for it) and closes the popup. An empty link leaves the
                            // popup open.
                            if (bean.getLink_url() != null && !bean.getLink_url().isEmpty()) {
                                ActiveRecord(bean.getId());
                                Intent intent;
                                if (bean.getLink_url().contains("android_back_type=1")) {
                                    intent = new Intent(getActivity(), WebDetailBackActivity.class);

                                } else {
                                    intent = new Intent(getActivity(), WebDetailBackActivity.class);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (bean.getLink_url().contains("with-backbutton")) {
                                    intent.putExtra("IsVisibleBack", "1");  //左上角是否有返回键
                                }
                                intent.putExtra("url", bean.getLink_url());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    });
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {  //关闭dialog
                            dialog.dismiss();
                        }
                    });
                    // Cleared right after showing, so a queued showdialog event cannot reopen this
                    // popup before the next settings response sets the flag again.
                    isModal_show = false;
                }
            }
        }
    }

    //点击记录
    private void ActiveRecord(int id) {
        // The config preference supplies the host, with a fixed default. A failed record request
        // is ignored, and a successful one is only logged.
        String url_s = SpUtils.getInstance(getActivity()).getString("config", "https://config.app.example");
        OkHttpManager.getInstance().getRequest(getActivity(), url_s + "/api/active/record/?active_id=" + id, new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    LogUtils.showLog("记录成功了");
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
            }
        });
    }

    /**
     * Banner image loader. Each path is a URL string passed through Util.buildGlideUrl, and a null
     * context skips loading and leaves the image view as it was.
     */
    private class MyLoader extends ImageLoader {           //自定义轮播图
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (context != null) {
                Glide.with(context).load(Util.buildGlideUrl((String) path)).into(imageView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView, so events stop arriving once the fragment's views
        // are destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EventBus消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Handles four string messages on the main thread and ignores any other string. showdialog
        // waits 500 ms and then goes through the same guards in showDialog.
        if (msg.equals("showdialog")) {
            //跳转活动页   //延时0.5秒弹出
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            }, 500);
        } else if (msg.equals("hyopen")) {
            // Turning eye care on shows the widget and restarts timing from now, so HyTime next
            // measures from this moment.
            myDragView.setVisibility(View.VISIBLE);
            //护眼模式开启，记录当前时间
            SpUtils.getInstance(activity);
            SpUtils.save("localtime", System.currentTimeMillis());
            time = 0;
        } else if (msg.equals("hyclose")) {
            // Turning eye care off hides the widget and zeroes all three timestamps. With
            // localtime at 0, HyTime leaves time at the 0 set here.
            myDragView.setVisibility(View.GONE);
            SpUtils.getInstance(activity);
            SpUtils.save("localqttime", 0L);
            SpUtils.getInstance(activity);
            SpUtils.save("localhttime", 0L);
            SpUtils.getInstance(activity);
            SpUtils.save("localtime", 0L);
            time = 0;
        } else if (msg.equals("shuaxin")) {
            // Only records the request; the refetch waits until onHiddenChanged shows the
            // fragment.
            shuaxin = 1;
        }
    }

    /**
     * Builds the role popup from liststring. i chooses the school-style list, background and
     * adapter when it is 1, and the middle-style set for any other value. The height is capped at
     * three rows: with rows measured at 120 px, two names give 240 and five names give 360.
     */
    private void initPopWindow(int i) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.home_school, null);
        ListView listView;
        if (i == 1) {
            listView = layout.findViewById(R.id.listView);
        } else {
            listView = layout.findViewById(R.id.listView_middle);
        }
        listView.setVisibility(View.VISIBLE);
        PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        if (i == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_pop_school);
            pop.setBackgroundDrawable(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_pop_middle);
            pop.setBackgroundDrawable(drawable);
        }
        pop.setAnimationStyle(R.style.first_popwindow_anim_style);
        if (i == 1) {
            PopupWindowAdapter adapter = new PopupWindowAdapter(getContext(), liststring);
            // The first row is built and measured without constraints to get a row height. This
            // needs at least one name, which holds because getRoleNameData builds the popup only
            // for more than one.
            View listItem = adapter.getView(0, null, null);
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            if (liststring.size() > 3) {
                pop.setHeight(itemHeight * 3);
            } else {
                pop.setHeight(itemHeight * liststring.size());
            }
            pop.showAsDropDown(ln_showpop);
            listView.setAdapter(adapter);
        } else {
            MiddlePopupWindowAdapter adapter = new MiddlePopupWindowAdapter(getContext(), liststring);
            View listItem = adapter.getView(0, null, null);
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            if (liststring.size() > 3) {
                pop.setHeight(itemHeight * 3);
            } else {
                // The middle style adds 36 px below the rows when there are three or fewer; with
                // more rows it is capped at three rows like the other style.
                pop.setHeight(itemHeight * liststring.size() + 36);
            }
            listView.setAdapter(adapter);
        }
        //条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (i == 1) {
                    first_name.setText(liststring.get(position));
                }
                pop.dismiss(); //点击后让pop消失
                // grade_id of the chosen entry is parsed as an integer. Above 6 it switches to the
                // junior high tab and fragment; otherwise it switches to primary. GradeType is
                // saved to match. A grade_id that is not numeric throws NumberFormatException
                // here.
                if (Integer.parseInt(changeChildBeans.get(position).getGrade_id()) > 6) {
                    grade_type = 2;
                    SpUtils.getInstance(getActivity());
                    SpUtils.save("GradeType", 2);
                    showIndex = 1;
                    configindex(showIndex);
                    ll_junior_high_top.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (juniorHighFragment == null) {
                        juniorHighFragment = CategoriesCommonFragment.newIns(CategoriesType.Junior_High_type);
                        transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                                String.valueOf(juniorHighFragment.hashCode())).commit();
                        currentCategoryFragment = juniorHighFragment;
                    } else {
                        transaction.replace(R.id.ll_home_categories_container, juniorHighFragment,
                                String.valueOf(juniorHighFragment.hashCode())).commit();
                        currentCategoryFragment = juniorHighFragment;
                    }
                } else {
                    grade_type = 1;
                    SpUtils.getInstance(getActivity());
                    SpUtils.save("GradeType", 1);
                    showIndex = 0;
                    configindex(showIndex);
                    ll_junior_high_top.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (primaryFragment == null) {
                        primaryFragment = CategoriesCommonFragment.newIns(CategoriesType.Primary_type);
                        transaction.replace(R.id.ll_home_categories_container, primaryFragment,
                                String.valueOf(primaryFragment.hashCode())).commit();
                        currentCategoryFragment = primaryFragment;
                    } else {
                        transaction.replace(R.id.ll_home_categories_container, primaryFragment,
                                String.valueOf(primaryFragment.hashCode())).commit();
                        currentCategoryFragment = primaryFragment;
                    }
                }
                Toast.makeText(getActivity(), "切换成功", Toast.LENGTH_SHORT).show();
                SpUtils.getInstance(getActivity());
                // The chosen child's token and user id replace the stored ones before autoRefresh,
                // so the refreshed requests and the user_id in getSettingData belong to the new
                // child. The three refresh flags that follow are also saved as true.
                SpUtils.save("token", changeChildBeans.get(position).getTbkt_token());
                SpUtils.getInstance(activity);
                SpUtils.save("user_id", changeChildBeans.get(position).getUser_id());

                SpUtils.getInstance(activity);
                SpUtils.save("tbkt_task_refresh", true);
                SpUtils.getInstance(activity);
                SpUtils.save("communication_school", true);
                SpUtils.getInstance(activity);
                SpUtils.save("ME_REFRESH", true);
                if (i == 1) {
                    qhhz_icon.setImageResource(R.drawable.down_new);
                }
                // autoRefresh runs the refresh listener set in initView, which reloads profile,
                // settings and open status and resets the category fragment once more.
                refreshLayout.autoRefresh();

                // A child switch restarts the eye timer from now and then records a login for the
                // new child.
                SpUtils.getInstance(activity);
                SpUtils.save("localqttime", 0L);
                SpUtils.getInstance(activity);
                SpUtils.save("localhttime", 0L);
                SpUtils.getInstance(activity);
                SpUtils.save("localtime", System.currentTimeMillis());
                add_login();
            }
        });
        // Any dismissal, whether by an item tap or an outside touch, turns the arrow back to down
        // for the style 1 popup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (i == 1) {
                    qhhz_icon.setImageResource(R.drawable.down_new);
                }
            }
        });
    }

    /**
     * Rows for the role popup. The row whose changeChildBeans entry has the current user_id is
     * selected with a check mark and highlight colour; other rows are plain white, and the last
     * row hides its divider. Rows read changeChildBeans by position, so schools must match that
     * list in order and size.
     */
    public class PopupWindowAdapter extends BaseAdapter {
        private List<String> schools;
        private LayoutInflater inflater;

        PopupWindowAdapter(Context context, List<String> schools) {
            this.schools = schools;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return schools.size();
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each row is inflated once and reused through the ViewHolder stored as the view's
                // tag.
                convertView = inflater.inflate(R.layout.layout_pop_school_item, null);
                viewHolder.tvSchool = (TextView) convertView.findViewById(R.id.tv_school_name);
                viewHolder.first_sele = (ImageView) convertView.findViewById(R.id.first_sele);
                viewHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvSchool.setText(schools.get(position));
            if (changeChildBeans.get(position).getUser_id() == user_id) {
                viewHolder.tvSchool.setSelected(true);
                viewHolder.tvSchool.setTextColor(getResources().getColor(R.color.first_role_tv_color));
                viewHolder.first_sele.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSchool.setSelected(false);
                viewHolder.tvSchool.setTextColor(getResources().getColor(R.color.white));
                viewHolder.first_sele.setVisibility(View.INVISIBLE);
            }
            if (position == schools.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvSchool;
            ImageView first_sele;
            View line;
        }
    }

    /**
     * Same list as the school popup, with a plain name row and no selection or divider handling.
     */
    public class MiddlePopupWindowAdapter extends BaseAdapter {
        private List<String> schools;
        private LayoutInflater inflater;

        MiddlePopupWindowAdapter(Context context, List<String> schools) {
            this.schools = schools;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return schools.size();
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_pop_middle_item, null);
                viewHolder.tvSchool = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvSchool.setText(schools.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tvSchool;
        }
    }

    //切换角色
    private void getRoleNameData(int i) {
        // Requests the children linked to the account and appends their real names to liststring
        // in list order. The popup opens only when more than one name results, and for style 1 the
        // arrow flips up while it is open. A non-ok response does nothing; a failure logs the
        // status and shows a toast.
        OkHttpManager.getInstance().getRequest(getActivity(), base + "/user/get_child/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                changeChildBean = gson.fromJson(result, ChangeChildBean.class);
                if ("ok".equals(changeChildBean.getResponse())) {
                    changeChildBeans = changeChildBean.getData().getUser_list();
                    // The loop's i shadows the parameter only inside the loop; initPopWindow below
                    // receives the parameter.
                    for (int i = 0; i < changeChildBeans.size(); i++) {
                        liststring.add(changeChildBeans.get(i).getReal_name());
                    }

                    if (liststring.size() > 1) {
                        initPopWindow(i);
                        if (i == 1) {
                            qhhz_icon.setImageResource(R.drawable.up_new);
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    //切换角色后记录登录
    private void add_login() {

        // Overwrites the shared base with the stored base preference (with a default), which also
        // changes where later requests from this fragment go. It then posts a login record with
        // device and app version details, and the result is only logged.
        base = SpUtils.getInstance(getActivity()).getString("base", "https://api.app.example");
        int user_type = SpUtils.getInstance(getActivity()).getInt("user_type", 1);
        Map<String, String> params = new HashMap<>();
        params.put("user_type", "" + user_type);
        params.put("login_type", "1");
        params.put("version", Util.getAndroidVersion());  //android 版本
        params.put("name", Util.getDeviceISN());
        params.put("platform", "1");
        params.put("app_version", "" + Util.getVersionName());
        OkHttpManager.getInstance().postRequest(getActivity(), base + "/account/add_login/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws IOException {
                LogUtils.showLog(result);
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
            }
        }, params);
    }

    /**
     * Confirm dialog for leaving eye care. Confirming hides the widget, zeroes the three
     * timestamps and saves hyswitch 2, which onResume then treats as switched off. Cancel, or back
     * since the dialog is cancelable, changes nothing.
     */
    public void showQuitHymsDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_exithyms, null);
        window.setContentView(view);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                myDragView.setVisibility(View.GONE);
                SpUtils.getInstance(activity);
                SpUtils.save("localqttime", 0L);
                SpUtils.getInstance(activity);
                SpUtils.save("localhttime", 0L);
                SpUtils.getInstance(activity);
                SpUtils.save("localtime", 0L);
                SpUtils.getInstance(getActivity());
                SpUtils.save("hyswitch", 2);
                time = 0;
            }
        });
    }

    /**
     * Comfort dialog: a pager of three eye tips plus the current time in minutes. Back closes it
     * but an outside touch does not, and tapping a pager item does nothing.
     */
    public void showHymsDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_hyms, null);
        window.setContentView(view);
        // initData clears hymslist first, so opening this dialog again and again never adds the
        // tips twice.
        initData();
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        BannerAdapter mViewPagerAdapter = new BannerAdapter(getActivity(), viewPager, hymslist);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        mViewPagerAdapter.setItemClickListener(new BannerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        viewPager.setCurrentItem(0);
        ImageView iv_close = (ImageView) view.findViewById(R.id.hyms_close);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(Html.fromHtml("已连续学习<font color='#7acb40'> " + time + " </font>分钟"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //关闭dialog
                dialog.dismiss();
            }
        });
    }

    public void showTiredDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_tired, null);
        window.setContentView(view);

        ImageView iv_close = (ImageView) view.findViewById(R.id.hyms_close);
        ImageView play_iv = (ImageView) view.findViewById(R.id.play_iv);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(Html.fromHtml("已连续学习<font color='#fab048'> " + time + " </font>分钟"));
        // A new player is created for each tired dialog. The close view stops and releases it, and
        // the dismiss listener releases it if it is still held.
        player = MediaPlayer.create(getActivity(), R.raw.tired);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //关闭dialog
                dialog.dismiss();
                play_staue = 0;
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        // After the close view has released the player, player is null, so this listener then does
        // nothing.
        dialog.setOnDismissListener(d -> {  // the back key closes it too
            if (player != null) {
                player.release();
                player = null;
            }
        });
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting playback counts as a rest: the timer restarts from now, time drops to
                // 0, Hybs becomes 1 and the icon shows comfort. Pausing only flips the state and
                // the button image.
                if (play_staue == 0) {
                    player.start();
                    SpUtils.getInstance(activity);
                    SpUtils.save("localqttime", 0L);
                    SpUtils.getInstance(activity);
                    SpUtils.save("localhttime", 0L);
                    SpUtils.getInstance(activity);
                    SpUtils.save("localtime", System.currentTimeMillis());
                    hyms_iv.setImageResource(R.drawable.comfort_eye);
                    time = 0;
                    play_staue = 1;
                    play_iv.setImageResource(R.drawable.hyms_pause);
                    Hybs = 1;
                } else if (play_staue == 1) {
                    player.pause();
                    play_staue = 0;
                    play_iv.setImageResource(R.drawable.hyms_play);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is kept, so the play button starts it again; closing releases it.
                play_staue = 0;
                play_iv.setImageResource(R.drawable.hyms_play);
            }
        });
    }

    /**
     * Fills hymslist with three fixed title and text pairs, which the pager in showHymsDialog
     * shows in this order.
     */
    private void initData() {
        hymslist.clear();
        Bean data = new Bean();
        data.setContent("每次使用电子产品的时间不宜超过15分钟，每天累计不宜超过1小时。在确保每日充足的睡眠的同时，增加户外活动和锻炼，每天接触自然光的时间应达到60分钟以上。");
        data.setTitle("合理控制用眼时间");
        hymslist.add(data);

        data = new Bean();
        data.setContent("不要在光线过暗或太阳光直射的地方读书写字。应保持在一个光线适中的地方学习，同时要避免灯光不断闪烁变化。");
        data.setTitle("注意用眼的光线");
        hymslist.add(data);

        data = new Bean();
        data.setContent("眼睛与书本应保持在30厘米左右的距离，坐姿要保持端正，并且桌椅的高度要适中，这样才能保证正确的用眼姿势，切忌过高或过低。");
        data.setTitle("注意用眼姿势");
        hymslist.add(data);
    }
}
