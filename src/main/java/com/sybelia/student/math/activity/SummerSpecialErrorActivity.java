/*
 * Pages through the wrong answers from a summer test, one fragment per SummerErrorQuestion, and
 * lets the student retake a personalised test. onCreate reads the extras, builds the fragment
 * list, inflates the layout and pager, and then creates the handler, in that order, because the
 * pager adapter counts list_. The pager and handler are static so that child fragments can send
 * message 10000 to jump to a question. The retake button chains two server requests: the first
 * gets or creates a paper id, and the second loads its questions before opening
 * SummerSpecialTestActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.javabean.PrimQuestionNoBean;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math.bean.summer.SummerErrorData;
import com.sybelia.student.math.bean.summer.SummerErrorQuestion;
import com.sybelia.student.math.bean.summer.SummerQuizResult;
import com.sybelia.student.math.fragment.SummerSpecailErrorFragment;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 错题Activity
 * */
public class SummerSpecialErrorActivity extends BaseActivity {

	/**
	 * Static and shared with child fragments; onDestroy clears it only when it still belongs to
	 * this instance.
	 */
	public static ViewPager viewPager;

	// 顶部按钮（答题卡、返回）
	private ImageView top_pop, top_btnback;
	// 标题
	private TextView top_infotxt;

	// 开启handler消息通信
	public static Handler handler = null;

	/**
	 * Source of both the fragment list and the adapter's per-position "bean" arguments; index i in
	 * both refers to the same question.
	 */
	public List<SummerErrorQuestion> errorQuestion_list = null;
	private LayoutInflater mInflater;

	String from = "";

	private SummerErrorData errorData;
	// 再测一次按钮
	private Button last_test;
	public String is_open = "";

	// 存放fragment列表
	public List<SummerSpecailErrorFragment> list_ = new ArrayList<SummerSpecailErrorFragment>();

	/**
	 * Question-number list passed as is to the answer-sheet screen.
	 */
	private List<PrimQuestionNoBean> number_list = null;

	String paper_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		addFragmentList();
		init();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If another instance has replaced the static pager, this check leaves that instance's
		// pager and handler in place.
		if (viewPager != null && viewPager.getContext() == this) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			viewPager = null;
		}
	}

	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			errorData = (SummerErrorData) bundle.getSerializable("data");
			is_open = bundle.getString("is_open");
			errorQuestion_list = errorData.getQuestion_list();
			number_list = errorData.getNumber_list();
		}
		// 没有错题时直接关闭
		if (errorQuestion_list.size() == 0) {
			// finish() does not stop onCreate, so the rest still runs and builds a pager with zero
			// pages.
			this.finish();
		}
	}

	/**
	 * Each fragment receives its question as the "bean" argument; list_ order matches
	 * errorQuestion_list order.
	 */
	private void addFragmentList() {
		for (int i = 0; i < errorQuestion_list.size(); i++) {
			SummerSpecailErrorFragment wvf = new SummerSpecailErrorFragment();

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
		top_infotxt = (TextView) this.findViewById(R.id.top_infotxt);
		top_infotxt.setText("个性化试题讲解");
		top_pop = (ImageView) this.findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);

		top_btnback = (ImageView) this.findViewById(R.id.top_btnback);

		last_test = (Button) this.findViewById(R.id.last_test);
		// The selector uses the normal drawable for the default state and the pressed drawable for
		// the pressed and focused states.
		last_test.setBackgroundDrawable(GlobalTools.newSelector(this,
				R.drawable.sheetbtn, R.drawable.sheetbtn_press,
				R.drawable.sheetbtn_press, R.drawable.sheetbtn));
		last_test.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			this.finish();
			break;
		case R.id.top_pop:
			Bundle bundle = new Bundle();
			// The sheet receives the number list, a fixed origin code of 1 and the open flag, and
			// slides in from the bottom.
			bundle.putSerializable("bean", (Serializable) number_list);
			bundle.putInt("from", 1);
			bundle.putString("is_open", is_open);
			Intent intent = new Intent(this, SummerErrorSheetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			this.overridePendingTransition(R.anim.mm_push_bottom_in, 0);
			break;
		// 再来一次
		case R.id.last_test:
			// Retakes use the id of the test that produced these errors, not the current paper.
			getSpecialPaperData(errorData.getOrigin_test_id());
			break;
		default:
			break;
		}
	}

	////// handler接受子集fragment消息
	public void initHandler() {
		// Fragments post to this static handler; message 10000 carries the target page index in
		// arg2.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 切换到指定题目
				case 10000:
					// Ignores an out-of-range index: with 5 questions, arg2 = 5 is dropped and
					// arg2 = 4 selects the last page.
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

	///// init ViewPager，并设置
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	class MyPager extends FragmentPagerAdapter {
		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorQuestion_list.get(position));
			// Returns the prebuilt fragment for this position and sets its "bean" argument again
			// with the same question.
			SummerSpecailErrorFragment f=list_.get(position);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			return list_.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 已到最后一题
			if (position >= list_.size() - 1) {
				// Fires when the last page is selected, for example position 4 of 5, since 4 >= 5
				// - 1.
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	// 再测一次的试卷数据
	private SummerQuizResult quizResult = null;

	public void getSpecialPaperData(final String test_id) {
		try {
			// The create=1 query asks the server for a personalised paper built from the origin
			// test.
			httpurl = "/active/vacation/task/personal/" + test_id + "/?create=1";
			ServerRequest.getSpecialPaperData(this, httpurl,
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							SpecialPaperBean specialPaperBean = (SpecialPaperBean) object;
							// A paper id of "0" opens the success screen instead of loading a
							// paper.
							if ("0".equals(specialPaperBean.getPaper_id())) {
								jumpToPage(SpecialSucessActivity.class);
							} else {
								querySpecialData(specialPaperBean.getPaper_id());
							}
						}

						@Override
						public void onFail(String result) {

						}
					}, true, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void querySpecialData(final String paper_id) {
		// Second request: loads the questions of the paper id returned by getSpecialPaperData.
		httpurl = "/active/vacation/task/personal/test/" + paper_id + "/";
		LogUtil.showError(WorkAcessActivity.class, httpurl);
		try {
			ServerRequest.getSummerMathTest(this, httpurl,
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							quizResult = (SummerQuizResult) object;
							Bundle bundle = new Bundle();
							// An empty question list only shows a toast, and this screen stays
							// open.
							if (quizResult.getData().getQuestion_list().size() == 0) {
								showToastMsg("暂时没有试题数据哦~");
							} else {
								bundle.putSerializable("bean",
										quizResult.getData());
								bundle.putString("paper_id", paper_id);
								jumpToPage(SummerSpecialTestActivity.class,
										bundle, false);
								// This error screen closes once the new test screen has been
								// started with the paper data and its id.
								finish();
								LogUtil.showError(SpecialErrorActivity.class,
										"name=============================="
												+ quizResult.getData()
														.getCatalog_name());
							}
						}

						@Override
						public void onFail(String result) {
						}

					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
