/*
 * Runs a timed pronunciation test over the words marked as selected: each word gets a 10-second
 * slot driven by a 10 ms timer, a chime, and a recording fed to the AIEngine scorer. The recorder
 * callback streams audio into the engine, and the engine callback turns the JSON score into a
 * grade and a low-scoring phoneme list on the current word bean, then advances pos and schedules
 * the next recording. pos, is_hand, isGoNext and isFirst are shared between the UI thread, timer
 * threads and engine callbacks, and they decide whether a score is kept and when the result page
 * opens. The scored list goes to EngWordReadResultActivity, and resuming afterwards clears every
 * score for a fresh run.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.bean.EngSentMarkBean;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.bean.EngWordMarkData;
import com.sybelia.student.english.bean.EngWordMarkDetail;
import com.sybelia.student.english.bean.EngWordMarkResult;
import com.sybelia.student.english.utils.AIEngineUtils;
import com.sybelia.student.english.utils.BeanUtils;
import com.sybelia.student.english.widget.DonutProgress;
import com.sybelia.student.english.widget.NumberProgressBar;
import com.sybelia.student.english.widget.OnProgressBarListener;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * 英语-单词测试-读单词
 */
public class EngWordReadActivity extends BaseActivity implements
		OnProgressBarListener {
	private ImageView top_btnback;// 返回键
	private TextView top_infotxt;// 顶部标题

	private Bundle bundle = null;
	private LayoutInflater mInflater = null;

	private TextView lesson_tv;

	private TextView lesson_trans_tv;
	private NumberProgressBar word_read_pb;
	private NumberProgressBar word_read_pb_back;
	private DonutProgress word_read_recoder_dp;
	private TextView word_read_text;// 显示单词
	private TextView trans;
	private Button word_start_btn;// 开始读
	private LinearLayout btn_layout;// 重读，结束
	/**
	 * Starts empty and is replaced by the "bean" extra when present; it is passed on unchanged to
	 * the result page.
	 */
	private EngWordDataResult engWordDataResult = new EngWordDataResult();
	public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
	/**
	 * Only the words whose Is_Select is "true", in their original order; these are the ones
	 * tested, and their scores are written back onto these same beans.
	 */
	private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
	private EngWordDataBean engWordDataBean = null;
	private Intent intent = null;
	private TextView pro_tv;// 进度

	private AIEngineUtils aiEngineUtils = null;

	private String userId = "";

	private SoundPool sp;// 声明一个SoundPool
	private int hitOkSfx;// 定义一个整型用load（）；来设置suondID
	private long waitStartTime;// 开始停顿的时间 ms
	private long waitEndTime;// 结束停顿的时间 ms

	/**
	 * Index into select_wordDataBeans of the word shown and recorded; the engine callback advances
	 * it after each score.
	 */
	int pos = 0;

	private String wavPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_word_read_layout);
		receiveBundle();
		initView();// 初始化组件
		initData(0);// 第一个单词
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("bean")) {
				engWordDataResult = (EngWordDataResult) bundle
						.getSerializable("bean");
			}
		}
	}

	private TextView no_content;// 跟读内容为空
	private LinearLayout example_lay = null;// 例句

	/**
	 * 初始化组件
	 */
	public void initView() {
		intent = new Intent();
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);// 顶部标题
		top_btnback = (ImageView) findViewById(R.id.top_btnback);// 返回键
		top_btnback.setVisibility(View.VISIBLE);
		top_infotxt.setText(engWordDataResult.getTitle() + "单词测认读");
		word_read_pb = (NumberProgressBar) findViewById(R.id.word_read_pb);
		word_read_pb.setOnProgressBarListener(this);
		word_read_pb_back = (NumberProgressBar) findViewById(R.id.word_read_pb_back);
		word_read_text = (TextView) findViewById(R.id.word_read_text);
		trans = (TextView) findViewById(R.id.trans);
		lesson_tv = (TextView) findViewById(R.id.lesson_tv);
		lesson_trans_tv = (TextView) findViewById(R.id.lesson_trans_tv);
		word_start_btn = (Button) findViewById(R.id.word_start_btn);
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		pro_tv = (TextView) findViewById(R.id.pro_tv);
		word_read_recoder_dp = (DonutProgress) findViewById(R.id.word_read_recoder_dp);
		word_read_recoder_dp.setVisibility(View.GONE);
		example_lay = (LinearLayout) findViewById(R.id.example_lay);
		no_content = (TextView) findViewById(R.id.no_content);
		// select_wordDataBeans is still empty at this point, so this shows "0/0"; onResume writes
		// the real count later.
		pro_tv.setText("0" + "/" + select_wordDataBeans.size());
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fi.ttf");
		word_read_text.setTypeface(tf);
		wordDataBeans = engWordDataResult.getWordDataBeans();
		for (int i = 0; i < wordDataBeans.size(); i++) {
			if (wordDataBeans.get(i).getIs_Select().equals("true")) {
				select_wordDataBeans.add(wordDataBeans.get(i));
			}
		}
		// Each word gets 10000 progress units, and the timer adds 10 every 10 ms, so one unit is
		// about one millisecond: 3 words give a max of 30000, about 30 seconds.
		playTime = select_wordDataBeans.size() * 10000;
		word_read_pb.setMax(playTime);
		mInflater = LayoutInflater.from(this);
		aiEngineUtils = new AIEngineUtils(this);
		userId = PreferencesManager.getInstance().getString("user_id", "");
		initSoundpool();
	}

	/**
	 * 初始化soundpool
	 */
	private void initSoundpool() {
		if (sp != null) {
			sp.release();
		}
		// A new pool is built on every resume and restart because the back, destroy and
		// jump-to-results paths release the old one, which leaves it unusable.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		hitOkSfx = sp.load(this, R.raw.ding, 1);
	}

	/**
	 * 初始化单词数据
	 */
	public void initData(int pos) {
		// pos must be a valid index, so at least one word must be selected; with none, get(0)
		// throws.
		engWordDataBean = select_wordDataBeans.get(pos);
		word_read_text.setText(engWordDataBean.getWord());
		trans.setText("释义：" + engWordDataBean.getTranslation());
		// An empty lesson hides the example block and shows the no-content hint instead.
		if (engWordDataBean.getLesson().equals("")) {// 例句内容为空
			example_lay.setVisibility(View.GONE);
			no_content.setVisibility(View.VISIBLE);
		} else {// 有例句
			example_lay.setVisibility(View.VISIBLE);
			no_content.setVisibility(View.GONE);
		}
		lesson_tv.setText(engWordDataBean.getLesson());
		lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			sp.release();
			if (timer != null) {
				timer.cancel();
			}
			if (startTimer != null) {
				startTimer.cancel();
			}
			aiEngineUtils.destroy();
			for (int i = 0; i < timers.size(); i++) {
				timers.get(i).cancel();
			}
			finish();
			break;
		case R.id.word_start_btn:
			word_read_pb.setVisibility(View.VISIBLE);
			word_read_pb.setProgress(0);
			word_read_recoder_dp.setProgress(0);
			word_read_recoder_dp.setMax(10000);
			word_read_recoder_dp.setVisibility(View.VISIBLE);
			pos = 0;
			initData(pos);
			pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
			LogUtil.showError(EngWordReadActivity.class, "单词+开始按钮" + pos);
			// Stops any recording still running from an earlier session before a new run begins.
			if (aiEngineUtils.recorder.isRunning()) {
				aiEngineUtils.recorder.stop();
			}
			word_start_btn.setVisibility(View.GONE);
			btn_layout.setVisibility(View.VISIBLE);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// word_read_pb tracks the whole test, while the donut tracks only the
							// current word's 10000-unit slot.
							word_read_pb.incrementProgressBy(10);
							word_read_pb_back.setVisibility(View.GONE);
							word_read_recoder_dp
									.setProgress(word_read_recoder_dp
											.getProgress() + 10);
							// At each word boundary (10000, 20000, …) the donut restarts for the
							// next word.
							if (word_read_pb.getProgress() % 10000 == 0) {
								word_read_recoder_dp.setMax(10000);
								word_read_recoder_dp.setProgress(0);
							}
							// Progress equals 10 only on the first tick, so the chime and the
							// delayed first recording happen only for word one; later words are
							// started from the engine callback.
							if (word_read_pb.getProgress() == 10) {
								sp.play(hitOkSfx, 1, 1, 0, 0, 1);
								startTimer = new Timer();
								timers.add(startTimer);
								startTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												startRecoder();
											}
										});
									}
								}, 800);
							}
							// Stopping with is_hand false lets the engine's score for this word be
							// kept, and that score callback moves on to the next word.
							if (word_read_pb.getProgress() % 10000 == 0) {
								is_hand = false;
								stopRecoder();
							}
						}
					});
				}
			}, 0, 10);
			break;
		case R.id.word_restart_btn:
			// is_hand true makes the engine callback drop any score that arrives from the
			// recording stopped here.
			is_hand = true;
			stopRecoder();
			// Clears all per-word results so that a new run starts without earlier scores, grades
			// or audio paths.
			for (int i = 0; i < select_wordDataBeans.size(); i++) {
				select_wordDataBeans.get(i).setChivoxUrl("");
				select_wordDataBeans.get(i).setStar("");
				select_wordDataBeans.get(i).setWordMark("");
				select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
				select_wordDataBeans.get(i).setSound_path("");
				select_wordDataBeans.get(i).setIs_test("");
			}
			if (timer != null) {
				timer.cancel();
			}
			if (startTimer != null) {
				startTimer.cancel();
			}
			word_read_recoder_dp.setProgress(0);
			word_read_recoder_dp.setVisibility(View.VISIBLE);
			word_read_pb.setVisibility(View.GONE);
			word_start_btn.setVisibility(View.VISIBLE);
			btn_layout.setVisibility(View.GONE);
			pos = 0;
			initData(pos);
			pro_tv.setText(pos + "/" + select_wordDataBeans.size());
			LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
			initSoundpool();
			break;
		case R.id.end_btn:
			// With isGoNext false, the score callback for the current recording opens the result
			// page instead of moving to the next word.
			isGoNext = false;
			is_hand = false;
			stopRecoder();
			break;
		}

	}

	/**
	 * 跳转下个页面
	 */
	public void goNext() {
		intent.setClass(EngWordReadActivity.this,
				EngWordReadResultActivity.class);
		// The selected list, scores included, is what the result page shows.
		intent.putExtra("list", (Serializable) select_wordDataBeans);// 把选中的数据传给下一个页面
		intent.putExtra("bean", engWordDataResult);
		startActivity(intent);
		// Set back to true so that, on return, scores resume the normal advance to the next word.
		isGoNext = true;
	}

	private int playTime = 0;
	Timer timer = null;// 进度 计时器
	private int sumTime = 0;
	private boolean isFirst = true;

	@Override
	public void onProgressChange(int current, int max) {
		// Reached when the whole test's time has run out, that is, at the end of the last word's
		// slot.
		if (current == max) {
			is_hand = false;
			// A running recording still has a score to come, so its callback opens the result page.
			if (isFirst && aiEngineUtils.recorder.isRunning()) {
				isGoNext = false;
			}
			stopRecoder();
			timer.cancel();
			LogUtil.showError(EngWordReadActivity.class, isFirst + "isFirst");
			// Here no recording was running, so no score callback will come to open the result
			// page; it is opened from here after 800 ms.
			if (isFirst && isGoNext) {
				startTimer = new Timer();
				timers.add(startTimer);
				startTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goNext();
							}
						});
					}
				}, 800);
			}
			// Blocks a second jump to the results until onResume sets it back to true.
			isFirst = false;
		}
	}

	public void stopRecoder() {
		// 停止录音
		if (aiEngineUtils.recorder.isRunning()) {
			aiEngineUtils.recorder.stop();
		}
	}

	/**
	 * Lets the first onResume after onCreate only reset the screen; later resumes, such as
	 * returning from the result page, also wipe scores and re-arm isFirst.
	 */
	private boolean is_onResume = true;

	@Override
	protected void onDestroy() {
		sp.release();
		if (timer != null) {
			timer.cancel();
		}
		if (startTimer != null) {
			startTimer.cancel();
		}
		aiEngineUtils.destroy();
		for (int i = 0; i < timers.size(); i++) {
			timers.get(i).cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (is_onResume) {
			is_onResume = false;
		} else {
			is_hand = true;
			stopRecoder();
			for (int i = 0; i < select_wordDataBeans.size(); i++) {
				select_wordDataBeans.get(i).setChivoxUrl("");
				select_wordDataBeans.get(i).setStar("");
				select_wordDataBeans.get(i).setWordMark("");
				select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
				select_wordDataBeans.get(i).setSound_path("");
				select_wordDataBeans.get(i).setIs_test("");
			}
			isFirst = true;
		}
		if (timer != null) {
			timer.cancel();
		}
		if (startTimer != null) {
			startTimer.cancel();
		}
		word_read_recoder_dp.setProgress(0);
		word_read_recoder_dp.setVisibility(View.VISIBLE);
		word_read_pb.setVisibility(View.GONE);
		word_start_btn.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.GONE);
		pos = 0;
		initData(pos);
		pro_tv.setText(pos + "/" + select_wordDataBeans.size());
		LogUtil.showError(EngWordReadActivity.class, "onResume" + pos);
		initSoundpool();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Any score that arrives after the screen is left is discarded because is_hand is true.
		is_hand = true;
		if (timer != null) {
			timer.cancel();
		}
		if (startTimer != null) {
			startTimer.cancel();
		}
		if (aiEngineUtils.recorder != null) {
			stopRecoder();
		}
		for (int i = 0; i < timers.size(); i++) {
			timers.get(i).cancel();
		}
		super.onPause();
	}

	private boolean isGoNext = true;// 为 false 时测评返回后直接跳转结果页

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			sp.release();
			if (timer != null) {
				timer.cancel();
			}
			if (startTimer != null) {
				startTimer.cancel();
			}
			aiEngineUtils.destroy();
			for (int i = 0; i < timers.size(); i++) {
				timers.get(i).cancel();
			}
			finish();
			break;
		default:
			break;
		}
		// Returning false leaves the key unconsumed, so the default back handling also runs.
		return false;
	}

	/**
	 * Holds only the latest 800 ms one-shot timer; every such timer is also added to timers so
	 * teardown can cancel ones whose reference was overwritten.
	 */
	Timer startTimer = null;

	// 录音机回调
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
		@Override
		public void onStarted() {
			String cfg, refText, coreType, coreProvideType, attachAudioUrl;
			int channel, rank;
			byte[] id = new byte[64];
			// The current word is the reference text and is inserted into the JSON without
			// escaping, so a quote or backslash in it would change the config.
			refText = select_wordDataBeans.get(pos).getWord();
			coreType = "en.word.score";
			coreProvideType = "cloud";
			// The audio URL returned with the score is stored below as the word's ChivoxUrl.
			attachAudioUrl = "1";
			channel = 1;
			rank = 100;

			// Mono 16-bit audio at 16000 Hz is declared, and this has to match what the recorder
			// delivers through onData.
			cfg = "{\"coreProvideType\": \""
					+ coreProvideType
					+ "\", \"app\": {\"userId\": \""
					+ userId
					+ "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": "
					+ channel
					+ ", \"sampleBytes\": 2, \"sampleRate\": 16000}, "
					+ "\"request\": {\"coreType\": \""
					+ coreType
					+ "\", \"attachAudioUrl\": "
					+ attachAudioUrl
					+ ",\"refText\":\""
					+ refText
					+ "\", \"rank\": "
					+ rank
					+ "}}";
			AIEngine.aiengine_start(aiEngineUtils.engine, cfg, id, callback);
		}

		@Override
		public void onStopped() {
			// Closes the engine session so it can produce the final score that arrives in
			// callback; the stop comes from a slot ending, the end button, restart or pause.
			AIEngine.aiengine_stop(aiEngineUtils.engine);
			waitStartTime = System.currentTimeMillis();// 开始停顿的时间 ms
		}

		@Override
		public void onData(byte[] data, int size) {
			// Each recorded chunk is streamed to the engine as it arrives.
			AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
		}
	};

	public void startRecoder() {
		// Guards against a start scheduled after pos has already reached the end.
		if (pos < select_wordDataBeans.size()) {
			// The millisecond timestamp gives each recording its own file; the path is kept on the
			// word as sound_path.
			wavPath = FileUtils.getSDCardPath() + "/downTemp/"
					+ System.currentTimeMillis() + ".wav";
			select_wordDataBeans.get(pos).setSound_path(wavPath);
			if (aiEngineUtils.recorder != null) {
				aiEngineUtils.recorder.start(wavPath, recorderCallback);
				LogUtil.showPrint(EngWordReadActivity.class, "录音文件" + wavPath + pos);
			}
		}
	}

	Handler h = null;
	List<Timer> timers = new ArrayList<Timer>();
	private boolean is_hand = false;// 是否手动停止返回判断

	/**
	 * Receives engine output; only JSON messages are scored, and only when the stop was not
	 * manual.
	 */
	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
		@Override
		public int run(byte[] id, int type, byte[] data, int size) {
			EngWordMarkData engWordMarkData;
			int scode, allScore;
			int avarageScore;
			EngSentMarkBean engSentMarkBean;
			if (!is_hand && type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				String result = new String(data, 0, size).trim();
				LogUtil.showError(EngChapterRepeatsActivity.class, result);
				engWordMarkData = BeanUtils.getEngWordMarkData(result);
				EngWordMarkResult engWordMarkResult = engWordMarkData
						.getResult();
				// With a null result no score is stored, but the chime, the next recording and the
				// advance below still happen.
				if (engWordMarkResult != null) {
				ArrayList<EngWordMarkDetail> engWordMarkDetails = engWordMarkResult
						.getDetails();
				EngWordMarkDetail engWrodMardDetail = new EngWordMarkDetail();
				allScore = 0;
				// The word score is the average of the detail scores, and any phoneme scoring
				// under 60 is added to the word's bad list.
				for (int j = 0; j < engWordMarkDetails.size(); j++) {
					engWrodMardDetail = engWordMarkDetails.get(j);
					allScore += Integer
							.parseInt(engWrodMardDetail.getScore());
					for (int k = 0; k < engWrodMardDetail.getPhones().size(); k++) {
						engSentMarkBean = engWrodMardDetail.getPhones().get(k);
						scode = Integer.parseInt(engSentMarkBean.getScore());// 部分评分
						if (scode < 60) {
							LogUtil.showError(EngWordReadActivity.class,
									engSentMarkBean.getCharS());
							select_wordDataBeans.get(pos).getBadList()
									.add(engSentMarkBean.getCharS());
						}
					}
				}
				// Integer division: detail scores 85 and 72 give 157 / 2 = 78, grade B; an empty
				// details list would divide by zero.
				avarageScore = allScore / engWordMarkDetails.size();
				select_wordDataBeans.get(pos).setChivoxUrl(
						engWordMarkData.getAudioUrl());
				select_wordDataBeans.get(pos).setWordMark("" + avarageScore);
				// Grades are D below 60, C for 60–69, B for 70–79 and A from 80 up.
				if (avarageScore < 60) {
					select_wordDataBeans.get(pos).setStar("D");
				} else if (avarageScore >= 60 && avarageScore < 70) {
					select_wordDataBeans.get(pos).setStar("C");
				} else if (avarageScore >= 70 && avarageScore < 80) {
					select_wordDataBeans.get(pos).setStar("B");
				} else if (avarageScore >= 80) {
					select_wordDataBeans.get(pos).setStar("A");
				}
				select_wordDataBeans.get(pos).setIs_test("true");
				}
				LogUtil.showError(EngWordReadActivity.class, "叮" + pos);
				// No chime after the last word, since no further word follows.
				if (pos != select_wordDataBeans.size() - 1) {
					sp.play(hitOkSfx, 1, 1, 0, 0, 1);
				}

				// Starts the next recording after 800 ms; by then the branch below has already
				// incremented pos, so it records the next word.
				startTimer = new Timer();
				timers.add(startTimer);
				startTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startRecoder();
							}
						});
					}
				}, 800);

				// The end button or the time running out mid-recording set isGoNext false, so this
				// score is the last one before the result page.
				if (!isGoNext) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sp.release();
							if (timer != null) {
								timer.cancel();
							}
							// startTimer now refers to the timer just scheduled above, so this
							// cancels that pending recording.
							if (startTimer != null) {
								startTimer.cancel();
							}
							stopRecoder();
							goNext();
							LogUtil.showError(EngWordReadActivity.class, "跳转2");
						}
					});
				} else {
					// On the last word pos is not incremented, so it stays at the final index.
					if (pos != select_wordDataBeans.size() - 1) {
						pos++;
						LogUtil.showError(EngWordReadActivity.class, "位置" + pos);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initData(pos);
								pro_tv.setText((pos + 1) + "/"
										+ select_wordDataBeans.size());
								LogUtil.showError(EngWordReadActivity.class,
										"单词+下一个" + pos);
							}
						});
					}
				}
			}
			return 0;
		}
	};
}
