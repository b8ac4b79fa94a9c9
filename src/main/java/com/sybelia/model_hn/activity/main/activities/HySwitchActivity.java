/*
 * Settings screen for eye-protection mode with two choices, on (1) and off (2). The flag holds the
 * pending choice, starting from the stored "hyswitch" value, which defaults to 1. Tapping a row
 * only swaps the two selection icons and the flag. Save posts the matching string event on the
 * default EventBus, stores the flag and closes the screen; back closes it without saving.
 */
package com.sybelia.model_hn.activity.main.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import org.greenrobot.eventbus.EventBus;

public class HySwitchActivity extends BaseActivity {


    private RelativeLayout iv_top_back;
    private TextView tv_top_title;
    private ImageView open, close;
    private LinearLayout open_ln, close_ln;
    private Button save;
    /**
     * 1 means on and 2 means off; it changes only on row taps and is stored only when save is
     * pressed.
     */
    private int flag = 1;

    @Override
    public int setLayoutId() {
        return R.layout.activity_hy_switch;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        open = (ImageView) findViewById(R.id.open);
        close = (ImageView) findViewById(R.id.close);
        open_ln = (LinearLayout) findViewById(R.id.open_ln);
        close_ln = (LinearLayout) findViewById(R.id.close_ln);
        save = (Button) findViewById(R.id.save);
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("护眼模式");

        int hyswitch = SpUtils.get(this).getInt("hyswitch", 1);
        flag = hyswitch;
        // A stored value other than 1 or 2 leaves the icons as the layout sets them. In that case
        // save posts no event but still stores the value.
        if (hyswitch == 1) {
            open.setImageResource(R.drawable.school_select_img);
            close.setImageResource(R.drawable.school_noselect_img);
        } else if (hyswitch == 2) {
            close.setImageResource(R.drawable.school_select_img);
            open.setImageResource(R.drawable.school_noselect_img);
        }

        open_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open.setImageResource(R.drawable.school_select_img);
                close.setImageResource(R.drawable.school_noselect_img);
                flag = 1;
            }
        });
        close_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.setImageResource(R.drawable.school_select_img);
                open.setImageResource(R.drawable.school_noselect_img);
                flag = 2;
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive the plain strings "hyopen" or "hyclose" on the default bus,
                // sent before the value is persisted.
                if (flag == 1) {
                    EventBus.getDefault().post("hyopen");
                } else if (flag == 2) {
                    EventBus.getDefault().post("hyclose");
                }
                SpUtils.getInstance(HySwitchActivity.this).save("hyswitch", flag);
                showShortToast("保存设置成功");
                finish();
            }
        });

        // Leaving through back discards any unsaved choice; the stored value stays unchanged.
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }
}
