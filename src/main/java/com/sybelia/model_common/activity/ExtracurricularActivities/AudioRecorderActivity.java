/*
 * Records a voice clip, lets the user replay or discard it, uploads it in chunks, and then sends
 * it with optional text as a reply to the message named by message_id. AudioRecordButton callbacks
 * switch between the recording panel and the recorded panel, and a per-second TimerTask counts the
 * clip length. On upload, splitAudio cuts the file into numbered 512 KB files. diGui then posts
 * those files one at a time, and each response starts the next post. The server URL that arrives
 * with the last chunk is kept in audioOnline and shown in rl_audio. sendMessage posts that URL,
 * the text and the counted length, then calls Submit and closes the activity.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.os.Environment;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.view.AudioRecordButton;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 录音音频 Activity
 */


public class AudioRecorderActivity extends BaseActivity {
    private AudioRecordButton mEmTvBtn;
    private TextView tv_luzhi, tv_time;
    private RelativeLayout iv_top_back;
    private LinearLayout ln_audio;
    private ImageView iv_load;
    /**
     * Path of the last finished recording, where "" means there is none; the discard button
     * deletes this file, and so does splitAudio once chunking succeeds.
     */
    private String audioPath = "";
    private MediaPlayer musicPlayer;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds shown in tv_time while recording; each recording state change resets it, and the
     * TimerTask advances it.
     */
    private int time = 0;
    private RelativeLayout ll_recordered,ll_recordering;
    private ImageView audio_back, audio_play, audio_upload;
    private boolean flag=false;
    private GifImageView record_ing;
    private RelativeLayout rl_audio;
    private Button bt_confirm;
    private EditText et_content;
    private int editStart;
    private int editEnd;
    private CharSequence temp;
    private String str_text;
    private ImageView iv_check;
    private String message_id;
    private LoadingNew_view loading_view;
    /**
     * i is one more than the number of chunk files written, so i-1 is the chunk count; j is the
     * next chunk to upload. Both start at 1 and go back to 1 after an upload finishes or fails.
     */
    private int i = 1,j = 1;
    OkHttpClient mOkHttpClient;
    /**
     * URL returned by the chunk upload; sendMessage posts it as media_url, and it is "" until an
     * upload completes or after the user removes the uploaded clip.
     */
    private String audioOnline="";
    @Override
    public int setLayoutId() {
        //设置屏幕不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_audiorecorder;
    }

    @Override
    public void initView() {
        // The message this recording replies to; sendMessage sends it back unchanged.
        message_id = getIntent().getStringExtra("message_id");
        // One Timer serves every recording; each recording schedules its own TimerTask on it, and
        // onDestroy cancels the Timer.
        timer = new Timer();
        ln_audio = (LinearLayout) findViewById(R.id.ln_audio);
        mEmTvBtn = (AudioRecordButton) findViewById(R.id.em_tv_btn);
        tv_luzhi = (TextView) findViewById(R.id.tv_luzhi);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_load = (ImageView) findViewById(R.id.iv_load);
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_recordered=(RelativeLayout) findViewById(R.id.ll_recordered);
        ll_recordering=(RelativeLayout) findViewById(R.id.ll_recordering);
        audio_back = (ImageView) findViewById(R.id.audio_back);
        audio_play = (ImageView) findViewById(R.id.audio_play);
        audio_upload = (ImageView) findViewById(R.id.audio_upload);
        record_ing = (GifImageView) findViewById(R.id.record_ing);
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // switchButton runs on every edit, so the send button follows whether there is
                // text to send.
                switchButton();
                // Cursor positions are read before the limit check, so the character just typed,
                // at editStart-1, can be removed when the trimmed text goes past 50 characters.
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();

                str_text = et_content.getText().toString();
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                if (String.valueOf(temp).trim().length() > 50) {
                    showCenterToastCenter("字数不能超过50个字");
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // Setting the text runs this watcher again on the shortened text.
                    et_content.setText(editable);
                    et_content.setSelection(tempSelection);//设置光标位置
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });


