/*
 * Shows an answer sheet for a summer math quiz passed in through the intent, with one grid cell
 * per question marked answered or not, and submits the student's own judgements. receiveBundle
 * reads the QuizBean and converts it into SubmitWorkBean and SubmitAsk lists before initUi builds
 * the grid, so the bean must be loaded before any view setup. Tapping a cell sends its position to
 * SummerDoHomeWorkActivity's static handler and closes the sheet. Submitting checks that every ask
 * has a judge, asks for confirmation, then posts the converted lists as JSON; on success the
 * returned test id goes to SummerListActivity's handler and the screen moves to
 * SummerWorkAccessActivity.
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
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerAnswerSheetActivity extends BaseActivity{

	private RelativeLayout includelayout;
	private ImageView top_btnback;
	private ImageView iv_close;
	private TextView top_infotxt;
	private LinearLayout tipSheet_layout;

	private Intent intent;

	private Bundle bundle = null;
	String size = "";
	
	private Button submit;
	
	private SubmitWorkBean submitWorkBean = null;
	
	private QuizBean mQuizBean = null;
	/**主观题选择题转化后的数据*/
	private ArrayList<SubmitWorkBean> submitWorkBeanList = null;
	
	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String, String>> adapterData = null;

	/**
	 * Kept as text from the extras and parsed to an int only in submitData, where an empty string
	 * becomes 0.
	 */
	private String object_id = "0";
	/**
	 * Set to "0" in onClick when any ask has an empty judge and to "1" when all are judged;
	 * submitData sends it as the status query parameter.
	 */
	private String status="";// 是否全部作答标记
	
	/**
	 * Defaults to 1 when the extras have no "from" key and is passed unchanged to
	 * SummerWorkAccessActivity after a successful submit.
	 */
	private int from_ = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.showError(SummerAnswerSheetActivity.class, "SummerAnswerSheetActivity----onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		// Must run before initUi, because initAdapterData and the grid read mQuizBean.
		receiveBundle();
		initUi();
	}
	
	/**初始化ui*/
	private void initUi() {
		includelayout = (RelativeLayout) findViewById(R.id.includelayout);
		
		// The included layout becomes visible 200 ms after setup; finish() sets it back to
		// invisible before the slide-out animation.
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
		}, 200);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setBackgroundDrawable(GlobalTools
				.newSelector(
						SummerAnswerSheetActivity.this, R.drawable.sheetbtn,
						R.drawable.sheetbtn_press,
						R.drawable.sheetbtn_press,
						R.drawable.sheetbtn));
		
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);
		
		initGridView();
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(SummerAnswerSheetActivity.this, adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends message code 10000 with arg1 0 and arg2 set to the tapped position, then
				// closes the sheet; if the handler is null, nothing happens and the sheet stays
				// open.
				if(SummerDoHomeWorkActivity.handler != null){
					Message message = SummerDoHomeWorkActivity.handler.obtainMessage(10000, 0, position);
					SummerDoHomeWorkActivity.handler.sendMessage(message);
					finish();
				}
			}
		});
	}

	private void initAdapterData() {
		// Adds one map per question in question_list order, so a grid position equals that
		// question's index.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i< mQuizBean.getQuestion_list().size();i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_id", mQuizBean.getQuestion_list().get(i).getQuestion_id());
			map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
			list.add(map);
		}
		adapterData = list;
	}
	/**获取选择题和判断对错 判断当前题是否已全部作答*/
	private String getJudge(Quiz quiz) {
		ArrayList<Ask> asks = quiz.getAsk_list();
		String jude = "";
		// Counts asks whose judge is non-empty and returns "3" only when every ask is judged,
		// otherwise "4"; for example, 2 of 3 judged gives "4", and a single-ask question checks
		// just that ask.
		int answer_num=0;
		if (asks.size() > 1) {
			for (int i = 0; i < asks.size(); i++) {
				Ask ask = asks.get(i);
				if (!TextUtils.isEmpty(ask.getJudge())) {
					answer_num++;
				}
			}
			if (answer_num==asks.size())jude="3";
			else jude="4";
		} else {
			if (!TextUtils.isEmpty(quiz.getAsk_list().get(0).getJudge())) {
				jude="3";
			}else jude="4";
		}
		return jude;
	}

	/**接收携带的参数*/
	private void receiveBundle()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			// Missing keys fall back to "0" for object_id and 1 for from.
			object_id = bundle.containsKey("object_id") ? bundle.getString("object_id"):"0";
			from_ = bundle.containsKey("from") ? bundle.getInt("from"):1;
		}
		if(mQuizBean == null)
		{
			finish();
		}
		submitWorkBeanList = dealOptQuestion();
	}
	
	//选择题转化成提交所需要的数据
	private ArrayList<SubmitWorkBean> dealOptQuestion(){
		ArrayList<SubmitWorkBean> list = new ArrayList<SubmitWorkBean>();
		for (Quiz q : mQuizBean.getQuestion_list()) {
			SubmitWorkBean bean = new SubmitWorkBean();
			// The question id must be numeric text, because Integer.parseInt throws
			// NumberFormatException otherwise.
			bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
			bean.setAsk_list(getSubAskList(q));//设置小题的数据
			list.add(bean);
		}
		return list;
	}
	
	/**获取子题目转化后的数据*/
	private ArrayList<SubmitAsk> getSubAskList(Quiz quiz){
		ArrayList<SubmitAsk> list = new ArrayList<SubmitAsk>();
		for (Ask ask : quiz.getAsk_list()) {
			SubmitAsk bean = new SubmitAsk();
			// An empty ask id is sent as 0.
			bean.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("")?"0":ask.getAsk_id()));
			// A one-character judge is taken as the chosen option letter and stored in upper case,
			// so "b" becomes "B". opt_id comes from the first option whose letter matches the
			// ask's answer option, ignoring case, and stays unset if none matches.
			if (ask.getJudge().length()==1) {
				bean.setOption(ask.getJudge().toUpperCase());
				for (Option o : ask.getOptions()) {
					if (ask.getAnswer().getOption().equalsIgnoreCase(o.getOption())) {
						bean.setOpt_id(Integer.parseInt(o.getOpt_id().equals("")?"0":o.getOpt_id()));
						break;
					}
				}
			}else {
				// A longer judge is a self-assessment: result is 1 only for the exact text "我答对了"
				// and 0 for any other text.
				bean.setResult(ask.getJudge().equals("我答对了")?1:0);
			}
			list.add(bean);
		}
		return list;
	}
	
	/**点击事件*/
	public void onClick(View v)
	{
		bundle = new Bundle();
		switch(v.getId())
		{
		case R.id.submit: //提交答案
			// The inner break leaves only the current question, but status stays "0" once any
			// unanswered ask is found.
			for(int i=0;i<dealOptQuestion().size();i++){
				Quiz quiz = mQuizBean.getQuestion_list().get(i);
				for(int j=0;j<quiz.getAsk_list().size();j++){
					if(TextUtils.isEmpty(quiz.getAsk_list().get(j).getJudge())){
						status = "0";
						break;
					}
				}
			}
			if(status.equals("0")){
				showDialog(null, "确定", "请完成所有题目后再提交");
				return;
			}
			status = "1";
			showDialog("确定", "取消", "确定提交吗?");
			break;
		case R.id.iv_close:
			finish();
			break;
		}
	}
	
	public void showDialog(String confirm_btn_msg,String cancle_btn_msg,String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(SummerAnswerSheetActivity.this);
		builder.setMessage(message);
		builder.setTitle("提示");
		// The positive button always calls submitData and the negative button always closes the
		// sheet, whichever texts are passed in.
		builder.setPositiveButton(confirm_btn_msg, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		});
		builder.setNegativeButton(cancle_btn_msg, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 提交作业
	 */
	public void submitData() {
		int object_id2 = object_id.equals("")?0:Integer.parseInt(object_id);
		/** 生成 提交数据 , 需要网络请求 */
		int type = 5;
		// The query carries the fixed type 5, the parsed object id and the status set in onClick.
		String url = Constant.putSummerMathTextInterf + "?type="
				+ type + "&object_id=" + object_id2 + "&status="+status;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// Builds {"data":[{"question_id":n,"ask_list":[{"ask_id","result","option"}]}]} from
			// the lists made in receiveBundle; opt_id is not included in the payload.
			for (SubmitWorkBean bean : submitWorkBeanList) {
				JSONObject obj = new JSONObject();
				obj.put("question_id", bean.getQuesiton_id());

				JSONArray array = new JSONArray();
				for (SubmitAsk sa : bean.getAsk_list()) {
					JSONObject o = new JSONObject();
					o.put("ask_id", sa.getAsk_id());
					// Any result other than 1 is sent as 0.
					o.put("result", sa.getResult() == 1?1:0);
					o.put("option", sa.getOption());
					array.put(o);
				}
				obj.put("ask_list", array);
				jsonArray.put(obj);
			}
			jsonObject.put("data", jsonArray);
			LogUtil.showError(SummerAnswerSheetActivity.class, "jsonObject.toString()="+jsonObject.toString());
			ServerRequest.submitWorkToServer(this, url, jsonObject.toString(),
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							// The server's response object, as text, is used as the test id and
							// sent as obj of message 10002.
							String test_id = object.toString();
							if(SummerListActivity.getHandler() != null)
							{
								Message msg = SummerListActivity.getHandler().obtainMessage(10002,
										0, 0,test_id);
								SummerListActivity.getHandler().sendMessage(msg);
							}
							Bundle b = new Bundle();
							b.putString("test_id", test_id);
							b.putInt("from", from_);
							// SummerDoHomeWorkActivity is finished before the jump, so the next
							// screen does not return to the quiz.
							AppManager.getAppManager().finishSpecailActivity(SummerDoHomeWorkActivity.class);
							jumpToPage(SummerWorkAccessActivity.class, b, true);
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
	public void finish() {
		super.finish();
		// Hides the included layout and plays no enter animation, only the bottom push-out exit.
		includelayout.setVisibility(View.INVISIBLE);
		overridePendingTransition(0,R.anim.mm_push_bottom_out);
	}
}
