/*
 * Shows the new account's phone number and its password, which is Base64-decoded from the "pass"
 * extra sent by RegistActivity. The button, the top back area and the system Back key all do the
 * same thing: they save the phone under "login_phone", start LoginActivity with the decoded
 * password as "pass", and finish this screen.
 */
package com.sybelia.student.activity.regist;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;

public class RegistSuccessActivity extends BaseActivity{

    private TextView identity;
    private TextView password;
    private String phone = "";
    private String pass = "";
    private Button regtstsuccess_btn;

    private RelativeLayout iv_top_back;

    @Override
    public void initView() {
        base_version_flag = false ;
        setTitle("注册");
        identity =(TextView)findViewById(R.id.identity);
        password =(TextView)findViewById(R.id.password);
        iv_top_back = (RelativeLayout)findViewById(R.id.iv_top_back);

        Intent in= getIntent();
        // Each label is filled only when its extra is non-empty; otherwise phone and pass stay ""
        // and that is what gets saved and forwarded.
        if (!in.getStringExtra("phone").isEmpty()){
            identity.setText("你的账号：" + in.getStringExtra("phone"));
            phone = in.getStringExtra("phone");
        }
        if ( !in.getStringExtra("pass").isEmpty()){
            // The decoded bytes become a String in the platform's default charset.
            pass = new String(Base64.decode(in.getStringExtra("pass").getBytes(), Base64.DEFAULT));//base64解码密码
            password.setText("你的密码：" + pass);
        }

        regtstsuccess_btn = (Button)findViewById(R.id.registsuccess_btn);
        regtstsuccess_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intents = new Intent(RegistSuccessActivity.this, LoginActivity.class);
                intents.putExtra("pass", pass);
                // getInstance is called with this context before the static save, and its return
                // value is not used.
                SpUtils.getInstance(RegistSuccessActivity.this);
                SpUtils.save("login_phone", phone);
                startActivity(intents);
                finish();
            }
        });

        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(RegistSuccessActivity.this, LoginActivity.class);
                intents.putExtra("pass", pass);
                SpUtils.getInstance(RegistSuccessActivity.this);
                SpUtils.save("login_phone", phone);
                startActivity(intents);
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intents = new Intent(RegistSuccessActivity.this, LoginActivity.class);
        intents.putExtra("pass", pass);
        SpUtils.getInstance(RegistSuccessActivity.this);
        SpUtils.save("login_phone", phone);
        startActivity(intents);
        finish();
    }
    @Override
    public int setLayoutId() {
        return R.layout.activity_regist_success;
    }

    @Override
    public void initData() {

    }


}
