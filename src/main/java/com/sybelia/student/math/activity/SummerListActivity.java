/*
 * Shows the student's summer homework tasks from a SummerResult passed in the launching intent,
 * with one button per task whose label and action follow the task's test status. Tapping a
 * finished task opens its results. Tapping any other shown task first fetches its quiz, then opens
 * a homework or review screen. With no tasks, an empty layout offers a remind-teacher button,
 * which is swapped for a disabled one once the teacher is reminded. Each resume after the first
 * refetches the list, and a static Handler lets other code mark the last opened task as completed
 * via message 10002.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.summer.SummerDataBean;
import com.sybelia.student.math.bean.summer.SummerResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SummerListActivity extends BaseActivity {
    private ListView summer_list;
    /**
     * Parallel to Titles: judgeMethod fills both from one task list, and the adapter counts rows
     * by Titles but draws each row from this list at the same position.
     */
    private List<SummerDataBean> summerDataBeans;

    private Bundle mBundle;
    private sumDataAdapter sumDataAdapter;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private TextView head_title;
    private Button remind_button;
    private Button remind_button_2;
    private boolean isfirst = true;//第一次进入时不重新请求数据
    private boolean is_resume = false;
    private boolean isRequireNet = false;
    private int refreshOrLoad = -1;
    private int page_no = 1;
    private RelativeLayout sum_nodatelist_lay;
    private LinearLayout sum_list_lay;
    private ArrayList<String> Titles;
    /**
     * Set from the intent extra in initListViewData and replaced by each successful refetch in
     * getSummerHttpData.
     */
    private SummerResult summerResult;
    private Boolean isRemind;
    private String headTitle;
    /**
     * Title of the task last tapped; the quiz callback reads it when the response arrives, so it
     * is set before queryData is called.
     */
    private String title;
    /**
     * Task last opened for doing; the Handler sets its status to 1 on message 10002, so its row
     * becomes a result link without a refetch.
     */
    private SummerDataBean workBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summerwork_list);
        initHandler();
        // initView must run before initListViewData, which writes into the header, list and remind
        // buttons looked up there.
        initView();
        initListViewData();

    }

    /**
     * 查询试题内容
     *
     * @param task_id
     * @param url 0-试题接口，其他-结果接口
     */
    private void queryData(final String task_id, int url) {
        // With url 0 the task id goes into the test endpoint's query string, otherwise into the
        // result endpoint's path; both callers in the adapter pass 0.
        String urlString;
        if (url == 0) {
            urlString = "/active/vacation/task/test/?task_id=" + task_id;
        } else {
            urlString = "/active/vacation/task/result/" + task_id + "/";
        }

        try {
            ServerRequest.getMathTest(this, urlString, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The response's test id picks the target: SummerWorkAccessActivity gets the
                    // test id and title, SummerDoHomeWorkActivity gets the task id, the quiz data,
                    // its number list and the title; on failure nothing opens.
                    Bundle bundle = new Bundle();
                    QuizResult quizResult = ((QuizResult) object);
                    if (TextUtils.isEmpty(quizResult.getData().getTest_id()) && !quizResult.getData().getTest_id().equals("0")) {
                        bundle.putString("test_id", quizResult.getData().getTest_id());
                        bundle.putString("titleSting",title);
                        jumpToPage(SummerWorkAccessActivity.class, bundle, false);
                    } else {
                        bundle.putString("object_id", task_id);
                        bundle.putSerializable("bean", quizResult.getData());
                        bundle.putSerializable("NumberDemo", quizResult.getData().getNumber_list());
                        bundle.putString("titleSting",title);
                        jumpToPage(SummerDoHomeWorkActivity.class, bundle, false);

                    }
                }

                @Override
                public void onFail(String result) throws JSONException {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initListViewData() {
        mBundle = getIntent().getExtras();
        // Requires a SummerResult extra under "summerResult"; its sms_content becomes the header
        // and its alerted flag decides which remind button shows.
        summerResult = (SummerResult) mBundle.getSerializable("summerResult");
        headTitle = summerResult.getSms_content();
        head_title.setText(headTitle);
        isRemind = summerResult.getAlerted();
        // judgeMethod also builds the two lists the adapter reads; with no tasks no adapter is
        // created here, and getSummerHttpData creates it later.
        if (judgeMethod()) {
            sumDataAdapter = new sumDataAdapter();
            summer_list.setAdapter(sumDataAdapter);
        } else {
            sum_list_lay.setVisibility(View.GONE);
            sum_nodatelist_lay.setVisibility(View.VISIBLE);
            // Shows the same disabled button state that remindTeacher leaves after a successful
            // reminder.
            if (isRemind) {
                remind_button.setVisibility(View.INVISIBLE);
                remind_button_2.setVisibility(View.VISIBLE);
                remind_button_2.setClickable(false);
            }

        }
    }

    private void remindTeacher() {
        boolean isShowProgress = true;
        boolean isShowToast = true;
        String remindUrl = Constant.remindTeacher;
        try {
            ServerRequest.submitRemindTeacher(this, remindUrl, "123", new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    // On failure nothing changes and the active button stays available for another
                    // try.
                    remind_button.setVisibility(View.INVISIBLE);
                    remind_button_2.setVisibility(View.VISIBLE);
                    remind_button_2.setClickable(false);
                    isRemind = true;

                }

                @Override
                public void onFail(String result) throws JSONException {

                }
            }, isShowProgress, isShowToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean judgeMethod() {
        Boolean isHavaData = false;
        // Rebuilds both lists from the current summerResult each call, keeping them aligned after
        // summerResult is replaced. Example: three task beans give three titles and true; an empty
        // task list gives an empty Titles and false.
        Titles = new ArrayList<String>();
        summerDataBeans = summerResult.getTask_list();
        if (summerDataBeans.size() != 0) {
            isHavaData = true;
            for (int i = 0; i < summerDataBeans.size(); i++) {
                Titles.add(summerDataBeans.get(i).getTitle());
            }
        } else {
            isHavaData = false;
        }
        return isHavaData;

    }

    private void initView() {
        head_title = (TextView) findViewById(R.id.head_title);
        sum_list_lay = (LinearLayout) findViewById(R.id.sum_list_lay);
        sum_nodatelist_lay = (RelativeLayout) findViewById(R.id.sum_nodatelist_lay);
        summer_list = (ListView) findViewById(R.id.summer_list);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_infotxt.setText("暑假作业");
        remind_button = (Button) findViewById(R.id.remind_button);
        remind_button_2 = (Button) findViewById(R.id.remind_button_2);
    }

    /**
     * The back button opens MainActivity and finishes this screen, the same as onBackPressed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                Intent intent = new Intent();
                intent.setClass(SummerListActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

                break;
            case R.id.remind_button:
                remindTeacher();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(SummerListActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume directly follows onCreate, which already filled the list from the
        // intent, so only later resumes fetch fresh data.
        if (isfirst) {
            isfirst = false;
        } else {
            LogUtil.showError(SummerListActivity.class, "暑假作业列表页面onResume方法开始执行");
            getSummerHttpData();
        }
    }

    private void getSummerHttpData() {
        httpurl = Constant.mathSummer;
        try {
            ServerRequest.getSummerData(this, httpurl, new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object object) {
                    // Replacing summerResult then calling judgeMethod refreshes both lists; the
                    // adapter is created here if the first list was empty.
                    summerResult = ((SummerResult) object);
                    if (judgeMethod()) {
                        sum_list_lay.setVisibility(View.VISIBLE);
                        sum_nodatelist_lay.setVisibility(View.GONE);
                    }
                    if (sumDataAdapter == null) {
                        sumDataAdapter = new sumDataAdapter();
                        summer_list.setAdapter(sumDataAdapter);
                    }
                    sumDataAdapter.notifyDataSetChanged();
                    LogUtil.showError(SummerListActivity.class, "暑假作业列表页面onResume方法执行后获取数据成功!");
                }

                @Override
                public void onFail(String result) {
                    LogUtil.showPrint(SummerListActivity.this.getClass(), "暑假作业列表页面onResume方法执行后获取数据失败!");
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so other code can reach it through getHandler; each initHandler call replaces it with
     * the Handler of the newest instance.
     */
    private static Handler handler = null;

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10002:
                        // Acts only when arg1 is 0 and obj is non-null with an empty string form;
                        // the row of workBean is then redrawn with the result button.
                        if (msg.arg1 == 0 && msg.obj != null && TextUtils.isEmpty(msg.obj.toString())) {
                            workBean.setTest_status(1);
                            sumDataAdapter.notifyDataSetChanged();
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

    private class sumDataAdapter extends BaseAdapter {
        public sumDataAdapter() {
        }

        @Override
        public int getCount() {
            // Counting by Titles gives an empty list, not a failure, before judgeMethod has run.
            return (Titles == null) ? 0 : Titles.size();
        }

        @Override
        public Object getItem(int position) {
            return (Titles == null) ? null : Titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final SummerDataBean summerDataBean = summerDataBeans.get(position);
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so the button text and listener below are set
            // again for the current bean on each bind.
            if (convertView == null) {
                convertView = View.inflate(SummerListActivity.this,
                        R.layout.activity_summerwork_list_item, null);
                holder = new ViewHolder();
                holder.summer_list_item_text = (TextView) convertView
                        .findViewById(R.id.summer_list_item_text);
                holder.item_do_work = (Button) convertView
                        .findViewById(R.id.item_do_work);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 试题状态（0-未做， 1-已完成 2-进行中）
            if (summerDataBeans != null
                    && summerDataBean.getTest_status() == 1) {
                // A completed task opens its results directly, with from set to 0 and no network
                // call.
                holder.item_do_work.setText("查看结果");
                holder.item_do_work.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                summerDataBean.getTest_id();
                                title=summerDataBean.getTitle();
                                bundle.putString("test_id", summerDataBean.getTest_id());
                                bundle.putInt("from", 0);
                                jumpToPage(SummerWorkAccessActivity.class, bundle, false);

                            }
                        }
                );
            } else if (summerDataBeans != null
                    && summerDataBean.getTest_status() == 0) {
                holder.item_do_work.setText("做作业");
                holder.item_do_work.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stored before the request so the quiz callback and a later 10002
                                // message act on this task.
                                workBean = summerDataBean;
                                String task_id = summerDataBean.getId();
                                title=summerDataBean.getTitle();
                                queryData(task_id,0);
                            }
                        }
                );
            } else if (summerDataBeans != null
                    && summerDataBean.getTest_status() == 2) {
                // An in-progress task takes the same path as an unstarted one; only the label
                // differs.
                holder.item_do_work.setText("继续做题");
                holder.item_do_work.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                workBean = summerDataBean;
                                String task_id = summerDataBean.getId();
                                title=summerDataBean.getTitle();
                                queryData(task_id,0);
                            }
                        }
                );
            }
            holder.summer_list_item_text.setText(summerDataBean.getTitle());

            return convertView;
        }

        public class ViewHolder {
            public TextView summer_list_item_text;

            public TextView item_do_work;
        }
    }
}
