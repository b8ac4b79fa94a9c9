/*
 * Shows one reading-task submission, taken from a serialized ReadingVideoListBean in the fragment
 * arguments, as looping video, looping audio or a still image according to its type, with the
 * author's portrait, school, praise count and HTML content. initView reads the arguments and
 * stored base URLs and wires the views and click handlers. loadData gives the video view its URI
 * and starts the media on its first call only; setUserVisibleHint and the pause, resume and
 * destroy callbacks then stop, restart and release it. Praise and share clicks call the server
 * through OkHttpManager, picking endpoints by the flag argument, and HTML images arrive through a
 * handler.
 */
package com.sybelia.model_common.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.TaskVideoBean;
import com.sybelia.model_common.view.MyVideoView;
import com.sybelia.model_lib.bean.PraiseBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分批段落录播
 */

public class VideoFragmentResult extends BaseVideoFragment {
    /**
     * Set to null in onDestroy, which makes setUserVisibleHint return early afterwards.
     */
    private MyVideoView mVideoView;
    /**
     * Supplies url, type, id, praise state and author; initView dereferences it without a check,
     * so the arguments must carry it under BEAN.
     */
    private TaskVideoBean.DataBean.ReadingVideoListBean bean;
    /**
     * Argument key under which callers put the Serializable bean.
     */
    public static final String BEAN = "BEAN";
    private ImageView back_btn, mBigPlayBtn, userImage, share_iv, dianzan, iv_head_border;
    private TextView article_name, gzl_num, user_source, stem;
    private ImageView img, img_audio;
    private String url;
    private String praise;
    /**
     * Sent as video_id when praising and as object_id when recording a share.
     */
    private String video_ids; //视频id
    private String article_namer_tx, content_tx, school_name_tx;
    /**
     * user_id is the signed-in user read from preferences (0 when absent); when it equals
     * user_id_from, the author, the share title is worded in the first person.
     */
    private int type, user_id, user_id_from;
    /**
     * Base URLs read from preferences in initView, with fallbacks; setPraise and PostShare append
     * their paths to task or qnyd.
     */
    private String task = "";
    private String qnyd = "";
    /**
     * Video position in milliseconds saved by onPause and sought by onResume; starting at 0 means
     * the first resume plays from the start.
     */
    private int currpotison = 0;
    /**
     * Lets loadData start playback only on its first call; later calls only set the URI again.
     */
    private boolean isfirst = true;
    /**
     * flags "1" selects the task endpoints and "0" the qnyd ones; any other value leaves the
     * request URL empty.
     */
    private String user_name, flags; //flags当前哪个入口

