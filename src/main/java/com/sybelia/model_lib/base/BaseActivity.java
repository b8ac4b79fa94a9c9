package com.sybelia.model_lib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.SpUtils;

/**
 * Base of the app's screens: a title bar (shown once a title is set) above the screen's layout,
 * the server domains the splash stored, and toasts. onCreate sets the layout, then calls
 * initView, initBack and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public AppManager appManager;
    /** Set false by the screens that take no part in the version check. */
    public boolean base_version_flag = true;

    public String base;
    public String wap;
    public String task;
    public String task_list;
    public String upload;
    public String config;
    public String tbcg;
    public String qnyd;
    public String xcp;
    public String jxgt;
    public String vue_dress;
    public String view_url;

    private View titleBar;
    private TextView titleView;
    private ImageView imageBack;

    public abstract int setLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getAppManager();
        appManager.addActivity(this);
        SpUtils sp = SpUtils.getInstance(this);
        base = sp.getString("base", "");
        wap = sp.getString("wap", "");
        task = sp.getString("task", "");
        task_list = sp.getString("task_list", "");
        upload = sp.getString("upload", "");
        config = sp.getString("config", "");
        tbcg = sp.getString("tbcg", "");
        qnyd = sp.getString("qnyd", "");
        xcp = sp.getString("xcp", "");
        jxgt = sp.getString("jxgt", "");
        vue_dress = sp.getString("vue_dress", "");
        view_url = sp.getString("view_url", "");

        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        titleView = (TextView) findViewById(R.id.base_title);
        imageBack = (ImageView) findViewById(R.id.base_back);
        LayoutInflater.from(this).inflate(setLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        initView();
        initBack();
        initData();
    }

    /** The title bar's back arrow closes the screen. */
    public void initBack() {
        imageBack.setOnClickListener(v -> finish());
    }

    public View getImageBack() {
        return imageBack;
    }

    public void setTitle(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToastCenter(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appManager.removeActivity(this);
    }
}
