/*
 * Shows a subject's chapter catalog as an expandable tree and opens the screen that matches the
 * chosen chapter. The mode comes from the "math_class" preference read in init. onCreate uses that
 * mode to pick the catalog endpoint, and getCatalogHttpData turns the flat chapter list into
 * nested MultChapterDataBean wrappers that ChapterListAdapter draws. Clicking a row that cannot
 * expand posts its ChapterLevelBean to handler, which stores catalog_id and catalogName and calls
 * getGoIntent to fetch that chapter's detail for the current mode. When the extras give is_open 0,
 * the list is hidden and a dialog offers to request access by SMS, after which the screen closes
 * itself. The change_workbook button opens a book or workbook picker whose result comes back
 * through onActivityResult.
 */
package com.sybelia.student.math.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.CatalogKnowledgeBean;
import com.sybelia.student.math.bean.CatalogResult;
import com.sybelia.student.math.bean.ChapterLevelBean;
import com.sybelia.student.math.bean.MultChapterDataBean;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.bean.WorkBookCatalogBean;
import com.sybelia.student.math.bean.WorkBookQuestionResultBean;
import com.sybelia.student.math.bean.yuke.YukeCatalogKnowledgeBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps one Intent in the intent field and reuses it for every launch, so extras put
 * for one target stay on it for later launches.
 */
public class YukeChapterListActivity extends BaseActivity {

