/*
 * Lets a user add a child by entering the child's Chinese name and a teacher's phone number, then
 * posts both to the server. Two text watchers keep the confirm button enabled only while both
 * fields hold text, and add() checks the values again before sending. A successful response either
 * hands the returned school list to ClassAddActivity, with flag "addchild", so a class can be
 * picked there, or, when the list is empty, opens the main route and closes this page.
 */
package com.sybelia.model_common.activity.me;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ClassListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LimitEditText;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的  -  添加孩子页面
 */
public class AddChildrenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name field; initData gives it a Chinese-only filter and a five-character cap.
     */
    private LimitEditText etChildrenName;
    private EditText etTeacherPhone;
    private Button btnOk;

    @Override
    public int setLayoutId() {
        return R.layout.activity_add_children;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        etChildrenName = (LimitEditText) findViewById(R.id.et_children_name);
        etTeacherPhone = (EditText) findViewById(R.id.et_teacher_phone);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitle("添加孩子");
        // Rejects a whole insertion if any inserted character fails Util.isChinese, so pasting two
        // Chinese characters followed by "a" inserts nothing. Returning null keeps the input
        // unchanged. A deletion has start equal to end, so the loop does not run and deleting is
        // always allowed.
        InputFilter chinese = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    //检查一下输入源是否是中文
                    boolean isChinese = Util.isChinese(source.charAt(i));

                    if (!isChinese) {//若不中文，不能输入
                        return "";
                    }

                }
                return null;
            }
        };
        // Caps the name at five characters; together with the two-character check in add() this
        // gives the 2 to 5 range named in the toast.
        InputFilter lengthfilter = new InputFilter.LengthFilter(5);
        // Filters run in array order, so the length cap only sees text that already passed the
        // Chinese check.
        etChildrenName.setFilters(new InputFilter[]{chinese, lengthfilter});


        // Both watchers re-run bt_isselecter after every edit, so the button state always reflects
        // the current text of both fields.
        etChildrenName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bt_isselecter(btnOk, etChildrenName, etTeacherPhone);
            }
        });
        etTeacherPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bt_isselecter(btnOk, etChildrenName, etTeacherPhone);
            }
        });


    }


    /**
     * Enables the confirm button and gives it the active background only when neither field is
     * empty; otherwise it disables it and sets the inactive background. It checks untrimmed text,
     * so a field of only spaces counts as filled here and is caught by the trimmed checks in
     * add().
     */
    public void bt_isselecter(Button btnOk, EditText etChildrenName, EditText etTeacherPhone) {
        if (!TextUtils.isEmpty(etChildrenName.getText().toString()) && !TextUtils.isEmpty(etTeacherPhone.getText().toString())) {
            btnOk.setBackgroundResource(R.drawable.bg_change_child_bt);
            btnOk.setClickable(true);
            btnOk.setEnabled(true);
        } else {
            btnOk.setBackgroundResource(R.drawable.bg_update_nobt_shape);
            btnOk.setClickable(false);
            btnOk.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            add();
        }
    }

    /**
     * Checks in order: empty phone, then a name shorter than two characters, then a phone shorter
     * than eleven characters; the first failure shows a toast and returns before any request. A
     * ten-digit phone, for example, never reaches the server, while longer phones are not rejected
     * here.
     */
    private void add() {
        String childrenName = etChildrenName.getText().toString().trim();
        String teacherPhone = etTeacherPhone.getText().toString().trim();
        if (teacherPhone.equals("")) {
            showShortToast("教师手机号不能为空");
            return;
        }
        if (childrenName.length() < 2) {
            showShortToast("姓名长度为2~5个汉字");
            return;
        }
        if (teacherPhone.length() < 11) {
            showShortToast("暂未找到该老师");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", teacherPhone);
        map.put("real_name", childrenName);
        // base is the inherited server address; phone and real_name go in the POST form.
        OkHttpManager.getInstance().postRequest(this, base + "/user/add_child/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String returnInfo) {
                LogUtils.showLog(returnInfo);
                Gson gson = new Gson();
                final ClassListResultBean bean = gson.fromJson(returnInfo, ClassListResultBean.class);
                // A response other than "ok" leaves the page open with no message.
                if ("ok".equals(bean.getResponse())) {
                    if (bean.getData().getSchool_list().size() > 0) {
                        Intent intent = new Intent(AddChildrenActivity.this, ClassAddActivity.class);
                        // The list is cast to Serializable for the extra; Gson builds List fields
                        // as ArrayList, which ClassAddActivity casts back when flag is "addchild".
                        intent.putExtra("schoolList", (Serializable) bean.getData().getSchool_list());
                        // Sent as a string because ClassAddActivity reads it with getStringExtra.
                        intent.putExtra("user_id", bean.getData().getUser_id() + "");
                        intent.putExtra("flag", "addchild");
                        startActivity(intent);
                        finish();
                    } else if (bean.getData().getSchool_list().size() == 0) {
                        // With no schools, the main route opens with the "me" extra, and the
                        // server message is shown and this page finished only once navigation
                        // arrives.
                        ARouter.getInstance().build("/henan/main").withString("me","me").navigation(AddChildrenActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                showShortToast(bean.getMessage());
                                finish();

                            }
                        });
                    }
                }

            }

            @Override
            protected void onEror(Call call, int errorNum, Exception e) {
                // Every request failure gets the same network toast, whatever errorNum holds.
                LogUtils.showLog(errorNum + "=statusCode");
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

}
