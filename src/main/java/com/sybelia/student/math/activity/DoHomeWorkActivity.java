/*
 * Runs one math homework session. The QuizBean passed in the intent becomes one WebViewFragment
 * page per question in a ViewPager, and a GridView of question numbers jumps to a page. Leaving
 * with any judged ask offers to save: submitData turns every judged ask into JSON, posts it to the
 * server, and on success tells the homework list the returned id. The handler and viewPager fields
 * are static, so they can be reached without an instance. onCreate must fill mQuizBean before the
 * fragment list, the views and the handler are built, in that order.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.NumberDemo;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.OptionsBean;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.fragment.WebViewFragment;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数学做家庭作业
 */
public class DoHomeWorkActivity extends BaseActivity {
	
	private ImageView top_btnback;
	private TextView top_infotxt;
	private ImageView top_pop;
	private LayoutInflater mInflater;
	/**
	 * Static, so a message with what 10000 can move the pager from outside this instance. Only the
	 * instance that still owns viewPager clears it in onDestroy.
	 */
	public static Handler handler = null;
	private List<String> contentTextList;
	private GridView gridView;
	private GridAdapter gridAdapter;
	private String problem;
	private String problemHtml = null;
	public QuizBean mQuizBean = null;
	private List<OptionsBean> optionsList;
	private NumberDemo numberDemo;
	public static ViewPager viewPager;
	private String object_id = "0";
	public String is_open = "";
	/**
	 * Any value other than 0 makes submitData send type=1 and skip notifying the homework list.
	 * The value is also forwarded to AnswerSheetActivity.
	 */
	private int from_ = 0;// 来源 0:做家庭作业
	/**
	 * Sent as the status query parameter and never changed in this class, so every submit here
	 * uses 0 (save).
	 */
	private String status = "0";// 0:保存
	public LinearLayout webLayout;
	public WebView webView;
	/**
	 * Holds one fragment per question, in question_list order. Its size is the page count, and its
	 * last index is where setShowPager opens the answer sheet.
	 */
	public List<WebViewFragment> list_ = new ArrayList<WebViewFragment>();
	private String object_name;// 任务标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		// receiveBundle has already called finish() when no bean arrived; returning here avoids
		// building views and fragments from a null bean.
		if (mQuizBean == null) {
			return;
		}
		addFragmentList();
		init();
		initHandler();
	}
	
	/**接收bundle*/
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			if (mQuizBean != null) {
				object_id = mQuizBean.getObject_id();
				object_name = mQuizBean.getTask_name();
			}
			// Missing keys default to 0 (homework) and to an empty is_open.
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 0;
			is_open = bundle.containsKey("is_open") ? bundle.getString("is_open") : "";
			LogUtil.showError(MainActivity.class,"titleString==============================" + object_name);
		}
		if (mQuizBean == null) {
			finish();
		}
		LogUtil.showError(MainActivity.class,"object_id==============================" + object_id);
		LogUtil.showError(MainActivity.class,"object_name==============================" + object_name);
	}
	
	private void init() {
		setContentView(R.layout.test_answer_activity);
		initViewPager();
		initGridView();
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(object_name);
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", mQuizBean);
				bundle.putInt("from", from_);
				bundle.putString("is_open", is_open);
				bundle.putString("object_id", object_id);
				jumpToPage(AnswerSheetActivity.class, bundle, false);
			}
		});
		
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Counts the asks that already carry a judge. Question i of the submit list
				// matches question i of question_list because dealOptQuestion walks that list in
				// order. With no judged ask the screen closes at once; otherwise the save dialog
				// decides.
				int num = 0;
				for (int i = 0; i < dealOptQuestion().size(); i++) {
					Quiz quiz = mQuizBean.getQuestion_list().get(i);
					for (int j = 0; j < quiz.getAsk_list().size(); j++) {
						Ask ask = quiz.getAsk_list().get(j);
						if(!TextUtils.isEmpty(ask.getJudge())){
							num++;
						}
					}
				}
				if(num==0){
					finish();
				}else {
					showDialog("保存", "不保存","你还有未完成的题目，\n是否保存当前做题进度？");
				}
			
			}
		});
	}

	/**显示操作对话框*/
	public void showDialog(String confirm_btn_msg,String cancle_btn_msg,String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		// Save submits, and the activity then closes only from the submit success callback. Don't
		// save closes without sending anything.
		builder.setPositiveButton(confirm_btn_msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		});
		
		builder.setNegativeButton(cancle_btn_msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}
	
	/**封装每道小题作业数据*/
	private ArrayList<SubmitAsk> getSubAskList(Quiz quiz){
		ArrayList<SubmitAsk> subAsk_list = new ArrayList<SubmitAsk>();
		for (Ask ask : quiz.getAsk_list()) {
			SubmitAsk bean = new SubmitAsk();
			// An empty ask_id is sent as 0 instead of reaching parseInt.
			bean.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("")?"0":ask.getAsk_id()));
			// Asks with an empty judge are left out, so unanswered asks are not sent. A
			// one-character judge is a choice letter; a longer judge is a self-marked verdict.
			if (ask.getJudge().length() != 0) {
				if (ask.getJudge().length() == 1) {
					// For example, a judge of "b" is sent as option "B".
					bean.setOption(ask.getJudge().toUpperCase());
					for (Option option : ask.getOptions()) {
						// opt_id comes from the option whose letter matches the ask's answer
						// option, ignoring case. If no option matches, opt_id is not set.
						if (ask.getAnswer().getOption().equalsIgnoreCase(option.getOption())) {
							bean.setOpt_id(Integer.parseInt(option.getOpt_id().equals("")?"0":option.getOpt_id()));
							break;
						}
					}
				} else {
					// Only the exact text 我答对了 gives result 1; any other verdict gives 0.
					bean.setResult(ask.getJudge().equals("我答对了")?1:0);
				}
				subAsk_list.add(bean);
			}
			
		}
		return subAsk_list;
	}
	
	/**
	 * 封装每道大题作业数据
	 */
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
		ArrayList<SubmitWorkBean> list = new ArrayList<SubmitWorkBean>();
		for (Quiz q : mQuizBean.getQuestion_list()) {
			SubmitWorkBean bean = new SubmitWorkBean();
			// question_id goes straight to parseInt, so it must be numeric text. Unlike ask_id, an
			// empty value is not mapped to 0.
			bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
			bean.setAsk_list(getSubAskList(q));
			list.add(bean);
		}
		return list;
	}

	/**提交保存作业*/
	public void submitData(){
		// An empty object_id is sent as 0.
		int id = mQuizBean.getObject_id().equals("") ? 0 : Integer.parseInt(mQuizBean.getObject_id());
		// For example, from_ 0 with object_id "37" builds the query ?type=5&object_id=37&status=0.
		int type = from_ == 0 ? 5 : 1;
		
		JSONObject jsonObject = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		try {
			for (SubmitWorkBean bean : dealOptQuestion()) {
				JSONObject obj = new JSONObject();
				obj.put("question_id", bean.getQuesiton_id());
				JSONArray array = new JSONArray();
				for (SubmitAsk sa : bean.getAsk_list()) {
					JSONObject o = new JSONObject();
					o.put("ask_id", sa.getAsk_id());
					// result is normalised to 1 or 0. Each judged ask adds one object holding
					// ask_id, result and option.
					o.put("result", sa.getResult()==1?1:0);
					o.put("option", sa.getOption());
					
					array.put(o);
				}
				obj.put("ask_list", array);
				jsonArray.put(obj);
			}
			jsonObject.put("data", jsonArray);
			
			String url = Constant.putMathWorkTextInterf + "?" + "type=" + type + "&object_id=" + id + "&status=" + status;
			LogUtil.showError(MainActivity.class,"object_id==============================" + object_id + "====url:" + url);
			LogUtil.showError(AnswerSheetActivity.class, "jsonObject.toString()=" + jsonObject.toString());
			ServerRequest.submitWorkToServer(DoHomeWorkActivity.this, url, jsonObject.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					// The callback object's text is used as the new test id.
					String test_id = object.toString();
					//如果是做家庭作业则作业列表中添加测验ID
					if(from_==0){
						// Message 10002 carries the test id as obj. If the list screen has no
						// handler, nothing is sent, but finish still runs.
						Handler mHandler = MathWorkListActivity.getHandler();
						if(mHandler!=null){
							Message msg = mHandler.obtainMessage(10002, 0, 0, test_id);
							mHandler.sendMessage(msg);
						}
					}
					finish();
				}

				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (JSONException e) {
			// A JSON error abandons the submit and leaves the activity open.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// setShowPager starts AnswerSheetActivity with request code 100. A result code of 100 from
		// it closes this screen as well.
		if (requestCode == 100 && resultCode == 100) {
			finish();
		}
	}
	
	// GridView
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hiding the grid reveals the chosen page. The grid position equals the page index
				// because both adapters follow question_list.
				gridView.setVisibility(View.GONE);
				viewPager.setCurrentItem(position);
			}
		});
	}
	
	// viewPager
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void addFragmentList() {
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			WebViewFragment wvf = new WebViewFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets its own Quiz under "bean". MyPager.getItem sets the same argument
			// again when the page is requested.
			bundle.putSerializable("bean", (Serializable) mQuizBean.getQuestion_list().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}
	
	class MyPager extends FragmentPagerAdapter {
		public MyPager(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int pageId) {
			Fragment f = list_.get(pageId);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("bean", (Serializable) mQuizBean.getQuestion_list().get(pageId));
			f.setArguments(mBundle);
            return f;
		}
		
		@Override
		public int getCount() {
			return list_.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_gridview, null);
				holder.question_num_tv = (TextView) convertView.findViewById(R.id.question_num_tv);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			// Labels are 1-based: position 0 shows "1".
			holder.question_num_tv.setText(position + 1 + "");
			return convertView;
		}

		class ViewHolder {
			TextView question_num_tv;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageSelected(int position) {
			// Reaching the last page only shows a toast. Moving on to the answer sheet happens in
			// setShowPager.
			if (position >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}
	
	/**
	 * Moves to the next question, or from the last index (size-1 or beyond) opens
	 * AnswerSheetActivity for a result, with the whole bean. With 3 questions, position 1 goes to
	 * page 2 and position 2 opens the sheet.
	 */
	public void setShowPager(int position) {
		if (position >= list_.size()-1) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean);
			bundle.putString("object_id", object_id);
			bundle.putInt("from", from_);
			bundle.putString("is_open", is_open);
			jumpToPage(AnswerSheetActivity.class, bundle, true, 100, false);
		} else {
			viewPager.setCurrentItem(position + 1);
		}
	}

	public QuizBean getmQuizBean() {
		return mQuizBean;
	}
	
	public void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10000:
					// Message 10000 selects page arg2. It is ignored when the pager is gone or
					// arg2 is not below the fragment count.
					if(viewPager!=null && list_!=null && list_.size()>msg.arg2){
						viewPager.setCurrentItem(msg.arg2);
					}
					break;
				}
			}
		};
	}
	/**通信*/
	public Handler getHandler(){
		// Builds the handler lazily when it is null, for example after onDestroy or after onCreate
		// returned early.
		if(handler==null){
			initHandler();
		}
		return handler;
	}

	@Override
	protected void onDestroy() {
		// The static fields are cleared only while they still belong to this instance, so a newer
		// DoHomeWorkActivity that already replaced them keeps its pager and handler.
		if(viewPager!=null && viewPager.getContext()==this){
			handler = null;
			viewPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		int num = 0;
		for (int i = 0; i < dealOptQuestion().size(); i++) {
			Quiz quiz = mQuizBean.getQuestion_list().get(i);
			for (int j = 0; j < quiz.getAsk_list().size(); j++) {
				Ask ask = quiz.getAsk_list().get(j);
				if(!TextUtils.isEmpty(ask.getJudge())){
					num++;
				}
			}
		}
		if(num==0){
			finish();
		}else {
			showDialog("保存", "不保存","你还有未完成的题目，\n是否保存当前做题进度？");
		}
	}
	
}
