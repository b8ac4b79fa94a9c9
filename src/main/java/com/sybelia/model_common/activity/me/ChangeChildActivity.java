/*
 * Lists the user's children for switching. initView reads the stored user_id and sets up a
 * vertical RecyclerView; initData then fetches the child list, and on success hands it, together
 * with that id, to ChangeChildAdapter. Nothing is listed until the request succeeds.
 */
package com.sybelia.model_common.activity.me;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ChangeChildAdapter;
import com.sybelia.model_common.bean.ChangeChildBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的   -   切换孩子页面
 */
public class ChangeChildActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ChangeChildAdapter changeChildAdapter;
    private List<ChangeChildBean.DataBean.RoleListBean> changeChildBeans;
    private ChangeChildBean changeChildBean;

    /**
     * Stays 0 when no user_id is stored; it is passed to the adapter as is.
     */
    int user_id = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_change_child;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        setTitle("切换孩子");
        // Reading with a default of 0 and assigning only when non-zero leaves user_id at 0 either
        // way when nothing is stored.
        if (SpUtils.get(this).getInt("user_id", 0) != 0) {
            user_id = SpUtils.get(this).getInt("user_id", 0);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // GET to the inherited base address; parsing and adapter setup happen in the callback.
        OkHttpManager.getInstance().getRequest(this, base + "/user/get_child/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String returnInfo) {
                LogUtils.showLog(returnInfo);
                Gson gson = new Gson();
                changeChildBean = gson.fromJson(returnInfo, ChangeChildBean.class);
                // A new adapter is built for each successful response; a response other than "ok"
                // leaves the list empty without a message.
                if ("ok".equals(changeChildBean.getResponse())) {
                    changeChildBeans = changeChildBean.getData().getUser_list();
                    changeChildAdapter = new ChangeChildAdapter(ChangeChildActivity.this, changeChildBeans, user_id);
                    recyclerView.setAdapter(changeChildAdapter);
                }
            }

            @Override
            protected void onEror(Call call, int errorNum, Exception e) {
                LogUtils.showLog(errorNum + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

}
