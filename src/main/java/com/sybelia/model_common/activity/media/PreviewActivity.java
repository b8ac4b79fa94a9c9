/*
 * Shows one item of media full screen, using the "type", "url" and "delIsVisible" values from the
 * launch Intent. A "type" of "1" plays the URL as a looping video and sends a Referer header with
 * the request, and a "type" of "2" loads it into a zoomable image viewer through Glide.
 * "delIsVisible" chooses between two layouts: a delete button with a top back button, or one
 * centred back button. Delete, and the OK button in showQuitDialog, finish with RESULT_OK, while
 * the back buttons finish without setting a result.
 */
package com.sybelia.model_common.activity.media;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.ScaleMoveImageViewer;

import java.util.HashMap;

public class PreviewActivity extends BaseActivity {
    private String url;
    private String type;
    private String delIsVisible;
    private ImageView back_btn;
    private ImageView del_iv;
    private VideoView videoView;
    private ScaleMoveImageViewer img;
    private ImageView back_btn_middle;
    @Override
    public int setLayoutId() {
        return R.layout.activity_img_preview;
    }
    @Override
    public void initView() {
        Util.setBarColor(this, R.color.black);
        back_btn = findViewById(R.id.back_btn);
        img = findViewById(R.id.img);
        del_iv = findViewById(R.id.del_iv);
        videoView = findViewById(R.id.video_view);
        back_btn_middle = findViewById(R.id.back_btn_middle);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
            delIsVisible = getIntent().getStringExtra("delIsVisible");
        }
        // "0" hides delete and uses the centred back button. Any other value shows delete and the
        // top back button.
        if (delIsVisible.equals("0")){
            del_iv.setVisibility(View.GONE);
            back_btn.setVisibility(View.GONE);
            back_btn_middle.setVisibility(View.VISIBLE);
        }else {
            del_iv.setVisibility(View.VISIBLE);
            back_btn.setVisibility(View.VISIBLE);
            back_btn_middle.setVisibility(View.GONE);
        }
        // A type other than "1" or "2" loads nothing and leaves both viewers at their layout
        // visibility.
        if (type.equals("1")){
            img.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://media.example");
            // start() may come before the stream is prepared, and VideoView begins playback once
            // preparation completes.
            videoView.setVideoURI(uri,headers);
            videoView.start();
        }else if (type.equals("2")){
            img.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(url).into(img);
        }
        // Only the "1" branch gives the VideoView a source, so only that branch prepares a player
        // and sets looping.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //让视频重播
                mediaPlayer.setLooping(true);
            }
        });
    }
    @Override
    public void initData() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back_btn_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No Intent data is attached, so the caller gets only the OK code.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    public void showQuitDialog(Context context) {
        // Back can dismiss the dialog, but touches outside it cannot.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is fetched after show(), and its content is replaced with the dialog_exit
        // layout.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View root = View.inflate(context, R.layout.dialog_exit, null);
        window.setContentView(root);
        TextView titleTv = root.findViewById(R.id.tv_title);
        TextView tv_content = root.findViewById(R.id.tv_content);
        TextView cancel = root.findViewById(R.id.cancel);
        TextView ok = root.findViewById(R.id.ok);
        titleTv.setText("提示");
        tv_content.setText("确定删除吗？");
        cancel.setText("取消");
        ok.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it is not left attached to the
                // finishing activity.
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
