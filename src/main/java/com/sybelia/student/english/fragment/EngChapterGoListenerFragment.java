/*
 * Plays a dialog's sentence audio clips one after another and shows each sentence as a chat row
 * that appears once playback reaches it. onCreateView binds the views, then reads the title and
 * sentence list from the hosting EngChapterDialogActivity's static instance. It also creates a
 * Player whose completion listener calls startPlay again, so each finished clip advances playPos
 * by one. The prepared listener starts the audio and refreshes the list, so the current row fades
 * in with its playing indicator. After the last sentence, playback stops and the host is told to
 * select position 0; onPause steps playPos back so the next onResume replays the interrupted
 * sentence.
 */
package com.sybelia.student.english.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.english.activity.EngChapterDialogActivity;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.fragment.BaseFragment;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.widgets.RoundAndCircleImageView;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 视听说
 * 
 */
public class EngChapterGoListenerFragment extends BaseFragment {
	private EngChapterDialogActivity aty;

	private View v;
	private TextView tv_title;
	private ListView listview_dialog;

	private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
	private EngChapterDialogDataBean engChapterDialogDataBean;
	private EngChapterDialogRulesResult engChapterDialogRulesResult;

	private Player player;

	private KJBitmap kjBitmap;

	/**
	 * Starts at -1 so that the first increment in startPlay gives 0, the first sentence. Rows
	 * below playPos have been played, the row equal to it is playing, and rows above it are not
	 * reached yet.
	 */
	private int playPos = -1;
	private DialogApapter dialogApapter;

	// 实例化数据
	private void initVariable() {
		kjBitmap = new KJBitmap();
		// Read from a static field of the activity, which must already be set when this fragment
		// builds its view, because the lines below dereference it.
		aty = EngChapterDialogActivity.aty;
		initPlayer();
		engChapterDialogRulesResult = aty.engChapterDialogRulesResult;
		engChapterDialogDataBeans = engChapterDialogRulesResult.getData()
				.getSentences();
		// set标题
		String temp = engChapterDialogRulesResult.getData().getTitle();
		// Titles longer than 32 characters are cut to 32 and get "..." appended, so a 40-character
		// title is shown as 35 characters.
		if (temp.length() > 32) {
			temp = temp.substring(0, 32) + "...";

		}

		tv_title.setText(temp);
		dialogApapter = new DialogApapter();
		listview_dialog.setAdapter(dialogApapter);
	}

	// 实例化控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater
				.inflate(R.layout.eng_chapter_go_listener_layout, container,
						false);
		// Must run before initVariable, which writes to tv_title and listview_dialog.
		initView();
		initVariable();

		return v;
	}

	@Override
	public void onResume() {
		// Every resume advances one sentence. On the first resume playPos goes from -1 to 0, and
		// after a pause it returns to the sentence that onPause stepped back from.
		startPlay();
		super.onResume();
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		listview_dialog = (ListView) v.findViewById(R.id.listview_dialog);
	}

	// 容器activity必须实现这个接口
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(int position);
	}

	/**
	 * Set in onAttach and used by startPlay once every sentence has played.
	 */
	OnHeadlineSelectedListener mCallback;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// 确保容器activity已实现回调接口
		try {
			// Fails at attach time if the host does not implement the interface, and rethrows with
			// the host's description in the message.
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}

	}

	// 播放
	private void startPlay() {
		playPos++;
		// Equality works as the end test because playPos only grows by one per call. With 3
		// sentences the calls give 0, 1 and 2, and the fourth call gives 3, which stops playback.
		if (playPos == engChapterDialogDataBeans.size()) {
			LogUtil.showError(getActivity().getClass(), "播放完毕");
			// The refresh hides the last row's play indicator, because no row index now equals
			// playPos.
			dialogApapter.notifyDataSetChanged();
			player.stop();

			mCallback.onArticleSelected(0);

		} else {
			if (listview_dialog.getChildCount() != 0) {
				// Scrolls down one row when the row after the current one is at or past the end of
				// the visible rows. For example, with first visible 0, 4 children and playPos 3,
				// 0+4 <= 4, so the list starts at row 1. This is skipped while the list has no
				// children laid out.
				if (listview_dialog.getFirstVisiblePosition()
						+ listview_dialog.getChildCount() <= playPos + 1) {
					listview_dialog.setSelection(listview_dialog
							.getFirstVisiblePosition() + 1);
				}
			}
			engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);
			player.setUrl(engChapterDialogDataBean.getAudio());
			player.play();
		}
	}

	// 初始化播放器
	public void initPlayer() {
		player = new Player();
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						startPlay();
					}
				});
		player.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// Playback starts only after asynchronous preparation. The refresh happens
						// here, so the current row is revealed when its audio actually begins.
						player.mediaPlayer.start();
						dialogApapter.notifyDataSetChanged();
					}
				});
	}

	class DialogApapter extends BaseAdapter {

		@Override
		public int getCount() {

			return engChapterDialogDataBeans == null ? 0
					: engChapterDialogDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return engChapterDialogDataBeans == null ? null
					: engChapterDialogDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EngChapterDialogDataBean engChapterDialogDataBean = engChapterDialogDataBeans
					.get(position);
			View view;
			// Sentences where isMe is true use the right-side row layout and all others use the
			// left-side one. A fresh row is inflated for every call and convertView is ignored.
			if (engChapterDialogDataBean.isMe()) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.eng_chapter_go_listener_r_item, null);
			} else {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.eng_chapter_go_listener_l_item, null);
			}
			// Played rows are fully opaque and the current row fades in from 0 to 1 over 600 ms.
			// No alpha is set for rows beyond playPos, so they keep whatever the inflated layout
			// defines.
			if (playPos > position) {
				view.setAlpha(1);
			} else if (playPos == position) {
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(600)
						.start();

			}
			RoundAndCircleImageView iv_myPhoto = (RoundAndCircleImageView) view
					.findViewById(R.id.iv_myPhoto);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			GifImageView iv_play = (GifImageView) view
					.findViewById(R.id.iv_play);

			// Only the row that is playing shows the animated indicator. INVISIBLE keeps its
			// space, so rows do not shift when playback moves on.
			if (position == playPos) {
				iv_play.setVisibility(View.VISIBLE);
			} else {
				iv_play.setVisibility(View.INVISIBLE);
			}
			kjBitmap.display(iv_myPhoto, engChapterDialogDataBean.getPortrait());
			tv_content.setText(engChapterDialogDataBean.getAudio_text());
			return view;

		}
	}

	@Override
	public void onPause() {

		// Stepping back one lets the increment in the next onResume land on the same sentence,
		// which then restarts from its beginning.
		playPos = playPos - 1;
		player.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		player.stop();
		super.onDestroy();
	}

}
