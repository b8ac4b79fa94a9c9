/*
 * Shows an answer sheet for the quiz questions passed in through the intent, then submits the
 * student's answers. receiveBundle reads the QuizBean and converts it into submit beans. initUi
 * then builds a grid in which each question is marked answered or not; tapping a cell sends the
 * homework screen a jump request and closes the sheet. Submit checks every ask and shows a warning
 * or a confirm dialog; confirming posts the answers as JSON. On success the work list is notified,
 * the homework screen is closed and the result screen opens.
 */
package com.sybelia.student.math.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.adapter.GridViewAdapter;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSheetActivity extends BaseActivity {
    private ImageView top_btnback;
    private TextView top_infotxt;
    private Button submit;
    private Bundle bundle = null;
    private RelativeLayout includelayout;
    private LinearLayout tipSheet_layout;
    private Intent intent;
    String size = "";
    private SubmitWorkBean submitWorkBean = null;

    private QuizBean mQuizBean = null;//看到答题卡的传递过来的题目信息
    private ArrayList<SubmitWorkBean> submitWorkBeanList = null;//  包含全部题目的信息,传服务器

    private GridView gridView = null;
    private GridViewAdapter gridViewAdapter = null;
    private ArrayList<Map<String, String>> adapterData = null;//数据集合


    /**
     * Defaults to "0" when the extras carry no object_id; on submit it is parsed into the
     * object_id query parameter.
     */
    private String object_id = "0";
    /**
     * Empty until submit is pressed. onClick sets it to "0" on finding an unanswered ask, and to
     * "1" when it is not already "0". submitData sends it as the status parameter.
     */
    private String status = "";

    /**
     * Read from the "from" extra, defaulting to 1. A value of 0 switches the submit type from 1 to
     * 5, and the value is passed on to the result screen.
     */
    private int from_ = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_answer_sheet);
        receiveBundle();
        // receiveBundle has already called finish when no bean arrived; returning here keeps
        // initUi from reading question data that is not there.
        if (mQuizBean == null) {
            return;
        }
        initUi();
    }

    private void initUi() {
        includelayout = (RelativeLayout) findViewById(R.id.includelayout);
        // The sheet container is revealed 200 ms after setup, and finish hides it again.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        includelayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 200);
        submit = (Button) findViewById(R.id.submit);
        submit.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.sheetbtn, R.drawable.sheetbtn_press, R.drawable.sheetbtn_press, R.drawable.sheetbtn));
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);
        initGridView();
    }


    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridView);
        initAdapterData();
        gridViewAdapter = new GridViewAdapter(this, adapterData);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The jump request reaches the homework screen only through its static handler.
                // When that handler is null, a tap does nothing and the sheet stays open.
                if (DoHomeWorkActivity.handler != null) {
                    /** 向之前的页面发消息，使其跳转到指定题目 */
                    Message message = DoHomeWorkActivity.handler.obtainMessage(10000, 0, position);
                    DoHomeWorkActivity.handler.sendMessage(message);
                    finish();
                }
            }
        });
    }

    /**
     * Builds one entry per question, in list order, holding its id and the state from getJudge.
     * The grid position sent on a tap is therefore the question's index in the list.
     */
    private void initAdapterData() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("question_id", mQuizBean.getQuestion_list().get(i).getQuestion_id());
            map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
            list.add(map);
        }
        adapterData = list;
    }

    /**
     * Returns "3" when every ask has a non-empty judge and "4" otherwise; for example, three asks
     * with two judged give "4". A single-ask question is decided by get(0), so the ask list must
     * hold at least one entry.
     */
    private String getJudge(Quiz quiz) {
        String state;
        ArrayList<Ask> asks = quiz.getAsk_list();
        if (asks.size() > 1) {
            int answer_num = 0;
            for (int i = 0; i < asks.size(); i++) {
                Ask ask = asks.get(i);
                if (!TextUtils.isEmpty(ask.getJudge())) {
                    answer_num++;
                }
            }
            if (answer_num == asks.size()) {
                state = "3";
            } else {
                state = "4";
            }
        } else {
            if (TextUtils.isEmpty(quiz.getAsk_list().get(0).getJudge())) {
                state = "4";
            } else {
                state = "3";
            }
        }
        return state;
    }


    /**
     * The extras may be absent: object_id and from then keep their defaults, and a missing bean
     * closes the activity before any conversion.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mQuizBean = (QuizBean) bundle.getSerializable("bean");
            object_id = bundle.containsKey("object_id") ? bundle.getString("object_id") : "0";
            from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1;
        }
        if (mQuizBean == null) {
            finish();
            return;
        }
        submitWorkBeanList = dealOptQuestion();
    }

    /**
     * Maps each question to a submit bean holding its numeric id and converted asks. question_id
     * must be a decimal integer string, or Integer.parseInt throws.
     */
    private ArrayList<SubmitWorkBean> dealOptQuestion() {
        ArrayList<SubmitWorkBean> list = new ArrayList<>();
        SubmitWorkBean bean = null;
        for (Quiz q : mQuizBean.getQuestion_list()) {
            bean = new SubmitWorkBean();
            bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
            bean.setAsk_list(getSubAskList(q));
            list.add(bean);
        }
        return list;
    }

    /**
     * An empty ask_id becomes 0. A one-character judge counts as an option letter and is
     * uppercased, so "b" gives option "B". Any other judge, including an empty one, gives result 1
     * only when it equals the fixed phrase compared below, and 0 otherwise.
     */
    private ArrayList<SubmitAsk> getSubAskList(Quiz quiz) {
        ArrayList<SubmitAsk> list = new ArrayList<>();
        SubmitAsk bean = null;
        for (Ask ask : quiz.getAsk_list()) {
            bean = new SubmitAsk();
            bean.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
            if (ask.getJudge().length() == 1) {
                bean.setOption(ask.getJudge().toUpperCase());
                // opt_id comes from the first option whose letter matches the ask's answer option,
                // ignoring case. If none matches, opt_id stays unset.
                for (Option o : ask.getOptions()) {
                    if (ask.getAnswer().getOption().equalsIgnoreCase(o.getOption())) {
                        bean.setOpt_id(Integer.parseInt(o.getOpt_id().equals("") ? "0" : o.getOpt_id()));
                        break;
                    }
                }
            } else {
                bean.setResult(ask.getJudge().equals("我答对了") ? 1 : 0);
            }

            list.add(bean);
        }
        return list;
    }

    public void onClick(View v) {
        bundle = new Bundle();
        switch (v.getId()) {
            case R.id.submit:
                ArrayList<SubmitWorkBean> submitWorkBeans = dealOptQuestion();
                for (int i = 0; i < submitWorkBeans.size(); i++) {
                    Quiz quiz = mQuizBean.getQuestion_list().get(i);
                    for (int j = 0; j < quiz.getAsk_list().size(); j++) {
                        Ask ask = quiz.getAsk_list().get(j);
                        // One empty judge marks the sheet incomplete. break leaves only the ask
                        // loop, so the scan goes on with the next question.
                        if (TextUtils.isEmpty(ask.getJudge())) {
                            status = "0";
                            break;
                        }
                    }
                }
                // An incomplete sheet gets a warning with only a confirm label. A complete one
                // sets status to "1" and asks for confirmation; its positive button runs
                // submitData and its negative one closes the sheet.
                if (status.equals("0")) {
                    showDialog(null, "确定", "请完成所有题目后再提交");
                } else {
                    status = "1";
                    showDialog("确定", "取消", getString(R.string.confirm_tip));
                }
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击确定后网络上传数据
                submitData();
            }
        });
        builder.setNegativeButton(cancle_btn_msg, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    private ImageView iv_close;

    public void submitData() {
        int id = 0;
        if (!object_id.equals("")) {
            id = Integer.parseInt(object_id);
        }
        int type = 1;
        if (from_ == 0) {
            type = 5;
        }
        // For example, from_ 0, object_id "12" and status "1" give the query
        // "?type=5&object_id=12&status=1".
        String url = Constant.putMathWorkTextInterf + "?type=" + type + "&object_id=" + id + "&status=" + status;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The body is a "data" array of objects, each holding question_id and an ask_list of
        // ask_id, result and option. result is written as 1 only when the bean's result is exactly
        // 1, and opt_id is not sent.
        try {
            for (SubmitWorkBean bean : submitWorkBeanList) {
                JSONObject obj = new JSONObject();
                obj.put("question_id", bean.getQuesiton_id());
                JSONArray array = new JSONArray();
                for (SubmitAsk sa : bean.getAsk_list()) {
                    JSONObject o = new JSONObject();
                    o.put("ask_id", sa.getAsk_id());
                    o.put("result", sa.getResult() == 1 ? 1 : 0);
                    o.put("option", sa.getOption());
                    array.put(o);
                }
                obj.put("ask_list", array);
                jsonArray.put(obj);
            }
            jsonObject.put("data", jsonArray);
            LogUtil.showError(AnswerSheetActivity.class, "jsonObject.toString()=" + jsonObject.toString());
            ServerRequest.submitWorkToServer(this, url, jsonObject.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The server's response is used as the test id. It goes to the work list
                    // screen as message 10002 when that screen's handler exists, and to the result
                    // screen in the bundle.
                    String test_id = object.toString();
                    if (MathWorkListActivity.getHandler() != null) {
                        Message msg = MathWorkListActivity.getHandler().obtainMessage(10002, 0, 0, test_id);
                        MathWorkListActivity.getHandler().sendMessage(msg);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("test_id", test_id);
                    bundle.putInt("from",from_);
                    AppManager.getAppManager().finishSpecailActivity(DoHomeWorkActivity.class);
                    jumpToPage(WorkAcessActivity.class, bundle, true);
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
     * Hides the sheet container and sets the exit animation to mm_push_bottom_out with no enter
     * animation. includelayout is null here when onCreate returned before initUi.
     */
    @Override
    public void finish() {
        super.finish();
        if (includelayout != null) {
            includelayout.setVisibility(View.INVISIBLE);
        }
        overridePendingTransition(0, R.anim.mm_push_bottom_out);
    }
}
