/*
 * Runs a dictation test over the words marked as selected in the "bean" extra, with the whole
 * screen built in code. pos indexes select_wordDataBeans. showWord displays the translation,
 * clears the input and plays the audio, and the player starts each sound once it is prepared. Each
 * "next" stores the typed text and the test flag in the current bean and advances pos. When pos
 * passes the end, goToResult stops audio, sets finished and opens the result screen. onRestart
 * resets every word and starts again at the first one only if finished is set; finish() is called
 * only when there were no words to test.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;

/**
 * 单词测听写：依次播放选中单词的读音（extra "bean"里is_Select为"true"的单词），
 * 小朋友写下听到的单词；写完最后一个后带着"list"（这些单词）和"bean"打开EngWordWriteResultActivity。
 * 从结果页“重新测试”回来时从第一个单词重新开始。
 */
public class EngWordWriteActivity extends BaseActivity implements View.OnClickListener {

	private EngWordDataResult engWordDataResult;
	/**
	 * Only selected words, kept in their original order.
	 */
	private ArrayList<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
	/**
	 * Index of the word on screen; it equals the list size once the last word is submitted.
	 */
	private int pos = 0;
	/**
	 * onRestart checks this flag, so returning from any screen other than the result page keeps
	 * the test's progress.
	 */
	private boolean finished = false;// 已经打开结果页
	private Player player;

	private TextView top_btnback;
	private TextView tv_count;
	private TextView tv_translation;
	private Button btn_play;
	private EditText et_word;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initView();
		initPlayer();
		showWord();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("bean")) {
			engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
		}
		// If the extra is missing, an empty result means no words are selected, so showWord
		// immediately opens the result page and closes this screen.
		if (engWordDataResult == null) {
			engWordDataResult = new EngWordDataResult();
		}
		// 只听写选中的单词，按原来的顺序
		for (EngWordDataBean bean : engWordDataResult.getWordDataBeans()) {
			// Comparing the literal against the value also treats null as not selected.
			if ("true".equals(bean.getIs_Select())) {
				select_wordDataBeans.add(bean);
			}
		}
	}

	private void initView() {
		int pad = dp(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(pad, pad / 2, pad, pad / 2);
		top_btnback = new TextView(this);
		top_btnback.setText("返回");
		top_btnback.setOnClickListener(this);
		titleBar.addView(top_btnback);
		MarqueeTextView top_infotxt = new MarqueeTextView(this);
		top_infotxt.setGravity(Gravity.CENTER);
		top_infotxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");
		titleBar.addView(top_infotxt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleBar);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		body.setPadding(pad, pad, pad, pad);
		tv_count = new TextView(this);
		body.addView(tv_count);
		tv_translation = new TextView(this);
		tv_translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_translation.setPadding(0, pad, 0, pad);
		body.addView(tv_translation);
		btn_play = new Button(this);
		btn_play.setText("听读音");
		btn_play.setOnClickListener(this);
		body.addView(btn_play);
		et_word = new EditText(this);
		et_word.setHint("写下听到的单词");
		et_word.setSingleLine(true);
		et_word.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		body.addView(et_word, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btn_next = new Button(this);
		btn_next.setOnClickListener(this);
		body.addView(btn_next);
		root.addView(body);
		setContentView(root);
	}

	/**
	 * The cast truncates: 16dp at density 1.5 gives 24px, and 5dp at 1.5 gives 7px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initPlayer() {
		player = new Player();
		// Playback starts only once preparing finishes, so each new url plays as soon as it is
		// ready.
		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.mediaPlayer.start();
			}
		});
	}

	/**
	 * 显示第pos个单词并播放读音；没有单词时直接去结果页
	 */
	private void showWord() {
		// Past the last word, the result page opens. With no words at all this screen also
		// finishes, so an empty test never shows a blank form.
		if (pos >= select_wordDataBeans.size()) {
			goToResult();
			if (select_wordDataBeans.isEmpty()) {
				finish();
			}
			return;
		}
		EngWordDataBean bean = select_wordDataBeans.get(pos);
		// For example, pos 0 of 5 words shows "第1/5个".
		tv_count.setText("第" + (pos + 1) + "/" + select_wordDataBeans.size() + "个");
		tv_translation.setText(bean.getTranslation());
		et_word.setText("");
		// Only the last word's button reads "提交"; the others read "下一个".
		btn_next.setText(pos == select_wordDataBeans.size() - 1 ? "提交" : "下一个");
		playWord();
	}

	private void playWord() {
		player.setUrl(select_wordDataBeans.get(pos).getAudio());
		player.play();
	}

	@Override
	public void onClick(View v) {
		if (v == top_btnback) {
			finish();
		} else if (v == btn_play) {
			playWord();
		} else if (v == btn_next) {
			// Stores the typed text on the current word and marks it as tested before advancing.
			// Advancing past the last word leads showWord to the result page.
			EngWordDataBean bean = select_wordDataBeans.get(pos);
			bean.setDictate_str(et_word.getText().toString());
			bean.setIs_test("true");
			pos++;
			showWord();
		}
	}

	private void goToResult() {
		// Stops the audio before leaving, so the sound does not keep playing over the result page.
		player.stop();
		finished = true;
		Intent intent = new Intent(this, EngWordWriteResultActivity.class);
		// The result page gets the tested words, with their typed text, and the whole original
		// result.
		intent.putExtra("list", select_wordDataBeans);
		intent.putExtra("bean", engWordDataResult);
		startActivity(intent);
	}

	/**
	 * 从结果页“重新测试”回来：清掉上次写的，从第一个单词重新开始
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// This runs only after the result page has been opened; finished is cleared so that a
		// later return does not reset again.
		if (!finished) {
			return;
		}
		finished = false;
		// Clears each word's typed text and test flag before starting again at the first word.
		for (EngWordDataBean bean : select_wordDataBeans) {
			bean.setDictate_str("");
			bean.setIs_test("");
		}
		pos = 0;
		showWord();
	}

	@Override
	protected void onDestroy() {
		// Stops playback when the screen is destroyed.
		player.stop();
		super.onDestroy();
	}
}
