/*
 * Shows the activities list fetched from the server for the stored user, switching between the
 * list and a "no data" layout. initView binds the views. initData sets up the RecyclerView's
 * layout manager and animator and then sends the request, so the views must already be bound when
 * the response arrives.
 */
package com.sybelia.model_hn.activity.main.activities;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.activities.ActivitiesAdapter;
import com.sybelia.model_hn.bean.ActivityResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ActivitiesActivity extends BaseActivity {

    /**
     * Receives a new adapter on each successful response; it stays without one until the first
     * reply with items.
     */
    private RecyclerView activities_recycler;
    private ActivitiesAdapter activitiesAdapter;
    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private LinearLayout layoutNoData;

    @Override
    public int setLayoutId() {
        return R.layout.activity_activities;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        layoutNoData = findViewById(R.id.layout_no_data);
        RelativeLayout backLayout = findViewById(R.id.activities_back);
        activities_recycler = (RecyclerView) findViewById(R.id.activities_recycler);

        //点击监听
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initData() {
        activities_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activities_recycler.setItemAnimator(new DefaultItemAnimator());
        getData();
    }

    private void getData() {
        // Both values fall back to defaults when not stored: user type 1 and user id 0.
        int userType = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SpUtils.get(this).getInt("user_id", 0) + "");
        params.put("user_type", userType + "");
        // The base address comes from the inherited config field.
        OkHttpManager.getInstance().postRequest(this, config + "/api/active/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ActivityResultBean activityResultBean = new Gson().fromJson(s, ActivityResultBean.class);
                // A non-ok response leaves both views as they were.
                if (activityResultBean.getResponse().equals("ok")) {
                    activityBeanList = activityResultBean.getData().getActives();
                    // An empty list hides the RecyclerView and shows the no-data layout instead.
                    if (activityBeanList.size() > 0) {
                        activities_recycler.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);
                        // A new adapter is built around the returned list on each successful
                        // response.
                        activitiesAdapter = new ActivitiesAdapter(ActivitiesActivity.this, activityBeanList);
                        activities_recycler.setAdapter(activitiesAdapter);
                    }else {
                        activities_recycler.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A failed request only shows a toast; the views are left unchanged.
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }
}
