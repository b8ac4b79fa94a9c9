/*
 * Pages through the explanation of each question passed in the launching intent. The question list
 * is read from the ErrorData extra, and one WorkTestErrorFm is built for each question, with that
 * question under the "bean" argument. These fragments are shown in a ViewPager. The static handler
 * accepts message 10000 and moves the pager to the index in arg2, which lets other screens jump to
 * a question. The top-right button opens ErrorSheetActivity with the question-number progress
 * list. onCreate must read the bundle before building fragments and views, because both read
 * errorQuestion_list and from.
 */
package com.sybelia.student.math.activity;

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
import com.sybelia.student.javabean.PrimQuestionNoBean;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.fragment.WorkTestErrorFm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrimErrorActivity extends BaseActivity {
	// 顶部
	private TextView top_infotxt;
	private ImageView top_btnback; // 返回键
	private ImageView top_pop;

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局

	/**
	 * Static so other screens can post to it; it is created in initHandler after the views exist,
	 * and cleared in onDestroy.
	 */
	public static Handler handler = null;
	/**
	 * Static so handleForwardQuestion and outside code can reach it; it is assigned in
	 * initViewPager.
	 */
	public static ViewPager viewPager;// 定义viewPager对象

	// 错误讲解所需的参数
	private ErrorData errorData;
	public List<ErrorQuestion> errorQuestion_list = null;

	private List<PrimQuestionNoBean> number_list = null;// 题号进度

	/**
	 * init calls from.equals on this, so it must hold a value by then; "error" selects the
	 * wrong-question title.
	 */
	String from = "";

	// 开通状态，传给答题卡页面
	public String is_open = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		addFragmentList();
		init();
		initHandler();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			errorData = (ErrorData) bundle.getSerializable("data");
			is_open = bundle.getString("is_open");
			from = bundle.getString("from");
			errorQuestion_list = errorData.getQuestion_list();
			number_list = errorData.getNumber_list();

		}
		// finish() does not return from onCreate, so the later setup steps still run on the empty
		// list.
		if (errorQuestion_list.size() == 0) {
			finish();
		}
	}

	/**
	 * Holds one fragment per question, at the same index as errorQuestion_list; the pager's page
	 * count comes from its size.
	 */
	public List<WorkTestErrorFm> list_ = new ArrayList<WorkTestErrorFm>();

	private void addFragmentList() {
		for (int i = 0; i < errorQuestion_list.size(); i++) {
			WorkTestErrorFm wvf = new WorkTestErrorFm();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorQuestion_list.get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}

	private void init() {
		setContentView(R.layout.test_answer_activity);
		initViewPager();
		mInflater = LayoutInflater.from(this);
		// 顶部
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		if (from.equals("error")) {
			top_infotxt.setText("错题讲解");
		} else {
			top_infotxt.setText("全部试题讲解");
		}
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The progress list is cast to Serializable for the bundle, and "from" is sent as
				// 0.
				bundle.putSerializable("bean", (Serializable) number_list);
				bundle.putInt("from", 0);
				bundle.putString("is_open", is_open);
				Intent intent = new Intent(PrimErrorActivity.this,
						ErrorSheetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.mm_push_bottom_in, 0);
			}
		});

		top_btnback = (ImageView) findViewById(R.id.top_btnback);// 返回
		top_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// arg2 carries the zero-based page to show.
				case 10000:
					handleForwardQuestion(msg);
					break;
				}
			}

		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields are cleared only if they still point at this activity's pager, so a
		// newer instance that replaced them keeps its own.
		if (viewPager == findViewById(R.id.viewPager)) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			viewPager = null;
		}
	}

	private void handleForwardQuestion(Message msg) {
		if (msg != null) {
			// arg2 must be below the fragment count: with 5 fragments, arg2 4 moves to the last
			// page and arg2 5 is ignored.
			if (viewPager != null && list_ != null && list_.size() > msg.arg2) {
				viewPager.setCurrentItem(msg.arg2);
			}
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 为ViewPager设置Adapter
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		// 为ViewPager注册一个监听器
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// With 5 pages, selecting index 4 shows the last-question toast.
			if (position >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class MyPager extends FragmentPagerAdapter {

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Reuses the prebuilt fragment and resets its arguments to the question at the same
			// index.
			Fragment f = list_.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorQuestion_list.get(position));
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			return list_.size();
		}

	}

}
