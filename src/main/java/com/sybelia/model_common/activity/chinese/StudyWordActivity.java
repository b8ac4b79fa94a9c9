/*
 * Lists the words to practise for one message, passed in as the "message_id" extra, in a
 * TagFlowLayout. Each character is paired with its pinyin token. The list is cleared and
 * re-requested on every onResume, and each response installs a fresh TagAdapter. The start button
 * hands the same message_id to StudyWordNextActivity and closes this screen.
 */
package com.sybelia.model_common.activity.chinese;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.NewwordResultBean;
import com.sybelia.model_common.bean.StudyWordBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StudyWordActivity extends BaseActivity{
    private TagFlowLayout myFlowLayout;
    private List<NewwordResultBean> list;
    private Button bt_start;
    private String message_id;
    /**
     * Holds the raw resource beans from the last response; the words shown come from list, which
     * is built from them.
     */
    private List<StudyWordBean.DataBean.ResourceBean> resourceBeanList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_study_word;
    }

    @Override
    public void initView() {
        myFlowLayout = findViewById(R.id.flowlayout);
        bt_start = findViewById(R.id.bt_start);
        list = new ArrayList<>();
        setTitle("学写字");
        if(getIntent() != null){
            // A missing extra leaves message_id null, and the request URL would then contain the
            // text "null".
            message_id = getIntent().getStringExtra("message_id");
        }
    }

    @Override
    public void initData() {
        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到学写字二级页面
                Intent intent = new Intent(StudyWordActivity.this,StudyWordNextActivity.class);
                intent.putExtra("message_id", message_id);
                StudyWordActivity.this.startActivity(intent);
                // finish() takes this screen off the back stack, so going back from the next page
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before each request keeps the words from being added twice after the screen
        // resumes. This relies on list having been created in initView.
        list.clear();
        getData();
    }

    private void getData() {
        // For message_id "12" the request goes to ".../chinese/make/word?message_id=12", with no
        // is_new parameter.
        OkHttpManager.getInstance().getRequest(StudyWordActivity.this, task + "/chinese/make/word" + "?message_id=" + message_id, new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                StudyWordBean studyWordBean = new Gson().fromJson(data, StudyWordBean.class);
                if (studyWordBean.getResponse().equals("ok")) {
                    resourceBeanList = studyWordBean.getData().getResource();
                    // A null resource list leaves the cleared list empty, so an empty adapter is
                    // installed.
                    if(null != resourceBeanList){
                        for(int i=0;i<resourceBeanList.size();i++){
                            NewwordResultBean newwordResultBean = new NewwordResultBean(resourceBeanList.get(i).getPinyin(),resourceBeanList.get(i).getContent());
                            list.add(newwordResultBean);
                        }
                    }
                    // A new adapter is set on every successful response, which redraws the whole
                    // flow layout from list.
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
                                // The i-th space-separated pinyin token is paired with the i-th
                                // character, so "xue xi" labels the first character "xue" and the
                                // second "xi".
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
                // Only the status code is logged, and the user gets the same network toast for
                // every error.
                LogUtils.showLog(statusCode+"=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        });
    }
}
