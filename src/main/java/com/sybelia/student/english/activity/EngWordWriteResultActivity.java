/*
 * Grades a word dictation and shows the outcome. The chapter result and the chosen words arrive in
 * the launching Intent. initData marks each word correct or wrong, turns the share of correct
 * answers into a letter grade, fills the list and uploads the answers. When not every word was
 * tested, the grade is hidden and only the tested words are listed and sent. Tapping a word in a
 * row plays its audio through a shared Player, which is stopped when the activity is destroyed;
 * back, by key or button, also calls finishSpecailActivity for EngWordWriteActivity.
 */
package com.sybelia.student.english.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngWordWriteResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, result_tv, tv_sum_mark;
	private MarqueeTextView top_infotxt;
	private ListView listView1;
	/**
	 * Chapter result from the "bean" extra; initData and uploadResult dereference it, so the extra
	 * has to be present.
	 */
	private EngWordDataResult engWordDataResult;
	private EngWordDataBean engWordDataBean;
	private ResultApapter resultApapter;
	private LinearLayout header_layout;
	public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();

	/**
	 * Words chosen for this test, from the "list" extra; initData writes a result code into each
	 * of them.
	 */
	private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
	/**
	 * Subset of the selected words whose is_test is "true"; it is the list shown when the test is
	 * unfinished and the only words uploaded.
	 */
	private List<EngWordDataBean> test_wordDataBeans = new ArrayList<EngWordDataBean>();

	/**
	 * Percentage of correct answers, 0 to 100, sent as the overall score.
	 */
	private float mark = 0;
	private Typeface tf = null;
	/**
	 * "1" when every selected word was tested, "0" otherwise; sent as the status field.
	 */
	private String is_all = "";
	private Player player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_repeat_result_layout);
		// Extras must be read before initData, which needs both the result bean and the word list.
		receiveBundle();
		initView();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("bean")) {
				engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
			}
			if (bundle.containsKey("list")) {
				select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");
			}

		}

	}

	private void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
		listView1 = (ListView) findViewById(R.id.listView1);
		result_tv = (TextView) findViewById(R.id.result_tv);
		header_layout = (LinearLayout) findViewById(R.id.header_layout);
		header_layout.setVisibility(View.VISIBLE);

	}

	public void initData() {
		initPlayer();
		tv_title.setText(engWordDataResult.getTitle());
		top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");

		// j counts exact, case-sensitive matches between the word and what was typed; the result
		// becomes "1" for a match and "2" otherwise, and is later uploaded per word.
		int j = 0;
		// 检查对错
		for (int i = 0; i < select_wordDataBeans.size(); i++) {
			if (select_wordDataBeans.get(i).getWord().equals(select_wordDataBeans.get(i).getDictate_str())) {
				j++;
				select_wordDataBeans.get(i).setResult("1");
			} else {
				select_wordDataBeans.get(i).setResult("2");
			}
		}
		// Float division avoids integer truncation: 7 correct of 10 gives 0.7 * 100 = 70.0, which
		// lands in the B band. With an empty list 0f/0f is NaN, none of the comparisons below
		// holds and the grade text is left unchanged.
		mark = ((Float.valueOf(j) / Float.valueOf(select_wordDataBeans.size())) * 100);
		LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");
		// Bands: below 60 is D, 60 to under 70 is C, 70 to under 80 is B, 80 and above is A.
		if (mark < 60) {
			tv_sum_mark.setText("D");
		} else if (mark >= 60 && mark < 70) {
			tv_sum_mark.setText("C");
		} else if (mark >= 70 && mark < 80) {
			tv_sum_mark.setText("B");
		} else if (mark >= 80) {
			tv_sum_mark.setText("A");
		}

		// 计算已测试的数
		int count = 0;
		// A word counts as tested only when getIs_test() returns exactly the string "true".
		for (int i = 0; i < select_wordDataBeans.size(); i++) {
			this.engWordDataBean = select_wordDataBeans.get(i);
			if (engWordDataBean.getIs_test().equals("true")) {
				count++;
				test_wordDataBeans.add(engWordDataBean);
			}
		}
		// 判断测试量
		if (count == select_wordDataBeans.size()) {
			is_all = "1";
			tv_sum_mark.setVisibility(View.VISIBLE);
			result_tv.setText("小朋友，本次成绩为");
			resultApapter = new ResultApapter(this, select_wordDataBeans);
		} else {
			is_all = "0";
			tv_sum_mark.setVisibility(View.GONE);
			result_tv.setText("小朋友，你未完成测试哦");
			resultApapter = new ResultApapter(this, test_wordDataBeans);
		}
		listView1.setAdapter(resultApapter);
		// 上传结果
		uploadResult(Constant.submitData);

		// Rows apply tf to the typed-answer text.
		tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		LogUtil.showError(EngWordReadResultActivity.class, tf + "");

	}

	/**
	* 播放初始化
	**/
	public void initPlayer() {
		player = new Player();
		// Playback is two-stage: once the media source is prepared this listener starts it, and
		// when it completes the Player is stopped.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				player.stop();
			}
		});
		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				player.mediaPlayer.start();
			}
		});
	}

	/**
	 * Lists each word with what was typed and a 正确/错误 verdict, redoing the same exact comparison
	 * as initData rather than reading the stored result code.
	 */
	class ResultApapter extends BaseAdapter {
		Context context;
		List<EngWordDataBean> wordDataBeans;

		public ResultApapter(Context context, List<EngWordDataBean> wordDataBeans) {
			this.context = context;
			this.wordDataBeans = wordDataBeans;
		}

		@Override
		public int getCount() {
			return select_wordDataBeans == null ? 0 : wordDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return wordDataBeans == null ? null : wordDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Uses the activity's engWordDataBean field as scratch for the current row.
			engWordDataBean = wordDataBeans.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.eng_word_write_item, null);
				holder = new ViewHolder();
				holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
				holder.answer_tv = (TextView) convertView.findViewById(R.id.answer_tv);
				holder.judge_tv = (TextView) convertView.findViewById(R.id.judge_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row position is stored on the word view so the click handler finds the right
			// word even after this row view is reused for another position.
			holder.tv_word.setTag(position);

			holder.answer_tv.setTypeface(tf);
			holder.judge_tv.setVisibility(View.VISIBLE);

			if (engWordDataBean.getWord().equals(engWordDataBean.getDictate_str())) {
				holder.judge_tv.setText("正确");
				holder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
			} else {
				holder.judge_tv.setText("错误");
				holder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));
			}
			holder.answer_tv.setText(engWordDataBean.getDictate_str());
			holder.tv_word.setText(engWordDataBean.getWord());

			holder.tv_word.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the position back from the tag and plays the audio of that word in
					// this adapter's list, which may be the tested subset rather than all selected
					// words.
					int pos = (Integer) v.getTag();
					player.setUrl(wordDataBeans.get(pos).getAudio());
					player.play();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_word;
			private TextView answer_tv;
			private TextView judge_tv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button calls finishSpecailActivity for EngWordWriteActivity before finishing
		// this screen; the retest button only finishes this screen.
		case R.id.top_btnback:
			AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);
			finish();
			break;
		case R.id.tv_reTest:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback so audio does not go on after the screen closes; player is always set,
		// since initData runs in onCreate.
		player.stop();
		super.onDestroy();
	}

	/**
	 * Builds one JSON object: chapter cid, the score as a string such as "70.0", type "2", status
	 * from is_all, and a lists array with one entry per tested word holding its id, typed answer
	 * and result code, with score, role and recording sent empty.
	 */
	public void uploadResult(String url) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cid", engWordDataResult.getCid());
			jsonObject.put("score", mark + "");
			jsonObject.put("type", "2");
			jsonObject.put("status", is_all);
			JSONArray jSONArray = new JSONArray();

			for (int i = 0; i < test_wordDataBeans.size(); i++) {
				engWordDataBean = test_wordDataBeans.get(i);
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("id", engWordDataBean.getId());
				jSONObject.put("answer", engWordDataBean.getDictate_str());
				jSONObject.put("result", engWordDataBean.getResult());
				jSONObject.put("score", "");
				jSONObject.put("role", "");
				jSONObject.put("recording", "");
				jSONArray.put(jSONObject);

			}
			jsonObject.put("lists", jSONArray);
			LogUtil.showError(EngWordReadResultActivity.class, jsonObject.toString());
			// The reply is cast to ResultBean; an "ok" response is only logged and a failure is
			// ignored, so the screen looks the same either way.
			ServerRequest.SubmitEngData(this, url, jsonObject.toString(), new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {

					ResultBean resultBean = (ResultBean) object;
					if ("ok".equals(resultBean.getResponse())) {
						LogUtil.showError(EngWordReadResultActivity.class, "提交成功");
					}
				}

				@Override
				public void onFail(String result) {

				}
			}, false, true);
		} catch (JSONException e) {
			// On a JSON error nothing is sent; the exception is only printed.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button. Every key, back included, returns
		// false, so the event is still reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);
			finish();
		}
		return false;
	}

}