        initListener();
    }
    /**
     * Posts the reply; media_url is whatever audioOnline holds, so text-only replies send an empty
     * URL.
     */
    private void sendMessage() {
        Util.hideKeyBoard(ln_audio, this);
        Map<String, String> mParams = new HashMap<>();
        mParams.put("message_id", message_id);
        mParams.put("media_url", audioOnline);
        mParams.put("media_type", "2");
        mParams.put("content", et_content.getText().toString().trim());
        // audio_size is the timer label as displayed, such as "7″" for a seven-second count.
        mParams.put("audio_size", tv_time.getText().toString());
        OkHttpManager.getInstance().postRequest(AudioRecorderActivity.this, task + "/public/expand/make", new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String result) {
                ResultBean rb = new Gson().fromJson(result, ResultBean.class);
                // Only a response of "ok" shows the server message, raises the event, calls Submit
                // and closes the screen; any other response leaves the screen open.
                if (rb.getResponse().equals("ok")) {
                    showShortToast(rb.getMessage());
                    // Subscribers listening for the plain string "send_success" learn that the
                    // reply was sent.
                    EventBus.getDefault().post("send_success");
                    //交互完成学案，修改状态
                    Submit();
                    AudioRecorderActivity.this.finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, mParams);

    }

    @Override
    public void initData() {
    }

    /**
     * Wires the recording button states and the replay, discard and upload buttons, which share
     * audioPath, musicPlayer, time and the chunk counters.
     */
    private void initListener() {
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the uploaded clip from the reply: the recording panel returns, the URL
                // is cleared, and switchButton may disable sending if there is no text.
                rl_audio.setVisibility(View.INVISIBLE);
                ll_recordering.setVisibility(View.VISIBLE);
                audioOnline="";
                switchButton();
            }
        });

        /**
         * 录音完成事件监听
         */
        mEmTvBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            // A finished recording switches to the recorded panel, where the clip can be replayed,
            // discarded or uploaded.
            public void onFinished(float seconds, String filePath) {
                LogUtils.showLog("filePath:" + filePath);
                time=0;
                audioPath = filePath;
                ll_recordering.setVisibility(View.GONE);
                ll_recordered.setVisibility(View.VISIBLE);
            }

            /**
             * 初始时可录状态时监听
             */
            public void onNormal() {
                tv_time.setVisibility(View.GONE);
                iv_top_back.setEnabled(true);
                et_content.setFocusable(true);
                et_content.setEnabled(true);
                et_content.requestFocus();
                et_content.setFocusableInTouchMode(true);
                tv_luzhi.setText("按住录制");
                record_ing.setVisibility(View.GONE);
                mEmTvBtn.setVisibility(View.VISIBLE);
                 time=0;
                // Cancelling and nulling the task here is what lets onRecord schedule a fresh
                // count for the next recording.
                if(timerTask!=null){
                    timerTask.cancel();
                   timerTask = null;
                 }
            }

            /**
             * 正在录音时监听
             */
            public void onRecord() {
                tv_luzhi.setText("松开完成");
                iv_top_back.setEnabled(false);
                et_content.setFocusable(false);
                et_content.setEnabled(false);
                tv_time.setVisibility(View.VISIBLE);
                record_ing.setVisibility(View.VISIBLE);
                mEmTvBtn.setVisibility(View.GONE);
                // The null check keeps a second task from being scheduled while one is running;
                // a finger back on the button after 上划取消 keeps the count going.
                // onNormal cancels and clears the task, so the next recording starts a fresh one.
                if (timerTask == null) {
                    time=0;
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The label is set before the increment, so the first tick, at
                                    // 0 ms, shows 0″ and the tick one second later shows 1″.
                                    tv_time.setText(time+"″");
                                    time++;
                                }
                            });

                        }
                    };
                    // No delay and a 1000 ms period, so the count ticks once per second from the
                    // moment recording starts.
                    timer.schedule(timerTask, 0, 1000);
                }

            }

            /**
             * 正在录音时取消的状态时监听
             */
            public void onCancel() {
                tv_luzhi.setText("上划取消");
            }

            /**
             * 正在录音时短录的状态时监听
             */
            public void onShort() {
                iv_top_back.setEnabled(true);
                et_content.setFocusable(true);
                et_content.setEnabled(true);
                et_content.requestFocus();
                et_content.setFocusableInTouchMode(true);
                tv_time.setVisibility(View.GONE);
                tv_luzhi.setText("按住录制");
                time=0;
                // A recording that is too short shows the notice popup and restores the idle
                // controls, except that the record button's visibility is not changed here.
                showShortPopwindow();
            }
        });
        audio_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding deletes the recorded file and stops any playback, returning to the
                // recording panel.
                if(!"".equals(audioPath)){
                    File file = new File(audioPath);
                    file.delete();
                }
                     if(musicPlayer!=null){
                        musicPlayer.stop();
                        musicPlayer.release();
                          musicPlayer = null;
                      }
                ll_recordered.setVisibility(View.GONE);
                ll_recordering.setVisibility(View.VISIBLE);
                record_ing.setVisibility(View.GONE);
                mEmTvBtn.setVisibility(View.VISIBLE);
                time=0;

                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }


            }
        });
        // Replay is only possible once a recording exists.
        audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!audioPath.equals(""))
                    playAudio(audioPath);
            }
        });
        audio_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped first so the file is not being played while it is split and
                // deleted.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if(!audioPath.equals("")) {
                    loading_view = new LoadingNew_view(AudioRecorderActivity.this,R.style.CustomDialog);
                    loading_view.show();
                    // splitAudio runs on the UI thread and returns only when chunking is complete
                    // or has failed. A 1,200,000-byte file gives chunks of 524288, 524288 and
                    // 151424 bytes, which leaves i at 4.
                    splitAudio(audioPath);
                    // i still being 1 means no chunk was written, either because the file was
                    // empty or because splitAudio failed and reset i.
                    if (i > 1) {
                        uploadVideo();
                    } else {
                        loading_view.dismiss();
                        showShortToast("上传失败");
                    }
                }
            }
        });
    }

    public void showShortPopwindow() {
        View contentView = View.inflate(this, R.layout.pop_short, null);
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        // Full-screen and focusable, centred over the root layout.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A colour value with zero alpha gives the popup a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        popupWindow.showAtLocation(ln_audio, Gravity.CENTER, 0, 0);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style2);
        popupWindow.update();
        //点击确认按钮关闭弹窗
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Dims the activity while the popup is shown; the dismiss listener sets the alpha back to
        // 1.
        backgroundAlpha(0.5f);
        //PopupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // This alpha applies to the whole activity window, not just one view.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 播放音频
     *
     * @param filePath
     */
    private void playAudio(String filePath) {

        // The player is reused while it exists; the completion handler and the discard, upload and
        // destroy paths release it and set it to null.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        /**
         * 准备完成后开始播放
         */
        musicPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                         mp.start();



                    }
                });
        /**
         * 播放完毕后的监听
         */
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // Releasing on completion means the next replay builds a new player.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }

            }
        });
        try {
            // reset lets a reused player take a new data source; prepare is synchronous, and
            // playback starts in the prepared listener. An IOException is only printed, so nothing
            // plays.
            musicPlayer.reset();
            musicPlayer.setDataSource(filePath);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the file at path into numbered chunk files, one per call, and recurses until a read
     * returns -1. Each call reads from offset (i-1)*512 KB, writes what it read to i.mp3 in the
     * external storage root and advances i.
     */
    public void splitAudio(String path){
        RandomAccessFile rfile = null;
        FileOutputStream outputStream = null;
        try {
            //将音频文件按 512KB 分块写入本地文件
            int bufSize = 512*1024;
            byte[] buf = new byte[bufSize];
            File inputFile = new File(path);
            rfile= new RandomAccessFile(path,"rw");
            if(i ==1){
                rfile.seek(0);
            }else{
                // Chunk 3, for example, starts at byte 2*524288 = 1048576.
                rfile.seek((i-1)*512*1024);
            }
            int h = 0;
            if((h = rfile.read(buf)) != -1){
                // Chunk files are named only by their number, so each upload overwrites the files
                // left by the one before.
                File file = new File(Environment.getExternalStorageDirectory() + "/" +i+".mp3");
                outputStream = new FileOutputStream(file);
                //从数组索引 0 开始写入 h 个字节
                outputStream.write(buf,0,h);
                rfile.close();
                outputStream.close();
                i++;
                // The recursion goes one level deeper per chunk, so a file of n chunks nests n+1
                // calls.
                splitAudio(path);
            }else{
                rfile.close();
                // The source recording is deleted once every chunk is written; audioPath still
                // holds its path.
                inputFile.delete();

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (rfile != null) rfile.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            // Chunk i may have been left half-written.
            for (int x = 1; x <= i; x++) {
                new File(Environment.getExternalStorageDirectory() + "/" + x + ".mp3").delete();
            }
            i = 1;
        }
    }

    /**
     * 分块上传音频
     */

    private void uploadVideo() {
        // Builds a new client for each upload with connect, read and write timeouts of 1000
        // seconds.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout
                (1000, TimeUnit.SECONDS)
                .readTimeout
                        (1000, TimeUnit.SECONDS)
                .writeTimeout
                        (1000, TimeUnit.SECONDS)
                .build();
        diGui();
    }

    /**
     * 递归上传文件
     */
    private void diGui(){

        // Stops once j passes the last chunk; with i = 4, chunks 1 to 3 are sent, and the call
        // with j = 4 returns.
        if(j > i-1){
            return;
        }
        // The stored user id, or 0 if none is saved.
        final int userId = SpUtils.get(this).getInt("user_id", 0);
        final File file = new File(Environment.getExternalStorageDirectory() + "/" +j+".mp3");
        LogUtils.showLog("上传文件"+j);
        //         上传音频
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType
                (MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String fileName = file.getName();
        multipartBodyBuilder.addFormDataPart("type", "1");
        // The timestamp and the user id are joined as text, so a timestamp of 1000 and user 42
        // give "100042".
        multipartBodyBuilder.addFormDataPart("lastModified", String.valueOf(file.lastModified()) + userId);
        // total is the chunk count i-1 and index is this chunk's 1-based number.
        multipartBodyBuilder.addFormDataPart("total",  (i-1) +"");
        multipartBodyBuilder.addFormDataPart("index",  j+"");
        multipartBodyBuilder.addFormDataPart("fileName",  fileName);
        multipartBodyBuilder.addFormDataPart("data", fileName, fileBody);
        String url = upload + "/block_upload/";
        final Request request = new Request.Builder()
                .url(url)
                .post(multipartBodyBuilder.build())
                .tag(this)
                .build();

        // The next chunk is requested only from this response handler, so chunks go strictly in
        // order, one at a time.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Switches to the UI thread, ends the loading dialog, deletes the numbered chunk
                // files still present and resets both counters, so a later upload starts again
                // from chunk 1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("上传失败");
                        loading_view.dismiss();
                        showShortToast("上传失败，请检查网络");
                        for (int x = 0; x < i; x++) {
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + x + ".mp3");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j advances on the OkHttp thread before the body is parsed, and the body is read
                // whatever the HTTP status.
                j++;
                final String result = response.body().string();
                LogUtils.showLog("result"+result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.showLog("上传："+ TextUtils.isEmpty(jsonObject.optString("url")));
                            // An empty url means more chunks are expected, so this chunk is
                            // deleted and the next one is sent; a non-empty url means the server
                            // has the whole file.
                            if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                                file.delete();
                                LogUtils.showLog("文件上传完成，删除");
                                diGui();
                            } else {
                                file.delete();
                                audioOnline =  jsonObject.optString("url");
                                LogUtils.showLog("audioOnline:"+audioOnline);
                                // Counters are reset so a later upload starts at chunk 1.
                                i = 1;
                                j = 1;
                                jumpSendActivity();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is handled as a failed upload, which cleans up and
                    // resets the counters.
                    onFailure(call, new IOException(e));
                }
            }

        });
    }

    /**
     * Shows the uploaded-clip panel in place of both recording panels and enables sending, because
     * switchButton sees rl_audio visible.
     */
    private void jumpSendActivity() {
        loading_view.dismiss();

        rl_audio.setVisibility(View.VISIBLE);
        ll_recordered.setVisibility(View.GONE);
        ll_recordering.setVisibility(View.GONE);
        switchButton();


    }
  public void switchButton() {
        // Sending is disabled only when the trimmed text is empty and no uploaded clip is shown.
        if(TextUtils.isEmpty(et_content.getText().toString().trim())&&rl_audio.getVisibility() != View.VISIBLE){

                bt_confirm.setEnabled(false);
                bt_confirm.setBackgroundResource(R.drawable.send_bg);

        } else {
                bt_confirm.setEnabled(true);
                bt_confirm.setBackgroundResource(R.drawable.send_pictrue_bt);

        }
    }

    @Override
    protected void onPause() {
        // Playback pauses when the activity leaves the foreground.
        if(musicPlayer!=null)
        musicPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // A cancelled Timer runs no more tasks, so any recording count still scheduled stops here.
        if (timer != null) {
            timer.cancel();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;

        }

    }
    //学案提交接口
    public void Submit() {
        // Posts type ex_task to the task submit endpoint; success is ignored, and only a network
        // error shows a toast.
        Map<String, String> mParams = new HashMap();
        mParams.put("type", "ex_task");
        OkHttpManager.getInstance().postRequest(AudioRecorderActivity.this, task_list + "/task/submit", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, mParams);
    }
}
