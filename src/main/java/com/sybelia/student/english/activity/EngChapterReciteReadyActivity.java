/*
 * Prepares a recitation by listing the chapter's sentences with their translations and loading
 * each sentence's audio in turn to add up the durations. The chain starts in initVariable with
 * sentence 0. It continues in onPrepared, which adds each prepared clip's length to sumTime and
 * loads the next clip until the list is exhausted. Tapping skip opens EngChapterReciteActivity
 * with the chapter and twice the summed time as the recitation limit. The adapter shows the
 * speaker's name only when the chapter's isOneRule flag is false.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterReciteReadyActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView top_infotxt;
    private TextView tv_skip;
    private TextView tv_title;
    private ListView listView1;
    private EngChapterDataBean engChapterDataBean;
    private EngChapterDetailResult engChapterDetailResult;
    private Player player;
    /**
     * Index of the next sentence to load. It reaches the list size once every clip has been
     * prepared.
     */
    private int playPos = 0;
    private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<>();
    private SentenceApapter sentenceApapter;
    /**
     * Running total, in milliseconds as MediaPlayer reports them, of the durations of the clips
     * prepared so far.
     */
    private int sumTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_ready_layout);
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        listView1 = (ListView) findViewById(R.id.listView1);
        tv_skip.setOnClickListener(this);
    }

    public void initVariable() {
        initPlayer();
        // Expects the chapter under chapterBean with at least one sentence, since sentence 0 is
        // loaded unconditionally below.
        engChapterDetailResult = getIntent().getParcelableExtra("chapterBean");
        engChapterDataBeans = engChapterDetailResult.getData().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文背诵");
        String temp = engChapterDetailResult.getData().getTitle();
        int bigLen = 0;
        // The title limit depends on screen width: 20 characters at a width of 1080 or more, 12
        // from 480, otherwise 0. A limit of 0 turns any non-empty title into just an ellipsis. At
        // width 720, "Unit 3 At the Zoo Park" becomes "Unit 3 At th...".
        if (DensityUtils.getScreenW(this) >= 1080) {
            bigLen = 20;
        } else if (DensityUtils.getScreenW(this) >= 480) {
            bigLen = 12;
        }
        if (temp.length() > bigLen) {
            temp = temp.substring(0, bigLen) + "...";
        }
        tv_title.setText(temp);
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // Loads the first clip and advances playPos to 1, and onPrepared continues the chain from
        // there.
        player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
        player.play();
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        // 依次准备每句音频，累加总时长
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // onPrepared never starts playback itself; it only records the clip's duration and
                // moves on. With clips of 2000, 3500 and 1500 ms, sumTime ends at 7000 and the
                // recitation screen gets 14000.
                sumTime += player.mediaPlayer.getDuration();
                LogUtil.showError(EngChapterReciteActivity.class, sumTime + "");
                // When playPos equals the list size, the last clip has been measured, so the
                // player is stopped and the chain ends.
                if (playPos != engChapterDataBeans.size()) {
                    player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
                    player.play();
                } else {
                    player.stop();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.tv_skip:
                Intent intent = new Intent(EngChapterReciteReadyActivity.this, EngChapterReciteActivity.class);
                intent.putExtra("engChapterDetailResult", engChapterDetailResult);
                // The limit is twice the length of the reference audio. Tapping before every clip
                // is prepared passes only the durations summed so far.
                intent.putExtra("sumTime", sumTime * 2);
                // This screen stays open. EngChapterReciteActivity closes it through AppManager
                // when the student backs out.
                startActivity(intent);
                break;
        }
    }

    /**
     * 课文朗读适配器
     */
    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Shared field, reassigned to the row being bound.
            engChapterDataBean = engChapterDataBeans.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_chapter_study_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
                holder.tv_ch = (TextView) convertView.findViewById(R.id.tv_ch);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                //视图复用
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the name view's visibility and text, because a reused row may
            // still carry the other branch's state.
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
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_ch;
            private TextView tv_name;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the duration-measuring chain if it is still running when the screen closes.
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }
}
