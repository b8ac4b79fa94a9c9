/*
 * Shows one chapter's sentences in a list and plays their audio, either a single tapped sentence
 * or every sentence in order. The chapter arrives as a Parcelable intent extra, and the adapter
 * draws each row from the shared sentence list. playPos, isAllPlay, playTime and isShow are shared
 * by the click handlers, the player callbacks and the adapter. A change to them is shown by
 * calling notifyDataSetChanged, which re-binds the rows. initView must run before initVariable,
 * because initVariable sets text and the adapter on the views that initView looks up.
 */
package com.sybelia.student.english.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.english.widget.NumberProgressBar;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.DensityUtils;

import pl.droidsonroids.gif.GifImageView;

public class EngChapterStudyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GifImageView iv_allPlay;
    private TextView tv_title, tv_close;
    private ListView listView1;
    private boolean isOpen = false;
    private boolean isAllPlay = false;
    /**
     * Index of the sentence currently loaded in the player, or -1 when none is. The progress
     * timers compare it with each bar's tag, and onResume uses it to restart playback.
     */
    private int playPos = -1;
    private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<EngChapterDataBean>();
    private EngChapterDataBean engChapterDataBean;
    private EngChapterDetailResult engChapterDetailResult;
    /**
     * Duration in milliseconds of the current sentence, saved in onPrepared and used as the
     * progress bar maximum.
     */
    private int playTime = 0;
    private SentenceApapter sentenceApapter;
    private MarqueeTextView top_infotxt;
    private boolean isShow = false;
    /**
     * Every Timer created by getView, so that rebinding the playing row and onDestroy can cancel
     * them.
     */
    private ArrayList<Timer> timers = new ArrayList<Timer>();
    private Player player;
    /**
     * Set in onDestroy; both media callbacks check it and return early so they stop touching
     * views.
     */
    private boolean activityDestory = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_study_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Truncates the title by screen width: widths of 1080 or more keep 20 characters and
        // widths of 480 or more keep 12. Below 480, len stays 0, so any non-empty title becomes
        // only "...". For example, a 25-character title on a 1080-wide screen shows its first 20
        // characters plus "...".
        String temp = engChapterDetailResult.getData().getTitle();
        int screen = DensityUtils.getScreenW(this);
        int len = 0;
        if (screen >= 1080) {
            len = 20;
        } else if (screen >= 480) {
            len = 12;
        }
        if (temp.length() > len) {
            temp = temp.substring(0, len) + "...";
        }
        tv_title.setText(temp);
        // onPause stopped the player but kept playPos, so resuming replays the current sentence
        // from its audio URL.
        if (playPos != -1) {
            player.setUrl(engChapterDataBeans.get(playPos).getAudio());
            player.play();
        }
    }

    @Override
    protected void onPause() {
        player.stop();
        super.onPause();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_close = (TextView) findViewById(R.id.tv_close);
        iv_allPlay = (GifImageView) findViewById(R.id.iv_allPlay);
        listView1 = (ListView) findViewById(R.id.listView1);
        iv_allPlay.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    public void initVariable() {
        // The player and its listeners are created before the chapter data is read and the list is
        // bound.
        initPlayer();
        engChapterDetailResult = (EngChapterDetailResult) getIntent().getParcelableExtra("chapterBean");
        // Replaces the initial empty list with the chapter's sentence list, which the adapter and
        // all handlers read.
        engChapterDataBeans = engChapterDetailResult.getData().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文学习");
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        listView1.setOnItemClickListener(this);
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (activityDestory) {
                    return;
                } else {
                    LogUtil.showError(EngChapterChoiceActivity.class, "我结束了");
                    // Clears the playing flag of the sentence that just finished, before deciding
                    // what plays next.
                    if (playPos != -1) {
                        engChapterDataBeans.get(playPos).setIsPlaying(false);
                    }
                    // In all-play mode this advances to the next index until the last sentence.
                    // With 3 sentences, finishing index 1 plays index 2, and finishing index 2
                    // (2+1 == 3) goes to the else branch. That branch resets the icon, sets
                    // playPos to -1 and redraws the list.
                    if (isAllPlay && playPos + 1 != engChapterDataBeans.size()) {
                        playPos++;
                        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                        player.play();
                    } else {
                        iv_allPlay.setImageResource(R.drawable.eng_video_play_logo);
                        player.stop();
                        playPos = -1;
                        sentenceApapter.notifyDataSetChanged();
                    }
                }
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (activityDestory) {
                    return;
                } else {
                    // Playback starts here once the media is prepared. The row is then marked
                    // playing and its duration saved, and the redraw lets getView start that row's
                    // progress timer before the list scrolls to it.
                    player.mediaPlayer.start();
                    engChapterDataBeans.get(playPos).setIsPlaying(true);
                    playTime = player.mediaPlayer.getDuration();
                    sentenceApapter.notifyDataSetChanged();
                    listView1.setSelection(playPos);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.tv_close:
                // isShow controls whether every row shows its translation; the button label
                // switches to match, and the redraw applies the change.
                isShow = !isShow;
                if (isShow) {
                    tv_close.setText("译文收起");
                } else {
                    tv_close.setText("译文展开");
                }
                sentenceApapter.notifyDataSetChanged();
                break;
            case R.id.iv_allPlay:
                // Clears the current row's playing flag first, whichever branch runs next.
                if (player.mediaPlayer.isPlaying()) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                    sentenceApapter.notifyDataSetChanged();
                }
                // A tap during all-play stops everything. When idle, or while a single sentence
                // plays, it starts all-play from index 0.
                if (player.mediaPlayer.isPlaying() && isAllPlay) {
                    player.stop();
                    playPos = -1;
                    iv_allPlay.setImageResource(R.drawable.eng_video_play_logo);
                } else {
                    isAllPlay = true;
                    playPos = 0;
                    iv_allPlay.setImageResource(R.drawable.eng_sentence_play);
                    player.setUrl(engChapterDataBeans.get(0).getAudio());
                    player.play();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A row tap while audio plays clears the current row's flag and restores the all-play
        // icon, because any row tap leaves all-play mode.
        if (player.mediaPlayer.isPlaying()) {
            iv_allPlay.setImageResource(R.drawable.eng_video_play_logo);
            engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceApapter.notifyDataSetChanged();
        }
        // Tapping the row that is already loaded only stops it. Any other row switches to
        // single-sentence mode, so onCompletion will not advance past it.
        if (i == playPos) {
            player.stop();
            playPos = -1;
            return;
        }
        isAllPlay = false;
        playPos = i;
        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
        player.play();
    }

    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is shown as an empty list.
            return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The row's bean is held in the engChapterDataBean field and read throughout the rest
            // of this binding.
            engChapterDataBean = engChapterDataBeans.get(i);
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.eng_chapter_study_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_ch = (TextView) view.findViewById(R.id.tv_ch);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The progress bars are looked up on every bind rather than cached in the ViewHolder.
            final NumberProgressBar progressBar = (NumberProgressBar) view.findViewById(R.id.pb);
            final NumberProgressBar progressBar_back = (NumberProgressBar) view.findViewById(R.id.pb_back);
            // The tag holds the row index as a string, so the timer can tell whether this recycled
            // view still belongs to playPos.
            progressBar.setTag(i + "");
            // Timers are kept in timers so onDestroy can cancel them; binding the playing row
            // cancels earlier ones, and non-playing rows cancel theirs at once.
            if (engChapterDataBean.isPlaying()) {
                for (int k = 0; k < timers.size(); k++) {
                    timers.get(k).cancel();
                }
                timers.clear();
            }
            // Every bind creates and registers a timer. Rows that are not playing cancel theirs at
            // once in the else branch.
            final Timer timer = new Timer();
            timers.add(timer);
            if (engChapterDataBean.isPlaying()) {
                progressBar.setProgress(0);
                progressBar.setMax(playTime);
                holder.tv_eng.setTextColor(Color.parseColor("#1DBABF"));
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs every 200 ms on the UI thread. If this bar's row is still
                                // the one playing and fewer than 300 ms remain, the bar is filled
                                // and the back bar shown. For example, with playTime 5000 and
                                // position 4800 the gap is 200, under 300, so the bar shows full.
                                // Otherwise the bar follows the current position and the back bar
                                // is hidden. Once playPos moves to another row, the bar resets to
                                // 0.
                                if (progressBar.getTag().equals(playPos + "")) {
                                    if (playTime - player.mediaPlayer.getCurrentPosition() < 300) {
                                        progressBar.setProgress(playTime);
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
                // Rows that are not playing get the plain text color and an empty progress bar,
                // which undoes any highlight left on a recycled view.
                holder.tv_eng.setTextColor(Color.parseColor("#7A7A7A"));
            }

            // When isOneRule is true the speaker name is hidden and cleared. Otherwise it is shown
            // before the sentence as "name : ".
            if (engChapterDetailResult.isOneRule()) {
                holder.tv_eng.setText(engChapterDataBean.getAudio_text());
                holder.tv_ch.setText(engChapterDataBean.getTranslation());
                holder.tv_name.setVisibility(View.GONE);
                holder.tv_name.setText("");
            } else {
                holder.tv_eng.setText(engChapterDataBean.getAudio_text());
                holder.tv_ch.setText(engChapterDataBean.getTranslation());
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(engChapterDataBean.getName_en() + " : ");
            }
            // The translation line is shown only while isShow is true; it is set on every bind
            // because views are recycled.
            if (isShow) {
                holder.tv_ch.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ch.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the three text views on the row view through setTag, so that recycled rows skip
         * findViewById for them.
         */
        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_ch;
            private TextView tv_name;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this flag is set, completion and prepared events are ignored. The loop then
        // cancels every timer still in the list, stopping further runOnUiThread updates.
        activityDestory = true;
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
    }
}
