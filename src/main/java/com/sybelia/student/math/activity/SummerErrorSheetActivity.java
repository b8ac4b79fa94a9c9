/*
 * Shows an answer sheet of question numbers, each marked right or wrong, for a list of
 * PrimQuestionNoBean passed in the "bean" extra. receiveBundle must run before initUi, because
 * building the grid data reads number_list. Tapping a number sends message 10000, with the
 * position in arg2, to SummerSpecialErrorActivity's static handler and closes this sheet. The
 * sheet's content appears after a short delay and leaves with a slide-out animation.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sybelia.student.javabean.PrimQuestionNoBean;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题和答题答题卡
 */

public class SummerErrorSheetActivity extends BaseActivity {

    private ImageView iv_close;
    private Button submit;
    private RelativeLayout includelayout;//整个专项练习布局
    private Bundle bundle = null;
    /**
     * Each map in adapterData holds question_id, question_no and a state of "1" or "2";
     * GridViewAdapter reads these keys.
     */
    String size = "";
    private LinearLayout tipSheet_layout;

    private GridView gridView = null;
    private GridViewAdapter gridViewAdapter = null;
    private ArrayList<Map<String, String>> adapterData = null;

    List<ErrorQuestion> quesBeanList = null;
    List<PrimQuestionNoBean> number_list = null;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_answer_sheet);
        receiveBundle();
        initUi();
    }

    private void initUi() {
        includelayout = (RelativeLayout) findViewById(R.id.includelayout);
        // The Handler is created on the main thread, so the runnable already runs there. The
        // content becomes visible 200 ms after creation.
        new Handler().postDelayed(new Runnable() {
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
        TextView errortv_1 = (TextView) findViewById(R.id.errortv_1);
        TextView errortv_2 = (TextView) findViewById(R.id.errortv_2);

        // Both error text views and the submit button are hidden, since this sheet only navigates.
        errortv_1.setVisibility(View.GONE);
        errortv_2.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // If the target screen's handler is gone, a tap does nothing and the sheet stays
                // open.
                if (SummerSpecialErrorActivity.handler != null) {
                    Message message = SummerSpecialErrorActivity.handler.obtainMessage(10000, 0, position);
                    SummerSpecialErrorActivity.handler.sendMessage(message);
                    finish();
                }
            }
        });
    }

    private void initAdapterData() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        // Builds one grid entry per question, in the order the list arrived, so a grid position
        // matches the index sent to the target screen.
        for (int i = 0; i < number_list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("question_id", number_list.get(i).getQuestion_id());
            map.put("state", getJudge(number_list.get(i)));
            map.put("question_no", number_list.get(i).getQuestion_no());
            list.add(map);
        }
        adapterData = list;
    }

    private String getJudge(PrimQuestionNoBean number) {
        // Only the result "1" counts as correct. Any other value, e.g. "0", is marked "2" (wrong).
        if (number.getResult().equals("1")) {
            return "1";//答对
        } else
            return "2";//答错
    }


    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        // The extras must contain a list under "bean"; initAdapterData iterates it without a null
        // check.
        number_list = (List<PrimQuestionNoBean>) bundle.getSerializable("bean");
    }


    public void onClick(View v) {
        bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // After the base finish, the content is hidden and the exit animation is set, so the sheet
        // slides out toward the bottom.
        super.finish();
        includelayout.setVisibility(View.INVISIBLE);
        overridePendingTransition(0, R.anim.mm_push_bottom_out);// 出来的特效
    }

}
