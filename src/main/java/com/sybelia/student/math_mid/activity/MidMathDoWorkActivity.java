/*
 * An activity that shows a homework's questions one per page in a ViewPager of web-view fragments.
 * It also offers a grid of question numbers for jumping between pages, and turns the recorded
 * answers into JSON that is posted to the server. The QuizMidBean taken from the intent is the
 * shared source: the pager, the grid, the back-key check and the submit code all index its
 * question_list in the same order. The static handler and viewPager let other screens move this
 * pager by page index while it exists. Leaving with at least one answered ask opens a dialog that
 * either submits or discards.
 */
package com.sybelia.student.math_mid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.QuizMidBean;
import com.sybelia.student.math_mid.bean.SubmitAskMid;
import com.sybelia.student.math_mid.bean.SubmitWorkMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.fragment.MidMathWebViewFragment;
import com.sybelia.student.util.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidMathDoWorkActivity extends BaseActivity{
	
	
	/**
	 * Static so other screens can post to it: message 10000 with arg2 set to a page index moves
	 * the pager there. It is created in initHandler and cleared in onDestroy.
	 */
	public static Handler handler = null;
	
	private ImageView top_btnback;
	private TextView top_infotxt;
	private ImageView top_pop;
	
	/**
	 * Static because the handler and other screens reach it. onDestroy nulls it only when it still
	 * points at this instance's own pager.
	 */
	public static ViewPager viewPager;
	private GridView gridView;
	private GridAdapter gridAdapter; // 答题卡适配器
	private LayoutInflater mInflater;
	
	public QuizMidBean mQuizBean = null; // 作业Bean
	
	/**
	 * Taken from the bean's object_id and forwarded to the answer sheet screen with the other
	 * extras.
	 */
	private String object_id = "0";
	public String is_open = "";
	/**
	 * Stays "0" in the code shown and is sent as the status query parameter on submit.
	 */
	private String status = "0";
	/**
	 * With 0, submitData uses type 5 and tells the homework list about the new test id. Any other
	 * value uses type 1.
	 */
	private int from_ = 0;  // 0：课后作业界面
	
	/**
	 * One fragment per question, in the same index order as question_list; getCount of the pager
	 * is its size.
	 */
	public List<MidMathWebViewFragment> list_ = new ArrayList<MidMathWebViewFragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		receiveBundle();
		
		// Must run before init, because init creates the pager adapter whose page count reads
		// list_.
		addFragmentList();
		init();
		
		initHandler(); // 获取Handler实例
	}
	
	private void receiveBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The bean is required; receiveBundle finishes the activity when it cannot be
			// obtained.
			mQuizBean = (QuizMidBean)bundle.getSerializable("bean");
			object_id = mQuizBean.getObject_id();
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 0;
			is_open = bundle.containsKey("is_open") ? bundle.getString("is_open") : "";
		}
		
		if(mQuizBean == null){
			finish();
		}
	}
	
	private void init(){
		setContentView(R.layout.test_answer_activity);
		
		initViewPager();
		initGridView();
		
		mInflater = LayoutInflater.from(this);
		
		top_infotxt = (TextView)findViewById(R.id.top_infotxt);
		top_infotxt.setText(mQuizBean.getTask_name());
		
		
		top_pop = (ImageView)findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", mQuizBean);
				bundle.putInt("from", from_);
				bundle.putString("is_open", is_open);
				bundle.putString("object_id", object_id);
				Intent intent = new Intent(MidMathDoWorkActivity.this, TestAnswerSheetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.mm_push_bottom_in, 0);
			}
		});
		

		// 返回
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Counts asks whose judge is non-empty, across all questions. With none answered
				// the screen closes at once; otherwise the dialog's first button submits and its
				// second closes without saving.
				int num = 0;
				for(int i = 0 ; i < dealOptQuestion().size() ; i++){
					QuizMid quizBean = mQuizBean.getQuestion_list().get(i); 
				for(int j = 0 ; j < quizBean.getAsk_list().size() ; j++){
					if(!TextUtils.isEmpty(quizBean.getAsk_list().get(j).getJudge())){
							num++;
						}
					}
				}
				if(num == 0){
					finish();
				}else{
					showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
				} 
			}
		});
	}
	
	/***
	 * 将题目的ask_list转换为提交用的答案列表，未作答的ask不提交
	 * @param quizBean 
	 * @return ArrayList<SubmitAskMid>
	 */
	private ArrayList<SubmitAskMid> getSubAskList(QuizMid quizBean){
		ArrayList<SubmitAskMid> subList = new ArrayList<SubmitAskMid>();
		for (WorkBookAppriseAskBean sub : quizBean.getAsk_list()) {
			SubmitAskMid subAsk = new SubmitAskMid();
			subAsk.setAsk_id(Integer.parseInt(sub.getAsk_id().equals("")?"0":sub.getAsk_id()));
			// Unanswered asks are skipped, so a question with no answers gets an empty ask list
			// rather than being dropped.
			if (sub.getJudge().length()==0) continue;
			// A one-character judge is a chosen option: "b" becomes option "B", and opt_id comes
			// from the option whose letter matches ignoring case. Longer text is a
			// self-assessment: "我答对了" gives result 1, any other text gives 0.
			if (sub.getJudge().length()==1) {
				subAsk.setOption(sub.getJudge().toUpperCase());
				if (sub.getOptions().size() > 0) {
					for (OptionMid opt : sub.getOptions()) {
						if (sub.getJudge().equalsIgnoreCase(opt.getOption())) {
							subAsk.setOpt_id(Integer.parseInt(opt.getOpt_id().equals("")?"0":opt.getOpt_id()));
							break;
						}
					}
				}
			}else{
				subAsk.setResult(sub.getJudge().equals("我答对了")?1:0);
			}
			subList.add(subAsk); //所有子问题对应的答案已经设置进入
		}
		return subList;
	}
	
	/***
	 * 提示框
	 * @param confirm_btn_msg	确定按钮文字
	 * @param cancle_btn_msg	取消按钮文字
	 * @param message			提示语
	 */
	public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
        				// Saving submits the current answers; the activity finishes only once the
        				// server call succeeds.
        				submitData();
					}
				});
		builder.setNegativeButton(cancle_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.create().show();
	}
	
	/***
	 * 解析所有的题目
	 * @return 提交用的题目列表
	 */
	private ArrayList<SubmitWorkMidBean> dealOptQuestion(){
		// Built fresh from mQuizBean on every call, so it reflects the judges recorded up to that
		// moment.
		ArrayList<SubmitWorkMidBean> questionList = new ArrayList<SubmitWorkMidBean>();
		for (QuizMid quizBean : mQuizBean.getQuestion_list()) {
			SubmitWorkMidBean question = new SubmitWorkMidBean();
			question.setQuesiton_id(Integer.parseInt(quizBean.getQuestion_id()));
			question.setAsk_list(getSubAskList(quizBean));
			
			questionList.add(question);
		}
		return questionList;
	}
	
	
	/**
	 * 向服务器发送数据
	 */
	public void submitData() {
		// An empty object id becomes 0. For example, object id "37" with from_ 0 gives
		// "/math2/test/submit/?type=5&object_id=37&status=0".
		int id = mQuizBean.getObject_id().equals("") ? 0 : Integer.parseInt(mQuizBean.getObject_id());
		int type = from_ == 0 ? 5 : 1;
		String url = String.format("/math2/test/submit/?type=%s&object_id=%s&status=%s", type, id, status);
		JSONObject json = new JSONObject();
		JSONArray questions = new JSONArray();
		try {
			for (SubmitWorkMidBean q : dealOptQuestion()) {
				JSONObject temp = new JSONObject();
				temp.put("question_id", q.getQuesiton_id());
				JSONArray asks = new JSONArray();
				JSONObject sub = null;
				for (SubmitAskMid a : q.getAsk_list()) {
					sub = new JSONObject();
					sub.put("ask_id", a.getAsk_id());
					// Each ask entry carries ask_id, a result normalized to 1 or 0, and the option
					// letter.
					sub.put("result", a.getResult()==1 ? 1 : 0);
					sub.put("option", a.getOption());
					asks.put(sub);
				}
				temp.put("ask_list", asks);
				questions.put(temp);
			}
			MidMathHttpServer.submitWorkToServer(this, url, questions.toString(), new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					
					// The success payload's string form is used as the test id. It is forwarded as
					// message 10002 only when from_ is 0 and the homework list's handler exists;
					// the screen then closes.
					String test_id = object.toString();
					
					if(from_==0 && MMHomeWorkListActivity.getHandler()!=null){
						Message msg = MMHomeWorkListActivity.getHandler().obtainMessage(10002, 0, 0, test_id);
						MMHomeWorkListActivity.getHandler().sendMessage(msg);
					}
					finish();
				}
				
				@Override
				public void onFail(String result) {
					
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one setShowPager passes to jumpToPage. Only a matching result
		// code of 100 from that screen closes this one as well.
		if(requestCode == 100 && resultCode == 100)
			finish();
	}
	
	/**
	 * 初始化答题卡
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the grid after a pick; the grid position equals the question's page index.
				gridView.setVisibility(View.GONE);
				viewPager.setCurrentItem(position);
			}
		});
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
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment for that index, rebinding its arguments to the
			// matching question.
			Fragment f = list_.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", (Serializable) mQuizBean.getQuestion_list().get(position));
			f.setArguments(bundle);
			return f;
		}
		
		@Override
		public int getCount() {
			return list_.size();
		}
	}
	
	private void addFragmentList(){
		for(int i = 0 ; i < mQuizBean.getQuestion_list().size() ; i++){
			MidMathWebViewFragment wvf = new MidMathWebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", (Serializable) mQuizBean.getQuestion_list().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}
	
	class GridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mQuizBean.getQuestion_list().size();
		}

		@Override
		public Object getItem(int position) {
			return mQuizBean.getQuestion_list().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if(view==null){
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_gridview, null);
				holder.question_num_tv = (TextView)view.findViewById(R.id.question_num_tv);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			// Labels are 1-based, so position 0 shows "1".
			holder.question_num_tv.setText(""+(position+1));
			return view;
		}
		
		class ViewHolder{
			TextView question_num_tv;
		}
		
	}
	
	public void setShowPager(int position){
		// With 5 pages, position 3 moves to page 4, while position 4 (the last) opens the answer
		// sheet instead of advancing.
		if (position >= list_.size() - 1) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean);
			bundle.putString("object_id", object_id);
			bundle.putInt("from", from_);
			bundle.putString("is_open", is_open);
			jumpToPage(TestAnswerSheetActivity.class, bundle, true, 100, false);
		}else{
			viewPager.setCurrentItem(position + 1);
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
			// Selecting the last page shows a toast saying it is the final question.
			if (arg0 >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}
	
	public QuizMidBean getmQuizBean() {
		return mQuizBean;
	}
	
	public void initHandler() {
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10000:
					// Ignores indexes beyond the fragment count and messages arriving after
					// onDestroy has nulled the pager.
					if(viewPager != null && list_ != null && list_.size() > msg.arg2)
						viewPager.setCurrentItem(msg.arg2);
					break;
				}
			}
		};
	}

	public Handler getHandler() {
		// Creates the handler lazily if it was cleared or not yet made.
		if (handler == null)
			initHandler();
		return handler;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Same answered-ask count and dialog as the top back button.
			int num = 0;
			for(int i = 0 ; i < dealOptQuestion().size() ; i++){
				QuizMid quizBean = mQuizBean.getQuestion_list().get(i); 
			for(int j = 0 ; j < quizBean.getAsk_list().size() ; j++){
				if(!TextUtils.isEmpty(quizBean.getAsk_list().get(j).getJudge())){
						num++;
					}
				}
			}
			if(num == 0){
				finish();
			}else{
				showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
			} 
		}
		// Returns false for every key, including back after it has been handled above.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Both fields are static and shared across instances. They are cleared only when the
		// static pager is this activity's own view, so a newer instance's references stay intact.
		boolean ownsPager = viewPager != null && viewPager == findViewById(R.id.viewPager);
		if(handler != null && ownsPager)
			handler = null;
		if(ownsPager)
			viewPager = null;
		super.onDestroy();
	}
	
}
