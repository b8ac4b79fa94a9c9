/*
 * Shows the detail of one extracurricular task, chosen by the "message_id" intent extra. initView
 * binds the views and registers with EventBus. initData then posts message_id to the detail
 * endpoint, and the callback fills the teacher header, dates, content, picture grid and the list
 * of finished submissions. The partake button opens a bottom popup that leads to the video, voice
 * or picture submission screens; camera and storage access go through requestMyPermission and come
 * back as a PermissionEvent on the main thread. A "send_success" string event reloads the detail,
 * and onStop and onDestroy stop and release the player held by the submissions adapter.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ExtraActivityDetailTestAdapter;
import com.sybelia.model_common.adapter.ExtraActivityTeacherDetailPictureAdapter;
import com.sybelia.model_common.bean.WorkInfoBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.PermissionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing the picture adapter's listener lets taps on teacher pictures reach
 * onTeacherItemClick below.
 */
public class ExtracurricularActivity extends BaseActivity implements ExtraActivityTeacherDetailPictureAdapter.OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView;
    private TextView begin_date, end_date, title;
    private Button bt;
    private List<WorkInfoBean.DataBean.FinishBean> finishlist;
    private ExtraActivityDetailTestAdapter activityDetailTestAdapter;
    private ImageView userImage;
    private TextView username;
    private List<String> Extracurricularlist;
    /**
     * Sent as the only request parameter and passed on to each submission screen; initView
     * replaces it with the intent extra, which is null when that extra is missing.
     */
    private String message_id = "";
    private TextView tv_content;
    private List<String> teacher_image;
    private List<String> figure_images;
    private List<List<String>> student_image;
    private List<List<String>> video_url;
    private List<List<String>> voice_url;
    private LinearLayout layoutfour;
    private LinearLayout extra_picture;
    private List<String> student_figure_images;
    private RecyclerView tea_recyclerview;
    private ExtraActivityTeacherDetailPictureAdapter activityDetailPictureAdapter_tea;
    /**
     * Kept so teach_image can remove the spacing it added on the previous call; without the
     * removal, each reload would stack another spacing decoration on the grid.
     */
    private GridSpacingItemDecoration teaDecoration;

    @Override
    public int setLayoutId() {
        return R.layout.activity_extracurricular;
    }

    @Override
    public void initView() {
        // EventBus throws when an already registered subscriber registers again, so registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (this.getIntent() != null) {
            message_id = this.getIntent().getStringExtra("message_id");
        }
        setTitle("课外活动");
        tv_content = findViewById(R.id.tv_content);
        tea_recyclerview = findViewById(R.id.recycler_view);
        recyclerView = findViewById(R.id.recyclerView);
        bt = findViewById(R.id.partake_bt);
        layoutfour = findViewById(R.id.layout_four);
        extra_picture = findViewById(R.id.extra_picture);
        userImage = findViewById(R.id.userImage);
        username = findViewById(R.id.username);
        extra_picture = findViewById(R.id.extra_picture);
        begin_date = findViewById(R.id.begin_date);
        end_date = findViewById(R.id.end_date);
        title = findViewById(R.id.title);
        finishlist = new ArrayList<>();
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadextra();
            }
        });

        // Vertical scrolling is disabled in the layout manager, so the submission list does not
        // scroll on its own, and setFocusable(false) keeps it from taking focus.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);


    }

    /**
     * Picks the grid shape from the image count. Four images give 2 columns (a 2x2 grid) and make
     * layout_four visible, one image also uses 2 columns, and any other count uses 3 columns; for
     * example, 5 images fill a row of 3 and a row of 2. Scrolling is disabled in every branch, and
     * each call builds a new adapter with this activity as its click listener.
     */
    public void teach_image(List<String> imageList) {

        //初始化教师的图片信息
        if (teaDecoration != null) {
            tea_recyclerview.removeItemDecoration(teaDecoration);
        }
        if (imageList.size() == 4) {
            GridLayoutManager layoutManager = new GridLayoutManager(this,2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Only the four-image branch touches layout_four; the other branches leave its
            // visibility as it was.
            layoutfour.setVisibility(View.VISIBLE);
            tea_recyclerview.setLayoutManager(layoutManager);
            tea_recyclerview.setHasFixedSize(true);
            // Each call replaces the previous decoration on the same RecyclerView, as this runs
            // again on every reload.
            teaDecoration = new GridSpacingItemDecoration(2, 10, true);
            tea_recyclerview.addItemDecoration(teaDecoration);
        } else if (imageList.size() == 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(this,2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            tea_recyclerview.setLayoutManager(layoutManager);
            tea_recyclerview.setHasFixedSize(true);
            teaDecoration = new GridSpacingItemDecoration(2, 10, true);
            tea_recyclerview.addItemDecoration(teaDecoration);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(this,3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            tea_recyclerview.setLayoutManager(layoutManager);
            tea_recyclerview.setHasFixedSize(true);
            teaDecoration = new GridSpacingItemDecoration(3, 10, true);
            tea_recyclerview.addItemDecoration(teaDecoration);
        }

        activityDetailPictureAdapter_tea = new ExtraActivityTeacherDetailPictureAdapter(this, imageList);
        activityDetailPictureAdapter_tea.setOnItemClickListener(this);
        tea_recyclerview.setAdapter(activityDetailPictureAdapter_tea);

    }


    @Override
    public void initData() {
        postdata();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads the whole page from one request. It runs from initData and again after each successful
     * submission, and every call rebuilds the picture grid and submissions adapter from the new
     * response.
     */
    private void postdata() {
        Map<String, String> params = new HashMap<>();

        params.put("message_id", message_id);
        OkHttpManager.getInstance().postRequest(this, task + "/public/expand/detail",
                new LoadCallBack<String>(this, true) {
                    @Override
                    protected void onSuccess(Call call, Response response, String dataStr) {
                        WorkInfoBean bean = new Gson().fromJson(dataStr, WorkInfoBean.class);
                        // Only a response field equal to "ok" updates the screen; any other value
                        // leaves it unchanged, with no message.
                        if (bean.getResponse().equals("ok")) {
                            // An exception while filling views, such as a missing field, is
                            // printed, and the views after the failing step keep their old
                            // content.
                            try {
                                // Glide rejects loads for a destroyed activity, so the portrait is
                                // skipped when the response arrives after the screen has closed.
                                if (!isDestroyed()) {
                                    Glide.with(ExtracurricularActivity.this).load(Util.buildGlideUrl(bean.getData().getPortrait())).into(userImage);
                                }
                                username.setText(bean.getData().getReal_name());
                                teacher_image = new ArrayList<>();
                                figure_images = new ArrayList<>();
                                teacher_image = bean.getData().getImages();
                                figure_images = bean.getData().getFigure_images();
                                begin_date.setText(bean.getData().getBegin_date());
                                end_date.setText("截止时间：" + bean.getData().getEnd_date());
                                title.setText("标签：" + bean.getData().getTitle());
                                // Empty content hides the text block.
                                if (bean.getData().getContent().isEmpty()) {
                                    tv_content.setVisibility(View.GONE);

                                } else {
                                    tv_content.setText(bean.getData().getContent());

                                }
                                // Status 0 shows the partake button and status 1 hides it; any
                                // other status keeps the button's current visibility.
                                if (bean.getData().getStatus() == 0) {
                                    bt.setVisibility(View.VISIBLE);
                                } else if (bean.getData().getStatus() == 1) {
                                    bt.setVisibility(View.GONE);
                                }

                                // The picture section is shown or hidden based on the size of
                                // images, while the grid itself is built from figure_images.
                                if (teacher_image.size() == 0) {
                                    extra_picture.setVisibility(View.GONE);
                                } else {
                                    extra_picture.setVisibility(View.VISIBLE);
                                    teach_image(figure_images);
                                }


                                // Each load creates a new submissions adapter from the finish
                                // list; onStop and onDestroy reach that adapter's player through
                                // this field.
                                finishlist = bean.getData().getFinish();

                                activityDetailTestAdapter = new ExtraActivityDetailTestAdapter(ExtracurricularActivity.this, finishlist);
                                recyclerView.setAdapter(activityDetailTestAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onEror(Call call, int errorType, Exception e) {
                        // Every network failure shows the same toast and leaves the current
                        // content in place.
                        showShortToast("网络不可用，请检查网络");
                    }
                }, params);
    }


    @Override
    public void onTeacherItemClick(View view, int position) {
        // Opens the full-screen preview at the tapped index and passes the images list from the
        // last successful load as a Serializable extra.
        Intent intent = new Intent(ExtracurricularActivity.this, NoticeImagePreviewActivity.class);
        intent.putExtra("imageList", (Serializable) teacher_image);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    //弹出参与方式（视频、语音、图片）选择窗口
    private void uploadextra() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.extracurricular_popupwindow, null);

        TextView btn_video = contentView.findViewById(R.id.btn_video);
        TextView btn_voice = contentView.findViewById(R.id.btn_voice);
        TextView btn_photo = contentView.findViewById(R.id.btn_photo);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);
        // The popup spans the full width at content height; the transparent background, outside
        // touch and focus settings let a tap outside it or the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_extracurricular, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to half alpha while the popup is open. Every button
        // handler ends with dismiss, so the dismiss listener always restores full opacity.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, the camera runtime permission is requested and the
                // recording screen opens only from onMessageEvent. Below that, permissions are
                // granted at install time, so the camera is probed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMyPermission(Manifest.permission.CAMERA, "EXTRACURRICULAR_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        Intent intent = new Intent(ExtracurricularActivity.this, VideoRecordActivity.class);
                        intent.putExtra("message_id", message_id);
                        startActivity(intent);
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(ExtracurricularActivity.this);
                    }
                }
                popupWindow.dismiss();
            }
        });
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice checks the recorder state directly on every API level instead of going
                // through requestMyPermission.
                if (PermissionUtil.getRecordState() == PermissionUtil.STATE_SUCCESS) {
                    Intent intent = new Intent(ExtracurricularActivity.this, AudioRecorderActivity.class);
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                } else {
                    PermissionPopUtil.showMICPermissionDialog(ExtracurricularActivity.this);
                }
                popupWindow.dismiss();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo always goes through the storage permission request on every API level;
                // SelectPictureActivity opens later, from onMessageEvent.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "EXTRACURRICULAR_RW");
                popupWindow.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Receives the result of requestMyPermission. Event id 0 opens the screen that matches the
     * tag, and any other id shows the matching permission dialog. Tags other than the two below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PermissionEvent event) {
        if (event.getEventId()==0) {
            switch (event.getPermission()) {
                case "EXTRACURRICULAR_CAMERA":
                    Intent intent_video = new Intent(this, VideoRecordActivity.class);
                    intent_video.putExtra("message_id", message_id);
                    startActivity(intent_video);
                    break;

                case "EXTRACURRICULAR_RW":
                    Intent intent_photo = new Intent(this, SelectPictureActivity.class);
                    intent_photo.putExtra("message_id", message_id);
                    startActivity(intent_photo);
                    break;
            }
        }else {
            switch (event.getPermission()) {
                case "EXTRACURRICULAR_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(this);
                    break;
                case "EXTRACURRICULAR_RW":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;
            }
        }
    }


    /**
     * 监听事件
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // After a submission reports "send_success", this broadcasts "tbkt_task_refresh" for other
        // subscribers and reloads this detail, which rebuilds the finish list.
        if ("send_success".equals(message)) {
            EventBus.getDefault().post("tbkt_task_refresh");
            postdata();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter is null until the first successful load, so the check covers a screen that
        // stops before data arrives.
        if (activityDetailTestAdapter != null) {
            activityDetailTestAdapter.Finish_player();//停止播放
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityDetailTestAdapter != null) {
            activityDetailTestAdapter.Release_player();//释放播放器
        }
        // Matches the register in initView; EventBus keeps its reference to this activity until
        // this call.
        EventBus.getDefault().unregister(this);
    }

}
