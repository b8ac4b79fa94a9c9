/*
 * Records a video of up to 30 seconds, or takes one picked from the gallery, uploads it in 512 KiB
 * pieces and returns the server's video URL. A tap on the record control asks the handler to call
 * startRecord 400 ms later. The recordStart callback then starts the animations and a one-second
 * Timer that ends recording at 30 ticks, and recordSuccess stores videoPath and shows the upload
 * and retake buttons. upload() runs splitVideo to write numbered piece files, and diGui then posts
 * the pieces one at a time, each after the previous response. A response with a non-empty "url"
 * finishes with RESULT_OK, while a failure deletes the pieces and resets the counters.
 */
package com.sybelia.model_common.activity.media;

import android.os.Environment;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.Constant;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.DonutProgress;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordActivityNew extends BaseActivity {
    private static final String TAG = "DBJ";
    private ImageView videoController;
    private Button ll_cancel;
    private FrameLayout ll_luzhi;
    private RelativeLayout ll_luzhiing;
    private TextView tv_luzhi;
    private DonutProgress recorder_progress;
    private TextView sc_img;
    private VideoRecorderViewNew recoderView;
    private String videoPath;
    private ImageView iv_back;
    private LinearLayout finish_ln;
    /**
     * Set when the stop tap comes within 2000 ms of the start tap, and cleared again by
     * recordStart.
     */
    private boolean isCancel = false;
    private Button ll_upload;
    public long timeDown;
    public long timeUp;
    private int staue = 0;
    /**
     * recordStop sets this true and recordCancel sets it false. releaseAnimations shows the main
     * record layout again only when it is false.
     */
    private boolean flag = true;
    /**
     * Rebuilt on each uploadVideo call.
     */
    OkHttpClient mOkHttpClient;
    /**
     * Created by holdAnimations and cancelled on every stop, cancel, retake and destroy path.
     */
    private Timer recordTimer;
    /**
     * Piece counter shared by splitVideo, diGui and onActivityResult. After a split, i - 1 is the
     * number of pieces written, and 1 means that no pieces exist and no upload is running.
     */
    private int i = 1;
    /**
     * 1-based number of the next piece to send. diGui stops once j exceeds i - 1.
     */
    private int j = 1;
    private LoadingNew_view dialog;
    private String videoOnline = "";
    private String message_id;
    /**
     * Message 1 is the only one handled. It arrives 400 ms after the start tap, so a quick stop
     * tap can remove it before recording begins.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //开始录制
                    recoderView.startRecord();
                    break;
            }
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.activity_record_new;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.black);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        message_id = intent.getStringExtra("message_id");
        finish_ln = findViewById(R.id.finish_ln);//回显布局
        recoderView = findViewById(R.id.recoder);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoController = findViewById(R.id.videoController);
        recorder_progress = findViewById(R.id.recorder_progress);
        sc_img = findViewById(R.id.sc_img);
        ll_luzhiing = findViewById(R.id.ll_luzhiing);
        tv_luzhi = findViewById(R.id.tv_luzhi);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_luzhi = findViewById(R.id.ll_luzhi);//主布局
        ll_upload = findViewById(R.id.ll_upload);
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second split and upload while one is running. recordSuccess or a failed
                // upload enables it again.
                ll_upload.setEnabled(false);
                upload();
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Sizes the recorder view to the full display width and height in pixels.
        ViewGroup.LayoutParams layoutParams = this.recoderView.getLayoutParams();
        int[] displayMetrics = getDisplayMetrics();
        layoutParams.width = displayMetrics[0];
        layoutParams.height = displayMetrics[1];
        this.recoderView.setLayoutParams(layoutParams);
        videoController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isFastDoubleClick()) {
                    // timeDown is taken at the tap, not when recording starts, so the 2000 ms test
                    // in the stop handler includes the 400 ms delay.
                    handler.sendEmptyMessageDelayed(1, 400);
                    timeDown = System.currentTimeMillis();
                    iv_back.setVisibility(View.GONE);
                }
            }


        });
        ll_luzhiing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeUp = System.currentTimeMillis();
                // For example, a start tap at 0 ms and a stop tap at 1500 ms give 1500 < 2000. The
                // pending start message is dropped and cancelRecord discards the take, whereas a
                // stop tap at 2500 ms calls endRecord instead.
                if (timeUp - timeDown < 2000) {//点击间隔时间小于多少毫秒算取消录制
                    handler.removeCallbacksAndMessages(null);
                    isCancel = true;
                }
                if (isCancel) {
                    recoderView.cancelRecord();
                } else {
                    recoderView.endRecord();
                }
                releaseAnimations();

            }
        });
        sc_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the gallery to videos, and the choice comes back through
                // onActivityResult.
                initPictureSelector(PictureMimeType.ofVideo());
            }
        });
        recoderView.setRecorderListener(new VideoRecorderViewNew.RecorderListener() {
            @Override
            public void recordSuccess(File videoFile) {
                if (videoFile != null)
                    LogUtils.showLog(TAG + ".recordSuccess()", "videoFilePath======" + videoFile.getAbsolutePath());
                // The upload and retake layout appears, and upload is enabled again, only after a
                // successful recording.
                if (videoFile.getAbsolutePath() != null) {
                    videoPath = videoFile.getAbsolutePath();
                    ll_luzhi.setVisibility(View.GONE);
                    ll_luzhiing.setVisibility(View.GONE);
                    finish_ln.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    ll_upload.setEnabled(true);
                }
            }

            @Override
            public void recordStop() {
                LogUtils.showLog(TAG + ".recordStop()", "=========");
                flag = true;
                iv_back.setVisibility(View.VISIBLE);
                recordTimer.cancel();//定时器弄回去
                recorder_progress.setProgress(0);
                recorder_progress.setMax(0);

            }

            @Override
            public void recordCancel() {
                LogUtils.showLog(TAG + ".recordCancel()", "=========");
                flag = false;
                iv_back.setVisibility(View.VISIBLE);
                recordTimer.cancel();//定时器弄回去
                recorder_progress.setProgress(0);
                recorder_progress.setMax(0);

            }

            @Override
            public void recordStart() {
                isCancel = false;
                pressAnimations();
                holdAnimations();
                LogUtils.showLog(TAG + ".recordStart()", "=========");
            }

            @Override
            public void videoStop() {
                LogUtils.showLog(TAG + ".videoStop()", "=========");
            }

            @Override
            public void videoStart() {
                LogUtils.showLog(TAG + ".videoStart()", "=========");
            }

            @Override
            public void recording(int min, int sec) {
            }
        });

    }

    @Override
    public void initData() {
        dialog = new LoadingNew_view(this, R.style.CustomDialog);
    }
    public void reload() {//重录
        // Does nothing until a recording or gallery pick has set videoPath. Otherwise it deletes
        // the local file and returns to the record layout.
        if (!TextUtils.isEmpty(this.videoPath)) {
            new File(this.videoPath).delete();
            ll_luzhi.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            finish_ln.setVisibility(View.GONE);
            recordTimer.cancel();//定时器弄回去
            recorder_progress.setProgress(0);
            recorder_progress.setMax(0);
            this.recoderView.destoryMediaPlayer();
        }
    }
    public void upload() {//上传
        if (TextUtils.isEmpty(this.videoPath)) {
            return;
        }
        // The split runs synchronously on the UI thread while the loading dialog is shown.
        dialog.show();
        splitVideo(this.videoPath);
        // If i is still 1, no piece was written, either because the file was empty or because a
        // split error already removed the partial pieces.
        if (i == 1) {
            dialog.dismiss();
            ll_upload.setEnabled(true);
            return;
        }
        uploadVideo();
    }
    /**
     * Writes consecutive 524288-byte (512 KiB) pieces to /sdcard/<i>.mp4, calling itself once per
     * piece until read returns -1. For example, a 1,300,000-byte file gives pieces 1 and 2 of
     * 524288 bytes and piece 3 of 251424 bytes, leaving i at 4. An empty file gives no pieces and
     * leaves i at 1. Any exception stops the split, deletes the pieces written so far and sets i
     * back to 1.
     */
    public void splitVideo(String yin) {
        byte[] data = new byte[524288];
        RandomAccessFile r = null;
        FileOutputStream fileOutputStream = null;
        try {
            r = new RandomAccessFile(yin, "r");
            if (i == 1) {
                r.seek(0);
            } else {
                // For example, i = 3 seeks to 524288 * 2 = 1048576, the start of the third piece.
                r.seek(524288 * (i - 1));
            }
            int len = r.read(data);

            // read returns -1 at end of file, which ends the recursion with i one past the last
            // piece.
            if (len == -1) {
                r.close();
                LogUtils.showLog(("切片结束"));
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp4");
            LogUtils.showLog("创建:" + i + ".mp4");
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data, 0, len);
            r.close();
            fileOutputStream.close();
            // i is incremented before the recursive call so the next level seeks to the following
            // piece and names its file after it. Each piece adds one level of recursion.
            i++;
            splitVideo(yin);
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes files 1 to i, including piece i that was being written when the error
            // occurred.
            for (int k = 1; k <= i; k++) {
                new File(Environment.getExternalStorageDirectory() + "/" + k + ".mp4").delete();
            }
            i = 1;
        } finally {
            // Each recursion level closes its own two streams here. Closing a stream that is
            // already closed has no effect.
            closeQuietly(r);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Swallows the IOException so that closing in a finally block cannot replace the exception or
     * return already in progress.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
    private void uploadVideo() {
        // Connect, read and write may each take up to 1000 seconds before onFailure is called.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .build();
        diGui();
    }

    private void diGui() {
        // For example, with i = 4 pieces 1 to 3 are sent, and a call with j = 4 returns without
        // making a request.
        if (j > i - 1) {
            return;
        }
        // The stored user_id, or 0 when none has been saved.
        int id = SpUtils.get(this).getInt("user_id", 0);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + j + ".mp4");//拆分后的文件
        LogUtils.showLog("上传文件" + j);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imgBody = RequestBody.create(MediaType.parse("video/MP4"), file);
        String filename = file.getName();
        builder.addFormDataPart("type", "1");
        // The two values are joined as text, not added: a lastModified of 1000 and an id of 42
        // give "100042".
        builder.addFormDataPart("lastModified", file.lastModified() + "" + id);
        // The piece count, which is 3 when i is 4.
        builder.addFormDataPart("total", (i - 1) + "");//拆的文件总数
        builder.addFormDataPart("index", j + "");
        builder.addFormDataPart("fileName", filename);//拆分的文件名
        builder.addFormDataPart("data", filename, imgBody);//拆分文件
        String uploadvideo = upload + "/block_upload/";
        final Request request = new Request.Builder()
                .url(uploadvideo)//上传视频接口地址
                .post(builder.build())
                .tag(this)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("上传失败");
                        dialog.dismiss();
                        // Checks 0.mp4 through (i-1).mp4. splitVideo numbers its pieces from 1, so
                        // files 1 to i-1 are the ones that can exist.
                        for (int j = 0; j < i; j++) {
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + j + ".mp4");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Resetting both counters lets the next upload start from piece 1 and lets
                        // onActivityResult begin another one.
                        i = 1;
                        j = 1;
                        ll_upload.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j is advanced on the OkHttp thread before the body is parsed, so the next diGui
                // call sends the following piece.
                j++;
                String result = response.body().string();//没返回最终地址的继续上传下一片
                LogUtils.showLog("result" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.showLog("上传：" + TextUtils.isEmpty(jsonObject.optString("url")));
                            // An empty "url" means more pieces are expected, so this piece is
                            // deleted and the next one is sent.
                            if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                                file.delete();//删除
                                LogUtils.showLog("文件上传完成，删除");
                                diGui();
                            } else {
                                videoOnline = jsonObject.optString("url");
                                file.delete();//删除
                                LogUtils.showLog("线上视频地址   " + videoOnline);
                                // Keeps the text before the first dot only, so "clip.mp4" becomes
                                // "clip_small.png".
                                String small_image = videoOnline.split("\\.")[0] + "_small.png";
                                LogUtils.showLog("线上视频第一帧    " + small_image);
                                i = 1;
                                j = 1;
                                recoderView.destoryMediaPlayer();
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("videoOnline", videoOnline);
                                intent.putExtra("small_image", small_image);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON goes through the same cleanup path as a network
                    // failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    /**
     * Enlarges the controller to 1.5 times its size and fades it out over 200 ms, and fillAfter
     * keeps that end state.
     */
    public void pressAnimations() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        videoController.startAnimation(set);
    }

    /**
     * Reverses the press animation, then resets the progress ring, the timer and the label. The
     * main layout comes back only when flag is false.
     */
    public void releaseAnimations() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        if (!flag) {
            ll_luzhi.setVisibility(View.VISIBLE);
        }
        ll_luzhiing.setVisibility(View.GONE);
        recordTimer.cancel();//定时器弄回去
        recorder_progress.setProgress(0);
        recorder_progress.setMax(0);
        tv_luzhi.setText("点击录制");
        videoController.startAnimation(set);
    }

    public void holdAnimations() {
        AnimationSet set = new AnimationSet(true);//hold的时候开始计时
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        videoController.startAnimation(set);
        ll_luzhi.setVisibility(View.GONE);
        ll_luzhiing.setVisibility(View.VISIBLE);
        // The first tick runs at delay 0 and adds 1, so progress reaches 30 on the tick 29 seconds
        // after the start.
        recorder_progress.setMax(30);
        recorder_progress.setProgress(0);
        // A daemon Timer whose task runs on its own thread, and each tick posts its progress
        // update to the UI thread.
        recordTimer = new Timer(true);//每隔一秒进度条增长一格
        //立即执行，1000ms执行一次
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorder_progress.setProgress((int) (recorder_progress.getProgress() + 1));//一秒走多少
                        // Progress is an int, so this test holds only when it equals 30.
                        if (Math.abs(recorder_progress.getProgress() - 30) < 1) {
                            recoderView.endRecord();//停止录制
                        }
                    }
                });
            }
        }, 0, 1 * 1000);
    }

    public int[] getDisplayMetrics() {
        // This local i hides the piece-counter field of the same name.
        int[] i = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        i[0] = dm.widthPixels;
        i[1] = dm.heightPixels;
        LogUtils.showLog(TAG + ".getDisplayMetrics()", "DisplayMetrics.width=" + dm.widthPixels + "***DisplayMetrics.height=dm.heightPixels");
        return i;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder's player and stops the progress timer when the activity is
        // destroyed.
        if (null != recoderView) {
            recoderView.destoryMediaPlayer();
        }
        if (null != recordTimer)
            recordTimer.cancel();//定时器弄回去
    }

    public void initPictureSelector(int type) {
        // Up to nine videos may be chosen, and onActivityResult receives them.
        PictureSelector.create(this)
                .openGallery(type, 1)
                .theme(R.style.picture_zdy_style)//主题样式
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath(Constant.IMAGE_CACHE)// 自定义拍照保存路径
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .videoSecond(300)// 显示多少秒以内的视频or音频
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Items are handled in selection order until one starts an upload.
            for (int k = 0; k < selectList.size() && i == 1; k++) {
                LocalMedia localMedia = selectList.get(k);
                handleLocalMedia(localMedia);
            }
        }
    }

    private void handleLocalMedia(LocalMedia localMedia) {
        int pictureType = PictureMimeType.isPictureType(localMedia.getPictureType());
        // Only items of type 2 (video) are handled, and other types are ignored.
        if (pictureType == 2) {//视频
            if (TextUtils.isEmpty(localMedia.getPath())) {
                return;
            }
            if ("".equals(localMedia.getPath())) {
                LogUtils.showLog("文件可能不存在了~");
                return;
            }
            // Durations are in milliseconds, so 2001 to 30000 ms is accepted. For example, 30000
            // passes and 2000 is rejected.
            if (localMedia.getDuration() > 30 * 1000) {
                showCenterToastCenter("请选择30秒以内的视频");
                return;
            }
            if (localMedia.getDuration() <= 2 * 1000) {
                showCenterToastCenter("请选择大于2秒钟的视频");
                return;
            }
            // Replaces any recorded path and uploads at once, without showing the upload and
            // retake layout.
            videoPath = localMedia.getPath();
            upload();
        }
    }

}
