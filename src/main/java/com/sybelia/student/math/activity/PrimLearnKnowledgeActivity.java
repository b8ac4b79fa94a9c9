/*
 * Shows one knowledge item from the launching intent: its name in the header, its content as HTML
 * in a WebView and, when it has a video URL, an inline video sized to a 854:480 ratio behind a
 * buffering dialog. The playback position lives in cur_length. It is saved on pause and before
 * opening AllScreenPlayVideoActivity, and it is restored by seeking on every resume except the
 * first. The first tap on play_img removes the cover and starts playback.
 */
package com.sybelia.student.math.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.webtools.GetHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.VideoUtils;

import net.tsz.afinal.FinalBitmap;

import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;

public class PrimLearnKnowledgeActivity extends BaseActivity{
	
	private ImageView top_btnback,play_img;
	private LinearLayout quit_view;
	private TextView top_infotxt,all_show_text;
	private String TAG="PrimLearnKnowledgeActivity";
	private VideoView video_middle_learn;
	private WebView  web_middle_learn;
	private String browserJSUrl = "file:///android_asset/";
	 /**
	  * Built in init from the GetHtmlTools head, title and bottom parts, then loaded into
	  * web_middle_learn.
	  */
	 String Html=null;
	private ProgressDialog progressDialog;
	private FinalBitmap fb;
	/**
	 * Holds the item's content, or a fixed placeholder when the content is empty.
	 */
	String problem="";
	private Bundle bundle=null;
	KnowledgeData knowledgeData=null;
	String is_open="";
	/**视频播放位置**/
	private int cur_length = 0;
	private MediaController mediaController = null;
	/**
	 * Set to false on the first play tap, so that the cover and play button are cleared only once.
	 */
	private boolean is_first_click_play=true;
    private RelativeLayout video_lay=null;
    /**
     * Lets onResume tell the resume right after onCreate apart from later returns to this screen.
     */
    private boolean is_first_in=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_knowledge);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		// A result of 1 selects the wifi toast; any other value selects the toast that warns about
		// data use.
		int netType = VideoUtils.getAPNType(PrimLearnKnowledgeActivity.this);
        if(netType==1){
        	Toast.makeText(this, "您当前的网络环境是wifi", Toast.LENGTH_SHORT).show();        	
        }else{
        	Toast.makeText(this, "您当前的网络环境不是wifi,请注意流量", Toast.LENGTH_SHORT).show();
        }
		fb=FinalBitmap.create(this);
		bundle=getIntent().getExtras();
		// The launching intent must carry extras with a KnowledgeData under "knowledgeData",
		// because init reads it without checking.
		knowledgeData=(KnowledgeData)bundle.getSerializable("knowledgeData");
		is_open=bundle.getString("is_open");
		top_infotxt=(TextView)findViewById(R.id.top_infotxt);
		String name=knowledgeData.getName();
		play_img=(ImageView)findViewById(R.id.play_img);
        quit_view=(LinearLayout)findViewById(R.id.quit_view);
		top_infotxt.setText(name);
		top_btnback=(ImageView)findViewById(R.id.top_btnback);
		video_lay=(RelativeLayout)findViewById(R.id.video_lay);
		
		all_show_text=(TextView)findViewById(R.id.all_show_text);
		video_middle_learn=(VideoView)findViewById(R.id.video_middle_learn);
		// Integer math keeps the 854:480 ratio. For example, a 1080 px wide screen gives
		// 1080*480/854 = 607 px.
		int height=DensityUtils.getScreenW(this)*480/854;
		video_lay.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.getScreenW(this),height));
		if(!TextUtils.isEmpty(knowledgeData.getImage_url())){
			// FinalBitmap draws the cover image on the VideoView, and the first play tap clears it
			// with setBackground(null).
			fb.display(video_middle_learn, knowledgeData.getImage_url());
		}	
		if(TextUtils.isEmpty(knowledgeData.getVideo_url())){
			video_lay.setVisibility(View.GONE);
		}else{
			video_lay.setVisibility(View.VISIBLE);
			// Touch-outside is disabled, so the dialog can only be cancelled with back, and that
			// closes the whole activity.
			progressDialog=ViewInject.getprogress(this, "正在缓冲...", true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
				
			});
		}
		if (TextUtils.isEmpty(knowledgeData.getContent())) {
			problem = "亲，暂时没有知识归纳哦";
		} else {
			problem = knowledgeData.getContent();
		}
		// The video URI and controller are attached only when a URL exists; otherwise the video
		// area stays hidden.
		if(!TextUtils.isEmpty(knowledgeData.getVideo_url())){
		Uri uri=Uri.parse(knowledgeData.getVideo_url());
		mediaController = new MediaController(this);
		video_middle_learn.setMediaController(mediaController);	
		video_middle_learn.setVideoURI(uri);
		video_middle_learn.requestFocus();	
		}

		
		/** 缓冲时间 播放时间 **/
		video_middle_learn.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Closes the buffering dialog once the player has prepared the stream.
				progressDialog.dismiss();
			}
		});
		
		quit_view.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				// Pausing first stops the inline video and fixes the position that is passed to
				// the full-screen player as "length".
				video_middle_learn.pause();
				cur_length = video_middle_learn.getCurrentPosition();
							
				Bundle bundle=new Bundle();
				bundle.putInt("length", cur_length);
				bundle.putString("url", knowledgeData.getVideo_url());
				bundle.putString("name", knowledgeData.getName());
				jumpToPage(AllScreenPlayVideoActivity.class, bundle, false);
			}
		});
		play_img.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				// On the first tap the cover and the play button are removed and playback starts;
				// any later tap only pauses.
				if(is_first_click_play){
					is_first_click_play=false;
					video_middle_learn.setBackground(null);
					play_img.setVisibility(View.GONE);
					video_middle_learn.start();
				}else{
					video_middle_learn.pause();
				}
			}
		});		
		web_middle_learn=(WebView)findViewById(R.id.web_middle_learn);		
		Html=GetHtmlTools.getHtmlHead()+GetHtmlTools.getQuestionTitleHtml(problem, "", "")+GetHtmlTools.getHtmlBottom();
		Log.i(TAG, Html);
		web_middle_learn.getSettings().setJavaScriptEnabled(true);
		// The asset base URL lets relative references in the generated HTML resolve to app assets,
		// and JavaScript is enabled first so it can run.
		web_middle_learn.loadDataWithBaseURL(browserJSUrl, Html, "text/html","UTF-8", null);
		
		// An empty listener makes the video view take taps without acting on them.
		video_middle_learn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}	
		});
		
		// Does the same hand-off to the full-screen player as quit_view.
		all_show_text.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				video_middle_learn.pause();
				cur_length = video_middle_learn.getCurrentPosition();			
				Bundle bundle=new Bundle();
				bundle.putInt("length", cur_length);
				bundle.putString("url", knowledgeData.getVideo_url());
				bundle.putString("name", knowledgeData.getName());
				jumpToPage(AllScreenPlayVideoActivity.class, bundle, false);
			}	
		});
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onResume() {
	video_middle_learn.resume();
	// The first resume skips seeking because nothing has played yet. Later resumes seek to the
	// position saved in onPause; for example, leaving at 12000 ms seeks back to 12000.
	if(is_first_in){
		is_first_in=false;
	}else{
		video_middle_learn.resume();
		video_middle_learn.seekTo(cur_length);
	}
		super.onResume();
	}
	@Override
	protected void onPause() {
		video_middle_learn.pause();
		// Stored here so that the next onResume can restore it.
		cur_length = video_middle_learn.getCurrentPosition();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, so it does not outlive the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Dispatches clicks by view id; only top_btnback is handled, and it closes the screen.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.top_btnback:
			finish();
			break;
		}
	}
}
