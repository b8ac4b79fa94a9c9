/*
 * Shows a full-window popup whose image comes from the modal bean passed as the "data" extra.
 * Tapping the image sends a click-record request with the bean's id, opens the bean's link in
 * WebDetailBackActivity with flag "zbkj", and finishes the popup. The close icon only finishes it.
 * ActiveRecord builds the record URL from the "config" value in shared preferences and only logs
 * success.
 */
package com.sybelia.model_hn.activity.main.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.bean.HomeSettingResultBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import okhttp3.Call;
import okhttp3.Response;

public class DialogActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Both click listeners capture this bean, so the image tap uses the same id and link that
        // the image was loaded from.
        HomeSettingResultBean.DataBean.ModalBean resultBean = (HomeSettingResultBean.DataBean.ModalBean) getIntent().getSerializableExtra("data");
        ImageView iv_close=(ImageView)findViewById(R.id.iv_close_activity);
        ImageView iv_activity=(ImageView)findViewById(R.id.iv_activity);
        Glide.with(this).load(Util.buildGlideUrl(resultBean.getImage_url())).into(iv_activity);
        iv_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录这次活动点击
                ActiveRecord(resultBean.getId());
                //跳转到网页详情页面
                Intent intent = new Intent(DialogActivity.this, WebDetailBackActivity.class);
                intent.putExtra("url",resultBean.getLink_url());
                intent.putExtra("flag","zbkj");
                startActivity(intent);
                //结束当前的页面
                finish();
            }
        });

        //弹窗铺满整个窗口
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //弹窗完全居中处理
        getWindow().setGravity(Gravity.CENTER);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束当前页面
                finish();
            }
        });
    }

    /**
     * 跟踪用户点击
     * @param id 活动id
     */
    private void ActiveRecord(int id) {
        // The fallback URL is used when no "config" value has been saved.
        String config = SpUtils.getInstance(this).getString("config", "https://mapiconfig.example");
        // For example, id 7 gives config + "/api/active/record/?active_id=7".
        OkHttpManager.getInstance().getRequest(this, config + "/api/active/record/" + "?active_id=" + id, new LoadCallBack<String>(this,true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    LogUtils.showLog("记录成功了");
                }
            }

            // Failures are ignored; the user has already been sent to the link page.
            @Override
            protected void onEror(Call call, int i, Exception e) {

            }
        });
    }
}
