/*
 * Runs a whole-text read-along: each sentence in the shared chapter list plays in turn, a ding
 * sounds at its end, and after a short wait the student's repeat is recorded and sent to the
 * Chivox engine for an "en.sent.score" rating. Control passes through a chain of callbacks. The
 * player's prepared and completion listeners set flags on the current sentence bean and redraw the
 * list. The adapter's getView schedules the recording from those flags. The engine callback stores
 * the score, then plays the next sentence or opens the result activity. The fields playPos,
 * engChapterDataBean, noUse, isRecording and recordPending are shared by all of these steps.
 */
package com.sybelia.student.english.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.activity.EngChapterRepeatResultActivity;
import com.sybelia.student.english.activity.EngChapterRepeatsActivity;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngSentMarkBean;
import com.sybelia.student.english.bean.EngSentMarkData;
import com.sybelia.student.english.bean.EngSentMarkResult;
import com.sybelia.student.english.utils.AIEngineUtils;
import com.sybelia.student.english.utils.BeanUtils;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.english.widget.NumberProgressBar;
import com.sybelia.student.fragment.BaseFragment;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

public class EngAllTextRepeatFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView1;
    private ImageView iv_all_text_restart, iv_all_text_pause, iv_all_text_end;
    /**
     * Taken from the static EngChapterRepeatsActivity.aty in initVariable. Its engChapterDataBeans
     * list holds the sentences and is also what the list rows show, and its engChapterDetailResult
     * is passed to the result screen.
     */
    private EngChapterRepeatsActivity aty = null;
    /**
     * Index of the sentence being played or scored. -1 means the run has ended and onResume must
     * not replay anything.
     */
    private int playPos = -1;
    private Player player;
    /**
     * Bean at playPos. The player listeners, the delayed recording and the engine callback all
     * read and write this one object, so it must be reassigned whenever playPos moves.
     */
    private EngChapterDataBean engChapterDataBean;
    private SentenceApapter sentenceApapter;
    private AIEngineUtils aiEngineUtils = null;
    /**
     * waitStartTime is set when the recorder stops, and waitEndTime when a result arrives while
     * the recorder is still running.
     */
    private long waitStartTime, waitEndTime;
    private String userId = "";
    private KJBitmap kjBitmap;
    private String wavPath = "";
    /**
     * One Timer is added per getView call. Keeping them here lets pause, restart, onPause and
     * onDestroy cancel every progress ticker.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    /**
     * Set to true by pause, restart, end, onPause and onDestroy so that engine results for a
     * stopped recording are dropped. Only the completion listener clears it, when a sentence
     * finishes playing normally.
     */
    private boolean noUse = false;
    /**
     * Set to true as soon as the audio completes, before the recorder starts, so a pause during
     * the 1200 ms wait is still treated as active.
     */
    private boolean isRecording = false;//是否正在录音
    /**
     * Armed once per completed sentence and consumed by the first delayed recording runnable. A
     * redraw of the finished row schedules another runnable, but it only shows the icon and starts
     * no second recording.
     */
    private boolean recordPending = false;
    private SoundPool sp;
    private View rootView;
    private int hitOkSfx;
    /**
     * Each delayed post uses a new Handler as its key, so every pending runnable stays reachable
     * for removeCallbacks.
     */
    private Map<Handler, Runnable> runnableMap = new HashMap<>();
    /**
     * Time of the last tap on the pause button, used to ignore rapid repeat taps.
     */
    private long currentTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.eng_all_text_repeat_layout, container, false);
        // initView must run first, because initVariable attaches the adapter to listView1.
        initView();
        initVariable();
        return rootView;
    }

    @Override
    public void onResume() {
        // initVariable sets playPos to 0 before the first resume. It is -1 once a run has ended (the
        // result screen opened), and then nothing plays until iv_all_text_restart.
        if (playPos != -1) {
            // Playback always restarts the current sentence from its beginning, because onPause
            // stopped the player rather than pausing it.
            engChapterDataBean = aty.engChapterDataBeans.get(playPos);
            engChapterDataBean.setIsPause(false);
            player.setUrl(engChapterDataBean.getAudio());
            player.play();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        player.stop();
        // Set before the recorder is stopped, so the result the engine returns for the cut-off
        // recording is ignored.
        noUse = true;
        aiEngineUtils.recorder.stop();
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        if (playPos != -1) {
            // Clearing isAllPlayed keeps the next redraw from scheduling a recording for this row
            // while the screen is away.
            aty.engChapterDataBeans.get(playPos).setIsAllPlayed(false);
            aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceApapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    public void initView() {
        listView1 = (ListView) rootView.findViewById(R.id.listView1);
        iv_all_text_restart = (ImageView) rootView.findViewById(R.id.iv_all_text_restart);
        iv_all_text_pause = (ImageView) rootView.findViewById(R.id.iv_all_text_pause);
        iv_all_text_end = (ImageView) rootView.findViewById(R.id.iv_all_text_end);
        iv_all_text_restart.setOnClickListener(this);
        iv_all_text_pause.setOnClickListener(this);
        iv_all_text_end.setOnClickListener(this);
    }

    public void initVariable() {
        kjBitmap = new KJBitmap();
        // The activity must have assigned its static aty before this fragment is created, because
        // every later step reads aty.engChapterDataBeans.
        aty = EngChapterRepeatsActivity.aty;
        initPlayer();
        initSoundpool();
        aiEngineUtils = new AIEngineUtils(getActivity());
        userId = PreferencesManager.getInstance().getString("user_id", "");
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // Setting 0 here makes the first onResume start the first sentence.
        playPos = 0;
    }

    private void initSoundpool() {
        // A SoundPool with up to five streams on the music stream. The returned id is what
        // onCompletion plays as the end-of-sentence ding.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(getActivity(), R.raw.ding, 1);
    }

    public void initPlayer() {
        player = new Player();
        // When a sentence finishes, the row is marked as all played and the recording flags are
        // armed. Redrawing the list then lets getView schedule the recording for this row.
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // This re-enables the engine callback for the answer that is about to be
                        // recorded.
                        noUse = false;
                        player.stop();
                        engChapterDataBean.setIsAllPlayed(true);
                        engChapterDataBean.setIsPlaying(false);
                        isRecording = true;
                        recordPending = true;
                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                        sentenceApapter.notifyDataSetChanged();
                    }
                });
        // Playback starts only once the media is prepared. Only the current bean is marked as
        // playing, and its duration in milliseconds is stored as the progress bar's maximum.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
                for (int i = 0; i < aty.engChapterDataBeans.size(); i++) {
                    aty.engChapterDataBeans.get(i).setIsPlaying(false);
                }
                engChapterDataBean.setIsPlaying(true);
                engChapterDataBean.setIsAllPlayed(false);
                engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
                sentenceApapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Restart clears every row's flags and score, cancels pending tickers and recordings,
            // and plays from the first sentence again. The end button is hidden until a result
            // advances the run.
            case R.id.iv_all_text_restart:
                iv_all_text_pause.setImageResource(R.drawable.eng_chapter_stop);
                for (int i = 0; i < aty.engChapterDataBeans.size(); i++) {
                    aty.engChapterDataBeans.get(i).setIsAllPlayed(false);
                    aty.engChapterDataBeans.get(i).setIsPlaying(false);
                    aty.engChapterDataBeans.get(i).setIsPause(false);
                    aty.engChapterDataBeans.get(i).setFullTextMark("");
                }
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                    entry.getKey().removeCallbacks(entry.getValue());
                }
                noUse = true;
                aiEngineUtils.recorder.stop();
                playPos = 0;
                iv_all_text_end.setVisibility(View.GONE);
                engChapterDataBean = aty.engChapterDataBeans.get(playPos);
                player.setUrl(engChapterDataBean.getAudio());
                engChapterDataBean.setIsPause(false);
                player.play();
                break;
            case R.id.iv_all_text_pause:
                // A tap within 800 ms of the previous one is ignored, and it also moves
                // currentTime. With taps at 0, 500 and 1400 ms, the 500 ms tap is dropped, and
                // 1400 − 500 = 900 lets the third tap through.
                if (System.currentTimeMillis() - currentTime < 800) {
                    currentTime = System.currentTimeMillis();
                    break;
                }
                currentTime = System.currentTimeMillis();
                noUse = true;
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                    entry.getKey().removeCallbacks(entry.getValue());
                }
                // The run counts as active if audio is playing, a recording is pending or running,
                // or the bean is not marked paused. Otherwise the tap resumes by replaying the
                // current sentence from the start.
                if (player.mediaPlayer.isPlaying() || isRecording || !engChapterDataBean.isPause()) {
                    engChapterDataBean.setIsPause(true);
                    aiEngineUtils.recorder.stop();
                    isRecording = false;
                    engChapterDataBean.setIsPlaying(false);
                    engChapterDataBean.setIsAllPlayed(false);
                    iv_all_text_pause.setImageResource(R.drawable.eng_chapter_play);
                    player.stop();
                } else {
                    engChapterDataBean.setIsPause(false);
                    iv_all_text_pause.setImageResource(R.drawable.eng_chapter_stop);
                    player.setUrl(engChapterDataBean.getAudio());
                    player.play();
                }
                sentenceApapter.notifyDataSetChanged();
                break;
            case R.id.iv_all_text_end:
                // The tap does nothing while the button is hidden.
                if (iv_all_text_end.getVisibility() != View.GONE) {
                    noUse = true;
                    aiEngineUtils.recorder.stop();
                    player.stop();
                    // -1 stops onResume from restarting playback when this screen is shown again
                    // after the result activity.
                    playPos = -1;
                    Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
                    intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
                    aty.startActivityForResult(intent, 1);
                }
                break;
        }
    }

    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            return aty.engChapterDataBeans == null ? 0 : aty.engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return aty.engChapterDataBeans == null ? null : aty.engChapterDataBeans
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView, so each redraw creates a
            // fresh Timer and, for a finished row, a fresh delayed runnable.
            final EngChapterDataBean chapterDataBean = aty.engChapterDataBeans
                    .get(position);
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.eng_all_text_repeat_item, null);
            TextView tv_eng = (TextView) view.findViewById(R.id.tv_eng);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final NumberProgressBar progressBar = (NumberProgressBar) view.findViewById(R.id.pb);
            final NumberProgressBar progressBar_back = (NumberProgressBar) view.findViewById(R.id.pb_back);
            final ImageView iv_record = (ImageView) view.findViewById(R.id.iv_record);
            iv_record.setTag(position);
            progressBar.setTag(position + "");
            // Drawing the playing row cancels and forgets all earlier tickers, so at most one
            // progress updater runs for the sentence that is playing.
            if (chapterDataBean.isPlaying()) {
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                timers.clear();
            }
            // Non-playing rows get a timer too, but it is cancelled straight away in the else
            // branch.
            final Timer timer = new Timer();
            timers.add(timer);
            if (chapterDataBean.isPlaying()) {
                progressBar.setProgress(0);
                progressBar.setMax(chapterDataBean.getPlayTime());
                tv_eng.setTextColor(Color.parseColor("#1DBABF"));
                // Every 200 ms the bar is moved on the UI thread to the player's position.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        aty.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The tag check stops a stale row from showing progress once
                                // playPos has moved on. Within 300 ms of the end the bar jumps to
                                // full: with playTime 4000 and position 3800, 200 < 300, so the
                                // bar shows 4000.
                                if (progressBar.getTag().equals(playPos + "")) {
                                    if (chapterDataBean.getPlayTime() - player.mediaPlayer.getCurrentPosition() < 300) {
                                        progressBar.setProgress(chapterDataBean.getPlayTime());
                                        progressBar_back.setVisibility(View.VISIBLE);
                                    } else {
                                        progressBar.setProgress(player.mediaPlayer.getCurrentPosition());
                                        progressBar_back.setVisibility(View.GONE);
                                    }
                                } else {
                                    progressBar.setProgress(0);
                                    progressBar_back.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                }, 0, 200);
            } else {
                timer.cancel();
                progressBar.setProgress(0);
                progressBar_back.setVisibility(View.VISIBLE);
                tv_eng.setTextColor(Color.parseColor("#7A7A7A"));
            }
            // When isOneRule is true, the speaker name is hidden and only the sentence text is
            // shown.
            if (aty.engChapterDetailResult.isOneRule()) {
                tv_eng.setText(chapterDataBean.getAudio_text());
                tv_name.setVisibility(View.GONE);
                tv_name.setText("");
            } else {
                tv_eng.setText(chapterDataBean.getAudio_text());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(chapterDataBean.getName_en() + " : ");
            }
            if (chapterDataBean.isPlaying()) {
                iv_record.setVisibility(View.VISIBLE);
                iv_record.setImageResource(R.drawable.eng_all_text_record);
            } else {
                // Only the current row, and only after its audio has fully played, may start a
                // recording.
                if (position == playPos
                        && chapterDataBean.isAllPlayed()) {
                    // Starts recording 1200 ms after the row is first drawn as finished, which leaves
                    // time for the ding. Each handler and runnable is kept in runnableMap so that
                    // pause, restart and destroy can cancel it.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            iv_record.setVisibility(View.VISIBLE);
                            iv_record.setImageResource(R.drawable.eng_recode);
                            // Later redraws of the same finished row reach this point again, but
                            // once recordPending is cleared they only refresh the icon.
                            if (!recordPending) {
                                return;
                            }
                            recordPending = false;
                            // A timestamped file name gives each recording its own wav under
                            // downTemp.
                            wavPath = FileUtils.getSDCardPath() + "/downTemp/"
                                    + System.currentTimeMillis() + ".wav";
                            engChapterDataBean.setAllTextMySound(wavPath);
                            // Words flagged by an earlier attempt at this sentence are cleared
                            // before the new result adds its own.
                            engChapterDataBean.getAllTextBadList().clear();
                            aiEngineUtils.recorder.start(wavPath, recorderCallback);
                            isRecording = true;
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    aiEngineUtils.recorder.stop();
                                    isRecording = false;
                                }
                            };
                            // The recording is forced to stop after the sentence length plus 5000
                            // ms. For a 3000 ms sentence that is 8000 ms, and stopping the
                            // recorder makes the engine return its score.
                            handler.postDelayed(run, engChapterDataBean.getPlayTime() + 5000);
                            runnableMap.put(handler, run);
                        }
                    };
                    handler.postDelayed(runnable, 1200);
                    runnableMap.put(handler, runnable);

                } else {
                    // A paused row keeps the record icon visible, and every other row hides it.
                    if (chapterDataBean.isPause()) {
                        iv_record.setImageResource(R.drawable.eng_all_text_record);
                        iv_record.setVisibility(View.VISIBLE);
                    } else {
                        iv_record.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    }

    /**
     * Bridges the recorder to the engine. Starting opens an engine session, each audio chunk is
     * fed into it, and stopping ends the session so the engine delivers its scoring result to
     * callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {

            byte[] id = new byte[64];
            // The parameters describe 16 kHz, mono, 16-bit wav audio scored against the current
            // sentence text. Double quotes in that text become single quotes so they cannot end
            // the JSON string early.
            String result = "{"
                    + "\"coreProvideType\": \"cloud\", "
                    + "\"app\": {"
                    + "\"userId\": \""
                    + userId
                    + "\""
                    + "}, "
                    + "\"audio\": {"
                    + "\"audioType\": \"wav\", "
                    + "\"channel\": 1, "
                    + "\"sampleBytes\": 2, "
                    + "\"sampleRate\": 16000" + "}, " + "\"request\": {"
                    + "\"coreType\": \"en.sent.score\", "
                    + "\"attachAudioUrl\": 1,"
                    + "\"refText\":\"" + engChapterDataBean.getAudio_text().replace("\"","'") + "\", "
                    + "\"rank\": 100" + "}" + "}";

            int rv = AIEngine.aiengine_start(aiEngineUtils.engine, result, id, callback);
            LogUtil.showError(getActivity().getClass(), "engine start: " + rv);
            LogUtil.showError(getActivity().getClass(), "engine param: " + result);

        }

        @Override
        public void onStopped() {
            // Ending the engine session is what prompts it to send the JSON result, whether the
            // stop came from the timer, a pause or a result.
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }

        @Override
        public void onData(byte[] data, int size) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };

    /**
     * Runs on the engine's thread, so all bean and view work is posted to the UI thread. A JSON
     * result finishes the current sentence and moves the run on.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Any engine message clears the recording state, even one that is then dropped because
            // of noUse.
            isRecording = false;
            if (noUse) {
                return 0;
            }
            // Only JSON messages are acted on. Other message types just return 0.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                final String result = new String(data, 0, size).trim();
                aty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Checked again on the UI thread, because a pause or restart can land between the
                // engine callback and this runnable.
                if (noUse) {
                    return;
                }
                // A result can arrive before the timed stop, so the recorder is stopped here.
                if (aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                    waitEndTime = System.currentTimeMillis();
                }

                LogUtil.showError(getActivity().getClass(), result);
                EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                // Without a result object, no score or grade is stored, but the run still advances
                // to the next sentence.
                if (engSentMarkResult != null) {
                ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();
                engChapterDataBean.setAllTextChivoxUrl(engSentMarkData.getAudioUrl());
                engChapterDataBean.setFullTextMark(engSentMarkResult.getOverall());
                // The overall score becomes a grade letter. For example, 75 falls in 70–79 and
                // gives "B", and any value below 60 gives "D". A value above 100 sets no letter.
                int mark = Integer.parseInt(engSentMarkResult.getOverall());
                if (mark < 60) {
                    engChapterDataBean.setAllTextStar("D");
                } else if (mark >= 60 && mark < 70) {
                    engChapterDataBean.setAllTextStar("C");
                } else if (mark >= 70 && mark < 80) {
                    engChapterDataBean.setAllTextStar("B");
                } else if (mark >= 80 && mark <= 100) {
                    engChapterDataBean.setAllTextStar("A");
                }
                // Every detail word scoring under 60 is saved as a weak word for this sentence.
                for (int i = 0; i < engSentMarkDatas.size(); i++) {
                    EngSentMarkBean bean = engSentMarkDatas.get(i);
                    if (Integer.parseInt(bean.getScore()) < 60) {
                        engChapterDataBean.getAllTextBadList().add(bean.getCharS());
                    }
                }
                }
                playPos++;
                // The end button shows while at least two sentences remain, counting the new one.
                // With 5 sentences, a new playPos of 1 to 3 shows it, while 4 (the last) or 5
                // (past the end) hides it.
                if (playPos != aty.engChapterDataBeans.size() - 1 && (playPos != aty.engChapterDataBeans.size())) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            iv_all_text_end.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            iv_all_text_end.setVisibility(View.GONE);
                        }
                    });

                }
                // The next sentence is played until playPos runs past the end. At that point
                // playPos becomes -1 and the result activity is opened with the chapter result.
                if (playPos != aty.engChapterDataBeans.size()) {
                    engChapterDataBean = aty.engChapterDataBeans.get(playPos);
                    engChapterDataBean.setIsPause(false);
                    player.setUrl(engChapterDataBean.getAudio());
                    player.play();
                } else {
                    LogUtil.showError(getActivity().getClass(), "位置" + playPos);
                    playPos = -1;
                    Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
                    intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
                    aty.startActivityForResult(intent, 1);

                }
                    }
                });
            }
            return 0;
        }

    };

    @Override
    public void onDestroy() {
        // Tickers and pending runnables are cleared before the engine is destroyed. noUse is set
        // so that a late callback does nothing.
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        noUse = true;
        aiEngineUtils.destroy();
        player.stop();
        sp.release();
        super.onDestroy();
    }
}
