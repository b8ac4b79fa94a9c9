/*
 * Shows a grid answer sheet of questions and, when a cell is tapped, sends its position to the
 * screen that opened it and then closes. The intent's "from" extra picks both the data and the
 * receiver. A value of 1 reads WorkBookAppriseQuesBean items under "bean" and reports to
 * MMWorkAppriaseActivity, and 2 reads QuestionNoBean items and reports to MidSpecialErrorActivity.
 * Any other value reads QuestionNoBean items and reports to MMWorkErrorActivity. receiveBundle
 * must run before initUi, because initAdapterData reads whichever list receiveBundle filled.
 */
package com.sybelia.student.math_mid.activity;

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
import com.sybelia.student.math_mid.adapter.GridViewAdapter;
import com.sybelia.student.math_mid.bean.QuestionNoBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppriseAnswerSheetActivity extends BaseActivity {
	private Bundle bundle = null;
	String size ="";

	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String, String>> adapterData = null;
	List<WorkBookAppriseQuesBean> quesBeanList = null;
	List<QuestionNoBean> number_list=null;
	/**
	 * Stays 1 when there are no extras or no "from" key.
	 */
	private int from_=1;	//1：从课后练习进入， 2：从专项练习进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		
		receiveBundle();
		initUi();
	}
	private RelativeLayout includelayout;
	private LinearLayout tipSheet_layout;
	private void initUi() {
		includelayout=(RelativeLayout)findViewById(R.id.includelayout);
		
		// Reveals the included layout 200 ms after setup; this Handler is created on the main
		// thread, so the runnable already runs there.
		new Handler().postDelayed(new Runnable(){
			

			@Override
			public void run() {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						includelayout.setVisibility(View.VISIBLE);
					}
					
				});
				
			}
			
		},200);				
		
		submit=(Button)findViewById(R.id.submit);
		TextView tv_1=(TextView)findViewById(R.id.errortv_1);
		TextView tv_2=(TextView)findViewById(R.id.errortv_2);
		// Both error texts and the submit button are hidden, so this sheet only navigates and
		// never submits.
		tv_1.setVisibility(View.GONE);
		tv_2.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		iv_close=(ImageView)findViewById(R.id.iv_close);
		tipSheet_layout=(LinearLayout)findViewById(R.id.tipSheet_layout);
		initGridView();
	}
	
	/**
	 * 初始化Gridview数据
	 */
	private void initGridView() {
		gridView = (GridView)findViewById(R.id.gridView);

		initAdapterData();
		gridViewAdapter = new GridViewAdapter(this,
				adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.showError(AppriseAnswerSheetActivity.class, "讲解答题卡");
				
				// If the matching static handler is null, nothing is sent and the sheet stays
				// open, since finish is only called after sending.
				if(from_==1) {
					if(MMWorkAppriaseActivity.handler != null) {
						// The message has what 10000 and arg1 0, and arg2 carries the tapped
						// position, which is the index of the matching bean because rows are built
						// in list order.
						Message message = MMWorkAppriaseActivity.handler.obtainMessage(10000, 0, position);
						MMWorkAppriaseActivity.handler.sendMessage(message);
						finish();
					}
					
				}
				else if(from_==2) {
					if(MidSpecialErrorActivity.handler != null) {
						Message message = MidSpecialErrorActivity.handler.obtainMessage(10000, 0, position);
						MidSpecialErrorActivity.handler.sendMessage(message);
						finish();
					}
					
				}
				else {
					if(MMWorkErrorActivity.handler != null) {
						Message message = MMWorkErrorActivity.handler.obtainMessage(10000, 0, position);
						MMWorkErrorActivity.handler.sendMessage(message);
						finish();
					}
					
				}
				
			}
		});
	}

	/**
	 * 初始化Gridview数据
	 */
	private void initAdapterData() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Rows for source 1 get a fixed state of "4" and no question_no, while other sources get a
		// state from getJudge plus the question number.
		if(from_==1) {
			for (int i = 0; i < quesBeanList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("question_id", quesBeanList.get(i).getQuestion_id());
				map.put("state", "4");
				list.add(map);
			}
		}else {
			for (int i = 0; i < number_list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("question_id", number_list.get(i).getQuestion_id());
				map.put("state", getJudge(number_list.get(i)));
				map.put("question_no", number_list.get(i).getQuestion_no());
				list.add(map);
			}
		}
		
		

		adapterData = list;

	}
	
	/**
	 * Maps a result of exactly "1" to "1" and any other value to "2" (for example "0" gives "2");
	 * getResult must not return null here.
	 */
	private String getJudge(QuestionNoBean number) {
		String temp = number.getResult();
		if(temp.equals("1")){
           return	"1";			
		}
		else{
			
			return "2";
		}
		
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both branches read the same "bean" key, and from_ decides which element type the
			// list is cast to.
			from_ = bundle.containsKey("from")?bundle.getInt("from"):1;//1：从课后练习进入， 2：从专项练习进入
			if(from_==1) {
				quesBeanList = (List<WorkBookAppriseQuesBean>) bundle.getSerializable("bean");
			}
			else {
				number_list=(List<QuestionNoBean>)bundle.getSerializable("bean");;
			}
			
			
		}

	}
	private Intent intent;
	private Button submit;
	private ImageView iv_close;

	public void onClick(View v) {

		bundle = new Bundle();
		switch (v.getId()) {

		case R.id.iv_close:
			finish();
			break;

		}
	}
	
	@Override
	public void finish() {
		// After the super call, hides the sheet and uses a slide-down exit animation with no enter
		// animation for the screen underneath.
		super.finish();
		includelayout.setVisibility(View.INVISIBLE);
		overridePendingTransition(0,R.anim.mm_push_bottom_out);
	}

}