    /**
     * Created lazily by initAudio, reused across show and hide, and released in onDestroy.
     */
    private MediaPlayer musicPlayer;
    //更改图片bitmap
    private LevelListDrawable mDrawable = new LevelListDrawable();
    /**
     * Last bitmap delivered to the handler; cleared in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.my_video_play;
    }

    @Override
    protected void initView() {
        // Read before the arguments so the share handler can compare it with the author id.
        user_id = SpUtils.get(context).getInt("user_id", 0);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bean = (TaskVideoBean.DataBean.ReadingVideoListBean) arguments.getSerializable(BEAN);
            article_namer_tx = arguments.getString("article_namer");
            content_tx = arguments.getString("content");
            school_name_tx = arguments.getString("school_name");
            flags = arguments.getString("flag");
        }
        url = bean.getUrl();
        // is_praise becomes a string, e.g. 1 becomes "1", which is what the check below compares.
        praise = bean.getIs_praise() + "";
        video_ids = bean.getId() + "";
        type = bean.getType();
        user_id_from = bean.getUser_id();
        user_name = bean.getUser_name();
        task = SpUtils.getInstance(getActivity()).getString("task", "https://readapi.m.learnhub.example/task");
        qnyd = SpUtils.getInstance(getActivity()).getString("qnyd", "https://sapi2.m.learnhub.example");

        mBigPlayBtn = (ImageView) rootView.findViewById(R.id.big_play_button);
        back_btn = (ImageView) rootView.findViewById(R.id.back_btn);
        mVideoView = (MyVideoView) rootView.findViewById(R.id.video_view);
        share_iv = (ImageView) rootView.findViewById(R.id.share_iv);
        dianzan = (ImageView) rootView.findViewById(R.id.dianzan);
        userImage = (ImageView) rootView.findViewById(R.id.userImage);
        gzl_num = (TextView) rootView.findViewById(R.id.gzl_num);
        user_source = (TextView) rootView.findViewById(R.id.user_source);
        article_name = (TextView) rootView.findViewById(R.id.article_name);
        stem = (TextView) rootView.findViewById(R.id.stem);
        img = (ImageView) rootView.findViewById(R.id.img);
        img_audio = (ImageView) rootView.findViewById(R.id.img_audio);
        iv_head_border = (ImageView) rootView.findViewById(R.id.iv_head_border);
        // Sets only the initial heart; afterwards setPraise drives the icon from the server
        // response.
        if (praise.equals("1")) {
            dianzan.setImageResource(R.drawable.hongxin);
        }

        RelativeLayout layout_video = (RelativeLayout) rootView.findViewById(R.id.layout_video);
        // The big play button stays hidden because playback is started from code, not by a tap.
        mBigPlayBtn.setVisibility(View.GONE);
        //设置头像
        Glide.with(getActivity())
                .load(Util.buildGlideUrl(bean.getUser_portrait()))
                .dontAnimate()
                .placeholder(R.drawable.student_icon)
                .into(userImage);

        article_name.setText(article_namer_tx);
        // Initial praise count; setPraise later replaces it with the number from the server.
        gzl_num.setText(bean.getNumber() + "");

        // A null content leaves the stem view as laid out.
        if (content_tx != null) {
            SetText(content_tx);
        }
        user_source.setText(bean.getUser_name() + "：" + school_name_tx);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Video loops, so the completion listener below never needs to restart it.
                mp.setLooping(true);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        //分享按钮
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = article_name.getText().toString().trim();

                String vue_hd = SpUtils.getInstance(getActivity()).getString("vue_hd", "https://hd.m.learnhub.example");

                // Both branches share the same link and differ only in title. Example: user_id 7,
                // video 42, type 1, flags "1" gives vue_hd +
                // "/#/share/video?object_id=42&share_from=2&src_type=1&user_id=7&from_flag=1&platform=0";
                // user_id is the sharer, not the author.
                if (user_id_from == user_id) {
                    ShareWebVideo(vue_hd + "/#/share/video?object_id=" + video_ids + "&share_from=2&src_type=" + type + "&user_id=" + user_id + "&from_flag=" + flags
                            + "&platform=0", "同步课堂，提升语文成绩的好帮手！", "【同步课堂】我正在阅读" + name + "，这是我的视频，快来看吧！");

                } else {
                    ShareWebVideo(vue_hd + "/#/share/video?object_id=" + video_ids + "&share_from=2&src_type=" + type + "&user_id=" + user_id + "&from_flag=" + flags
                            + "&platform=0", "同步课堂，提升语文成绩的好帮手！", "【同步课堂】" + user_name + "同学的视频，快来看吧！");
                }
            }
        });

        //点赞
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPraise();
            }
        });
    }

    /**
     * The pager can call this before initView has found the views, hence the null check.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mVideoView == null)
            return;
        if (isVisibleToUser) {
            visibles();
        } else {
            hiddle();
        }
    }

    /**
     * Audio is stopped rather than paused, so showing the page again goes through visibles, which
     * resets and prepares it anew.
     */
    public void hiddle() {
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
            mVideoView.pause();
        }
        img.setVisibility(View.GONE);
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * Replays the item from the beginning each time the page becomes visible: video seeks to 0,
     * audio is set up and prepared again, and the image is reloaded.
     */
    public void visibles() {
        if (type == 1) {
            mVideoView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            img_audio.setVisibility(View.GONE);
            mVideoView.seekTo(0);
            mVideoView.start();
        } else if (type == 2) {
            mVideoView.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            img_audio.setVisibility(View.VISIBLE);
            // initAudio must run first, because playAudio uses musicPlayer without a null check.
            initAudio();
            playAudio(url);
            img_audio.setImageResource(R.drawable.music);
        } else if (type == 3) {
            mVideoView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img_audio.setVisibility(View.GONE);
            // getActivity is null once the fragment is detached, and Glide cannot be started
            // without a context.
            if (getActivity() != null) {
                Glide.with(getActivity())
                        .load(url)
                        .dontAnimate()
                        .into(img);
            }
        }
    }

