/*
 * Shows a set of mid-level math questions, one web-view fragment per question in a ViewPager, with
 * a grid of question numbers for jumping straight to a question. The quiz bean arrives in the
 * intent extras, and without it the activity finishes before any view is built. Answers stored in
 * each ask's judge field are turned into SubmitWorkBean and SubmitAsk lists and posted as a JSON
 * array. The pager and handler sit in static fields so other classes can change pages through
 * message 10000, and onDestroy clears them only when this instance's layout owns that pager.
 */
package com.sybelia.student.math_mid.activity;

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
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.math.bean.OptionsBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.QuizMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.fragment.MidSpecialWebFragment;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidSpecialTestActivity extends BaseActivity {

    /**
     * Static, so the last created instance overwrites it; onDestroy checks ownership before
     * clearing it.
     */
    public static ViewPager viewPager;
    private LayoutInflater mInflater;
    /**
     * viewPager 显示的fragment
     */
    public List<MidSpecialWebFragment> list_;
    public WebView webView;
    public QuizMidBean mQuizBean = null;
    private List<OptionsBean> optionsList;
    public static Handler handler = null;
    /**
     * Stays "0" when the bean has no object id; it is passed on to the answer sheet activity.
     */
    private String object_id = "0";
    public String is_open = "";
    /**
     * Sent as the status query parameter of the submit URL and never changed here.
     */
    private String status = "0";
    private TextView top_infotxt;
    private ImageView top_btnback;
    private ImageView top_pop;
    private GridView gridView;
    private GridAdapter gridAdapter;

    private List<String> contentTextList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.list_ = new ArrayList<MidSpecialWebFragment>();
        receiveBundle();
        // receiveBundle has already called finish in this case; returning skips the layout and
        // fragment setup, which would dereference the missing bean.
        if (mQuizBean == null) {
            return;
        }
        // Must run before init, because the pager adapter attached in init reads list_ for its
        // page count.
        addFragmentList();
        init();
        initHandler();
    }

    /**
     * 获取传递过来的数据
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mQuizBean = (QuizMidBean) bundle.getSerializable("bean");
            if (mQuizBean != null) {
                object_id = mQuizBean.getObject_id();
            }
            // A missing key yields "" rather than null, so the value can always be put into the
            // sheet activity's bundle.
            is_open = bundle.containsKey("is_open") ? bundle.getString("is_open") : "";
        }
        if (mQuizBean == null) {
            finish();
        }
        LogUtil.showError(MidSpecialTestActivity.class, "object_id==============================" + object_id);
    }

    /**
     * fragment 展示
     */
    private void init() {
        setContentView(R.layout.test_answer_activity);
        initViewPager();
        // getView reads mInflater, which is assigned on the next line; the grid only builds its
        // cells at layout time after onCreate, so the inflater is ready by then.
        initGridView();
        mInflater = LayoutInflater.from(this);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(mQuizBean.getTask_name());
        top_pop = (ImageView) findViewById(R.id.top_pop);
        top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
        top_pop.setVisibility(View.VISIBLE);
        // Opens the answer sheet with the whole quiz, is_open and object_id, without the request
        // code used in setShowPager.
        top_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", mQuizBean);
                bundle.putString("is_open", is_open);
                bundle.putString("object_id", object_id);
                jumpToPage(MidSpecialSheetActivity.class, bundle, false);
            }
        });
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as onBackPressed: it counts asks with a non-empty judge across all
                // questions, closing at once when there are none and otherwise asking whether to
                // save.
                int ans_num_sign = 0;
                // dealOptQuestion returns one entry per question, so this loop visits every
                // question index.
                for (int i = 0; i < dealOptQuestion().size(); i++) {
                    QuizMid wqbean = mQuizBean.getQuestion_list().get(i);
                    for (int j = 0; j < wqbean.getAsk_list().size(); j++) {
                        WorkBookAppriseAskBean ab = wqbean.getAsk_list().get(j);
                        if (!TextUtils.isEmpty(ab.getJudge())) {
                            ans_num_sign++;
                        }
                    }
                }
                if (ans_num_sign == 0) {
                    finish();
                } else {
                    showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
                }
            }
        });

    }

    public void showDialog(final String confirm_btn_msg, final String cancle_btn_msg, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        // Saving submits the answers; the activity then closes only from the success callback, so
        // a failed request leaves it open.
        builder.setPositiveButton(confirm_btn_msg, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitData();
            }
        });

        // Declining closes the activity without sending anything.
        builder.setNegativeButton(cancle_btn_msg, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.create().show();
    }

    /**
     * Builds the submit entries for one question, skipping asks whose judge is empty. A
     * one-character judge is a chosen option letter, for example "b" becomes option "B"; any
     * longer judge is a self-assessment, stored as result 1 only when it equals "我答对了" and as 0
     * otherwise.
     */
    private ArrayList<SubmitAsk> getSubAskList(QuizMid qbean) {
        ArrayList<SubmitAsk> submitAskList = new ArrayList<>();
        for (WorkBookAppriseAskBean ab : qbean.getAsk_list()) {
            SubmitAsk subAsk = new SubmitAsk();
            // An empty ask id is sent as 0 instead of making parseInt throw.
            subAsk.setAsk_id(Integer.parseInt(ab.getAsk_id().equals("") ? "0" : ab.getAsk_id()));
            if (ab.getJudge().length() != 0) {
                if (ab.getJudge().length() == 1) {
                    subAsk.setOption(ab.getJudge().toUpperCase());
                    // The option id comes from the first option whose letter matches the ask's
                    // answer option, ignoring case; when nothing matches, opt_id is left unset.
                    for (OptionMid o : ab.getOptions()) {
                        if (ab.getAnswer().getOption().equalsIgnoreCase(o.getOption())) {
                            subAsk.setOpt_id(Integer.parseInt(o.getOpt_id().equals("") ? "0" : o.getOpt_id()));
                            break;
                        }
                    }
                } else {
                    subAsk.setResult(ab.getJudge().equals("我答对了") ? 1 : 0);
                }
                submitAskList.add(subAsk);
            }
        }
        return submitAskList;
    }

    /**
     * Converts every question into a SubmitWorkBean, including questions with no answered asks,
     * which get an empty ask list.
     */
    private ArrayList<SubmitWorkBean> dealOptQuestion() {
        ArrayList<SubmitWorkBean> subList = new ArrayList<>();
        for (QuizMid q : mQuizBean.getQuestion_list()) {
            SubmitWorkBean subBean = new SubmitWorkBean();
            subBean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
            subBean.setAsk_list(getSubAskList(q));
            subList.add(subBean);
        }
        return subList;
    }

    public void submitData() {
        // Example: object id "12" gives "/math2/test/submit/?type=3&object_id=12&status=0"; an
        // empty object id is sent as 0.
        int is_test = 3;
        int object_id_ = mQuizBean.getObject_id().equals("") ? 0 : Integer.parseInt(mQuizBean.getObject_id());
        String url = String.format("/math2/test/submit/?type=%s&object_id=%s&status=%s", is_test, object_id_, status);
        JSONArray questionArray = new JSONArray();

        try {

            for (SubmitWorkBean subWorkBean : dealOptQuestion()) {
                JSONObject question = new JSONObject();
                question.put("question_id", subWorkBean.getQuesiton_id());
                JSONArray askArray = new JSONArray();
                for (SubmitAsk sa : subWorkBean.getAsk_list()) {
                    JSONObject ask = new JSONObject();
                    ask.put("ask_id", sa.getAsk_id());
                    // Any result other than 1 is written as 0, so the server only ever sees 0 or
                    // 1.
                    ask.put("result", sa.getResult() == 1 ? 1 : 0);
                    ask.put("option", sa.getOption());
                    askArray.put(ask);
                }
                question.put("ask_list", askArray);
                questionArray.put(question);
            }

            LogUtil.showError(MainActivity.class, "object_id==============================" + object_id + "====url:" + url);
            LogUtil.showError(MidSpecialTestActivity.class, "jsonObject.toString()=" + questionArray.toString());
            // The JSON array is sent as a string; only a successful response closes the activity,
            // and a failure is ignored so the user stays on the test.
            MidMathHttpServer.submitWorkToServer(this, url, questionArray.toString(), new MidMathHttpServer.Callback() {

                @Override
                public void onSuccess(Object object) {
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
        // Request code 100 is the one passed when setShowPager opens the answer sheet after the
        // last question, so a result of 100 from there closes this test too.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the grid and shows the chosen question; this works because grid positions
                // and pager pages both follow the order of the question list.
                gridView.setVisibility(View.GONE);
                viewPager.setCurrentItem(position);
            }
        });
    }

    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell per question, the same count as the pager's pages.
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_gridview, null);
                holder.question_num_tv = (TextView) convertView.findViewById(R.id.question_num_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells show 1-based numbers, so position 0 is labelled "1".
            holder.question_num_tv.setText(position + 1 + "");
            return convertView;
        }

        class ViewHolder {
            TextView question_num_tv;
        }
    }


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        MyPager mp = new MyPager(getSupportFragmentManager());
        viewPager.setAdapter(mp);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void addFragmentList() {
        for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
            MidSpecialWebFragment wvf = new MidSpecialWebFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(i));
            wvf.setArguments(bundle);
            list_.add(wvf);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 这个方法会在屏幕滚动过程中不断被调用
         *
         * @param position 当前页面，及你点击滑动的页面
         * @param positionOffset 当前页面偏移的百分比
         * @param positionOffsetPixels 当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * state ==1 的时辰默示正在滑动 state==2的时辰默示滑动完毕了 state==0的时辰默示什么都没做。
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * 此方法是页面跳转完后得到调用，position是你当前选中的页面的Position（位置编号）。
         */
        @Override
        public void onPageSelected(int position) {
            // Fires on the final page, index size()-1; with a single question, page 0 already
            // counts as the last.
            if (position >= list_.size() - 1) {
                showToastMsg(R.string.the_question_is_last_one);
            }
        }

    }

    class MyPager extends FragmentPagerAdapter {

        public MyPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the fragment built in addFragmentList and sets the question bean for the same
            // index on it again.
            Fragment f = list_.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(position));
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            return list_.size();
        }

    }

    /**
     * Called with the index of the page being left. With five questions, position 2 moves to page
     * 3, while position 4 opens the answer sheet with request code 100 so that onActivityResult
     * can close this activity.
     */
    public void setShowPager(int position) {
        if (position >= list_.size() - 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mQuizBean);
            bundle.putString("object_id", object_id);
            bundle.putString("is_open", is_open);
            jumpToPage(MidSpecialSheetActivity.class, bundle, true, 100, false);
        } else
            viewPager.setCurrentItem(position + 1);
    }

    public QuizMidBean getmQuizBean() {
        return mQuizBean;
    }

    // 初始化Handler
    public void initHandler() {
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
                }
            }
        };
    }

    // 获取handler
    public Handler getHandler() {
        // Builds the handler on demand when the static field was cleared by an earlier onDestroy
        // or never set.
        if (handler == null) {
            initHandler();
        }
        return handler;
    }

    @Override
    protected void onDestroy() {
        // Because the pager and handler are static, a newer instance may already have replaced
        // them; comparing the stored pager with this layout's own view makes sure only the owning
        // instance clears them.
        boolean ownsPager = viewPager != null && viewPager == findViewById(R.id.viewPager);
        if (handler != null && ownsPager) {
            handler = null;
        }
        if (ownsPager) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back-key version of the back-arrow check: no judged ask closes the activity, while any
        // judged ask shows the save prompt.
        int ans_num_sign = 0;
        for (int i = 0; i < dealOptQuestion().size(); i++) {
            QuizMid wqbean = mQuizBean.getQuestion_list().get(i);
            for (int j = 0; j < wqbean.getAsk_list().size(); j++) {
                WorkBookAppriseAskBean ab = wqbean.getAsk_list().get(j);
                if (!TextUtils.isEmpty(ab.getJudge())) {
                    ans_num_sign++;
                }
            }
        }
        if (ans_num_sign == 0) {
            finish();
        } else {
            showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
        }
    }
}
