/*
 * Pages through explanations of a personal special test, one MMSpecialErrorFragment per question,
 * and lets the student open the answer sheet or generate a new personal paper. onCreate reads the
 * ErrorDataMid extra, builds the fragments, sets the layout with the ViewPager and installs a
 * Handler. The handler and viewPager are static, so any holder of the handler can post message
 * 10000 to change page; onDestroy clears them only when they still belong to this instance. The
 * last_test button runs getSpecialPaperData and then querySpecialData, which replaces this screen
 * with MidSpecialTestActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.activity.SpecialSucessActivity;
import com.sybelia.student.math.activity.WorkAcessActivity;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.ErrorDataMid;
import com.sybelia.student.math_mid.bean.QuestionNoBean;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.math_mid.fragment.MMSpecialErrorFragment;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MidSpecialErrorActivity extends BaseActivity {
	/**
	 * Static and shared by every instance; set in initHandler and cleared in onDestroy.
	 */
	public static Handler handler = null;
	public ErrorDataMid errorData;
	public List<WorkBookAppriseQuesBean> errorQuestion_list = null;
	String from = "";
	public String is_open = "";
	private LayoutInflater mInflater;
	private ImageView top_btnback;
	private ImageView top_pop;
	public static ViewPager viewPager;
	private Button last_test;
	public List<MMSpecialErrorFragment> list_ = new ArrayList<MMSpecialErrorFragment>();
	private List<QuestionNoBean> number_list = null;
	private TextView top_infotxt;
	String paper_id = "";
	private QuizResultMid quizResult = null;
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
		// Compares the static pager with this activity's own view, so an older instance being
		// destroyed does not clear statics that a newer instance has overwritten.
		if (viewPager == findViewById(R.id.viewPager)) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			viewPager = null;
		}
		super.onDestroy();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			errorData = (ErrorDataMid) bundle.getSerializable("data");
			is_open = bundle.getString("is_open");
			errorQuestion_list = errorData.getQuestion_list();
			number_list = errorData.getNumber_list();
		}
		// finish() only schedules closing; onCreate still builds fragments and sets the layout for
		// the empty list.
		if (errorQuestion_list.size() == 0) {
			finish();
		}
	}

	/**
	 * Creates one fragment per question, in list order, each given its question as the "bean"
	 * argument, so list_ and errorQuestion_list stay index-aligned.
	 */
	private void addFragmentList() {
		for (int i = 0; i < errorQuestion_list.size(); i++) {
			MMSpecialErrorFragment wvf = new MMSpecialErrorFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorQuestion_list.get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}

	}

	private void init() {
		// setContentView must run before initViewPager and every findViewById call here, or the
		// lookups return null.
		setContentView(R.layout.test_answer_activity);
		initViewPager();
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText("个性化试题讲解");
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		
		last_test = (Button) findViewById(R.id.last_test);
		last_test.setBackgroundDrawable(
				GlobalTools.newSelector(this, R.drawable.sheetbtn, R.drawable.sheetbtn_press, R.drawable.sheetbtn_press, R.drawable.sheetbtn)	
				);
		last_test.setVisibility(View.VISIBLE);
		
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.top_pop:
			Bundle bundle = new Bundle();
			// The question-number list is passed as the answer sheet's bean, with from set to 2.
			bundle.putSerializable("bean", (Serializable) number_list);
			bundle.putInt("from", 2);
			bundle.putString("is_open", is_open);
			Intent intent = new Intent(MidSpecialErrorActivity.this, AppriseAnswerSheetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			this.overridePendingTransition(R.anim.mm_push_bottom_in, 0);
			break;
		case R.id.last_test:
			// Builds a new paper from the test these explanations came from, using the origin test
			// id.
			getSpecialPaperData(errorData.getOrigin_test_id());
			break;
			
		default:
			break;
		}
	}

	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10000:
					// arg2 carries the target page index: with 5 pages, arg2 = 3 shows the fourth
					// page, while arg2 = 5 is ignored.
					if (viewPager != null && list_ != null && list_.size() > msg.arg2) {
						viewPager.setCurrentItem(msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
	}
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
		public Fragment getItem(int arg0) {
			// Returns the pre-built fragment at that index and sets its argument again to the same
			// question.
			Fragment f = list_.get(arg0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", errorQuestion_list.get(arg0));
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
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Fires on the final page: with 4 questions, selecting index 3 shows the last-question
			// toast.
			if (arg0 >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	public void getSpecialPaperData(String test_id){
		try {
			// Unlike the report screen's request, this path adds create=1; a returned paper id of
			// "0" opens SpecialSucessActivity.
			httpurl = "/math2/personal/"+test_id+"/?create=1";
			ServerRequest.getSpecialPaperData(MidSpecialErrorActivity.this, httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					SpecialPaperBean specialPaperBean = (SpecialPaperBean) object;
					if ("0".equals(specialPaperBean.getPaper_id())) {
						jumpToPage(SpecialSucessActivity.class);
					}else {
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
		httpurl = "/math2/test/?type=3&object_id=" + paper_id;
		// The log is tagged with WorkAcessActivity's class rather than this one.
		LogUtil.showError(WorkAcessActivity.class, httpurl);
		try {
			MidMathHttpServer.getMathTest(MidSpecialErrorActivity.this, httpurl, new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					quizResult = (QuizResultMid) object;
					Bundle bundle = new Bundle();
					// There is no test-id check here: any non-empty question list opens
					// MidSpecialTestActivity with the paper id, and this screen then finishes.
					if (quizResult.getData().getQuestion_list().size() == 0) {
						showToastMsg("暂时没有试题数据哦~");
					} else {
						bundle.putSerializable("bean", quizResult.getData());
						bundle.putString("paper_id", paper_id);
						jumpToPage(MidSpecialTestActivity.class, bundle, false);
						finish();
						LogUtil.showError(MidSpecialErrorActivity.class,"name==============================" + quizResult.getData().getTask_name());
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
