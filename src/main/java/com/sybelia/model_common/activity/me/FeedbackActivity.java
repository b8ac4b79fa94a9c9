/*
 * Collects free-text feedback of up to 200 counted characters and posts it. A TextWatcher on the
 * input updates a remaining-characters label and trims input past the limit. After each change it
 * lets bt_isselecter enable or disable the submit button. Submitting checks for blank text and
 * then calls commitData.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private TextView tvWordNum;
    private Button btnCommit;
    /**
     * Set in beforeTextChanged and read in afterTextChanged, which counts characters from it.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private LinearLayout activity_faccdback;

    @Override
    public int setLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        etContent = (EditText) findViewById(R.id.et_content);
        tvWordNum = (TextView) findViewById(R.id.tv_word_num);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        activity_faccdback = (LinearLayout) findViewById(R.id.activity_faccdback);
        btnCommit.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that begins with a space is wiped completely, so the content can never
                // start with a space.
                if (s.toString().startsWith(" ")) {
                    etContent.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etContent.getSelectionStart();
                editEnd = etContent.getSelectionEnd();
                // Newlines and surrounding whitespace are not counted, so "ab\ncd " counts as 4.
                String editable = String.valueOf(temp).replace("\n", "").trim();
                int wordNum = editable.length();
                if (wordNum > 200) {
                    showShortToast("字数不能超过200字");
                    // Removes the excess just before the cursor. With 203 counted characters and
                    // the cursor at 50, characters 47 to 50 are deleted and the cursor is put back
                    // at 50.
                    s.delete(editStart - (wordNum - 200), editEnd);
                    int tempSelection = editStart;
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                } else {
                    int num = 200 - wordNum;
                    tvWordNum.setText("还可输入" + num + "字");
                }
                bt_isselecter(btnCommit, etContent);
            }
        });
    }

    /**
     * Decides on the untrimmed text, so whitespace that is not a leading space, such as a lone
     * newline, still enables the button. The trimmed check in onClick catches that case.
     */
    public void bt_isselecter(Button bt, EditText et) { //判断改变按钮背景
        if (!TextUtils.isEmpty(et.getText().toString())) {
            bt.setBackgroundResource(R.drawable.bg_change_child_bt);
            bt.setClickable(true);
            bt.setEnabled(true);
        } else {
            bt.setBackgroundResource(R.drawable.bg_update_nobt_shape);
            bt.setClickable(false);
            bt.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        setTitle("建议反馈");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Trimmed before sending, so leading and trailing whitespace never reaches the server.
        String suggestion = etContent.getText().toString().trim();
        if (R.id.btn_commit == id) {
            if ("".equals(etContent.getText().toString().trim())) {
                showShortToast("反馈内容不能为空");
                return;
            }
            commitData(suggestion);
        }

    }

    /**
     * login_type is always sent as "1". On ok the screen closes, shows the server message and
     * hides the keyboard; any other response leaves it open with no message.
     */
    private void commitData(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("login_type", "1");
        map.put("content", content);
        OkHttpManager.getInstance().postRequest(this, base + "/account/add_suggestion/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    FeedbackActivity.this.finish();
                    showShortToast(resultBean.getMessage());
                    Util.hideKeyBoard(activity_faccdback,FeedbackActivity.this);
                }

            }

            @Override
            protected void onEror(Call call, int errorNumber, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);

    }
}
