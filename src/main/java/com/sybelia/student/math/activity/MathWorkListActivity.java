/*
 * Shows a student's maths task list and notice list in one pull-to-refresh XListView, switched by
 * a two-tab strip with a sliding underline image. The first WorkResult comes from the launching
 * intent; later pages come from ServerRequest.getWorkData, with the URL built by getUrl from the
 * tab flag is_work. The callback merges each result into workdataList according to refreshOrLoad:
 * it prepends on refresh, appends on load-more and replaces otherwise. The inner adapter renders
 * each WorkDataBean by type and status, and its buttons either open a result screen or query the
 * test before opening the question screen. A static Handler, exposed through getHandler, lets
 * outside callers mark the last tapped task as submitted.
 */
package com.sybelia.student.math.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.WorkDataBean;
import com.sybelia.student.math.bean.WorkResult;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * Implements IXListViewListener so the XListView calls onRefresh and onLoadMore on its pull-down
 * and pull-up gestures.
 */
public class MathWorkListActivity extends BaseActivity implements
        XListView.IXListViewListener {
    public final static String TAG = "MathWorkListActivity";
    /**
     * Static so outside callers can reach it through getHandler. It is created in onCreate and set
     * to null in onDestroy, so it is null before creation and after destruction.
     */
    private static Handler handler = null;
    public Context context;
    public Intent intent;
    public Bundle mBundle;
    public Gson gson;

    private ImageView top_btnback;
    private XListView workList;
    private ImageView im_2;//中间提示符号
    private TextView text_view2;//中间提示文字
    private ImageView notice_boom;//右上角通知前提示符号
    TextView[] navItems;//标题
    private WorkListAdapter workListAdapter;

    /**
     * The adapter reads this field directly, so reassigning or changing it alters the rows shown
     * after the next notifyDataSetChanged.
     */
    public List<WorkDataBean> workdataList = null;//作业列表数据
    WorkResult workResult = null;
    /**
     * Written by getUrl and read right after it by getWorkHttpData, so each request uses the URL
     * built for the current tab.
     */
    String httpurl = "";
    public ProgressDialog progressDialog = null;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;// 动画图片
    /**
     * Half the screen width because there are two tabs. It sets each tab's width, the underline's
     * width and the distance the underline moves per tab.
     */
    private int item_width;// 单个水平条目宽度
    /**
     * Current x offset of the underline image, used as the start of its next translation.
     */
    private int topPosition = 0;// 水平标题位置
    private List<Button> btn_list = new ArrayList<Button>();
    List<String> classDatas = null;
    private TextView top_infotxt;

    /**
     * Besides choosing how results merge, any value other than -1 also hides the progress dialog
     * and the error toast for that request.
     */
    private int refreshOrLoad = -1; // 0时为下拉更新，1时为加载更多，-1为普通请求
    private boolean isRequireNet = false;// 是否正在加载网络:true代表正在上拉或者下拉，上拉不会触发下拉刷新，下拉不会触发上拉加载

    /**
     * Lets onResume skip the first call, which follows onCreate, because the list already came in
     * the intent.
     */
    private boolean isfirst = true;

    /**
     * Selects the tab. It changes the request URL, the row styling in the adapter and which
     * empty-state rule getVisible applies.
     */
    private boolean is_work = true;//作业判断
    private String is_show = "";// 是否显示通知提示符号
    /**
     * Set when a do-work or continue button is tapped and stays null until then. Message 10002
     * updates this bean's status.
     */
    private WorkDataBean curWorkDataBean = null;// 当前点击的作业对象
    private boolean is_need_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so getHandler returns a live handler from this point on.
        initHandler();// 初始化handler
        setContentView(R.layout.activity_work_list);
        context = this;

        // init must run before initNav, because initNav uses item_width and mLinearLayout, which
        // init sets.
        init();
        initNav();

    }


    /**
     * Expects the launching intent to carry a serializable WorkResult under "workResult" and a
     * string under "is_show". If the bundle or either key is missing, the calls below throw.
     */
    public void init() {
        mBundle = getIntent().getExtras();
        workResult = (WorkResult) mBundle.getSerializable("workResult");

        is_show = mBundle.getString("is_show");
        im_2 = (ImageView) findViewById(R.id.image_view2);
        text_view2 = (TextView) findViewById(R.id.text_view2);
        workdataList = workResult.getData();
        // With initial data, the empty-state image and text are hidden. The empty case is shown in
        // initXListViewData.
        if (workdataList.size() != 0) {
            im_2.setVisibility(View.GONE);
            text_view2.setVisibility(View.GONE);
            text_view2.setText("暂时没有作业哦!");
        }
        notice_boom = (ImageView) findViewById(R.id.notice_boom);
        // Only the exact string "true" shows the notice badge. Any other value hides it.
        if (is_show.equals("true")) {
            notice_boom.setVisibility(View.VISIBLE);
        } else {
            notice_boom.setVisibility(View.GONE);
        }
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String str = getResources().getString(R.string.work);
        top_infotxt.setText("我的" + str);
        workList = (XListView) findViewById(R.id.work_list);
        // Needs workList, im_2, text_view2 and workdataList to be set, so it runs after the lines
        // above.
        initXListViewData();
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mImageView = (ImageView) findViewById(R.id.img1);
        mImageView.setVisibility(View.VISIBLE);
        // 获取屏幕的宽
        item_width = DensityUtils.getScreenW(this) / 2;
        mImageView.getLayoutParams().width = item_width;
    }

    /**
     * Builds one clickable RelativeLayout per label, with the text centred. Each is added to the
     * horizontal strip at item_width wide and 60 px high, in list order, so index 0 is the task
     * tab and index 1 the notice tab.
     */
    private void initNav() {
        classDatas = new ArrayList<String>();
        classDatas.add(0, "作业列表");
        classDatas.add(1, "通知");
        navItems = new TextView[classDatas.size()];
        for (int i = 0; i < classDatas.size(); i++) {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout mlayout = new RelativeLayout(this);
            TextView mTextView = new TextView(this);
            mTextView.setText(classDatas.get(i));
            mTextView.setTextSize(16);
            mTextView.setTextColor(getResources().getColor(R.color.text_color));
            // A final copy of the index, so each click listener knows which tab it belongs to.
            final int pos = i;
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(getResources().getColor(R.color.black));
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mlayout.addView(mTextView, mParams);
            navItems[i] = mTextView;
            // Runs on every loop pass but always targets tab 0, so the task tab starts
            // highlighted.
            navItems[0].setTextColor(getResources().getColor(R.color.btn_color));
            // 条目点击事件Listener
            mlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is_work is set before getWorkHttpData so that getUrl builds the URL for the
                    // tapped tab. Opening the notice tab also hides the badge.
                    if (pos == 0) {
                        is_work = true;
                    } else {
                        is_work = false;
                        notice_boom.setVisibility(View.GONE);
                    }
                    changeNavState(pos);
                    // Page "0" with an empty pageid fetches the latest entries. refreshOrLoad is
                    // normally -1 here, so the result replaces the list and a progress dialog is
                    // shown.
                    getWorkHttpData("0", "");
                }
            });
            mlayout.setTag(i);
            // 设置条目的宽为屏幕宽度的1/2
            mLinearLayout.addView(mlayout, item_width, 60);
        }
    }

    /**
     * Colours the chosen tab with btn_color and every other tab with text_color, then slides the
     * underline under the chosen tab.
     */
    private void changeNavState(int position) {
        for (int i = 0; i < classDatas.size(); i++) {
            if (i == position) {
                navItems[i].setTextColor(getResources().getColor(
                        R.color.btn_color));
            } else {
                navItems[i].setTextColor(getResources().getColor(
                        R.color.text_color));
            }
        }
        LogUtil.showError(MathWorkListActivity.class, "是否作业" + is_work);
        moveImage(position);
    }

    /**
     * Translates from the stored offset to item_width times the tab index. fillAfter keeps the
     * image at the end point, and the 1 ms duration makes it jump there. With item_width 540,
     * moving from tab 0 to tab 1 goes from 0 to 540 and stores 540, and moving back goes from 540
     * to 0.
     */
    private void moveImage(int click_pos) {
        Animation mAnimation = new TranslateAnimation(topPosition, item_width
                * click_pos, 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(1);// 动画时间
        mImageView.startAnimation(mAnimation);
        topPosition = item_width * click_pos;

    }

    /**
     * 页面点击事件
     */
    public void onClick(View v) {
        // Only the back button is handled. It starts MainActivity with an "isdo" extra and
        // finishes this screen instead of just returning.
        switch (v.getId()) {
            case R.id.top_btnback:// 返回按钮
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                mBundle = new Bundle();
                mBundle.putSerializable("isdo", "isdo");
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化作业列表
     */
    private void initXListViewData() {
        // 设置是否允许上拉
        workList.setPullLoadEnable(true);
        // 设置监听器
        workList.setXListViewListener(this);

        // An empty initial list shows the empty-state image and text.
        if (workResult.getData().size() == 0) {
            im_2.setVisibility(View.VISIBLE);
            text_view2.setVisibility(View.VISIBLE);
        }

        // The adapter is created here only when there is initial data. Otherwise the first
        // successful load in getWorkHttpData creates it.
        if (workdataList.size() != 0) {
            workListAdapter = new WorkListAdapter(this);
            workList.setAdapter(workListAdapter);
        }
        workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int pos = position - 1;

            }
        });
    }

    /**
     * 刷新加载数据
     */
    @Override
    public void onRefresh() {
        // While a gesture request is running, a second pull only shows a toast and sends nothing.
        if (isRequireNet) { // 防止重复触发
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            // Marks the request as a refresh. The callback then prepends the results, and no
            // progress dialog or toast is shown.
            refreshOrLoad = 0;// 本次为刷新
            String task_id = "0";
            if (workdataList != null && workdataList.size() > 0) {
                // Sends the first, newest item's task id as the cursor. An empty or null list
                // sends "0".
                task_id = workdataList.get(0).getTask_id();
            }
            getWorkHttpData("0", task_id);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {

        if (isRequireNet) { // 防止重复触发
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            // Marks the request as load-more. The callback then appends the results, and no
            // progress dialog or toast is shown.
            refreshOrLoad = 1;// 本次为加载更多
            String task_id = "0";
            if (workdataList != null && workdataList.size() > 0) {
                // Sends the last item's task id, the oldest shown, as the cursor for the next
                // older page. An empty or null list sends "0".
                task_id = workdataList.get(workdataList.size() - 1).getTask_id();
            }
            getWorkHttpData("1", task_id);
        }
    }

    /**
     * 初始化Handler类
     */
    private void initHandler() {
        // Reacts only to what 10002. When arg1 is 0 and obj is a non-null object whose string is
        // empty, it marks curWorkDataBean as status "1", so the row is rebound with the "查看结果"
        // button. A non-empty obj string leaves the row as it is.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10002:
                        if (msg.arg1 == 0) {// 请求成功
                            if (msg.obj != null) {
                                String wrongStatus = msg.obj.toString();
                                if (TextUtils.isEmpty(wrongStatus)) {
                                    curWorkDataBean.setStatus("1");// 更改当前作业状态
                                    workListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 获取handler供外部类使用
     */
    public static Handler getHandler() {
        // Returns null before onCreate and after onDestroy, so callers have to check the result.
        return handler;
    }

    /**
     * 重写生命周期方法，刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first fetches the latest list of the current tab with an empty
        // pageid, replacing the list, so status changes made on other screens appear.
        if (isfirst) {
            isfirst = false;
        } else {
            String task_id = "0";
            if (workdataList != null && workdataList.size() > 0) {
                task_id = workdataList.get(workdataList.size() - 1).getTask_id();
            }
            getWorkHttpData("0", "");
        }
    }

    /**
     * For example, is_work true with page "1" and pageid "57" gives
     * "/math/task/list/?page=1&pageid=57". The notice tab adds "&type=0" to the same path.
     */
    public void getUrl(String page, String pageid) {// page=参数，告诉该地址是获取最新or更多，pageid为标示id
        if (is_work) {
            httpurl = "/math/task/list/?page=" + page + "&pageid=" + pageid;
        } else {
            httpurl = "/math/task/list/?page=" + page + "&pageid=" + pageid+"&type=0";
        }
    }

    /**
     * 获取服务器数据作业和通知的列表数据接口
     *
     * @param page:获取数据方式 0:获取最新
     *                   1:获取更多
     */
    public void getWorkHttpData(String page, String pageid) {
        // Only plain requests, with refreshOrLoad at -1, show a progress dialog and toast. Pull
        // requests rely on the list's own header or footer indicator.
        boolean isShowProgress = true;
        boolean isShowToast = true;
        if (refreshOrLoad != -1) {
            isShowProgress = false;
            isShowToast = false;
        }
        try {
            getUrl(page, pageid);
            // Both callbacks stop the refresh and load-more indicators, because either one may be
            // running.
            ServerRequest.getWorkData(this, httpurl,
                    new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            workList.stopRefresh();
                            workList.stopLoadMore();
                            WorkResult workResult = (WorkResult) object;
                            // Null data shows the empty state, keeps the current list and frees
                            // the flags for the next request.
                            if (workResult.getData() == null) {
                                im_2.setVisibility(View.VISIBLE);
                                text_view2.setVisibility(View.VISIBLE);
                                refreshOrLoad = -1;
                                isRequireNet = false;
                                return;
                            }
                            // A plain request that returns no rows replaces the list with the
                            // empty one when an adapter exists, then updates the empty state and
                            // returns early.
                            if (refreshOrLoad == -1 && workResult.getData().size() == 0) {
                                // 此处表示，无最新更新，但是也要置零，否则影响加载最新的显示响应
                                if (workListAdapter != null) {
                                    workdataList = workResult.getData();
                                    workListAdapter.notifyDataSetChanged();
                                }
                                // /判断是否通知,是否作业
                                getVisible(workResult);
                                return;
                            }
                            // For example, if the list holds [t9, t8] and a refresh returns [t11,
                            // t10], the result is [t11, t10, t9, t8]. Load-more appends after t8
                            // instead, and a plain request replaces the whole list.
                            if (refreshOrLoad == 0) {
                                workdataList.addAll(0, workResult.getData());
                            } else if (refreshOrLoad == 1) {
                                workdataList.addAll(workResult.getData());
                            } else {
                                workdataList = workResult.getData();
                            }
                            // /判断是否通知,是否作业
                            getVisible(workResult);

                            // Created lazily when the initial data was empty and no adapter was
                            // made in initXListViewData.
                            if (workListAdapter == null) {
                                workListAdapter = new WorkListAdapter(
                                        MathWorkListActivity.this);
                                workList.setAdapter(workListAdapter);
                            }
                            workListAdapter.notifyDataSetChanged();

                            // /判断是否通知,是否作业
                            getVisible(workResult);

                            // Resetting both flags lets the next gesture start and makes the next
                            // plain request show progress again.
                            refreshOrLoad = -1;
                            isRequireNet = false;// 加载网络完毕之后取消标志位
                            is_need_refresh = false;// 设置完成之后需要将该标志位标记为false
                        }

                        @Override
                        public void onFail(String result) {
                            // 请求失败时结束刷新状态，允许再次刷新
                            workList.stopRefresh();
                            workList.stopLoadMore();
                            refreshOrLoad = -1;
                            isRequireNet = false;
                        }
                    }, isShowProgress, isShowToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the notice tab, the empty state depends on the server's notice_n count being "0". On the
     * task tab, it shows only when both the response and the merged list are empty. For example, a
     * load-more that returns no rows while 10 are shown keeps it hidden.
     */
    public void getVisible(WorkResult workResult) {
        if (!is_work) {
            LogUtil.showError(MathWorkListActivity.class, "通知");
            // Needs getNotice_n to be non-null on the notice tab.
            if (workResult.getNotice_n().equals("0")) {
                im_2.setVisibility(View.VISIBLE);
                text_view2.setVisibility(View.VISIBLE);
                text_view2.setText("暂时没有通知哦！");
                LogUtil.showError(MathWorkListActivity.class, "通知显示");
            } else {
                im_2.setVisibility(View.GONE);
                text_view2.setVisibility(View.GONE);
                LogUtil.showError(MathWorkListActivity.class, "通知隐藏");
            }
        } else if (is_work) {
            LogUtil.showError(MathWorkListActivity.class, "作业");
            if (workResult.getData().size() == 0) {
                if (workdataList.size() != 0) {
                    im_2.setVisibility(View.GONE);
                    text_view2.setVisibility(View.GONE);
                    text_view2.setText("暂时没有作业哦!");
                    LogUtil.showError(MathWorkListActivity.class, "作业显示");
                } else {
                    im_2.setVisibility(View.VISIBLE);
                    text_view2.setVisibility(View.VISIBLE);
                    text_view2.setText("暂时没有作业哦!");
                    LogUtil.showError(MathWorkListActivity.class, "作业显示");
                }
            } else {
                im_2.setVisibility(View.GONE);
                text_view2.setVisibility(View.GONE);
                LogUtil.showError(MathWorkListActivity.class, "作业隐藏");
            }
        }
    }

    /**
     * Reads the outer workdataList and is_work directly, so a tab switch or list replacement
     * appears after notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each
     * view's tag.
     */
    class WorkListAdapter extends BaseAdapter {
        protected static final String TAG = "WorkListAdapter";

        /**
         * Caches the child views of one row, so a recycled row skips findViewById.
         */
        public class ViewHolder {
            // 中间一些作业信息
            public TextView workToText, workToDate;
            // 日历标题
            public TextView item_work_title;
            public Button item_do_work;
            // 按钮所在布局
            public RelativeLayout btn_layout;
            public LinearLayout work_layout, ziyuan_layout;
            public TextView ziyuan_title;
        }

        public Intent intent;
        /**
         * The title passed on to the next screens. Each getView call overwrites it, so the tap
         * handlers set it again from the tapped row before use.
         */
        private String titleSting;
        public ProgressDialog progressDialog = null;
        private LayoutInflater mInflater;
        private Context context;
        public Gson gson;

        public WorkListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            gson = new Gson();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list shows nothing instead of throwing.
            return workdataList == null ? 0 : workdataList.size();
        }

        @Override
        public Object getItem(int position) {
            return workdataList == null ? null : workdataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, because rows carry no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view to reuse. Otherwise the
            // cached holder is taken from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_work_list_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.workToDate = (TextView) convertView
                        .findViewById(R.id.workToDate);
                viewHolder.workToText = (TextView) convertView
                        .findViewById(R.id.workToText);
                viewHolder.item_work_title = (TextView) convertView
                        .findViewById(R.id.item_work_title);
                viewHolder.item_do_work = (Button) convertView
                        .findViewById(R.id.item_do_work);
                viewHolder.btn_layout = (RelativeLayout) convertView
                        .findViewById(R.id.btn_layout);
                viewHolder.work_layout = (LinearLayout) convertView
                        .findViewById(R.id.work_layout);
                viewHolder.ziyuan_layout = (LinearLayout) convertView
                        .findViewById(R.id.ziyuan_layout);
                viewHolder.ziyuan_title = (TextView) convertView
                        .findViewById(R.id.ziyuan_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final WorkDataBean workData = workdataList.get(position);
            // On the task tab, type "2" text is drawn in wrong_option colour and the button row is
            // shown. The notice tab hides the button row and uses the normal text colour.
            if (is_work) {// 作业
                if (workData.getType().equals("2")) {
                    viewHolder.workToText.setTextColor(getResources().getColor(
                            R.color.wrong_option));
                } else {
                    viewHolder.workToText.setTextColor(getResources().getColor(
                            R.color.text_color));
                }
                viewHolder.btn_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_layout.setVisibility(View.GONE);
                viewHolder.workToText.setTextColor(getResources().getColor(
                        R.color.text_color));
            }

            // Type "3" rows hide the task details and show a resource block with the title
            // instead.
            if (workData.getType().equals("3")) {
                // ↓************特殊处理
                viewHolder.work_layout.setVisibility(View.GONE);
                viewHolder.ziyuan_layout.setVisibility(View.VISIBLE);
                viewHolder.ziyuan_title.setText(workData.getTitle());
            } else {
                viewHolder.work_layout.setVisibility(View.VISIBLE);
                viewHolder.ziyuan_layout.setVisibility(View.GONE);
            }

            // Set on every row, but it only takes effect for type "3" rows, where this layout is
            // visible. It opens WorkSourceActivity with the whole bean.
            viewHolder.ziyuan_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", workData);
                    jumpToPage(WorkSourceActivity.class, bundle, false);
                }
            });
            viewHolder.workToDate.setText(workData.getDate());
            // Type "2" shows the title in 《》 brackets and passes it on unchanged. Other types show
            // the content and pass the title with 作业 appended.
            if (workData.getType().equals("2")) {
                viewHolder.workToText.setText("《" + workData.getTitle() + "》");
                titleSting = workData.getTitle();
            } else {
                viewHolder.workToText.setText(workData.getContent());
                titleSting = workData.getTitle() + "作业";
            }
            viewHolder.item_work_title.setVisibility(View.GONE);
            viewHolder.item_work_title.setText(workData.getDate());
            // An empty status or "0" means not started and falls to the do-work branch below. "2"
            // means started but not submitted, and "1" means submitted.
            if (!TextUtils.isEmpty(workData.getStatus()) && !workData
                    .getStatus().equals("0")) {
                if (!TextUtils.isEmpty(workData.getStatus()) && workData
                        .getStatus().equals("2")) {//未提交
                    viewHolder.item_do_work.setText("继续做题");
                    viewHolder.item_do_work.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Remembers the tapped row, so that message 10002 can later mark this
                            // bean as submitted.
                            curWorkDataBean = workData;
                            titleSting = workData.getType().equals("2") ? workData.getTitle() : workData.getTitle() + "作业";
                            try {
                                queryData(workData.getTask_id());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(workData.getStatus()) && workData
                        .getStatus().equals("1")) {//已提交
                    viewHolder.item_do_work.setText("查看结果");
                    viewHolder.item_do_work.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            Bundle bundle = new Bundle();
                            // Opens the result screen for the stored test_id, with "from" set to
                            // 0.
                            bundle.putString("test_id", workData.getTest_id());
                            bundle.putInt("from", 0);
                            jumpToPage(WorkAcessActivity.class, bundle, false);
                        }
                    });
                }

            } else {
                // Type "2" rows use the do_work string resource. Other types use a fixed label.
                if (workData.getType().equals("2")) {
                    viewHolder.item_do_work.setText(R.string.do_work);
                } else {
                    viewHolder.item_do_work.setText("做作业");
                }
                viewHolder.item_do_work.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        curWorkDataBean = workData;
                        titleSting = workData.getType().equals("2") ? workData.getTitle() : workData.getTitle() + "作业";
                        try {
                            queryData(workData.getTask_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * Requests the test for the task with type=5 and object_id set to the task id, showing a
         * progress dialog and toast. A non-empty test_id other than "0" means a test already
         * exists, so the result screen opens. Otherwise the bean, number list and title go to
         * DoHomeWorkActivity.
         */
        private void queryData(String task_id) throws JSONException {
            String url = "/math/test/?type=5&object_id=" + task_id;
            ServerRequest.getMathTest(MathWorkListActivity.this, url,
                    new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            Bundle bundle = new Bundle();
                            QuizResult quizResult = (QuizResult) object;
                            if (!TextUtils.isEmpty(quizResult.getData().getTest_id()) && !
                                    quizResult.getData().getTest_id().equals("0")) {
                                bundle.putString("test_id", quizResult.getData().getTest_id());
                                bundle.putInt("from", 0);
                                bundle.putString("titleSting", titleSting);
                                jumpToPage(WorkAcessActivity.class, bundle, false);
                            } else {
                                bundle.putInt("from", 0);
                                bundle.putString("object_id", task_id);
                                bundle.putSerializable("bean", quizResult.getData());
                                bundle.putSerializable("NumberDemo", quizResult.getData().getNumber_list());
                                bundle.putString("titleSting", titleSting);
                                // When the test has no questions, a toast and the empty state are
                                // shown instead of opening the question screen.
                                if (quizResult.getData().getQuestion_list().size() == 0) {
                                    showToastMsg(R.string.no_work_data);
                                    im_2.setVisibility(View.VISIBLE);
                                    text_view2.setVisibility(View.VISIBLE);
                                } else {
                                    im_2.setVisibility(View.GONE);
                                    text_view2.setVisibility(View.GONE);
                                    jumpToPage(DoHomeWorkActivity.class, bundle, false);
                                }
                            }
                        }

                        @Override
                        public void onFail(String result) {

                        }
                    }, true, true);

        }
    }

    /**
     * 重写destroy方法，清空handler
     */
    @Override
    protected void onDestroy() {
        // Clears the static handler, so getHandler returns null afterwards and the static field no
        // longer holds this activity through its anonymous Handler.
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }
}
