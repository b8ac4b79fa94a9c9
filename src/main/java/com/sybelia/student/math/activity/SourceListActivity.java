/*
 * Shows a list of recommended resources (olympiad maths, video and test paper items), starting
 * from the SourceResult passed in the launching extras. Pull-to-refresh, load-more and every
 * resume after the first fetch pages from the server. The inner adapter reads the activity's
 * sourceDataBeans field directly, so each replacement or append is followed by
 * notifyDataSetChanged. refreshOrLoad and isRequireNet are set before getSourceHttpData runs and
 * reset in its callbacks, which allows one refresh or load-more at a time. Each row's button goes
 * one of three ways by type: open a video directly, fetch a video list and open
 * SourceVideoActivity, or query a test and open a work screen.
 */
package com.sybelia.student.math.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.WorkDataBean;
import com.sybelia.student.math.bean.source.SourceDataBean;
import com.sybelia.student.math.bean.source.SourceResult;
import com.sybelia.student.math.bean.source.SourceVideoResult;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.XListView;

import java.util.List;

import org.json.JSONException;

public class SourceListActivity extends BaseActivity implements XListView.IXListViewListener {

    public static final String TAG = "SourceListActivity";
    public static final int ERROR_TOAST = -1;
    public static final int ERROR_TOAST_MSG = -2;
    public static final int DISMISS_PROGRESSDIALOG = -3;
    public static final int UPDATE_PROGRESSDIALOG_MSG = -4;
    public Context context;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private XListView workList;
    public Intent intent;
    public Bundle mBundle;
    public List<SourceDataBean> sourceDataBeans = null;
    SourceResult sourceResult = null;
    String httpurl = "";
    /**
     * Page most recently requested; the list from the extras counts as page 1, so the first
     * load-more asks for page 2.
     */
    private int page_no = 1;
    public ProgressDialog progressDialog = null;
    private WorkListAdapter workListAdapter;
    private int curPage = 0;
    /**
     * -1 means no gesture (a plain reload), 0 means a refresh and 1 means load-more; it decides
     * whether results replace or append and whether a progress dialog and toast appear.
     */
    private int refreshOrLoad = -1;
    /**
     * True while a refresh or load-more request is outstanding; the reload in onResume does not
     * set it.
     */
    private boolean isRequireNet = false;
    private boolean isfirst = true;
    private WorkDataBean curWorkDataBean = null;
    private boolean is_need_refresh = false;
    private ImageView nodata_image;
    private TextView nodata_text;
    /**
     * Static so other classes can reach it through getHandler; onDestroy sets it back to null.
     */
    private static Handler handler = null;
    public Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and init, so the handler exists as soon as the screen does.
        initHandler();
        setContentView(R.layout.activity_source_list);
        context = SourceListActivity.this;
        init();
    }

    public void init() {
        intent = new Intent();
        mBundle = new Bundle();
        // The launching intent must carry extras with a serializable "sourceResult"; the extras
        // bundle is kept and later reused for outgoing intents.
        mBundle=getIntent().getExtras();
        sourceResult = (SourceResult) mBundle.getSerializable("sourceResult");
        sourceDataBeans = sourceResult.getList();
        nodata_image = (ImageView) findViewById(R.id.nodata_image);
        nodata_text = (TextView) findViewById(R.id.nodata_text);
        // An empty starting list shows the no-data image and text instead of rows.
        if (sourceDataBeans.size()== 0) {
            nodata_image.setVisibility(View.VISIBLE);
            nodata_text.setVisibility(View.VISIBLE);
        }

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText("资源列表");
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        workList = (XListView) findViewById(R.id.source_list);
        initXListViewData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Returns to MainActivity with the original extras plus an "isdo" marker, then
                // closes this screen.
                intent.setClass(SourceListActivity.this, MainActivity.class);
                mBundle.putSerializable("isdo", "isdo");
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 设置XListView控件
     */
    private void initXListViewData() {
        workList.setPullLoadEnable(true);//设置可以进行上拉加载更多
        workList.setXListViewListener(this);//上拉加载的监听事件
        // With no starting data, no adapter is set here; getSourceHttpData creates one on its
        // first successful reply.
        if (sourceDataBeans.size() != 0) {
            workListAdapter = new WorkListAdapter(SourceListActivity.this);
            workList.setAdapter(workListAdapter);
        }
        workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (isRequireNet) {
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            refreshOrLoad = 0;
            // Going back to page 1 makes a later load-more continue from page 2.
            if (page_no != 1) {
                page_no = 1;
            }
            getSourceHttpData(page_no + "");
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (isRequireNet) {
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            refreshOrLoad = 1;
            // The page number advances before the request; onFail steps it back, so a failed
            // request for page 3 leaves page_no at 2.
            page_no++;
            getSourceHttpData(page_no + "");
        }
    }

    // ------------------------------------------------------------------
    // Handler处理结果
    // ------------------------------------------------------------------
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10002:
                        // Message 10002 with arg1 0 and a non-null object whose text is empty
                        // marks the current work item with status "1" and redraws the list.
                        if (msg.arg1 == 0) {
                            if (msg.obj != null) {
                                if (TextUtils.isEmpty(msg.obj.toString())) {
                                    curWorkDataBean.setStatus("1");
                                    workListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, which already has data from the extras, so no
        // request is made. Later resumes, for example returning from a detail screen, reload
        // from page 1.
        if (isfirst) {
            isfirst = false;
        } else {
            // refreshOrLoad is left as it is, normally -1, so this request shows progress and a
            // toast and its result replaces the list.
            page_no = 1;
            getSourceHttpData(page_no + "");
        }
    }

    public void getSourceHttpData(String pageno) {
        boolean isShowProgress = true;
        boolean isShowToast = true;
        // Pull gestures have their own indicator in the list, so only a plain reload shows the
        // progress dialog and error toast.
        if (refreshOrLoad != -1) {
            isShowProgress = false;
            isShowToast = false;
        }
        try {
            // The page number goes to the server as the pageno query parameter.
            httpurl = "/messagepush/list/" + "?pageno="
                    + pageno;
            ServerRequest.getSourceData(SourceListActivity.this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // Both indicators are stopped, whichever gesture started the request.
                    workList.stopRefresh();
                    workList.stopLoadMore();
                    // This local variable shadows the field, so the field keeps the open status
                    // from the launching extras, and the row buttons keep using it.
                    SourceResult sourceResult = (SourceResult)object;
                    // A plain reload that returns an empty page leaves the list and all flags
                    // unchanged. Refresh and load-more always apply their page, even an empty one.
                    if (refreshOrLoad != -1 || sourceResult.getList().size() != 0) {
                        if (refreshOrLoad == 0) {
                            // A refresh replaces the items already held with page 1.
                            sourceDataBeans = sourceResult.getList();
                        } else if (refreshOrLoad == 1) {
                            // Appends in place, for example 10 rows held plus 10 returned gives 20
                            // rows.
                            sourceDataBeans.addAll(sourceResult.getList());
                        } else {
                            // A plain reload replaces the list with page 1.
                            sourceDataBeans = sourceResult.getList();
                        }
                        if (workListAdapter == null) {
                            workListAdapter = new WorkListAdapter(SourceListActivity.this);
                            workList.setAdapter(workListAdapter);
                        }
                        workListAdapter.notifyDataSetChanged();
                        // Resetting the flags lets the next refresh or load-more through the guard
                        // in onRefresh and onLoadMore.
                        refreshOrLoad = -1;
                        isRequireNet = false;
                        is_need_refresh = false;
                    }
                }

                @Override
                public void onFail(String result) {
                    workList.stopRefresh();
                    workList.stopLoadMore();
                    if (refreshOrLoad == 1) {
                        // Undoes the increment made in onLoadMore so the same page is asked for
                        // again next time.
                        page_no--;
                    }
                    refreshOrLoad = -1;
                    isRequireNet = false;
                }
            }, isShowProgress,
                    isShowToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-static inner class, so it reads and follows whatever list the activity's sourceDataBeans
     * field currently holds.
     */
    class WorkListAdapter extends BaseAdapter {
        protected static final String TAG = "WorkListAdapter";
        private LayoutInflater mInflater;
        private Context context;
        public Gson gson;
        public ProgressDialog progressDialog = null;
        public Intent intent;
        public Bundle mBundle;

        public WorkListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            gson = new Gson();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows rather than an exception.
            return null == sourceDataBeans ? 0 : sourceDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null == sourceDataBeans ? null : sourceDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; the ViewHolder in its tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.source_list_item, null);
                holder = new ViewHolder();
                holder.ToDate = (TextView) convertView.findViewById(R.id.ToDate);
                holder.source_kind = (TextView) convertView.findViewById(R.id.source_kind);
                holder.source_content = (TextView) convertView.findViewById(R.id.source_content);
                holder.item_look = (Button) convertView.findViewById(R.id.item_look);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SourceDataBean sourceDataBean = sourceDataBeans.get(position);
            // Only test-paper items (type "3") take their button label from status: "0" to start,
            // "1" to view results, "2" to continue.
            if(sourceDataBean.getType_id().equals("3")){
                if(sourceDataBean.getStatus().equals("0")){
                    holder.item_look.setText("去测试");
                }else if(sourceDataBean.getStatus().equals("1")){
                    holder.item_look.setText("查看结果");
                }else if(sourceDataBean.getStatus().equals("2")){
                    holder.item_look.setText("继续做题");
                }
            }else{
                holder.item_look.setText("去看看");
            }
            holder.ToDate.setText(sourceDataBean.getAdd_date());
            holder.source_content.setText(sourceDataBean.getSms_content());
            //1：奥数；2：视频；3：试卷。
            final String type_id = sourceDataBean.getType_id();
            if(type_id.equals("1")){
                holder.source_kind.setText("【奥数】资源推荐");
            }else if (type_id.equals("2")){
                holder.source_kind.setText("【视频】资源推荐");
            } else if (type_id.equals("3")){
                holder.source_kind.setText("【试卷】资源推荐");
            }
            // The listener is set again on every getView call, so a recycled row acts on its
            // current item, not on the one it showed before.
            holder.item_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type_id.equals("1")) {
                        // An open status of "0" on the list result shows the open dialog instead
                        // of the video.
                        if("0".equals(sourceResult.getOpen_status())){
                            GlobalTools.show_open_dialog(SourceListActivity.this);
                        }else{
                            // An olympiad item opens the knowledge screen with the item's image,
                            // name and video and an empty content.
                            KnowledgeData knowledgeData = new KnowledgeData();
                            knowledgeData.setImage_url(sourceDataBean.getVideo_image());
                            knowledgeData.setName(sourceDataBean.getName());
                            knowledgeData.setContent("");
                            knowledgeData.setVideo_url(sourceDataBean.getVideo_url());
                            intent = new Intent();
                            intent.setClass(SourceListActivity.this, PrimLearnKnowledgeActivity.class);
                            intent.putExtra("knowledgeData",knowledgeData);
                            intent.putExtra("is_open",sourceResult.getOpen_status());
                            startActivity(intent);
                        }

                    } else if (type_id.equals("2")){
                        //请求接口，获取视频推荐的数据。
                        getSourceVideoData(sourceDataBean.getMid(),sourceDataBean.getAdd_date());
                    } else if (type_id.equals("3")){
                        // Test-paper items ask the server whether a test exists before choosing a
                        // screen.
                        queryData(sourceDataBean.getMid());
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView ToDate;
            public TextView source_kind;
            public TextView source_content;
            public Button item_look;
        }
    }

    /**
     * 获取资源视频推荐（type=2）
     * @param id
     */
    public void getSourceVideoData(String id ,final String title) {
        try {
            // The caller passes the item's add date as the title, which the video screen shows in
            // its header.
            httpurl = "/messagepush/video/list/" + "?id="+id;
            ServerRequest.getSourceVideoData(SourceListActivity.this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    SourceVideoResult sourceVideoResult = (SourceVideoResult) object;
                    // Reuses the activity's intent and bundle, so the outgoing extras also carry
                    // what the bundle already holds, including the launching sourceResult.
                    intent.setClass(SourceListActivity.this, SourceVideoActivity.class);
                    mBundle.putSerializable("bean",sourceVideoResult);
                    mBundle.putString("title",title);
                    mBundle.putString("is_open",sourceResult.getOpen_status());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) {

                }
            }, true,
                    true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        //一定要销毁handler.
        super.onDestroy();
        // After this, getHandler returns null, so code that posts to it must check for null.
        if (handler != null) {
            handler = null;
        }
    }

    //进行资源跳转
    private void queryData(final String id) {
        // Asks for a type-1 test tied to the item's id.
        httpurl = "/math/test/" + "?type=1" + "&object_id="
                + id;
        try {
            ServerRequest.getMathTest(SourceListActivity.this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    //如果返回test_id，就说明的有考试内容，进如
                    QuizResult quizResult = (QuizResult) object;
                    Bundle bundle = new Bundle();
                    // An empty or "0" test_id opens DoHomeWorkActivity with the quiz data and
                    // object id; any other value opens WorkAcessActivity with just the test id.
                    // Both get from=1.
                    if (TextUtils.isEmpty(quizResult.getData().getTest_id()) || quizResult.getData().getTest_id().equals("0")) {
                        //说明没有
                        bundle.putSerializable("bean", quizResult.getData());
                        bundle.putInt("from", 1);
                        bundle.putString("object_id",id);
                        jumpToPage(DoHomeWorkActivity.class, bundle, false);
                        LogUtil.showError(ChapterListActivity.class, "name==============================" + quizResult.getData().getTask_name());
                    } else {
                        //说明有
                        bundle.putString("test_id", quizResult.getData().getTest_id());
                        bundle.putInt("from", 1);
                        jumpToPage(WorkAcessActivity.class, bundle, false);
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }, true,
                    true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
