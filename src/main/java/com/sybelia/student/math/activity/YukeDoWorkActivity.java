/*
 * Shows a quiz as a pager of one WebView fragment per question, plus a numbered grid for jumping
 * to any question, and submits the student's answers as JSON. The QuizBean arrives in the intent
 * extras. onCreate first reads the extras, then builds the fragment list, then inflates the layout
 * and wires the pager, grid and top bar, and last creates the handler. Each answer lives in its
 * Ask's judge string. Leaving either finishes at once or offers to save through submitData. The
 * pager and handler are static fields shared by every instance, and onDestroy clears them only
 * when they belong to this instance.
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
import com.sybelia.student.math.fragment.YukeWebViewFragment;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 因课做题
 */
public class YukeDoWorkActivity extends BaseActivity {

	/**
	 * Static, so a later instance overwrites it; onDestroy compares its context to decide whether
	 * to clear it.
	 */
	public static ViewPager viewPager;
	private List<String> contentTextList;

	private GridView gridView;
	private GridAdapter gridAdapter;
	private LayoutInflater mInflater;

	private NumberDemo numberDemo;
	private TextView top_infotxt;
	private ImageView top_pop;
	private ImageView top_btnback;

	private List<OptionsBean> optionsList;

	private String problem;
	private String problemHtml = null;
	/**
	 * Handles message 10000 by moving the pager to the page index in arg2.
	 */
	public static Handler handler = null;
	public QuizBean mQuizBean = null;
	private String object_id = "0";
	private String object_name;
	public String is_open = "";
	/**
	 * Only forwarded to the answer sheet, defaulting to 0 when the extra is absent.
	 */
	private int from_ = 0;
	public LinearLayout webLayout;
	public WebView webView;
	private String test_id;
	/**
	 * Sent as the status query parameter on submit and never changed in this class.
	 */
	private String status = "0";

