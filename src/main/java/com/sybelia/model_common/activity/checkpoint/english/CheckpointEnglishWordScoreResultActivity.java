/*
 * Shows the per-word results of a word follow-reading checkpoint. initView takes level_id from the
 * intent and puts a LinearLayoutManager on the RecyclerView. Each onResume posts level_id with
 * type "1" to the tour result endpoint, decodes the reply with Gson, and on "ok" attaches a new
 * adapter built from word_list and sets a grade image. onStop stops and releases the adapter's
 * player, and onDestroy posts "Refresh" on the default EventBus.
 */
package com.sybelia.model_common.activity.checkpoint.english;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.CheckpointEnglishWordResultAdapter;
import com.sybelia.model_common.bean.CheckpointEngWordFollowResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CheckpointEnglishWordScoreResultActivity extends BaseActivity {
    /**
     * Taken once from the intent in initView and put into every request; a missing extra leaves it
     * null, so null is sent as the value.
     */
    private String level_id;
    private TextView tvResultType;
    private RecyclerView recyclerView;
    private CheckpointEnglishWordResultAdapter englishWordResultAdapter;
    private List<CheckpointEngWordFollowResultBean.EngWordBean> engWordBeanList;
    private ImageView ivResult;

    @Override
    public int setLayoutId() {
        return R.layout.activity_eng_score_result;
    }

    @Override
    public void initView() {
        level_id = getIntent().getStringExtra("level_id");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        ivResult = findViewById(R.id.iv_result);
        tvResultType = findViewById(R.id.tv_result_type);
        // The layout manager is attached before any adapter exists, so the adapter set in
        // onSuccess can lay out rows as soon as it is attached.
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        setTitle("单词跟读");

        tvResultType.setText("单词");
    }

    @Override
    protected void onResume() {
        super.onResume();
// The request repeats on each resume, so coming back reloads the list with a new adapter after
// onStop has freed the old player.
getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("level_id", level_id);
        // "1" selects word results from the same endpoint that the lesson screen calls with "2".
        params.put("type", "1");

        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/result", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                CheckpointEngWordFollowResultBean wordFollowResultBean = new Gson().fromJson(s, CheckpointEngWordFollowResultBean.class);
                // Any response other than "ok" changes nothing on screen.
                if (wordFollowResultBean.getResponse().equals("ok")) {
                    engWordBeanList = wordFollowResultBean.getData().getWord_list();


                    // The field is reassigned on each success; onStop uses it to reach the player
                    // of the adapter currently shown.
                    englishWordResultAdapter = new CheckpointEnglishWordResultAdapter(CheckpointEnglishWordScoreResultActivity.this, engWordBeanList);
                    recyclerView.setAdapter(englishWordResultAdapter);
                    // "A" to "D" map to four drawables; an unmatched grade leaves the image
                    // untouched, though it is still made visible afterwards.
                    switch (wordFollowResultBean.getData().getAverage_score()) {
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
                    }
                    ivResult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onEror(Call call, int i, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The checks cover a stop before data arrived or before any playback; clearing the field
        // stops a later onStop from releasing the same player twice.
        if (englishWordResultAdapter != null && englishWordResultAdapter.mPlayer != null) {
            englishWordResultAdapter.mPlayer.stop();
            englishWordResultAdapter.mPlayer.release();
            englishWordResultAdapter.mPlayer = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, loaded or not, to String subscribers on the default bus.
        EventBus.getDefault().post("Refresh");
    }
}
