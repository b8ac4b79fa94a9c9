/*
 * Shows one summer-course knowledge point: a title, an optional video with a cover image, and the
 * point's text rendered as HTML in a WebView. init reads the SummerKnowledgeData and "is_open"
 * extras, sizes and wires the inline VideoView, and builds the HTML page; the lifecycle methods
 * keep the playback position in cur_length. Both full-screen buttons pass the current position,
 * video URL and name to AllScreenPlayVideoActivity. When the activity comes back, onResume seeks
 * to the saved position, so onPause must record it first.
 */
package com.sybelia.student.math.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.bean.summer.SummerKnowledgeData;
import com.sybelia.student.math.webtools.GetHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;

import net.tsz.afinal.FinalBitmap;

import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;

public class SummerPrimLearnKnowledgeActivity extends BaseActivity {

	private String TAG = "PrimLearnKnowledgeActivity";

	//// 跳转到browser中的JS所在文件夹下面
	private String browserJSUrl = "file:///android_asset/";

	/**
	 * Full page text, assembled in init as head + question HTML + bottom and kept after loading.
	 */
	String Html = null;

	// 顶部标题
	private TextView top_infotxt;
	// 顶部返回按钮
	private ImageView top_btnback;
	// 知识归纳内容
	String problem = "";

	// 接收数据
	private Bundle bundle = null;
	/**
	 * Must be present in the intent extras; init reads its name at once without a null check.
	 */
	SummerKnowledgeData knowledgeData = null;
	String is_open = "";

	// 全屏观看视频后，记录回来后的播放点
	private int cur_length = 0;

	// 控制进度条
	private MediaController mediaController = null;

	private FinalBitmap fb;
	// 第一次点击播放
	private boolean is_first_click_play = true;
	// 播放video
	private ImageView play_img;
	private RelativeLayout video_lay = null;
	private VideoView video_middle_learn;
	private WebView web_middle_learn;

	// 点击进入全屏播放
	private TextView all_show_text;
	private LinearLayout quit_view;
	// 是否是第一次进入，then true，否则false
	private boolean is_first_in = true;
	// 缓冲
	private ProgressDialog progressDialog;

