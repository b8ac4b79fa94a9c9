/*
 * Shows the result of a chapter read-along. It takes the chapter passed in the intent and keeps
 * only the sentences that received a full-text mark. It averages those marks into a letter grade
 * and lists each scored sentence with its bad words highlighted. The same scored sentences go to
 * the server as one JSON submission during setup. Tapping a sentence plays its reference audio and
 * tapping its grade plays the learner's recording, both through one shared Player. The retest
 * button hands control back to the open EngChapterRepeatsActivity through its static aty
 * reference.
 */
package com.sybelia.student.english.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterRepeatResultActivity extends BaseActivity implements View.OnClickListener{
	private MarqueeTextView top_infotxt;
	private TextView result_tv;
	private TextView tv_title;
	private TextView tv_sum_mark;
	private ListView listView1;
	private EngChapterDetailResult engChapterDetailResult;
	private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<EngChapterDataBean>();
	/**
	 * Sentences whose full-text mark is non-empty; this one list drives the average, the upload
	 * and the adapter rows, so all three cover the same subset.
	 */
	private ArrayList<EngChapterDataBean> hasMarkDataBeans = new ArrayList<EngChapterDataBean>();
	private EngChapterDataBean engChapterDataBean;
	private SentenceApapter sentenceApapter;
	private int mark = 0;
	// 用来判断全部跟读是否完成
	private boolean repeatFinish = true;
	/**
	 * Copy of EngChapterRepeatsActivity.aty taken in initVariable; this copy is not refreshed
	 * afterwards.
	 */
	private EngChapterRepeatsActivity aty = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_repeat_result_layout);
		// initView must run first because initVariable writes into the views it looks up.
		initView();
		initVariable();
	}
	private void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		result_tv = (TextView) findViewById(R.id.result_tv);
		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
		listView1 = (ListView) findViewById(R.id.listView1);
	}
	public void initVariable() {
		initPlayer();
		aty = EngChapterRepeatsActivity.aty;
		engChapterDetailResult = getIntent().getParcelableExtra("EngChapterDetailResult");
		engChapterDataBeans = engChapterDetailResult.getData().getSentences();
		// Splits sentences by whether they were scored; a single unscored sentence marks the test
		// unfinished, which hides the grade and sends status 0.
		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			if(!engChapterDataBeans.get(i).getFullTextMark().equals("")){
				hasMarkDataBeans.add(engChapterDataBeans.get(i));
			}else{
				repeatFinish = false;
			}
		}
		if(repeatFinish){
			result_tv.setText("小朋友，本次成绩为");
			tv_sum_mark.setVisibility(View.VISIBLE);
		}else{
			result_tv.setText("小朋友，你未完成测试哦~");
			tv_sum_mark.setVisibility(View.GONE);
		}
		top_infotxt.setText(engChapterDetailResult.getData().getTitle()+"课文跟读");
		String temp = engChapterDetailResult.getData().getTitle();
		// Titles over 40 characters are cut to 40 plus an ellipsis, so a 45-character title shows
		// its first 40 characters followed by "...".
		if(temp.length() > 40){
			temp = temp.substring(0, 40) + "...";
		}
		tv_title.setText(temp);
		int sum = 0;
		for (int i = 0; i < hasMarkDataBeans.size(); i++) {
			if(!hasMarkDataBeans.get(i).getFullTextMark().equals("")){
				sum += Integer.parseInt(hasMarkDataBeans.get(i).getFullTextMark());
			}
		}
		// 没有任何已评分句子时平均分记为 0
		mark = hasMarkDataBeans.isEmpty() ? 0 : sum / hasMarkDataBeans.size();
		// Integer average, then letter grade: marks 85, 90 and 70 sum to 245, and 245 / 3 = 81,
		// giving A; an average of 65 gives C.
		if(mark < 60){
			tv_sum_mark.setText("D");
		}else if(mark >= 60 && mark < 70){
			tv_sum_mark.setText("C");
		}else if(mark >= 70 && mark < 80){
			tv_sum_mark.setText("B");
		}else if(mark >= 80 && mark <= 100){
			tv_sum_mark.setText("A");
		}
		sentenceApapter = new SentenceApapter();
		listView1.setAdapter(sentenceApapter);
		// The result is submitted once each time this screen is created.
		uploadResult(Constant.submitData);
	}
	/**
	 * Builds the submission body: chapter id, the averaged score as a string, type 3, status 1
	 * only when every sentence was scored, and a lists array with one entry per scored sentence
	 * carrying its id, mark, marked-up answer text and recording URL.
	 */
	public void uploadResult(String url){
		try {
			JSONObject params = new JSONObject();
			params.put("cid", engChapterDetailResult.getCid());
			params.put("score", ""+mark);
			params.put("type", "3");
			if(repeatFinish){
				params.put("status", "1");
			}else{
				params.put("status", "0");
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < hasMarkDataBeans.size(); i++) {
				EngChapterDataBean engChapterDataBean = hasMarkDataBeans.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", engChapterDataBean.getId());
				jsonObject.put("result", "1");
				jsonObject.put("score", engChapterDataBean.getFullTextMark());
				String answer = engChapterDataBean.getAudio_text();
				ArrayList<String> badList = engChapterDataBean.getAllTextBadList();
				for (int j = 0; j < badList.size(); j++) {
					String badText = badList.get(j);
					int index = answer.toUpperCase().indexOf(badText.toUpperCase()); 
					if(index != -1){
						answer = answer.substring(0, index)
								+ "<em>" + answer.substring(index, badText.length() + index) + "</em>"
								+ answer.substring(badText.length() + index, answer.length());
					}
				}
				jsonObject.put("answer", answer);
				jsonObject.put("recording", engChapterDataBean.getAllTextChivoxUrl());
				array.put(jsonObject);
			}
			params.put("lists",array);
			ServerRequest.SubmitEngData(EngChapterRepeatResultActivity.this, 
					url, params.toString(), 
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							// Success only logs a message, and only when the parsed ResultBean
							// reports "ok".
							if("ok".equals(((ResultBean)object).getResponse())){
								LogUtil.showError(EngChapterDialogResultActivity.class, "课文跟读提交成功");
							}
						}
						
						@Override
						public void onFail(String result) {
						}
					}, false, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void initPlayer() {
		// One Player is shared by every row; its prepared listener starts playback and its
		// completion listener calls player.stop().
		player = new Player();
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			// Back closes both this screen and the repeats screen beneath it.
			AppManager.getAppManager().finishSpecailActivity(EngChapterRepeatsActivity.class);
			finish();
			break;
		case R.id.tv_reTest:
			// Retest switches the repeats screen to its other mode and returns result code 1,
			// which EngChapterRepeatsActivity, together with request code 1, treats as the signal
			// to clear all recorded results.
			aty.changeFragment();
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Stops any clip still playing when the screen is destroyed.
		player.stop();
		super.onDestroy();
	}
	private Player player;
	/**
	 * Adapter over hasMarkDataBeans, one row per scored sentence.
	 */
	class SentenceApapter extends BaseAdapter{

		@Override
		public int getCount() {
				return hasMarkDataBeans==null?0:hasMarkDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return hasMarkDataBeans==null?null:hasMarkDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Puts the row's bean in the activity field engChapterDataBean, which is overwritten
			// on every bind; the click handlers below read the position from the view tags
			// instead.
			engChapterDataBean = hasMarkDataBeans.get(position);
			ViewHolder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.eng_chapter_repeat_result_item, null);
				holder = new ViewHolder();
				holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
				holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ArrayList<String> list = engChapterDataBean.getAllTextBadList();
			String audioText = engChapterDataBean.getAudio_text(); 
			SpannableString s = new SpannableString(engChapterDataBean.getAudio_text());
			int i= 0;
			for(i = 0; i < list.size(); i++)  
	        { 
	            // Same case-insensitive first-match search as the upload, run on the untouched
	            // text, colouring each bad word's span #F2572A.
	            int j= audioText.toUpperCase().indexOf(list.get(i).toUpperCase());   
	            if(j !=-1){  
	                s.setSpan(new  ForegroundColorSpan(Color.parseColor("#F2572A")),j,list.get(i).length()+j,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	            }  
	        } 
			// Tags record the row position, so a tap plays audio for the row the recycled view is
			// currently showing.
			holder.tv_eng.setTag(position);
			holder.tv_mark.setTag(position);
			holder.tv_eng.setText(s);
			// An empty star value is shown as D.
			if(engChapterDataBean.getAllTextStar().equals("")){
				holder.tv_mark.setText("D");
			}else {
				holder.tv_mark.setText(engChapterDataBean.getAllTextStar());
			}
			holder.tv_eng.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// A tap on the sentence plays its reference audio.
					player.setUrl(hasMarkDataBeans.get(position).getAudio());
					player.play();
				}
			});
			holder.tv_mark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// A tap on the grade plays the learner's own recording.
					player.setUrl(hasMarkDataBeans.get(position).getAllTextMySound());
					player.play();
				}
			});
			return convertView;
		}
		public class ViewHolder{
			private TextView tv_eng;
			private TextView tv_mark;
		}
	}
}
