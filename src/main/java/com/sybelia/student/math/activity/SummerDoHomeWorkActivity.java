/*
 * Shows one homework quiz as a swipeable page per question, with a numbered grid for jumping
 * between questions, and sends the recorded answers to the server. onCreate reads the QuizBean
 * from the intent and builds one SummerWebViewFragment per question before any views exist,
 * because the pager adapter and the grid both index into that list and the bean's question list.
 * Paging, the answer sheet, back handling and submission all rebuild their data from the same
 * mQuizBean. A static ViewPager and a static Handler expose this screen to other screens: message
 * 10000 turns to a page, and onDestroy clears both only when they belong to this instance.
 */
package com.sybelia.student.math.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.NumberDemo;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.OptionsBean;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.fragment.SummerWebViewFragment;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题Activity
 */

public class SummerDoHomeWorkActivity extends BaseActivity {
    /**
     * The entries from receiveBundle have these defaults: object_id "0" until the bean supplies
     * one, from_ 0 and is_open empty when their keys are absent.
     */
    private String problemHtml = null;
    public WebView webView;
    public LinearLayout webLayout;

    public QuizBean mQuizBean = null;
    private GridView gridView;
    private GridAdapter gridAdapter;
    public static ViewPager viewPager;
    private String object_id = "0";
    private String object_name;
    public String is_open = "";
    private ImageView top_pop;
    private ImageView top_btnback;

    private List<OptionsBean> optionsList;
    private List<String> contentTextList;
    private int from_ = 0; //判断从哪个测试类型过来的
    private String status = "0";

    /*handler相关*/
    public static Handler handler = null;
    /*相关对象*/
    private NumberDemo numberDemo = null;

