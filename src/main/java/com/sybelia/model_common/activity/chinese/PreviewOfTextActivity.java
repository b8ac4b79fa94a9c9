/*
 * Shows the preview list for one text task. Each onResume refetches the list by message_id,
 * installs a new adapter, and sets the screen title and the text title. A remark icon, hidden when
 * the id extra is "0", fetches a comment and a diamond count and shows them in a dialog.
 * getSearchSdk asks which scoring SDK to use, stores the result in gradeType and opens the
 * matching reading screen, choosing both by the source extra.
 */
package com.sybelia.model_common.activity.chinese;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.PreviewOfTextAdapter;
import com.sybelia.model_common.bean.AwardResultBean;
import com.sybelia.model_common.bean.PreviewOfBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.SdkBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PreviewOfTextActivity extends BaseActivity {


    private RelativeLayout iv_top_back;
    private TextView kw_title;
    private RecyclerView recyclerView;
    private PreviewOfTextAdapter previewOfTextAdapter;
    private List<PreviewOfBean.DataBean.DetailBean> dataBeanList;
    private String message_id;
    /**
     * Reset to true on every onResume and passed into each new adapter that GetData builds.
     */
    private boolean flag = true;
    /**
     * Stays the empty string unless the source extra is present; the value "sjhd" switches both
     * the SDK id and the reading screen in getSearchSdk.
     */
    private String Source = "";
    private String id_2;
    private ImageView iv_remark;

    @Override
    public int setLayoutId() {
        return R.layout.activity_preview_of_text;
    }

    @Override
    public void initView() {
        kw_title = (TextView) findViewById(R.id.kw_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_remark = (ImageView) findViewById(R.id.img_remark);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // previewOfTextAdapter has not been assigned at this point; the list is filled only when
        // GetData installs an adapter after its request succeeds.
        recyclerView.setAdapter(previewOfTextAdapter);//加载适配器
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back);
        if (getIntent() != null) {
            message_id = getIntent().getStringExtra("message_id");//id
            id_2 = getIntent().getStringExtra("id");//id
            if (getIntent().getStringExtra("source") != null) {
                Source = getIntent().getStringExtra("source");//标记
            }
        }
        // id_2 comes straight from the id extra. INVISIBLE hides the icon but keeps its layout
        // space.
        if (id_2.equals("0")) {//id 为 "0" 时隐藏，否则显示
            iv_remark.setVisibility(View.INVISIBLE);
        } else {
            iv_remark.setVisibility(View.VISIBLE);
        }
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initData() {
        iv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看评语奖励
                getAwardData();
            }
        });
    }

    /**
     * 查询评测sdk后跳转到朗读界面
     */

    public void getSearchSdk() {
        // The SDK id queried is "8" for source sjhd and "1" for every other source, including the
        // empty default.
        String sdk_id = "";
        if (Source != null && Source.equals("sjhd")) {
            sdk_id = "8";
        } else {
            sdk_id = "1";
        }
        OkHttpManager.getInstance().getRequest(this, config + "/api/sdk_search/?id=" + sdk_id, new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String result) {
                SdkBean sdkBean = new Gson().fromJson(result, SdkBean.class);
                if (sdkBean.getResponse().equals("ok")) {
                    // sdk_name "1" and "2" map to two grader strings. Any other name leaves
                    // gradeType unchanged, yet the reading screen still opens.
                    if (sdkBean.getData().getSdk_name().equals("1")) {
                        gradeType = getString(R.string.chi_sheng);
                    } else if (sdkBean.getData().getSdk_name().equals("2")) {
                        gradeType = getString(com.sybelia.model_lib.R.string.sheng_tong);
                    }
                    Intent intent;
                    // The same source test picks the reading screen, so sjhd pairs SDK id 8 with
                    // TextReadSjActivity.
                    if (Source != null && Source.equals("sjhd")) {
                        intent = new Intent(PreviewOfTextActivity.this, TextReadSjActivity.class);
                    } else {
                        intent = new Intent(PreviewOfTextActivity.this, TextReadActivityNew.class);
                    }
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                } else {
                    showShortToast(sdkBean.getMessage());
                    // A non-ok response and a network error both clear gradeType, so an earlier
                    // grader choice is not kept.
                    gradeType = "";
                }

            }

            @Override
            protected void onEror(Call call, int errorNo, Exception e) {
                showShortToast("网络不可用，请检查网络");
                gradeType = "";
            }
        });
    }

    /**
     * 奖励标记
     */
    private void getAwardData() {
        Map<String, Object> params = new HashMap<>();
        // The comment lookup is keyed by id_2, not by message_id.
        params.put("id", id_2);
        OkHttpManager.getInstance().postRequest(this, task + "/public/task/stu/comment/detail", new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String result) {
                AwardResultBean bean = new Gson().fromJson(result, AwardResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    String content = bean.getData().getContent();
                    int diamonds = bean.getData().getDiamonds();
                    showAwardDialog(content, diamonds, PreviewOfTextActivity.this);
                } else {
                    showShortToast(bean.getMessage());
                }

            }

            @Override
            protected void onEror(Call call, int errorNo, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before GetData so that the adapter created by this fetch receives true.
        flag = true;
        GetData();
    }

    private void GetData() {
        // Runs on every resume, so coming back from a reading screen reloads the list.
        OkHttpManager.getInstance().getRequest(this, task + "/chinese/make/preview_list?message_id=" + message_id, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) throws IOException {
                PreviewOfBean previewOfBean = new Gson().fromJson(result, PreviewOfBean.class);
                if (previewOfBean.getResponse().equals("ok")) {
                    dataBeanList = previewOfBean.getData().getDetail();
                    // A new adapter is built for each response instead of updating the old one. On
                    // a non-ok response nothing changes and no message is shown.
                    previewOfTextAdapter = new PreviewOfTextAdapter(PreviewOfTextActivity.this, dataBeanList, message_id, flag);
                    recyclerView.setAdapter(previewOfTextAdapter);
                    setTitle(previewOfBean.getData().getTask_name());
                    kw_title.setText(previewOfBean.getData().getTitle());
                }
            }

            @Override
            protected void onEror(Call call, int errorNo, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }


    /**
     * 奖励标记
     *
     * @param content    评语内容
     * @param diamondNum 钻石数量
     * @param mContext
     */
    public void showAwardDialog(String content, int diamondNum, Context mContext) {
        // setCancelable(true) lets back or an outside touch dismiss the dialog, as well as the
        // close icon.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog).setCancelable(true).create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View inflate = View.inflate(mContext, R.layout.dialog_remark, null);
        // The custom layout is set on the window after show(). Setting it before show would let
        // the dialog's own setup, which runs during show, replace it.
        dialogWindow.setContentView(inflate);
        ImageView cancel = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView tv_diamond_num = (TextView) inflate.findViewById(R.id.tv_diamond_num);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        // The count is shown with an X prefix, so 5 diamonds reads "X5".
        tv_diamond_num.setText("X" + diamondNum);
        tv_content.setText(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
