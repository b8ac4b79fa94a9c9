/*
 * Runs a word dictation screen: it downloads the words for a message id, builds one ViewFlipper
 * page per word, and lets the user step through them with arrow buttons. Each word plays from its
 * recorded audio through one shared MediaPlayer or, when it has no audio url, through the speech
 * synthesizer. The page index in `page` ties the parts together: initpage reloads the word,
 * characters and audio for it, and leaving early posts it as the saved progress. On the last page
 * the user can pick or shoot up to six photos; submitting uploads each one, collects the returned
 * urls and posts them with status 2. Camera and gallery permission outcomes come back as EventBus
 * events, and the screen stays registered until onDestroy.
 */
package com.sybelia.model_common.activity.chinese;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ImagePickerAdapter;
import com.sybelia.model_common.adapter.TextAdapter;
import com.sybelia.model_common.bean.TextNewWordBean;
import com.sybelia.model_common.bean.TextNewWordBeanNew;
import com.sybelia.model_lib.BaiduKey;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.baidutts.InitConfig;
import com.sybelia.model_lib.tools.baidutts.MainHandlerConstant;
import com.sybelia.model_lib.tools.baidutts.MySyntherizer;
import com.sybelia.model_lib.tools.baidutts.NonBlockSyntherizer;
import com.sybelia.model_lib.tools.baidutts.OfflineResource;
import com.sybelia.model_lib.tools.baidutts.listener.UiMessageListener;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.model_lib.tools.imagepicker.ui.ImagePreviewDelActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The gesture listener callbacks only choose flip animations, while the image grid callback routes
 * taps on the photo grid to onItemClick.
 */