    /**
     * Holds one fragment per question, in the same order as mQuizBean's question list, so a page
     * index is also a question index.
     */
    public List<SummerWebViewFragment> list_ = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        // receiveBundle has already called finish() when no bean arrived; returning here skips
        // view setup, which reads the bean.
        if (mQuizBean == null) {
            return;
        }
        addFragmentList();
        init();
        initHandler();

    }

    /**
     * 接收bundle对象传递过来的数据信息
     */
    private void receiveBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mQuizBean = (QuizBean) bundle.getSerializable("bean");
            if (mQuizBean != null) {
                object_id = mQuizBean.getObject_id();
                object_name = mQuizBean.getTask_name();
            }
            // Missing keys fall back to from_ = 0 and an empty is_open, the same values the fields
            // start with.
            from_ = bundle.containsKey("from") ? bundle.getInt("from") : 0;
            is_open = bundle.containsKey("is_open") ? bundle.getString("is_open") : "";
            LogUtil.showError(MainActivity.class, "titleString==============================" + object_name);
        }
        if (mQuizBean == null) {
            finish();
        }
        LogUtil.showError(MainActivity.class, "object_id==============================" + object_id);
        LogUtil.showError(MainActivity.class, "object_name==============================" + object_name);
    }


    private LayoutInflater mInflater;
    private TextView top_infotxt;

    private void init() {
        // The layout must be set before initViewPager and initGridView, because both look up their
        // views with findViewById.
        setContentView(R.layout.test_answer_activity);

        initViewPager();
        initGridView();
        // GridAdapter.getView uses mInflater, but only when the grid is laid out after this method
        // returns, so setting it after initGridView still works.
        mInflater = LayoutInflater.from(this);

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(object_name);


        top_pop = (ImageView) findViewById(R.id.top_pop);
        top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
        top_pop.setVisibility(View.VISIBLE);
        // Opens the answer sheet with the whole quiz and the routing extras, without a request
        // code, so this screen stays open underneath.
        top_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", mQuizBean);
                bundle.putInt("from", from_);
                bundle.putString("is_open", is_open);
                bundle.putString("object_id", object_id);
                jumpToPage(SummerAnswerSheetActivity.class, bundle, false);
            }
        });

        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断数据列表里是否有数据，有的话提示保存
                int count = 0;
                // The loop bound is the number of questions, because dealOptQuestion returns one
                // entry per question. count grows for each sub-question that has a non-empty
                // judge.
                for (int i = 0; i < dealOptQuestion().size(); i++) {
                    Quiz quiz = mQuizBean.getQuestion_list().get(i);
                    for (int k = 0; k < quiz.getAsk_list().size(); k++) {
                        if (!TextUtils.isEmpty(quiz.getAsk_list().get(k).getJudge())) {
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    finish();
                } else {
                    // If anything has been answered, the dialog asks whether to save: the positive
                    // button submits and the negative button discards.
                    showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
                }
            }
        });
    }

    /**
     * The positive button calls submitData, which closes the screen only after the server reports
     * success. The negative button closes at once and drops the answers.
     */
    public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SummerDoHomeWorkActivity.this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitData();
                    }
                });
        builder.setNegativeButton(cancle_btn_msg,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }


    /**
     * Name：getSubAskList.
     * Describe：得到每个问题下小问的签名.
     */

    private ArrayList<SubmitAsk> getSubAskList(Quiz quiz) {
        ArrayList<SubmitAsk> sumitList = new ArrayList<>();
        for (Ask ask : quiz.getAsk_list()) {
            // 用于每个问题下的小问的签名
            SubmitAsk submitAsk = new SubmitAsk();
            submitAsk.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
            if (ask.getJudge().length() == 0) {
                continue;
            } else {
                if (ask.getJudge().length() != 1) {
                    //填空题
                    if (ask.getJudge().equals("我答对了")) {
                        submitAsk.setResult(1);
                    } else {
                        submitAsk.setResult(0);
                    }
                } else {
                    submitAsk.setOption(ask.getJudge().toUpperCase());
                    List<Option> options = ask.getOptions();
                    for (Option opt : options) {
                        if (ask.getAnswer().getOption().equalsIgnoreCase(opt.getOption())) {
                            submitAsk.setOpt_id(Integer.parseInt(opt.getOpt_id().equals("") ? "0" : opt.getOpt_id()));
                            break;
                        }
                    }
                }
            }
            sumitList.add(submitAsk);
        }

        return sumitList;
    }

    /**
     * Returns one SubmitWorkBean per question, in question order, including questions with no
     * answered sub-questions, whose ask_list is then empty. A question_id that is not a number
     * throws NumberFormatException.
     */
    private ArrayList<SubmitWorkBean> dealOptQuestion() {

        ArrayList<SubmitWorkBean> submitWorkList = new ArrayList<>();

        for (Quiz quiz : mQuizBean.getQuestion_list()) {
            SubmitWorkBean submitWorkBean = new SubmitWorkBean();
            submitWorkBean.setQuesiton_id(Integer.parseInt(quiz.getQuestion_id()));
            submitWorkBean.setAsk_list(getSubAskList(quiz));
            submitWorkList.add(submitWorkBean);
        }
        return submitWorkList;
    }


    /**
     * Name：submitData.
     * Describe：提交数据到服务器.
     **/
    public void submitData() {

        int id;
        if (mQuizBean.getObject_id().equals("")) {
            id = 0;
        } else {
            id = Integer.parseInt(mQuizBean.getObject_id());
        }
        int type = 5;
        JSONObject jsonAll = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            ArrayList<SubmitWorkBean> submitWorkList = dealOptQuestion();
            for (SubmitWorkBean work : submitWorkList) {
                JSONObject json = new JSONObject();
                json.put("question_id", work.getQuesiton_id());
                JSONArray jsonArr = new JSONArray();
                for (SubmitAsk ask : work.getAsk_list()) {
                    JSONObject json_ = new JSONObject();
                    json_.put("ask_id", ask.getAsk_id());
                    // Any result other than 1, including the default of an unset result, is sent
                    // as 0.
                    json_.put("result", ask.getResult() == 1 ? 1 : 0);
                    json_.put("option", ask.getOption());
                    jsonArr.put(json_);
                }
                json.put("ask_list", jsonArr);
                jsonArray.put(json);
            }
            jsonAll.put("data", jsonArray);

            // type is always 5. status keeps its initial "0", since nothing in this class
            // reassigns it.
            String url = Constant.putSummerMathTextInterf + "?type=" + type + "&object_id=" + id + "&status=" + status;
            LogUtil.showError(MainActivity.class, "object_id==============================" + object_id + "====" + "url:" + url);

            LogUtil.showError(SummerAnswerSheetActivity.class, "jsonObject.toString()=" + jsonAll.toString());
            ServerRequest.submitWorkToServer(this, url, jsonAll.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The success payload is passed to the list screen as message 10002 with the
                    // id in obj, but only if that screen's handler exists. The activity then
                    // closes.
                    String test_id = object.toString();
                    if (SummerListActivity.getHandler() != null) {
                        Message msg = SummerListActivity.getHandler().obtainMessage(10002, 0, 0, test_id);
                        SummerListActivity.getHandler().sendMessage(msg);
                    }
                    finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one setShowPager passes to jumpToPage. When the answer sheet
        // returns result 100, this screen closes as well.
        if (requestCode == 100 && resultCode == 100) {
            finish();//一页back使finish
        }
    }


    class ViewHolder {
        public TextView question_num_tv;
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mQuizBean.getQuestion_list().size();
        }

        @Override
        public Object getItem(int position) {
            return mQuizBean.getQuestion_list().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_gridview, null);
                holder.question_num_tv = (TextView) convertView.findViewById(R.id.question_num_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position is added to 1 before the string is appended, so position 0 shows "1" and
            // position 9 shows "10".
            holder.question_num_tv.setText(position + 1 + "");
            return convertView;
        }
    }


    @Override
    public void onBackPressed() {
        /*保存，还是不保存*/
        /*判断数据列表里是否有数据，有的话提示保存*/
        int count = 0;
        // Uses the same answered-count rule as the top back button, so both paths prompt in the
        // same cases.
        for (int i = 0; i < dealOptQuestion().size(); i++) {
            Quiz quiz = mQuizBean.getQuestion_list().get(i);
            for (int k = 0; k < quiz.getAsk_list().size(); k++) {
                if (!TextUtils.isEmpty(quiz.getAsk_list().get(k).getJudge())) {
                    count++;
                }
            }
        }
        if (count == 0) {
            finish();
        } else {
            showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
        }
    }


    class MyPager extends FragmentPagerAdapter {
        public MyPager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment already built in addFragmentList rather than a new one, resetting
         * its argument to the same question bean at index i.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = list_.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(i));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return list_.size();
        }
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid is hidden once a number is chosen, and the pager jumps to that
                // question's page.
                gridView.setVisibility(View.GONE);
                viewPager.setCurrentItem(i);
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
        // The listener only warns when the last page is reached; it does not move pages itself.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /*将哪个对象传递给fragment*/
    private void addFragmentList() {
        for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
            SummerWebViewFragment wvf = new SummerWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(i));
            wvf.setArguments(bundle);
            list_.add(wvf);
        }
    }

    /**
     * ViewPager切换监听方法   viewPager index
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // With 5 questions the warning appears on page 4, the last index.
            if (arg0 >= (list_.size() - 1)) {
                showToastMsg(R.string.the_question_is_last_one);
            }
        }
    }


    /**
     * position is the current page. On the last page, e.g. position 4 of 5, it opens the answer
     * sheet for a result with request code 100. Otherwise it advances one page, e.g. from 2 to 3.
     */
    public void setShowPager(int position) {
        if (position >= list_.size() - 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean);
            bundle.putString("object_id", object_id);
            bundle.putInt("from", from_);
            bundle.putString("is_open", is_open);
            jumpToPage(SummerAnswerSheetActivity.class, bundle, true, 100, false);
            /*跳转到答题卡页面*/

        } else {
            viewPager.setCurrentItem(position + 1);
        }
    }

    public QuizBean getmQuizBean() {
        return mQuizBean;
    }

    public void initHandler() {
        // Message 10000 carries the target page in arg2. The size check ignores indexes past the
        // last fragment, and the null checks cover a destroyed screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10000:
                        if (viewPager != null && list_ != null && list_.size() > msg.arg2) {
                            viewPager.setCurrentItem(msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Creates the handler on first use if onCreate has not yet done so.
     */
    public Handler getHandler() {
        if (handler == null) {
            initHandler();
        }
        return handler;
    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only when the pager belongs to this instance, so
        // destroying an older instance does not wipe the fields of a newer one.
        if (viewPager != null && viewPager.getContext() == this) {
            handler = null;
            viewPager = null;
        }
        super.onDestroy();
    }


}
