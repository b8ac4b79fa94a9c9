/*
 * Runs a timed English dialogue exercise: after a short countdown it steps through the sentence
 * list, playing the partner's lines and recording the learner's lines for cloud pronunciation
 * scoring. Control loops through startPlay. The media player's prepared listener either starts
 * playback or, on the learner's turn, starts a ten-second recording. Playback completion or a
 * matching score result then calls startPlay for the next index. playPos is the shared cursor the
 * list adapter reads to dim past rows and highlight the current one. Pausing from the button or
 * the lifecycle steps playPos back and sets isShowAction, so the next startPlay repeats the
 * interrupted sentence, and passing the last sentence opens the result screen.
 */
package com.sybelia.student.english.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.activity.EngChapterDialogActivity;
import com.sybelia.student.english.activity.EngChapterDialogReadyActivity;
import com.sybelia.student.english.activity.EngChapterDialogResultActivity;
import com.sybelia.student.english.activity.EngchapterChoiceRuleActivity;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngSentMarkBean;
import com.sybelia.student.english.bean.EngSentMarkData;
import com.sybelia.student.english.bean.EngSentMarkResult;
import com.sybelia.student.english.utils.AIEngineUtils;
import com.sybelia.student.english.utils.BeanUtils;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.english.widget.DonutProgress;
import com.sybelia.student.fragment.BaseFragment;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

import pl.droidsonroids.gif.GifImageView;

public class EngChapterGoDialogFragment extends BaseFragment implements View.OnClickListener {

	private View v;
	private TextView tv_title;
	private ListView listview_dialog;
	private RelativeLayout lay_bottom;
	private RelativeLayout lay_record;
	private RelativeLayout lay_count_down;
	private DonutProgress donut_progress;
	private ImageView iv_record;
	private ImageView iv_pause;
	private DonutProgress myCircleProgressBar;
	private DialogApapter dialogApapter;

	/**
	 * Starts at -1 so the first startPlay lands on index 0; showAction and onPause decrement it so
	 * that the following startPlay replays the same sentence rather than skipping it.
	 */
	private int playPos = -1;// 当前播放的位置

	private EngChapterDialogDataBean engChapterDialogDataBean;// 当前播放的句子
	private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;

	private AIEngineUtils aiEngineUtils = null;
	private String userId = "";
	private String wavPath = "";

	private Handler handler;


	private Player player;
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	private KJBitmap kjBitmap;

	private EngChapterDialogActivity aty;

	private Runnable run;

	/**
	 * Drives only the pre-play countdown; it is also added to timers so onDestroy can cancel it.
	 */
	Timer timer = new Timer();
	private boolean isShowAction = false;
	private boolean isMenuShowing = false;
	private String recordId = "";
	Timer timerTwo;// 录音倒计时

	/**
	 * Every timer created in this class is added here, and onDestroy cancels each one, including
	 * timers that already cancelled themselves.
	 */
	private ArrayList<Timer> timers = new ArrayList<>();// 用于停止定时器

	/**
	 * Set in onDestroy and checked in the prepared listener, so audio that finishes preparing
	 * after destruction is never started.
	 */
	private boolean hasDestory = false;// 防止延迟start媒体播放器

