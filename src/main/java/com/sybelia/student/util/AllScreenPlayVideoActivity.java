/*
 * Plays one video full screen and hands back the position where playback stopped. onCreate reads
 * the extras and finishes at once when no url is given. Otherwise it shows a buffering dialog:
 * cancelling the dialog closes the screen, and the dialog is dismissed when the video is prepared.
 * curPlayPosition carries the position through pause and resume, and backWithPosition sends it
 * back; every back control and the back key use backWithPosition.
 */
package com.sybelia.student.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.application.AppManager;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 全屏播放视频：从extras的length（毫秒）处开始播放url，标题为name。
 * 关闭时以结果码1返回当前播放位置length，调用页面从那里接着播放。
 */
public class AllScreenPlayVideoActivity extends Activity implements View.OnClickListener {

	private VideoView videoView;
	private ProgressDialog progressDialog;

	private String title_ = "";
	private String url_ = "";
	private int curPlayPosition = 0;// 当前播放位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The early finish below still reaches onDestroy, which removes this activity from
		// AppManager again.
		AppManager.getAppManager().addActivity(this);
		receiveBundle();
		if (TextUtils.isEmpty(url_)) {
			// Without a url no view is set up and videoView stays null, which is why onPause and
			// onResume check it.
			finish();
			return;
		}
		// 缓冲
		progressDialog = ViewInject.getprogress(this, "正在缓冲...", true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AllScreenPlayVideoActivity.this.finish();
			}
		});
		initUI();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title_ = bundle.getString("name", "");
			// The url has no default, so a missing key leaves url_ null and the check in onCreate
			// ends the screen; a missing length reads as 0, which plays from the start.
			url_ = bundle.getString("url");
			curPlayPosition = bundle.getInt("length");
		}
	}

	private void initUI() {
		setContentView(R.layout.mm_activity_allscreenplayvideo);
		ImageView top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		TextView top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(title_);
		findViewById(R.id.all_screen_tv).setOnClickListener(this);
		findViewById(R.id.all_screen_img).setOnClickListener(this);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url_));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
			}
		});
		videoView.requestFocus();
	}

	/**
	 * 返回、退出全屏：带着当前播放位置关闭
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
		case R.id.all_screen_tv:
		case R.id.all_screen_img:
			backWithPosition();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithPosition();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backWithPosition() {
		// The player's position replaces the saved one only while playback shows progress; if the
		// video never became ready, getCurrentPosition returns 0 and the start position from the
		// extras is sent back unchanged.
		if (videoView.isPlaying() || videoView.getCurrentPosition() > 0) {
			curPlayPosition = videoView.getCurrentPosition();
		}
		Intent data = new Intent();
		data.putExtra("length", curPlayPosition);
		setResult(1, data);
		finish();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
			// A position of 0 keeps the earlier value, so onResume seeks back to where playback
			// stood.
			if (videoView.getCurrentPosition() > 0) {
				curPlayPosition = videoView.getCurrentPosition();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This also runs on the first start, where it applies the start position from the extras
		// before playback begins.
		if (videoView != null) {
			videoView.resume();
			videoView.seekTo(curPlayPosition);
			videoView.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
