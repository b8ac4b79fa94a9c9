/*
 * Lets the user post the recorded video with up to 50 characters of text. It reads the local path,
 * uploaded URL and message_id from the intent, and it shows a thumbnail of the local file before
 * deleting that file. The send button is enabled while the text is non-empty or the video row is
 * visible. A successful post broadcasts "send_success", reports the task count through Submit and
 * closes the screen.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频发布界面
 */
public class VideoSendActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button bt_confirm;
    private EditText et_content;
    private int editStart;
    private int editEnd;
    /**
     * Latest text from onTextChanged, measured in afterTextChanged against the 50-character limit.
     */
    private CharSequence temp;
    private LinearLayout video_ln;
    private ImageView iv_video;
    private ImageView iv_check;
    private RelativeLayout rl_video;
    /**
     * Local video path from the intent; setImage deletes that file after taking the thumbnail.
     */
    private String paths;
    private String str_text;
    /**
     * Uploaded video URL sent as media_url; cleared to empty when the video is removed.
     */
    private String videoOnline;
    private String message_id;

    @Override
    public int setLayoutId() {
        return R.layout.activity_video_send;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        et_content = (EditText) findViewById(R.id.et_content);
        video_ln = (LinearLayout) findViewById(R.id.ln_video);
        paths = getIntent().getStringExtra("path");
        videoOnline = getIntent().getStringExtra("videoOnline");
        if (getIntent() != null) {
            message_id = getIntent().getStringExtra("message_id");
        }
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                switchButton();
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                str_text = et_content.getText().toString();
                // Trimmed length is checked, so leading and trailing spaces don't count. Past 50,
                // the character before the cursor is removed and the text and cursor are set
                // again; setText fires this watcher once more, which repeats the check on the
                // shorter text.
                if (String.valueOf(temp).trim().length() > 50) {
                    showCenterToastCenter("字数不能超过50个字");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
    }

    @Override
    public void initData() {
        initListener();
        setImage();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    /**
     * 获取视频一帧
     */
    private void setImage() {
        // Takes one frame from the local file, shrinks it to a 48 dp square, shows it and then
        // deletes the file, so afterwards paths names a file that no longer exists.
        if (!TextUtils.isEmpty(paths)) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(paths);
            Bitmap bitmap = media.getFrameAtTime();
            try {
                media.release();
            } catch (Exception e) {
            }
            int size = dip2px(48f);
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size frame, so bitmap
            // must not be used after this line.
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            iv_video.setImageBitmap(ThumbImage);
            File fi = new File(paths);
            fi.delete();
        }


    }

    /**
     * Converts dp to pixels, rounded to nearest: at density 3.0, 48 dp gives 48 * 3 + 0.5 = 144.5,
     * cast to 144.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_check) {
            // Removing the video clears the URL so sendMessage posts an empty media_url, and the
            // send button then depends on the text alone.
            rl_video.setVisibility(View.GONE);
            videoOnline = "";
            switchButton();
        } else if (id == R.id.bt_confirm) {
            sendMessage();
        }
    }

    /**
     * Posts the message with media_type 3. Only a response field equal to "ok" leads on: it shows
     * the server message, posts "send_success" on EventBus, calls Submit and closes; other
     * responses leave the screen open.
     */
    private void sendMessage() {
        //关闭软键盘
        Util.hideKeyBoard(video_ln, this);
        Map<String, String> map = new HashMap<>();
        map.put("message_id", message_id);
        map.put("media_url", videoOnline);
        map.put("media_type", "3");
        map.put("content", et_content.getText().toString().trim());
        OkHttpManager.getInstance().postRequest(this, task + "/public/expand/make", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                ResultBean resultBean = new Gson().fromJson(json, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showShortToast(resultBean.getMessage());
                    EventBus.getDefault().post("send_success");
                    Submit();
                    finish();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 计次
     */
    public void Submit() {
        final Map<String, String> map = new HashMap<>();
        map.put("type", "ex_task");
        OkHttpManager.getInstance().postRequest(this, task_list + "/task/submit", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {

            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 切换按钮背景
     */
    public void switchButton() {
        // Example: after iv_check hides the video, text of only spaces leaves the button disabled
        // with the send_bg background.
        boolean flag = (!TextUtils.isEmpty(et_content.getText().toString().trim())) || (rl_video.getVisibility() == View.VISIBLE);

        if (flag) {
            bt_confirm.setEnabled(true);
            bt_confirm.setBackgroundResource(R.drawable.send_pictrue_bt);
        } else {
            bt_confirm.setEnabled(false);
            bt_confirm.setBackgroundResource(R.drawable.send_bg);
        }
    }
}
