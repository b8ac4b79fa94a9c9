/*
 * Shows the outcome of a finished scene dialogue. It reads the dialogue result passed in the
 * intent and keeps only the sentences that carry a mark. It averages those marks into a letter
 * grade, lists the kept sentences and submits them with the average to the server. initVariable
 * fills myEngChapterDialogDataBeans before the adapter and uploadResult read it, so both see the
 * same scored subset. All rows share one Player whose listeners, set in initPlayer, start audio
 * when prepared and stop it on completion. Tapping a sentence plays its reference audio, and
 * tapping its grade plays the student's own recording.
 */
package com.sybelia.student.english.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterDialogResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_sum_mark;
    private ListView listView1;
    private MarqueeTextView top_infotxt;
    /**
     * Each getView call reassigns this field to the row being bound, so it holds no lasting
     * selection.
     */
    private EngChapterDialogDataBean engChapterDialogDataBean;
    /**
     * Holds every sentence from the incoming result, scored or not.
     */
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
    /**
     * Holds only the sentences with a non-empty mark, in their original order. It backs both the
     * list view and the uploaded lists array.
     */
    private ArrayList<EngChapterDialogDataBean> myEngChapterDialogDataBeans = new ArrayList<>();
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private Player player;
    private SentenceApapter sentenceApapter;
    /**
     * Integer average of the scored sentences' marks, or 0 when none are scored. It drives both
     * the letter grade and the uploaded score.
     */
    private int mark = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_dialog_result_layout);
        initView();
        // initView must run first, because initVariable writes into the views it looks up.
        initVariable();
    }

    private void initView() {
        top_infotxt = findViewById(R.id.top_infotxt);
        tv_title = findViewById(R.id.tv_title);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    /**
     * Requires the intent to carry a parcelable under engChapterDialogRulesResult. Each sentence's
     * mark must be empty or an integer string, since every non-empty one goes through
     * Integer.parseInt.
     */
    public void initVariable() {
        initPlayer();
        engChapterDialogRulesResult = getIntent().getParcelableExtra("engChapterDialogRulesResult");
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");
        String temp = engChapterDialogRulesResult.getData().getTitle();

        // Titles over 40 characters are cut to their first 40 plus an ellipsis, while the marquee
        // header keeps the full title.
        if (temp.length() > 40) {
            temp = temp.substring(0, 40) + "...";
        }
        tv_title.setText(temp);
        int sum = 0;
        for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
            if (engChapterDialogDataBeans.get(i).getMark().equals("")) {
                // 未评分的句子不计入
            } else {
                sum += Integer.parseInt(engChapterDialogDataBeans.get(i).getMark());
                myEngChapterDialogDataBeans.add(engChapterDialogDataBeans.get(i));
            }

        }
        // Average over scored sentences only, using integer division: marks 85, 90 and 72 give 247
        // / 3 = 82, shown as "A". The divisor is the count of scored sentences; with none scored
        // the mark stays 0.
        mark = myEngChapterDialogDataBeans.isEmpty() ? 0 : sum / myEngChapterDialogDataBeans.size();
        // Grade bands are: below 60 is D, 60 to 69 is C, 70 to 79 is B, and 80 to 100 is A.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80 && mark <= 100) {
            tv_sum_mark.setText("A");
        }
        // The adapter is attached only after the scored list is complete, so the first layout
        // already shows every scored sentence.
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // The result is submitted once per creation, right after the grade is computed.
        uploadResult(Constant.submitData);
    }

    /**
     * Builds a JSON body with the chapter cid, the average as a string, fixed type 4 and status 1.
     * It adds one lists entry per scored sentence, holding its id, mark, role and the value from
     * getChivoxUrl. A JSONException is printed and nothing is sent. A failed request is ignored,
     * and a success is only logged when the response is ok.
     */
    public void uploadResult(String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("cid", engChapterDialogRulesResult.getCid());
            params.put("score", mark + "");
            params.put("type", "4");
            params.put("status", "1");
            JSONArray array = new JSONArray();
            for (int i = 0; i < myEngChapterDialogDataBeans.size(); i++) {
                EngChapterDialogDataBean engChapterDialogDataBean = myEngChapterDialogDataBeans.get(i);
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("id", engChapterDialogDataBean.getId());
                // Every entry is sent with result 1, because sentences without a mark never reach
                // this loop.
                jsonItem.put("result", "1");
                jsonItem.put("score", engChapterDialogDataBean.getMark());
                jsonItem.put("role", engChapterDialogDataBean.getRole_id());
                jsonItem.put("recording", engChapterDialogDataBean.getChivoxUrl());
                array.put(jsonItem);
            }
            params.put("lists", array);
            ServerRequest.SubmitEngData(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    ResultBean result = (ResultBean) object;
                    if ("ok".equals(result.getResponse())) {
                        LogUtil.showError(EngChapterDialogResultActivity.class, "情景对话提交成功");
                    }
                }

                @Override
                public void onFail(String result) {
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single Player that all list rows share.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.stop();
            }
        });
        // Playback begins here, once the MediaPlayer reports that its source is ready.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Also closes EngchapterChoiceRuleActivity through AppManager, so going back skips
            // past it.
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecailActivity(EngchapterChoiceRuleActivity.class);
                finish();
                break;
            // Finishes only this screen and leaves EngchapterChoiceRuleActivity open, unlike the
            // back button.
            case R.id.tv_reTest://重新开始
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Menu and Home fall through to return true, so these keys are consumed and do
            // nothing.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
                break;
            // Back closes EngchapterChoiceRuleActivity too, before the normal back handling runs.
            case KeyEvent.KEYCODE_BACK:
                AppManager.getAppManager().finishSpecailActivity(EngchapterChoiceRuleActivity.class);
                onBackPressed();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 对话结果句子适配器
     */
    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            return myEngChapterDialogDataBeans == null ? 0 : myEngChapterDialogDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return myEngChapterDialogDataBeans == null ? null : myEngChapterDialogDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The position indexes the scored list directly, which is the same list getCount
            // sizes.
            engChapterDialogDataBean = myEngChapterDialogDataBeans.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_chapter_dialog_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
                convertView.setTag(holder);
            } else {
                //视图复用
                holder = (ViewHolder) convertView.getTag();
            }
            ArrayList<String> list = engChapterDialogDataBean.getBadList();
            String audioText = engChapterDialogDataBean.getAudio_text();
            SpannableString spannable = new SpannableString(engChapterDialogDataBean.getAudio_text());
            // 读错的单词标红
            for (int i = 0; i < list.size(); i++) {
                int indexOf = audioText.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (indexOf != -1) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), indexOf, list.get(i).length() + indexOf, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // Each view's tag stores its position, so the click listeners find the row the view is
            // currently bound to even after the view is reused.
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);
            holder.tv_eng.setText(spannable);
            // A sentence with an empty star value is shown as D.
            if (engChapterDialogDataBean.getStar().equals("")) {
                holder.tv_mark.setText("D");
            } else {
                holder.tv_mark.setText(engChapterDialogDataBean.getStar());
            }

            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Plays the reference audio for the tapped sentence.
                    player.setUrl(myEngChapterDialogDataBeans.get(pos).getAudio());
                    player.play();
                }
            });
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Plays the student's own recording for that sentence.
                    player.setUrl(myEngChapterDialogDataBeans.get(pos).getMySound());
                    player.play();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any audio still playing when the screen goes away.
        player.stop();
        super.onDestroy();
    }
}
