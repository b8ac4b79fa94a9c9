/*
 * Shows one page per wrong question of a personalized explanation, with a link to an answer sheet
 * and a "practice another lecture" action. onCreate reads the questions from the intent, builds
 * one SpecialErrorFragment per question, then inflates the layout and attaches the pager adapter,
 * so the fragment list must be filled before init runs. The static handler and viewPager let
 * another screen move the pager to a chosen page. "Practice another lecture" chains two requests:
 * the first gets a paper id, and the second loads that paper and hands it to SpecialTestActivity.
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
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math.fragment.SpecialErrorFragment;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 个性化试题讲解界面
 */
public class SpecialErrorActivity extends BaseActivity{

	/**
	 * Static so other classes can post to it; what 10000 does is set in initHandler, and onDestroy
	 * clears it.
	 */
	public static Handler handler = null;
	private ErrorData errorData;
	private LayoutInflater mInflater;
	private Button last_test;

	public static ViewPager viewPager;
	private TextView top_infotxt;
	private ImageView top_btnback;// 返回
	private ImageView top_pop;

	/**
	 * Filled from the intent's ErrorData; an index here is the same index in list_ and in the
	 * pager.
	 */
	public List<ErrorQuestion> errorQuestion_list=null;
	String from="";//是从哪里跳转过来的

	/**
	 * Only forwarded to ErrorSheetActivity when the answer sheet is opened.
	 */
	public String is_open="";//本讲是否开启（0未开启，1开启来）
	/**
	 * One fragment per question, built before the adapter is set, because getCount reads this
	 * list's size.
	 */
	public List<SpecialErrorFragment> list_=new ArrayList<SpecialErrorFragment>();
	/**
	 * Handed to the answer sheet as its "bean" extra.
	 */
	private List<PrimQuestionNoBean> number_list=null;
	String paper_id="";
	private QuizResult quizResult = null;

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
		// Both statics are set by the same onCreate, so only clear them while they belong to this screen.
		if (viewPager != null && viewPager.getContext() == this) {
			viewPager = null;
			if (handler != null) handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	/**
	 * 接收bundle
	 */
	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			errorData = (ErrorData) bundle.getSerializable("data");
			is_open=bundle.getString("is_open");
			errorQuestion_list=errorData.getQuestion_list();
			number_list=errorData.getNumber_list();
		}
		// An empty question list closes the screen straight away.
		if(errorQuestion_list.size()==0){
			finish();
		}
	}

	/**
	 * Each fragment gets its question under the key "bean"; position i here becomes page i in the
	 * pager.
	 */
	private void addFragmentList(){
		for(int i=0;i<errorQuestion_list.size();i++){
			SpecialErrorFragment anFragment=new SpecialErrorFragment();
			Bundle bundle=new Bundle();
			bundle.putSerializable("bean",errorQuestion_list.get(i));
			anFragment.setArguments(bundle);
			list_.add(anFragment);
		}
	}

	private void init() {
		setContentView(R.layout.test_answer_activity);
		initViewPager();
		mInflater = LayoutInflater.from(this);

		top_infotxt = (TextView) findViewById(R.id.top_infotxt);

		top_infotxt.setText("个性化试题讲解");
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		last_test=(Button)findViewById(R.id.last_test);

		last_test.setBackgroundDrawable(GlobalTools.newSelector(this,R.drawable.sheetbtn,R.drawable.sheetbtn_press,R.drawable.sheetbtn_press, R.drawable.sheetbtn));
		last_test.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback:
				finish();
				break;
			case R.id.top_pop:
				Bundle bundle=new Bundle();
				// The answer sheet receives the number list, from=1 and the open flag; it slides
				// in from the bottom.
				bundle.putSerializable("bean", (Serializable)number_list);
				bundle.putInt("from",1);
				bundle.putString("is_open",is_open);
				Intent intent = new Intent(SpecialErrorActivity.this, ErrorSheetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.mm_push_bottom_in, 0);
				break;
			case R.id.last_test:
				//再练一讲
				getSpecialPaperData(errorData.getOrigin_test_id());
				break;
		}
	}

	public void initHandler(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					//答题卡跳转过来
					case 10000:
						// arg2 is the target page, and the size check ignores out-of-range
						// targets: with 5 fragments, arg2=3 selects the fourth page and arg2=5 is
						// dropped.
						if(viewPager!=null&&list_!=null&&list_.size()>msg.arg2)viewPager.setCurrentItem(msg.arg2);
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

	class MyPager extends FragmentPagerAdapter{

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt fragment for this page and sets its question again as its
		 * arguments.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f=list_.get(position);
			Bundle bundle=new Bundle();
			bundle.putSerializable("bean",errorQuestion_list.get(position));
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			return list_.size();
		}
	}

	/**
	 * 页面改变的时候响应
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Fires on the last page: with 5 fragments, selecting index 4 shows the "last
			// question" message.
			if(position>=list_.size()-1){
				showToastMsg(R.string.the_question_is_last_one);
			}
		}

	}

	/**
	 * 再练一讲
	 * @param test_id
	 */
	public void getSpecialPaperData(String test_id){
		try {
			httpurl = "/math/personal/"+test_id+"/?create=1";
			ServerRequest.getSpecialPaperData(SpecialErrorActivity.this, httpurl, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					SpecialPaperBean specialPaperBean=(SpecialPaperBean) object;
					// A paper id of "0" opens the success screen instead of loading a paper; any
					// other id is fetched by querySpecialData.
					if("0".equals(specialPaperBean.getPaper_id())){
						jumpToPage(SpecialSucessActivity.class);
					}else{
						querySpecialData( specialPaperBean.getPaper_id());
					}
				}

				@Override
				public void onFail(String string) {
				}
			}, true, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过paper_id请求试卷数据(再练一讲)
	 */
	private void querySpecialData(final String paper_id) {
		httpurl = "/math/test/?type=3&object_id="+paper_id;//3为个性化讲解本讲再练生成的试卷
		LogUtil.showError(WorkAcessActivity.class, httpurl);
		try {
			ServerRequest.getMathTest(SpecialErrorActivity.this, httpurl, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					quizResult = (QuizResult) object;
					Bundle bundle = new Bundle();
					// An empty paper only shows a message and keeps this screen open; otherwise
					// the test screen gets the data and paper id, and this screen finishes so Back
					// skips it.
					if(quizResult.getData().getQuestion_list().size()==0){
						showToastMsg("暂时没有试题数据哦~");
					}else{
						bundle.putSerializable("bean", quizResult.getData());
						bundle.putString("paper_id",paper_id);
						jumpToPage(SpecialTestActivity.class,bundle,false);
						finish();
						LogUtil.showError(SpecialErrorActivity.class,"name=============================="+quizResult.getData().getTask_name());
					}

				}

				@Override
				public void onFail(String string) {
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
