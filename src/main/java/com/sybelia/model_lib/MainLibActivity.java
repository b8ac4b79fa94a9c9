/*
 * Activity that only inflates the activity_main_lib layout when created, and holds no other state
 * or logic.
 */
package com.sybelia.model_lib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainLibActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lib);
    }
}
