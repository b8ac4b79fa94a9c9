/*
 * Shows one knowledge item passed in under "bean": its name as an HTML title in the top web view,
 * its content (or a placeholder) in the main web view, and an optional video that plays inline or
 * hands off to a full-screen player. onCreate reads the bundle first and stops if there is no
 * bean, then builds the views and fills them. curPlayPosition carries the playback position
 * between onPause, the full-screen button and playVideo. When the full-screen screen returns with
 * request and result code 1, playback resumes from the position it sends back under "length".
 */
package com.sybelia.student.math_mid.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.LogUtil;

import net.tsz.afinal.FinalBitmap;

public class MMKnowledgeLearnActivity extends BaseActivity implements View.OnClickListener {
	private MMKnowledgeBean mMMKnowledgeBean;
	private WebView webView,top_webView;
	private ImageView top_btnback,all_screen_img;
	private TextView all_screen_tv;
	private VideoView videoVideo;
	private MediaController mediaController;
	private RelativeLayout play_img;
	private View videoLayout;
	private FinalBitmap fb_;
	/**
	 * Base URL for loadDataWithBaseURL, so relative references in the generated HTML resolve
	 * against the app's asset folder.
	 */
	private String  browserJSUrl = "file:///android_asset/";
	String Html = null;
	String problem = "";
	/**
	 * Playback position in milliseconds; playVideo seeks here, so the first play starts at 0.
	 */
	private int curPlayPosition = 0;

	@TargetApi(8)
	@Override
	protected void onResume() {
		super.onResume();
		videoVideo.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only while the video is playing; otherwise the earlier value is
		// kept.
		if (videoVideo.isPlaying()) {
			videoVideo.pause();
			curPlayPosition = videoVideo.getCurrentPosition();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receiveBundle();
		// receiveBundle has already called finish, but finish does not end onCreate, so this
		// return stops the rest of setup from reading a null bean.
		if (mMMKnowledgeBean == null) {
			return;
		}
		fb_ = FinalBitmap.create(this);
		initUi();
		initData();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mMMKnowledgeBean = (MMKnowledgeBean) bundle.getSerializable("bean");
		}
		if (mMMKnowledgeBean == null) {
			finish();
		}
	}

	private void initUi() {
		setContentView(R.layout.mm_activity_knowledge_leran);
		webView = (WebView) findViewById(R.id.webView);
		top_webView = (WebView) findViewById(R.id.top_webView);
		top_webView.setHorizontalScrollBarEnabled(false);//禁用横向滚动条
		top_webView.setVerticalScrollBarEnabled(false);//禁用纵向滚动条
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);

		videoLayout = findViewById(R.id.videoLayout);
		videoVideo = (VideoView) findViewById(R.id.videoVideo);
		play_img = (RelativeLayout) findViewById(R.id.play_img);
		play_img.setOnClickListener(this);
		all_screen_img = (ImageView) findViewById(R.id.all_screen_img);
		all_screen_img.setOnClickListener(this);
		all_screen_tv = (TextView) findViewById(R.id.all_screen_tv);
		all_screen_tv.setOnClickListener(this);
	}

	private void initData() {
		// With no video URL the whole video area is hidden and initVideoView is skipped, so
		// nothing is prepared for playback.
		if(TextUtils.isEmpty(mMMKnowledgeBean.getVideo_url())){
			videoLayout.setVisibility(View.GONE);
		}else{
			videoLayout.setVisibility(View.VISIBLE);
			// The cover image from getImage_url is drawn onto the video view until play is
			// pressed.
			fb_.display(videoVideo, mMMKnowledgeBean.getImage_url());
			initVideoView();
		}

		// Null or empty content is replaced by a fixed "no summary yet" message, so the content
		// page is never blank.
		if(TextUtils.isEmpty(mMMKnowledgeBean.getContent())){
			problem = "亲，暂时没有知识归纳哦";
		}else{
			problem = mMMKnowledgeBean.getContent();
		}
		//题目
		String hmtlTitle = MidHtmlTools.getWebTitleTop()+"<div class=\"caption\">\n"+
				mMMKnowledgeBean.getName()+ "</div>"+MidHtmlTools.getHtmlBottom();
		top_webView.getSettings().setJavaScriptEnabled(true);
		top_webView.loadDataWithBaseURL(browserJSUrl, hmtlTitle, "text/html", "UTF-8", null);

		//知识归纳内容
		String contentHtml = MidHtmlTools.getKnowledgeLearnHtml(problem, "", "");
		// The content fragment is wrapped in the shared head and bottom pieces to form a complete
		// HTML page.
		Html = MidHtmlTools.getHtmlHeadBodyWhite() + contentHtml + MidHtmlTools
				.getHtmlBottom();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL(browserJSUrl, Html, "text/html", "UTF-8", null);
		LogUtil.showError(getClass(), "==" + Html);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 matches the startActivityForResult call in onClick, and the full-screen screen
		// must also return 1; a missing "length" extra restarts from 0.
		if (requestCode == 1 && resultCode == 1) {
			play_img.setVisibility(View.GONE);
			// Removing the background clears the cover image so it does not sit over the video
			// frames.
			videoVideo.setBackgroundResource(0);
			videoVideo.seekTo(data.getIntExtra("length", 0));
			videoVideo.start();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback:
				finish();
				break;
			case R.id.play_img:
				play_img.setVisibility(View.GONE);
				videoVideo.setBackgroundResource(0);
				playVideo();
				break;
			case R.id.all_screen_tv:
			case R.id.all_screen_img:
				// Pausing and saving the position first lets the full-screen player continue from
				// the same point, using the "length" and "url" extras.
				videoVideo.pause();
				curPlayPosition = videoVideo.getCurrentPosition();
				Intent intent = new Intent(MMKnowledgeLearnActivity.this,
						AllScreenPlayVideoActivity.class);
				intent.putExtra("length", curPlayPosition);
				intent.putExtra("url", mMMKnowledgeBean.getVideo_url());
				startActivityForResult(intent, 1);
				break;
		}
	}
	/**
	 * 初始化videoview
	 */
	private void initVideoView() {
		// Setting the URI only prepares the source; playback starts later in playVideo or
		// onActivityResult.
		Uri uri = Uri.parse(mMMKnowledgeBean.getVideo_url());
		//初始化MediaController
		mediaController = new MediaController(this);
		videoVideo.setMediaController(mediaController);
		videoVideo.setVideoURI(uri);
		videoVideo.requestFocus();
	}

	private void playVideo() {
		// Resumes from the saved position, for example 12000 after a pause at 12 seconds.
		videoVideo.seekTo(curPlayPosition);
		videoVideo.start();
	}
}
