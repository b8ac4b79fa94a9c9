/*
 * Shows the per-item results of a lesson follow-reading checkpoint. initView reads level_id from
 * the launching intent and gives the RecyclerView a LinearLayoutManager. Each onResume posts
 * level_id with type "2" to the tour result endpoint, parses the reply with Gson, builds a fresh
 * adapter from pool_list and chooses a grade image from the average score. onStop stops and
 * releases the adapter's public mPlayer, and onDestroy posts a "Refresh" string on the default
 * EventBus.
 */
package com.sybelia.model_common.activity.checkpoint.english;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.CheckpointEnglishLessonResultAdapter;
import com.sybelia.model_common.bean.CheckpointEngLessonFollowResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CheckpointEnglishLessonScoreResultActivity extends BaseActivity {
    /**
     * Read once in initView and sent with every request; if the intent has no "level_id" extra it
     * stays null and null goes into the params map.
     */
    private String level_id;
    private TextView tvResultType;
    private RecyclerView recyclerView;
    private CheckpointEnglishLessonResultAdapter englishLessonResultAdapter;
    private List<CheckpointEngLessonFollowResultBean.EngLessonBean> engLessonBeanList;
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
        // The layout manager is attached up front, so the adapter set later in onSuccess can lay
        // out items as soon as it is attached.
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        setTitle("课文跟读");
        tvResultType.setText("课文");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means every return to the screen requests again
        // and swaps in a new adapter; the previous adapter's player was already released by
        // onStop.
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("level_id", level_id);
        // Same endpoint as the word screen, which sends "1"; here "2" asks for lesson results.
        params.put("type", "2");

        OkHttpManager.getInstance().postRequest(this, tbcg + "/english/tour/result", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                CheckpointEngLessonFollowResultBean lessonFollowResultBean = new Gson().fromJson(s, CheckpointEngLessonFollowResultBean.class);
                // Only an "ok" response touches the screen; any other value leaves the list and
                // the image as they were.
                if (lessonFollowResultBean.getResponse().equals("ok")) {
                    engLessonBeanList = lessonFollowResultBean.getData().getPool_list();

                    // A new adapter is made per successful response, and this field must point at
                    // the attached one because onStop reaches through it to the adapter's player.
                    englishLessonResultAdapter = new CheckpointEnglishLessonResultAdapter(CheckpointEnglishLessonScoreResultActivity.this, engLessonBeanList);
                    recyclerView.setAdapter(englishLessonResultAdapter);

                    // Grades "A" to "D" each pick one of four drawables; any other string matches
                    // no case, so the image keeps what it already had but is still made visible
                    // below.
                    switch (lessonFollowResultBean.getData().getAverage_score()) {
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
        // The null checks cover a stop before any data arrived or before the adapter created a
        // player; nulling the field afterwards means a later onStop finds nothing left to release.
        if (englishLessonResultAdapter != null && englishLessonResultAdapter.mPlayer != null) {
            englishLessonResultAdapter.mPlayer.stop();
            englishLessonResultAdapter.mPlayer.release();
            englishLessonResultAdapter.mPlayer = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not results were loaded; any subscriber to String
        // events on the default bus receives it.
        EventBus.getDefault().post("Refresh");
    }
}
