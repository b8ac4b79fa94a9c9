/*
 * Drives the math tab of the student home screen. On creation, and whenever the tab is shown
 * again, it fetches the index menu, fills the shared MainActivity header and this fragment's
 * counters, and shows or hides entries by school type and active features. Each entry tap either
 * opens a chapter list straight away or first runs a request and hands the parsed result to the
 * matching list screen. School type "1" gets the primary versions and every other type gets the
 * middle-school ones. The menu response sets book_id and workbook_id, which decide whether lecture
 * and practice taps reach a chapter list or go to textbook selection first.
 */
package com.sybelia.student.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.MenuBean;
import com.sybelia.student.javabean.MenuWork;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.math.activity.ChapterListActivity;
import com.sybelia.student.math.activity.MathWorkListActivity;
import com.sybelia.student.math.activity.SourceListActivity;
import com.sybelia.student.math.activity.SpecialListActivity;
import com.sybelia.student.math.activity.SummerListActivity;
import com.sybelia.student.math.activity.YukeBookSetActivity;
import com.sybelia.student.math.activity.YukeChapterListActivity;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.bean.WorkResult;
import com.sybelia.student.math.bean.source.SourceResult;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.math.bean.summer.SummerResult;
import com.sybelia.student.math.bean.yuke.YukeBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.math_mid.activity.MMHomeWorkListActivity;
import com.sybelia.student.math_mid.activity.MidMathChapterListActivity;
import com.sybelia.student.math_mid.activity.MidSpecialListActivity;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.SpinnerSelectActivity;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.DialogUtil;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.StudentSharedPreferences;
import com.sybelia.student.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for its own entry rows in initView, so one onClick routes every
 * tap by view id.
 */
