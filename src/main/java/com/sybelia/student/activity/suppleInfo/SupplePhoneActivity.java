/*
 * Lets a student enter a teacher's phone number and look up that teacher's classes. The submit
 * button is styled and enabled only while the field holds text, and a tap is rejected if the
 * trimmed number is shorter than 11 characters. Otherwise the number and the stored user type are
 * posted to the class_list endpoint. An "ok" reply with a non-empty school list opens
 * ClassAddActivity with that number. If the screen was started with a non-empty "duplicate_info"
 * extra, a dialog showing that text pops up as soon as the view is built, and a link leads to
 * SuppleSchoolActivity instead.
 */
package com.sybelia.student.activity.suppleInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.activity.me.ClassAddActivity;
import com.sybelia.model_common.bean.ClassListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.student.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SupplePhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone;
    private Button bt_supple;
    /**
     * Holds the last trimmed input read in onClick, so it is only set once the button has been
     * tapped.
     */
    private String teacherPhone;
    private TextView notfindteach;
    private String type;
    private boolean flag = false;
    private String noback = "";
    /**
     * Stays empty unless the launching intent supplies "duplicate_info"; showDialog puts this text
     * in the dialog body.
     */
    private String duplicate_info = "";
    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);

        base_version_flag = false;

        et_phone = findViewById(R.id.et_phone);
        bt_supple = findViewById(R.id.bt_supple);
        notfindteach = findViewById(R.id.notfindteach);

        setTitle("填写老师手机号");
        bt_supple.setOnClickListener(this);

        initTextChanged();
        // A null or empty extra shows no dialog, so callers can pass "" to skip it.
        if (getIntent() != null && getIntent().getStringExtra("duplicate_info") != null && !getIntent().getStringExtra("duplicate_info").isEmpty()){
            duplicate_info = getIntent().getStringExtra("duplicate_info");
            showDialog(this);
        }

    }

    private void initTextChanged() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field rather than the Editable, so the result is the same. Because the
                // watcher fires only on edits, the button keeps its layout-defined state until the
                // first keystroke. Any text, even spaces, selects the enabled style.
                if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    // Radius 50 in pixels gives the pill shape; both branches build a fresh
                    // drawable that differs only in color and enabled state.
                    drawable.setCornerRadius(50);
                    drawable.setColor(getResources().getColor(R.color.lanse));
                    bt_supple.setBackground(drawable);
                    bt_supple.setClickable(true);
                    bt_supple.setEnabled(true);
                }else {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(50);
                    drawable.setColor(getResources().getColor(R.color.huise_back));
                    bt_supple.setBackground(drawable);
                    bt_supple.setClickable(false);
                    bt_supple.setEnabled(false);

                }
            }
        });

        notfindteach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the school screen with no extras and leaves this screen on the back stack.
                Intent intent = new Intent(SupplePhoneActivity.this, SuppleSchoolActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {


    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_supplephone;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_supple) {
            teacherPhone = et_phone.getText().toString().trim();
            // Only a lower bound is checked after trimming: 10 characters shows the toast and
            // stops, while 14 characters passes and is sent as is.
            if (teacherPhone.length() < 11) {
                showShortToast("手机号长度为11个数字");
                return;
            }
            // The request is sent only when Util.isFastDoubleClick() returns false, so a rejected
            // tap is silently dropped.
            if (!Util.isFastDoubleClick()) {
                getData(teacherPhone);
            }
        }
    }

    private void getData(final String phone){
        // Falls back to user type 1 when none has been saved; the value is sent as its decimal
        // string.
        int userType = SpUtils.getInstance(this).getInt("user_type", 1);
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("user_type", userType + "");
        OkHttpManager.getInstance().postRequest(this, base + "/unit/region/class_list/", new LoadCallBack<String>(SupplePhoneActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                ClassListResultBean classListResultBean = gson.fromJson(result, ClassListResultBean.class);
                // Any reply other than "ok" ends here with no message to the user.
                if (classListResultBean.getResponse().equals("ok")) {
                    if (classListResultBean.getData().getSchool_list().size() == 0) {
                        showShortToast("该老师没有班级信息");

                    } else {
                        Intent intent = new Intent(SupplePhoneActivity.this, ClassAddActivity.class);
                        // phone is the number this request was sent with, so ClassAddActivity
                        // gets the number that was queried.
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    public void showDialog(Context context) {
        // Back can cancel the dialog, but a touch outside it cannot.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the builder's default view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_remove_class, null);
        window.setContentView(view);
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(duplicate_info);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }
}
