/*
 * Shows a sheet of question numbers for a list of error questions. When one is tapped, it tells
 * the calling error screen which index to show and closes. receiveBundle must run before initUi,
 * because the grid is built from number_list and from_ picks the target: SpecialErrorActivity's
 * static handler when from_ is 1, PrimErrorActivity's otherwise. The sheet body appears 200 ms
 * after creation, and finish hides it again with a slide-out animation.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.adapter.GridViewAdapter;
import com.sybelia.student.javabean.PrimQuestionNoBean;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorSheetActivity extends BaseActivity {
	private ImageView iv_close;
	private Intent intent;
	private Bundle bundle = null;
	String size = "";
	// GridView
	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String, String>> adapterData = null;
	List<ErrorQuestion> quesBeanList = null;
	List<PrimQuestionNoBean> number_list = null;
	private Button submit;
	private RelativeLayout includelayout;
	private LinearLayout tipSheet_layout;
	/**
	 * Defaults to 1 when the extras lack "from", but stays 0 when there are no extras at all.
	 */
	private int from_ = 0;// 来源 1:SpecialErrorActivity，其他:PrimErrorActivity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		receiveBundle();
		initUi();
	}

	@SuppressWarnings("deprecation")
	private void initUi() {
		includelayout = (RelativeLayout) findViewById(R.id.includelayout);
		/**动画效果*/
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					includelayout.setVisibility(View.VISIBLE);
				}
			});
		}}, 200L
		);
		submit = (Button) findViewById(R.id.submit);
		TextView errortv_1=(TextView) findViewById(R.id.errortv_1);
		TextView errortv_2=(TextView) findViewById(R.id.errortv_2);
		// The error legends and the submit button are hidden; on this screen the sheet only
		// navigates.
		errortv_1.setVisibility(View.GONE);
		errortv_2.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);
		initGridView();
	}
	
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(this, adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(from_==1){
					Handler mHandler = SpecialErrorActivity.handler;
					if(mHandler!=null){
						// The tapped position goes in arg2 with what 10000. If the target handler
						// is null, nothing is sent and the sheet stays open.
						Message msg = mHandler.obtainMessage(10000, 0, position);
						mHandler.sendMessage(msg);
						finish();
					}
				}else {
					Handler mHandler = PrimErrorActivity.handler;
					if(mHandler!=null){
						Message msg = mHandler.obtainMessage(10000, 0, position);
						mHandler.sendMessage(msg);
						finish();
					}
				}
			}
		});
	}
	
	private void initAdapterData() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// number_list must have arrived in the extras. Each entry becomes one grid cell holding
		// question_id, state and question_no.
		for (int i = 0; i < number_list.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_id", number_list.get(i).getQuestion_id());
			map.put("state", getJudge(number_list.get(i)));
			map.put("question_no", number_list.get(i).getQuestion_no());
			list.add(map);
		}
		adapterData = list;
	}
	
	private String getJudge(PrimQuestionNoBean number) {
		// A result of "1" maps to state "1", and every other result maps to "2".
		if (number.getResult().equals("1")) {
			return "1";
		} else {
			return "2";
		}
	}
	/**接收bundle*/
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1; 
			// The list is cast from the serialized "bean" extra with no type check.
			number_list = (List<PrimQuestionNoBean>) bundle.getSerializable("bean");

		}
	}
  
	/**
	 * Only iv_close is handled, and it closes the sheet.
	 */
	public void onClick(View v) {
		this.bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The panel is hidden, and the exit plays mm_push_bottom_out with no enter animation.
		includelayout.setVisibility(View.INVISIBLE);
		overridePendingTransition(0, R.anim.mm_push_bottom_out);
	}
}
