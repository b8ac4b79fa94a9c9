/*
 * Plays one video full screen from a URL passed in the intent, with a title, a media controller
 * and a buffering dialog shown until the player is prepared. receiveBundle fills title_, url_ and
 * the start position, then initUI builds the views and points the VideoView at the URL. The
 * position is kept in curPlayPosition across pause and resume, so onResume seeks there and starts
 * playing, including on first launch.
 */
package com.sybelia.student.math_mid.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.application.AppManager;

import org.kymjs.kjframe.ui.ViewInject;

public class MMAllScreenPlayVideoActivity extends Activity implements
		View.OnClickListener {

	private ImageView top_btnback;
	private TextView top_infotxt;
	private TextView all_screen_tv;
	private ImageView all_screen_img;
	private VideoView videoView;
	private ProgressDialog progressDialog;
	
	private String title_= "";
	private String url_="";
	/**
	 * In milliseconds, as VideoView.seekTo takes it; starts at the intent's "position" value, or 0
	 * when that key is absent.
	 */
	private int curPlayPosition = 0;//设置当前开始播放位置.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		//缓冲
		this.progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the buffering dialog, for example with the back key, closes the player; taps
		// outside it are ignored.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				MMAllScreenPlayVideoActivity.this.finish();
			}
		});
		
		receiveBundle();
		initUI();
	}
	
	private void receiveBundle() {
		Bundle bunle = getIntent().getExtras();
		if (bunle != null) {
			title_ = bunle.getString("name");
			url_ = bunle.getString("url", "");
			curPlayPosition = bunle.getInt("position");
		}
		// finish only schedules the close, so onCreate still goes on into initUI.
		if(TextUtils.isEmpty(this.url_)) {
			this.finish();
		}
	}

	private void initUI() {
		setContentView(R.layout.mm_activity_allscreenplayvideo);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(title_);

		all_screen_tv = (TextView) findViewById(R.id.all_screen_tv);
		all_screen_tv.setOnClickListener(this);

		all_screen_img = (ImageView) findViewById(R.id.all_screen_img);
		all_screen_img.setOnClickListener(this);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		Uri uri = Uri.parse(this.url_);
		videoView.setVideoURI(uri);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			//在视频文件加载并准备好可以播放时调用。
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared the video can play, so the buffering dialog is no longer needed.
				MMAllScreenPlayVideoActivity.this.progressDialog.dismiss();
			}
		});
		videoView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}

	@Override   
    protected void onPause() {   
        videoView.pause();
        // A position of 0 is not stored, so a start position from the intent survives a pause
        // before playback began: with position 5000 and a pause before preparation,
        // curPlayPosition stays 5000.
        if (videoView.getCurrentPosition() > 0) {
            curPlayPosition = videoView.getCurrentPosition();//当暂停时读取当前的播放位置
        }
		super.onPause();   
    }   
    
    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override   
    protected void onResume() {   
    	videoView.resume();
    	videoView.seekTo(curPlayPosition);//播放需要重新设置当前的播放位置
    	videoView.start();
        super.onResume();   
    } 

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so its window does not outlive the activity,
		// for example when the user leaves during buffering.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
