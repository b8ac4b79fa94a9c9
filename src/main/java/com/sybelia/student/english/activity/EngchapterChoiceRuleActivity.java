/*
 * Lets the learner pick which role to play in a dialogue scenario before going on. The roles and
 * sentences arrive in an EngChapterDialogRulesResult intent extra, and the four fixed layout slots
 * show the roles in order. Tapping a slot stores its index in selected and shows only that slot's
 * check mark. Pressing the go button marks each sentence as the learner's own or not by matching
 * role ids, then opens EngChapterDialogReadyActivity with the same result object.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRuleBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.widgets.MarqueeTextView;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 功能描述：选择情景对应的角色
 */

public class EngchapterChoiceRuleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_name1, tv_name2, tv_name3, tv_name4, tv_goShow;
    private MarqueeTextView top_infotxt;
    private RelativeLayout lay_1, lay_2, lay_3, lay_4;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4;
    private RoundAndCircleImageView iv_photo1, iv_photo2, iv_photo3, iv_photo4;
    private KJBitmap kjBitmap;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
    private ArrayList<EngChapterDialogRuleBean> engChapterDialogRuleBeans = new ArrayList<>();
    /**
     * Index into engChapterDialogRuleBeans of the chosen role; -1 means nothing is chosen yet,
     * which the go button checks.
     */
    private int selected = -1;
    /**
     * The four lists below are parallel: index i in each holds the views of slot i, matching role
     * i.
     */
    private ArrayList<RelativeLayout> lays = new ArrayList<>();
    private ArrayList<ImageView> iv_selects = new ArrayList<>();
    private ArrayList<ImageView> iv_photos = new ArrayList<>();
    private ArrayList<TextView> tv_names = new ArrayList<>();
    private EngChapterDialogRulesResult engChapterDialogRulesResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_choice_rule_layout);
        // initView must run first, because initVariable fills the views and lists it collects.
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        // Clears the choice each time the screen comes back, for example on return from the ready
        // screen, so the learner must pick again.
        selected = -1;
        for (int i = 0; i < iv_selects.size(); i++) {
            iv_selects.get(i).setVisibility(View.GONE);
        }
        super.onResume();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_goShow = (TextView) findViewById(R.id.tv_goShow);
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        lay_1 = (RelativeLayout) findViewById(R.id.lay_1);
        lay_2 = (RelativeLayout) findViewById(R.id.lay_2);
        lay_3 = (RelativeLayout) findViewById(R.id.lay_3);
        lay_4 = (RelativeLayout) findViewById(R.id.lay_4);
        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        iv_select3 = (ImageView) findViewById(R.id.iv_select3);
        iv_select4 = (ImageView) findViewById(R.id.iv_select4);
        iv_photo1 = (RoundAndCircleImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (RoundAndCircleImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (RoundAndCircleImageView) findViewById(R.id.iv_photo3);
        iv_photo4 = (RoundAndCircleImageView) findViewById(R.id.iv_photo4);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name3 = (TextView) findViewById(R.id.tv_name3);
        tv_name4 = (TextView) findViewById(R.id.tv_name4);

        // Slot order here decides which role goes in which slot: role 0 goes in lay_1, role 1 in
        // lay_2, and so on.
        lays.add(lay_1);
        lays.add(lay_2);
        lays.add(lay_3);
        lays.add(lay_4);

        iv_selects.add(iv_select1);
        iv_selects.add(iv_select2);
        iv_selects.add(iv_select3);
        iv_selects.add(iv_select4);

        iv_photos.add(iv_photo1);
        iv_photos.add(iv_photo2);
        iv_photos.add(iv_photo3);
        iv_photos.add(iv_photo4);

        tv_names.add(tv_name1);
        tv_names.add(tv_name2);
        tv_names.add(tv_name3);
        tv_names.add(tv_name4);


        // Only the go button uses this activity's onClick; each role slot gets its own listener in
        // initVariable.
        tv_goShow.setOnClickListener(this);

    }

    public void initVariable() {
        kjBitmap = new KJBitmap();
        // The whole result is kept in a field so the go button can pass it on unchanged.
        engChapterDialogRulesResult = getIntent().getParcelableExtra("engChapterDialogRulesResult");
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        engChapterDialogRuleBeans = engChapterDialogRulesResult.getData().getRoles();
        top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");

        String temp = engChapterDialogRulesResult.getData().getTitle();
        // Long titles are cut to 32 characters plus "...", so a 40-character title shows as 35
        // characters; the marquee above still shows the full title.
        if (temp.length() > 32) {
            temp = temp.substring(0, 32) + "...";
        }
        tv_title.setText(temp);

        // With fewer than 3 roles, slot 3 is hidden but keeps its space.
        if(engChapterDialogRuleBeans.size()<3){
            lay_3.setVisibility(View.INVISIBLE);
        }

        // With fewer than 4 roles, slot 4 is removed from the layout.
        if(engChapterDialogRuleBeans.size()<4){
            lay_4.setVisibility(View.GONE);
        }

        for (int i = 0; i < engChapterDialogRuleBeans.size(); i++) {
            // The tag carries the slot's index, which the click listener reads back as the role
            // index.
            lays.get(i).setTag(i);
            kjBitmap.display(iv_photos.get(i), engChapterDialogRuleBeans.get(i).getPortrait());
            tv_names.get(i).setText(engChapterDialogRuleBeans.get(i).getName_en());

            lays.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop below shows the check mark only on the tapped slot and hides it on
                    // every other slot that has a role.
                    selected = (int) v.getTag();
                    for (int j = 0; j < engChapterDialogRuleBeans.size(); j++) {
                        if ((int) v.getTag() == j) {

                            iv_selects.get(j).setVisibility(View.VISIBLE);
                        } else {
                            iv_selects.get(j).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.tv_goShow:
                // With no role chosen, the learner gets a prompt and the screen stays open.
                if (selected == -1) {
                    showToastMsg("请选择你的角色");
                } else {
                    // Each sentence is flagged as the learner's own when its role_id equals the
                    // chosen role's id. For example, picking slot index 1 flags every sentence
                    // whose role_id equals the second role's id.
                    for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                        if (engChapterDialogDataBeans.get(i).getRole_id().equals(engChapterDialogRuleBeans.get(selected).getId())) {
                            engChapterDialogDataBeans.get(i).setIsMe(true);
                        }else{
                            engChapterDialogDataBeans.get(i).setIsMe(false);
                        }
                    }
                    // The intent carries engChapterDialogRulesResult under the same key this
                    // activity reads its own input from.
                    Intent intent=new Intent(EngchapterChoiceRuleActivity.this,EngChapterDialogReadyActivity.class);
                    intent.putExtra("engChapterDialogRulesResult",engChapterDialogRulesResult);
                    startActivity(intent);
                }
                break;

        }
    }


}
