/*
 * Records a video through a press-and-hold button and splits the finished file into 512 KiB chunk
 * files on external storage. It uploads those chunks one by one as multipart POSTs, then hands the
 * local path, the returned URL and message_id to VideoSendActivity. VideoTouchListener and handler
 * decide whether a press starts, ends or cancels a recording. VideoRecorderView's callbacks switch
 * the screen to the review controls. chunkIndex and uploadIndex are shared by splitVideo, diGui
 * and resetUpload. splitVideo must finish before uploadVideo starts, and each chunk upload is
 * started only from the previous chunk's response on the UI thread.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.os.Environment;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.view.VideoRecorderView;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制视频界面
 *
 */

public class VideoRecordActivity extends BaseActivity {
    private VideoRecorderView recoderView;
    private Button videoController;

    private static final String TAG = "VideoRecordActivity";
    private TextView message;
    private TextView tv_luzhi;
    private Button bt_upload;
    private LinearLayout ll_cancel;
    private LinearLayout ll_luzhi;
    private LinearLayout ll_upload;
    private ImageView iv_back;
    /**
     * Set when the finger leaves the record button or the press is too short, so ACTION_UP cancels
     * instead of ending the recording; the delayed start message clears it again.
     */
    private boolean isCancel = false;
    /**
     * Absolute path of the last finished recording, set in recordSuccess; upload, reload and
     * VideoSendActivity all work from it.
     */
    private String videoPath;
    OkHttpClient mOkHttpClient;
    private int chunkIndex = 1;  //切分次数，用于分割文件
    private int uploadIndex = 1;  //上传次数，用于上传文件
    /**
     * URL taken from the first chunk response whose url field is non-empty; it is handed to
     * VideoSendActivity.
     */
    private String videoOnline = "";
    /**
     * Read from the launching intent and only passed on to VideoSendActivity.
     */
    private String message_id;
    /**
     * Press and release times in milliseconds, compared on ACTION_UP to detect a short tap.
     */
    public long timeDown, timeUp;
    /**
     * Loading dialog created in initData; upload shows it before splitting, and resetUpload or
     * jumpSendActivity dismisses it.
     */
    LoadingNew_view dialog;

