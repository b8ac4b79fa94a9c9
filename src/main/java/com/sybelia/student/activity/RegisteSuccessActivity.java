/*
 * Registration-success screen. It reads the Serializable "bean" extra and appends the returned
 * username and password to the two labels. The login button then opens LoginActivity with the same
 * username and password as extras and closes this screen.
 */
package com.sybelia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.set.activity.LoginActivity;
import com.sybelia.student.bean.newBean.RegisterResultBean;

/**
 * 注册成功页面
 */
public class RegisteSuccessActivity extends BaseActivity {
    private Button login_btn;               //登录按钮
    private ImageView back;
    private TextView zhanghao;              //账号
    private TextView mima;                  //密码

    private RegisterResultBean regBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regsuccess);
        initView();
        // This must run after initView, because it appends to the TextViews that initView looks
        // up.
        receiveBundle();
    }

    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bean")) {
            regBean = (RegisterResultBean) bundle.getSerializable("bean");
            //显示得到的账号和密码
            zhanghao.append(regBean.getData().getUsername());
            mima.append(regBean.getData().getPassword());
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {//登录
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisteSuccessActivity.this, LoginActivity.class);
                // The credentials shown on screen are handed to the login page, and finish removes
                // this page from the back stack.
                intent.putExtra("username", regBean.getData().getUsername());
                intent.putExtra("password", regBean.getData().getPassword());
                startActivity(intent);
                finish();
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        zhanghao = findViewById(R.id.zhanghao);             //账号
        mima = findViewById(R.id.mima);                     //密码
    }
}