	/**
	 * 每道题对应的页面
	 */
	public List<YukeWebViewFragment> list_ = new ArrayList<YukeWebViewFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		// receiveBundle has already called finish() when no bean arrived; returning here skips
		// setup, since every later step reads mQuizBean.
		if (mQuizBean == null)
			return;
		addFragmentList();
		init();
		initHandler();
	}

	/**
	 * 接收跳转传输过来的bundle值
	 */
	private void receiveBundle() {

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			if (mQuizBean != null) {
				object_id = mQuizBean.getObject_id();
				object_name = mQuizBean.getTask_name();
				test_id = mQuizBean.getTest_id();
			}

			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 0;
			is_open = bundle.containsKey("is_open") ? bundle
					.getString("is_open") : "";
			LogUtil.showError(MainActivity.class,
					"titleString==============================" + object_name);
		}

		// finish() does not stop onCreate, which is why onCreate checks the bean again.
		if (mQuizBean == null)
			finish();
		LogUtil.showError(MainActivity.class,
				"object_id==============================" + object_id);
		LogUtil.showError(MainActivity.class,
				"object_name==============================" + object_name);
	}

	private void init() {

		// Must come before initViewPager and initGridView, which look up views in this layout.
		setContentView(R.layout.test_answer_activity);

		initViewPager();
		initGridView();

		// Assigned after the grid adapter is set, but the adapter only uses it in getView, which
		// runs once the grid is laid out.
		mInflater = LayoutInflater.from(this);

		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(object_name);

		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
		top_pop.setVisibility(View.VISIBLE);

		top_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", mQuizBean);
				bundle.putInt("from", from_);
				bundle.putString("is_open", is_open);
				// The answer sheet receives test_id under the key "object_id", not object_id.
				bundle.putString("object_id", test_id);

				// 直接跳转到试卷看答案界面
				jumpToPage(YukeAnswerSheetActivity.class, bundle, false);
			}
		});

		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Counts asks whose judge is non-empty; dealOptQuestion yields one entry per
				// question, so m covers every question. Any answer at all triggers the save
				// prompt.
				int sum = 0;

				for (int m = 0; m < dealOptQuestion().size(); m++) {
					Quiz quiz = mQuizBean.getQuestion_list().get(m);
					for (int n = 0; n < quiz.getAsk_list().size(); n++) {

						if (!TextUtils.isEmpty(quiz.getAsk_list().get(n).getJudge())) {// 判断是否有做题数据
							sum++;
						}
					}
				}

				if (sum == 0) {
					finish();
				} else {
					showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
				}

			}
		});
	}

	/**
	 * 提示保存数据
	 */
	public void showDialog(String confirm_btn_msg, String cancle_btn_msg,
			String message) {
		// The positive button submits, and the screen closes only if the submit succeeds. The
		// negative button closes without saving.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// 提交数据
						submitData();

					}
				});

		builder.setNegativeButton(cancle_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();

					}
				});

		builder.create().show();
	}

	/**
	 * 获取提交所有小题
	 */
	private ArrayList<SubmitAsk> getSubAskList(Quiz question) {

		ArrayList<SubmitAsk> result = new ArrayList<SubmitAsk>();
		for (Ask data : question.getAsk_list()) {
			SubmitAsk singleAsk = new SubmitAsk();
			// 将类型转化统一
			singleAsk.setAsk_id(Integer.parseInt(data.getAsk_id().equals("") ? "0"
					: data.getAsk_id()));

			// Unanswered asks are left out of the submission entirely.
			if (data.getJudge().length() == 0)
				continue;
			// 选择题
			if (data.getJudge().length() == 1) {
				singleAsk.setOption(data.getJudge().toUpperCase());
				for (Option option : data.getOptions()) {
					// 取与答案选项相同的第一个选项
					if (data.getAnswer().getOption()
							.equalsIgnoreCase(option.getOption())) {
						singleAsk.setOpt_id(Integer.parseInt(option.getOpt_id()
								.equals("") ? "0" : option.getOpt_id()));
						break;
					}
				}
			} else {
				// 判断题
				singleAsk.setResult(data.getJudge().equals("我答对了") ? 1 : 0);
			}
			result.add(singleAsk);
		}

		return result;
	}

	/**
	 * 整理所有题目的提交数据
	 */
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
		// Produces one entry per question, in question_list order; question_id must parse as an
		// int.
		ArrayList<SubmitWorkBean> qlist = new ArrayList<SubmitWorkBean>();

		for (Quiz q : mQuizBean.getQuestion_list()) {
			SubmitWorkBean optSubmit = new SubmitWorkBean();
			optSubmit.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
			optSubmit.setAsk_list(getSubAskList(q));
			qlist.add(optSubmit);
		}

		return qlist;
	}

	// 提交数据
	public void submitData() {

		Integer tId = mQuizBean.getObject_id().equals("") ? null : Integer
				.parseInt(mQuizBean.getObject_id());
		JSONObject jsonObject = new JSONObject();
		JSONArray questionArray = new JSONArray();

		try {
			// 题目集合
			for (SubmitWorkBean submitWork : dealOptQuestion()) {
				JSONObject submitWorkJson = new JSONObject();
				submitWorkJson.put("question_id", submitWork.getQuesiton_id());

				JSONArray ask_list = new JSONArray();
				// Each submitted ask becomes {ask_id, result, option}, in the same order as
				// getSubAskList produced them.
				for (SubmitAsk data : submitWork.getAsk_list()) {
					JSONObject askJson = new JSONObject();

					askJson.put("ask_id", data.getAsk_id());
					askJson.put("result", data.getResult() == 1 ? 1 : 0);
					askJson.put("option", data.getOption());

					ask_list.put(askJson);

				}
				submitWorkJson.put("ask_list", ask_list);
				questionArray.put(submitWorkJson);
			}
			jsonObject.put("data", questionArray);

			// The test id and status go in the query string; the answers go in the body as the
			// string form of {"data": [...]}.
			String url = "/active/yuke/post/submit/?test_id=" + test_id
					+ "&status=" + status;
			LogUtil.showError(
					YukeChapterInfoActivity.class,
					"object_id==============================" + object_id
							+ "====url:" + url);
			LogUtil.showError(YukeAnswerSheetActivity.class,
					"jsonObject.toString()=" + jsonObject.toString());

			ServerRequest.submitWorkToServer(this, url, jsonObject.toString(),
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {

							// The server's reply is taken as the new test id. It is forwarded as
							// obj of message 10002 to the chapter screen's handler when one
							// exists. onFail does nothing, so the screen stays open.
							String test_id = object.toString();
							// 更新章节列表测试ID
							if (YukeChapterInfoActivity.getHandler() != null) {
								Message msg = YukeChapterInfoActivity
										.getHandler().obtainMessage(10002, 0,
												0, test_id);
								YukeChapterInfoActivity.getHandler().sendMessage(
										msg);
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

		// 从答题卡返回退出
		if (requestCode == 100 && resultCode == 100) {
			finish();
		}

	}

	private void initGridView() {

		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Grid positions match page indexes, so tapping number 3 (position 2) shows page
				// 2.
				gridView.setVisibility(View.GONE);

				viewPager.setCurrentItem(arg2);

			}
		});
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the same question_list that sized list_, so the grid and the pager line up.
			return mQuizBean.getQuestion_list().size();
		}

		@Override
		public Object getItem(int arg0) {
			return mQuizBean.getQuestion_list().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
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

			// Shows 1-based numbers: position 0 displays "1".
			holder.question_num_tv.setText("" + (position + 1));

			return convertView;
		}

		class ViewHolder {
			TextView question_num_tv;
		}
	};

	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// MyPager reads list_, so addFragmentList must run before init, as onCreate ensures.
		viewPager.setAdapter(new MyPager(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void addFragmentList() {
		// Each fragment gets its own Quiz under "bean".
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			YukeWebViewFragment wvf = new YukeWebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(i));
			wvf.setArguments(bundle);
			list_.add(wvf);
		}
	}

	public void setShowPager(int position) {
		// On the last page or beyond, this opens the answer sheet; otherwise it advances one page.
		// With 5 questions, position 4 opens the sheet and position 2 moves to page 3.
		if (position >= (list_.size() - 1)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean);
			bundle.putString("object_id", test_id);
			bundle.putInt("from", from_);
			bundle.putString("is_open", is_open);
			jumpToPage(YukeAnswerSheetActivity.class, bundle, true, 100, false);
		} else {
			viewPager.setCurrentItem(position + 1);
		}
	}

	class MyPager extends FragmentPagerAdapter {
		public MyPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {

			// Returns the prebuilt fragment and reattaches its Quiz under "bean" each time the
			// pager asks for it.
			Fragment f = list_.get(arg0);

			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", mQuizBean.getQuestion_list().get(arg0));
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

			// The toast only warns; moving past the last page is handled by setShowPager.
			if (arg0 >= (list_.size() - 1)) {
				// The question is last one!
				showToastMsg(R.string.the_question_is_last_one);
			}
		}
	}

	public QuizBean getmQuizBean() {
		return mQuizBean;
	}

	public void initHandler() {

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 10000:

					// 跳转到答案所在位置
					if (viewPager != null && list_ != null
							&& list_.size() > msg.arg2) {
						viewPager.setCurrentItem(msg.arg2);
					}

					break;

				}
			}
		};
	}

	public Handler getHandler() {
		// Recreates the handler if onDestroy cleared it.
		if (handler == null) {
			initHandler();
		}
		return handler;
	}

	@Override
	protected void onDestroy() {
		// If another instance has replaced the static pager, its fields are left intact; both are
		// cleared only when the pager belongs to this instance.
		if (viewPager != null && viewPager.getContext() == this) {
			handler = null;
			viewPager = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Uses the same answered-ask count and save prompt as the top-bar back button.
		int sum = 0;

		for (int m = 0; m < dealOptQuestion().size(); m++) {
			Quiz quiz = mQuizBean.getQuestion_list().get(m);
			for (int n = 0; n < quiz.getAsk_list().size(); n++) {

				if (!TextUtils.isEmpty(quiz.getAsk_list().get(n).getJudge())) {// 判断是否有做题数据
					sum++;
				}
			}
		}

		if (sum == 0) {
			finish();
		} else {
			showDialog("保存", "不保存", "你还有未完成的题目，\n是否保存当前做题进度？");
		}
	}
}
