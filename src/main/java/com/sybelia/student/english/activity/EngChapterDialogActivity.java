/*
 * Hosts an English chapter's scenario-dialog screen. It reads a rules result and an isDialog flag
 * from the launching intent, titles the top bar with the result's title, and shows either the
 * dialog fragment or the listening fragment in fragment_dialog. The listening fragment's
 * onArticleSelected callback flips isDialog and swaps the fragment. The static aty field exposes
 * the live instance between initVariable and onDestroy. Back, by key or by button, also closes the
 * ready and rule-choice screens through AppManager.
 */
package com.sybelia.student.english.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sybelia.student.R;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.fragment.EngChapterGoDialogFragment;
import com.sybelia.student.english.fragment.EngChapterGoListenerFragment;
import com.sybelia.student.widgets.MarqueeTextView;

public class EngChapterDialogActivity extends FragmentActivity implements
		View.OnClickListener,EngChapterGoListenerFragment.OnHeadlineSelectedListener {
	private FragmentManager mFM = null;
	private MarqueeTextView top_infotxt;
	public RelativeLayout lay_nav;
	/**
	 * Static handle to the running instance: set in initVariable and cleared in onDestroy, so any
	 * reader must expect null.
	 */
	public static EngChapterDialogActivity aty = null;
	public EngChapterDialogRulesResult engChapterDialogRulesResult;
	public boolean isDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display from sleeping while this activity is in front.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_chapter_dialog_layout);
		// initView must run before initVariable, because initVariable writes the title into
		// top_infotxt.
		initView();
		initVariable();
		
	}

	public void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		lay_nav = (RelativeLayout) findViewById(R.id.lay_nav);
	}

	public void initVariable() {
		aty = this;
		// The launching intent must carry this parcelable, since the title line dereferences it
		// directly; isDialog defaults to false, which selects the listening fragment.
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent().getParcelableExtra("engChapterDialogRulesResult");
		isDialog = getIntent().getBooleanExtra("isDialog", false);
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()+"情景对话");
		changeFragment();
	}

	/**
	 * Reuses the FragmentManager once it is fetched. replace() removes whatever fragment is in
	 * fragment_dialog, so only one of the two fragments is ever attached.
	 */
	private void changeFragment() {
		if(mFM==null){
			mFM = getSupportFragmentManager();
		}
		FragmentTransaction ft = mFM.beginTransaction();
		Fragment f;
		if(isDialog){
			f = new EngChapterGoDialogFragment();
		}else{
			f = new EngChapterGoListenerFragment();
		}
		ft.replace(R.id.fragment_dialog, f).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the ready and rule-choice activities before finishing this one, so leaving does
		// not land back on them.
		case R.id.top_btnback:
			AppManager.getAppManager().finishSpecailActivity(
					EngChapterDialogReadyActivity.class);
			AppManager.getAppManager().finishSpecailActivity(
					EngchapterChoiceRuleActivity.class);
			finish();
			break;
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// HOME and MENU are consumed: ret stays true and nothing else happens.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
			break;
		// Same cleanup as the back button; onBackPressed then finishes this activity.
		case KeyEvent.KEYCODE_BACK:
			AppManager.getAppManager().finishSpecailActivity(
					EngChapterDialogReadyActivity.class);
			AppManager.getAppManager().finishSpecailActivity(
					EngchapterChoiceRuleActivity.class);
			onBackPressed();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		aty = null;
		super.onDestroy();
	}

	@Override
	public void onArticleSelected(int position) {
		// Each callback toggles the mode: listening → dialog, and a further call switches back.
		isDialog = !isDialog;
		changeFragment();
		
	}
}
