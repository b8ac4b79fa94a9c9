/*
 * Shows an answer sheet for a quiz passed in the launching intent, with one grid cell per question
 * marked answered or unanswered, and submits the sheet's answers. receiveBundle must run first: it
 * loads mQuizBean and builds mSubmitWorkBeanList once, and the grid and the submission payload
 * both read that state. Tapping a cell hands the question index to the test screen's static
 * handler and closes the sheet. Pressing submit sets status and shows a confirmation dialog, which
 * posts the answers as JSON. The returned test id is then used to fetch the explanation data, and
 * the error screen opens.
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
import com.sybelia.student.math.bean.SubmitAsk;
import com.sybelia.student.math.bean.SubmitWorkBean;
import com.sybelia.student.math.bean.summer.SummerErrorData;
import com.sybelia.student.math.bean.summer.SummerErrorResult;
import com.sybelia.student.math.bean.summer.SummerQuizBean;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerSpecialSheetActivity extends BaseActivity {
    private TextView top_infotxt;
	private ImageView top_btnback;
	private LinearLayout tipSheet_layout;
	private Intent intent;
	private Button submit;
	private ImageView iv_close;
	private Bundle bundle = null;
	String size = "";

	private SubmitWorkBean mSubmitWorkBean = null;
	private SummerQuizBean mQuizBean = null;
	private ArrayList<SubmitWorkBean> mSubmitWorkBeanList = null;
	private GridView mGridView = null;
	private GridViewAdapter mGridViewAdapter = null;
	private ArrayList<Map<String, String>> mDatas = null;
	/**
	 * Parsed to an int when submitting; an empty string is sent as 0, and a missing key keeps "0".
	 */
	private String object_id = "0";
	/**
	 * Stays empty until submit is pressed, then holds "0" or "1" and is sent as the status query
	 * parameter.
	 */
	private String status = "";
	private int from_ = 1;
	private RelativeLayout includelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_answer_sheet);
		receiveBundle();
		// receiveBundle has already called finish in this case; returning here keeps initUi from
		// reading a null bean.
		if (mQuizBean == null) {
			return;
		}
		initUi();
	}

	private void initUi() {
		includelayout = (RelativeLayout)findViewById(R.id.includelayout);
		// Reveals the included layout 200 ms after creation; finish hides it again before the exit
		// animation.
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
		submit.setBackgroundDrawable(GlobalTools.newSelector(this,
				R.drawable.sheetbtn, R.drawable.sheetbtn_press,
				R.drawable.sheetbtn_press,
				R.drawable.sheetbtn));
		iv_close = (ImageView)findViewById(R.id.iv_close);
		tipSheet_layout = (LinearLayout) findViewById(R.id.tipSheet_layout);
		initGridView();
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.gridView);
		initAdapterData();
		mGridViewAdapter = new GridViewAdapter(this, mDatas);
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The handler is a static field of the test screen. If it is null the tap is
				// ignored and the sheet stays open. Otherwise the tapped position goes out as arg2
				// with what 10000 and arg1 0.
				if (SummerSpecialTestActivity.handler != null){
					Message msg = SummerSpecialTestActivity.handler.obtainMessage(10000,0, position);
					SummerSpecialTestActivity.handler.sendMessage(msg);
					finish();
				}
			}
		});
	}
	/**
	 * Builds one map per question in list order, so a grid position equals the question's index in
	 * getQuestion_list, which is the index sent on tap.
	 */
	private void initAdapterData(){
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mQuizBean.getQuestion_list().size(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("question_id", mQuizBean.getQuestion_list().get(i).getQuestion_id());

			item.put("state", getJudge(mQuizBean.getQuestion_list().get(i)));
			data.add(item);
		}
		mDatas = data;
	}
	// "3" when every ask of the question is answered, otherwise "4"
	private String getJudge(Quiz question){
		String state;
        ArrayList<Ask> ask_list = question.getAsk_list();
        int result = 0 ;
        // Example: three asks with two judged gives result 2, not 3, so state is "4". The
        // single-ask branch reads index 0, so an empty ask list throws.
        if(ask_list.size()>1) {
            for (int y = 0; y < ask_list.size(); y++) {
                Ask ask_ = ask_list.get(y);
                if(!TextUtils.isEmpty(ask_.getJudge())) result++;
            }
            if(result==ask_list.size()) state ="3";
            else state = "4";
        }else{
            Ask ask_ = question.getAsk_list().get(0);
            if(!TextUtils.isEmpty(ask_.getJudge()))
                state = "3";
            else
                state = "4";
        }
        return state;
	}

	/**
	 * Without extras or a serialized "bean" the activity finishes. The submission list is built
	 * only here, so judges changed on mQuizBean afterwards are not reflected in what is posted.
	 */
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuizBean = (SummerQuizBean) bundle.getSerializable("bean");
			object_id = bundle.containsKey("object_id") ? bundle
					.getString("object_id") : "0";
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 1;
		}
		if (mQuizBean == null) {
			finish();
			return;
		}
		mSubmitWorkBeanList = dealOptQuestion();
	}

	/**
	 * One SubmitWorkBean per question, in list order. A non-numeric question id makes parseInt
	 * throw NumberFormatException.
	 */
	private ArrayList<SubmitWorkBean> dealOptQuestion() {
        ArrayList<SubmitWorkBean> work = new ArrayList<SubmitWorkBean>();
        SubmitWorkBean bean;
        for (Quiz question : mQuizBean.getQuestion_list()) {
            bean = new SubmitWorkBean();
            bean.setQuesiton_id(Integer.parseInt(question.getQuestion_id()));
            bean.setAsk_list(getSubAskList(question));
            work.add(bean);
        }
        return work;
    }

    private ArrayList<SubmitAsk> getSubAskList(Quiz question) {
        ArrayList<SubmitAsk> subs = new ArrayList<SubmitAsk>();
        SubmitAsk sub;
        for (Ask ask : question.getAsk_list()) {
            sub = new SubmitAsk();

            // An empty ask id is submitted as 0.
            sub.setAsk_id(Integer.parseInt(ask.getAsk_id().equals("") ? "0" : ask.getAsk_id()));
            // a single-letter judge is a chosen option, anything else is a self-assessment
            if (ask.getJudge().length() == 1) {
                // For example, judge "b" is stored as option "B".
                sub.setOption(ask.getJudge().toUpperCase());
                // opt_id comes from the option matching the ask's answer option, ignoring case;
                // the first match wins, and with no match opt_id stays unset.
                for (Option opt : ask.getOptions()) {
                    if (ask.getAnswer().getOption().equalsIgnoreCase(opt.getOption())) {
                        sub.setOpt_id(Integer.parseInt(opt.getOpt_id().equals("") ?  "0" :opt.getOpt_id()));
                        break;
                    }
                }
            } else {
                // Result is 1 only when the judge equals this exact string; any other text gives
                // 0.
                sub.setResult(ask.getJudge().equals("\u6211\u7b54\u5bf9\u4e86") ? 1 : 0);
            }
            subs.add(sub);
        }
        return subs;
    }
	public void onClick(View v) {
		bundle = new Bundle();
		switch (v.getId()) {
		case R.id.submit:
			// any unanswered ask marks the sheet as incomplete
			for (int n = 0; n < dealOptQuestion().size(); n++) {
				Quiz question = mQuizBean.getQuestion_list().get(n);
				for (int i = 0; i < question.getAsk_list().size(); i++) {
					Ask ask = question.getAsk_list().get(i);
					if (TextUtils.isEmpty(ask.getJudge())) {
						status = "0";
						break;
					}
				}
			}
			// In both dialogs the positive button submits and the negative button closes the
			// sheet.
			if (status.equals("0")) {
				showDialog(null, "\u786e\u5b9a", "\u8bf7\u5b8c\u6210\u6240\u6709\u9898\u76ee\u540e\u518d\u63d0\u4ea4");
			} else {
				status = "1";
				showDialog("\u786e\u5b9a", "\u53d6\u6d88", getString(R.string.confirm_tip));
			}
			break;
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}
	}

	public void showDialog(String confirm_btn_msg, String cancle_btn_msg,
			String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("\u63d0\u793a");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitSpecialData();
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

	public void submitSpecialData() {
		// Example: object_id "12" with status "1" gives type=3&object_id=12&status=1.
		int id = object_id.equals("") ? 0 : Integer.parseInt(object_id);
		int type = 3;
        String url = "/active/vacation/task/post/submit/?type=" + type + "&object_id=" + id +
            "&status=" + status;
        JSONObject jsonObject = new JSONObject();
        JSONObject object;
        JSONArray array;
        JSONArray a = new JSONArray();
       
        try {
            // Payload shape is data, an array of objects with question_id and ask_list, each ask
            // holding ask_id, result and option. opt_id is not sent.
            for (SubmitWorkBean bean : mSubmitWorkBeanList) {
                object = new JSONObject();
                object.put("question_id", bean.getQuesiton_id());
                array = new JSONArray();
                for (SubmitAsk ask : bean.getAsk_list()) {

                    JSONObject ao = new JSONObject();
                    ao.put("ask_id", ask.getAsk_id());
                    // Any result other than 1 is sent as 0.
                    ao.put("result", ask.getResult() == 1 ? 1 : 0);
                    ao.put("option", ask.getOption());
                    array.put(ao);
                }
                object.put("ask_list", array);
                a.put(object);
            }
            jsonObject.put("data", a);
           
            LogUtil.showError(SpecialSheetActivity.class, "jsonObject.toString()=" + jsonObject.toString());
            ServerRequest.submitWorkToServer(this, url, jsonObject.toString(),
				new ServerRequest.Callback() {
					@Override
					public void onSuccess(Object object) {
						// The success object's string form is taken as the test id for the
						// explanation request.
						String test_id = object.toString();
						querySpecialErrorTestData("0", test_id);
					}

					@Override
					public void onFail(String msg) {

					}
				}, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	/**
	 * Fetches the explanation for the submitted test. On success it passes is_open as a string,
	 * the data and the test id to the error screen.
	 */
	private void querySpecialErrorTestData(String request_type, final String test_id) {
		try {
			httpurl = "/active/vacation/task/personal/explain/" + test_id + "/";
			ServerRequest.getSummerErrorData(this, httpurl,
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							SummerErrorResult mSummerErrorResult = (SummerErrorResult) object;
							SummerErrorData data = mSummerErrorResult.getData();
							int is_open = data.getIs_open();
							intent = new Intent();
							intent.setClass(SummerSpecialSheetActivity.this,
									SummerSpecialErrorActivity.class);
							intent.putExtra("is_open", is_open + "");
							intent.putExtra("data", data);
							intent.putExtra("test_id", test_id);
							// The test screen is closed first, then the error screen starts and
							// this sheet finishes.
							AppManager.getAppManager().finishSpecailActivity(SummerSpecialTestActivity.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void onFail(String msg) {
						}
					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// includelayout is still null when receiveBundle finishes before initUi runs.
		if (includelayout != null) {
			includelayout.setVisibility(View.INVISIBLE);
		}
		// No enter animation; the sheet slides out to the bottom.
		overridePendingTransition(0,R.anim.mm_push_bottom_out);
	}
}
