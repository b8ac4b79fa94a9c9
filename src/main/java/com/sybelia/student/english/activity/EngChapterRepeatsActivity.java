/*
 * Hosts the chapter read-along and swaps a sentence-by-sentence fragment and a whole-text fragment
 * in one container. It reads the chapter from the intent and publishes itself through the static
 * aty, which the result screen uses to switch modes. Each sentence's marks, recordings and
 * playback flags are wiped at startup and whenever the result screen returns code 1 for request 1.
 * The title is shortened according to screen width, and the toggle button names the mode not
 * currently shown.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.fragment.EngAllTextRepeatFragment;
import com.sybelia.student.english.fragment.EngSentenceRepeatFragment;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterRepeatsActivity extends FragmentActivity implements View.OnClickListener{
	private MarqueeTextView top_infotxt;
	private TextView tv_change;
	private TextView tv_title;
	public EngChapterDetailResult engChapterDetailResult;
	public ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<EngChapterDataBean>();
	/**
	 * Starts true, so the first changeFragment call in initVariable flips it and shows the
	 * sentence-by-sentence fragment first.
	 */
	private boolean isAllRepeat = true;
	public static EngChapterRepeatsActivity aty = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_chapter_repeats_layout);
		initView();
		initVariable();
		// Runs after initVariable has loaded the sentences, so any scores carried in the parcel
		// are discarded before practice starts.
		clearData();
	}
	public void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.showError(getClass(), "在这里");
		// Only request 1 with result 1 resets the data; any other result leaves recorded scores
		// intact.
		if(requestCode==1 && resultCode ==1){
			clearData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Resets every per-sentence field holding recording, mark or playback state to empty values.
	 */
	private void clearData(){
		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			EngChapterDataBean engChapterDataBean = engChapterDataBeans.get(i);
			engChapterDataBean.setIsAllPlayed(false);
			engChapterDataBean.setIsPlaying(false);
			engChapterDataBean.setAllTextBadList(new ArrayList<String>());
			engChapterDataBean.setAllTextChivoxUrl("");
			engChapterDataBean.setAllTextMySound("");
			engChapterDataBean.setAllTextStar("");
			engChapterDataBean.setBadList(new ArrayList<>());
			engChapterDataBean.setFullTextMark("");
			engChapterDataBean.setPlayTime(0);
			engChapterDataBean.setIsPause(false);
			engChapterDataBean.setTextMark("");
		}
	}
	public void initVariable() {
		aty = this;
		engChapterDetailResult =  getIntent().getParcelableExtra("chapterBean");
		engChapterDataBeans = engChapterDetailResult.getData().getSentences();
		LogUtil.showError(getClass(), "长度="+engChapterDataBeans.size());
		top_infotxt.setText(engChapterDetailResult.getData().getTitle()+"课文跟读");
		String temp = engChapterDetailResult.getData().getTitle();
		int screen = DensityUtils.getScreenW(this);
		int len = 0;
		// Title limit by screen width: 1080 px or wider allows 20 characters and 480 to 1079
		// allows 12; narrower screens leave the limit at 0, so a non-empty title becomes just
		// "...".
		if(screen >= 1080){
			len = 20;
		}else if(screen >= 480){
			len = 12;
		}
		if(temp.length() > len){
			temp = temp.substring(0, len) + "...";
		}
		tv_title.setText(temp);
		changeFragment();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.tv_change:
			changeFragment();
			break;
		default:
			break;
		}
	}
	
	private FragmentManager mFM = null;
	
	public void changeFragment(){
		// Clears the playing flags first, so the new fragment does not inherit the old one's
		// playback state.
		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			engChapterDataBeans.get(i).setIsPlaying(false);
			engChapterDataBeans.get(i).setIsAllPlayed(false);
		}
		isAllRepeat = !isAllRepeat;
		if (mFM == null) {
			mFM = getSupportFragmentManager();
		}
		FragmentTransaction ft = mFM.beginTransaction();
		Fragment f = null;
		if(isAllRepeat){
			f = new EngAllTextRepeatFragment();
			tv_change.setText("逐句跟读");
		}else{
			f = new EngSentenceRepeatFragment();
			tv_change.setText("全文跟读");
		}
		// commitAllowingStateLoss lets the swap go through even after this activity's state has
		// been saved, as when the result screen calls changeFragment while this activity is in the
		// background.
		ft.replace(R.id.fragment_repeat, f).commitAllowingStateLoss();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the static reference so it does not outlive this activity.
		aty = null;
		super.onDestroy();
	}
}
