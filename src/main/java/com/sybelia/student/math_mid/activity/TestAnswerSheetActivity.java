/*
 * Shows a grid answer sheet for a quiz passed in through the intent extras, with each cell showing
 * whether every ask of that question has an answer. Tapping a cell sends the question position to
 * MidMathDoWorkActivity's static handler and closes the sheet. Submitting checks for unanswered
 * asks, asks for confirmation in a dialog, then turns the submit beans into a JSON array and posts
 * it with MidMathHttpServer. On success, the test id returned by the server goes to the homework
 * list handler, the work activity is closed and the result activity is opened.
 */
package com.sybelia.student.math_mid.activity;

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

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.adapter.GridViewAdapter;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.QuizMidBean;
import com.sybelia.student.math_mid.bean.SubmitAskMid;
import com.sybelia.student.math_mid.bean.SubmitWorkMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.widget.MMCustomDialog;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class

TestAnswerSheetActivity extends BaseActivity {


	private RelativeLayout includelayout;
	private LinearLayout tipSheet_layout;
	private Button submit;
	private ImageView iv_close;
	private Intent intent;
	private MMCustomDialog.Builder ibuilder;
	private Bundle bundle = null;
	String size = "";
	private SubmitWorkMidBean submitWorkBean = null;
	private QuizMidBean mQuizBean = null;
	private ArrayList<SubmitWorkMidBean> submitWorkBeanList = null;
	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String, String>> adapterData = null;
	/**
	 * Parsed to an int in submitData; an empty string is sent as 0, and a missing extra leaves
	 * "0".
	 */
	private String object_id = "0";
	/**
	 * Set to "0" by the submit check when any ask has no answer, and to "1" when confirmation is
	 * offered; sent as the status query parameter.
	 */
	private String status = "";
	/**
	 * A value of 0 selects submit type 5, and any other value selects type 1; it is also forwarded
	 * to the result screen.
	 */
	private int from_=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);

		receiveBundle();
		// receiveBundle may already have called finish(); returning here matters because
		// initAdapterData dereferences mQuizBean.
		if (mQuizBean == null) {
			return;
		}

		initUi();
	}

	private void initUi() {
		includelayout = (RelativeLayout) findViewById(R.id.includelayout);
		// The handler is built on the main thread, so the runnable already runs there; the overlay
		// appears 200 ms after creation, and finish() hides it again.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {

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
		iv_close = (ImageView) findViewById(R.id.iv_close);
		submit.setBackgroundDrawable(GlobalTools
				.newSelector(
						this,
						R.drawable.sheetbtn,
						R.drawable.sheetbtn_press,
						R.drawable.sheetbtn_press,
						R.drawable.sheetbtn
				));
		tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);

		initGridView();
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(this, adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// what is 10000, arg1 is 0 and arg2 is the tapped grid position; the sheet only
				// closes if the work activity's handler exists.
				if(MidMathDoWorkActivity.handler != null){
					Message message = MidMathDoWorkActivity.handler.obtainMessage(10000,0,position);
					MidMathDoWorkActivity.handler.sendMessage(message);
					finish();
				}
			}
		});
	}

	/**
	 * One map per question in list order, so a grid position equals the question index. No
	 * "question_no" key is set, so the adapter numbers cells position + 1.
	 */
	private void initAdapterData() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_id", mQuizBean.getQuestion_list().get(i).getQuestion_id());
			map.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
			list.add(map);
		}
		adapterData = list;
	}

	/**
	 * Returns "3" when answered and "4" otherwise. With several asks, every ask needs a non-empty
	 * judge: for example, 3 asks with 2 judged gives 2 != 3, so "4". With one ask, only that ask
	 * is checked.
	 */
	private String getJudge(QuizMid quiz){
		String judge = "4";
		ArrayList<WorkBookAppriseAskBean> asks = quiz.getAsk_list();
		int answer_num = 0;
		if(asks.size() > 1){
			for (int i = 0, size = asks.size(); i < size; i++) {
				WorkBookAppriseAskBean ask = asks.get(i);
				if(!TextUtils.isEmpty(ask.getJudge())){
					answer_num++;
				}
			}
			judge = answer_num == asks.size() ? "3" : "4";
		}else{
			judge = TextUtils.isEmpty(quiz.getAsk_list().get(0).getJudge()) ? "4" : "3";
		}
		return judge;
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuizBean = (QuizMidBean) bundle.getSerializable("bean");
			object_id = bundle.containsKey("object_id") ? bundle.getString("object_id") : "0";
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1;
		}

		if (mQuizBean == null) {
			finish();
			return;
		}

		// Submit beans are built once, from the judge values present when the sheet opened.
		submitWorkBeanList = dealOptQuestion();
	}

	/**
	 * Question ids go through Integer.parseInt, so a non-numeric id throws NumberFormatException.
	 */
	private ArrayList<SubmitWorkMidBean> dealOptQuestion() {
		ArrayList<SubmitWorkMidBean> list = new ArrayList<SubmitWorkMidBean>();
		for (QuizMid q : mQuizBean.getQuestion_list()) {
			SubmitWorkMidBean bean = new SubmitWorkMidBean();
			bean.setQuesiton_id(Integer.parseInt(q.getQuestion_id()));
			bean.setAsk_list(getSubAskList(q));
			list.add(bean);
		}
		return list;
	}

	private ArrayList<SubmitAskMid> getSubAskList(QuizMid quiz) {
		ArrayList<SubmitAskMid> list = new ArrayList<SubmitAskMid>();
		for (WorkBookAppriseAskBean ask : quiz.getAsk_list()) {
			SubmitAskMid bean = new SubmitAskMid();
			// An empty ask id is sent as 0.
			bean.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
			// A one-character judge is taken as an option letter. For example, judge "b" stores
			// option "B" and the opt_id of the option whose letter matches case-insensitively;
			// with no match, opt_id stays unset.
			if (ask.getJudge().length() == 1) {
				bean.setOption(ask.getJudge().toUpperCase());
				for (OptionMid o : ask.getOptions()) {
					if (ask.getJudge().equalsIgnoreCase(o.getOption())) {
						bean.setOpt_id(Integer.parseInt(o.getOpt_id().equals("") ? "0" : o.getOpt_id()));
						break;
					}
				}
			} else {
				// Longer or empty judges are self-marked asks: only that exact phrase gives result
				// 1, and anything else, including "", gives 0.
				bean.setResult(ask.getJudge().equals("我答对了")?1:0);
			}
			list.add(bean);
		}
		return list;
	}

	public void onClick(View v) {
		bundle = new Bundle();
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.submit://提交答案
				//检查未完成的题目
				for (int i = 0, size = dealOptQuestion().size(); i < size; i++){
					QuizMid quiz = mQuizBean.getQuestion_list().get(i);
					for (int j = 0, size_= quiz.getAsk_list().size(); j < size_; j++){
						if(TextUtils.isEmpty(quiz.getAsk_list().get(j).getJudge())){
							status = "0";
							break;
						}
					}
				}
				if (status.equals("0")) {
					// The positive label is null here, and the negative button only closes the
					// sheet.
					showDialog(null, "确定", "你还有未完成的题目,\n请完成后再提交!");
				}else{
					status = "1";
					showDialog("确定", "退出", getString(R.string.confirm_tip));
				}
				break;
			default:
				break;
		}
	}

	public void showDialog(final String confirm_btn_msg, final String cancle_btn_msg,
						   String message) {
		// The positive button submits and the negative button closes the activity.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitData();
					}
				});
		builder.setNegativeButton(cancle_btn_msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.create().show();
	}

	public void submitData() {
		int id;
		int type;
		if (object_id.equals("")) {
			id = 0;
		} else {
			id = Integer.parseInt(object_id);
		}
		type = 1;
		if(from_ == 0){
			type = 5;
		}
		// For example, from_ 0, object_id "12" and status "1" give
		// "/math2/test/submit/?type=5&object_id=12&status=1".
		String url = String.format("/math2/test/submit/?type=%s&object_id=%s&status=%s",type, id,status);
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (SubmitWorkMidBean bean : submitWorkBeanList) {
				JSONObject obj = new JSONObject();
				obj.put("question_id", bean.getQuesiton_id());
				JSONArray array = new JSONArray();
				for (SubmitAskMid sa : bean.getAsk_list()) {
					JSONObject o = new JSONObject();
					o.put("ask_id", sa.getAsk_id());
					// Result is forced to 0 or 1; option is sent as whatever the bean holds, which
					// stays unset for self-marked asks.
					o.put("result", sa.getResult() == 1 ? 1 : 0);
					o.put("option", sa.getOption());
					array.put(o);
				}
				obj.put("ask_list", array);
				jsonArray.put(obj);
			}
			LogUtil.showError(TestAnswerSheetActivity.class, "jsonObject.toString()=" + jsonArray.toString());
			MidMathHttpServer.submitWorkToServer(this, url, jsonArray.toString(),new MidMathHttpServer.Callback() {
				@Override
				public void onSuccess(Object object) {
					// The server response is taken as the new test id.
					String test_id = object.toString();
					if(MMHomeWorkListActivity.getHandler() != null){
						// what 10002 with the test id as obj lets the homework list react to the
						// submission.
						Message mm = MMHomeWorkListActivity.getHandler().obtainMessage(10002,0,0,test_id);
						MMHomeWorkListActivity.getHandler().sendMessage(mm);
					}
					Bundle bundle = new Bundle();
					bundle.putString("test_id", test_id);
					bundle.putInt("from",from_);
					// The work activity is closed before the result page opens, so going back does
					// not return to the finished quiz.
					AppManager.getAppManager().finishSpecailActivity(MidMathDoWorkActivity.class);
					jumpToPage(MidMathWorkAcessActivity.class, bundle, true);
				}
				@Override
				public void onFail(String result) {
				}
			}, true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void finish() {
		super.finish();
		if (includelayout != null) {
			includelayout.setVisibility(View.INVISIBLE);
		}
		overridePendingTransition(0,R.anim.mm_push_bottom_out);
	}
}
