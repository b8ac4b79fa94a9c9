/*
 * Loads one message's finished word task and shows it: a GET request returns the words, image
 * URLs, a user name and a finish time. Each word is drawn in a TagFlowLayout as one cell per
 * character, paired with that character's pinyin token, and the images go into a 3-column grid.
 * initView creates the shared lists and the grid adapter, and the callback in getData later fills
 * those same objects. When the intent's "id" is not "0", a remark icon is shown; tapping it posts
 * that id and opens a dialog with the returned text and diamond count.
 */
package com.sybelia.model_common.activity.chinese;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ResultPageAdapter;
import com.sybelia.model_common.bean.AwardResultBean;
import com.sybelia.model_common.bean.NewwordResultBean;
import com.sybelia.model_common.bean.TextNewWordBeanNew;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ResultPageActivity extends BaseActivity {

    private TagFlowLayout myFlowLayout;
    /**
     * Filled only by getData's callback, then handed to the TagAdapter, so the flow layout shows
     * exactly what was parsed.
     */
    private List<NewwordResultBean> list;
    private ImageView result_img;
    private TextView result_time;
    private String imgurl = "";
    /**
     * Both ids are overwritten from the intent in initView. getStringExtra returns null for a
     * missing extra, so the empty defaults only last when there is no intent.
     */
    private String message_id = "";
    private String id_2 = "";
    private ResultPageAdapter resultPageAdapter;
    private RecyclerView recycler_view;
    /**
     * The grid adapter holds this same list, so getData adds into it rather than replacing it; a
     * new list would leave the adapter showing the old one.
     */
    private List<String> list_url;
    private ImageView iv_remark;

    @Override
    public int setLayoutId() {
        return R.layout.activity_result_page;
    }

    @Override
    public void initView() {
        myFlowLayout = findViewById(R.id.flowlayout);
        result_img = findViewById(R.id.result_img);
        result_time = findViewById(R.id.result_time);
        iv_remark = findViewById(R.id.img_remark);
        recycler_view = findViewById(R.id.recycler_view);
        list = new ArrayList<>();
        if (getIntent() != null) {
            message_id = getIntent().getStringExtra("message_id");
            id_2 = getIntent().getStringExtra("id");
        }
        // With no "id" extra the icon keeps whatever visibility the layout gives it. The value "0"
        // hides it but keeps its space, since INVISIBLE still takes part in layout.
        if (id_2 != null) {
            if (id_2.equals("0")) {
                iv_remark.setVisibility(View.INVISIBLE);
            } else {
                iv_remark.setVisibility(View.VISIBLE);
            }
        }
        list_url = new ArrayList<>();
        resultPageAdapter = new ResultPageAdapter(this, list_url);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));//3列表格
        recycler_view.setHasFixedSize(true);
        // The decoration is given the same column count, 3, as the GridLayoutManager; the two must
        // match if the column count changes.
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        recycler_view.setAdapter(resultPageAdapter);
    }

    @Override
    public void initData() {
        // The click listener is set at once, so the remark can be tapped before the word list
        // arrives. Each tap sends a fresh request and can open another dialog.
        getData();
        iv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAwardData();
            }
        });
    }
    private void getAwardData() {
        Map<String, String> params = new HashMap<>();
        params.put("id",id_2);
        // Sends the intent's "id" as the only parameter; the result is handled on the callback,
        // not returned.
        OkHttpManager.getInstance().postRequest(ResultPageActivity.this,task + "/public/task/stu/comment/detail", new LoadCallBack<String>(ResultPageActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                AwardResultBean awardResultBean = new Gson().fromJson(data,AwardResultBean.class);
                // Only a response field equal to "ok" counts as success. Any other value shows the
                // server's message instead.
                if(awardResultBean.getResponse().equals("ok")) {//成功
                    String mContent = awardResultBean.getData().getContent();
                    int diamonds = awardResultBean.getData().getDiamonds();
                    showAwardDialog(mContent,diamonds,ResultPageActivity.this);
                } else {//失败
                    showShortToast(awardResultBean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, params);
    }
    public void showAwardDialog(String content, int diamodn, Context context){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context,R.style.MyDialog);
        android.app.AlertDialog dialog = builder.setCancelable(true).create();
        // The custom view is put on the window only after show(). AlertDialog installs its own
        // content when it is first shown, which would otherwise replace this view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_remark, null);
        window.setContentView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_diamond_num = view.findViewById(R.id.tv_diamond_num);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The count is prefixed with "X", so 5 diamonds shows as "X5".
        tv_diamond_num.setText("X"+diamodn);
        tv_content.setText(content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    private List<TextNewWordBeanNew.DataBean.ResourceBean> resourceBeanList;
    private void getData() {
        // The URL is built by string concatenation: message_id "12" gives
        // ".../chinese/make/listen_words?message_id=12&is_new=1".
        OkHttpManager.getInstance().getRequest(ResultPageActivity.this, task + "/chinese/make/listen_words" + "?message_id=" + message_id + "&is_new=1", new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                TextNewWordBeanNew textNewWordBeanNew = new Gson().fromJson(data, TextNewWordBeanNew.class);
                if (textNewWordBeanNew.getResponse().equals("ok")) {
                    resourceBeanList = textNewWordBeanNew.getData().getResource();
                    // A null resource list leaves list empty, but the grid, title, time and an
                    // empty flow adapter are still set below.
                    if(null !=resourceBeanList){
                        for(int i=0;i<resourceBeanList.size();i++){
                            NewwordResultBean newwordResultBean = new NewwordResultBean(resourceBeanList.get(i).getPinyin(),resourceBeanList.get(i).getContent());
                            list.add(newwordResultBean);
                        }
                    }
                    // getData runs once per screen, from initData, so these URLs are appended to
                    // an empty list before the grid is refreshed.
                    list_url.addAll(textNewWordBeanNew.getData().getImage_url());
                    resultPageAdapter.notifyDataSetChanged();
                    setTitle(textNewWordBeanNew.getData().getUser_name());
                    result_time.setText(textNewWordBeanNew.getData().getDone_time());
                    myFlowLayout.setAdapter(new TagAdapter<NewwordResultBean>(list) {
                        @Override
                        public View getView(FlowLayout parent, int position, NewwordResultBean s) {
                            LinearLayout tv_all = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow, null);
                            //多少个字需要多少个单独的TextView
                            for (int i=0; i<s.getHanzi().length();i++){
                                LinearLayout rl_item = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.resultitem, null);
                                TextView tv_hanzi = (TextView) rl_item.findViewById(R.id.hanzi);
                                TextView tv_pinyin = (TextView) rl_item.findViewById(R.id.pinyin);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                tv_hanzi.setLayoutParams(params);
                                tv_pinyin.setLayoutParams(params);

                                tv_hanzi.setText(s.getHanzi().charAt(i)+"");
                                // The pinyin is split on single spaces and the i-th token goes
                                // with the i-th character: "ni hao" gives "ni" for the first
                                // character and "hao" for the second.
                                tv_pinyin.setText(s.getPinyin().split(" ")[i]);
                                tv_all.addView(rl_item);
                            }
                            return tv_all;
                        }
                    });
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // The status code is only logged, and the user sees the same network message for
                // every failure.
                LogUtils.showLog(statusCode+"=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        });
    }
}
