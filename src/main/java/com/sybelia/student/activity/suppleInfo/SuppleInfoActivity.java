/*
 * Routes a user with an incomplete profile to the next step when the button is tapped. A missing
 * real name leads to the name screen, carrying the class id. A name without a class id leads to
 * the phone screen. When both are present, it opens the main route and closes itself. Both values
 * are read from intent extras in initView before the listener is set.
 */
package com.sybelia.student.activity.suppleInfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.student.R;

/**
 * 补充信息
 */
public class SuppleInfoActivity  extends BaseActivity {
    private Button bt_supple_info;
    private  String real_name="";
    /**
     * 0 means no class. A missing extra and an extra of 0 both leave it at 0.
     */
    private int Unit_class_id=0;

    @Override
    public void initView() {
        base_version_flag = false;
        bt_supple_info = (Button) findViewById(R.id.bt_supple_info);
        setTitle("完善信息");
        if(getIntent()!=null){
            if(getIntent().getStringExtra("Real_name")!=null){
                real_name=getIntent().getStringExtra("Real_name");
            }
            if(getIntent().getIntExtra("Unit_class_id",0)!=0){
                Unit_class_id=getIntent().getIntExtra("Unit_class_id",0);
            }
        }
        onClick();
    }

    @Override
    public void initData() {

    }

    public void onClick(){
        bt_supple_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(real_name.isEmpty()){
                    Intent intent=new Intent(SuppleInfoActivity.this, SuppleNameActivity.class);
                    intent.putExtra("class_id",Unit_class_id);
                    startActivity(intent);
                }else if(Unit_class_id==0){
                    Intent intent=new Intent(SuppleInfoActivity.this, SupplePhoneActivity.class);
                    startActivity(intent);
                }else {
                    ARouter.getInstance().build("/henan/main").navigation();
                    finish();
                }
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_suppleinfo;
    }
}