    /**
     * Message code that handler treats as "finish the activity". It is sent with a 2000 ms delay
     * after the SMS request succeeds.
     */
    private static final int CLOSE = 1000;
    private TextView change_workbook;
    private ImageView top_btnback;
    private TextView top_infotxt, text_workbook;
    private String TAG = "YukeChapterListActivity";
    /**
     * Flat chapter list from the latest catalog response. getChapterLevelBeanList and
     * getFirstChapterLevelBeanList scan it to build the tree, so it must be set before
     * getAdapterData runs.
     */
    private List<ChapterLevelBean> chapterLevelBean = new ArrayList<ChapterLevelBean>();
    /**
     * Mode read from the "math_class" preference: "lecture", "Yuke", or a value containing
     * "practice". It selects the catalog endpoint in onCreate and the detail request in
     * getGoIntent.
     */
    private String classStr = "";
    String workbookStr = "";
    /**
     * Latest catalog response. It is null until the first load succeeds, which is why the
     * book-name updates and the workbook button check it.
     */
    private CatalogResult catalogBean = null;
    Intent intent;
    /**
     * Read from the launch extras. A value of 0, which is also the result when there are no
     * extras, hides the list and offers the subscribe dialog; 1 shows the list. Any other value
     * leaves visibility unchanged.
     */
    private int is_open;
    private ChapterLevelBean chapterBean = null;
    private String classstr = "";
    /**
     * Id of the chapter last chosen in the tree. handler sets it just before getGoIntent builds
     * its request URL from it.
     */
    private String catalog_id = "";
    /**
     * Endpoint picked in onCreate. onResume reloads from it, so changes to httpurl after onCreate
     * do not affect reloads.
     */
    private String catalogUrl = "";
    /**
     * Book names shown in the workbook picker, in the same order as bookBeanList. A new list is
     * created on each change_workbook click.
     */
    ArrayList<String> nameList = null;
    YukeCatalogKnowledgeBean yukeCatalogKnowledgeBean = null;
    private List<BookBean> bookBeanList = null;
    ListView listview = null;
    private ChapterListAdapter chapterListAdapter = null;
    /**
     * Every wrapper of adapterData in depth-first order. It holds the same instances, so a statue
     * set through this list changes what the adapter draws.
     */
    private ArrayList<MultChapterDataBean> allParent = new ArrayList<MultChapterDataBean>();
    private List<ChapterLevelBean> catalogItemDataBeans = null;
    private WorkBookCatalogBean workBookCatalogBean = null;
    private LayoutInflater mInflater = null;
    /**
     * Top-level chapter wrappers. Each one is a single list row, and its descendants are drawn
     * inside that row.
     */
    private ArrayList<MultChapterDataBean> adapterData = new ArrayList<MultChapterDataBean>();
    /**
     * Handles two kinds of messages: those whose obj is a chosen ChapterLevelBean, and the CLOSE
     * code. The two checks are independent of each other.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {

                chapterBean = (ChapterLevelBean) msg.obj;
                // A node whose is_node is "0" only shows a no-data toast. Any other value records
                // the chapter and starts the request for its detail. getIs_node must not return
                // null here.
                if (chapterBean.getIs_node().equals("0")) {
                    showToastMsg(R.string.no_data);
                } else {
                    catalog_id = chapterBean.getId();
                    catalogName = chapterBean.getName();

                    getGoIntent();
                }

            }
            switch (msg.what) {
                case CLOSE:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    String str = "";
    String catalogName = "";
    /**
     * Lets onResume skip its reload on the first resume, because onCreate has already started the
     * catalog request.
     */
    public boolean isfirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfirst = true;
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_chapter_info);
        // init must run first. receiveBundle changes the visibility of the views that init looks
        // up, and the classStr read in init decides the endpoint below.
        init();
        receiveBundle();

        // Only these three modes set an endpoint; for any other classStr, httpurl keeps whatever
        // value it already held. "lecture" and "Yuke" must match exactly, while any value
        // containing "practice" selects the workbook catalog.
        if ("lecture".equals(classStr)) {
            httpurl = Constant.getCatalogInterf;
        } else if (classStr.contains("practice")) {
            httpurl = Constant.getWorkBookCatalogInterf;
        } else if ("Yuke".equals(classStr)) {
            httpurl = "/active/yuke/catalogs/";
        }
        // Kept separately because httpurl is overwritten by later requests, such as the picker and
        // subscribe calls.
        catalogUrl = httpurl;
        getCatalogHttpData(httpurl);

    }

    /**
     * Sets the screen state from the "is_open" extra. Bundle.getInt returns 0 when the key is
     * missing, so a launch without it ends up in the locked state.
     */
    private void receiveBundle() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            is_open = b.getInt("is_open");
        }

        switch (is_open) {
            case 0:
                // The list stays hidden behind the dialog. Its positive button sends the subscribe
                // request and its negative button closes the screen.
                showDialog("开通", "取消", "尚未订购数学,开通数学即可使用暑假新课预习");

                top_infotxt.setVisibility(View.GONE);
                change_workbook.setVisibility(View.GONE);
                top_infotxt.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                text_workbook.setVisibility(View.GONE);
                break;

            case 1:
                top_infotxt.setVisibility(View.VISIBLE);
                change_workbook.setVisibility(View.VISIBLE);
                top_infotxt.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                text_workbook.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Builds a CustomDialog with the given button labels and message. Whatever labels are passed,
     * the positive button requests access through OpenSubHttp and the negative button finishes the
     * activity.
     */
    public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The session id is read from preferences, defaults to an empty string, and is
                // appended as a query parameter.
                httpurl = base_url + "/account/subject/2/?sessionid=" + PreferencesManager.getInstance().getString("sessionid", "");
                OpenSubHttp(httpurl, R.id.edit_open_two);
            }
        });
        builder.setNegativeButton(cancle_btn_msg,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends a GET to url with a progress dialog shown from start to finish. A failure shows a
     * get_fail toast. A success hands the body to setSmsOpenData, and a body that is not the
     * expected JSON is only printed.
     */
    public void OpenSubHttp(String url, int id) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                GlobalTools.progressDialogShow(YukeChapterListActivity.this);
                Log.i(TAG, url);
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
                Toast.makeText(YukeChapterListActivity.this, R.string.get_fail, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess(int statusCode, String jsonStr) {
                super.onSuccess(statusCode, jsonStr);
                GlobalTools.progressDialogDismiss();
                try {
                    setSmsOpenData(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads response, error and message with getString, so a body missing any of them throws
     * JSONException before response is checked. Only "ok" shows the confirmation and closes the
     * screen; other responses change nothing.
     */
    public void setSmsOpenData(String jsonStr) throws JSONException {
        JSONObject dataJObj = new JSONObject(jsonStr);
        String response = dataJObj.getString("response");
        String error = dataJObj.getString("error");
        String message = dataJObj.getString("message");

        if ("ok".equals(response)) {
            showDialog(null, null, "开通短信已经发送到家长手机\n短信回复'是'即可开通,开通之后24小时内生效");
            // CLOSE arrives 2000 ms later and finishes the activity, so the confirmation stays
            // visible for two seconds first.
            handler.sendEmptyMessageDelayed(CLOSE, 2000);
        }

    }

    /**
     * Shows a single-button dialog titled with R.string.hint and the operation-success message.
     * The callbacks passed to DialogUtil take no action.
     */
    public void setDialog() {
        final String confirm_btn_msg = getString(R.string.ok);
        String dialog_message = getString(R.string.operate_success_message);
        DialogUtil util = new DialogUtil() {
            @Override
            public void positiveContent() {

            }

            @Override
            public void middleContent() {

            }

            @Override
            public void negativeContent() {
            }
        };
        String title = getString(R.string.hint);
        util.singleDialog(this, title, dialog_message, confirm_btn_msg);
    }


    /**
     * Looks up the header views and reads the mode from the "math_class" preference. The
     * change-button label and str depend on the mode. Here "Yuke" is matched with contains, unlike
     * the exact matches in onCreate and getGoIntent.
     */
    public void init() {

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        intent = new Intent();

        classStr = PreferencesManager.getInstance().getString("math_class", "");
        change_workbook = (TextView) findViewById(R.id.change_workbook);
        if ("lecture".equals(classStr)) {
            change_workbook.setText(getResources().getString(R.string.book_change));
            str = getResources().getString(R.string.book_chapter_select);
        } else if (classStr.contains("practice")) {
            change_workbook.setText(getResources().getString(R.string.workbook_change));
            str = getResources().getString(R.string.workbook_chapter_select);
        } else if (classStr.contains("Yuke")) {
            change_workbook.setText(getResources().getString(R.string.book_change));
            str = getResources().getString(R.string.book_chapter_select);
        }
        top_infotxt.setText("暑假新课预习");
        text_workbook = (TextView) findViewById(R.id.text_workbook);
        // workbookStr is still empty at this point. getCatalogHttpData replaces the text with the
        // book name once the catalog arrives.
        text_workbook.setText(workbookStr);
        listview = (ListView) findViewById(R.id.listView1);
    }

    /**
     * Picks the detail request for the chosen chapter by mode, using the catalog_id and
     * catalogName set by handler. "practice" and "practice_ceshi" are exact matches here, so other
     * values containing "practice" load a catalog but start no request on click.
     */
    public void getGoIntent() {
        if ("lecture".equals(classStr)) {

            getCatalogKnowledgeHttp(Constant.getCatalogInterf + catalog_id + "/knowledge/");

        } else if ("practice".equals(classStr)) {// 同步练习
            getWorkBookCatalogKnowledgeHttp(Constant.getWorkBookCatalogInterf + catalog_id + "/question/", classStr);
        } else if ("practice_ceshi".equals(classStr)) {
            queryData(catalog_id);

        } else if ("Yuke".equals(classStr)) {
            // With catalog_id "12", for example, the request path is
            // "/active/yuke/catalog/12/knowledge/".
            getCatalogKnowledgeHttp_2("/active/yuke/catalog/" + catalog_id + "/knowledge/");
        }
    }

    /**
     * Handles the back arrow and the change button by view id. The back arrow clears "math_class"
     * and returns to MainActivity, the same as onBackPressed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                PreferencesManager.getInstance().putString("math_class", "");
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();

                break;
            case R.id.change_workbook:

                // Recreated on each click; only the workbook path fills it.
                nameList = new ArrayList<String>();
                if ("lecture".equals(classStr)) {
                    httpurl = Constant.getSubInterf;

                    getSubListData(httpurl);
                }
                if ("Yuke".equals(classStr)) {
                    httpurl = Constant.getSubInterf;

                    getSubListData_2(httpurl);
                }
                // The workbook list needs the book id from the loaded catalog, so nothing is
                // requested until getCatalogHttpData has succeeded.
                if (classStr.contains("practice") && catalogBean != null) {
                    httpurl = Constant.getWorkBookInterf + catalogBean.getBook_id();

                    getWorkBoookHttpData(httpurl);
                }

                // The transition animation runs on every click of this button, even when no
                // request was started. The request callbacks run it again when they open the
                // picker.
                IntentAnim();// 跳转动画
                break;

            default:
                break;
        }

    }

    /**
     * Fetches the book list for the Yuke mode. When the response is "ok", it opens
     * YukeBookSetActivity under request code 111, which onActivityResult handles. The server
     * message is shown as a toast before response is checked, and a failure does nothing.
     */
    public void getSubListData_2(String url) {
        JSONObject data = new JSONObject();

        try {
            ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    BookResult bookResult = (BookResult) object;
                    ResultBean resultBean = bookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(), YukeChapterListActivity.this);
                    if ("ok".equals(resultBean.getResponse())) {
                        intent.setClass(YukeChapterListActivity.this,
                                YukeBookSetActivity.class);
                        intent.putExtra("subid", "21");
                        intent.putExtra("select", "book");
                        intent.putExtra("bookResult", bookResult);
                        startActivityForResult(intent, 111);
                        IntentAnim();// 跳转动画
                    }
                }

                @Override
                public void onFail(String result) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getSubListData_2 for "lecture" mode, but it opens BookSetActivity under request
     * code 0.
     */
    public void getSubListData(String url) {
        JSONObject data = new JSONObject();

        try {
            ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    BookResult bookResult = (BookResult) object;
                    ResultBean resultBean = bookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(), YukeChapterListActivity.this);
                    if ("ok".equals(resultBean.getResponse())) {
                        intent.setClass(YukeChapterListActivity.this,
                                BookSetActivity.class);
                        intent.putExtra("subid", "21");
                        intent.putExtra("select", "book");
                        intent.putExtra("bookResult", bookResult);
                        startActivityForResult(intent, 0);
                        IntentAnim();// 跳转动画

                    }
                }

                @Override
                public void onFail(String result) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the workbooks of the current book and opens SpinnerSelectActivity under request code
     * 1. Unlike the book pickers, it opens the picker without checking response. nameList must
     * already exist, and onClick creates it before calling.
     */
    public void getWorkBoookHttpData(String url) {
        try {
            ServerRequest.getWorkBookData(this, url, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    WorkBookResult workBookResult = (WorkBookResult) object;
                    ResultBean resultBean = workBookResult.getResultBean();

                    GlobalTools.setTaost(resultBean.getMessage(), YukeChapterListActivity.this);
                    bookBeanList = workBookResult.getWorkbook_list();
                    // Names are appended in list order, so index i in nameList names
                    // bookBeanList.get(i). For two workbooks A and B, the picker receives names A
                    // then B together with both beans.
                    nameList.clear();
                    for (int i = 0; i < bookBeanList.size(); i++) {
                        BookBean book = bookBeanList.get(i);
                        nameList.add(book.getName());
                    }
                    intent.setClass(YukeChapterListActivity.this,
                            SpinnerSelectActivity.class);
                    intent.putExtra("select", "workbook");
                    intent.putExtra("source", "set");
                    intent.putExtra("subject_id", "21");
                    intent.putExtra("data", nameList);
                    intent.putExtra("bookBeanList", (Serializable) bookBeanList);
                    startActivityForResult(intent, 1);

                    IntentAnim();// 跳转动画
                }

                @Override
                public void onFail(String result) {
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode is not checked, so any return that carries data is handled. In each branch, an
     * empty picked value keeps the catalog's book name; otherwise the picked name is shown and
     * httpurl is set. The list itself is refreshed by the reload in onResume, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle b = data.getExtras();
            switch (requestCode) {
                case 0:
                    String str = b.getString("book");
                    // An empty choice keeps the current book name. Any other choice shows the new
                    // name and points httpurl at the catalog list.
                    if ("".equals(str)) {
                        if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                    } else {
                        text_workbook.setText(str);
                        httpurl = Constant.getCatalogInterf;
                    }

                    break;
                // Same rule for the workbook picker launched by getWorkBoookHttpData.
                case 1:
                    str = b.getString("workbook");
                    if ("".equals(str)) {
                        text_workbook.setText(catalogBean.getBook_name());
                    } else {
                        text_workbook.setText(str);
                        httpurl = Constant.getWorkBookCatalogInterf;
                    }
                    break;
                // Result of YukeBookSetActivity, launched by getSubListData_2.
                case 111:
                    String yuKestr = b.getString("book");
                    if ("".equals(yuKestr)) {
                        if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                    } else {
                        text_workbook.setText(yuKestr);
                        httpurl = "/active/yuke/catalogs/";
                    }
                    break;
            }
        }
    }

    /**
     * Loads the knowledge points of the chosen Yuke chapter and opens YukeChapterInfoActivity with
     * the name, the result and catalog_id. The parameter shadows the httpurl field, so that field
     * is left unchanged.
     */
    private void getCatalogKnowledgeHttp_2(String httpurl) {
        try {
            ServerRequest.getYukeCatalogKnowledge(this, httpurl, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    yukeCatalogKnowledgeBean = (YukeCatalogKnowledgeBean) object;

                    intent.setClass(YukeChapterListActivity.this,
                            YukeChapterInfoActivity.class);
                    intent.putExtra("name", catalogName);
                    intent.putExtra("catalogKnowledgeBean", yukeCatalogKnowledgeBean);
                    intent.putExtra("catalog_id", catalog_id);
                    startActivity(intent);
                    IntentAnim();// 跳转动画

                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lecture-mode counterpart of getCatalogKnowledgeHttp_2. It opens ChapterInfoActivity with the
     * chapter name and the knowledge result, and unlike the Yuke version it passes no catalog_id.
     */
    public void getCatalogKnowledgeHttp(String url) {
        try {
            ServerRequest.getCatalogKnowledge(this, url,
                    new ServerRequest.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            CatalogKnowledgeBean catalogKnowledgeBean = (CatalogKnowledgeBean) object;
                            intent.setClass(YukeChapterListActivity.this,
                                    ChapterInfoActivity.class);
                            intent.putExtra("name", catalogName);
                            intent.putExtra("catalogKnowledgeBean", catalogKnowledgeBean);
                            startActivity(intent);
                            IntentAnim();// 跳转动画

                        }

                        @Override
                        public void onFail(String result) {

                        }
                    }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the questions of the chosen workbook chapter and opens PrimWorkAppraiseActivity. The
     * name and is_open passed on come from the response, not from catalogName.
     */
    public void getWorkBookCatalogKnowledgeHttp(String url, final String str) {
        try {
            ServerRequest.getWorkBookCatalogKnowledge(this, url,
                    new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            WorkBookQuestionResultBean workBookQuestionResultBean = (WorkBookQuestionResultBean) object;

                            intent.setClass(YukeChapterListActivity.this,
                                    PrimWorkAppraiseActivity.class);
                            intent.putExtra("is_open", workBookQuestionResultBean.getIs_open());
                            intent.putExtra("name", workBookQuestionResultBean.getCatalog_name());
                            intent.putExtra("workbookQuestionBeanlist", (Serializable) workBookQuestionResultBean.getWorkbookQuestionBeanlist());
                            startActivity(intent);
                            IntentAnim();// 跳转动画
                        }

                        @Override
                        public void onFail(String result) {

                        }
                    }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the test for chapter id and picks the next screen from the test_id it returns.
     */
    private void queryData(String id) {
        httpurl = "/math/test/?type=1&object_id=" + id;
        try {
            ServerRequest.getMathTest(this, httpurl, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object result) {
                    final QuizResult quizResult = (QuizResult) result;
                    Bundle bundle = new Bundle();
                    // A non-empty test_id other than "0" opens WorkAcessActivity with that id. An
                    // empty value or "0" opens DoHomeWorkActivity with the whole data bean and the
                    // chapter id. For example, test_id "57" takes the first branch and "0" takes
                    // the second.
                    if (!TextUtils.isEmpty(quizResult.getData().getTest_id()) && !quizResult.getData().getTest_id().equals("0")) {
                        bundle.putString("test_id", quizResult.getData().getTest_id());
                        bundle.putInt("from", 1);
                        jumpToPage(WorkAcessActivity.class, bundle, false);
                    } else {
                        bundle.putSerializable("bean", quizResult.getData());
                        bundle.putInt("from", 1);
                        bundle.putString("object_id", id);
                        jumpToPage(DoHomeWorkActivity.class, bundle, false);
                        LogUtil.showError(ChapterListActivity.class, "name==============================" + quizResult.getData().getTask_name());
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the catalog, rebuilds the tree and installs a new adapter, so each reload discards
     * every node's open state. The book name shown comes from the response.
     */
    public void getCatalogHttpData(String url) {
        try {
            ServerRequest.getCatalogData(this, url,
                    new ServerRequest.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            catalogBean = (CatalogResult) object;
                            catalogItemDataBeans = new ArrayList<ChapterLevelBean>();
                            // Must be set before getAdapterData, which reads it through
                            // getFirstChapterLevelBeanList and getChapterLevelBeanList.
                            chapterLevelBean = catalogBean.getData();
                            adapterData = getAdapterData();
                            // Rebuilt from the new adapterData so that its entries are the same
                            // wrappers the adapter draws. The sibling collapse in getChidLevel
                            // depends on that.
                            allParent = allParent(adapterData);
                            chapterListAdapter = new ChapterListAdapter();
                            listview.setAdapter(chapterListAdapter);
                            chapterListAdapter.notifyDataSetChanged();
                            if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                        }

                        @Override
                        public void onFail(String result) {

                        }
                    }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the tree depth-first, placing each node before its children. For roots A (children
     * A1 and A2, where A1 has child A1a) and B, the result is A, A1, A1a, A2, B. Every node needs
     * a non-null list, which getAdapterData and getChapterLevelBean always set.
     */
    public ArrayList<MultChapterDataBean> allParent(ArrayList<MultChapterDataBean> adapterData) {
        ArrayList<MultChapterDataBean> engMultChapterDataBeans = new ArrayList<MultChapterDataBean>();

        for (int i = 0; i < adapterData.size(); i++) {
            engMultChapterDataBeans.add(adapterData.get(i));

            if (adapterData.get(i).getList().size() != 0) {
                engMultChapterDataBeans.addAll(allParent(adapterData.get(i).getList()));
            }
        }

        return engMultChapterDataBeans;
    }

    /**
     * Makes one closed wrapper for each level "1" chapter, in server order, and attaches its
     * descendants through getChapterLevelBean.
     */
    private ArrayList<MultChapterDataBean> getAdapterData() {
        ArrayList<MultChapterDataBean> list = new ArrayList<MultChapterDataBean>();

        for (ChapterLevelBean b : getFirstChapterLevelBeanList()) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();

            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(b);
            multChapterDataBean.setList(getChapterLevelBean(b));

            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Recursively wraps every chapter whose parent_id equals parentBean's id, with no depth limit.
     * Each level rescans the whole flat list, so the build is quadratic in the chapter count. The
     * parent links must form a tree; a cycle would recurse until the stack overflows.
     */
    private ArrayList<MultChapterDataBean> getChapterLevelBean(ChapterLevelBean parentBean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<MultChapterDataBean>();
        for (ChapterLevelBean b : getChapterLevelBeanList(parentBean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();

            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(b);
            multChapterDataBean.setList(getChapterLevelBean(b));

            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Fixed-depth variant of getChapterLevelBean. It nests children through getThreeData and
     * getFourData, and the wrappers made by getFourData always get empty lists, so deeper chapters
     * are left out.
     */
    private ArrayList<MultChapterDataBean> getSecondData(ChapterLevelBean bean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<MultChapterDataBean>();

        for (ChapterLevelBean b : getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();

            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(b);
            multChapterDataBean.setList(getThreeData(b));

            list.add(multChapterDataBean);
        }
        return list;
    }

    private ArrayList<MultChapterDataBean> getThreeData(ChapterLevelBean bean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<MultChapterDataBean>();

        for (ChapterLevelBean b : getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();

            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(b);
            multChapterDataBean.setList(getFourData(b));

            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Last level of the fixed-depth build. Its wrappers get empty lists whatever children the flat
     * list holds.
     */
    private ArrayList<MultChapterDataBean> getFourData(ChapterLevelBean bean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<MultChapterDataBean>();

        for (ChapterLevelBean b : getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();

            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(b);
            multChapterDataBean.setList(new ArrayList<MultChapterDataBean>());

            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Returns the direct children of parentBean in flat-list order. A chapter whose parent_id is
     * null is never matched, but parentBean's id must not be null.
     */
    private ArrayList<ChapterLevelBean> getChapterLevelBeanList(ChapterLevelBean parentBean) {
        ArrayList<ChapterLevelBean> list = new ArrayList<ChapterLevelBean>();

        for (ChapterLevelBean bean : chapterLevelBean) {
            if (parentBean.getId().equals(bean.getParent_id())) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Roots are chapters whose level is exactly "1". A chapter with a null level would throw here.
     */
    private ArrayList<ChapterLevelBean> getFirstChapterLevelBeanList() {
        ArrayList<ChapterLevelBean> list = new ArrayList<ChapterLevelBean>();
        for (ChapterLevelBean bean : chapterLevelBean) {
            if (bean.getLevel().equals("1")) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already loads the catalog, so the first resume skips the fetch. Later resumes
        // reload from the catalog endpoint chosen in onCreate.
        if (isfirst) {
            isfirst = false;
        } else {


            // The rebuilt wrappers all start closed, so returning from a detail screen shows the
            // tree collapsed.
            getCatalogHttpData(catalogUrl);

        }
    }

    /**
     * Clears "math_class" and opens MainActivity instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        PreferencesManager.getInstance().putString("math_class", "");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Lists only the top-level wrappers in adapterData; deeper levels are views that getChidLevel
     * builds inside each row. A wrapper's statue is 0 for closed and 1 for open. Clicks change
     * statue and call notifyDataSetChanged, so getView redraws the rows from those flags.
     */
    class ChapterListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's ViewHolder but rebuilds the nested child views on every call after
         * removeAllViews, so nested state lives only in the wrappers.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_chapter_item, null);
                holder.arrow_tv = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.chaper_tv = (TextView) convertView.findViewById(R.id.chapter_tv);

                holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);

                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

                holder.chapter_view = convertView.findViewById(R.id.chapter_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MultChapterDataBean bean = adapterData.get(position);
            holder.chaper_tv.setText(bean.getChapterLevelBean().getName());
            holder.info_tv.setText(bean.getChapterLevelBean().getNode_number() + "个小节  " + bean
                    .getChapterLevelBean().getKeshi_number() + "个课时");
            final View view = holder.arrow_tv;
            if (bean.getStatue() == 0) {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_close);
            } else {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_open);
            }

            holder.layout.removeAllViews();

            // Under a closed row, the children are reset to closed as they are drawn, and
            // getChidLevel does the same one level down. Closing a row therefore closes its whole
            // subtree.
            for (MultChapterDataBean b : bean.getList()) {
                if (bean.getStatue() == 0) {
                    b.setStatue(0);
                    holder.layout.addView(getChidLevel(b));
                } else {
                    holder.layout.addView(getChidLevel(b));
                }
            }
            if (bean.getStatue() == 0) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
            }

            // A row can expand when it has children or when its is_node is anything other than
            // "1". Only rows with no children and is_node "1" act as links to a chapter.
            if (bean.getList().size() > 0 || (!bean.getChapterLevelBean().getIs_node().equals("1"))) {
                holder.arrow_tv.setVisibility(View.VISIBLE);
                holder.info_tv.setVisibility(View.GONE);
            } else {
                holder.arrow_tv.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
            }

            holder.chapter_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getList().size() > 0 || (!bean.getChapterLevelBean().getIs_node().equals("1"))) {
                        if (bean.getStatue() == 0) {
                            // At most one top row is open at a time, so the loop closes the first
                            // open row it finds and stops.
                            for (int i = 0; i < adapterData.size(); i++) {
                                if (adapterData.get(i).getStatue() == 1) {
                                    adapterData.get(i).setStatue(0);
                                    break;
                                }
                            }
                            bean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_open);
                        } else {
                            bean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_close);
                        }
                        notifyDataSetChanged();
                    } else {
                        // handler acts on obj and ignores what 100 here. Rows that reach this
                        // branch have is_node "1", so handler goes on to getGoIntent.
                        handler.sendMessage(handler.obtainMessage(100, bean.getChapterLevelBean()));
                        notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        /**
         * Views of one top row: the name, the summary text, the arrow, the container for nested
         * levels, and the view that receives clicks.
         */
        class ViewHolder {
            TextView chaper_tv;
            TextView info_tv;
            ImageView arrow_tv;
            LinearLayout layout;
            View chapter_view;

        }

        /**
         * Builds the view for one nested node and, recursively, for all of its descendants, each
         * with its own click handling.
         */
        private LinearLayout getChidLevel(final MultChapterDataBean multChapterDataBean) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_chapter, null);
            final ImageView expad_img = (ImageView) layout.findViewById(R.id.expad_img);
            TextView chapter2_tv = (TextView) layout.findViewById(R.id.chapter2_tv);
            final LinearLayout child_layout = (LinearLayout) layout.findViewById(R.id.layout);
            chapter2_tv.setText(multChapterDataBean.getChapterLevelBean().getName());

            if (multChapterDataBean.getStatue() == 0) {
                child_layout.setVisibility(View.GONE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
            } else {
                child_layout.setVisibility(View.VISIBLE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
            }
            for (MultChapterDataBean b : multChapterDataBean.getList()) {
                if (multChapterDataBean.getStatue() == 0) {
                    b.setStatue(0);
                    child_layout.addView(getChidLevel(b));
                } else {
                    child_layout.addView(getChidLevel(b));
                }
            }

            // A node with no children shows the no-child icon. When clicked, it posts its chapter
            // to handler, where is_node "0" only shows a toast.
            if (multChapterDataBean.getList().size() <= 0) {
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_nochild);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(100, multChapterDataBean.getChapterLevelBean()));
                    }
                });
            } else {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multChapterDataBean.getStatue() == 0) {

                            // collapse the siblings before expanding this node
                            String tempId = multChapterDataBean.getChapterLevelBean().getParent_id();
                            for (int i = 0; i < allParent.size(); i++) {
                                if (allParent.get(i).getChapterLevelBean().getParent_id().equals(tempId)) {
                                    allParent.get(i).setStatue(0);
                                }
                            }


                            // The loop above also matches this node, so it is reset and then
                            // opened here. Siblings' descendants are not touched directly; they
                            // close when the redraw resets the children of closed nodes. For
                            // example, with C1 open under parent P, clicking C2 sets C1 and C2 to
                            // 0, then sets C2 to 1.
                            multChapterDataBean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
                        } else {
                            multChapterDataBean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
                        }
                        // The redraw rebuilds every nested view from statue, so the rebuilt views
                        // replace the visibility changes made directly above.
                        notifyDataSetChanged();
                    }
                });
            }

            return layout;
        }

    }
}
