/*
 * Lets the learner pick which words of a received word set to test, then opens EngLoadingActivity
 * in reading or dictation mode. Selection lives in each bean of wordDataBeans as the string "true"
 * or "false". Every change (a row checkbox or the select-all box) rebuilds select_wordDataBeans
 * from those flags, recreates the horizontal strip adapter that shows it, and recounts select_num
 * for the complete button label. WordListAdapter.getView also keeps the select-all box and is_all
 * in step with the count. receiveBundle must run before initView, because the title reads classStr
 * and the result.
 */
package com.sybelia.student.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EngWordSelectActivity extends BaseActivity {

	private TextView top_infotxt, word_text;
	private ImageView top_btnback;
	private RecyclerView wrod_top_lv;
	private ListView word_list;
	private CheckBox check_all_btn;
	private Button complete_btn;
	int itemWidth;
	private Bundle bundle = null;
	private Intent intent = null;
	private LayoutInflater mInflater = null;
	private EngWordDataResult engWordDataResult = new EngWordDataResult();
	private FinalBitmap fb;
	/**
	 * Flags are compared with equals("true"), so any value other than "true" counts as unselected.
	 */
	public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
	/**
	 * Derived copy of the selected beans, rebuilt after each change; it feeds GalleryAdapter and
	 * gates the complete button.
	 */
	private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
	private WordListAdapter adapter;
	private EngWordDataBean engWordDataBean = null;
	/**
	 * Whether select-all is in effect; it decides whether the next select-all click sets every
	 * flag to "true" or to "false".
	 */
	private boolean is_all = false;
	private String classStr = "";
	private Boolean all_del = false;
	private GalleryAdapter topListAdapter = null;
	/**
	 * Count of selected words shown in the complete button, for example "完成（3）" when three are
	 * picked.
	 */
	int select_num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_word_select_layout);
		receiveBundle();
		initView();
		initData();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// Both extras are optional; without them the empty default result and an empty
			// classStr stay in place.
			if (bundle.containsKey("bean")) {
				engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
			}
			if(bundle.containsKey("classStr")){
				classStr = bundle.getString("classStr");
			}
		}
	}

	public void initView() {
		mInflater = LayoutInflater.from(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setVisibility(View.VISIBLE);
		// Only "read" gives the reading title; any other value, the empty default included, gives
		// the dictation title.
		if(classStr.equals("read")){
			top_infotxt.setText(engWordDataResult.getTitle() + "单词测认读");
		}else{
			top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");
		}
		complete_btn = (Button) findViewById(R.id.complete_btn);
		check_all_btn = (CheckBox) findViewById(R.id.check_all_btn);
		// The checkbox toggles itself on click, so the code re-sets it from is_all to keep it
		// matched with the flags; with an empty list the loop forces nothing, yet is_all still
		// flips.
		check_all_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < wordDataBeans.size(); i++) {
					if (is_all) {
						wordDataBeans.get(i).setIs_Select("false");
						check_all_btn.setChecked(false);
					} else {
						wordDataBeans.get(i).setIs_Select("true");
						check_all_btn.setChecked(true);
					}
				}
				if (is_all) {
					is_all = false;
				} else {
					is_all = true;
				}
				// Recounts from the flags rather than assuming all or none, so the label and strip
				// match whatever the beans now hold.
				select_wordDataBeans.clear();
				select_num = 0;
				for (int i = 0; i < wordDataBeans.size(); i++) {
					if (wordDataBeans.get(i).getIs_Select().equals("true")) {
						select_num++;
						select_wordDataBeans.add(wordDataBeans.get(i));
					}
				}
				// Fresh adapters are installed so both lists redraw from the updated flags and
				// selection list.
				adapter = new WordListAdapter();
				word_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				topListAdapter = new GalleryAdapter();
				wrod_top_lv.setAdapter(topListAdapter);
				topListAdapter.notifyDataSetChanged();
				// Called from a click handler on the UI thread, so the Runnable runs at once.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (select_num == 0) {
							complete_btn.setText("完成");
							wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						} else{
							complete_btn.setText("完成（" + select_num + "）");
							wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						}
						
					}
				});
				
			}
		});
	}

	public void initData() {
		// The list adapter and the select-all loop both read this list, so it must be set before
		// either is used.
		wordDataBeans = engWordDataResult.getWordDataBeans();
		word_list = (ListView) findViewById(R.id.word_list);
		adapter = new WordListAdapter();
		word_list.setAdapter(adapter);

		/** recycleView **/
		wrod_top_lv = (RecyclerView) findViewById(R.id.wrod_top_lv);
		// Horizontal so the selected words read as a single scrolling strip above the list.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		/** 设置方向 水平 **/
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		wrod_top_lv.setLayoutManager(linearLayoutManager);
		/** 适配器 **/
		topListAdapter = new GalleryAdapter();
		wrod_top_lv.setAdapter(topListAdapter);

	}

	/**
	 * Handles the back button and the complete button by view id; any other id does nothing.
	 */
	public void onClick(View v) {
		intent = new Intent();
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.complete_btn:
			// Starts the test only when at least one word is selected; otherwise shows a toast and
			// stays.
			if(select_wordDataBeans.size() == 0){
				showToastMsg("你还没有选择单词，请选好，再去测试~");
			}else{
				intent.setClass(this, EngLoadingActivity.class);
				// Passes the whole result rather than select_wordDataBeans, along with classStr
				// for the mode.
				intent.putExtra("bean", engWordDataResult);
				intent.putExtra("classStr", classStr);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	class WordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wordDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return wordDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call inflates a new row and holder.
			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.eng_word_select_item, null);
			holder.read_word_tv = (TextView) view.findViewById(R.id.read_word_tv);
			holder.word_check_cb = (CheckBox) view.findViewById(R.id.word_check_cb);
			view.setTag(holder);
			holder.read_word_tv.setTag(position);
			// The row position is kept in the tag so the shared listener can find its bean.
			holder.word_check_cb.setTag(position);
			holder.read_word_tv.setText(wordDataBeans.get(position).getWord());
			// The checked state is set before the listener is attached, so this setChecked does
			// not fire the toggle below.
			if (wordDataBeans.get(position).getIs_Select().equals("true")) {
				holder.word_check_cb.setChecked(true);
			} else {
				holder.word_check_cb.setChecked(false);
			}
			holder.word_check_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Flips the stored flag instead of using isChecked; the two stay equal only
					// while the box mirrors the flag.
					int pos = (Integer) buttonView.getTag();
					if (wordDataBeans.get(pos).getIs_Select().equals("true")) {
						wordDataBeans.get(pos).setIs_Select("false");
					} else {
						wordDataBeans.get(pos).setIs_Select("true");
					}
					// Redrawing the list reruns getView, which recounts select_num and updates the
					// button and select-all state.
					notifyDataSetChanged();

					select_wordDataBeans.clear();
					for (int i = 0; i < wordDataBeans.size(); i++) {
						if (wordDataBeans.get(i).getIs_Select().equals("true")) {
							select_wordDataBeans.add(wordDataBeans.get(i));
						}
					}

					topListAdapter = new GalleryAdapter();
					wrod_top_lv.setAdapter(topListAdapter);
					topListAdapter.notifyDataSetChanged();
				}
			});

			// Each row's getView recounts over the whole list, so the label reflects the latest
			// flags whichever row drew last.
			select_num = 0;
			for (int i = 0; i < wordDataBeans.size(); i++) {
				if (wordDataBeans.get(i).getIs_Select().equals("true")) {
					select_num++;
				}

			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// With zero selected (an empty list included), the select-all box and is_all
					// are left unchanged.
					if (select_num == 0) {
						complete_btn.setText("完成");
						wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
					} else if(select_num == wordDataBeans.size()){
						complete_btn.setText("完成（" + select_num + "）");
						wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						check_all_btn.setChecked(true);
						is_all = true;
						setStatus(true);
					}else if(select_num < wordDataBeans.size()){
						complete_btn.setText("完成（" + select_num + "）");
						wrod_top_lv.smoothScrollToPosition(select_wordDataBeans.size());
						check_all_btn.setChecked(false);
						is_all = false;
					}
					
				}
			});
			
			return view;
		}

		class ViewHolder {
			TextView read_word_tv;
			CheckBox word_check_cb;
		}
	}

	class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			// Reads the shared selection list live, so it shows whatever the last rebuild left
			// there.
			return select_wordDataBeans == null ? 0 : select_wordDataBeans.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View view = mInflater.inflate(
					R.layout.eng_word_top_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.mTxt = (TextView) view.findViewById(R.id.word_item_tv);
			return viewHolder;

		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			viewHolder.mTxt.setText(select_wordDataBeans.get(position).getWord());
			// Logs each word as its strip item is bound.
			LogUtil.showError(EngWordSelectActivity.class, select_wordDataBeans.get(position).getWord() + "单词");
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView mTxt;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Sets every flag to the given value and keeps the select-all box matched; from getView it is
	 * called with true only when all are already selected.
	 */
	public void setStatus(boolean is_all) {
		for (int i = 0; i < wordDataBeans.size(); i++) {
			if (is_all) {
				wordDataBeans.get(i).setIs_Select("true");
				check_all_btn.setChecked(true);
			} else {
				wordDataBeans.get(i).setIs_Select("false");
				check_all_btn.setChecked(false);
			}
		}
		
	}
}
