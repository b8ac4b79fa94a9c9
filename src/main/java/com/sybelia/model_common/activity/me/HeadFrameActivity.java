/*
 * Shows the available avatar frames in a three-column grid and submits the chosen one. getData
 * loads the frames, appends one extra local entry and hands the list to HeadFrameAdapter. The OK
 * button then looks for the entry whose status is 1 and posts its border_id. Pressing OK before
 * the list loads only shows a retry message.
 */
package com.sybelia.model_common.activity.me;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.HeadFrameAdapter;
import com.sybelia.model_common.bean.BorderResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HeadFrameActivity extends BaseActivity {
    private Button btnOk;
    private RecyclerView recyclerView;
    private HeadFrameAdapter adapter;
    private List<BorderResultBean.BorderBean> borderBeanList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_head_frame;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        setTitle("头像管理");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnOk = (Button) findViewById(R.id.btn_ok);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //设置间距
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        // Loading starts here in initView; the button listener is attached later, in initData.
        getData();
    }

    @Override
    public void initData() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitChangeBorder();
            }
        });
    }

    private void getData() {
        OkHttpManager.getInstance().getRequest(this, base + "/account/border/list/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                BorderResultBean resultBean = gson.fromJson(s, BorderResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    borderBeanList = resultBean.getData();
                    // A locally built entry with status 2 and day 0 is added at the end of the
                    // server list before the adapter receives it.
                    BorderResultBean.BorderBean borderTop = new BorderResultBean.BorderBean();
                    borderTop.setStatus(2);
                    borderTop.setDay(0);
                    borderBeanList.add(borderTop);
                    adapter = new HeadFrameAdapter(HeadFrameActivity.this);
                    adapter.borderBeanList = borderBeanList;
                    recyclerView.setAdapter(adapter);
                } else {
                    // A non-ok response closes the screen instead of showing an empty grid.
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });

    }

    /**
     * 提交新头像框
     */
    private void commitChangeBorder() {
        Map<String, String> map = new HashMap<>();
        int borderId = 0;
        // The adapter null check in the loop condition skips the search when nothing has loaded.
        // If several entries have status 1, the last one wins.
        for (int i = 0; adapter != null && i < adapter.borderBeanList.size(); i++) {
            if (adapter.borderBeanList.get(i).getStatus() == 1) {
                borderId = adapter.borderBeanList.get(i).getBorder_id();
            }
        }
        // 0 means no entry with status 1 was found, or the chosen entry carries id 0; in both
        // cases nothing is sent.
        if (borderId == 0) {
            showShortToast("获取数据失败，请重试");
            return;
        }
        map.put("border_id", borderId + "");
        OkHttpManager.getInstance().postRequest(this, base + "/account/border/use/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showShortToast(resultBean.getMessage());
                    // Sets flags_stu to true before closing, as ClassUpdateActivity also does
                    // after joining a class.
                    SpUtils.getInstance(HeadFrameActivity.this);
                    SpUtils.save("flags_stu", true);
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }

}
