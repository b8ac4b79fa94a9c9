/*
 * Lets the learner choose between the listening mode and the dialog mode of a chapter's scenario
 * dialog, with the chapter title shown at the top. Either choice forwards the same rules result to
 * EngChapterDialogActivity, with isDialog false for listening or true for dialog. This screen then
 * finishes itself.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.widgets.MarqueeTextView;

public class EngChapterDialogReadyActivity extends BaseActivity implements View.OnClickListener{
	private MarqueeTextView top_infotxt;
	private ImageView iv_cancel;
	private TextView tv_goListen;
	private TextView tv_goDialog;
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_dialog_ready_layout);
		initView();
		initVariable();
	}
	
	public void initView(){
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		
		tv_goListen = (TextView) findViewById(R.id.tv_goListen);
		tv_goDialog = (TextView) findViewById(R.id.tv_goDialog);
		
		iv_cancel.setOnClickListener(this);
		tv_goListen.setOnClickListener(this);
		tv_goDialog.setOnClickListener(this);
	}
	
	public void initVariable(){
		// Requires the launching intent to carry this parcelable; the next line reads its title
		// without a null check.
		engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent().getParcelableExtra("engChapterDialogRulesResult");
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()+"情景对话");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button and the cancel icon both just close this screen.
		case R.id.top_btnback:
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.tv_goListen:
			tv_goListen.setTextColor(Color.parseColor("#FFFFFF"));
			tv_goListen.setTextColor(Color.parseColor("#808080"));
			Intent listenIntent = new Intent(EngChapterDialogReadyActivity.this,EngChapterDialogActivity.class);
			listenIntent.putExtra("engChapterDialogRulesResult", engChapterDialogRulesResult);
			// false makes EngChapterDialogActivity show the listening fragment.
			listenIntent.putExtra("isDialog", false);
			startActivity(listenIntent);
			// Finishing right after starting the next screen removes this one from the back stack.
			finish();
			break;
		case R.id.tv_goDialog:
			tv_goDialog.setTextColor(Color.parseColor("#FFFFFF"));
			tv_goDialog.setTextColor(Color.parseColor("#808080"));
			Intent dialogIntent = new Intent(EngChapterDialogReadyActivity.this,EngChapterDialogActivity.class);
			dialogIntent.putExtra("engChapterDialogRulesResult", engChapterDialogRulesResult);
			// true makes EngChapterDialogActivity show the dialog fragment first.
			dialogIntent.putExtra("isDialog", true);
			startActivity(dialogIntent);
			finish();
			break;
		}
	}
}