    @Override
    public int setLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initView() {

        // Keeps the screen on while this activity is visible so the display doesn't dim during
        // recording or upload.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        message_id = getIntent().getStringExtra("message_id");
        recoderView = (VideoRecorderView) findViewById(R.id.recoder);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoController = (Button) findViewById(R.id.videoController);
        tv_luzhi = (TextView) findViewById(R.id.tv_luzhi);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the tap so a second tap cannot start another split and
                // upload while this one runs. recordSuccess or a failed upload enables it again.
                bt_upload.setEnabled(false);
                upload();
            }
        });
        message = (TextView) findViewById(R.id.message);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_luzhi = (LinearLayout) findViewById(R.id.ll_luzhi);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        /**
         * 录制视频的宽高为屏幕宽高
         */
        ViewGroup.LayoutParams params = recoderView.getLayoutParams();
        int[] screenSize = getDisplayMetrics();

        params.width = screenSize[0];
        params.height = screenSize[1];
        recoderView.setLayoutParams(params);

        // Press-and-hold on this button drives recording through VideoTouchListener and the
        // delayed message in handler.
        videoController.setOnTouchListener(new VideoTouchListener());
        recoderView.setRecorderListener(new VideoRecorderView.RecorderListener() {
            @Override
            public void recording(int maxtime, int nowtime) {
                LogUtils.showLog("maxtime=" + maxtime + "," + "nowtime=" + nowtime);
            }

            @Override
            public void recordSuccess(File videoFile) {
                if (videoFile != null) {
                    LogUtils.showLog("VideoRecordActivity.recordSuccess()", "videoFilePath======" + videoFile.getAbsolutePath());
                }
                // Switches from the recording controls to the review controls: cancel and upload
                // rows shown, record row and back arrow hidden, upload button enabled for this
                // file.
                if (videoFile.getAbsolutePath() != null) {
                    videoPath = videoFile.getAbsolutePath();
                    ll_cancel.setVisibility(View.VISIBLE);
                    ll_luzhi.setVisibility(View.GONE);
                    ll_upload.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    bt_upload.setEnabled(true);


                }


            }

            @Override
            public void recordStop() {
                LogUtils.showLog("VideoRecordActivity.recordStop()", "=========");
            }

            @Override
            public void recordCancel() {
                LogUtils.showLog("VideoRecordActivity.recordCancel()", "=========");
                // Puts the record button back from its pressed look when the recorder reports a
                // cancel.
                releaseAnimations();
            }

            @Override
            public void recordStart() {
                LogUtils.showLog("VideoRecordActivity.recordStart()", "=========");
            }

            @Override
            public void videoStop() {
                LogUtils.showLog("VideoRecordActivity.videoStop()", "=========");
            }

            @Override
            public void videoStart() {
                LogUtils.showLog("VideoRecordActivity.videoStart()", "=========");
            }
        });


    }

    @Override
    public void initData() {
        dialog = new LoadingNew_view(this, R.style.CustomDialog);
    }

    /**
     * ACTION_DOWN schedules message 1 for 400 ms later, and handler starts recording when it
     * arrives. Example: a press released after 350 ms still has message 1 pending, so it is
     * cancelled; a press held 2 s and released inside the button ends the recording normally.
     */
    public class VideoTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下 开始录制

                    handler.sendEmptyMessageDelayed(1, 400);
                    timeDown = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:// 抬起 完成录制

                    timeUp = System.currentTimeMillis();
                    // A release within 300 ms, or before recording has started, drops the pending
                    // start message and treats the press as cancelled.
                    if (timeUp - timeDown < 300 || handler.hasMessages(1)) {//长按时间少于300毫秒，不录制
                        handler.removeCallbacksAndMessages(null);
                        isCancel = true;
                    }
                    // A finger released outside the button, as flagged by ACTION_MOVE, also
                    // cancels rather than keeps the clip.
                    if (isCancel) {
                        recoderView.cancelRecord();
                    } else {
                        recoderView.endRecord();
                    }
                    message.setVisibility(View.GONE);
                    releaseAnimations();
                    break;

                case MotionEvent.ACTION_MOVE:// 移动

                    // Touch coordinates are relative to the button, so inside means 0 < x < width
                    // and 0 < y < height; moving back inside clears the cancel flag again.
                    if (motionEvent.getX() > 0 && motionEvent.getX() < videoController.getWidth() && motionEvent.getY() > 0 && motionEvent.getY() < videoController.getHeight()) {
                        isCancel = false;

                    } else {

                        isCancel = true;

                    }
                    break;
            }
            // Returning false leaves the event to the button's own touch handling as well.
            return false;
        }
    }

    /**
     * 重新录制方法
     *
     * @param view
     */
    public void reload(View view) {
        // Discards the current recording file and returns to the record controls; with no
        // recording yet it does nothing.
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            file.delete();
            ll_luzhi.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.GONE);
            ll_upload.setVisibility(View.GONE);
            recoderView.destoryMediaPlayer();
        }


    }

    public void upload() {
        // Splitting runs synchronously on the calling thread before any request. chunkIndex above
        // 1 means at least one chunk file was written, while an empty file or a failed split that
        // ran resetUpload leaves it at 1, so the upload is dropped with a toast.
        if (!TextUtils.isEmpty(videoPath)) {
            dialog.show();
            splitVideo(videoPath);
            if (chunkIndex > 1) {
                uploadVideo();
            } else {
                resetUpload();
                showShortToast("上传失败");
            }
        }
    }

    /**
     * Writes the file as /sdcard/1.mp4, /sdcard/2.mp4 and so on, up to 512 KiB each, recursing
     * once per chunk. Example: a 1,300,000-byte file gives chunks of 524,288, 524,288 and 251,424
     * bytes and leaves chunkIndex at 4. An exception closes the open files, deletes the chunks
     * written so far and resets the counters.
     */
    public void splitVideo(String file) {

        int size = 512 * 1024;

        byte[] b = new byte[size];
        RandomAccessFile raf = null;
        FileOutputStream fos = null;

        try {

            raf = new RandomAccessFile(file, "rw");
            // Chunk n starts at byte (n - 1) * 512 KiB, which for the first chunk is 0.
            if (chunkIndex == 1) {
                raf.seek(0);
            } else {

                raf.seek((chunkIndex - 1) * size);
            }
            int len = raf.read(b);
            // End of file: the previous call wrote the last chunk, so recursion stops with
            // chunkIndex one past the last chunk number.
            if (len == -1) {
                raf.close();
                LogUtils.showLog("切片结束");
                return;
            }

            File newFIle = new File(Environment.getExternalStorageDirectory() + "/" + chunkIndex + ".mp4");
            LogUtils.showLog("创建:" + chunkIndex + ".mp4");
            fos = new FileOutputStream(newFIle);
            fos.write(b, 0, len);
            // Both files are closed before recursing, so only one pair is open at a time.
            raf.close();
            fos.close();
            chunkIndex++;
            splitVideo(file);

        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(raf);
            closeQuietly(fos);
            resetUpload();
        }
    }

    /**
     * Closes c when it is not null and swallows an IOException from close, so cleanup inside a
     * catch block cannot throw.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns to the state before upload: dismisses the dialog, deletes chunk files 1 through
     * chunkIndex that still exist, sets both counters back to 1 and enables the upload button. It
     * touches views, so callbacks on OkHttp threads post it to the UI thread.
     */
    private void resetUpload() {
        dialog.dismiss();
        for (int m = 1; m <= chunkIndex; m++) {
            File f = new File(Environment.getExternalStorageDirectory() + "/" + m + ".mp4");
            if (f.exists()) {
                f.delete();
            }
        }
        chunkIndex = 1;
        uploadIndex = 1;
        bt_upload.setEnabled(true);
    }

    /**
     * 用post方法上传视频
     */
    private void uploadVideo() {

        // Connect, read and write timeouts of 1000 seconds each; the client is rebuilt on each
        // upload and then used for every chunk request of it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mOkHttpClient = builder.connectTimeout(1000L, TimeUnit.SECONDS)
                .readTimeout(1000L, TimeUnit.SECONDS)
                .writeTimeout(1000L, TimeUnit.SECONDS).build();

        diGui();
    }


    /**
     * Sends chunk uploadIndex, and its response triggers the next call, so chunks go one at a time
     * in order. Example: with chunks 1 to 3 written, chunkIndex is 4 and total is sent as 3; after
     * chunk 3 uploadIndex is 4 and the next call returns at once.
     */
    private void diGui() {

        if (uploadIndex > (chunkIndex - 1)) {

            return;

        }
        // user_id is 0 when none is stored.
        int user_id = SpUtils.get(this).getInt("user_id", 0);
        final File file = new File(Environment.getExternalStorageDirectory() + "/" + uploadIndex + ".mp4");

        LogUtils.showLog("上传文件" + uploadIndex);

        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("video/MP4"), file);
        String fileName = file.getName();
        multipartBody.addFormDataPart("type", "1");
        // String concatenation, not addition: a lastModified of 12345 and user_id 42 give
        // "1234542".
        multipartBody.addFormDataPart("lastModified", String.valueOf(file.lastModified()) + user_id);
        multipartBody.addFormDataPart("total", String.valueOf(chunkIndex - 1));
        multipartBody.addFormDataPart("index", String.valueOf(uploadIndex));
        multipartBody.addFormDataPart("fileName", fileName);
        multipartBody.addFormDataPart("data", fileName, body);

        // The URL is the upload value with /block_upload/ appended, and the activity is the
        // request tag.
        final String method = upload + "/block_upload/";
        //构建请求对象
        Request request = new Request.Builder().url(method).post(multipartBody.build()).tag(this).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("上传失败");
                        //删除切片
                        resetUpload();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Advanced on the OkHttp thread before the body is parsed; diGui reads it later on
                // the UI thread.
                uploadIndex++;
                // OkHttp reaches onResponse for any HTTP status, so only a body that is not JSON
                // leads to the reset below.
                String data = response.body().string();
                LogUtils.showLog("result" + data);
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            LogUtils.showLog("上传：" + TextUtils.isEmpty(jsonObject.optString("url")));
                            // A non-empty url ends the upload: counters reset and the send screen
                            // opens. Without one, the sent chunk is deleted and the next chunk
                            // goes out.
                            if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
                                videoOnline = jsonObject.optString("url");
                                file.delete();
                                LogUtils.showLog("videoOnline:" + videoOnline);
                                chunkIndex = 1;
                                uploadIndex = 1;
                                jumpSendActivity();
                            } else {
                                file.delete();
                                LogUtils.showLog("文件上传完成，删除");
                                diGui();
                            }


                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetUpload();
                        }
                    });
                }
            }
        });

    }

    public void jumpSendActivity() {

        // Releases the recorder's player, hides the dialog and opens VideoSendActivity with the
        // local path, uploaded URL and message_id; finish removes this screen so Back does not
        // return to it.
        recoderView.destoryMediaPlayer();
        dialog.dismiss();
        Intent intent = new Intent(this, VideoSendActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("videoOnline", videoOnline);
        intent.putExtra("message_id", message_id);
        startActivity(intent);
        finish();


    }

    /**
     * Handles only message 1, posted by ACTION_DOWN with a 400 ms delay; removing that message on
     * an early release is what stops a short tap from recording.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recoderView.startRecord();
                // Clears any cancel flag left from an earlier gesture before this recording goes
                // on.
                isCancel = false;
                pressAnimations();
                holdAnimations();
            }
        }
    };

    /**
     * 长按动画效果
     */
    public void pressAnimations() {
        // Grows the button to 1.5 times around its centre and fades it out over 200 ms;
        // setFillAfter keeps the last frame until another animation replaces it.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, (float) 1.5, 1, (float) 1.5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        message.setText("录制中...");
        videoController.startAnimation(animationSet);
    }

    /**
     * 松开按钮动画和效果
     */
    public void releaseAnimations() {
        // Reverse of pressAnimations: scales from 1.5 back to 1 and fades in over 200 ms, and
        // resets the label to its long-press prompt.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation((float) 1.5, (float) 1.0, (float) 1.5, (float) 1.0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        tv_luzhi.setText("长按录制");
        videoController.startAnimation(animationSet);
    }

    /**
     * 长按按钮的动画和效果
     */

    public void holdAnimations() {
        // Same scale-down and fade-in as releaseAnimations but sets the label to the recording
        // text; handler runs it right after pressAnimations.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation((float) 1.5, (float) 1, (float) 1.5, (float) 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        tv_luzhi.setText("录制中...");
        videoController.startAnimation(animationSet);
    }


    /**
     * Returns {widthPixels, heightPixels} of the default display, which initView uses to size the
     * recorder view.
     */
    public int[] getDisplayMetrics() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] size = new int[2];
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        LogUtils.showLog("VideoRecordActivity.getDisplayMetrics()", "DisplayMetrics.width=" + dm.widthPixels + "***" + "DisplayMetrics.height=" + dm.heightPixels);
        return size;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against destruction before the recorder view was found.
        if (null!=recoderView){
            recoderView.destoryMediaPlayer();
        }
    }
}
