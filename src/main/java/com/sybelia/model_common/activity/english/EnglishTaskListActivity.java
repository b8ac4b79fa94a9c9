/*
 * Shows one English homework message as a list of word tasks followed by lesson tasks, reloaded
 * from the task service each time the activity resumes. getData stores both lists and
 * initLayoutContent rebuilds one row per task. A row tap checks the microphone permission, then
 * opens a score result screen for a finished task or calls getSearchSdk, which looks up the
 * scoring engine and launches follow-reading with only the unfinished items. The shared flag lets
 * one tap through at a time: a tap clears it, and onResume or a failed lookup sets it back.
 */
package com.sybelia.model_common.activity.english;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.AwardResultBean;
import com.sybelia.model_common.bean.EngTaskResultBean;
import com.sybelia.model_common.bean.EngTaskResultBean.EngLessonBean;
import com.sybelia.model_common.bean.EngTaskResultBean.EngLessonListBean;
import com.sybelia.model_common.bean.EngTaskResultBean.EngWordBean;
import com.sybelia.model_common.bean.EngTaskResultBean.EngWordListBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.SdkBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EnglishTaskListActivity extends BaseActivity {
    private static final String                   MICROPHONE_PERMISSION = Manifest.permission.RECORD_AUDIO;
    private static final int                      REQUEST_MIC_PERMISSION           = 2001;
    private              String                   messageId;
    private              String                   sid;
    private              LinearLayout             layoutContent;
    private              TextView                 tvUnit;
    private              List<EngWordListBean>    engWordListBeans;
    private              List<EngLessonListBean>  engLessonListBeans;
    /**
     * Task id from the intent; "0" hides the remark icon, and any other value is sent to the
     * comment detail request.
     */
    private              String                   id_2;
    private              ImageView                iv_remark  ;
    /**
     * Tap gate shared by every row: a tap proceeds only while true and clears it at once, so a
     * quick second tap cannot start a second lookup or launch.
     */
    private              boolean                  flag=true;
    /**
     * Set on each lesson-row tap and forwarded to LessonFollowActivityNew by getSearchSdk, so it
     * always reflects the lesson list at the moment of the tap.
     */
    boolean allCommit;
    @Override
    public int setLayoutId() {
        return R.layout.activity_eng_task_list;
    }

    @Override
    public void initView() {
        messageId = getIntent().getStringExtra("message_id");
        sid = getIntent().getStringExtra("sid");
        id_2 = getIntent().getStringExtra("id");
        tvUnit = findViewById(R.id.tv_unit);
        iv_remark = findViewById(R.id.img_remark);
        layoutContent = findViewById(R.id.layout_content);
        // Throws if the "id" extra is absent, since equals is called on the extra itself.
        if(id_2.equals("0")) {
            iv_remark.setVisibility(View.INVISIBLE);
        }else {
            iv_remark.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void initData() {
        setTitle("");

            // The listener is set even when the icon is INVISIBLE; an invisible view takes no
            // touches, so only a visible icon triggers the request.
            iv_remark.setOnClickListener(v -> {getAwardData();});

    }

    /**
     * Posts the task id and, on an "ok" response, hands the comment text and diamond count to
     * showAwardDialog; any other response shows the server message.
     */
    private void getAwardData() {
        Map<String,String> map = new HashMap<>();
        map.put("id",id_2);
        OkHttpManager.getInstance().postRequest(this,task+"/public/task/stu/comment/detail", new LoadCallBack<String>(this,false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                AwardResultBean awardResultBean = new Gson().fromJson(s, AwardResultBean.class);
                if(awardResultBean.getResponse().equals("ok")){
                    String content = awardResultBean.getData().getContent();
                    int diamonds = awardResultBean.getData().getDiamonds();
                  showAwardDialog(content,diamonds,EnglishTaskListActivity.this);


                }else{
                    showShortToast(awardResultBean.getMessage());
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        },map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the tap gate when the user returns from a follow-reading or result screen, and
        // the refetch brings back updated statuses for the rows.
        flag=true;
        getData();

    }

    private void initLayoutContent() {
        // Clears old rows first, because this runs after every getData and would otherwise stack a
        // second copy of the list on each resume.
        layoutContent.removeAllViews();
        for (int i = 0; i < engWordListBeans.size(); i++) {
            ItemViewHolder holder = new ItemViewHolder();
            View convertView = LayoutInflater.from(this).inflate(R.layout.layout_eng_task_list_item, null);
            holder.ivTaskFinish = convertView.findViewById(R.id.iv_task_finish);
            holder.tvTaskName = convertView.findViewById(R.id.tv_task_name);
            holder.layoutItem = convertView.findViewById(R.id.layout_item);
            holder.tvTaskName.setText(engWordListBeans.get(i).getTitle());
            // Status 0 means unfinished: no check mark and the normal text colour; any other
            // status shows the check mark and the shuxue colour.
            if (engWordListBeans.get(i).getStatus() == 0) {
                holder.ivTaskFinish.setVisibility(View.GONE);
                holder.tvTaskName.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                holder.ivTaskFinish.setVisibility(View.VISIBLE);
                holder.tvTaskName.setTextColor(getResources().getColor(R.color.shuxue));
            }
            final int finalI = i;
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(EnglishTaskListActivity.this, MICROPHONE_PERMISSION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Runtime requests exist only from API 23; below that the permission is
                        // granted at install, so this branch is not reached there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{MICROPHONE_PERMISSION}, REQUEST_MIC_PERMISSION);
                        }
                    } else {
                        if(flag) {
                            flag=false;
                            // Type "3" asks for the word scoring engine; a finished word group
                            // skips the lookup and goes straight to its results.
                            if (engWordListBeans.get(finalI).getStatus() == 0) {
                                getSearchSdk("3", finalI, "单词");
                            } else {
                                Intent intent = new Intent(EnglishTaskListActivity.this, EnglishWordScoreResultActivity.class);
                                intent.putExtra("message_id", messageId);
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 60 left and right, 40 below each row, none above.
            layoutParams.setMargins(60, 0, 60, 40);
            convertView.setLayoutParams(layoutParams);
            layoutContent.addView(convertView);
        }

        for (int i = 0; i < engLessonListBeans.size(); i++) {
            ItemViewHolder holder = new ItemViewHolder();
            View convertView = LayoutInflater.from(this).inflate(R.layout.layout_eng_task_list_item, null);
            holder.ivTaskFinish = convertView.findViewById(R.id.iv_task_finish);
            holder.tvTaskName = convertView.findViewById(R.id.tv_task_name);
            holder.layoutItem = convertView.findViewById(R.id.layout_item);
            holder.tvTaskName.setText(engLessonListBeans.get(i).getTitle());
            if (engLessonListBeans.get(i).getStatus() == 0) {
                holder.ivTaskFinish.setVisibility(View.GONE);
                holder.tvTaskName.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                holder.ivTaskFinish.setVisibility(View.VISIBLE);
                holder.tvTaskName.setTextColor(getResources().getColor(R.color.shuxue));
            }
            final int finalI = i;
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(EnglishTaskListActivity.this, MICROPHONE_PERMISSION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{MICROPHONE_PERMISSION}, REQUEST_MIC_PERMISSION);
                        }
                    } else {
                        if(flag) {
                            flag=false;
                            // Collects the lesson groups whose status is still 0, for the
                            // allCommit test below; e.g. statuses 0,1,1 give a list of one, so
                            // allCommit is true, while 0,0,1 give two and false.
                            List<EngLessonListBean> engLessonListBeanlist=new ArrayList<>();
                            for (int j = 0; j < engLessonListBeans.size(); j++) {
                                if(engLessonListBeans.get(j).getStatus() == 0){
                                    engLessonListBeanlist.add(engLessonListBeans.get(j));
                                }

                            }
                            // true when exactly one lesson is still unfinished
                            allCommit =(engLessonListBeanlist.size()==1);
                         // Lesson rows also check the actual recording state through
                         // PermissionUtil, since the permission can be granted while recording
                         // still fails.
                         if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {

                            if (engLessonListBeans.get(finalI).getStatus() == 0) {
                                getSearchSdk("5", finalI, "课文");
                            } else {
                                Intent intent = new Intent(EnglishTaskListActivity.this, EnglishLessonScoreResultActivity.class);
                                intent.putExtra("message_id", messageId);
                                // The pool id comes from the first entry of the group's pool list,
                                // so that list must not be empty.
                                intent.putExtra("poolId", engLessonListBeans.get(finalI).getPool_list().get(0).getPool_id() + "");
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            }


                        } else {
                            // Reopens the gate here because no other screen is started, so
                            // onResume will not run to reset it.
                            flag=true;
                            PermissionPopUtil.showMICPermissionDialog(EnglishTaskListActivity.this);
                        }
                        }
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_2.setMargins(60, 0, 60, 40);
            convertView.setLayoutParams(layoutParams_2);
            layoutContent.addView(convertView);
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("message_id", messageId);
        map.put("sid", sid);
        // Sends message_id and sid; a non-"ok" response or a network error closes the screen,
        // since there is no list to show.
        OkHttpManager.getInstance().postRequest(this, task + "/english/task/preview", new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String result) {
                EngTaskResultBean engTaskResultBean = new Gson().fromJson(result, EngTaskResultBean.class);
                if (engTaskResultBean.getResponse().equals("ok")) {
                    engWordListBeans = engTaskResultBean.getData().getWord_data();
                    engLessonListBeans = engTaskResultBean.getData().getPool_data();
                    setTitle(engTaskResultBean.getData().getMessage_title());
                    tvUnit.setText(engTaskResultBean.getData().getUnit_title());
                    initLayoutContent();
                } else {
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请返回重试");
                finish();
            }
        }, map);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_MIC_PERMISSION) {
            // A grant starts nothing here; the user taps the row again, and the permission check
            // then passes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "麦克风权限被拒绝，无法录音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the three views of one inflated row while it is being filled; rows are inflated fresh
     * each time, not reused.
     */
    private class ItemViewHolder {
        private LinearLayout layoutItem;
        private TextView     tvTaskName;
        private ImageView    ivTaskFinish;
    }
    public void showAwardDialog(String content, int diamonds, Context context) {
        // Uses the library's MyDialog style, and setCancelable(true) lets the dialog be dismissed
        // as well as closed with the close icon.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        // 当setCancelable(true)时，点击dialog以外的区域和实体返回键可以关闭dialog
        dialog.show();
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_remark, null);
        window.setContentView(inflate);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_diamond_num = inflate.findViewById(R.id.tv_diamond_num);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        // The diamond count is prefixed with "X", so 5 diamonds reads "X5".
        tv_diamond_num.setText("X"+diamonds);
        tv_content.setText(content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * The flag parameter, "单词" (word) or "课文" (lesson), shadows the tap-gate field, which is why
     * the field is written as EnglishTaskListActivity.this.flag below.
     */
    private void getSearchSdk(String type, int finalI,String flag) {
        // type is the id the lookup expects: "3" from word rows, "5" from lesson rows.
        OkHttpManager.getInstance().getRequest(this, config + "/api/sdk_search/?id=" + type, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                SdkBean sdkbean = new Gson().fromJson(result, SdkBean.class);
                if (sdkbean.getResponse().equals("ok")) {
                    // sdk_name "1" or "2" sets the inherited gradeType to one of two library
                    // strings; any other value leaves gradeType as it was.
                    if (sdkbean.getData().getSdk_name().equals("1")) {
                        gradeType=getString(com.sybelia.model_lib.R.string.chi_sheng);
                    } else if (sdkbean.getData().getSdk_name().equals("2")) {
                        gradeType=getString(com.sybelia.model_lib.R.string.sheng_tong);
                    }
                    if (flag.equals("单词")) {
                        Intent intent = new Intent(EnglishTaskListActivity.this, WordFollowActivityNew.class);
                        List<EngWordBean> engWordList = new ArrayList<>();
                        // Only words with is_done 0 are passed on, while totalNum keeps the full
                        // count; with 10 words and 4 done, the list holds 6 and totalNum is 10.
                        for (int k = 0; k < engWordListBeans.get(finalI).getWord_list().size(); k++) {
                            if (engWordListBeans.get(finalI).getWord_list().get(k).getIs_done() == 0) {
                                engWordList.add(engWordListBeans.get(finalI).getWord_list().get(k));
                            }
                        }
                        intent.putExtra("message_id", messageId);
                        intent.putExtra("sid", sid);
                        intent.putExtra("totalNum", engWordListBeans.get(finalI).getWord_list().size());
                        // ArrayList implements Serializable; the cast picks the Serializable
                        // overload of putExtra.
                        intent.putExtra("engWordList", (Serializable) engWordList);
                        startActivity(intent);
                    } else if (flag.equals("课文")) {
                        Intent intent = new Intent(EnglishTaskListActivity.this, LessonFollowActivityNew.class);
                        List<EngLessonBean> engLessonList = new ArrayList<>();
                        for (int k = 0; k < engLessonListBeans.get(finalI).getPool_list().size(); k++) {
                            if (engLessonListBeans.get(finalI).getPool_list().get(k).getIs_done() == 0) {
                                engLessonList.add(engLessonListBeans.get(finalI).getPool_list().get(k));
                            }
                        }
                        intent.putExtra("message_id", messageId);
                        intent.putExtra("sid", sid);
                        intent.putExtra("allCommit", allCommit);
                        intent.putExtra("totalNum", engLessonListBeans.get(finalI).getPool_list().size());
                        // As on the lesson row, the pool id is taken from the first pool entry
                        // whatever its is_done value.
                        intent.putExtra("poolId", engLessonListBeans.get(finalI).getPool_list().get(0).getPool_id() + "");
                        intent.putExtra("engLessonList", (Serializable) engLessonList);
                        startActivity(intent);


                    }
                } else {
                    showShortToast(sdkbean.getMessage());
                    // On a failed lookup the engine choice is cleared and the gate reopened, so
                    // the user can tap again without leaving the screen.
                    gradeType = "";
                    EnglishTaskListActivity.this.flag = true;
                }

            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
                gradeType = "";
                EnglishTaskListActivity.this.flag = true;
            }
        });
    }
}
