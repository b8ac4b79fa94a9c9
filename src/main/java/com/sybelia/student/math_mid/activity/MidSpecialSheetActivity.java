/*
 * Answer sheet shown over a special test: it takes the test's QuizMidBean from the intent, shows
 * one grid cell per question marked answered or not, and submits the answers. Tapping a cell sends
 * that question's position to MidSpecialTestActivity's handler and closes the sheet. The submit
 * button checks that every ask has a judge, asks for confirmation, and posts submitWorkBeanList,
 * built when the sheet opened, as JSON. The server's reply is taken as a test id. Its explanation
 * data is then fetched and handed to MidSpecialErrorActivity, after the test screen is finished.
 */
package com.sybelia.student.math_mid.activity;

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
import com.sybelia.student.application.AppManager;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.ErrorDataMid;
import com.sybelia.student.math_mid.bean.ErrorResultMid;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.QuizMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidSpecialSheetActivity extends BaseActivity {

    private TextView top_infotxt;
    private ImageView top_btnback;
    private LinearLayout tipSheet_layout;
    private Button submit;
    private ImageView iv_close;
    private Bundle bundle = null;
    String size = "";
    private SubmitWorkBean submitWorkBean;
    private QuizMidBean mQuizBean = null;
    private ArrayList<SubmitWorkBean> submitWorkBeanList = null;
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    private RelativeLayout includelayout;
    private ArrayList<Map<String, String>> adapterData = null;
    /**
     * Test object id from the extras, kept as text and parsed only when submitting; "0" when the
     * extras lack it.
     */
    private String object_id = "0";
    private Intent intent;
    // 提交状态
    private String status = "";
    private int from_ = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_answer_sheet);
        receiveBundle();
        // receiveBundle has already called finish when no quiz bean arrived; returning here keeps
        // initUi from running without data.
        if (mQuizBean == null) {
            return;
        }
        initUi();


    }

    private void initUi() {


        includelayout = (RelativeLayout) findViewById(R.id.includelayout);

        // The sheet content is revealed 200 ms after creation; finish hides it again before the
        // exit animation.
        new Handler().postDelayed(new Runnable() {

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
        submit.setBackgroundDrawable(GlobalTools.newSelector(
                MidSpecialSheetActivity.this, R.drawable.sheetbtn,
                R.drawable.sheetbtn_press,
                R.drawable.sheetbtn_press, R.drawable.sheetbtn));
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

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A cell tap acts only while the test screen's static handler is set; the message
                // carries what 10000, arg1 0 and the cell position as arg2. With no handler, the
                // sheet stays open.
                if (MidSpecialTestActivity.handler != null) {
                    Message message = MidSpecialTestActivity.handler.obtainMessage(
                            10000, 0, position);
                    MidSpecialTestActivity.handler.sendMessage(message);
                    MidSpecialSheetActivity.this.finish();
                }

            }
        });

    }

    /**
     * Builds one map per question, in list order, holding its question_id and the "3"/"4" state
     * from getJudge for GridViewAdapter.
     */
    private void initAdapterData() {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("question_id", mQuizBean.getQuestion_list().get(i)
                    .getQuestion_id());
            map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
            list.add(map);

        }

        adapterData = list;

    }

    /**
     * Returns "3" when every ask of the question has a non-empty judge and "4" otherwise; for
     * example, 2 of 3 asks judged gives "4". The single-ask branch reads the first ask, so the
     * list needs at least one entry.
     */
    private String getJudge(QuizMid quiz) {
        String state = "";
        ArrayList<WorkBookAppriseAskBean> asks = quiz.getAsk_list();
        if (asks.size() > 1) {
            int answer_num = 0;
            for (int i = 0; i < asks.size(); i++) {
                WorkBookAppriseAskBean ask = asks.get(i);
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

    private void receiveBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mQuizBean = (QuizMidBean) bundle.getSerializable("bean");
            // Missing keys fall back to object id "0" and a "from" value of 1.
            object_id = bundle.containsKey("object_id") ? bundle.getString("object_id") : "0";
            from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1;
        }
        if (mQuizBean == null) {
            this.finish();
            return;
        }
        // Submission data is built once here from the judges the quiz held when the sheet opened;
        // the later submit sends this list as is.
        submitWorkBeanList = dealOptQuestion();

    }

    /**
     * Converts each question to a SubmitWorkBean with an integer question id, so a non-numeric id
     * throws NumberFormatException.
     */
    private ArrayList<SubmitWorkBean> dealOptQuestion() {
        ArrayList<SubmitWorkBean> list = new ArrayList<SubmitWorkBean>();
        for (QuizMid q : mQuizBean.getQuestion_list()) {
            SubmitWorkBean bean = new SubmitWorkBean();
            bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
            bean.setAsk_list(getSubAskList(q));
            list.add(bean);
        }
        return list;
    }

    private ArrayList<SubmitAsk> getSubAskList(QuizMid quiz) {
        ArrayList<SubmitAsk> list = new ArrayList<SubmitAsk>();
        for (WorkBookAppriseAskBean ask : quiz.getAsk_list()) {
            SubmitAsk bean = new SubmitAsk();
            bean.setAsk_id(Integer
                    .parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
            // A one-character judge is taken as a chosen option letter and upper-cased, so "b" is
            // stored as "B". opt_id is then set from the option whose letter matches the ask's
            // answer option, ignoring case, and is not set when none matches. Any other judge,
            // including an empty one, gives a result of 1 only when it equals the fixed phrase
            // below, else 0.
            if (ask.getJudge().length() == 1) {
                bean.setOption(ask.getJudge().toUpperCase());
                for (OptionMid o : ask.getOptions()) {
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

                // Any ask with an empty judge marks status "0"; the break only leaves that
                // question's ask loop.
                for (int i = 0; i < dealOptQuestion().size(); i++) {
                    QuizMid quiz = mQuizBean.getQuestion_list().get(i);
                    for (int j = 0; j < quiz.getAsk_list().size(); j++) {
                        if (TextUtils.isEmpty(quiz.getAsk_list().get(j).getJudge())) {
                            status = "0";
                            break;
                        }
                    }
                }
                if (status.equals("0")) {
                    // For an incomplete sheet, the prompt's only text goes in the negative slot,
                    // whose listener finishes the sheet. A complete sheet sets status "1" and gets
                    // a confirm button that submits.
                    showDialog(null, "确定", "请完成所有题目后再提交");
                } else {
                    status = "1";
                    showDialog("确定", "取消", getString(R.string.confirm_tip));
                }
                break;
            case R.id.iv_close:
                this.finish();

                break;
        }

    }

    /**
     * The positive button always runs submitSpecialData and the negative button always finishes
     * the activity, whatever texts are passed.
     */
    public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        submitSpecialData();

                    }
                });

        builder.setNegativeButton(cancle_btn_msg,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MidSpecialSheetActivity.this.finish();

                    }
                });
        builder.create().show();
    }

    public void submitSpecialData() {
        // An empty object id is sent as 0; for object id "12" and status "1" the URL becomes
        // "/math2/test/submit/?type=3&object_id=12&status=1".
        int id = object_id.equals("") ? 0 : Integer.parseInt(object_id);
        int type = 3;
        String url = String.format("/math2/test/submit/?type=%s&object_id=%s&status=%s", type, id, status);
        JSONObject jsonObject = new JSONObject();
        // The body is a JSON array of {question_id, ask_list:[{ask_id, result, option}]}, with
        // result reduced to 1 or 0; opt_id is not placed in the body.
        JSONArray jsonArray = new JSONArray();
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
            LogUtil.showError(MidSpecialSheetActivity.class, "jsonObject.toString()=" + jsonArray.toString());
            MidMathHttpServer.submitWorkToServer(this, url, jsonArray.toString(),
                    new MidMathHttpServer.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            // The success object's string form is used as the new test id for the
                            // explanation request.
                            String test_id = object.toString();
                            querySpecialErrorTestData("0", test_id);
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
     * Fetches "/math2/test/<test_id>/explain/?type=<type>" and opens MidSpecialErrorActivity with
     * the returned ErrorDataMid, its is_open value and the test id as extras.
     */
    private void querySpecialErrorTestData(String type, final String test_id) {
        try {
            httpurl = "/math2/test/"
                    + test_id
                    + "/explain/?type="
                    + type;
            MidMathHttpServer.getErrorData(this, httpurl,
                    new MidMathHttpServer.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            ErrorResultMid errorResult = (ErrorResultMid) object;
                            ErrorDataMid errorData = errorResult.getData();
                            String is_open = errorData.getIs_open();

                            intent = new Intent();
                            intent.setClass(MidSpecialSheetActivity.this,
                                    MidSpecialErrorActivity.class);
                            intent.putExtra("is_open", is_open);
                            intent.putExtra("data", errorData);
                            intent.putExtra("test_id", test_id);
                            // The test screen is closed through AppManager before the error screen
                            // starts; the sheet itself finishes after startActivity.
                            AppManager.getAppManager().finishSpecailActivity(
                                    MidSpecialTestActivity.class);
                            startActivity(intent);
                            MidSpecialSheetActivity.this.finish();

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
    public void finish() {

        super.finish();
        // includelayout is still null when finish runs from receiveBundle, before initUi has
        // looked it up.
        if (includelayout != null) {
            includelayout.setVisibility(View.INVISIBLE);
        }
        // Replaces the default exit transition with the mm_push_bottom_out animation and no enter
        // animation for the screen beneath.
        overridePendingTransition(0,
                R.anim.mm_push_bottom_out);
    }

}
