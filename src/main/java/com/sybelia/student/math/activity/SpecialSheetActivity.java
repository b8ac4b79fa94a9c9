/*
 * Shows the answer sheet for a quiz passed in as a serialized QuizBean, marking each question as
 * answered or not, and submits the judged answers. receiveBundle reads the extras and builds the
 * submit list once; initUi and initGridView then build one grid cell per question from each ask's
 * judge text. Tapping a cell sends the cell position to SpecialTestActivity.handler and closes
 * this screen. The submit button first checks that every ask has a judge, then opens a dialog
 * whose positive button posts the JSON; on success the returned test id is used to fetch
 * explanation data, and the result screen SpecialErrorActivity is opened.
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
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorResult;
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

public class SpecialSheetActivity extends BaseActivity {
	private Intent intent ;
	private Button submit;
	private ImageView top_btnback,iv_close;
	private Bundle bundle = null;
	String size = "";
	private SubmitWorkBean submitWorkBean = null;
	private QuizBean mQuizBean = null;
	private ArrayList<SubmitWorkBean> submitWorkBeanList = null;
	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String,String>> adapterData = null;
	private LinearLayout tipSheet_layout;
	private TextView top_infotxt;
	private RelativeLayout includelayout;
	/**
	 * Sent as the object_id query value; when the key is missing it stays "0", and an empty string
	 * is turned into 0 before parsing.
	 */
	private String object_id = "0";
	/**
	 * Becomes "0" when any ask has no judge and "1" after a full check passes; it is sent as the
	 * status query value.
	 */
	private String status = ""; 
	private int from_ = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		receiveBundle();
		// receiveBundle has already called finish() when no bean arrived; returning here keeps
		// initUi from reading a null mQuizBean.
		if(mQuizBean == null){
			return;
		}
		initUi();
	}
	
	private void initUi() {
		includelayout = (RelativeLayout) findViewById(R.id.includelayout);
		// Reveals includelayout 200 ms after creation; finish() hides it again before the exit
		// animation runs.
		new Handler().postDelayed(new Runnable() {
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
		submit.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.sheetbtn, R.drawable.sheetbtn_press, R.drawable.sheetbtn_press, R.drawable.sheetbtn));
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);
		initGridView();
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(this, adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(SpecialTestActivity.handler!=null){
					// Message what=10000, arg1=0, arg2=position; tapping the third cell sends
					// arg2=2, and this screen closes only when the handler exists.
					Message message = SpecialTestActivity.handler.obtainMessage(10000,0, position);
					SpecialTestActivity.handler.sendMessage(message);
						finish();
				}
			
			}
		  });
	}
	/**
	 * 初始化数据
	*/
	private void initAdapterData() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Builds one map per question in question_list order, so a grid position equals the
		// question index used in the click message.
		for(int i = 0; i < mQuizBean.getQuestion_list().size();i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_id", mQuizBean.getQuestion_list().get(i).getQuestion_id());
			map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
			list.add(map);
		}
		adapterData = list;
	}
	/**
	 * 获取判断后的答案
	 * @param mQuestion
	 * @return
	 */
	private String getJudge(Quiz mQuestion){
		// "3" means every ask of the question has a judge, "4" means at least one is empty; three
		// asks with two judged gives "4".
		String result = "4";
		ArrayList<Ask> asks = mQuestion.getAsk_list();
		if(asks.size() > 1){
			int answer_num = 0;
			for (int i = 0; i < asks.size(); i++) {
				Ask ask = asks.get(i);
				if(!TextUtils.isEmpty(ask.getJudge())){
					answer_num++;
				}
			}
			if(answer_num == asks.size()){
				return "3";
			}else {
				return "4";
			}
		}else{
			// With a single ask, its own judge decides: empty gives "4", anything else gives "3".
			if(TextUtils.isEmpty(mQuestion.getAsk_list().get(0).getJudge())){
				result = "4";
			}else{
				result = "3";
			}
		}
		return result;
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mQuizBean = (QuizBean) bundle.getSerializable("bean");
			// Missing keys fall back to "0" for object_id and 1 for from.
			object_id = bundle.containsKey("object_id")?bundle.getString("object_id"):"0";
			from_ = bundle.containsKey("from")?bundle.getInt("from"):1;
		}
		if(mQuizBean == null){
			finish();
			return;
		}
		// The submit list is built once, from the judges present at launch, and it is the list
		// that submitSpecialData posts.
		submitWorkBeanList = dealOptQuestion();
	}
	
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
		ArrayList<SubmitWorkBean> list = new ArrayList<>();
		for(Quiz q : mQuizBean.getQuestion_list()){
			SubmitWorkBean bean = new SubmitWorkBean();
			// question_id must be an integer string, or parseInt throws and the list is not built.
			bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
			bean.setAsk_list(getSubAskList(q));
			list.add(bean);
		}
		return list;
	}
	
	private ArrayList<SubmitAsk> getSubAskList(Quiz quzBean) {
		ArrayList<SubmitAsk> list = new ArrayList<>();
		for(Ask node:quzBean.getAsk_list()){
			
			SubmitAsk bean = new SubmitAsk();
			// An empty ask_id is sent as 0.
			bean.setAsk_id(Integer.parseInt(node.getAsk_id().equals("")?"0":node.getAsk_id()));
			// A one-character judge is taken as a chosen option letter and stored uppercased;
			// opt_id comes from the option matching the ask's answer option, compared
			// case-insensitively, and stays unset when none matches.
			if(node.getJudge().length()==1 ){
				bean.setOption(node.getJudge().toUpperCase());
				for(Option option :node.getOptions()){
					if(node.getAnswer().getOption().equalsIgnoreCase(option.getOption())){
						bean.setOpt_id(Integer.parseInt(option.getOpt_id().equals("")?"0":option.getOpt_id()));
						break;
					}
				}
			}else{
				// Any other judge, including an empty one, sets result 1 only when it is exactly
				// "我答对了", and 0 otherwise.
				bean.setResult(node.getJudge().equals("我答对了")?1:0);
			}
			list.add(bean);
		}
		
		return list;
	}

	public void onClick(View view) {
		bundle = new Bundle();
		switch (view.getId()) {
		case R.id.submit:
			// Runs once per question; the inner break leaves only the ask loop, so the scan goes
			// on to the next question.
			for(int i = 0;i < dealOptQuestion().size();i++){
				Quiz mQuzetion = mQuizBean.getQuestion_list().get(i);
				for(int j = 0; j < mQuzetion.getAsk_list().size();j++){
					if(TextUtils.isEmpty(mQuzetion.getAsk_list().get(j).getJudge())){
						status = "0";
						break;
					}
				}
			}
			if(status.equals("0")){
				// The only labelled button here, "确定", is the negative one, whose listener
				// finishes this activity.
				showDialog(null, "确定", "请完成所有题目后再提交");
			}else {
				status = "1";
				showDialog("确定", "取消", getString(R.string.confirm_tip));
			}
			break; 

		case R.id.iv_close:
			finish();
     		break;
		}
	}
	/**************提交确认框************************/
	public void showDialog(String confirm_btn_msg, String cancle_btn_msg,
			String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				SpecialSheetActivity.this);
		builder.setMessage(message);
		builder.setTitle("提示");
		// The positive button always calls submitSpecialData, whichever message is shown.
		builder.setPositiveButton(confirm_btn_msg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 提交数据
						submitSpecialData();
					}
				});

		// The negative button always closes this screen without submitting.
		builder.setNegativeButton(cancle_btn_msg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});

		builder.create().show();
	}
	/**
		 * 上传答题结果数据
		 */
		public void submitSpecialData() {
			int id ;
				// An empty object_id becomes 0; any other value must parse as an integer.
				if(object_id.equals("")){
					id = 0;
				}else{
					id = Integer.parseInt(object_id);
				}
			
			int type = 3;
			// The query carries type=3, the numeric object_id and the current status.
			String url = Constant.putMathWorkTextInterf + "?type=" + type + "&object_id=" + id + "&status=" + status;
			// 上传记录
			final JSONObject jsonObject = new JSONObject();
			final JSONArray jsonArray = new JSONArray();
		       try {
		    	   // Posts the body
		    	   // {"data":[{"question_id":n,"ask_list":[{"ask_id","result","option"}]}]};
		    	   // opt_id is not included.
		    	   for(SubmitWorkBean bean :submitWorkBeanList){
		    		   JSONObject obj = new JSONObject();
		    		   obj.put("question_id", bean.getQuesiton_id());
		    		   JSONArray array = new JSONArray();
		    		   for(SubmitAsk sa : bean.getAsk_list()){
		    			   JSONObject o = new JSONObject();
		    			   o.put("ask_id", sa.getAsk_id());
		    			   // Any result other than 1 is sent as 0.
		    			   o.put("result", sa.getResult()==1?1:0);
		    			   o.put("option", sa.getOption());
		    			   array.put(o);
		    		   }
		    		   obj.put("ask_list", array);
		    			jsonArray.put(obj);
		    	   }
		    	   jsonObject.put("data", jsonArray);
					LogUtil.showError(SpecialSheetActivity.class, "jsonObject.toString()=" + jsonObject.toString());
					ServerRequest.submitWorkToServer(this, url, jsonObject.toString(), new ServerRequest.Callback() {
				        @Override
				        public void onSuccess(Object object) {
						    // The string form of the success object is used as the test id for the
						    // explanation request, with type "0".
						    String test_id = object.toString();
						    querySpecialErrorTestData("0", test_id);
				        }
					    @Override
					    public void onFail(String result) {
					    }
					}, true, true);

				} catch (JSONException e) {
					e.printStackTrace();
				
			}
		}
		/*********************************上传数据返回错题部分*********************************/
	private void querySpecialErrorTestData(String type, final String test_id){
		try {
			httpurl = "/math/test/" + test_id + "/explain/" + "?type=" + type;
			ServerRequest.getErrorData(this,httpurl, new ServerRequest.Callback(){
					@Override
					public void onSuccess(Object object) {
						ErrorResult  errorResult = (ErrorResult) object;
						ErrorData errorData = errorResult.getData();
					    String is_open = errorData.getIs_open(); // 是否开通服务
						intent = new Intent();
						intent.setClass(SpecialSheetActivity.this, SpecialErrorActivity.class);
						intent.putExtra("is_open", is_open);
						intent.putExtra("data", errorData);
						intent.putExtra("test_id", test_id);
						// Closes SpecialTestActivity before opening the error screen, then this
						// sheet finishes, so the user does not come back to the test.
						AppManager.getAppManager().finishSpecailActivity(SpecialTestActivity.class);
						startActivity(intent);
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
		public void finish() {
			super.finish();
			// includelayout is null when onCreate returned early because no bean was passed.
			if(includelayout != null){
				includelayout.setVisibility(View.INVISIBLE);
			}
			// No enter animation; the sheet leaves with the push-to-bottom animation.
			overridePendingTransition(0, R.anim.mm_push_bottom_out);
		}
}