    @Override
    protected void loadData() throws IOException {
        // Sets the URI with a Referer header on every call, even for audio and image items, so the
        // video view always has a source.
        Uri uri = Uri.parse(url);
        //设置视频路径
        Map<String, String> headers = new HashMap<>();
        // The same Referer value is sent by playAudio for audio items.
        headers.put("Referer", "https://task.m.learnhub.example");
        mVideoView.setVideoURI(uri, headers);
        // The branches below duplicate visibles for the first display.
        if (isfirst) {
            isfirst = false;
            //1视频2音频3图片
            if (type == 1) {
                mVideoView.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                img_audio.setVisibility(View.GONE);
                mVideoView.seekTo(0);
                mVideoView.start();
            } else if (type == 2) {
                mVideoView.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                img_audio.setVisibility(View.VISIBLE);
                initAudio();
                playAudio(url);
                img_audio.setImageResource(R.drawable.music);
            } else if (type == 3) {
                mVideoView.setVisibility(View.GONE);
                img_audio.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(url)
                            .dontAnimate()
                            .into(img);
                }
            }
        }
    }

    /**
     * The icon and count shown come wholly from the response (status 1 gives the filled heart,
     * anything else the empty one), so the button mirrors server state rather than flipping
     * locally. Failures are ignored and leave the view unchanged.
     */
    private void setPraise() {
        String praiseUrl = "";
        if (flags.equals("1")) {
            praiseUrl = task + "/chinese/check/reading/qnyd/video/praise";
        } else if (flags.equals("0")) {
            praiseUrl = qnyd + "/reading/first/video/praise";
        }
        // The video id is passed as a query parameter on a GET request.
        OkHttpManager.getInstance().getRequest(getActivity(), praiseUrl + "?video_id=" + video_ids, new LoadCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                PraiseBean praiseBean = new Gson().fromJson(data, PraiseBean.class);
                if (praiseBean.getData().getStatus() == 1) {
                    dianzan.setImageResource(R.drawable.hongxin);
                } else {
                    dianzan.setImageResource(R.drawable.baixin);
                }
                gzl_num.setText(praiseBean.getData().getNumber() + "");
            }

            @Override
            protected void onEror(Call call, int errorNo, Exception e) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video resumes at the position saved in onPause; audio resumes only while this page is
        // the visible one, so an off-screen page stays silent.
        if (type == 1) {
            if (mVideoView != null) {
                mVideoView.seekTo(currpotison);
                mVideoView.start();
            }
        } else if (type == 2) {
            if (musicPlayer != null && getUserVisibleHint()) {
                musicPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause comes before reading the position so the saved value matches where playback
        // stopped.
        if (type == 1) {
            if (mVideoView != null) {
                mVideoView.pause();
                currpotison = mVideoView.getCurrentPosition();
            }
        } else if (type == 2) {
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases both players and drops pending image messages so the handler does not touch
        // views of a destroyed fragment.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        //手动提取异步，释放资源
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        bitmap = null;
    }

    /**
     * Empty arguments fall back to default link, summary and title; the board lists five platforms
     * and reports to umShareListener.
     */
    private void ShareWebVideo(String url, String summary, String title) {
        if (TextUtils.isEmpty(url)) {
            url = "http://www.learnhub.example";
        }
        if (TextUtils.isEmpty(summary)) {
            summary = "同步课堂，提升语文成绩的好帮手！";
        }
        if (TextUtils.isEmpty(title)) {
            title = "【同步课堂】我正在阅读，这是我的视频，快来看吧！";
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setCancelButtonText("取消");
        config.setTitleText("分享到");
        config.setIndicatorVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);
        UMImage umImage = new UMImage(getActivity(), R.drawable.app_logo);
        // Full-width commas in the link are turned into ASCII commas before sharing.
        UMWeb web = new UMWeb(url.replace("，", ","));
        web.setThumb(umImage);
        web.setDescription(summary);
        web.setTitle(title);
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK)
                .setCallback(umShareListener)
                .open(config);
    }

    /**
     * The prepared listener starts and loops playback once prepareAsync in playAudio finishes.
     */
    private void initAudio() {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    /**
     * reset returns the player to idle, so setDataSource is accepted even after an earlier play or
     * stop. prepareAsync returns at once and playback begins in the listener set by initAudio; an
     * IOException is only printed and leaves the player idle.
     */
    private void playAudio(String url) {
        try {
            Uri parse = Uri.parse(url);
            musicPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://task.m.learnhub.example");
            musicPlayer.setDataSource(getActivity(), parse, headers);
            musicPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * onStart records the share through PostShare only when the relevant client is installed;
     * onResult and onError only show toasts.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Platforms are matched by their toString names; WEIXIN_CIRCLE checks for the WEIXIN
            // client, and QZONE and the fallback branch check for QQ.
            if (share_media.toString().equals("WEIXIN")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installApp == false) {
                    return;
                }
                // share_type codes sent: "1" WEIXIN, "2" WEIXIN_CIRCLE, "3" QZONE, "6" WXWORK and
                // "4" for any other platform.
                PostShare("1");
            } else if (share_media.toString().equals("WEIXIN_CIRCLE")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installApp == false) {
                    return;
                }
                PostShare("2");
            } else if (share_media.toString().equals("QZONE")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installApp == false) {
                    return;
                }
                PostShare("3");
            } else if (share_media.toString().equals("WXWORK")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WXWORK);
                if (installApp == false) {
                    return;
                }
                PostShare("6");
            } else {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installApp == false) {
                    return;
                }
                PostShare("4");
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // WEIXIN and WXWORK successes show no toast.
            if ("WEIXIN".equals(platform.toString())) {//微信好友
            } else if ("WEIXIN_CIRCLE".equals(platform.toString())) {
                Toast.makeText(getActivity(), "朋友圈分享成功了", Toast.LENGTH_SHORT).show();
            } else if ("QZONE".equals(platform.toString())) {
                Toast.makeText(getActivity(), " QQ空间分享成功了", Toast.LENGTH_SHORT).show();
            } else if ("WXWORK".equals(platform.toString())) {
            } else {
                // Any other platform, such as QQ, gets a toast that includes the platform name.
                Toast.makeText(getActivity(), platform + "分享成功了", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // A failed share was already recorded by onStart, so it is not recorded again. When the client is
            // missing, only a prompt to install it is shown.
            if (platform.toString().equals("WEIXIN")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installApp == false) {
                    Toast.makeText(getActivity(), platform + "请您先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "微信分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installApp == false) {
                    Toast.makeText(getActivity(), "请您先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "朋友圈分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("QZONE")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installApp == false) {
                    Toast.makeText(getActivity(), "请您先安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "QQ空间分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("WXWORK")) {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WXWORK);
                if (installApp == false) {
                    Toast.makeText(getActivity(), "请您先安装企业微信", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                boolean installApp = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installApp == false) {
                    Toast.makeText(getActivity(), "请您先安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }
            // Reached only when the branch above did not return with an install prompt.
            if (t != null) {
                LogUtils.showLog("t.getMessage():" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * An empty string leaves stem unchanged; image tags are resolved by the getter below and no
     * tag handler is given.
     */
    public void SetText(String result) {
        if (result.isEmpty()) {
        } else {
            stem.setText(Html.fromHtml(result, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {
                    // Html.fromHtml calls getDrawable on the calling thread and uses the returned
                    // drawable at once. The download therefore runs on a new thread, and a
                    // placeholder for this image is returned now and filled in later through the handler.
                    final LevelListDrawable drawable = new LevelListDrawable();
                    // Level 0 holds a launcher-icon placeholder at 200 by 200 until the download
                    // arrives.
                    drawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                    drawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(source);
                                InputStream is = url.openStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(is);
                                } finally {
                                    is.close();
                                }
                                // Code 1234 is the only one handleMessage acts on; the pair
                                // carries the placeholder and the decoded bitmap, which is null
                                // when decoding fails.
                                Message msg = handler.obtainMessage();
                                msg.what = 1234;
                                msg.obj = new Object[]{drawable, bitmap};
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return drawable;
                }
            }, null));
        }
    }


    /**
     * Created with no looper argument, so it runs on the thread that built the fragment, the main
     * thread, where the drawable and stem may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1234) {
                Object[] pair = (Object[]) msg.obj;
                LevelListDrawable drawable = (LevelListDrawable) pair[0];
                bitmap = (Bitmap) pair[1];
                // A failed decode keeps the placeholder.
                if (bitmap == null) {
                    return;
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                // The bitmap goes in at level 1 and becomes active, with bounds at its own size,
                // e.g. 640 by 480.
                drawable.addLevel(1, 1, bitmapDrawable);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);

                // Setting the same text again makes the TextView lay out with the new drawable
                // bounds.
                CharSequence t = stem.getText();
                stem.setText(t);
                stem.invalidate();
            }

        }

    };

    /**
     * Sends share_from "2", the platform code from onStart and the video id; the endpoint follows
     * flags as in setPraise, and both callbacks ignore the result.
     */
    private void PostShare(String type) {
        String postUrl = "";
        Map<String, String> params = new HashMap<>();
        params.put("share_from", "2");
        params.put("share_type", type);
        params.put("object_id", video_ids);
        if (flags.equals("1")) {
            postUrl = task + "/chinese/check/reading/qnyd/share";
        } else if (flags.equals("0")) {
            postUrl = qnyd + "/reading/share";
        }
        //初始化网络联接管理类
        OkHttpManager.getInstance().postRequest(getActivity(), postUrl, new LoadCallBack<String>(getActivity()) {
            @Override
            protected void onEror(Call call, int errorNo, Exception e) {
            }

            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
            }
        }, params);

    }

}