	private long waitStartTime;
	private long waitEndTime;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.eng_chapter_go_dialog_layout, container, false);
		initView();
		initVariable();
		return v;
	}

	private void initView() {
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		listview_dialog = (ListView) v.findViewById(R.id.listview_dialog);
		lay_bottom = (RelativeLayout) v.findViewById(R.id.lay_bottom);
		lay_record = (RelativeLayout) v.findViewById(R.id.lay_record);
		lay_count_down = (RelativeLayout) v.findViewById(R.id.lay_count_down);
		donut_progress = (DonutProgress) v.findViewById(R.id.donut_progress);
		iv_record = (ImageView) v.findViewById(R.id.iv_record);
		iv_pause = (ImageView) v.findViewById(R.id.iv_pause);
		myCircleProgressBar = (DonutProgress) v.findViewById(R.id.myCircleProgressBar);
		iv_pause.setOnClickListener(this);
		iv_record.setOnClickListener(this);
	}

	/**
	 * 播放前的倒计时
	 */

	public void countDown() {
		// Ticks every 100 ms on the UI thread, adding 4 each time, so the ring reaches 100 after
		// 25 ticks, about 2.5 seconds. It then hides the countdown and plays the first sentence;
		// the equality test relies on steps of 4 landing exactly on 100.
		timers.add(timer);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						donut_progress.setProgress(donut_progress.getProgress() + 4);
						if (donut_progress.getProgress() == 100) {
							timer.cancel();
							lay_count_down.setVisibility(View.GONE);
							lay_bottom.setVisibility(View.VISIBLE);
							startPlay();
						}
					}
				});
			}

		}, 0, 100);
	}

	@Override
	public void onResume() {
		// Set by showAction() or onPause(), which already stepped playPos back, so this replays
		// the interrupted sentence unless the pause menu is still open.
		if (isShowAction && !isMenuShowing) {
			isShowAction = false;
			startPlay();
		}
		super.onResume();
	}

	/**
	 * 暂停并弹出操作菜单
	 */
	public void showAction() {
		isShowAction = true;
		isMenuShowing = true;
		// Stepping back makes the startPlay triggered by dismissal, an action or resume replay the
		// sentence being played or recorded.
		playPos--;
		player.stop();
		if (timerTwo != null) {
			timerTwo.cancel();
		}
		// Stopping the recorder and clearing recordId makes any score still arriving for this
		// attempt fail the id check in callback, so it cannot advance playback while the menu is
		// open.
		aiEngineUtils.recorder.stop();
		recordId = "";
		handler.removeCallbacks(run);
		myCircleProgressBar.setProgress(0);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.eng_chapter_dialog_pop_window, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, v.getMeasuredHeight(), true);
		TextView tv_action1 = (TextView) view.findViewById(R.id.tv_action1);
		TextView tv_action2 = (TextView) view.findViewById(R.id.tv_action2);
		TextView tv_action3 = (TextView) view.findViewById(R.id.tv_action3);
		tv_action1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// isShowAction is cleared before dismiss so the dismiss listener does not restart
				// playback while screens close; this action also finishes the rule-choice screen,
				// unlike the third action.
				isShowAction = false;
				popupWindow.dismiss();
				AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
				AppManager.getAppManager().finishSpecailActivity(EngchapterChoiceRuleActivity.class);
				getActivity().finish();
			}
		});
		tv_action2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// Replays the interrupted sentence directly; with isShowAction already false, the
				// dismiss listener will not call startPlay a second time.
				isShowAction = false;
				startPlay();
				popupWindow.dismiss();
			}
		});
		tv_action3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				isShowAction = false;
				popupWindow.dismiss();
				AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
				getActivity().finish();
			}
		});
		// Runs on every dismissal; if no action button cleared isShowAction, as when the popup is
		// closed some other way, playback resumes with the interrupted sentence.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isMenuShowing = false;
				if (isShowAction) {
					isShowAction = false;
					startPlay();
				}
			}
		});
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void initVariable() {
		// The countdown's ticks are posted to the UI thread, which is busy running this method, so
		// they run only after the player and sentence list that startPlay needs are set up.
		countDown();
		kjBitmap = new KJBitmap();
		aty = EngChapterDialogActivity.aty;
		handler = new Handler();
		initPlayer();
		aiEngineUtils = new AIEngineUtils(getActivity());
		userId = PreferencesManager.getInstance().getString("user_id", "");
		engChapterDialogRulesResult = aty.engChapterDialogRulesResult;
		engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
		String temp = engChapterDialogRulesResult.getData().getTitle();
		// Titles longer than 32 characters are cut to their first 32 plus "...", so a 40-character
		// title shows 35 characters.
		if (temp.length() > 32) {
			temp = temp.substring(0, 32) + "...";
		}
		tv_title.setText(temp);
		dialogApapter = new DialogApapter();
		listview_dialog.setAdapter(dialogApapter);
	}

	public void initPlayer() {
		player = new Player();
		// Completion of a partner line moves straight on to the next sentence; learner lines are
		// stopped before playing, so they reach startPlay through the score callback instead.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {// 播放完毕自动回调当前方法
				startPlay();
			}
		});

		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// On the learner's turn the prepared audio is not played: the player is stopped
				// and recording starts on the UI thread, because startRecode updates views.
				if (engChapterDialogDataBean.isMe()) {
					player.stop();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startRecode(player.mediaPlayer.getDuration() + 5000);
							}
						});
					}
				} else {
					if (!hasDestory) {
						player.mediaPlayer.start();
						dialogApapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 开始录音，十秒后自动停止
	 *
	 * @param playTime
	 * 未使用
	 */

	private void startRecode(int playTime) {
		dialogApapter.notifyDataSetChanged();
		// Each attempt gets a new file named by the current time, stored on the bean as mySound,
		// and the bean's bad-word list is cleared so it holds only this attempt's low-scoring
		// words.
		wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
		engChapterDialogDataBean.setMySound(wavPath);
		engChapterDialogDataBean.getBadList().clear();
		aiEngineUtils.recorder.start(wavPath, recorderCallback);
		myCircleProgressBar.setMax(10000);
		myCircleProgressBar.setProgress(0);
		// Stops the recorder after 10 seconds if no score has arrived first; the score callback
		// removes this runnable when it stops the recorder itself.
		run = new Runnable() {
			public void run() {
				aiEngineUtils.recorder.stop();
			}
		};
		handler.postDelayed(run, 10000);
		timerTwo = new Timer();
		timers.add(timerTwo);
		// The ring gains 10 of 10000 every 10 ms, so it fills in about 10 seconds to match the
		// stop delay, then the timer cancels itself.
		timerTwo.schedule(new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (myCircleProgressBar.getProgress() == 10000) {
							timerTwo.cancel();
						} else {
							myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
						}
					}
				});
			}
		}, 0, 10);
	}

	/**
	 * 开始播放下一句
	 */

	private void startPlay() {
		// When the advanced index equals the list size, every sentence is done: the rules result
		// the sentences were read from goes to the result screen, and this screen and the ready
		// screen close.
		playPos++;
		if (playPos == engChapterDialogDataBeans.size()) {
			Intent intent = new Intent(getActivity(), EngChapterDialogResultActivity.class);
			intent.putExtra("engChapterDialogRulesResult", engChapterDialogRulesResult);
			getActivity().startActivity(intent);
			AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
			getActivity().finish();
		} else {
			if (!(listview_dialog.getChildCount() == 0)) {
				// Scrolls one row when the row after the current one is off screen: with the first
				// visible row at 0, 5 children and playPos 3, 0 + 5 <= 5, so the list moves to row
				// 1.
				if (listview_dialog.getFirstVisiblePosition() + listview_dialog.getChildCount() <= playPos + 2) {
					listview_dialog.setSelection(listview_dialog.getFirstVisiblePosition() + 1);
				}
			}
			// A pause during the countdown can leave playPos at -2; the resume's startPlay then
			// lands on -1 and plays nothing, and the countdown's own startPlay later reaches index
			// 0.
			if (playPos != -1) {
				engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);
				// Both branches play the sentence audio; they differ only in showing the record
				// panel on the learner's turn.
				if (engChapterDialogDataBean.isMe()) {
					lay_record.setVisibility(View.VISIBLE);
					player.setUrl(engChapterDialogDataBean.getAudio());
					player.play();
				} else {
					lay_record.setVisibility(View.INVISIBLE);
					player.setUrl(engChapterDialogDataBean.getAudio());
					player.play();
				}
			}
		}
	}

	class DialogApapter extends BaseAdapter {

		@Override
		public int getCount() {
			return engChapterDialogDataBeans == null ? 0 : engChapterDialogDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return engChapterDialogDataBeans == null ? null : engChapterDialogDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row without reusing convertView, using the right-hand
			// layout for the learner and the left-hand one for the partner, so every row reflects
			// the current playPos.
			EngChapterDialogDataBean engChapterDialogDataBean = engChapterDialogDataBeans.get(position);
			View view;
			if (engChapterDialogDataBean.isMe()) {
				view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_r_item, null);
			} else {
				view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_l_item, null);
			}
			// Rows already passed are dimmed to 40% opacity and the current row fades in over 600
			// ms; later rows keep the layout's default look.
			if (playPos > position) {
				view.setAlpha(0.4f);
			} else {
				if (playPos == position) {
					ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(600).start();
				}
			}
			RoundAndCircleImageView iv_myPhoto = (RoundAndCircleImageView) view.findViewById(R.id.iv_myPhoto);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			GifImageView iv_play = (GifImageView) view.findViewById(R.id.iv_play);
			kjBitmap.display(iv_myPhoto, engChapterDialogDataBean.getPortrait());
			tv_content.setText(engChapterDialogDataBean.getAudio_text());
			// The playing animation shows only on the current partner line, since learner lines
			// are recorded rather than played.
			if (position == playPos && !engChapterDialogDataBean.isMe()) {
				iv_play.setVisibility(View.VISIBLE);
			} else {
				iv_play.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pause:
			showAction();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// If showAction already stepped back, it is skipped here to avoid stepping back twice;
		// otherwise the pause is marked so onResume replays the interrupted sentence.
		if (!isShowAction) {
			isShowAction = true;
			playPos--;
		}
		player.stop();
		if (timerTwo != null) {
			timerTwo.cancel();
		}
		aiEngineUtils.recorder.stop();
		// As in showAction, clearing recordId makes a late score for the stopped attempt be
		// ignored.
		recordId = "";
		if(run != null) {
			handler.removeCallbacks(run);
		}
		myCircleProgressBar.setProgress(0);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		hasDestory = true;
		// Cancels the countdown and all recording timers so no tick posts work to a destroyed
		// activity.
		for (int i = 0; i < timers.size(); i++) {
			if (timers.get(i) != null) {
				timers.get(i).cancel();
			}
		}
		player.stop();
		aiEngineUtils.destroy();
		if(run != null) {
			handler.removeCallbacks(run);
		}
		super.onDestroy();
	}

	/**
	 * Bridges the recorder to the scoring engine: start opens a scoring session, each audio chunk
	 * is fed into it, and stop ends the session so the engine delivers its result to callback.
	 */
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
		@Override
		public void onStarted() {
			byte[] id = new byte[64];
			// Asks the cloud core en.sent.score to score 16 kHz mono 16-bit wav audio against the
			// current sentence text; double quotes in the text become single quotes so they cannot
			// end the JSON string early.
			String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, "
					+ "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
					+ "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1,"
					+ "\"refText\":" + "\"" + engChapterDialogDataBean.getAudio_text().replace("\"", "'") + "\"" + ", \"rank\": 100}}";
			int rv = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback);
			// The engine writes the session id into the 64-byte buffer; trimming drops the unused
			// trailing bytes so the id can be compared with the id on each result.
			recordId = new String(id).trim();
			LogUtil.showError(getActivity().getClass(), "engine start: " + rv);
			LogUtil.showError(getActivity().getClass(), "engine param: " + param);
		}

		@Override
		public void onStopped() {
			AIEngine.aiengine_stop(aiEngineUtils.engine);
			// Marks when the wait for the score begins; waitEndTime is set only when a result
			// arrives while the recorder is still running.
			waitStartTime = System.currentTimeMillis();
			LogUtil.showError(getActivity().getClass(), "engine stopped");
		}

		@Override
		public void onData(byte[] data, int size) {
			AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
		}
	};

	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
		@Override
		public int run(byte[] id, int type, byte[] data, int size) {
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				// While paused, or for an earlier recording, results are dropped so that a late
				// score does not advance playback.
				if(isShowAction || !new String(id).trim().equals(recordId)) {
					return 0;
				}
				String result = new String(data, 0, size).trim();
				// A result can arrive before the 10-second stop; in that case the recorder, its
				// scheduled stop and the progress timer are all halted here.
				if(aiEngineUtils.recorder.isRunning()){
					aiEngineUtils.recorder.stop();
					handler.removeCallbacks(run);
					if (timerTwo != null) {
						timerTwo.cancel();
					}
					waitEndTime = System.currentTimeMillis();
				}
				LogUtil.showError(getActivity().getClass(), result);
				EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
				EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
				if (engSentMarkResult != null) {
				ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();
				engChapterDialogDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
				engChapterDialogDataBean.setMark(engSentMarkResult.getOverall());
				// Maps the overall score to a grade: below 60 is D, 60–69 C, 70–79 B, 80–100 A, so
				// 75 gives B; a score above 100 sets no star.
				int mark = Integer.parseInt(engSentMarkResult.getOverall());
				if (mark < 60) {
					engChapterDialogDataBean.setStar("D");
				} else if (mark >= 60 && mark < 70) {
					engChapterDialogDataBean.setStar("C");
				} else if (mark >= 70 && mark < 80) {
					engChapterDialogDataBean.setStar("B");
				} else if (mark >= 80 && mark <= 100){
					engChapterDialogDataBean.setStar("A");
				}
				// Each detail word scoring under 60 is added by its text to the bean's bad-word
				// list, which startRecode cleared at the start of this attempt.
				for (int i = 0; i < engSentMarkDatas.size(); i++) {
					EngSentMarkBean bean = engSentMarkDatas.get(i);
					if (Integer.parseInt(bean.getScore()) < 60) {
						engChapterDialogDataBean.getBadList().add(bean.getCharS());
					}
				}
				}
				// Advancing is posted to the UI thread because startPlay changes views and the
				// list, and the engine callback is not tied to the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startPlay();
					}
				});
			}
			// Logs the message type for every callback, JSON results included.
			LogUtil.showError(getActivity().getClass(), "错误信息" + "" + type);
			return 0;
		}
	};

}
