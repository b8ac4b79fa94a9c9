/*
 * Shows the answer sheet for a set of quiz questions passed in through the launching intent, marks
 * each question as fully answered or not, and submits the answers. On opening it reads the bundle,
 * builds the submission list from the answers as they stood, and fills a grid. Tapping a grid cell
 * messages YukeDoWorkActivity's static handler with the tapped position and closes the sheet.
 * Submit checks every ask for an answer, asks for confirmation, then posts the answers as JSON. On
 * success it notifies YukeChapterInfoActivity's handler, closes YukeDoWorkActivity, opens
 * YukeWorkAccessActivity, and then posts a score request whose reply message is shown as a toast.
 */
package com.sybelia.student.math.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.adapter.GridViewAdapter;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.bean.QuizBean;
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.bean.yuke.YukeResuleBean;
import com.sybelia.student.math.bean.yuke.YukeResultBean;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预科答题卡
 */
public class YukeAnswerSheetActivity extends BaseActivity{
	
	/**
	 * 答题卡根视图
	 */
	private RelativeLayout includelayout;
	/**
	 * 顶部标题
	 */
	private TextView top_infotxt;
	/**
	 * 返回箭头
	 */
	private ImageView top_btnback;
	/**
	 * 关闭
	 */
	private ImageView iv_close;
	/**
	 * 提交按钮
	 */
	private Button submit;
	/**
	 * Intent
	 */
	private Intent intent;
	/**
	 * GridView适配器数据
	 */
	private ArrayList<Map<String,String>> adapterData = null;
	/**
	 * GridView适配器
	 */
	private GridViewAdapter gridViewAdapter = null;
	/**
	 * Bundle
	 */
	private Bundle bundle = null;
	/**
	 * 客观题答题卡视图
	 */
	private LinearLayout tipSheet_layout;
	String size = "";
	/**
	 * 提交Ids
	 */
	private SubmitWorkBean submitWorkBean = null;
	/**
	 * 试题列表
	 */
	private QuizBean mQuizBean = null;
	/**
	 * Built once in receiveBundle and read by submitData, so it holds the answers as they were
	 * when the sheet opened.
	 */
	private ArrayList<SubmitWorkBean> submitWorkBeanList = null;
	/**
	 * 试卷ID
	 */
	private String object_id = "0";
	/**
	 * 提交状态，0：作业未完成，1：作业已完成
	 */
	private String status = "";
	/**
	 * 入口
	 */
	private int from_ = 1;
	
	private GridView gridView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.showError(SummerAnswerSheetActivity.class, "SummerAnswerSheetActivity----onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		receiveBundle();
		// receiveBundle has already called finish() when no bean arrived; returning here keeps
		// initUi from reading a null quiz.
		if (mQuizBean == null) {
			return;
		}
		initUi();
	}

