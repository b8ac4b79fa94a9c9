/*
 * Plain activity that only shows the activity_sucess_registe layout, with no input handling or
 * other logic.
 */
package com.sybelia.student.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sybelia.student.R;

//注册成功界面
public class RegisteSucessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucess_registe);

    }
}
