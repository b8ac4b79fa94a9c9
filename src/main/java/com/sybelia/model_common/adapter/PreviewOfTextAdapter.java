/*
 * Lists the steps of a text-preview task, marks finished ones, and turns a tap into an action
 * chosen by the step's name: a web page through ARouter, a native screen, a call back into the
 * host activity, or a two-request chain for the video guide. The flag field is a click guard
 * shared by the tap handler and both network callbacks, and a tap acts only while it is true. The
 * service base addresses are read from SpUtils inside the tap handler, so getOpenStaue and getData
 * depend on a tap having loaded them first. The video-guide path runs getOpenStaue, then getData
 * only when the subject is open, then starts the video player.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.chinese.PreviewOfTextActivity;
import com.sybelia.model_common.activity.chinese.StudyWordActivity;
import com.sybelia.model_common.bean.OpenStatusBean;
import com.sybelia.model_common.bean.PreviewOfBean;
import com.sybelia.model_common.bean.VideoGuideBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预习课文
 */
public class PreviewOfTextAdapter extends RecyclerView.Adapter<PreviewOfTextAdapter.ViewHolder> {
    private List<PreviewOfBean.DataBean.DetailBean> list;
    private Context context;
    private PreviewOfTextActivity activity;

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_item;
        private TextView tv_task_name;
        private ImageView iv_complete;

        ViewHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            tv_task_name = itemView.findViewById(R.id.tv_task_name);
            iv_complete = itemView.findViewById(R.id.iv_task_finish);
        }
    }
    /**
     * chinesestatus keeps the last status read for subject 5; the address fields stay null until
     * the first guarded tap fills them.
     */
    private int chinesestatus;
    private String  vue_task, vue_qnyd,task,base,kytz,message_id;
    private boolean flag;
    /**
     * flag seeds the click guard, so passing false leaves taps ignored until something sets it to
     * true; the context must be a PreviewOfTextActivity because of the cast below.
     */
    public PreviewOfTextAdapter(Context context, List<PreviewOfBean.DataBean.DetailBean> list, String message_id, boolean flag) {
        this.list = list;
        this.context = context;
        this.message_id = message_id;
        this.flag = flag;
        activity=(PreviewOfTextActivity) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_yuwen_task_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_task_name.setText(list.get(position).getName());
        // Status 1 means finished and shows the check icon with the highlight colour; any other
        // status hides the icon and restores the normal colour, which also resets recycled rows.
        if (list.get(position).getStatus()==1)
        {
            holder.iv_complete.setVisibility(View.VISIBLE);
            holder.tv_task_name.setTextColor(context.getResources().getColor(R.color.shuxue));
        }
        else
        {
            holder.iv_complete.setVisibility(View.GONE);
            holder.tv_task_name.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (flag)
                {
                    // Cleared first so a second tap while a request runs or a screen opens is
                    // ignored.
                    flag = false;
                    // Each lookup falls back to a built-in address when nothing is stored under
                    // the key.
                    vue_task = SpUtils.getInstance(context).getString("vue_task", "https://task.m.sample-school.example");
                    vue_qnyd = SpUtils.getInstance(context).getString("vue_qnyd", "https://qnyd.m.sample-school.example");
                    task=SpUtils.getInstance(context).getString("task", "https://sapitask.m.sample-school.example");
                    base = SpUtils.getInstance(context).getString("base", "https://sapibase.m.sample-school.example");
                    kytz=SpUtils.getInstance(context).getString("kytz","https://expand.m.sample-school.example");

                    // Items are routed by their display name. A name matching none of these
                    // branches does nothing and allows clicks again. Items that open a screen keep
                    // the flag cleared until the activity rebuilds the adapter on resume.
                    if (list.get(position).getName().equals("标自然段")) {
                        ARouter.getInstance().build("/henan/webdetail").withString("url",vue_task + "/chinese/dotask/donatural?message_id=" + message_id)
                                .navigation();
                    } else if ((list.get(position).getName()).equals("朗读课文")) {
                        // This step re-enables clicks at once, since no callback here resets the
                        // flag.
                        activity.getSearchSdk();
                        flag = true;
                    }  else if ((list.get(position).getName()).equals("学写字")) {
                        Intent intent = new Intent(context, StudyWordActivity.class);
                        intent.putExtra("message_id", message_id);
                        context.startActivity(intent);
                    }else if ((list.get(position).getName()).equals("视频导学")) {
                       // The flag stays false here; the callbacks of getOpenStaue set it back.
                       getOpenStaue();
                    } else if (list.get(position).getName().equals("课文梳理")) {
                        // The page URL carries the item's aid, status and type along with the
                        // message id.
                        ARouter.getInstance().build("/henan/webdetail").withString("url",vue_qnyd + "/article/combing?id=" + list.get(position).getAid() + "&status=" + list.get(position).getStatus() + "&message_id=" + message_id + "&type=" + list.get(position).getType())
                                .navigation();
                    } else {
                        flag = true;
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取视频导学
    public void getData() {
        // task must already hold its address from a tap, since only the click handler assigns it;
        // the query fixes type at 4.
        OkHttpManager.getInstance().getRequest(context, task + "/chinese/make/qnyd?message_id=" + message_id+"&type=4",
                new LoadCallBack<String>(context, true) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // Clicks are allowed again as soon as the response arrives, whether or not
                        // it is ok.
                        flag = true;
                        Gson gson = new Gson();
                        LogUtils.showLog(s);
                        VideoGuideBean readtimes = gson.fromJson(s, VideoGuideBean.class);
                        // Only a response field equal to ok launches the player; any other value
                        // ends without a message.
                        if (readtimes.getResponse().equals("ok")) {
                            Intent intent = new Intent();
                            intent.putExtra("video_url", readtimes.getData().getResource().getVideo());
                            intent.putExtra("type", 1);
                            intent.putExtra("source", "videoGuide");
                            intent.putExtra("message_id", message_id);
                            intent.setClass(activity, VideoPlayActivity.class);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    protected void onEror(Call call, int response, Exception e) {
                        // Failures show a toast and allow clicks again.
                        flag = true;
                        if (context != null) {
                            Toast.makeText(context, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //查看开通状态
    public void getOpenStaue() {
        // The request asks about subjects 2, 5 and 9, but only the entry with subject id 5 is
        // acted on.
        Map map = new HashMap();
        map.put("subject_id", "2,5,9");
        OkHttpManager.getInstance().postRequest(activity, base + "/account/open/status", new LoadCallBack<String>(activity, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                flag = true;
                Gson gson = new Gson();
                OpenStatusBean openStatusBean = gson.fromJson(s, OpenStatusBean.class);
                if (openStatusBean.getResponse().equals("ok")) {
                    // This local list shadows the adapter's item list inside the callback.
                    List<OpenStatusBean.DataBean> list = openStatusBean.getData();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSubject_id() == 5) {
                            chinesestatus = list.get(i).getStatus();
                            // Statuses 2, 3 and 9 count as open: the guard is cleared again and
                            // getData fetches the video, so taps stay blocked until that request
                            // ends. For example status 3 goes to getData, while status 1 opens the
                            // web page for opening the subject with clicks already re-enabled.
                            if (chinesestatus == 2 || chinesestatus == 9 || chinesestatus == 3) {
                                flag = false;
                                getData();
                            } else {
                                String chinesejc = vue_qnyd + "/open/chinese?add_type=5&modelname=1";
                                ARouter.getInstance().build("/henan/webdetail").withString("url", chinesejc).navigation();
                            }
                        }

                    }
                }
            }
            @Override
            protected void onEror(Call call, int response, Exception e) {
                // A failure re-enables clicks and shows a retry toast when an activity is present.
                flag = true;
                if (activity != null) {
                    Toast.makeText(activity, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }


}
