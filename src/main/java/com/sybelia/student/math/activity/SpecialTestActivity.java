/*
 * Hosts a paged math quiz: each question of the QuizBean passed in under "bean" gets its own
 * SpecialWebFragment in a ViewPager, with a grid of question numbers for jumping between pages.
 * Answers live on the Ask objects as their "judge" text; dealOptQuestion and getSubAskList turn
 * the answered ones into SubmitWorkBean lists, which submitData serialises to JSON and posts to
 * the server. On leaving with at least one answer recorded, a dialog offers to save (submit, then
 * finish) or discard (finish). The handler and viewPager are static so other classes can turn the
 * page by sending message 10000.
 */
package com.sybelia.student.math.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.fragment.SpecialWebFragment;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTestActivity extends BaseActivity {
	//以下为ui
	private ImageView top_btnback, top_pop;
	private TextView top_infotxt;
	public WebView webView;
	public QuizBean mQuizBean=null;
	/**
	 * Stays "0" when no bean arrives; otherwise copied from the bean and passed on to
	 * SpecialSheetActivity.
	 */
	private String object_id="0";
	public String is_open = "";
	/**
	 * Sent unchanged as the status query parameter on every submit.
	 */
	private String status="0";
	public List<SpecialWebFragment> list_=new ArrayList<SpecialWebFragment>();
	/**
	 * Shared by every instance of this activity; onDestroy clears it only when the pager belongs
	 * to the instance being destroyed.
	 */
	public static Handler handler=null;
	public static ViewPager viewPager;
	private GridView gridView;
	private GridAdapter mAdapter;
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle(); //接收传递过来的参数
		// receiveBundle has already called finish() in this case; returning skips setContentView
		// and every view lookup that would dereference the missing bean.
		if(mQuizBean==null){
			return;
		}
		// The fragments must exist before init() sets the pager adapter, because MyPager reads its
		// count and items from list_.
		addFragmentList();//添加fragment的list
		init(); //初始化界面
		initHandler();
	}

	//接收传递过来的参数
	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			if (mQuizBean != null) {
				object_id = mQuizBean.getObject_id();
			}
			// Missing key gives an empty string, never null, so the value can be put into later
			// bundles as is.
			is_open = bundle.containsKey("is_open")?bundle.getString("is_open"):"";
		}
		if(mQuizBean==null){
			this.finish();
		}
		LogUtil.showError(SpecialTestActivity.class, "object_id==============================" + object_id);
	}

	//初始化界面
	private void init() {
		setContentView(R.layout.test_answer_activity);
		initViewPager();
		initGridView();
		// GridAdapter.getView inflates its cells with this inflater.
		mInflater = LayoutInflater.from(this);
		top_infotxt = ((TextView)findViewById(R.id.top_infotxt));
		top_infotxt.setText(mQuizBean.getTask_name());
		top_pop = ((ImageView)findViewById(R.id.top_pop));
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",mQuizBean);
				bundle.putString("is_open",is_open);
				bundle.putString("object_id",object_id);
				// The sheet screen gets the same bean, object_id and is_open that setShowPager
				// sends.
				jumpToPage(SpecialSheetActivity.class,bundle,false);
			}
		});
		top_btnback = ((ImageView)findViewById(R.id.top_btnback));
		//返回
		top_btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int num = 0;
				// The bound equals the question count, since dealOptQuestion builds one entry per
				// question; it is rebuilt on every pass, and the body indexes question_list
				// directly.
				for(int i = 0; i < dealOptQuestion().size(); i++){
					Quiz quiz = mQuizBean.getQuestion_list().get(i) ;
					for(int j = 0; j < quiz.getAsk_list().size(); j ++){
						String judge = quiz.getAsk_list().get(j).getJudge();
						// Any ask with a non-empty judge counts as answered, whether it is a
						// choice letter or a right/wrong statement.
						if(!TextUtils.isEmpty(judge)){
							num = num + 1;
						}
					}
				}
				// 没有生成做题记录，直接退出。
				if(num == 0){
					finish();
				} else{    // 生成做题记录
					showDialog(getString(R.string.save), getString(R.string.nosave), getString(R.string.continue_or_exit_do_work));
				}
			}
		});
	}

	public void showDialog(String confirm_btn_msg, String cancle_btn_msg, String message) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		});

		builder.setNegativeButton(cancle_btn_msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.create().show();

	}

	/**
	 * Builds the same dialog as showDialog: positive submits, negative finishes without saving.
	 */
	public void showDialog_2(String confirm_btn_msg, String cancle_btn_msg, String message) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		});

		builder.setNegativeButton(cancle_btn_msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.create().show();

	}

	/**
	 * 得到ask列表中做过的ask
	 */
	private ArrayList<SubmitAsk> getSubAskList(Quiz quiz) {
		// Asks without a judge are skipped, so the result holds only answered asks, in list order;
		// a question with none yields an empty list.
		ArrayList<SubmitAsk> lists_ = new ArrayList<SubmitAsk>();
		for (Ask ask_ : quiz.getAsk_list()) {
			SubmitAsk bean_ = new SubmitAsk();
			// An empty ask_id is sent as 0 rather than failing the parse.
			bean_.setAsk_id(Integer.parseInt(ask_.getAsk_id().equals("")?"0":ask_.getAsk_id()));
			//判断是否做了题目
			if (ask_.getJudge().length() == 0) {
				continue;
			}else{
				// A single-character judge is a choice letter, e.g. "b" is stored as option "B";
				// any longer judge is a self-marked right/wrong answer.
				if(ask_.getJudge().length() == 1){ //选择
					bean_.setOption(ask_.getJudge().toUpperCase());
					Iterator<Option> options = ask_.getOptions().iterator();
					while (options.hasNext()) {
						Option o = options.next();
						if (ask_.getAnswer().getOption().equalsIgnoreCase(o.getOption())) {
							bean_.setOpt_id(Integer.parseInt(o.getOpt_id().equals("")?"0":o.getOpt_id()));
							break;
						}
					}
				}else{ //判断对错
					// Only the exact text "我答对了" gives result 1; any other multi-character judge
					// gives 0.
					bean_.setResult(ask_.getJudge().equals("我答对了") ? 1:0);//判断对和错
				}
			}
			lists_.add(bean_);
		}
		return lists_;
	}
	//处理计算的数据 //选项
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
		ArrayList<SubmitWorkBean> list_workbean = new ArrayList<SubmitWorkBean>();
		for (Quiz quesBean_option : mQuizBean.getQuestion_list()) {
			SubmitWorkBean subbean = new SubmitWorkBean();
			// Unlike ask_id and opt_id, an empty question_id has no fallback to 0 here.
			subbean.setQuesiton_id(Integer.parseInt(quesBean_option.getQuestion_id()));
			subbean.setAsk_list(getSubAskList(quesBean_option));
			list_workbean.add(subbean);
		}
		return list_workbean;
	}

	public void submitData(){
		// An empty object_id is sent as 0; otherwise it must parse as an integer.
		int objectId = mQuizBean.getObject_id().equals("")?0 : Integer.parseInt(mQuizBean.getObject_id());
		int type = 3;
		// With objectId 42 and status "0" the query becomes "?type=3&object_id=42&status=0".
		String url = Constant.putMathWorkTextInterf + "?type=" + type + "&object_id=" + objectId
				+ "&status=" + status;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject dataJsonObject;
		JSONArray dataJsonArray;
		JSONObject ask_listObject;
		try {
			for(SubmitWorkBean sb:dealOptQuestion()){
				dataJsonObject = new JSONObject();
				dataJsonObject.put("question_id", sb.getQuesiton_id());

				dataJsonArray = new JSONArray();;
				for(SubmitAsk sa:sb.getAsk_list()){
					ask_listObject = new JSONObject();
					ask_listObject.put("ask_id", sa.getAsk_id());
					// Result is written as 1 only when it equals 1, otherwise 0, so choice asks
					// that never set it go out as 0.
					ask_listObject.put("result", sa.getResult()==1?1:0);
					ask_listObject.put("option", sa.getOption());
					dataJsonArray.put(ask_listObject);
				}
				dataJsonObject.put("ask_list", dataJsonArray);
				jsonArray.put(dataJsonObject);				

			}
			// Body shape:
			// {"data":[{"question_id":n,"ask_list":[{"ask_id":..,"result":..,"option":..}]}]}, one
			// entry per question even if its ask_list is empty.
			jsonObject.put("data", jsonArray);				
			LogUtil.showError(MainActivity.class, "object_id==============================" + object_id + "====url:" + url);
			LogUtil.showError(SpecialSheetActivity.class, "jsonObject.toString()=" + jsonObject.toString());
			ServerRequest.submitWorkToServer(this,url,jsonObject.toString(),new ServerRequest.Callback(){
				@Override
				public void onSuccess(Object object) {
					// Only a successful submit closes the activity; on failure the screen stays so
					// the user can retry or leave.
					finish();
				}

				@Override
				public void onFail(String result) {		
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one setShowPager passes to jumpToPage when opening the sheet; a
		// result code of 100 from that screen closes this one too.
		if(requestCode==100 && resultCode==100){
			this.finish();
		}
	}
	/*
	* 设置提交预览
	* */
	private void initGridView(){
		gridView = (GridView)this.findViewById(R.id.gridView);
		mAdapter = new GridAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Picking a number hides the grid and turns the pager to that question, since grid
				// positions and page positions share the question_list order.
				gridView.setVisibility(View.GONE);
				viewPager.setCurrentItem(position);
			}
		});
	}

	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		// Each time a page is selected, the listener checks whether it is the last question.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	//初始化fragment的list
	private void addFragmentList() {
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			SpecialWebFragment wvf = new SpecialWebFragment();
			Bundle bundle = new Bundle();
			// Each fragment receives only its own Quiz, as argument "bean".
			bundle.putSerializable("bean",(Serializable) mQuizBean.getQuestion_list().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}
	//查看提交预览
	public void setShowPager(int position){
		// Past the last page the sheet opens instead of advancing, e.g. with 5 questions position
		// 3 moves to page 4 and position 4 opens the sheet; with no questions any position opens
		// it.
		if(position>=list_.size()-1){
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean",mQuizBean);
			bundle.putString("object_id",object_id);
			bundle.putString("is_open",is_open);
			jumpToPage(SpecialSheetActivity.class, bundle,true, 100, false);
		}else{
			viewPager.setCurrentItem(position + 1);
		}
	}

	public QuizBean getmQuizBean() {
		return mQuizBean;
	}
	public void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 10000 carries the target page in arg2; an arg2 beyond the last page is
				// ignored.
				switch (msg.what) {
					case 10000://跳转到指定页
						if(viewPager!=null && list_!=null && list_.size()>msg.arg2){
							viewPager.setCurrentItem(msg.arg2);
						}
						break;
				}
			}
		};

	}

	/**
	 * Lazily recreates the handler when it was cleared, e.g. after onDestroy of an instance that
	 * owned the pager.
	 */
	public Handler getHandler(){
		if(handler==null){
			initHandler();
		}
		return  handler;
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static fields; comparing the pager's
		// context keeps an older instance's teardown from nulling them.
		if(viewPager!=null && viewPager.getContext()==this){
			handler = null;
			viewPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same answered-ask count as the toolbar back button, so the hardware back key behaves
		// identically.
		int num = 0;
		for(int i = 0; i < dealOptQuestion().size(); i++){
			Quiz quiz = mQuizBean.getQuestion_list().get(i) ;
			for(int j = 0; j < quiz.getAsk_list().size(); j ++){
				String judge = quiz.getAsk_list().get(j).getJudge();
				if(!TextUtils.isEmpty(judge)){
					num = num + 1;
				}
			}
		}
		// 没有生成做题记录，直接退出。
		if(num == 0){
			finish();
		} else{    // 生成做题记录
			showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
		}
	}

	class MyPager extends FragmentPagerAdapter {

		public MyPager(FragmentManager fm){
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment created in addFragmentList and sets its arguments again from
			// question_list at the same position.
			Fragment f = list_.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean",(Serializable) mQuizBean.getQuestion_list().get(position));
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
		public void onPageScrollStateChanged(int arg0) { }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageSelected(int arg0) {
			// 到了最后一道题时给出提示
			if (arg0 >= list_.size()-1) {
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	class GridAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_gridview,null);
				holder.question_num_tv = (TextView)convertView.findViewById(R.id.question_num_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Cells show 1-based question numbers: position 0 reads "1".
			holder.question_num_tv.setText(""+(position+1));
			return convertView;
		}

		class ViewHolder{
			TextView question_num_tv;
		}
	}
}
