/*
 * Shows a student's list of middle-school math homework and notices. The list starts from a
 * WorkResult passed in the launching Intent and is then reloaded from the server. A two-tab strip
 * sets is_work, which getUrl turns into a request path. getWorkHttpData sends that request and
 * merges the reply into workDataList according to refreshOrLoad, which onRefresh and onLoadMore
 * set and the callbacks reset. MMWorkListAdapter renders workDataList directly and wires each
 * row's button either to a result page or to queryData, which fetches a test and opens the
 * matching page; a static Handler lets a message mark the last chosen row as finished.
 */
package com.sybelia.student.math_mid.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.activity.WorkSourceActivity;
import com.sybelia.student.math.bean.WorkDataBean;
import com.sybelia.student.math.bean.WorkResult;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * description：我的作业列表
 */
public class MMHomeWorkListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Created by initHandler during onCreate and set back to null in onDestroy, so getHandler
     * returns null before the activity is created and after it is destroyed.
     */
    private static Handler handler = null;

    private ImageView top_btnback;//返回按钮
    private TextView top_infotxt;//title
    private XListView listView;
    /**
     * 正在刷新还是加载更多,-1表示不刷新也不加载
     */
    private int refreshOrLoad = -1;
    /**
     * True while a pull-to-refresh or load-more request is in flight; onRefresh and onLoadMore set
     * it, and both success and failure callbacks clear it, so overlapping pulls only get a toast.
     */
    private boolean isRequireNet = false;

    //上一个页面启动该Activity时传递workResult和is_show
    WorkResult workResult = null;
    /**
     * Extras from the launching Intent; initVariable calls methods on both the "workResult" and
     * "is_show" values without null checks, so a launcher must supply both keys.
     */
    public Bundle mBundle;
    private LinearLayout mLinearLayout;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Pixel x offset where the tab indicator last came to rest; moveImage uses it as the start of
     * the next slide.
     */
    private int topPosition = 0;
    List<String> classDatas = null;
    private ImageView mImageView;
    /**
     * Half the screen width, used as the width of each tab and of the indicator image, so the two
     * tabs fill the strip exactly.
     */
    private int item_width;
    public Gson gson;
    /**
     * True on the homework tab and false on the notices tab; it picks the request URL in getUrl
     * and the display branch in getVisible and getView.
     */
    private boolean is_work = true;
    /**
     * The row whose do-work or continue button was tapped last; handler message 10002 changes its
     * status.
     */
    private WorkDataBean curWorkDataBean;
    /**
     * 无数据时的空白提示图片
     **/
    private ImageView im_2;
    /*
     * 无数据时的空白提示文字
     * */
    private TextView text_view2;

    /**
     * Backing list read directly by MMWorkListAdapter; a full load replaces it, a refresh prepends
     * to it and a load-more appends to it.
     */
    private List<WorkDataBean> workDataList;
    private MMWorkListAdapter workListAdapter;

    private List<Button> btn_list = new ArrayList<Button>();
    private boolean is_need_refresh = false;
    private ImageView notice_boom;
    public String notice_n = "";
    /**
     * Only the exact string "true" shows the notice icon; any other value hides it.
     */
    private String is_show = "";

    private class MyService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            //这里开展自动刷新
            MMHomeWorkListActivity.this.onRefresh();
            LogUtil.showPrint(getClass(), "服务已开启");
        }
    }

    /**
     * Clearing the static field stops getHandler from returning a handler that belongs to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空静态handler
        handler = null;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 处理消息
                switch (msg.what) {

                    // The current row is marked done only when arg1 is 0 and obj is non-null with
                    // an empty string form; status "1" then makes getView label its button for
                    // viewing results. curWorkDataBean is set whenever a do-work or continue
                    // button is tapped.
                    case 10002:
                        if (msg.arg1 == 0 && msg.obj != null) {
                            if (TextUtils.isEmpty(msg.obj.toString())) {
                                curWorkDataBean.setStatus("1");
                                workListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The order matters: initVariable needs the listView from initUi, and initNav runs last
     * because it uses item_width, mLinearLayout and notice_boom set in initVariable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initHandler();
        initVariable();
        // refreshOrLoad is still -1 here, so this request shows progress and a toast, and its
        // reply replaces the list.
        getWorkHttpData("0", "");//每次进入请求列表信息
        initNav();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already requested the list, so it is
        // skipped; each later resume, such as a return from a test or result page, reloads page
        // "0" and replaces the list.
        if (isfirst) {
            isfirst = false;
        } else {
            //若用户是从其他地方跳转回来的，则更新作业列表
            if (null != workDataList && workDataList.size() > 0) {
                workDataList.get(workDataList.size() - 1).getTask_id();
            }
            getWorkHttpData("0", "");
        }
    }

    private void initUi() {
        setContentView(R.layout.mm_activity_work_home_list);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);//返回主页按钮
        top_btnback.setOnClickListener(this);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText("我的作业");
        listView = (XListView) findViewById(R.id.listView);
    }

    /**
     * The list passed in is shown at once, so the screen has rows before the server answers; the
     * empty placeholder is hidden only when that list has items.
     */
    private void initVariable() {
        mBundle = getIntent().getExtras();
        workResult = (WorkResult) mBundle.getSerializable("workResult");
        workDataList = workResult.getData();// 从上一个界面传递过来的数据，避免无必要的重复请求
        is_show = mBundle.getString("is_show");
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        //无数据时的空白提示
        im_2 = (ImageView) findViewById(R.id.image_view2);
        text_view2 = (TextView) findViewById(R.id.text_view2);
        workDataList = workResult.getData();// 从上一个界面传递过来的数据，避免无必要的重复请求
        if (workDataList.size() != 0) {
            im_2.setVisibility(View.GONE);
            text_view2.setVisibility(View.GONE);
            text_view2.setText("暂时没有作业哦！");
        }
        //“小喇叭”的显隐由上一个页面传递过来的数据决定
        notice_boom = (ImageView) findViewById(R.id.notice_boom);
        if (is_show.equals("true")) {
            notice_boom.setVisibility(View.VISIBLE);
        } else {
            notice_boom.setVisibility(View.GONE);
        }

        //导航栏要用的控件
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mImageView = (ImageView) findViewById(R.id.img1);
        mImageView.setVisibility(View.VISIBLE);
        // For example, on a 1080-pixel-wide screen each tab and the indicator are 540 pixels wide.
        item_width = DensityUtils.getScreenW(this) / 2;//  自适应屏幕宽度

        mImageView.getLayoutParams().width = item_width;
        initXListViewData();
    }

    /**
     * The adapter is created here only when the initial list has items; otherwise the success
     * callback of getWorkHttpData creates it on the first non-empty reply.
     */
    private void initXListViewData() {
        listView.setPullLoadEnable(true);// 开启上拉加载
        listView.setXListViewListener(this);// 加载监听
        if (workDataList.size() != 0) {
            workListAdapter = new MMWorkListAdapter(this);
            listView.setAdapter(workListAdapter);
        }
    }

    //初始化导航栏
    private void initNav() {
        classDatas = new ArrayList<>();
        classDatas.add(0, "作业列表");
        classDatas.add(1, "通知");
        navItems = new TextView[classDatas.size()];
        for (int i = 0; i < classDatas.size(); i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout layout = new RelativeLayout(this);
            TextView tv = new TextView(this);
            tv.setText(classDatas.get(i));
            tv.setTextSize(16);
            tv.setTextColor(getResources().getColor(R.color.text_color));
            // Copied into a final local so each click listener keeps its own tab index.
            final int pos = i;
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.black));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(tv, params);
            navItems[i] = tv;
            //第一个控件默认为选中颜色
            navItems[0].setTextColor(getResources().getColor(R.color.btn_color));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNavState(pos);
                    if (pos == 0) {
                        is_work = true;
                    } else {
                        is_work = false;
                        notice_boom.setVisibility(View.GONE);
                    }
                    //获取网络数据
                    getWorkHttpData("0", "");
                }
            });
            layout.setTag(i);
            // Each tab is item_width wide and 60 pixels high, because addView with a width and
            // height takes pixel sizes.
            mLinearLayout.addView(layout, item_width, 60);
        }
    }

    //点击导航栏，改变字体的颜色
    private void changeNavState(int position) {
        for (int i = 0; i < classDatas.size(); i++) {
            if (i == position) {
                navItems[i].setTextColor(getResources().getColor(R.color.btn_color));
            } else {
                navItems[i].setTextColor(getResources().getColor(R.color.text_color));
            }
        }
        moveImage(position);
    }

    //顶部导航栏动画
    private void moveImage(int click_pos) {
        //移动的坐标
        Animation mAnimation = new TranslateAnimation(topPosition, item_width * click_pos, 0, 0);
        mAnimation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
        mAnimation.setDuration(1);//动画持续时间，毫秒
        mImageView.startAnimation(mAnimation);
        topPosition = item_width * click_pos;
    }

    TextView[] navItems;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A pull-down sends the first item's task id with page "0", or "0" when the list is empty; the
     * success callback puts the reply in front of the current rows.
     */
    @Override
    public void onRefresh() {
        if (this.isRequireNet)
            showToastMsg(R.string.net_is_connecting);// 请耐心等待
        else {
            this.isRequireNet = true;
            this.refreshOrLoad = 0;//设置当前是在刷新状态
            String test_id = "0";
            if (null != workDataList && workDataList.size() > 0)
                test_id = workDataList.get(0).getTask_id();
            getWorkHttpData("0", test_id);
        }
    }

    /**
     * A pull-up sends the last item's task id with page "1"; the success callback appends the
     * reply after the current rows.
     */
    @Override
    public void onLoadMore() {
        if (this.isRequireNet)
            showToastMsg(R.string.net_is_connecting);// 请耐心等待
        else {
            this.isRequireNet = true;
            this.refreshOrLoad = 1;//设置当前是在加载状态
            String test_id = "0";
            if (null != workDataList && workDataList.size() > 0)
                test_id = workDataList.get(workDataList.size() - 1).getTask_id();
            getWorkHttpData("1", test_id);
        }
    }

    /**
     * Lets onResume skip its reload on the first resume after onCreate.
     */
    private boolean isfirst = true;

    /**
     * 拼接作业列表的请求地址
     *
     * @param page
     * @param objectId
     */
    public void getUrl(String page, String objectId) {
        if (is_work) {
            httpurl = "/math2/task/list/?page=" + page + "&pageid=" + objectId;
        } else {
            httpurl = "/math2/task/list/?page=" + page + "&pageid=" + objectId + "&type=0";
        }
    }

    /**
     * Progress and toast are shown only for full loads, where refreshOrLoad is -1; a refresh or
     * load-more suppresses them. Both pull indicators are stopped before the reply is used, so the
     * list never stays stuck in a pulling state.
     */
    public void getWorkHttpData(String page, String objectId) {
        boolean isShowProgress = true;
        boolean isShowToast = true;
        if (this.refreshOrLoad != -1) {
            isShowProgress = false;
            isShowToast = false;
        }
        try {
            getUrl(page, objectId);
            ServerRequest.getWorkData(this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    listView.stopRefresh();// 停止刷新
                    listView.stopLoadMore();// 停止加载
                    WorkResult workResult = (WorkResult) object;
                    // A full load that returns nothing swaps in the empty list only when an
                    // adapter exists; getVisible then decides whether the placeholder shows.
                    if (refreshOrLoad == -1 && workResult.getData().size() == 0) {
                        if (workListAdapter != null) {
                            workDataList = workResult.getData();
                            workListAdapter.notifyDataSetChanged();
                        }
                        getVisible(workResult);
                    } else {
                        if (refreshOrLoad == 0) {
                            // A refresh puts the new items ahead of the existing ones and a
                            // load-more adds them at the end; the list is changed in place, so the
                            // adapter sees the change.
                            workDataList.addAll(0, workResult.getData());
                        } else if (refreshOrLoad == 1) {
                            workDataList.addAll(workResult.getData());
                        } else {
                            // A full load, such as a tab switch or a resume, drops the old rows
                            // for the reply.
                            workDataList = workResult.getData();
                        }
                        getVisible(workResult);
                        if (workListAdapter == null) {
                            workListAdapter = new MMWorkListAdapter(MMHomeWorkListActivity.this);
                            listView.setAdapter(workListAdapter);
                        }
                        workListAdapter.notifyDataSetChanged();
                        // Resetting these flags lets the next pull or load-more run and makes
                        // later plain loads show progress again.
                        refreshOrLoad = -1;
                        isRequireNet = false;
                        is_need_refresh = false;
                    }
                }

                @Override
                public void onFail(String result) {
                    listView.stopRefresh();// 停止刷新
                    listView.stopLoadMore();// 停止加载
                    // On failure the list is left as it was; the flags are reset so the user can
                    // pull again.
                    refreshOrLoad = -1;
                    isRequireNet = false;
                }
            }, isShowProgress, isShowToast);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * On the notices tab the placeholder follows the reply's notice count, shown only when it is
     * "0". On the homework tab it shows only when the reply is empty and workDataList is also
     * empty; that list has already been merged, so a refresh that brings nothing over existing
     * rows keeps the placeholder hidden.
     */
    public void getVisible(WorkResult workResult) {
        if (!is_work) {
            LogUtil.showError(MMHomeWorkListActivity.class, "通知");
            if (workResult.getNotice_n().equals("0")) {
                im_2.setVisibility(View.VISIBLE);
                text_view2.setVisibility(View.VISIBLE);
                text_view2.setText("暂时没有通知哦！");
                LogUtil.showError(MMHomeWorkListActivity.class, "通知显示");
            } else {
                im_2.setVisibility(View.GONE);
                text_view2.setVisibility(View.GONE);
                LogUtil.showError(MMHomeWorkListActivity.class, "通知隐藏");
            }
        } else {
            if (is_work) {
                LogUtil.showError(MMHomeWorkListActivity.class, "作业");
                //若请求返回为空数据
                if (workResult.getData().size() == 0) {
                    //如果之前有过数据显示
                    if (workDataList.size() != 0) {
                        im_2.setVisibility(View.GONE);
                        text_view2.setVisibility(View.GONE);
                        text_view2.setText("暂时没有作业哦！");
                        LogUtil.showError(MMHomeWorkListActivity.class, "作业显示");
                    } else {
                        im_2.setVisibility(View.VISIBLE);
                        text_view2.setVisibility(View.VISIBLE);
                        text_view2.setText("暂时没有作业哦！");
                        LogUtil.showError(MMHomeWorkListActivity.class, "作业显示");
                    }
                } else {
                    im_2.setVisibility(View.GONE);
                    text_view2.setVisibility(View.GONE);
                    LogUtil.showError(MMHomeWorkListActivity.class, "作业隐藏");
                }
            }
        }
    }

    /**
     * Reads the activity's workDataList on every call instead of holding its own copy, so
     * replacing that field takes effect on the next notifyDataSetChanged.
     */
    class MMWorkListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private String titleSting;
        public ProgressDialog progressDialog = null;

        public MMWorkListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return null == workDataList ? 0 : workDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null == workDataList ? null : workDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_work_list_item, null);
                holder = new ViewHolder();
                holder.workToDate = (TextView) convertView.findViewById(R.id.workToDate);
                holder.workToText = (TextView) convertView.findViewById(R.id.workToText);
                holder.item_work_title = (TextView) convertView.findViewById(R.id.item_work_title);
                holder.item_do_work = (Button) convertView.findViewById(R.id.item_do_work);
                holder.btn_layout = (RelativeLayout) convertView.findViewById(R.id.btn_layout);
                holder.work_layout = (LinearLayout) convertView.findViewById(R.id.work_layout);
                //添加资源的布局
                holder.ziyuan_layout = (LinearLayout) convertView.findViewById(R.id.ziyuan_layout);
                holder.ziyuan_title = (TextView) convertView.findViewById(R.id.ziyuan_title);
                // 设置内容
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WorkDataBean workData = workDataList.get(position);
            //添加作业和通知分类后不同的显示方式
            if (is_work) {
                if (workData != null && workData.getDate().length() > 0) {
                    im_2.setVisibility(View.GONE);
                    text_view2.setVisibility(View.GONE);
                } else {
                    im_2.setVisibility(View.VISIBLE);
                    text_view2.setVisibility(View.VISIBLE);
                }
                // Type "2" items get the wrong_option text colour and a title framed in 《》; other
                // items get the normal colour and show their content.
                if (workData.getType().equals("2")) {
                    holder.workToText.setTextColor(getResources().getColor(R.color.wrong_option));
                } else {
                    holder.workToText.setTextColor(getResources().getColor(R.color.text_color));
                }
                holder.btn_layout.setVisibility(View.VISIBLE);
            } else {
                if (workData != null && workData.getDate().length() > 0) {
                    im_2.setVisibility(View.GONE);
                    text_view2.setVisibility(View.GONE);
                } else {
                    im_2.setVisibility(View.VISIBLE);
                    text_view2.setVisibility(View.VISIBLE);
                }
                holder.btn_layout.setVisibility(View.GONE);
                holder.workToText.setTextColor(getResources().getColor(R.color.text_color));
            }

            //当作业类型为3的时候，为资源显示
            if (workData.getType().equals("3")) {
                holder.work_layout.setVisibility(View.GONE);
                holder.ziyuan_layout.setVisibility(View.VISIBLE);
                holder.ziyuan_title.setText(workData.getTitle());
            } else {
                //作业显示
                holder.work_layout.setVisibility(View.VISIBLE);
                holder.ziyuan_layout.setVisibility(View.GONE);
            }
            // The listener is set on every bind so a recycled row never opens the item it showed
            // before.
            holder.ziyuan_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", workData);
                    jumpToPage(WorkSourceActivity.class, bundle, false);
                }
            });

            holder.workToDate.setText(workData.getDate());
            if (workData.getType().equals("2")) {
                holder.workToText.setText("《" + workData.getTitle() + "》");
                titleSting = workData.getTitle();
            } else {
                holder.workToText.setText(workData.getContent());
                titleSting = workData.getTitle() + "作业";
            }
            holder.item_work_title.setText(workData.getTitle());
            // An empty status or "0" means not started, and the button runs queryData. Status "2"
            // means continue and also runs queryData. Status "1" opens MidMathWorkAcessActivity
            // with the item's test_id.
            if (!TextUtils.isEmpty(workData.getStatus()) && !workData.getStatus().equals("0")) {
                // 继续做题时请求查询接口
                if (!TextUtils.isEmpty(workData.getStatus()) && workData.getStatus().equals("2")) {
                    holder.item_do_work.setText("继续做题");
                    holder.item_do_work.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Recorded before the query so a later 10002 message can mark this row
                            // done.
                            curWorkDataBean = workData;
                            try {
                                queryData(workData.getTask_id());
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }
                    });
                    // 查看结果
                } else if (!TextUtils.isEmpty(workData.getStatus()) && workData.getStatus().equals("1")) {
                    holder.item_do_work.setText("查看结果");
                    holder.item_do_work.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("test_id", workData.getTest_id());
                            bundle.putInt("from",0);
                            jumpToPage(MidMathWorkAcessActivity.class, bundle, false);
                        }
                    });
                }
            } else {// 做作业
                // Type "2" items take their button text from the do_work string resource instead
                // of the literal.
                if (workData.getType().equals("2")) {
                    holder.item_do_work.setText(R.string.do_work);
                } else {
                    holder.item_do_work.setText("做作业");
                }
                holder.item_do_work.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        curWorkDataBean = workData;
                        try {
                        queryData(workData.getTask_id());
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView workToDate;
            public TextView workToText;
            public TextView item_work_title;
            public Button item_do_work;
            public RelativeLayout btn_layout;
            public LinearLayout work_layout;
            public LinearLayout ziyuan_layout;
            public TextView ziyuan_title;
        }
    }

    /**
     * Asks the server for a test of type 5 on the task; for example, object_id "57" gives
     * "/math2/test/?type=5&object_id=57".
     */
    private void queryData(final String object_id) throws JSONException {
        // 作业做题 type 5
        String url=String.format("/math2/test/?type=%s&object_id=%s","5",object_id);
        MidMathHttpServer.getMathTest(MMHomeWorkListActivity.this,url, new MidMathHttpServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                Bundle bundle = new Bundle();
                QuizResultMid data = (QuizResultMid) object;
                 // A reply with an empty or "0" test_id opens MidMathDoWorkActivity with the task
                 // id and test bean, or shows a no-work toast when it has no questions. Any other
                 // test_id opens the result page for that test.
                 if (TextUtils.isEmpty(data.getData().getTest_id()) || data.getData().getTest_id().equals("0")) {
                        bundle.putInt("from", 0);
                        bundle.putString("object_id",object_id);
                        bundle.putSerializable("bean", data.getData());
                        if(data.getData().getQuestion_list().size()==0){
                            showToastMsg(R.string.no_work_data);
                        }else {
                            jumpToPage(MidMathDoWorkActivity.class, bundle, false);
                        }
                    } else {
                        bundle.putString("test_id", data.getData().getTest_id());
                        bundle.putInt("from", 0);
                        jumpToPage(MidMathWorkAcessActivity.class, bundle, false);
                    }

            }

            // A failed query changes nothing on this screen; the true, true flags are passed to
            // the request helper as in the list request.
            @Override
            public void onFail(String result) {

            }
        },true,true);
    }



}