public class NewWordActivity extends BaseActivity implements GestureDetector.OnGestureListener,MainHandlerConstant, ImagePickerAdapter.OnRecyclerViewItemClickListener{
    private ViewFlipper viewFlipper;
    private GestureDetector detector;
    /**
     * Characters of the current word, refilled by initpage; every page's TextAdapter is
     * constructed with this same list reference.
     */
    private ArrayList<String> list;
    private ImageView play_img;
    /**
     * Holds the adapter of the last page inflated in getData, since initadapter overwrites it once
     * per page; initpage notifies only this one.
     */
    private TextAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout rl_newword;
    /**
     * Audio address of the current word; an empty value makes the play button use speech synthesis
     * instead of MediaPlayer.
     */
    private String audio_url="";
    /**
     * Created lazily by initAudio and reused for every page; reset on each page change and
     * released in onDestroy.
     */
    private MediaPlayer mPlayer;
    // 0: idle, 1: playing, 2: paused
    private int playState = 0;
    /** True while prepareAsync runs; taps wait for it, since pause/start/stop are invalid then. */
    private boolean preparing = false;
    /**
     * Index of the displayed flipper child; it starts at the server's has_done value and is sent
     * back as the saved progress.
     */
    private int page = 0;
    /**
     * Number of words, equal to the number of flipper children added in getData, so the last page
     * index is Totalpage-1.
     */
    private int Totalpage = 0;
    private View view;
    private String upcheck = "";
    private ImageView left,right;
    private RecyclerView recycler_view;
    /**
     * Identifies the dictation in both requests and in the intents that open the result screens.
     */
    private String message_id = "";
    protected MySyntherizer synthesizer;
    protected Handler mainHandler;
    protected String appId = BaiduKey.BAIDUID;
    protected String appKey = BaiduKey.BAIDUKEY;
    protected String secretKey = BaiduKey.BAIDUSECREtKEY;
    protected String offlineVoice = "M";
    protected TtsMode ttsMode = TtsMode.MIX;
    /**
     * Text of the current word, spoken by the synthesizer when there is no audio url and measured
     * in handle to detect the end of speech.
     */
    String word = "";
    private RelativeLayout iv_top_back;
    private TextView newword_num;
    private LinearLayout camera;
    /**
     * These request codes let onActivityResult tell picker results apart from preview results.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Upper limit of selected photos; each picker receives the remaining room, maxImgCount minus
     * the images already selected.
     */
    private int maxImgCount = 6;
    /**
     * Position value the image adapter reports for its add tile, as tested in onItemClick.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Local images chosen for upload and shown in the photo grid.
     */
    private ArrayList<ImageItem> selImageList;
    private ImagePickerAdapter imagePickerAdapter;
    /**
     * Urls returned by the upload server, one per successful upload; when its size reaches
     * selImageList's size, the final submit is sent.
     */
    private List<String> selectImageList = new ArrayList<>();
    private Button submit_img;
    /**
     * One entry per word page, in flipper order, supplying each page's content and audio url.
     */
    private List<TextNewWordBeanNew.DataBean.ResourceBean> resourceBeanList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_new_word;
    }

    /**
     * Sets up the handler and synthesizer, reads message_id, looks up the views, starts loading
     * the words, and wires the back button and photo grid.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Messages from the synthesizer's listener arrive here and are passed to handle. The
        // handler must exist before initialTts, which gives it to both the listener and the
        // synthesizer.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NewWordActivity.this.handle(msg);
            }
        };
        initialTts();

        setTitle("\u751f\u8bcd\u542c\u5199");
        Intent intent = getIntent();
        if (intent!=null){
            message_id = getIntent().getStringExtra("message_id");
        }
        viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back);
        newword_num = (TextView) findViewById(R.id.newword_num);
        // The activity is its own gesture listener; onTouchEvent feeds each touch to this
        // detector.
        detector = new GestureDetector(this);
        camera = (LinearLayout) findViewById(R.id.camera);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        submit_img = (Button) findViewById(R.id.submit_img);
        // getData is asynchronous; its callback builds the pages later and uses the views found
        // above, so those lookups must come first.
        getData();
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving from the first page saves progress 0 and closes at once; from any later
                // page, showQuitDialog lets the user decide whether to save.
                if (page>0){
                    showQuitDialog(NewWordActivity.this);
                }else {
                    Postlisten_words(page,"",message_id,"1");
                    finish();
                }

            }
        });
        selImageList = new ArrayList<>();
        // The adapter shows selImageList; every later change goes through setImages so the grid
        // redraws.
        imagePickerAdapter = new ImagePickerAdapter(this, this, selImageList, maxImgCount);
        imagePickerAdapter.setOnItemClickListener(this);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        recycler_view.setAdapter(imagePickerAdapter);
        submit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the url list first makes the size comparison in uploadNoticeImage count
                // only this round's uploads; each file is then enqueued as its own request.
                selectImageList.clear();
                for (int i=0;i<selImageList.size();i++){
                    File upFile = null;
                    upFile = new File(selImageList.get(i).path);
                    uploadNoticeImage(upFile);
                }
            }
        });

    }

    // Resets the play button once speech synthesis has reached the end of the word
    protected void handle(Message msg) {
        // The icon is looked up on the flipper child at page, so only the page shown now changes.
        // For a two-character word, a message with arg1 equal to 2 resets it.
        if(msg.what == 1 && msg.arg1 == word.length()) {
            ((ImageView) viewFlipper.getChildAt(page).findViewById(R.id.play)).setImageResource(R.drawable.yuwen_word_play);
            playState = 0;
            LogUtils.showLog("complete");
        }
    }
    @Override
    public void initData() {
        list = new ArrayList<>();
        createLeftButtonView(left);
        createRightButtonView(right);

    }
    /**
     * Moves one page back. The right arrow is re-enabled unconditionally, since stepping back
     * leaves a page ahead, and the left arrow is disabled again once page 0 is reached.
     */
    private void createLeftButtonView(final ImageView buttonLeft) {
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(NewWordActivity.this,R.anim.push_right_in);
                viewFlipper.setOutAnimation(NewWordActivity.this,R.anim.push_right_out);
                viewFlipper.showPrevious();
                // The index is read back from the flipper rather than decremented, so page always
                // matches the child actually displayed.
                page = viewFlipper.getDisplayedChild();
                initpage(page);
                newword_num.setText(page+1+"/"+Totalpage);
                right.setEnabled(true);
                right.setClickable(true);
                right.setImageResource(R.drawable.yuwen_right_start);
                if(page == 0){
                    buttonLeft.setEnabled(false);
                    buttonLeft.setClickable(false);
                    buttonLeft.setImageResource(R.drawable.yuwen_left_nobt);
                }else {
                    buttonLeft.setEnabled(true);
                    buttonLeft.setClickable(true);
                    buttonLeft.setImageResource(R.drawable.yuwen_left);
                }
                LogUtils.showLog("dbj",viewFlipper.getDisplayedChild()+"");
            }
        });
    }

    /**
     * Mirrors the left button: it moves one page forward, re-enables the left arrow, and disables
     * itself on the last page, Totalpage-1.
     */
    private void createRightButtonView(final ImageView buttonRight) {
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(NewWordActivity.this,R.anim.push_left_in);
                viewFlipper.setOutAnimation(NewWordActivity.this,R.anim.push_left_out);
                viewFlipper.showNext();
                page = viewFlipper.getDisplayedChild();
                initpage(page);
                newword_num.setText(page+1+"/"+Totalpage);
                left.setImageResource(R.drawable.yuwen_left);
                left.setEnabled(true);
                left.setClickable(true);
                // Example: with 5 words, reaching page 4 disables this arrow and shows its end
                // image.
                if(page == Totalpage-1){
                    buttonRight.setEnabled(false);
                    buttonRight.setClickable(false);
                    buttonRight.setImageResource(R.drawable.yuwen_right_end);

                }else {
                    buttonRight.setEnabled(true);
                    buttonRight.setClickable(true);
                    buttonRight.setImageResource(R.drawable.yuwen_right_start);
                }
                LogUtils.showLog(viewFlipper.getDisplayedChild()+"");

            }
        });
    }

    /**
     * Prepares a page for display: it stops any audio, resets the play state and icon, shows the
     * photo area only on the last page, and refills the character list from resourceBeanList. It
     * depends on resourceBeanList and adapter, which exist only after getData's callback has built
     * the pages.
     */
    public void initpage(int position){
        list.clear();
        playState = 0;
        if (viewFlipper == null)return;
        ((ImageView) viewFlipper.getChildAt(position).findViewById(R.id.play)).setImageResource(R.drawable.yuwen_word_play);
        if (mPlayer!=null){
            // Stops audio left over from the previously shown page. reset is valid in every
            // state, including a prepare still running.
            mPlayer.reset();
            preparing = false;
        }

        // The photo upload area is only shown on the last page
        if (position==Totalpage-1){
            camera.setVisibility(View.VISIBLE);
        }else {
            camera.setVisibility(View.GONE);
        }

        audio_url = resourceBeanList.get(position).getAudio_url();
        word = resourceBeanList.get(position).getContent();
        // Splits the word into one string per Java char; a three-character word, for example,
        // gives three grid cells.
        for (int i=0;i<word.length();i++){
            list.add(String.valueOf(word.charAt(i)));
        }

        adapter.notifyDataSetChanged();
    }
    /**
     * Wires one freshly inflated page: its character grid starts hidden behind rl_newword, which
     * the handler set in click swaps away on tap.
     */
    public void initadapter(View view){
        play_img = view.findViewById(R.id.play);
        adapter = new TextAdapter(this,list);
        recyclerView = view.findViewById(R.id.recyclerView);
        rl_newword = view.findViewById(R.id.rl_newword);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 12, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        rl_newword.setVisibility(View.VISIBLE);

    }
    /**
     * Attaches the reveal and play handlers for one page. The play handler toggles through
     * playState: idle starts audio or synthesis, playing pauses, and paused resumes.
     */
    public void click(final ImageView play_img, RelativeLayout rl_newword, final RecyclerView recyclerView){
        rl_newword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                rl_newword.setVisibility(View.GONE);
            }
        });
        play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preparing) return;
                if (playState ==0){
                    // Recorded audio goes through MediaPlayer; the listeners are installed before
                    // playAudio, so onPrepared can start playback.
                    if (!audio_url.isEmpty()){
                        playState =1;
                        play_img.setImageResource(R.drawable.yuwen_word_stop);
                        initAudio(play_img);
                        playAudio(audio_url);
                    }else {
                        // No recorded audio: fall back to speech synthesis
                        synthesizer.speak(word);
                        play_img.setImageResource(R.drawable.yuwen_word_stop);
                        playState = 1;
                    }

                }else if (playState == 1) {
                    play_img.setImageResource(R.drawable.yuwen_word_play);
                    playState =2;
                    if (mPlayer!=null){
                        mPlayer.pause();
                    }
                } else {
                    playState = 1;
                    if (mPlayer!=null){
                        mPlayer.start();
                        play_img.setImageResource(R.drawable.yuwen_word_stop);
                    }
                }

            }
        });

    }
    /**
     * Creates the player on first use and installs its listeners each time playback starts; they
     * capture the given page's icon, so completion or error resets that icon.
     */
    private void initAudio(ImageView play) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clearing preparing here lets later taps pause and resume again.
                preparing = false;
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer!=null){
                    // A stopped player must be reset before it plays again; the next tap starts
                    // from idle, and playAudio's reset handles that.
                    mPlayer.stop();
                    playState =0;
                    play.setImageResource(R.drawable.yuwen_word_play);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                preparing = false;
                playState =0;
                play.setImageResource(R.drawable.yuwen_word_play);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }
    /**
     * Loads the url into the shared player and starts asynchronous preparation; playback begins in
     * onPrepared.
     */
    private void playAudio(String url) {
        try {
            // reset returns the player to idle, so setDataSource is allowed even after an earlier
            // stop or completion.
            mPlayer.reset();
            Uri uri=Uri.parse(url);
            // The request for the audio stream carries an extra Referer header.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://task.example");
            mPlayer.setDataSource(NewWordActivity.this,uri,headers);
            // If an IOException occurs, playState and the button are reset to idle; errors while
            // preparing are handled by the error listener.
            preparing = true;
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playState = 0;
            ((ImageView) viewFlipper.getChildAt(page).findViewById(R.id.play)).setImageResource(R.drawable.yuwen_word_play);
        }
    }

    /**
     * Feeds every touch to the gesture detector so that onFling sees swipes; returning true
     * consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

            }
        }
        return true;
    }

    /**
     * Releases the synthesizer and player; nulling mPlayer makes the later null checks skip it.
     */
    @Override
    public void onDestroy() {
        synthesizer.release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Balances the register call in initView; a closed dictation must not answer the next one's permission events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only chooses animations for a horizontal swipe longer than 120 px; it never flips the page
     * itself. A swipe from x=400 to x=250, for example, gives 150, which is over 120, so the
     * left-push animations are set.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > 120) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            return true;
        }
        return false;
    }

    /**
     * Shows the custom save dialog. The nosave choice closes without posting; save posts status 1
     * with the current page, and the activity finishes only once the server answers ok.
     */
    public void showQuitDialog(final Context context) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The custom layout is placed on the dialog's window after show(), replacing the dialog's
        // own content.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_newword, null);
        window.setContentView(view);
        TextView no = view.findViewById(R.id.nosave);
        TextView save = view.findViewById(R.id.save);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                page = 0;
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Postlisten_words(page, "",message_id,"1");
            }
        });
    }
    /**
     * Opens the bottom popup for adding photos and dims the activity until the popup closes.
     */
    private void uploadNewWord(){
        View view = LayoutInflater.from(NewWordActivity.this).inflate(R.layout.newword_popupwindow, null);
        TextView btn_camera = view.findViewById(R.id.btn_camera);
        final TextView btn_photo = view.findViewById(R.id.btn_photo);
        TextView btn_cancel =  view.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View view0 = getWindow().getDecorView();
        popupWindow.showAtLocation(view0, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dim the activity while the popup is shown
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0, the runtime request goes through requestMyPermission, and its
                // answer returns as a PermissionEvent tagged WORD_CAMERA; older versions test the
                // camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMyPermission(Manifest.permission.CAMERA, "WORD_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        openCamera();
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(NewWordActivity.this);
                    }
                }
                popupWindow.dismiss();
            }
        });


        // Storage permission is requested on every version; choosePhoto runs only when the WORD_RW
        // event arrives.
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "WORD_RW");
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
    }
    /**
     * Opens the image grid in capture mode. The limit leaves room for what is already selected;
     * for example, 2 selected out of 6 allows 4 more.
     */
    public void openCamera() {
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("per_type", 0);
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Picker results are appended to the selection, while preview results replace it, since the
     * preview returns the list after its deletions. Either way, the submit button is re-evaluated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog("onActivityResult()---requestCode"+requestCode+", resultCode : "+resultCode);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    imagePickerAdapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    imagePickerAdapter.setImages(selImageList);
                }
            }
        }
        btIsEnable();
    }

    /**
     * Enables the submit button only when at least one image is selected.
     */
    public void btIsEnable(){
        if(selImageList.size()>0){
            submit_img.setBackground(getResources().getDrawable(R.drawable.bg_sctx_shape_enable));
            submit_img.setClickable(true);
            submit_img.setEnabled(true);
        }else {
            submit_img.setBackground(getResources().getDrawable(R.drawable.bg_sctx_shape));
            submit_img.setClickable(false);
            submit_img.setEnabled(false);
        }
    }
    /**
     * Removes one image, then refreshes the grid and the submit button.
     */
    public void deleteSelectPicture(ImageItem item){
        selImageList.remove(item);
        imagePickerAdapter.setImages(selImageList);
        btIsEnable();
    }

    /**
     * Works like openCamera without the capture flag, so the grid opens for choosing existing
     * images.
     */
    public void choosePhoto(){
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("per_type", 0);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Receives permission outcomes on the main thread. Event id 0 opens the matching picker, any
     * other id shows the matching permission dialog, and unknown tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PermissionEvent event) {
        if (event.getEventId() == 0) {
            switch (event.getPermission()) {
                case "WORD_CAMERA":
                    openCamera();
                    break;
                case "WORD_RW":
                    choosePhoto();
                    break;

            }
        } else {
            switch (event.getPermission()) {
                case "WORD_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(this);
                    break;
                case "WORD_RW":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;

            }
        }
    }

    /**
     * Follows the same rule as the top back button: from page 0 the progress is posted and the
     * screen closes, otherwise showQuitDialog decides.
     */
    @Override
    public void onBackPressed() {
        if (page>0){
            showQuitDialog(NewWordActivity.this);
        }else {
            Postlisten_words(page,"",message_id,"1");
            super.onBackPressed();
        }
    }

    /**
     * Fetches the dictation for message_id and, on an ok response, builds one flipper page per
     * word, jumps to the saved has_done page and sets the arrows for it.
     */
    private void getData() {
            String url = task + "/chinese/make/listen_words?message_id="+message_id;
        OkHttpManager.getInstance().getRequest(this, url, new LoadCallBack<String>(NewWordActivity.this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                Gson gson = new Gson();
                TextNewWordBeanNew textNewWordBean = gson.fromJson(data, TextNewWordBeanNew.class);
                if (textNewWordBean.getResponse().equals("ok")) {
                    Totalpage = textNewWordBean.getData().getResource().size();
                    resourceBeanList = textNewWordBean.getData().getResource();
                    newword_num.setText(1+"/"+Totalpage);
                    // Each page gets its own inflated layout, adapter and click handlers before it
                    // is added, so child index equals word index.
                    for(int i = 0;i<Totalpage;i++){
                        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewflipper,null);
                        initadapter(view);
                        click(view.findViewById(R.id.play),view.findViewById(R.id.rl_newword),view.findViewById(R.id.recyclerView));
                        viewFlipper.addView(view);
                    }
                    // Resumes at the server's saved position; has_done 3, for example, shows
                    // 4/Totalpage on the counter.
                    page = textNewWordBean.getData().getHas_done();
                    viewFlipper.setDisplayedChild(page);
                    newword_num.setText(page+1+"/"+Totalpage);
                    // Arrow state for the starting page: page 0 disables the left arrow, the last
                    // page disables the right.
                    if(page == 0){
                        left.setClickable(false);
                        left.setEnabled(false);
                        left.setImageResource(R.drawable.yuwen_left_nobt);
                    }else if(page == Totalpage-1){
                        right.setEnabled(false);
                        right.setClickable(false);
                        right.setImageResource(R.drawable.yuwen_right_end);
                        left.setImageResource(R.drawable.yuwen_left);
                    }else {
                        left.setImageResource(R.drawable.yuwen_left);
                        right.setImageResource(R.drawable.yuwen_right_start);
                    }
                    // A single word is both first and last, so the right arrow is disabled here
                    // too; the page 0 branch has already disabled the left.
                    if (Totalpage == 1){
                        left.setImageResource(R.drawable.yuwen_left_nobt);
                        right.setEnabled(false);
                        right.setClickable(false);
                        right.setImageResource(R.drawable.yuwen_right_end);
                    }
                    // initpage must follow the page building, since it reads the flipper children
                    // and adapter created above.
                    initpage(page);
                    // Already finished: go straight to the result page
                    if (textNewWordBean.getData().getDone_status()==2){
                        startActivity(new Intent(NewWordActivity.this, ResultPageActivity.class).putExtra("message_id",message_id));
                        finish();
                    }

                }
            }

            // A network failure only logs and shows a toast; no pages are built.
            @Override
            protected void onEror(Call call, int statusCode, Exception error) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }
    // status "1" saves the progress and closes, "2" submits and opens the result page
    public void Postlisten_words(int page,String image_url,String message_id,String status) {
        // The page index is sent as the text field; image_url is empty except on the final photo
        // submit.
        String url = task + "/chinese/make/do/listen_words";
        Map<String, String> map = new HashMap<>();
        map.put("message_id",message_id);
        map.put("agent","0");
        map.put("image_url",image_url);
        map.put("text",page+"");
        map.put("status",status);
        OkHttpManager.getInstance().postRequest(this, url, new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                Gson gson =new Gson();
                TextNewWordBean textNewWordBean = gson.fromJson(data, TextNewWordBean.class);
                // The refresh event is posted whatever the response says, before the ok check.
                EventBus.getDefault().post("tbkt_task_refresh");
                if(textNewWordBean.getResponse().equals("ok")){
                    if("2".equals(status)){
                        Intent intent = new Intent(NewWordActivity.this, ChineseResultActivityDh.class);
                        intent.putExtra("message_id",message_id);
                        intent.putExtra("flag","newword");
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                }
            }
            // On failure the activity stays open, so the user can try leaving again.
            @Override
            protected void onEror(Call call, int statusCode, Exception error) {
                LogUtils.showLog(statusCode + "=statusCode");
                showShortToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        }, map);

    }
    /**
     * The synthesizer is built only once; a repeated call keeps the existing instance.
     */
    protected void initialTts() {
        LoggerProxy.printable(true);
        final UiMessageListener listener = new UiMessageListener(mainHandler);

        Map<String, String> params = getParams_2();
        final InitConfig initConfig = new InitConfig(appId, appKey, secretKey,ttsMode, params, listener);
        if (synthesizer == null) {
            synthesizer= new NonBlockSyntherizer(this, initConfig, mainHandler);
        }
    }
    /**
     * Fixed voice settings. Offline model files are added only with storage write access;
     * otherwise the permission is requested with code 100101 and the params are returned without
     * them.
     */
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "1");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Offline model files are only used when storage access is granted
        if (ContextCompat.checkSelfPermission(NewWordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            OfflineResource offlineResource = createOfflineResource(offlineVoice);
            if (offlineResource != null) {
                params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
                params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100101);
            } else {
                ActivityCompat.requestPermissions(NewWordActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100101);
            }
        }
        return params;
    }

    /**
     * Only request code 100101 is matched; the synthesizer already exists, so a grant takes effect
     * only the next time getParams_2 runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100101 && grantResults.length >0) {
            int resultCode = grantResults[0];
        }
    }

    /**
     * Returns null when OfflineResource throws IOException, and getParams_2 then leaves the model
     * file params unset.
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineResource;
    }

    /**
     * The add tile opens the source popup; any other tile opens the preview, whose result comes
     * back under REQUEST_CODE_PREVIEW.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            uploadNewWord();
        } else {
            Intent intent1 = new Intent(this, ImagePreviewDelActivity.class);
            intent1.putExtra("extra_image_items", (ArrayList<ImageItem>) imagePickerAdapter.getImages());
            intent1.putExtra("selected_image_position", position);
            intent1.putExtra("extra_from_items", true);
            startActivityForResult(intent1, REQUEST_CODE_PREVIEW);
        }
    }

    // Uploads one image; once all selected images are uploaded the answer is submitted
    private void uploadNoticeImage(File upFile) {
        // Each upload shows its own loading dialog, which is dismissed on the UI thread when that
        // call fails or answers.
        LoadingNew_view dialog = new LoadingNew_view(this,R.style.CustomDialog);
        dialog.show();
        OkHttpClient client = new OkHttpClient();

        // The stored upcheck value goes into the query string together with upType=message.
        upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        String url = upload+"/swf_upload/?upcheck=" + upcheck + "&upType=message";
        RequestBody body = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                upFile);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Callbacks run on OkHttp's background thread, so UI work and list changes are posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload adds no url, so the count never reaches selImageList's size and
                // the final submit is not sent for this round.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtils.showLog("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the background thread; only the parsed result is
                // handed to the UI thread.
                String resultJson = response.body().string();
                final UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(resultJson);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Urls are stored in the order the responses arrive, which can differ from
                        // the selection order.
                        selectImageList.add(bean.file_url.trim());
                        LogUtils.showLog("\u56fe\u7247\u4e0a\u4f20\u6210\u529f");
                        // Example: with three images, the third response makes both sizes 3;
                        // toString gives "[a, b, c]", and stripping brackets and spaces sends
                        // "a,b,c" with status 2.
                        if (selImageList.size() == selectImageList.size()){
                            Postlisten_words(0,selectImageList.toString().replace("[","").replace("]","").replace(" ",""),message_id,"2");
                        }
                    }
                });
            }
        });
    }
}
