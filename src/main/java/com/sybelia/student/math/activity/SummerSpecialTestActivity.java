/*
 * Shows a summer quiz from the intent as a pager of per-question web fragments, plus a numbered
 * grid for jumping to a question, and posts the student's answers to the server. onCreate reads
 * the bean first; without it no views are built, so every later method assumes mQuizBean is set.
 * Answers live on the Ask objects inside mQuizBean. dealOptQuestion and getSubAskList turn them
 * into submit beans, and submitData serialises those to JSON. Leaving with any judged ask offers
 * save or discard. Moving past the last page opens the answer-sheet activity, and its result code
 * 100 closes this one.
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
import com.sybelia.student.math.bean.OptionsBean;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.bean.summer.SummerQuizBean;
import com.sybelia.student.math.fragment.SummerSpeciaWebFragment;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerSpecialTestActivity extends BaseActivity{

	/**
	 * 数据
	 */
	public SummerQuizBean mQuizBean = null; 

	/**
	 * Replaced by the bean's object id when one arrives, and forwarded as a string to the
	 * answer-sheet activity.
	 */
	private String object_id="0"; //暑假拓展包试卷请求结果需要object_id参数
	public String is_open="";

	/**
	 * Only read when building the submit URL, so every submission sends status=0.
	 */
	private String status = "0";
	
	/**题目List
	 */
	public static ViewPager viewPager;
	/**
	 * One fragment per question, in question_list order, so pager positions, grid positions and
	 * question_list indices all match.
	 */
	public List<SummerSpeciaWebFragment> list_ = new ArrayList<SummerSpeciaWebFragment>();
	private ImageView top_btnback; // 左上角返回键
	/** 页面主标题 */
	private TextView top_infotxt;
	private GridView gridView;
	private GridAdapter gridAdapter;
	public WebView webView;
	private LayoutInflater mInflater;
	private ImageView top_pop; // 更换
 	private List<OptionsBean> optionsList;
 	private List<String> contentTextList;
 	
	/**
	 * Static and built by initHandler, so a newer instance replaces it; onDestroy of an older
	 * instance must not clear it.
	 */
	public static Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		// receiveBundle has already called finish() here; returning skips building views that
		// would dereference the null bean.
		if (mQuizBean == null) {
			return;
		}
		// Must run before init, because the pager adapter set up in initViewPager takes its page
		// count from list_.
		addFragmentList();
		init();
		initHandler();
	}

	/**
	 * 接收页面传递
	 * */
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();// 得到传过来的bundle 
		if (bundle != null) {
			mQuizBean = (SummerQuizBean) bundle.getSerializable("bean");
			if (mQuizBean != null) {
				object_id=mQuizBean.getObject_id();
			}
			// Falls back to an empty string when the key is absent.
			is_open = bundle.containsKey("is_open") ? bundle
					.getString("is_open") : "";
		}

		if(mQuizBean==null){
			finish();
		}
		LogUtil.showError(SpecialTestActivity.class, "object_id"+"==============================" + object_id);

	}

	private void init() {
		// The layout must be set before initViewPager and initGridView look up their views.
		setContentView(R.layout.test_answer_activity);

		initViewPager();
		initGridView();
		// Assigned after the grid adapter is attached, which works because getView only runs on a
		// later layout pass.
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(mQuizBean.getCatalog_name());

		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", mQuizBean);
				bundle.putString("is_open", is_open);
				bundle.putString("object_id", object_id);
				// Sends the same bean, is_open and object_id extras as setShowPager, but without
				// request code 100.
				jumpToPage(SummerSpecialSheetActivity.class,bundle,false);
				
			}
		});

		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//保存答案
				int count = 0;
				
				// dealOptQuestion yields one entry per question, so this bound equals the question
				// count. It also parses every question id, so a non-numeric id throws here.
				for(int a = 0;a<dealOptQuestion().size();a++ ){
					Quiz q = mQuizBean.getQuestion_list().get(a);
					for(int i = 0;i<q.getAsk_list().size();i++ ){
						if(!TextUtils.isEmpty(q.getAsk_list().get(i).getJudge())){
							count++;
						}
					}
				}
				
				// If nothing is answered the screen closes without asking; otherwise the dialog
				// offers submit or discard.
				if(count == 0){
					finish();
				}else{
					showDialog(
							getString(R.string.save), getString(R.string.nosave),getString(R.string.continue_or_exit_do_work)
					);
				}
			}
		});
	}
	
	//dialog
	public void showDialog (String confirm_btn_msg ,String cancle_btn_msg ,String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Saving does not close the screen by itself; the activity
								// finishes only in submitData's onSuccess.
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
	
	/**
	 * Builds the same save/discard dialog as showDialog, with the same button actions.
	 */
	public void showDialog_2 (String confirm_btn_msg ,String cancle_btn_msg ,String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
	
	/**
	 * Builds one SubmitAsk per ask whose judge is non-empty, skipping the rest; blank ask or
	 * option ids become 0.
	 */
	private ArrayList<SubmitAsk> getSubAskList(
			Quiz quizBean) {
		ArrayList<SubmitAsk> subList = new ArrayList<SubmitAsk>();
		for(Ask bean:quizBean.getAsk_list()){
			SubmitAsk sBean = new SubmitAsk();
			sBean.setAsk_id(Integer.parseInt(bean.getAsk_id().equals("")?"0":bean.getAsk_id()));
			//处理选项题目
			if(bean.getJudge().length() != 0){
				if(bean.getJudge().length() == 1){
					sBean.setOption(bean.getJudge().toUpperCase());
					//查找正确答案对应的选项
					for(Option optionBean:bean.getOptions()){
						// The opt_id comes from the option matching the correct answer, not the
						// student's pick. Letters are compared ignoring case, and the first match
						// wins.
						if(bean.getAnswer().getOption().equalsIgnoreCase(optionBean.getOption())){
							sBean.setOpt_id(Integer.parseInt(optionBean.getOpt_id().equals("")?"0":optionBean.getOpt_id()));
							break;
						}
					}
				}else{
					//判断对错
					sBean.setResult((bean.getJudge().equals("我答对了")?1:0));
				}
				subList.add(sBean);
			}
		}
		return subList;
	}

	/**
	 * Returns one SubmitWorkBean per question in list order. Unlike ask ids, a blank question id
	 * has no 0 fallback and makes parseInt throw NumberFormatException.
	 */
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
		ArrayList<SubmitWorkBean> queList = new ArrayList<SubmitWorkBean>();
		for(Quiz bean:mQuizBean.getQuestion_list()){
			SubmitWorkBean sBean = new SubmitWorkBean();
			sBean.setQuesiton_id(Integer.parseInt(bean.getQuestion_id()));
			sBean.setAsk_list(getSubAskList(bean));
			queList.add(sBean);
		}
		return queList;
	}
	
	/**
	 * 提交做题结果
	 */
	public void submitData() {
		// A blank object id is sent as 0.
		int object_id_tmp = mQuizBean.getObject_id().equals("")?0:Integer.parseInt(mQuizBean.getObject_id());
		int type = 3;
		// For an object id of "42" this gives
		// "/active/vacation/task/post/submit/?type=3&object_id=42&status=0".
		String url = "/active/vacation/task/post/submit/?type=" + type
				+ "&object_id=" + object_id_tmp + "&status=" + status;
		// Body shape:
		// {"data":[{"question_id":n,"ask_list":[{"ask_id":n,"result":0|1,"option":letter}]}]}.
		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			/**
			 * 提交的参数
			 */
			ArrayList<SubmitWorkBean> queList = dealOptQuestion();
			for (SubmitWorkBean bean : queList) {
				//题目结构
				JSONObject queJson = new JSONObject();
				//题目ID
				queJson.put("question_id", bean.getQuesiton_id());
				//题目包含的答案
				JSONArray askList =  new JSONArray();
				for(SubmitAsk sBean:bean.getAsk_list()){
					JSONObject askJson = new JSONObject();
					//答案ID
					askJson.put("ask_id", sBean.getAsk_id());
					//判断答案是否正确
					askJson.put("result", (sBean.getResult()==1?1:0));
					//记录学生答案
					askJson.put("option", sBean.getOption());
					askList.put(askJson);
				}
				queJson.put("ask_list", askList);
				array.put(queJson);
			}
			jsonObject.put("data", array);
			LogUtil.showError(MainActivity.class, "object_id"+"==============================" + object_id + "====url:" + url);
			LogUtil.showError(SummerSpecialSheetActivity.class, "jsonObject.toString()="
					+ jsonObject.toString());
			ServerRequest.submitWorkToServer(this, url,
					jsonObject.toString(), new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							// Only success closes the screen; onFail does nothing, so the student
							// stays on the quiz.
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
		/**
		 * 流转到子页面得知提交结果，关闭当前页面
		 */
		if (requestCode == 100 && resultCode == 100) {
			// Request code 100 comes from setShowPager; the sheet's result code 100 closes this
			// quiz as well.
			finish();
		}

	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a number hides the grid and moves to that question, since grid positions
				// equal page indices.
				gridView.setVisibility(View.GONE);
				viewPager.setCurrentItem(position);

			}
		});
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter's count comes from list_, which addFragmentList has already filled.
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void addFragmentList() {
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			SummerSpeciaWebFragment wvf = new SummerSpeciaWebFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets its own Quiz under "bean"; MyPager.getItem sets the same argument
			// again.
			bundle.putSerializable("bean", (Serializable) mQuizBean.getQuestion_list().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}
	

	/**
	 * 进入下一题
	 * 
	 * @param position
	 *            当前页面的位置
	 */
	public void setShowPager(int position) {
		
		/**
		 * 提交结果
		 */
		if (position  >= list_.size()-1) {
			// At the last page this opens the sheet instead of advancing. With 5 questions,
			// position 4 opens the sheet and position 2 moves to 3.
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean);
			bundle.putString("object_id", object_id);
			bundle.putString("is_open", is_open);
			jumpToPage(SummerSpecialSheetActivity.class, bundle, true, 100, false);
		} else {
			viewPager.setCurrentItem(position + 1);
		}
	}

	public SummerQuizBean getmQuizBean() {
		return mQuizBean;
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
				holder.question_num_tv = (TextView) convertView
						.findViewById(R.id.question_num_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Labels are 1-based, so position 0 shows "1".
			holder.question_num_tv.setText(position + 1 + "");

			return convertView;
		}

		class ViewHolder {
			TextView question_num_tv;
		}
	}

	// 接口：监听事件 　　提供一个编程接口用来接收viewPager滑動後的事件回调，
	// 接口内包含ViewPager种重要事件的回调方法。
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// With a single question, page 0 already counts as the last one.
			if (position >= list_.size() - 1) {
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	/**
	 * 自定义viewPage的adapter
	 */
	class MyPager extends FragmentPagerAdapter {

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment. FragmentPagerAdapter calls getItem only when it has
			// no fragment for that position yet.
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

	
	/**
	 * 结果显示句柄初始化
	 */
	public void initHandler() {
		
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					break;

				// Moves to the page index in arg2. The move is skipped when the pager is cleared
				// or arg2 is not below the fragment count.
				case 10000:
					//跳转到指定题目
					if (viewPager != null
							&& list_ != null && list_.size() > msg.arg2) {
						viewPager.setCurrentItem(msg.arg2 );
					}
					break;
				}
			};
		};
	}

	/**
	 * Recreates the handler on demand, for example after onDestroy has cleared it.
	 */
	public Handler getHandler() {
		if (handler == null)
			initHandler();

		return handler;
	}

	@Override
	protected void onDestroy() {
		// Clears the static fields only if the pager belongs to this instance, so a newer instance
		// keeps its pager and handler when an older one is destroyed.
		if (viewPager != null && viewPager.getContext() == this) {
			handler = null;
			viewPager = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Uses the same answered-ask count as the top-left back button, but with literal dialog text.
	 */
	public void onBackPressed() {
		//保存答案
		int count = 0;
		
		for(int a = 0;a<dealOptQuestion().size();a++ ){
			Quiz q = mQuizBean.getQuestion_list().get(a);
			for(int i = 0;i<q.getAsk_list().size();i++ ){
				if(!TextUtils.isEmpty(q.getAsk_list().get(i).getJudge())){
					count++;
				}
			}
		}
		
		if(count == 0){
			finish();
		}else{
			showDialog(
					"保存", "不保存","你还有未完成的题目，\n是否保存当前做题进度？"
			);
		}
	};

}
