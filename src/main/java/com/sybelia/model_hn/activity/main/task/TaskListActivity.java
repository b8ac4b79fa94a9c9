/*
 * Shows the task screen. One POST fetches the newbie task and the list of daily tasks, then
 * decides which sections are visible and fills them. Daily tasks go to a TaskAdapter inside a
 * RecyclerView, while the single newbie task is drawn directly into fixed views. Claiming a reward
 * goes through clickTaskButton, which posts the task id, marks the task as claimed locally and
 * calls showResult; the resulting dialog is closed by a Handler two seconds later. The response
 * handlers write newbieBean, assignBeanList, taskAdapter, borderStringUrl and dialogResult, and
 * later clicks read them, so a claim depends on getData having succeeded first.
 */
package com.sybelia.model_hn.activity.main.task;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.task.TaskAdapter;
import com.sybelia.model_hn.bean.TaskResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TaskListActivity extends BaseActivity {

    /**
     * Shown only when there is neither an active newbie task nor any daily task.
     */
    private LinearLayout layout_no_data;
    private TextView tv_top_title, tvNewTaskTitle, tvNewTaskDiamond, btnNewTask;
    private ImageView ivNewBorder;
    private LinearLayout layout_new_title, layout_new_task, layout_today_title, layout_today_task;
    private RecyclerView task_recycler;
    private TaskAdapter taskAdapter;
    /**
     * Daily tasks from the last successful list response; the same list is handed to the adapter.
     */
    private List<TaskResultBean.AssignBean> assignBeanList;
    /**
     * Newbie task from the last list response; the button click reads its redirect_type, id and
     * diamond, and a successful claim sets its status.
     */
    private TaskResultBean.NewbieBean newbieBean;
    /**
     * Border image address of the newbie task, kept so the result dialog can show the same image.
     */
    private String borderStringUrl;
    /**
     * Result dialog that is currently shown; the delayed Handler in clickTaskButton dismisses
     * whatever this field holds when its message arrives.
     */
    private AlertDialog dialogResult;

    @Override
    public int setLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    public void initView() {
        RelativeLayout iv_top_back = findViewById(R.id.iv_top_back);
        layout_no_data = findViewById(R.id.layout_no_data);
        layout_new_title = findViewById(R.id.layout_new_title);
        layout_new_task = findViewById(R.id.layout_new_task);
        layout_today_title = findViewById(R.id.layout_today_title);
        layout_today_task = findViewById(R.id.layout_today_task);
        tvNewTaskTitle = findViewById(R.id.tv_new_task_title);
        tvNewTaskDiamond = findViewById(R.id.tv_new_task_diamond);
        btnNewTask = findViewById(R.id.btn_new_task);
        ivNewBorder = findViewById(R.id.iv_new_border);
        task_recycler = findViewById(R.id.task_recycler);
        tv_top_title = findViewById(R.id.tv_top_title);
        tv_top_title.setText("任务");
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Vertical scrolling is turned off in the layout manager, so the list lays out its rows
        // but does not scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        task_recycler.setLayoutManager(layoutManager);
        task_recycler.setItemAnimator(new DefaultItemAnimator());
        // Keeps the list from taking focus.
        task_recycler.setFocusable(false);
        // The response callback writes into the views that initView looked up.
        getData();
    }


    /**
     * Posts an empty parameter map to task_list + "/task/list". On a reply whose response is "ok",
     * it chooses between the empty state and the filled sections. A reply with any other response
     * value changes nothing on screen, and a transport error only shows a toast.
     */
    private void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        OkHttpManager.getInstance().postRequest(TaskListActivity.this, task_list + "/task/list", new LoadCallBack<String>(TaskListActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonStr) {
                Gson gson = new Gson();
                TaskResultBean resultBean = gson.fromJson(jsonStr, TaskResultBean.class);
                //请求成功
                if (resultBean.getResponse().equals("ok")) {
                    // A newbie_status of 0 means no newbie task is shown. Together with an empty
                    // daily list this gives the empty state. For example, status 0 with 0 daily
                    // tasks shows layout_no_data, while status 0 with 3 daily tasks shows only the
                    // daily section.
                    newbieBean = resultBean.getData().getNewbie();
                    assignBeanList = resultBean.getData().getAssign();
                    //判断新手任务有没有完成以及每日任务是否有数据,如果都没有，界面为空
                    if (resultBean.getData().getNewbie_status() == 0 && assignBeanList.size() == 0) {
                        layout_no_data.setVisibility(View.VISIBLE);
                        layout_today_task.setVisibility(View.GONE);
                        layout_today_title.setVisibility(View.GONE);
                    } else {
                        //否则，有一个或者都有
                        //每日任务
                        layout_today_task.setVisibility(View.VISIBLE);
                        layout_today_title.setVisibility(View.VISIBLE);
                        // A new adapter is built for each successful response, over the list just
                        // received; clickTaskButton later reads this adapter's list.
                        taskAdapter = new TaskAdapter(TaskListActivity.this, TaskListActivity.this, assignBeanList);
                        task_recycler.setAdapter(taskAdapter);
                        //新手任务
                        if (resultBean.getData().getNewbie_status() == 0) {
                            // newbie_status 0 hides the newbie section; any other value shows and
                            // fills it.
                            layout_new_title.setVisibility(View.GONE);
                            layout_new_task.setVisibility(View.GONE);
                        } else {
                            layout_new_title.setVisibility(View.VISIBLE);
                            layout_new_task.setVisibility(View.VISIBLE);
                            tvNewTaskTitle.setText(resultBean.getData().getNewbie().getTitle());
                            // Saved for showResult, which loads the same border again in the
                            // dialog.
                            borderStringUrl = resultBean.getData().getNewbie().getBorder();
                            Glide.with(TaskListActivity.this)
                                    .load(Util.buildGlideUrl(resultBean.getData().getNewbie().getBorder()))
                                    .into(ivNewBorder);
                            // The diamond count is shown with a unit suffix, e.g. 50 becomes
                            // "50钻石".
                            String s = resultBean.getData().getNewbie().getDiamond() + "钻石";
                            tvNewTaskDiamond.setText(s);
                            //按钮状态
                            if (resultBean.getData().getNewbie().getStatus() == 0) {
                                // Task status picks the label and background: 0 is not reached, 1
                                // is reached and claimable, and any other value is already
                                // claimed.
                                btnNewTask.setText("去完成");
                                btnNewTask.setBackground(getResources().getDrawable(R.drawable.bg_task_bt));
                            } else if (resultBean.getData().getNewbie().getStatus() == 1) {
                                btnNewTask.setText("领取");
                                btnNewTask.setBackground(getResources().getDrawable(R.drawable.bg_task_bt_get));
                            } else {
                                btnNewTask.setText("已领取");
                                btnNewTask.setBackground(getResources().getDrawable(R.drawable.bg_task_bt_alread_get));
                            }

                            //跳转页面
                            btnNewTask.setOnClickListener(new View.OnClickListener() {
                                // The click checks the status again. For status 0 it leaves the
                                // screen according to redirect_type: 3 just closes it, 4 closes it
                                // with result code 102 for the caller, and other redirect types do
                                // nothing. Status 1 claims the reward, and status 2 does nothing.
                                @Override
                                public void onClick(View view) {
                                    //0：未达成，1：已达成，2：已领取
                                    if (resultBean.getData().getNewbie().getStatus() == 0) {
                                        if (newbieBean.getRedirect_type() == 3) {
                                            finish();
                                        } else if (newbieBean.getRedirect_type() == 4) {
                                            setResult(102);
                                            finish();
                                        }
                                    } else if (resultBean.getData().getNewbie().getStatus() == 1) {
                                        // true selects the newbie branch in clickTaskButton, which
                                        // also shows the border image in the dialog.
                                        clickTaskButton(newbieBean.getId(), true, newbieBean.getDiamond());
                                    }

                                }
                            });
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int errorCode, Exception exception) {
                showShortToast("网络不可用，请检查网络");

            }
        }, hashMap);

    }

    /**
     * 点击任务按钮
     *
     * @param flag  true为新手任务，false为每日任务
     */
    public void clickTaskButton(int id, boolean flag, int diamond) {
        // Posts the task id to task_list + "/diamond/had". Only a reply whose response is "ok"
        // updates the screen, so a failed claim leaves the button or row unchanged. The diamond
        // value is used only for the dialog text and is not sent.
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        OkHttpManager.getInstance().postRequest(TaskListActivity.this, task_list + "/diamond/had", new LoadCallBack<String>(TaskListActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonStr) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(jsonStr, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    //新手任务
                    if (flag) {
                        // Newbie claim: status 2 matches the claimed state used by the button
                        // labels, and the button is redrawn as claimed without reloading the list.
                        newbieBean.setStatus(2);
                        btnNewTask.setText("已领取");
                        btnNewTask.setBackground(getResources().getDrawable(R.drawable.bg_task_bt_alread_get));
                    } else {
                        //每日任务
                        for (int i = 0; i < taskAdapter.assignBeanList.size(); i++) {
                            // Every daily entry whose id matches is set to 2; for example, a claim
                            // for id 7 marks each row with id 7 as claimed, and the whole list is
                            // then redrawn.
                            if (taskAdapter.assignBeanList.get(i).getId() == id) {
                                taskAdapter.assignBeanList.get(i).setStatus(2);
                            }
                        }
                        taskAdapter.notifyDataSetChanged();
                    }
                    //显示结果对话框
                    showResult(TaskListActivity.this, flag, diamond);
                    // The Handler is bound to the thread running this callback and dismisses the
                    // dialog 2000 ms later. This is the only place the dialog closes, because
                    // showResult makes it non-cancelable.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            dialogResult.dismiss();
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }

            @Override
            protected void onEror(Call call, int errorCode, Exception exception) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }


    /**
     * 完成任务后弹出结果对话框
     */
    private void showResult(Context context, boolean newTask, int diamond) {
        // Builds the non-cancelable reward dialog and stores it in dialogResult for the delayed
        // dismiss. newTask decides whether the border image and the iv_add image appear; for daily
        // tasks both are gone.
        dialogResult = new AlertDialog.Builder(context, com.sybelia.model_common.R.style.MyDialog).create();
        dialogResult.setCanceledOnTouchOutside(false);
        dialogResult.setCancelable(false);
        // show() comes before setContentView on the window, because the dialog sets up its own
        // content when first shown and would otherwise replace this view.
        dialogResult.show();
        Window window = dialogResult.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, com.sybelia.model_common.R.layout.dialog_task_diamond, null);
        window.setContentView(view);
        ImageView ivBorder = (ImageView) view.findViewById(com.sybelia.model_common.R.id.iv_task_border);
        ImageView ivAdd = view.findViewById(com.sybelia.model_common.R.id.iv_add);
        TextView tvDiamondNum = view.findViewById(com.sybelia.model_common.R.id.tv_diamond_num);
        // For example, a diamond of 20 gives "20颗钻石".
        String s = diamond + "颗钻石";
        tvDiamondNum.setText(s);
        if (newTask) {
            // Uses borderStringUrl from the last list response, which is only set when a newbie
            // task was shown.
            Glide.with(TaskListActivity.this)
                    .load(Util.buildGlideUrl(borderStringUrl))
                    .into(ivBorder);
            ivBorder.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        } else {
            ivBorder.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
        }
    }
}
