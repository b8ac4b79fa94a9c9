/*
 * Shows the result of a word-reading test and sends it to the server. The chapter result and the
 * list of words come in through the intent. Their scores are averaged into a letter grade, and
 * each word is listed with its phonetic, translation and star. onCreate must call receiveBundle,
 * initView and initData in that order, because initData reads both the extras and the views. The
 * adapter and the upload share the engWordDataBean field as a loop cursor, and the row click
 * listeners share one Player. Leaving by either back control also finishes EngWordReadActivity.
 */
package com.sybelia.student.english.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngWordReadResultActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Replaced whole by the "list" extra; the empty default stays only when that extra is absent.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
    /**
     * Words whose is_test equals "true", collected once in initData; these are always uploaded,
     * and they are listed when not every word was tested.
     */
    private List<EngWordDataBean> test_wordDataBeans = new ArrayList<>();
    private MarqueeTextView top_infotxt;
    private TextView tv_title, tv_sum_mark, result_tv;
    private ListView listView1;
    private ResultApapter resultApapter;
    private LinearLayout header_layout;
    private EngWordDataResult engWordDataResult;
    private EngWordDataBean engWordDataBean;
    /**
     * Integer average of the word scores, shown as a grade and sent as the total score.
     */
    private int mark = 0;
    private Player player;
    /**
     * Loaded at the end of initData and applied to the phonetic text of every row in getView.
     */
    private Typeface tf = null;
    /**
     * "1" when every passed word was tested, "0" otherwise; uploaded as the status field.
     */
    private String is_all = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout);
        receiveBundle();
        initView();
        initData();
    }

    /**
     * If "bean" is missing, engWordDataResult stays null, and initData reads it without a check,
     * so that extra is required.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("list")) {
                select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");
            }
        }
    }

    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        result_tv = (TextView) findViewById(R.id.result_tv);
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        header_layout.setVisibility(View.GONE);
    }

    /**
     * The grade, the list contents and the upload all depend on select_wordDataBeans, so
     * receiveBundle must have run first.
     */
    public void initData() {
        initPlayer();
        tv_title.setText(engWordDataResult.getTitle());
        top_infotxt.setText(engWordDataResult.getTitle() + "单词测认读");
        int sum = 0;
        // Empty marks are skipped in the sum but still counted in the divisor: marks "80", "",
        // "70" give 150 / 3 = 50, grade D.
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            if (!select_wordDataBeans.get(i).getWordMark().equals("")) {
                sum += Integer.parseInt(select_wordDataBeans.get(i).getWordMark());
            }
        }
        // Integer division truncates, so 179 / 2 = 89; the list needs at least one word.
        mark = sum / select_wordDataBeans.size();
        LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");
        // Bands are below 60 D, 60 to 69 C, 70 to 79 B and 80 or more A; for example 79 gives B.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80) {
            tv_sum_mark.setText("A");
        }
        int test_num = 0;
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            engWordDataBean = select_wordDataBeans.get(i);
            // is_test is compared as the string "true", not a boolean.
            if (engWordDataBean.getIs_test().equals("true")) {
                test_num++;
                test_wordDataBeans.add(engWordDataBean);
            }
        }
        // When all words were tested, the grade is shown and every word is listed; otherwise the
        // grade is hidden and only the tested words are listed.
        if (test_num == select_wordDataBeans.size()) {
            is_all = "1";
            tv_sum_mark.setVisibility(View.VISIBLE);
            result_tv.setText("小朋友，本次成绩为");
            resultApapter = new ResultApapter(this, select_wordDataBeans);
        } else {
            is_all = "0";
            tv_sum_mark.setVisibility(View.GONE);
            result_tv.setText("小朋友，你未完成测试哦");
            resultApapter = new ResultApapter(this, test_wordDataBeans);
        }

        listView1.setAdapter(resultApapter);
        // Runs after mark, is_all and test_wordDataBeans are set, since uploadResult reads all
        // three.
        uploadResult(Constant.submitData);
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, "" + tf);
    }

    /**
     * Playback begins only once the media player reports it is prepared, and the player is stopped
     * when a clip completes.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });
    }

    /**
     * top_btnback also finishes EngWordReadActivity, while tv_reTest closes only this screen and
     * leaves that activity in place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
                finish();
                break;

            case R.id.tv_reTest:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // player is created in initData, so it exists here once onCreate has completed.
        player.stop();
        super.onDestroy();
    }

    /**
     * Binds either the full word list or only the tested words; getCount returns 0 for a null
     * list.
     */
    class ResultApapter extends BaseAdapter {
        List<EngWordDataBean> wordDataBeans;
        Context context;

        public ResultApapter(Context context, List<EngWordDataBean> wordDataBeans) {
            this.context = context;
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            return null == wordDataBeans ? 0 : wordDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null == wordDataBeans ? null : wordDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Writes the activity-level engWordDataBean field, the same one uploadResult uses as
            // its loop variable.
            engWordDataBean = wordDataBeans.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
                viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
                viewHolder.phonetic_tv = (TextView) convertView.findViewById(R.id.phonetic_tv);
                viewHolder.trans_tv = (TextView) convertView.findViewById(R.id.trans_tv);
                viewHolder.phone_item_lay = (LinearLayout) convertView.findViewById(R.id.phone_item_lay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored on the clickable views so a recycled row's listener looks
            // up the word that row currently shows.
            viewHolder.tv_eng.setTag(position);
            viewHolder.tv_mark.setTag(position);
            viewHolder.phonetic_tv.setTypeface(tf);
            viewHolder.trans_tv.setVisibility(View.VISIBLE);
            // INVISIBLE hides the phonetic row but keeps its space, so rows stay aligned.
            if (engWordDataBean.getPhonetic().equals("")) {
                viewHolder.phone_item_lay.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.phone_item_lay.setVisibility(View.VISIBLE);
            }

            // Colours each bad-list entry where it first appears in the phonetic text, ignoring
            // case; e.g. phonetic "bʊk" with bad entry "ʊ" colours index 1 to 2. Only the first
            // match of each entry is marked.
            if (!TextUtils.isEmpty(String.valueOf(engWordDataBean.getBadList().size()))) {
                ArrayList<String> badList = engWordDataBean.getBadList();
                String key = engWordDataBean.getPhonetic();
                SpannableString spannableString = new SpannableString(engWordDataBean.getPhonetic());
                for (int i = 0; i < badList.size(); i++) {
                    int startIndex = key.toUpperCase().indexOf(badList.get(i).toUpperCase());
                    if (startIndex != -1) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),
                                startIndex, startIndex + badList.get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                viewHolder.phonetic_tv.setText(spannableString);
            } else {
                viewHolder.phonetic_tv.setText(engWordDataBean.getPhonetic());
                viewHolder.phonetic_tv.setTextColor(Color.parseColor("#F2572A"));
            }
            // A word with no star is shown with a D mark.
            if (engWordDataBean.getStar().equals("")) {
                viewHolder.tv_mark.setText("D");
            } else {
                viewHolder.tv_mark.setText(engWordDataBean.getStar());
            }
            viewHolder.trans_tv.setText(engWordDataBean.getTranslation());

            // Tapping the mark plays the word's sound_path, and tapping the word plays its audio;
            // new listeners are set on each bind.
            viewHolder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(position).getSound_path());
                    player.play();
                }
            });
            viewHolder.tv_eng.setText(engWordDataBean.getWord());
            viewHolder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(position).getAudio());
                    player.play();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
            private TextView phonetic_tv;
            private TextView trans_tv;
            private LinearLayout phone_item_lay;

        }
    }

    /*
  * 提交单词测认读结果
  * */
    public void uploadResult(String url) {
        // The body holds cid, the total score as a string, type "1", status from is_all, and a
        // lists array. Each tested word adds its id, result "1", its own score, an empty role and
        // its recording URL.
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("cid", engWordDataResult.getCid());
            jsonObject1.put("score", mark + "");//总成绩
            jsonObject1.put("type", "1");
            jsonObject1.put("status", is_all);//是否全部完成
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < test_wordDataBeans.size(); i++) {
                engWordDataBean = test_wordDataBeans.get(i);
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("id", engWordDataBean.getId());
                jsonObject2.put("result", "1");
                jsonObject2.put("score", engWordDataBean.getWordMark());
                jsonObject2.put("role", "");
                jsonObject2.put("recording", engWordDataBean.getChivoxUrl());
                jsonArray.put(jsonObject2);
            }
            jsonObject1.put("lists", jsonArray);

            LogUtil.showError(EngWordReadResultActivity.class, jsonObject1.toString());
            // On success, the response is only checked for "ok" and logged; onFail does nothing.
            ServerRequest.SubmitEngData(EngWordReadResultActivity.this, url, jsonObject1.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object data) {
                    ResultBean resultBean = (ResultBean) data;
                    String response = resultBean.getResponse();
                    if ("ok".equals(response)) {
                        LogUtil.showError(EngWordReadResultActivity.class, "提交成功");
                    }
                }

                @Override
                public void onFail(String message) {

                }
            }, false, true);
        } catch (JSONException e) {
            // A JSON error is only printed, and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * The hardware back key closes both screens like top_btnback, and false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
                finish();
                break;
        }
        return false;
    }
}
