/*
 * Shows the scored result of a lesson read-along. The message id, sid and pool id from the
 * launching intent are posted to the server, the returned item list fills a vertical RecyclerView,
 * and the letter grade picks one of four badge images. The request runs again on each resume, and
 * the adapter it creates owns a player that onStop releases.
 */
package com.sybelia.model_common.activity.english;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.EnglishLessonResultAdapter;
import com.sybelia.model_common.bean.EngLessonResultResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EnglishLessonScoreResultActivity extends BaseActivity {

    private TextView tvResultType;
    private RecyclerView recyclerView;
    private List<EngLessonResultResultBean.EngLessonBean> engLessonBeanList;
    private EnglishLessonResultAdapter englishLessonResultAdapter;
    /**
     * Intent extras read in initView and sent as the request parameters; each is null if the
     * launcher left that extra out.
     */
    private String messageId;
    private String sid;
    private String poolId;
    private ImageView ivResult;


    @Override
    public int setLayoutId() {
        return R.layout.activity_eng_score_result;
    }

    @Override
    public void initView() {
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        // Read under the key poolId but sent to the server as pool_id.
        poolId = getIntent().getStringExtra("poolId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        ivResult = findViewById(R.id.iv_result);
        tvResultType = findViewById(R.id.tv_result_type);
        recyclerView.setLayoutManager(layoutManager);
        // Fires the first request as soon as the views exist; onResume fires another, so the list
        // is rebuilt each time the screen comes back.
        getData();
    }

    @Override
    public void initData() {
        setTitle("课文跟读");
        tvResultType.setText("课文");

    }

    /**
     * Posts the three ids as form fields. On an ok response it replaces the adapter with a new one
     * built from the nested pool list and sets the grade badge; on a network error it only shows a
     * toast and leaves any earlier list in place.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("message_id", messageId);
        map.put("sid", sid);
        map.put("pool_id", poolId);
        OkHttpManager.getInstance().postRequest(this, task + "/english/make/text/result",
                new LoadCallBack<String>(this, true) {
                    @Override
                    protected void onEror(Call call, int statusCode, Exception e) {
                        showShortToast("网络不可用，请检查网络");
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        EngLessonResultResultBean engLessonResultResultBean = new Gson().fromJson(s,EngLessonResultResultBean.class);
                        // Any response value other than ok leaves the list and badge as they were.
                        if (engLessonResultResultBean.getResponse().equals("ok")) {
                            engLessonBeanList =   engLessonResultResultBean.getData().getPool_list().getPool_list();
                            // A fresh adapter is made on each success, so the one onStop later
                            // releases is always the latest.
                            englishLessonResultAdapter = new EnglishLessonResultAdapter(EnglishLessonScoreResultActivity.this,engLessonBeanList);
                            recyclerView.setAdapter(englishLessonResultAdapter);
                            // Only the letters A to D map to a badge. Any other score skips every
                            // case, yet the image view is still made visible below with whatever
                            // it showed before.
                            switch (engLessonResultResultBean.getData().getScore()) {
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
                }, map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the result whenever the activity returns to the foreground.
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // the adapter only exists once the result request has succeeded
        if (englishLessonResultAdapter != null && englishLessonResultAdapter.mPlayer!=null){
            // Nulling the field after release keeps a later onStop from stopping a player that was
            // already released.
            englishLessonResultAdapter.mPlayer.stop();
            englishLessonResultAdapter.mPlayer.release();
            englishLessonResultAdapter.mPlayer = null;
        }
    }
}
