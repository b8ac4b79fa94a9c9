/*
 * Shows the chapter's sentences as a list: tapping a row selects it and plays its reference audio,
 * and the learner can then record an attempt, have it scored by the AIEngine cloud service and
 * replay it. All sentence data lives in the host activity's static list. The selected row's bean,
 * the playback and recording flags, the timers and the pending handler callbacks are shared
 * fields. The media listeners, click handlers and engine callback write them, and the adapter
 * reads them on each notifyDataSetChanged. Recording runs in a fixed order: a delayed recorder
 * start that opens an engine session and feeds it audio, then a timed stop, then a JSON result
 * that sets the grade, the weak words and the recording path.
 */
package com.sybelia.student.english.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.activity.EngChapterRepeatsActivity;
import com.sybelia.student.english.bean.EngChapterDataBean;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 英语单句跟读页面
 *
 */
public class EngSentenceRepeatFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Host activity taken from a static field; its engChapterDataBeans list backs the adapter and
     * is what playPos indexes.
     */
    private EngChapterRepeatsActivity aty = null;
    private ListView listView1;
    private SentenceApapter sentenceApapter;
    /**
     * Index of the selected row; -1 until the first tap, so no row starts expanded and a first tap
     * on row 0 still counts as a change.
     */
    private int playPos = -1;
    private Player player;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    private long waitStartTime;//录音停止的时间
    private long waitEndTime;//服务器返回的时间
    /**
     * Bean of the selected row. The media listeners, the recorder request and the engine callback
     * all use it, and onPrepared reads it without a null check, so it must be set before anything
     * plays.
     */
    private EngChapterDataBean engChapterDataBean;
    private KJBitmap kjBitmap;
    /**
     * True while the player holds the learner's own recording instead of the reference audio. This
     * stops onPrepared from overwriting playTime and stops onCompletion from marking the sentence
     * as played.
     */
    private boolean playMySound = false;
    /**
     * Path of the latest recording, which the engine callback stores as the sentence's mySound.
     */
    private String wavPath = "";
    /**
     * Every Timer that drives a progress ring; the cancel loops walk the whole list.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    /**
     * When true, engine results are discarded. Every manual stop sets it, and only the scheduled
     * auto-stop clears it before stopping the recorder, so only a recording that runs its full
     * length is scored.
     */
    private boolean meStop = false;
    private boolean isRecord = false;//是否录音中
    /**
     * Time of the last tap on the record button, accepted or ignored, used for the 2000 ms
     * debounce.
     */
    private long currentTime = 0;
    /**
     * Pending delayed recording start and stop callbacks keyed by their Handler, so the cancel
     * loops can remove each of them.
     */
    private Map<Handler, Runnable> runnableMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initView and initVariable, because both look up listView1
        // inside rootView.
        rootView = inflater.inflate(R.layout.eng_sentence_repeat_layout, container, false);
        initView();
        initVariable();
        return rootView;
    }

    public void initView() {
        listView1 = (ListView) rootView.findViewById(R.id.listView1);
    }

    /**
     * The player listeners and the item click listener reference sentenceApapter and aty, so both
     * are assigned here before the adapter and click listener go live.
     */
    public void initVariable() {
        kjBitmap = new KJBitmap();
        aty = EngChapterRepeatsActivity.aty;
        initPlayer();
        aiEngineUtils = new AIEngineUtils(getActivity());
        userId = PreferencesManager.getInstance().getString("user_id", "");
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        listView1.setOnItemClickListener(this);
    }

    public void initPlayer() {
        player = new Player();
        // A finished reference playback marks the sentence as played, which makes getView show the
        // record button; a finished own recording only clears playMySound.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (engChapterDataBean != null) {
                    if (!playMySound) {
                        engChapterDataBean.setIsPlayed(true);
                    } else {
                        playMySound = false;
                    }
                    engChapterDataBean.setIsPlaying(false);
                    player.stop();
                    sentenceApapter.notifyDataSetChanged();
                }
            }
        });

        // Playback starts once prepared. Only the reference audio's duration is stored as
        // playTime, because playTime sizes the play ring, the record ring and the auto-stop delay.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                engChapterDataBean.setIsPlaying(true);
                player.mediaPlayer.start();
                if (!playMySound)
                    engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
                sentenceApapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (playPos != position) {
            for (int i = 0; i < timers.size(); i++) {
                timers.get(i).cancel();
            }
            for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                entry.getKey().removeCallbacks(entry.getValue());
            }

            player.stop();
            if (engChapterDataBean != null) {
                engChapterDataBean.setIsPlaying(false);
            }
            meStop = true;
            aiEngineUtils.recorder.stop();
            isRecord = false;
            playMySound = false;
            playPos = position;
            engChapterDataBean = aty.engChapterDataBeans.get(playPos);
            player.setUrl(engChapterDataBean.getAudio());
            player.play();
        }
    }

    @Override
    public void onPause() {
        player.stop();
        meStop = true;
        aiEngineUtils.recorder.stop();
        isRecord = false;
        if (engChapterDataBean != null) {
            engChapterDataBean.setIsPlaying(false);
        }
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }

        for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        sentenceApapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        aiEngineUtils.destroy();
        player.stop();
        super.onDestroy();
    }

    /**
     * Adapter over the activity's sentence list; the count is 0 while that list is null.
     */
    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (aty.engChapterDataBeans == null) ? 0 : aty.engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return (aty.engChapterDataBeans == null) ? null : aty.engChapterDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EngChapterDataBean chapterDataBean = aty.engChapterDataBeans.get(position);
            final View view1 = getActivity().getLayoutInflater().inflate(R.layout.eng_sentence_repeat_item, null);
            final TextView tv_eng = (TextView) view1.findViewById(R.id.tv_eng);
            TextView tv_ch = (TextView) view1.findViewById(R.id.tv_ch);
            final TextView tv_mark = (TextView) view1.findViewById(R.id.tv_mark);
            TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
            LinearLayout lay_all = (LinearLayout) view1.findViewById(R.id.lay_all);
            final LinearLayout lay_bottom = (LinearLayout) view1.findViewById(R.id.lay_bottom);
            final RelativeLayout lay_play = (RelativeLayout) view1.findViewById(R.id.lay_play);
            final RelativeLayout lay_photo = (RelativeLayout) view1.findViewById(R.id.lay_photo);
            final RelativeLayout lay_record = (RelativeLayout) view1.findViewById(R.id.lay_record);
            final DonutProgress dp_play = (DonutProgress) view1.findViewById(R.id.dp_play);
            final DonutProgress dp_record = (DonutProgress) view1.findViewById(R.id.dp_record);
            final DonutProgress dp_photo = (DonutProgress) view1.findViewById(R.id.dp_photo);
            final ImageView iv_eng_play = (ImageView) view1.findViewById(R.id.iv_eng_play);
            final ImageView iv_eng_record = (ImageView) view1.findViewById(R.id.iv_eng_record);
            final RoundAndCircleImageView iv_eng_photo = (RoundAndCircleImageView) view1.findViewById(R.id.iv_eng_photo);
            // The own-recording button shows the user's stored portrait.
            kjBitmap.display(iv_eng_photo, preferencesManager.getString("portrait", ""));
            // Record button, own-recording button and mark start hidden; the checks below reveal
            // them.
            lay_record.setVisibility(View.GONE);
            dp_record.setVisibility(View.INVISIBLE);
            lay_photo.setVisibility(View.GONE);
            dp_photo.setVisibility(View.INVISIBLE);
            tv_mark.setVisibility(View.GONE);

            // Only the selected row is expanded with its controls on a white background; the
            // others collapse onto grey.
            if (position == playPos) {
                lay_bottom.setVisibility(View.VISIBLE);
                lay_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                lay_bottom.setVisibility(View.GONE);
                lay_all.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }

            // After the reference has played once the record button appears, and the own-recording
            // button takes up space but stays hidden until a mark exists.
            if (chapterDataBean.isPlayed()) {
                lay_record.setVisibility(View.VISIBLE);
                lay_photo.setVisibility(View.INVISIBLE);
            }

            // A grade shows only on the selected row and only after scoring has set textMark; star
            // letters A to D pick the badge background, and any other value leaves the default.
            if (!chapterDataBean.getTextMark().equals("") && position == playPos) {
                lay_photo.setVisibility(View.VISIBLE);
                tv_mark.setVisibility(View.VISIBLE);
                if (chapterDataBean.getStar().equals("A")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_a_bg);
                } else if (chapterDataBean.getStar().equals("B")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_b_bg);
                } else if (chapterDataBean.getStar().equals("C")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_c_bg);
                } else if (chapterDataBean.getStar().equals("D")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_d_bg);
                }
                tv_mark.setText(chapterDataBean.getStar());
            }

            // Every getView call creates new timers and schedules the ones it uses. Binding the
            // playing row cancels earlier ones; the cancel loops elsewhere stop every timer added
            // so far.
            if (chapterDataBean.isPlaying()) {
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                timers.clear();
            }
            final Timer playTimer = new Timer();
            final Timer recordTimer = new Timer();
            final Timer photoTimer = new Timer();
            // The play ring runs only for reference audio. It starts at the player's current
            // position and adds 10 every 10 ms, so progress tracks milliseconds against a max of
            // playTime, and within 10 of the end it snaps to max and stops. Example: playTime 3000
            // and position 1200 reach max after 180 ticks, about 1.8 s.
            if (chapterDataBean.isPlaying() && !playMySound) {
                iv_eng_play.setImageResource(R.drawable.eng_chapter_stop);
                dp_play.setVisibility(View.VISIBLE);
                timers.add(playTimer);
                dp_play.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime());
                dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
                playTimer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        // Timer tasks run off the UI thread, so the ring updates go through
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Math.abs(dp_play.getProgress() - dp_play.getMax()) < 10) {
                                    dp_play.setProgress(dp_play.getMax());
                                    playTimer.cancel();
                                } else {
                                    dp_play.setProgress(dp_play.getProgress() + 10);
                                }
                            }
                        });
                    }
                }, 0, 10);
            } else {
                iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
                dp_play.setVisibility(View.INVISIBLE);
                playTimer.cancel();
            }

            // Toggles the reference audio. Any own-recording playback is stopped first and
            // playMySound flipped back, and any recording is stopped with its result marked stale.
            // Then a playing reference is stopped with its ring reset; otherwise the reference
            // restarts with the other rings cleared.
            iv_eng_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRecord = false;
                    for (int i = 0; i < timers.size(); i++) {
                        timers.get(i).cancel();
                    }
                    for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    if (playMySound) {
                        player.stop();
                        aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
                        playMySound = !playMySound;
                    }
                    meStop = true;
                    aiEngineUtils.recorder.stop();
                    if (player.mediaPlayer.isPlaying() && !playMySound) {
                        iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
                        playTimer.cancel();
                        dp_play.setProgress(0);
                        player.stop();
                        aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
                    } else {
                        dp_photo.setProgress(0);
                        dp_record.setProgress(0);
                        engChapterDataBean = aty.engChapterDataBeans.get(playPos);
                        player.setUrl(engChapterDataBean.getAudio());
                        player.play();
                    }
                }
            });

            iv_eng_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 2000 ms of the previous tap are ignored, and each ignored tap
                    // also moves currentTime, so tapping every 1500 ms is never accepted.
                    if (System.currentTimeMillis() - currentTime < 2000) {
                        currentTime = System.currentTimeMillis();
                        return;
                    } else {
                        currentTime = System.currentTimeMillis();
                    }
                    // Everything is stopped before a new attempt, and the old bad-word list is
                    // cleared so highlighting reflects only the new score.
                    for (int i = 0; i < timers.size(); i++) {
                        timers.get(i).cancel();
                    }
                    for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    meStop = true;
                    aiEngineUtils.recorder.stop();
                    player.stop();
                    // Each attempt gets its own wav file named by the current time in
                    // milliseconds.
                    wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
                    aty.engChapterDataBeans.get(playPos).getBadList().clear();

                    // Recording starts 200 ms later; setting isRecord and refreshing lets getView
                    // start the record ring.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            isRecord = true;
                            dp_photo.setProgress(0);
                            dp_play.setProgress(0);
                            aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
                            aiEngineUtils.recorder.start(wavPath, recorderCallback);
                            sentenceApapter.notifyDataSetChanged();
                        }
                    };
                    handler.postDelayed(runnable, 200);
                    runnableMap.put(handler, runnable);

                    // The automatic stop clears meStop first so this attempt's result is kept. Its
                    // delay is playTime + 5200: the 200 ms start delay plus 5000 ms beyond the
                    // sentence length, matching the record ring's max of playTime + 5000. Example:
                    // playTime 3000 stops the recorder 8200 ms after the tap.
                    Handler handler1 = new Handler();
                    Runnable runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            meStop = false;
                            aiEngineUtils.recorder.stop();
                        }
                    };
                    handler1.postDelayed(runnable1, aty.engChapterDataBeans.get(playPos).getPlayTime() + 5200);
                    runnableMap.put(handler1, runnable1);
                }
            });

            // While recording, the record ring starts at 40 and climbs 10 every 10 ms toward
            // playTime + 5000, snapping to max and stopping near the end.
            if (isRecord) {
                timers.add(recordTimer);
                dp_record.setVisibility(View.VISIBLE);
                dp_record.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime() + 5000);
                dp_record.setProgress(40);
                recordTimer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Math.abs(dp_record.getProgress() - dp_record.getMax()) < 10) {
                                    dp_record.setProgress(dp_record.getMax());
                                    recordTimer.cancel();
                                } else {
                                    dp_record.setProgress(dp_record.getProgress() + 10);
                                }
                            }
                        });
                    }
                }, 0, 10);
            } else {
                recordTimer.cancel();
            }


            // While the learner's own recording plays, the photo ring starts at 600 and climbs the
            // same way toward playTime + 5000.
            if (chapterDataBean.isPlaying() && playMySound) {
                timers.add(photoTimer);
                dp_photo.setVisibility(View.VISIBLE);
                dp_photo.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime() + 5000);
                dp_photo.setProgress(600);
                photoTimer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Math.abs(dp_photo.getProgress() - dp_photo.getMax()) < 10) {
                                    dp_photo.setProgress(dp_photo.getMax());
                                    photoTimer.cancel();
                                } else {
                                    dp_photo.setProgress(dp_photo.getProgress() + 10);
                                }
                            }
                        });
                    }
                }, 0, 10);
            } else {
                photoTimer.cancel();
            }

            // Plays the selected row's stored recording. playMySound is set before play so
            // onPrepared and onCompletion treat it as own audio, and any recording in progress is
            // stopped with its result discarded.
            iv_eng_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRecord = false;
                    meStop = true;
                    aiEngineUtils.recorder.stop();
                    for (int i = 0; i < timers.size(); i++) {
                        timers.get(i).cancel();
                    }
                    for (Map.Entry<Handler, Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    dp_photo.setProgress(0);
                    dp_play.setProgress(0);
                    dp_record.setProgress(0);
                    playMySound = true;
                    player.setUrl(aty.engChapterDataBeans.get(playPos).getMySound());
                    player.play();
                }
            });

            ArrayList<String> list = chapterDataBean.getBadList();
            String audioText = chapterDataBean.getAudio_text();
            SpannableString msp = new SpannableString(chapterDataBean.getAudio_text());
            for (int i = 0; i < list.size(); i++) {
                int startPos = audioText.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (startPos != -1) {
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), startPos, startPos + list.get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // With isOneRule the speaker name is hidden; otherwise it is shown before the sentence
            // as "name : ".
            if (aty.engChapterDetailResult.isOneRule()) {
                tv_eng.setText(msp);
                tv_ch.setText(chapterDataBean.getTranslation());
                tv_name.setVisibility(View.GONE);
                tv_name.setText("");
            } else {
                tv_eng.setText(msp);
                tv_ch.setText(chapterDataBean.getTranslation());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(chapterDataBean.getName_en() + " : ");
            }
            return view1;
        }
    }


    /**
     * Bridges the recorder to the engine: starting opens a scoring session, each audio chunk is
     * fed to it, and stopping ends the session so the engine delivers its result to callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            int ret = 0;
            byte[] sessionId = new byte[64];

            // Asks for cloud sentence scoring of 16 kHz mono 16-bit wav against the selected
            // sentence. Double quotes in the text become single quotes so they cannot end the JSON
            // string, and sessionId is a 64-byte buffer handed to the engine.
            String req1 = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1,\"refText\":\"" + engChapterDataBean.getAudio_text().replace("\"", "'") + "\", \"rank\": 100}}";
            ret = AIEngine.aiengine_start(aiEngineUtils.engine, req1, sessionId, callback);
            LogUtil.showError(getActivity().getClass(), "engine start: " + ret);
            LogUtil.showError(getActivity().getClass(), "engine param: " + req1);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // waitStartTime marks when the wait for the score begins.
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }

        @Override
        public void onData(byte[] data, int len) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, len);
        }
    };

    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        // Runs whenever the engine reports. It always clears isRecord, but does the rest only
        // while meStop is false, that is, when the recording reached its scheduled stop.
        public int run(byte[] id, int type, byte[] data, int len) {
            isRecord = false;
            if (!meStop) {
                if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                    // Only JSON messages are parsed; the recorder is stopped here if it is still
                    // running, and waitEndTime is recorded.
                    String result = new String(data, 0, len).trim();
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                        waitEndTime = System.currentTimeMillis();
                    }
                    LogUtil.showError(getActivity().getClass(), result);
                    EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                    EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                    if (engSentMarkResult != null) {
                    ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();
                    engChapterDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
                    engChapterDataBean.setTextMark(engSentMarkResult.getOverall());
                    // parseInt throws NumberFormatException if overall is not an integer string.
                    // Grades run below 60 D, 60 to 69 C, 70 to 79 B and 80 to 100 A, and a value
                    // above 100 leaves the star unchanged. Example: 72 gives B.
                    int mark = Integer.parseInt(engSentMarkResult.getOverall());
                    if (mark < 60) {
                        engChapterDataBean.setStar("D");
                    } else if (mark >= 60 && mark < 70) {
                        engChapterDataBean.setStar("C");
                    } else if (mark >= 70 && mark < 80) {
                        engChapterDataBean.setStar("B");
                    } else if (mark >= 80 && mark <= 100) {
                        engChapterDataBean.setStar("A");
                    }
                    // Each detail item scoring under 60 adds its charS text to the bad list that
                    // getView highlights.
                    for (int i = 0; i < engSentMarkDatas.size(); i++) {
                        EngSentMarkBean engSentMarkBean = engSentMarkDatas.get(i);
                        if (Integer.parseInt(engSentMarkBean.getScore()) < 60) {
                            engChapterDataBean.getBadList().add(engSentMarkBean.getCharS());
                        }
                    }
                    }
                }
                // The recording path is stored whenever the result is not discarded, even if the
                // message was not JSON or had no result.
                aty.engChapterDataBeans.get(playPos).setMySound(wavPath);
                // The adapter refresh is posted to the UI thread, where list updates must happen.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sentenceApapter.notifyDataSetChanged();
                    }
                });
            }
            return 0;
        }
    };
}
