/*
 * Shows the title and date of a WorkDataBean passed under the "data" extra. When that extra is
 * absent the activity finishes without binding views. The download button only shows a toast
 * pointing to the website.
 */
package com.sybelia.student.math.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.bean.WorkDataBean;

public class WorkSourceActivity extends BaseActivity {
	
	
    private WorkDataBean workData;
    
    private TextView source_text,time_text;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private Bundle bundle;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source);
		receiveBundle();
		// finish() in receiveBundle does not stop onCreate, so this return keeps init() from
		// dereferencing a null workData.
		if (workData == null) {
			return;
		}
		init();
	}

	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			workData = (WorkDataBean) bundle.getSerializable("data");
		}
		if (workData==null) {
			finish();
		}
	}
	/**
	 * The title fills both the source text and the top bar.
	 */
	public void init(){
		source_text = (TextView) findViewById(R.id.source_text);
		time_text = (TextView) findViewById(R.id.time_text);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		
		 source_text.setText(workData.getTitle());
		 time_text.setText(workData.getDate());
		 top_infotxt.setText(workData.getTitle());
	
        }
	 /**
	  * Handles the back button and the download button; any other view id is ignored.
	  */
	 public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.top_btnback:
	                finish();
	                break;
	            case R.id.load_btn:
	            	showToastMsg("请去网站下载对应试卷~");
	                break;
	            default:
	                break;
       }
	 }
}
