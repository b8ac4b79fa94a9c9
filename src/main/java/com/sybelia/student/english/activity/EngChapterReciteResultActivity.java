/*
 * Shows a student's recitation result for one chapter. It reads an EngChapterDetailResult from the
 * intent, shows the title and the user's portrait, lists the chapter's sentences through the inner
 * adapter, and plays back the recorded recitation sound. initPlayer must run before anything
 * touches player, because it creates the player and attaches the completion and prepared
 * listeners. The isPlaying flag and the play icon are switched together by the lay_play tap and by
 * playback completion. Back and top_btnback also close EngChapterReciteReadyActivity, while
 * tv_reTest closes only this screen.
 */
package com.sybelia.student.english.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.widgets.MarqueeTextView;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

public class EngChapterReciteResultActivity extends BaseActivity implements View.OnClickListener{
	private MarqueeTextView top_infotxt;
	private TextView tv_title,tv_time,tv_reTest;
	private ListView listView1;
	private RoundAndCircleImageView iv_myPhoto;
	private RelativeLayout lay_play;
	private GifImageView iv_play;

	private KJBitmap kjBitmap = null;
	private SentenceApapter sentenceApapter;
	private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<EngChapterDataBean>();
	private EngChapterDetailResult engChapterDetailResult;
	private EngChapterDataBean engChapterDataBean;

	private long sumTime = 0;
	/**
	 * True only between a tap that starts playback and either a second tap or the end of the
	 * sound.
	 */
	private boolean isPlaying = false;
	/**
	 * Stays true until the first onPrepared, which only measures the sound's length.
	 */
	private boolean isFirst = true;

	private Player player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_recite_result_layout);
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt= (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_time= (TextView) findViewById(R.id.tv_time);
		tv_reTest= (TextView) findViewById(R.id.tv_reTest);
		listView1= (ListView) findViewById(R.id.listView1);
		iv_myPhoto= (RoundAndCircleImageView) findViewById(R.id.iv_myPhoto);
		lay_play= (RelativeLayout) findViewById(R.id.lay_play);
		iv_play= (GifImageView) findViewById(R.id.iv_play);

		lay_play.setOnClickListener(this);
		tv_reTest.setOnClickListener(this);
	}

	public void initVariable() {
		// The player is created here, so this call must come before the setUrl and play calls
		// below.
		initPlayer();
		kjBitmap = new KJBitmap();
		engChapterDetailResult = getIntent().getParcelableExtra("engChapterDetailResult");


		kjBitmap.display(iv_myPhoto, preferencesManager.getString("portrait", ""));

		// Replaces the initial empty list with the parcel's sentences; the adapter reads this
		// field directly.
		engChapterDataBeans = engChapterDetailResult.getData().getSentences();

		top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文背诵");
		String temp = engChapterDetailResult.getData().getTitle();
		// Titles over 32 characters are cut to their first 32 plus "...", so a 40-character title
		// shows as 35 characters.
		if(temp.length() > 32){
			temp = temp.substring(0, 32) + "...";
		}
		tv_title.setText(temp);

		sentenceApapter = new SentenceApapter();
		listView1.setAdapter(sentenceApapter);
		// With isFirst still true, the prepared callback only fills tv_time and stops, so the
		// screen opens showing the duration.
		player.setUrl(engChapterDetailResult.getMyReciteSound());
		player.play();
	}

	public void initPlayer() {
		player = new Player();
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Resets the icon and flag so the next tap on lay_play starts the sound
						// again from the URL.
						player.mediaPlayer.stop();
						iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
						isPlaying = false;
					}
				});

		player.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The first preparation only reads the duration; later ones start playback
						if (isFirst) {
							// The duration is rendered as total minutes and seconds, so
							// 75000 ms shows as 1:15 and 65000 ms as 1:05. A second below ten gets
							// a leading zero.
							sumTime = player.mediaPlayer.getDuration();
							long minutes = sumTime / 60000;
							long seconds = (sumTime / 1000) % 60;
							if (seconds < 10) {
								tv_time.setText(minutes + ":0"
										+ seconds);
							} else {
								tv_time.setText(minutes + ":"
										+ seconds);
							}
							isFirst = false;
							player.stop();
						} else {
							player.mediaPlayer.start();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			AppManager.getAppManager().finishSpecailActivity(EngChapterReciteReadyActivity.class);
			finish();
			break;
		// Unlike back, this leaves the ready screen open so the user can recite again.
		case R.id.tv_reTest:
			finish();
			break;
		case R.id.lay_play:
			if(isPlaying){
				player.mediaPlayer.stop();
				iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
				isPlaying = false;
			}else{
				// The URL is set again on every start because playback was stopped. isFirst is
				// already false, so the prepared callback starts the sound.
				player.setUrl(engChapterDetailResult.getMyReciteSound());
				player.play();
				iv_play.setImageResource(R.drawable.eng_chapter_recite_result_run);
				isPlaying = true;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back closes the ready screen as well as this one, matching top_btnback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishSpecailActivity(EngChapterReciteReadyActivity.class);
			onBackPressed();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	protected void onDestroy() {
		// Stops the player before the activity is torn down so the recording does not keep
		// running.
		player.stop();
		super.onDestroy();
	}



	/**
	 * Rows come from the activity's engChapterDataBeans. A null list gives zero rows, and getItem
	 * returns null.
	 */
	class SentenceApapter extends BaseAdapter {


		@Override
		public int getCount() {
			return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return engChapterDataBeans == null ? null : engChapterDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Stores the current row's bean in the shared activity field, which is overwritten by
			// each getView call.
			engChapterDataBean = engChapterDataBeans.get(position);
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; a recycled view keeps its
			// holder in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.eng_chapter_study_item, null);
				holder = new ViewHolder();
				holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
				holder.tv_ch = (TextView) convertView.findViewById(R.id.tv_ch);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When isOneRule is set, the speaker name is hidden. Otherwise it shows name_en
			// followed by " : ".
			if(engChapterDetailResult.isOneRule()){
				holder.tv_eng.setText(engChapterDataBean.getAudio_text());
				holder.tv_ch.setText(engChapterDataBean.getTranslation());
				holder.tv_name.setVisibility(View.GONE);
				// Clearing the text keeps a recycled row from carrying over a name from a row that
				// showed one.
				holder.tv_name.setText("");
			}else{
				holder.tv_eng.setText(engChapterDataBean.getAudio_text());
				holder.tv_ch.setText(engChapterDataBean.getTranslation());
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(engChapterDataBean.getName_en() + " : ");
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_eng, tv_ch, tv_name;
		}
	}
}
