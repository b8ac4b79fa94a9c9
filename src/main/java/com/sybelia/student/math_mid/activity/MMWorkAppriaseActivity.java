/*
 * Pages through the questions of a workbook appraisal result passed under "bean", with one
 * WorkBookAppriseFm per question in a ViewPager. The top-right button opens the appraisal answer
 * sheet with the question list. setShowPager moves to the next question, or after the last one
 * opens AnswerSheetActivity with request code 100; a matching result closes this screen. The pager
 * and a Handler are kept in static fields, so other code can jump to a question by sending message
 * 10000 with the page index in arg2. addFragmentList runs before init because the adapter's page
 * count comes from list_.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.activity.AnswerSheetActivity;
import com.sybelia.student.math_mid.bean.WorkBookAppriseResultBean;
import com.sybelia.student.math_mid.fragment.WorkBookAppriseFm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMWorkAppriaseActivity extends BaseActivity {
	private TextView top_infotxt ;
	private ImageView top_pop,top_btnback;

	private GridView gridView;

	private LayoutInflater mInflater;
	/**
	 * Null means the screen finishes without building any views.
	 */
	public WorkBookAppriseResultBean dataResultBean = null;
	/**
	 * Holds one fragment per question, in question order, so a list index is also a page position.
	 */
	public List<WorkBookAppriseFm> list_ = new ArrayList<WorkBookAppriseFm>();
	/**
	 * Static, so code without a reference to this activity can reach it; onDestroy clears it only
	 * if it is still this activity's own pager.
	 */
	public static ViewPager viewPager;
	public static Handler handler = null;
	/**
	 * Empty when the extra is absent; it is forwarded unchanged to both answer-sheet screens.
	 */
	public String is_open = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		if (dataResultBean == null) {
			return;
		}
		addFragmentList();
		init();
		initHandler();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dataResultBean = (WorkBookAppriseResultBean)bundle.getSerializable("bean");
			// The containsKey check gives "" instead of the null that getString returns for a
			// missing key.
			is_open = bundle.containsKey("is_open")?bundle.getString("is_open"):"";
		}
		if (dataResultBean == null) {
			finish();
		}
	}

	private void init(){
		// The layout must be set before initViewPager looks up the pager.
		setContentView(R.layout.test_answer_activity);

		initViewPager();
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(dataResultBean.getCatalog_name());

		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击答题卡，跳转到答题卡
				Bundle bundle = new Bundle();
				// The question list is put in the bundle as a Serializable, so at runtime it must
				// be one; "from" is 1 for this caller.
				bundle.putSerializable("bean", (Serializable) dataResultBean.getQuesBeanList());
				bundle.putInt("from",1);
				bundle.putString("is_open",is_open);
				Intent intent= new Intent(MMWorkAppriaseActivity.this,
						AppriseAnswerSheetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// The answer sheet slides in from the bottom, and no exit animation is used.
				overridePendingTransition(R.anim.mm_push_bottom_in, 0);
			}
		});
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code passed to jumpToPage in setShowPager, so a result of 100
		// from the answer sheet closes this screen too.
		if(requestCode ==100 && resultCode ==100){
			finish();
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void addFragmentList(){
		// An empty question list creates no fragments, which leaves the pager with no pages.
		for(int i = 0; i<dataResultBean.getQuesBeanList().size(); i++){
			WorkBookAppriseFm wvf = new WorkBookAppriseFm();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", (Serializable) dataResultBean.getQuesBeanList().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}

	}


	class MyPager extends FragmentPagerAdapter{

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the fragment built in addFragmentList and sets its arguments again to the
			// same question.
			Fragment f = list_.get(arg0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", (Serializable) dataResultBean.getQuesBeanList().get(arg0));
			f.setArguments(bundle);

			return f;
		}

		@Override
		public int getCount() {
			return list_.size();
		}

	}

	/**
	 * position is the current page. With 5 questions, position 3 moves to page 4, while position 4
	 * or higher opens the answer sheet with the whole bean. With no questions, size-1 is -1, so
	 * any position opens the sheet.
	 */
	public void setShowPager(int position){
		if(position >= list_.size()-1){
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", dataResultBean);
			bundle.putString("is_open",is_open);
			jumpToPage(AnswerSheetActivity.class, bundle, true,100, false);
		}else{
			viewPager.setCurrentItem(position + 1);
		}
	}

	public WorkBookAppriseResultBean getmAppriseBean(){
		return dataResultBean;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position,
								   float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The toast appears on reaching the last page; with a single question, page 0 already
			// triggers it.
			if(position >= list_.size()-1){
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	public void  initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 10000:
						// The target page in arg2 must be below the page count, or the message is
						// dropped; other message codes are ignored.
						if(viewPager!=null && list_ != null && list_.size() > msg.arg2){
							viewPager.setCurrentItem(msg.arg2);
						}
						break;
				}
			}
		};
	}

	public Handler getHandler(){
		// Recreates the handler if onDestroy cleared it.
		if(handler == null){
			initHandler();
		}
		return handler;
	}

	@Override
	protected void onDestroy() {
		// Compares the static pager with this activity's own view, so a later instance that
		// replaced the statics is not cleared when an older one is destroyed.
		boolean ownsPager = viewPager != null && viewPager == findViewById(R.id.viewPager);
		if(handler != null && ownsPager){
			handler = null;
		}
		if(ownsPager){
			viewPager = null;
		}
		super.onDestroy();
	}
}
