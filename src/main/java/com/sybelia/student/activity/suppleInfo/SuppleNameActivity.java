/*
 * Collects the user's real name and saves it to the server. The input accepts only characters that
 * Util.isChinese passes, up to five of them. The submit button is restyled and enabled only while
 * the field is non-empty. Submitting checks for a length of two to five and posts the name. On an
 * "ok" reply it moves to the phone screen, or to the main route when a class id came with the
 * intent.
 */
package com.sybelia.student.activity.suppleInfo;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LimitEditText;
import com.sybelia.student.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 补全姓名
 */
public class SuppleNameActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_supple;
    private LimitEditText et_name;
    private String newName;
    /**
     * Read from the "class_id" extra in initData. A value of 0 sends the user to the phone step
     * after saving.
     */
    private int class_id=0;
    @Override
    public void initView() {
        base_version_flag = false;
        et_name = (LimitEditText) findViewById(R.id.et_name);
        bt_supple = (Button) findViewById(R.id.bt_supple);
        setTitle("完善姓名信息");
        bt_supple.setOnClickListener(this);
        initTextChanged();
    }

    /**
     * 姓名输入框的监听
     */
    private void initTextChanged() {

            et_name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit rebuilds the button background with a new rounded
                            // drawable. The two branches differ only in color and in whether the
                            // button can be pressed.
                            if (!TextUtils.isEmpty(et_name.getText().toString())) {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                                gradientDrawable.setCornerRadius(50);
                                gradientDrawable.setColor(getResources().getColor(R.color.lanse));
                                bt_supple.setBackground(gradientDrawable);
                                bt_supple.setClickable(true);
                                bt_supple.setEnabled(true);
                            } else {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                                gradientDrawable.setCornerRadius(50);
                                gradientDrawable.setColor(getResources().getColor(R.color.huise_back));
                                bt_supple.setBackground(gradientDrawable);
                                bt_supple.setClickable(false);
                                bt_supple.setEnabled(false);
                            }
                        }
                    });

    }

    @Override
    public void initData() {
        InputFilter regexFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // One rejected character drops the whole inserted chunk. For example, pasting
                // three characters where one fails isChinese adds none of them. Returning null
                // keeps the input unchanged. Deletions have an empty source range, so the loop
                // does not run and they pass.
                for (int i = start; i < end; i++) {
                    if (!(Util.isChinese(source.charAt(i)))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The character filter runs before the 5-character LengthFilter. The 2-to-5 rule is
        // checked again on submit because a single character passes both filters.
        et_name.setFilters(new InputFilter[] { regexFilter,
                new InputFilter.LengthFilter(5) });
        class_id = getIntent().getIntExtra("class_id",0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_supple:
                // The name is trimmed before the check, so leading and trailing spaces are not
                // counted.
                newName = et_name.getText().toString().trim();
                if(newName.length()<2||newName.length()>5){
                    showShortToast("姓名长度为2-5个字");
                }else {
                    // updateName runs only when isFastDoubleClick returns false, so a repeated tap
                    // may not send a request.
                    if(!Util.isFastDoubleClick())
                    updateName(newName);
                }
                break;
        }
    }
    private void updateName(String real_name) {
        Map<String,String> map=new HashMap<>();
        map.put("real_name",real_name);
        OkHttpManager.getInstance().postRequest(this, base + "/user/edit_user/",  new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // A reply other than "ok" shows nothing. The server's message is toasted only on
                // success, after navigation has started.
                if (resultBean.getResponse().equals("ok")) {
                    // 0 means no class was passed in. The user then continues to the phone step,
                    // and this screen is not finished.
                    if(class_id==0){
                        Intent intent=new Intent(SuppleNameActivity.this, SupplePhoneActivity.class);
                        startActivity(intent);
                    }else {
                        ARouter.getInstance().build("/henan/main").navigation();
                        finish();
                    }
                    showShortToast(resultBean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        },map);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_supplename;
    }
}