	/**
	 * The window feature request comes before setContentView, which is the order Android requires
	 * for it to take effect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//// 隐藏系统自带的头部
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_learn_knowledge);
		///// init view
		init();
	}

	///// init
	private void init() {
		fb = FinalBitmap.create(this);
		bundle = getIntent().getExtras();
		knowledgeData = (SummerKnowledgeData) bundle
				.getSerializable("knowledgeData");
		is_open = bundle.getString("is_open");
		top_infotxt = (TextView) this.findViewById(R.id.top_infotxt);
		String str = knowledgeData.getName();
		play_img = (ImageView) this.findViewById(R.id.play_img);
		quit_view = (LinearLayout) this.findViewById(R.id.quit_view);

		top_infotxt.setText(str);
		top_btnback = (ImageView) this.findViewById(R.id.top_btnback);
		video_lay = (RelativeLayout) this.findViewById(R.id.video_lay);
		all_show_text = (TextView) this.findViewById(R.id.all_show_text);
		video_middle_learn = (VideoView) this
				.findViewById(R.id.video_middle_learn);
		// 设置video播放框的大小、位置
		int h = DensityUtils.getScreenW(this) * 480 / 854;
		// The video area has a fixed 854:480 ratio at full screen width; for a 1080 px wide screen
		// h = 1080*480/854 = 607 px.
		video_lay.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils
				.getScreenW(this), h));

		// 从网络下载图片,显示
		if (!TextUtils.isEmpty(knowledgeData.getImage_url())) {
			// The cover image is drawn onto the VideoView itself, which is why the first play tap
			// clears its background.
			fb.display(video_middle_learn, knowledgeData.getImage_url());
		}

		// 显示视频
		if (TextUtils.isEmpty(knowledgeData.getVideo_url())) {
			video_lay.setVisibility(View.GONE);
		} else {
			// The buffering dialog is created only when there is a video, and onPrepared dismisses
			// it once the stream is ready.
			video_lay.setVisibility(View.VISIBLE);
			// 显示缓冲
			progressDialog = ViewInject
					.getprogress(this, "正在缓冲...", true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the buffering dialog closes the whole screen rather than leaving a video
			// that is still loading.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		// An empty content string is replaced by a placeholder message, so the WebView never loads
		// an empty body.
		if (TextUtils.isEmpty(knowledgeData.getContent())) {
			problem = "亲，暂时没有知识归纳哦";
		} else {
            problem = knowledgeData.getContent();
        }

        ///// 播放视频
		if (!TextUtils.isEmpty(knowledgeData.getVideo_url())) {
		// Nothing is attached to the VideoView when the URL is empty; its layout is already hidden
		// in that case.
		Uri uri = Uri.parse(knowledgeData.getVideo_url());
		mediaController = new MediaController(this);
		video_middle_learn.setMediaController(mediaController);
		video_middle_learn.setVideoURI(uri);
		video_middle_learn.requestFocus();
		video_middle_learn
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
                        progressDialog.dismiss();
					}
				});
		}

		// 暂停后进入全屏播放
		quit_view.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// 记录当前播放的时间
				video_middle_learn.pause();
				// getCurrentPosition is in milliseconds; pausing first keeps the saved point from
				// moving before the jump.
				cur_length = video_middle_learn.getCurrentPosition();
				// jump
				Bundle b = new Bundle();
				b.putInt("length", cur_length);
				b.putString("url", knowledgeData.getVideo_url());
				b.putString("name", knowledgeData.getName());
				jumpToPage(AllScreenPlayVideoActivity.class, b, false);
			}
		});

		// 视频画面播放图片的点击事件
		play_img.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// Only the first tap removes the cover and hides this button, then starts
				// playback.
				if (is_first_click_play) {
					is_first_click_play = false;
					video_middle_learn.setBackground(null);
					play_img.setVisibility(View.GONE);
					// play video
					video_middle_learn.start();
				} else {
					// pause
					video_middle_learn.pause();
				}
			}
		});

		// 视频画面的点击事件
		video_middle_learn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		//// 本地题目html
		web_middle_learn = (WebView) this
				.findViewById(R.id.web_middle_learn);

		String content = problem;
		String contentHtml = GetHtmlTools.getQuestionTitleHtml(content, "", "");
		String top = GetHtmlTools.getHtmlHead();
		String bottom = GetHtmlTools.getHtmlBottom();

		Html = top + contentHtml + bottom;

		Log.i(TAG, Html);
		web_middle_learn.getSettings().setJavaScriptEnabled(true);
		// Loading with the assets base URL lets relative script and style references in the
		// generated HTML resolve to files under android_asset; JavaScript is enabled above for
		// them.
		web_middle_learn.loadDataWithBaseURL(browserJSUrl, Html, "text/html",
				"UTF-8", null);

		////// 全屏播放
		all_show_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前播放的时间
				cur_length = video_middle_learn.getCurrentPosition();
				// jump
				Bundle b = new Bundle();
				// Unlike quit_view, this button does not pause first, so the inline video keeps
				// its state until onPause records the position again.
				b.putInt("length", cur_length);
				b.putString("url", knowledgeData.getVideo_url());
				b.putString("name", knowledgeData.getName());
				jumpToPage(AllScreenPlayVideoActivity.class, b, false);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onResume() {
		// On the first resume only resume() runs, because cur_length is still 0; later resumes
		// also seek to the point saved in onPause, for example 42000 ms after returning from full
		// screen.
		video_middle_learn.resume();
		if (is_first_in) {
			is_first_in = false;
		} else {
			// 继续播放
			video_middle_learn.resume();
			video_middle_learn.seekTo(cur_length);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Records the position on every pause so that onResume can seek back to it.
		video_middle_learn.pause();
		// 记录暂停时的播放点
		cur_length = video_middle_learn.getCurrentPosition();
		super.onPause();
	}

	/**
	 * Handles the top back button by closing the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// video返回按钮
		case R.id.top_btnback:
			finish();
			break;

		}
	}
}
