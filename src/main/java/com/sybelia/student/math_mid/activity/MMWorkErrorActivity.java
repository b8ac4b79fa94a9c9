/*
 * Pages through question explanations, one fragment per question, after a homework or test check.
 * The result bean from the intent supplies the question list used to build the fragments and the
 * question-number list shown by the answer-sheet screen. The pager and a Handler are static so
 * other screens can switch the current question by sending message 10000. Moving past the last
 * question opens AnswerSheetActivity, and a 100/100 result from it closes this screen.
 */
package com.sybelia.student.math_mid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.activity.AnswerSheetActivity;
import com.sybelia.student.math_mid.bean.ErrorDataMid;
import com.sybelia.student.math_mid.bean.ErrorResultMid;
import com.sybelia.student.math_mid.bean.QuestionNoBean;
import com.sybelia.student.math_mid.fragment.WorkErrorAppriseFm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMWorkErrorActivity extends BaseActivity{
	
	// 部件
	private ImageView top_btnback;// 返回
	
	private ImageView top_pop;
	
	private LayoutInflater mInflater;

	/**
	 * Static so code outside this activity can reach it; onDestroy clears it only when it still
	 * belongs to this instance.
	 */
	public static ViewPager viewPager;

	public static Handler handler = null;
	
	public ErrorResultMid errorResultMid = null;
	public ErrorDataMid errorDataMid= null;
	private List<QuestionNoBean> number_list=null;
	private TextView top_infotxt;
	public String is_open = "";
	private String classStr = "";
	public MMWorkErrorActivity() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: addFragmentList needs errorDataMid from receiveBundle, and init builds
		// the pager adapter whose count is list_.size(), so the list must be filled first.
		receiveBundle();
		addFragmentList();
		init();
		initHandler();
	}
    private void receiveBundle()
    {
    	Bundle bundle = this.getIntent().getExtras();
    	if(bundle!=null)
    	{
    		errorResultMid= (ErrorResultMid) bundle.getSerializable("bean");
    		errorDataMid = errorResultMid.getData();
    		number_list = errorDataMid.getNumber_list();
    		classStr = bundle.getString("class");
    		
    	}
    	
    	if(errorResultMid==null)
    	{
    		finish();
    	}
    }
	private void init(){
		
		setContentView(R.layout.test_answer_activity);// 设置做试卷二级页面
		
		initViewPager();// 初始化viewpager控件

		mInflater = LayoutInflater.from(this);
		
		top_infotxt=(TextView) findViewById(R.id.top_infotxt);
		// The "class" extra chooses the title: "error" shows the wrong-question title, and any
		// other value shows the all-questions title.
		if ("error".equals(classStr)) {
			top_infotxt.setText("错题讲解");
		}else{
			top_infotxt.setText("全部试题讲解");
		}
		
		top_pop=(ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);	
		top_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the answer-sheet screen with the question-number list, from set to 0 and
				// the open flag, sliding it in from the bottom.
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", (Serializable) number_list);
				bundle.putInt("from", 0);
				bundle.putString("is_open", is_open);
				Intent intent = new Intent(MMWorkErrorActivity.this,AppriseAnswerSheetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.mm_push_bottom_in, 0);
				
			}
		});
		
		
		// 初始化顶部
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==100&&resultCode==100)
		{
			this.finish();
		}
    }

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	public List<WorkErrorAppriseFm> list_ = new ArrayList<>();
	private void addFragmentList() {
		
		
		
		// Builds one fragment per question, in the question list's order, so pager position i
		// shows question i.
		for (int i = 0; i < errorDataMid.getQuestion_list().size(); i++) {
			Fragment frg = null;
			frg = new WorkErrorAppriseFm();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", (Serializable)errorDataMid.getQuestion_list().get(i));
			frg.setArguments(bundle);
			list_.add((WorkErrorAppriseFm) frg);
		}
	}

	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Fires on the last page or beyond; with 5 questions, selecting page 4 shows the
			// last-question toast.
			if (arg0 >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
				return;
			}
		}
	}

	class MyPager extends FragmentPagerAdapter {
		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the stored fragment for this position, resetting its "bean" argument to the
			// question at the same index each time the adapter asks for it.
			Fragment frg = list_.get(arg0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean",(Serializable) errorDataMid.getQuestion_list().get(arg0));
			
			frg.setArguments(bundle);
			return frg;
		}

		@Override
		public int getCount() {
			return list_.size();
		}

	}
	public void setShowPager(int position) {
		// Advances to the next question, or on the last one opens the answer sheet with the full
		// data. With 5 questions, position 3 moves to page 4, while position 4 opens the sheet and
		// passes 100, the same value onActivityResult tests.
		if (position >= list_.size()-1) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorDataMid);
			bundle.putString("is_open", is_open);
			jumpToPage(AnswerSheetActivity.class, bundle, true, 100, false);
		} else {
			viewPager.setCurrentItem(position + 1);
		}
	}
	
	public ErrorDataMid getmAppriseBean() {
		return errorDataMid;
	}

	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10000:
					// 改变当前查看的题号
					if (viewPager != null && list_ != null
							&& list_.size() > msg.arg2) {
						viewPager.setCurrentItem(msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	public Handler getHandler() {
		// Re-creates the handler on demand if onDestroy has already cleared it.
		if (handler == null) {
			initHandler();
		}
		return handler;
	}
	
	@Override
	protected void onDestroy() {
		// Statics are cleared only when the static pager is still this activity's own view, so
		// destroying an older instance does not wipe the pager and handler of a newer one.
		boolean ownsPager = viewPager != null && viewPager == findViewById(R.id.viewPager);
		if (handler != null && ownsPager) {
			handler = null;
		}
		if (ownsPager) {
			viewPager = null;
		}
		super.onDestroy();

	}


}