	private void initUi() {
		includelayout=(RelativeLayout)findViewById(R.id.includelayout);
		// The root layout becomes visible 200 ms after creation, and finish() hides it again,
		// which gives a simple open and close effect.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						includelayout.setVisibility(View.VISIBLE);
					}
				});
			}
		},200L);// 做一个假动画
		
		submit=(Button)findViewById(R.id.submit);
		submit.setBackgroundDrawable(GlobalTools.newSelector(this,R.drawable.sheetbtn,R.drawable.sheetbtn_press,
				R.drawable.sheetbtn_press, R.drawable.sheetbtn));
		iv_close=(ImageView)findViewById(R.id.iv_close);
		tipSheet_layout=(LinearLayout)findViewById(R.id.tipSheet_layout);

		initGridView();
	}

	/**
	 * 初始化显示答题卡
	 */
	private void initGridView() {

		gridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(this,adapterData);
		gridView.setAdapter(gridViewAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Sends message 10000 with arg1 = 0 and the tapped position as arg2, then closes
				// the sheet. If the work screen's handler is null, the tap does nothing and the
				// sheet stays open.
				if (YukeDoWorkActivity.handler != null) {

					Message message = YukeDoWorkActivity.handler.obtainMessage(
							10000, 0, position);
					YukeDoWorkActivity.handler.sendMessage(message);
					finish();
				}
			}
		});
	}

	private void initAdapterData() {

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

		// One map per question, in question order, so a grid position equals that question's index
		// in question_list; the state is "3" or "4" from getJudge.
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_id", mQuizBean.getQuestion_list().get(i)
					.getQuestion_id());
			map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
			list.add(map);
		}
		adapterData = list;
	}

	/**
	 * Returns "3" when every ask of the question has a non-empty judge and "4" otherwise; e.g.
	 * three asks with two answered give size 2, not equal to 3, so "4". Requires at least one ask,
	 * since the single-ask branch reads get(0).
	 */
	private String getJudge(Quiz question) {

		String result = "";
		ArrayList<Ask> list = question.getAsk_list();

		if (list.size() > 1) {
			int len = list.size();
			int size = 0;
			for (int i = 0; i < len; i++) {
				Ask ask = list.get(i);
				if (!TextUtils.isEmpty(ask.getJudge())) {
					size++;
				}
			}
			if (size == len) {
				result = "3";
			} else {
				result = "4";
			}
		} else {
			if (TextUtils.isEmpty(question.getAsk_list().get(0).getJudge())) {
				//空答案，未作答
				result = "4";
			} else {
				result = "3";
			}

		}

		return result;
	}
	/**
	 * 接收上一个界面跳转过来的Bundle中的题目信息
	 */
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			// A missing object_id defaults to "0" and a missing from defaults to 1; object_id goes
			// into the submit and score URLs and the next page's bundle, and from goes into that
			// bundle.
			object_id = bundle.containsKey("object_id") ? bundle.getString("object_id") : "0";
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1;
		}
		if (mQuizBean == null) {
			finish();
			return;
		}
		// Runs only after the null check, since dealOptQuestion walks mQuizBean's question list.
		submitWorkBeanList = dealOptQuestion();

	}
	/**
	 * 提交答案对象生成
	 *
	 */
	private ArrayList<SubmitWorkBean> dealOptQuestion() {

		ArrayList<SubmitWorkBean> tempSubmitWorkBeanArrayList = new ArrayList<SubmitWorkBean>();

		for (Quiz question : mQuizBean.getQuestion_list()) {

			SubmitWorkBean bean = new SubmitWorkBean();
			// question_id must be a numeric string; Integer.parseInt throws NumberFormatException
			// on anything else, including an empty string.
			bean.setQuesiton_id(Integer.parseInt(question.getQuestion_id()));

			bean.setAsk_list(getSubAskList(question));

			tempSubmitWorkBeanArrayList.add(bean);
		}
		return tempSubmitWorkBeanArrayList;
	}
	/**
	 * 提交答题Ids
	 *
	 * @param question
	 * @return
	 */
	private ArrayList<SubmitAsk> getSubAskList(Quiz question) {

		ArrayList<SubmitAsk> tempSubmitAskArrayList = new ArrayList<SubmitAsk>();

		for (Ask ask : question.getAsk_list()) {
			SubmitAsk submitAsk = new SubmitAsk();

			// An empty ask_id is sent as 0 rather than parsed.
			submitAsk.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
			// A one-character judge is taken as a chosen option letter, e.g. judge "b" stores
			// option "B". opt_id comes from the option whose letter matches the ask's answer
			// option, ignoring case, not from the judge, and stays unset if none match.
			if (ask.getJudge().length() == 1) {
				submitAsk.setOption(ask.getJudge().toUpperCase());
				for (Option option : ask.getOptions()) {
					if (ask.getAnswer().getOption().equalsIgnoreCase(option.getOption())) {
						submitAsk.setOpt_id(Integer.parseInt(option.getOpt_id().equals("") ? "0" : option.getOpt_id()));
						break;
					}
				}
			} else {
				// Any other judge, including an empty one, is a self-assessment: result 1 only for
				// the exact text "我答对了", otherwise 0.
				submitAsk.setResult(ask.getJudge().equals("我答对了") ? 1 : 0);
			}
			tempSubmitAskArrayList.add(submitAsk);
		}
		return tempSubmitAskArrayList;
	}

	@Override
	public void finish() {
		super.finish();
		// includelayout is null when onCreate returned early without a quiz.
		if (includelayout != null) {
			includelayout.setVisibility(View.INVISIBLE);//finish之前让视图隐藏，做个假动画
		}
		// No enter animation for the screen underneath; the sheet slides out toward the bottom.
		overridePendingTransition(0,R.anim.mm_push_bottom_out);
	}
	
	public void onClick(View v){
		bundle = new Bundle();
		switch (v.getId()) {
		case R.id.submit:
			// Scans every ask of every question; the break leaves only the inner loop, and one
			// empty judge is enough to set status "0".
			for (int i = 0; i < dealOptQuestion().size(); i++) {
				Quiz mQuiz = mQuizBean.getQuestion_list().get(i);
				for(int j=0;j<mQuiz.getAsk_list().size();j++){
					if(TextUtils.isEmpty(mQuiz.getAsk_list().get(j).getJudge())){
						//空答案，未作答
						status = "0";
						break;
					}
				}
			}
			
			// Incomplete: the only labelled button is the negative one, which closes the sheet.
			// Complete: "确定" submits and "取消" closes the sheet.
			if(status.equals("0")){
				showDialog(null, "确定", "请完成所有题目后再提交");
			}else{
				status = "1";
				showDialog("确定", "取消", "确定提交吗?");
			}
			
			break;
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Whatever labels are passed, the positive listener calls submitData and the negative listener
	 * closes the sheet.
	 */
	public void showDialog(String postiveBtn,String negativeBtn,String msg){
		CustomDialog.Builder  builder =  new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton(postiveBtn,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						submitData();
					}
		});
		builder.setNegativeButton(negativeBtn,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
		});
		builder.create().show();
	}
	/**
	 * 提交作业 
	 */
	public void submitData() {
		Integer id = !object_id.equals("")?Integer.parseInt(object_id):0;
		// status travels in the query as "0" or "1". The body has the shape
		// {"data":[{"question_id","ask_list":[{"ask_id","result","option"}]}]}; opt_id is not
		// included, and result is forced to 1 or 0.
		String url = "/active/yuke/post/submit/?test_id="+object_id+"&status="+status;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (SubmitWorkBean questionBean : submitWorkBeanList) {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("question_id", questionBean.getQuesiton_id());
				JSONArray jsonArray2 = new JSONArray();
				for (SubmitAsk ask : questionBean.getAsk_list()) {
					JSONObject jsonObject3 = new JSONObject();
					jsonObject3.put("ask_id", ask.getAsk_id());
					jsonObject3.put("result", ask.getResult()==1?1:0);
					jsonObject3.put("option", ask.getOption());
					jsonArray2.put(jsonObject3);
				}
				jsonObject2.put("ask_list", jsonArray2);
				jsonArray.put(jsonObject2);
			}
			jsonObject.put("data", jsonArray);
			LogUtil.showError(YukeAnswerSheetActivity.class, "jsonObject.toString()="+jsonObject.toString());
			ServerRequest.submitWorkToServer(this, url, jsonObject.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					String test_id = object.toString();
					// Message 10002 carries the server's reply text as its obj; it is skipped if
					// the chapter screen's handler is null.
					if (YukeChapterInfoActivity.getHandler() != null) {
						Message msg = YukeChapterInfoActivity.getHandler().obtainMessage(10002,0,0, test_id);
						YukeChapterInfoActivity.getHandler().sendMessage(msg);
					}
					
					Bundle bundle = new Bundle();
					// The next page receives object_id under the key test_id, not the reply value
					// sent in message 10002.
					bundle.putString("test_id", object_id);
					bundle.putInt("from", from_);
					AppManager.getAppManager().finishSpecailActivity(YukeDoWorkActivity.class);
					jumpToPage(YukeWorkAccessActivity.class, bundle, true);
					
					try {
						// The score request starts only after a successful submit; its
						// JSONException is printed, not raised.
						Submitintegraldata();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String result) {
				}
			}, true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 提交积分数据
	 * @throws JSONException
	 */
	private void Submitintegraldata() throws JSONException {
		// Sends type=1 with the paper's object_id; the callback casts the reply to YukeResultBean
		// and toasts its data message.
		String url = "/active/yuke/post/score/?type=1&object_id="+object_id;
		ServerRequest.submitIntegralToServer(this, url,"", new ServerRequest.Callback() {
					@Override
					public void onSuccess(Object object) {
						YukeResultBean yukeResultBean = (YukeResultBean) object;
						YukeResuleBean data = yukeResultBean.getData();
						String message = data.getMessage();
						Toast.makeText(YukeAnswerSheetActivity.this, message,Toast.LENGTH_LONG).show();
						
					}
					@Override
					public void onFail(String result) {
					}
				},true,true);
	}
}