public class MathFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout summer_item;
    private RelativeLayout source_item;
    private RelativeLayout newwork_item;
    private TextView work_number;
    private TextView lecture_number;
    private TextView practice_number;
    private TextView practice_test_number;
    private TextView specific_practice_number;
    /**
     * A single Intent shared by onClick, goYukeBook, goBook, goWorkBook and the workbook callback.
     * onClick builds a fresh one on each tap, so those helpers depend on a click having set it
     * first.
     */
    Intent intent;
    StudentSharedPreferences preferences;
    private Button load_again;
    private LinearLayout fail_layout;
    private MainActivity mainActivity;
    private String sessionid;

    /**
     * Message code the handler treats as "finish the host activity". setSmsOpenData posts it two
     * seconds after a successful open request.
     */
    private static final int CLOSE = 1000;
    private SpecialResultBean specialResultBean;
    /**
     * Workbook names from the latest workbook request, kept in the same order as bookBeanList so
     * the spinner screen can match a picked name to its bean by position.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    private List<BookBean> bookBeanList = null;
    /**
     * Overwritten by each successful menu response. An empty value means no textbook is set, and
     * lecture and practice taps then go to book selection instead of a chapter list.
     */
    public String book_id = "";

    BookResult bookResult = null;
    /**
     * Copied from each menu response. active_id and yuke toggle the summer and preview entries (0
     * hides, 1 shows, any other value leaves visibility untouched), and is_open is forwarded to
     * the preview chapter list.
     */
    private int active_id, yuke, is_open;

    /**
     * Static, so the values are shared by every instance and any other reader. This class only
     * ever sets them to false, when a menu response arrives with an empty book_id.
     */
    public static Boolean ishavaWorkBook = true;
    public static Boolean ishaveBook = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.include_sub_math, container, false);
        LogUtil.showError(getActivity().getClass(), "数学被创建");
        initView(v);
        // Runs after initView because the menu request it starts writes into views that initView
        // has just looked up.
        initVariable();
        return v;
    }

    public void initView(View v) {
        //失败页面
        fail_layout = (LinearLayout) v.findViewById(R.id.fail_layout);
        load_again = (Button) v.findViewById(R.id.load_again);
        work_number = (TextView) v.findViewById(R.id.work_number);
        lecture_number = (TextView) v.findViewById(R.id.lecture_number);
        practice_number = (TextView) v.findViewById(R.id.practice_number);
        practice_test_number = (TextView) v.findViewById(R.id.practice_test_number);
        specific_practice_number = (TextView) v.findViewById(R.id.specific_practice_number);
        source_item = (RelativeLayout) v.findViewById(R.id.source_item);
        summer_item = (RelativeLayout) v.findViewById(R.id.summer_item);
        newwork_item = (RelativeLayout)v.findViewById(R.id.newwork_item);

        fail_layout.setVisibility(View.GONE);

        v.findViewById(R.id.work_item).setOnClickListener(this);
        v.findViewById(R.id.class_item).setOnClickListener(this);
        v.findViewById(R.id.workbook_item).setOnClickListener(this);
        v.findViewById(R.id.workbook_ceshi_item).setOnClickListener(this);
        v.findViewById(R.id.specific_item).setOnClickListener(this);
        v.findViewById(R.id.source_item).setOnClickListener(this);
        v.findViewById(R.id.summer_item).setOnClickListener(this);
        v.findViewById(R.id.newwork_item).setOnClickListener(this);
    }

    public void initVariable() {
        mainActivity = (MainActivity) getActivity();
        // Set so that the first onResume after creation skips a second menu request, since
        // initVariable already sent one.
        isfirst = true;
        preferences = new StudentSharedPreferences(getActivity());
        // Read once at creation. Later requests that need the session read it again from
        // preferences, so a change made afterwards reaches them but not this field.
        sessionid = PreferencesManager.getInstance().getString("sessionid", "");
        getMenuHttpData();
    }

    /**
     * 数学检测更新
     */
    private void checkUpdate() {
        // Update code "2" always opens the update screen. Code "1" opens it only when isFinish
        // reports that no prompt day is stored or the stored day differs from today. Null data or
        // any other code does nothing.
        VersionCheck versionCheck = Tools.getVersionCheckData();
        if (versionCheck != null) {
            //更新状态
            switch (versionCheck.getUpdate()) {
                case "1":
                    if (isFinish()) {
                        Tools.jumpUpdateActivity(getActivity(), versionCheck);
                    }
                    break;
                case "2":
                    Tools.jumpUpdateActivity(getActivity(), versionCheck);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上次存储的时间和当前系统的时间相比较
     */
    private boolean isFinish() {
        // Starts false and becomes true in two cases: no last_day is stored yet, or the stored day
        // string differs from today's yyyy-MM-dd string. A prompt dismissed earlier on the same
        // day therefore returns false.
        boolean is_hint = false;
        String last_day = PreferencesManager.getInstance().getString("last_day", "");
        if (last_day.equals("")) {
            is_hint = true;
        } else {
            //获取当前时间，格式yyyy-MM-dd
            String now_day = Tools.getNowTimeWithFormat("yyyy-MM-dd");
            //比较上次提示对话框的时间和当前日期，不相等则表示已过了一天
            if (!now_day.equals(last_day)) {
                is_hint = true;
            }

        }

        return is_hint;
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per tap, so a class or extras set during an earlier tap do not leak into
        // this navigation.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.work_item:
                try {
                    // Page "0" with an empty pageid asks for the first page of the homework list.
                    // The callback then opens the list screen.
                    getWorkHttpData("0", "");
                    //做作业
                } catch (Exception e) {
                    //这个异常出不出来无所谓
                }
                break;
            case R.id.class_item:
                //上课
                PreferencesManager.getInstance().putString("math_class", "lecture");
                LogUtil.showError(MainActivity.class, "类别" + PreferencesManager.getInstance().getString("math_class", ""));
                // Lecture needs only a textbook. Without book_id the tap goes to book selection,
                // which also stores "source" for the return path.
                if (!TextUtils.isEmpty(book_id)) {
                    if (school_type.equals("1")) {
                        intent.setClass(getActivity(), ChapterListActivity.class);
                    } else {
                        intent.setClass(getActivity(), MidMathChapterListActivity.class);
                    }
                    startActivity(intent);
                } else {
                    goBook();

                }
                break;
            case R.id.workbook_item:
                //做练习
                PreferencesManager.getInstance().putString("math_class", "practice");
                //bookid不为空
                if (!TextUtils.isEmpty(book_id)) {
                    // Practice needs both a textbook and a workbook. With no workbook_id,
                    // goWorkBook fetches the workbook list, and break leaves the switch without
                    // starting a chapter list.
                    if (TextUtils.isEmpty(workbook_id)) {
                        goWorkBook();
                        break;
                    }
                    if (school_type.equals("1")) {
                        intent.setClass(getActivity(), ChapterListActivity.class);
                    } else {
                        intent.setClass(getActivity(), MidMathChapterListActivity.class);
                    }
                    startActivity(intent);
                } else {
                    goBook();
                }
                break;

            case R.id.newwork_item:
                // 预课
                try {
                    // The preview request is only sent here. The preview screen opens from the
                    // callback when the response is "ok".
                    getNewWorkHttpData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.summer_item:
                try {
                    // The request is sent for every school type, but its callback opens a screen
                    // only for primary (school_type "1").
                    getSummerHttpData();
                    // 暑假事件
                } catch (Exception e) {
                    //这个异常出不出来无所谓
                }
                break;
            case R.id.source_item:
                try {
                    getSourceHttpData();
                } catch (Exception e) {
                    //这个异常出不出来无所谓
                }
                break;
            case R.id.workbook_ceshi_item:
                //测试
                PreferencesManager.getInstance().putString("math_class", "practice_ceshi");
                //bookid不为空
                if (!TextUtils.isEmpty(book_id)) {
                    // Same checks as practice: a missing workbook leads to workbook selection and
                    // a missing book leads to book selection. Only math_class differs, so the
                    // chapter list can tell tests from practice.
                    if (TextUtils.isEmpty(workbook_id)) {
                        goWorkBook();
                        break;
                    }
                    if (school_type.equals("1")) {
                        intent.setClass(getActivity(), ChapterListActivity.class);
                    } else {
                        intent.setClass(getActivity(), MidMathChapterListActivity.class);
                    }
                    startActivity(intent);
                } else {
                    goBook();
                }
                break;
            case R.id.specific_item:
                //专项
                try {
                    String specific_url;
                    // Primary uses the /math/ path and all other types use /math2/. Both ask for
                    // page 1 of the personal special list.
                    if (school_type.equals("1")) {
                        specific_url = "/math/personal/list/?pageno=1";
                    } else {
                        specific_url = "/math2/personal/list/?pageno=1";

                    }
                    getSpecialHttpData(specific_url);
                } catch (Exception e) {
                    //这个异常出不出来无所谓
                }
                break;
        }
    }

    /**
     * The positive button asks the server to open subject 2 for the current session. The negative
     * button starts MainActivity again.
     */
    public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Built from base_url, the fixed subject path and the session id read
                        // fresh from preferences at click time rather than the cached sessionid
                        // field.
                        httpurl = base_url + "/account/subject/2/" + "?sessionid=" + PreferencesManager.getInstance().getString("sessionid", "");
                        OpenSubHttp(httpurl, R.id.edit_open_two);
                    }
                });
        builder.setNegativeButton(cancle_btn_msg, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Shows the progress dialog while the GET runs and dismisses it on finish, failure and
     * success. A failure also shows the get_fail toast, and a success body goes to setSmsOpenData.
     */
    public void OpenSubHttp(String url, final int id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                GlobalTools.progressDialogShow(getActivity());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                GlobalTools.progressDialogDismiss();
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                GlobalTools.progressDialogDismiss();
                super.onFailure(arg0, arg1);
                Toast.makeText(getActivity(), R.string.get_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String jsonStr) {
                super.onSuccess(statusCode, jsonStr);
                GlobalTools.progressDialogDismiss();
                try {
                    // A JSON parse error is only printed, so malformed bodies end silently with no
                    // dialog.
                    setSmsOpenData(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the open-subject response. Each getString throws JSONException when its key is
     * absent, so a body lacking error or message fails before any dialog appears, even when
     * response is "ok".
     */
    public void setSmsOpenData(String jsonStr) throws JSONException {
        JSONObject dataJObj = new JSONObject(jsonStr);
        String response = dataJObj.getString("response");
        String error = dataJObj.getString("error");
        String message = dataJObj.getString("message");
        if ("ok".equals(response)) {
            // On "ok" it shows a message-only dialog and then replaces the static handler, so the
            // CLOSE posted two seconds later finishes the host activity.
            showDialog(null, null,
                    "开通短信已经发送到家长手机\n短信回复'是'即可开通,开通之后24小时内生效");
            initHandler();
            handler.sendEmptyMessageDelayed(CLOSE, 2000);
        }
    }

    /**
     * Stores the chapter list to return to, then opens the preview textbook picker with
     * select=book. It reuses the intent field, so it needs onClick to have run first.
     */
    public void goYukeBook() {
        if (school_type.equals("1")) {
            // Concatenating a Class gives its toString, so the stored value reads "class
            // com.sybelia.student.math.activity.ChapterListActivity". Code that reads "source" has to
            // compare against that exact form. Primary school (type "1") gets ChapterListActivity,
            // and every other type gets MidMathChapterListActivity.
            PreferencesManager.getInstance().putString("source", "" + (ChapterListActivity.class));
        } else {
            PreferencesManager.getInstance().putString("source", "" + (MidMathChapterListActivity.class));
        }
        intent.setClass(getActivity(), YukeBookSetActivity.class);
        intent.putExtra("select", "book");
        startActivity(intent);
    }

    /**
     * Stores the chapter-list class as "source" and opens BookSetActivity in book mode. It reuses
     * the intent field built by the current onClick.
     */
    public void goBook() {
        if (school_type.equals("1")) {
            PreferencesManager.getInstance().putString("source", "" + (ChapterListActivity.class));
        } else {
            PreferencesManager.getInstance().putString("source", "" + (MidMathChapterListActivity.class));
        }
        intent.setClass(getActivity(), BookSetActivity.class);
        intent.putExtra("select", "book");
        startActivity(intent);
    }

    public void goWorkBook() {
        if (school_type.equals("1")) {
            PreferencesManager.getInstance().putString("source", "" + (ChapterListActivity.class));
        } else {
            PreferencesManager.getInstance().putString("source", "" + (MidMathChapterListActivity.class));
        }
        // The workbook URL ends in book_id, so a textbook must already be set. onClick calls this
        // only after checking that book_id is non-empty.
        httpurl = Constant.getWorkBookInterf + book_id;
        getWorkBoookHttpData(httpurl);
    }

    /**
     * 获取练习教材列表
     */
    public void getWorkBoookHttpData(String url) {
        try {
            ServerRequest.getWorkBookData(getActivity(), url,
                    new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The workbook callback casts the result, shows its message as a toast
                            // and rebuilds nameList from the returned beans.
                            WorkBookResult workBookResult = (WorkBookResult) object;
                            ResultBean resultBean = workBookResult.getResultBean();
                            GlobalTools.setTaost(resultBean.getMessage(), getActivity());
                            bookBeanList = workBookResult.getWorkbook_list();
                            // Cleared before refilling so repeated taps do not pile up duplicate
                            // names.
                            nameList.clear();
                            for (int i = 0; i < bookBeanList.size(); i++) {
                                BookBean bookbean = bookBeanList.get(i);
                                nameList.add(bookbean.getName());
                            }
                            intent.setClass(getActivity(), SpinnerSelectActivity.class);
                            intent.putExtra("select", "workbook");
                            intent.putExtra("source", "set");
                            intent.putExtra("subject_id", PreferencesManager.getInstance().getString("sub_id", ""));
                            // The names and the full bean list travel together, so the selection
                            // screen can return a choice that maps back to a bean by position.
                            intent.putExtra("data", nameList);
                            intent.putExtra("bookBeanList", (Serializable) bookBeanList);
                            // Started with request code 1, so the workbook choice comes back to
                            // this fragment through the activity-result path.
                            startActivityForResult(intent, 1);
                            IntentAnim();
                        }

                        @Override
                        public void onFail(String result) {

                        }
                    }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the tab is shown again, the menu is refetched and school_type is re-read from
        // preferences.
        if (!hidden) {
            getMenuHttpData();
            school_type = PreferencesManager.getInstance().getString("school_type", "");
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation is skipped, because initVariable has already fetched the
        // menu.
        if (isfirst) {
            isfirst = false;
        } else {
            // Later resumes refresh only while MainActivity's selected index is 0. The
            // primary-only source and summer entries are toggled at once, before the menu reply
            // arrives.
            if (mainActivity.mSelectIndex == 0) {
                getMenuHttpData();
                school_type = PreferencesManager.getInstance().getString("school_type", "");
                if (school_type.equals("1")) {
                    source_item.setVisibility(View.VISIBLE);
                    summer_item.setVisibility(View.VISIBLE);
                } else {
                    source_item.setVisibility(View.GONE);
                    summer_item.setVisibility(View.GONE);
                }
            }
        }
    }

    private VersionCheck versionCheck_ = null;
    public boolean isfirst = true;
    private String workbook_id = "";
    private String school_type = "";

    /**
     * Same daily rule as isFinish: true when no prompt day is stored or the stored day differs
     * from today's yyyy-MM-dd string.
     */
    private boolean isHintDialog() {
        boolean is_hint = false;
        String last_day = PreferencesManager.getInstance().getString("last_day", "");
        if (last_day.equals("")) {
            is_hint = true;
        } else {
            //获取当前时间，格式yyyy-MM-dd
            String now_day = Tools.getNowTimeWithFormat("yyyy-MM-dd");
            //比较上次提示对话框的时间和当前日期，不相等则表示已过了一天
            if (!now_day.equals(last_day)) {
                is_hint = true;
            }

        }

        return is_hint;
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        if (versionCheck_ != null) {
            if (versionCheck_.getUpdate().equals("2")) {
                new DialogUtil() {
                    @Override
                    public void positiveContent() {
                        openBrawse(Tools.getDownloadUrl(getActivity()), true);
                    }

                    @Override
                    public void middleContent() {

                    }

                    @Override
                    public void negativeContent() {

                    }
                }.singleDialog(getActivity(), getString(R.string.tip_title), versionCheck_.getContent(), "升级");
            } else if (versionCheck_.getUpdate().equals("1") && isHintDialog()) {
                new DialogUtil() {
                    @Override
                    public void positiveContent() {
                        openBrawse(Tools.getDownloadUrl(getActivity()), true);
                    }

                    @Override
                    public void middleContent() {

                    }

                    @Override
                    public void negativeContent() {
                        //因为用户点击了暂不升级，所以应把当前日期存入sp，以用来判断是否提示对话框
                        PreferencesManager.getInstance().putString("last_day", Tools.getNowTimeWithFormat("yyyy-MM-dd"));
                    }
                }.doubleDialog(getActivity(), getString(R.string.tip_title), versionCheck_.getContent(), "升级", "暂不升级");
            }
        }
    }

    /**
     * 作业/教材/讲解 获取数据
     */
    public void getMenuHttpData() {
        try {
            // Requests the index menu. On success it fills the shared MainActivity header and this
            // tab's counters. On failure it shows the retry layout unless the error means no
            // class.
            String url = "/index/";
            ServerRequest.getMenuData(getActivity(), url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // Hides the retry layout in case an earlier failure showed it.
                    fail_layout.setVisibility(View.GONE);
                    mainActivity.menuBean = (MenuBean) object;
                    active_id = mainActivity.menuBean.getActive_id();
                    yuke = mainActivity.menuBean.getYuke();
                    is_open = mainActivity.menuBean.getIs_open();
                    // book_id and workbook_id are replaced on every success, so navigation checks
                    // always use the latest menu.
                    book_id = mainActivity.menuBean.getBook_id();
                    workbook_id = mainActivity.menuBean.getWorkbook_id();
                    mainActivity.calendar_day.setText(mainActivity.menuBean.getDay());
                    mainActivity.calendar_month.setText(mainActivity.menuBean.getMonth());
                    // An empty book means neither textbook nor workbook is available. Both static
                    // flags drop to false.
                    if (TextUtils.isEmpty(book_id)) {
                        ishavaWorkBook = false;
                        ishaveBook = false;
                    }
                    String all_have = getResources().getString(R.string.all_have);
                    // Each label is the shared prefix, then the count, then a type-specific
                    // suffix; for example a task count of 3 gives all_have + "3" + work_have.
                    String workStr = all_have + mainActivity.menuBean.getTask_count() + getResources().getString(R.string.work_have);
                    String lectureStr = all_have + mainActivity.menuBean.getKnowledge_count() + getResources().getString(R.string.explain_have);
                    String practiceStr = all_have + mainActivity.menuBean.getQuestion_count() + getResources().getString(R.string.practice_have);
                    String practiceTextStr = all_have + mainActivity.menuBean.getPaper_count() + getResources().getString(R.string.test_have);
                    String specialTextStr = all_have + mainActivity.menuBean.getNpersonal() + getResources().getString(R.string.special_have);
                    LogUtil.showError(MathFragment.class, mainActivity.menuBean.getNpersonal() + "初中个性数字");
                    MenuWork menuWork = mainActivity.menuBean.getTask();
                    mainActivity.menu_do_work.setVisibility(View.VISIBLE);
                    // Task status "0" shows "做作业", "1" shows "查看结果", and any other value shows
                    // "继续做题".
                    if (menuWork.getStatus().equals("0")) {
                        mainActivity.menu_do_work.setText("做作业");
                    } else if (menuWork.getStatus().equals("1")) {
                        mainActivity.menu_do_work.setText("查看结果");
                    } else {
                        mainActivity.menu_do_work.setText("继续做题");
                    }
                    // Empty task content shows the no-homework text and hides the action button.
                    // It stays INVISIBLE, so it keeps its layout space.
                    if (TextUtils.isEmpty(menuWork.getContent())) {
                        mainActivity.menu_work_info.setText("今日暂时没有作业");
                        mainActivity.menu_do_work.setVisibility(View.INVISIBLE);
                    } else {

                        // Content over 96 characters is cut to its first 96 plus "...". A
                        // 120-character text therefore shows as 99 characters.
                        if (menuWork.getContent().length() > 96) {
                            String workMsg = menuWork.getContent().substring(0, 96) + "...";
                            mainActivity.menu_work_info.setText(workMsg);
                        } else {
                            mainActivity.menu_work_info.setText(menuWork.getContent());
                        }
                    }

                    // The title text is set even though the view stays invisible.
                    mainActivity.menu_work_title.setVisibility(View.INVISIBLE);
                    mainActivity.menu_work_title.setText(menuWork.getTitle());
                    work_number.setText(workStr);
                    lecture_number.setText(lectureStr);
                    practice_number.setText(practiceStr);
                    practice_test_number.setText(practiceTextStr);
                    specific_practice_number.setText(specialTextStr);
                    school_type = PreferencesManager.getInstance().getString("school_type", "");

                    // Source and summer entries are shown only for primary. The active_id switch
                    // further down runs afterwards and can override the summer entry.
                    if (school_type.equals("1")) {
                        source_item.setVisibility(View.VISIBLE);
                        summer_item.setVisibility(View.VISIBLE);
                    } else {
                        source_item.setVisibility(View.GONE);
                        summer_item.setVisibility(View.GONE);
                    }

                    // Only the first successful menu load of this fragment instance triggers the
                    // update check. Later refreshes skip it.
                    if (is_update_first) {
                        is_update_first = false;
                        //弹出升级提示窗口(更新)
                        checkUpdate();
                    }
                    //暑假
                    switch (active_id) {
                        case 0:
                            //隐藏暑假布局
                            summer_item.setVisibility(View.GONE);
                            break;
                        case 1:
                            //显示暑假布局
                            summer_item.setVisibility(View.VISIBLE);
                            break;
                    }
                    // yuke alone controls the preview entry: 0 hides it and 1 shows it.
                    switch (yuke) {
                        case 0:
                            //隐藏预课
                            newwork_item.setVisibility(View.GONE);
                            break;
                        case 1:
                            //显示预课
                            newwork_item.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onFail(String result) {
                    // Parses the failure body. The server reports "no_class" when the student has
                    // no class, and that case leaves the retry layout hidden.
                    try {
                        //数学无班级时后台返回 no_class
                        ResultBean resultBean = MathTestObject.getResult(result);
                        if (!resultBean.getError().equals("no_class")) {
                            //说明不是没有班级  那就是 其他异常  显示刷新按钮
                            fail_layout.setVisibility(View.VISIBLE);
                            // The retry button's listener is set on each failure and simply
                            // repeats this request.
                            load_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMenuHttpData();
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 作业 数据获取
     */
    public void getWorkHttpData(String page, final String pageid) throws JSONException {
        // Both branches build the same query shape, differing only in the /math/ versus /math2/
        // prefix.
        if (school_type.equals("1")) {
            httpurl = "/math/task/list/" + "?page=" + page + "&pageid=" + pageid;
        } else {
            httpurl = String.format("/math2/task/list/?page=%s&pageid=%s", page, pageid);
        }
        ServerRequest.getWorkData(getActivity(), httpurl, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                WorkResult workResult = (WorkResult) object;
                Intent intent;
                boolean is_show = false;
                // The announcement flag compares the stored notice with the new one. On first use
                // nothing is stored, so the notice is saved and is_show stays false.
                String notice_o = PreferencesManager.getInstance().getString("notice", "");
                LogUtil.showError(MathFragment.class, notice_o + "旧&&新" + workResult.getNotice_n());
                if ("".equals(notice_o)) {
                    PreferencesManager.getInstance().putString("notice", workResult.getNotice_n());
                } else {
                    // A stored notice that differs from the new one marks a new announcement. For
                    // example, stored "A" with new "B" gives is_show true.
                    if (!workResult.getNotice_n().equals(notice_o)) {
                        //检测到新公告
                        is_show = true;
                    } else {
                        is_show = false;
                    }
                }
                // The latest notice is always saved, so the next load compares against it. Seeing
                // "B" again therefore gives false.
                PreferencesManager.getInstance().putString("notice", workResult.getNotice_n());
                GlobalTools.setMessage(getActivity(),workResult.getMessage());
                if (school_type.equals("1")) {
                    intent = new Intent(getActivity(), MathWorkListActivity.class);
                } else {
                    intent = new Intent(getActivity(), MMHomeWorkListActivity.class);
                }
                Bundle bundle = new Bundle();
                // Passed as the string "true" or "false", not as a boolean extra.
                bundle.putString("is_show", is_show + "");
                bundle.putSerializable("workResult", workResult);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFail(String result) {
            }
        }, true, true);
    }

    /**
     * 获取暑假数据
     */
    private void getSummerHttpData() throws JSONException {
        httpurl = Constant.mathSummer;
        ServerRequest.getSummerData(getActivity(), httpurl, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                SummerResult summerResult = (SummerResult) object;
                Intent intent = null;
                if (school_type.equals("1")) {
                    intent = new Intent(getActivity(), SummerListActivity.class);
                }
                // 仅小学有暑假列表页
                if (intent == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("summerResult", summerResult);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onFail(String result) {
                LogUtil.showPrint(getActivity().getClass(), "请求失败!!!!");
            }
        }, true, true);
    }


    /**
     * 获取资源推送数据
     */
    public void getSourceHttpData() throws JSONException {
        // Always asks for page 1 of the pushed-resource list. Only primary opens a screen from the
        // result.
        httpurl = "/messagepush/list/" + "?pageno=" + "1";
        ServerRequest.getSourceData(getActivity(), httpurl, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                SourceResult sourceResult = (SourceResult) object;
                Intent intent = null;
                if (school_type.equals("1")) {
                    intent = new Intent(getActivity(), SourceListActivity.class);
                }
                if (intent == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("sourceResult", sourceResult);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFail(String result) {

            }
        }, true, true);
    }


    /**
     * 预课
     */
    public void getNewWorkHttpData() throws JSONException {
        String url = "/active/yuke/catalogs/";
        ServerRequest.getYukeData(getActivity(), url, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                // math_class is set to "Yuke" before the response is checked, so it changes even
                // when the response is not "ok".
                PreferencesManager.getInstance().putString("math_class", "Yuke");
                YukeBean yukeData = (YukeBean) object;
                if (yukeData.getResponse().equals("ok")) {
                    Intent intent = new Intent();
                    // Forwards is_open from the most recent menu response. Before any menu success
                    // it is the int default of 0.
                    intent.putExtra("is_open", is_open);
                    intent.setClass(getActivity(), YukeChapterListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String result) {

            }
        }, true, true);
    }


    /**
     * 获取专项数据
     */
    public void getSpecialHttpData(String url) {
        try {
            ServerRequest.getSpecialData(getActivity(), url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    Intent intent = new Intent();
                    // Stored in the field as well, then sent to the list screen under the key
                    // "workResult", the same key the homework list uses.
                    specialResultBean = (SpecialResultBean) object;
                    GlobalTools.setMessage(getActivity(), specialResultBean.getMessage());
                    if (school_type.equals("1")) {
                        intent.setClass(getActivity(), SpecialListActivity.class);
                    } else {
                        intent.setClass(getActivity(), MidSpecialListActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("workResult", specialResultBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) {

                }
            }, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so all instances share one handler. It is created on demand by getHandler or
     * replaced by setSmsOpenData, and onDestroy nulls it.
     */
    public static Handler handler = null;

    public Handler getHandler() {
        if (handler == null) {
            initHandler();
        }
        return handler;
    }

    /**
     * Cleared by the first successful menu load, so the update check runs at most once per
     * fragment instance.
     */
    private boolean is_update_first = true;

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CLOSE:
                        // Checked because the fragment may already be detached when the delayed
                        // message arrives.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    // Message 10002 with arg1 0 carries a map holding "id" and "test_id". When the
                    // id matches the menu's current task, the task takes the test_id and the
                    // button switches to "查看结果".
                    case 10002://更改作业状态
                        if (msg.arg1 == 0) {
                            if (msg.obj != null && mainActivity.menuBean != null) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                                MenuWork menuWork = mainActivity.menuBean.getTask();
                                if (menuWork.getId().equals(map.get("id"))) {
                                    mainActivity.menuBean.getTask().setTest_id(map.get("test_id"));
                                    mainActivity.menu_do_work.setText("查看结果");
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending CLOSE stops a delayed message from finishing the activity after
        // this fragment is gone.
        if (handler != null) {
            handler.removeMessages(CLOSE);
            handler = null;
        }
        // Clears the navigation source and math mode stored during this fragment's life.
        PreferencesManager.getInstance().putString("source", "");
        PreferencesManager.getInstance().putString("math_class", "");
    }

}
