/*
 * Shows the per-word follow-reading results for one message and student, reloaded each time the
 * activity resumes. getData posts message_id and sid, fills the RecyclerView through
 * EnglishWordResultAdapter, and maps the overall score letter to a grade image. onStop releases
 * the audio player the adapter holds, so playback does not continue after the screen leaves view.
 */
package com.sybelia.model_common.activity.english;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.EnglishWordResultAdapter;
import com.sybelia.model_common.bean.EngWordResultResultBean;
import com.sybelia.model_common.bean.EngWordResultResultBean.EngWordBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EnglishWordScoreResultActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String messageId;
    private String sid;
    private EnglishWordResultAdapter englishWordResultAdapter;
    private List<EngWordBean> engWordBeanList;
    private ImageView ivResult;
    private TextView tvResultType;

    @Override
    public int setLayoutId() {
        return R.layout.activity_eng_score_result;
    }

    @Override
    public void initView() {
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        ivResult = findViewById(R.id.iv_result);
        tvResultType = findViewById(R.id.tv_result_type);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        setTitle("单词跟读");
        tvResultType.setText("单词");
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("message_id", messageId);
        map.put("sid", sid);
        // A non-"ok" response changes nothing, so the list and grade image stay as they were.
        OkHttpManager.getInstance().postRequest(this, task + "/english/make/word/result", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                EngWordResultResultBean engWordResultResultBean = new Gson().fromJson(s, EngWordResultResultBean.class);
                if (engWordResultResultBean.getResponse().equals("ok")) {
                    engWordBeanList = engWordResultResultBean.getData().getWord_list();
                    // A new adapter is built on each load, replacing the one from the previous
                    // resume.
                    englishWordResultAdapter = new EnglishWordResultAdapter(EnglishWordScoreResultActivity.this, engWordBeanList);
                    recyclerView.setAdapter(englishWordResultAdapter);
                    // Letters A to D pick their grade image; any other letter keeps whatever image
                    // the view already has, and the image is still made visible.
                    switch (engWordResultResultBean.getData().getScore()) {
                        case "A":
                            ivResult.setImageResource(R.drawable.img_score_a);
                            break;
                        case "B":
                            ivResult.setImageResource(R.drawable.img_score_b);
                            break;
                        case "C":
                            ivResult.setImageResource(R.drawable.img_score_c);
                            break;
                        case "D":
                            ivResult.setImageResource(R.drawable.img_score_d);
                            break;
                        default:
                            break;
                    }
                    ivResult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once at creation refreshes the results each time the user
        // returns.
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is checked for null because it exists only after the adapter has created one.
        if (englishWordResultAdapter != null && englishWordResultAdapter.mPlayer != null) {
            englishWordResultAdapter.mPlayer.stop();
            englishWordResultAdapter.mPlayer.release();
            // Nulling the field after release keeps a later onStop from stopping or releasing the
            // same player again.
            englishWordResultAdapter.mPlayer = null;
        }
    }
}
