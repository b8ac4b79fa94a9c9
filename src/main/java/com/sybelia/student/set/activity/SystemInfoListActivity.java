/*
 * Lists the SystemInfo entries from a SystemInfoResult passed in the intent under "bean" in a
 * swipe-menu list. The activity and its adapter hold the same List, so swipe-deleting one entry or
 * clearing all from the header button changes that list and then calls notifyDataSetChanged to
 * redraw. Tapping a row opens SystemInfoActivity with that entry. Pull-to-refresh runs a
 * background task that sleeps two seconds and returns no data.
 */
package com.sybelia.student.set.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.set.bean.SystemInfo;
import com.sybelia.student.set.bean.SystemInfoResult;
import com.sybelia.student.swipe.SwipeMenu;
import com.sybelia.student.swipe.SwipeMenuCreator;
import com.sybelia.student.swipe.SwipeMenuItem;
import com.sybelia.student.swipe.SwipeMenuListView;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.RemindDialog;

import java.util.List;

/**
 * 系统消息列表界面
 * 
 */
public class SystemInfoListActivity extends BaseActivity {
	private TextView top_infotxt;
	private ImageView top_btnback;
	private SwipeMenuListView mListView;
	private SystemInfoAdapter mAdapter;
	private List<SystemInfo> systeminfodata;
	public int delItemPso = 0;
	private Bundle bundle = null;
	SystemInfoResult systemInfoResult = null;
	private ImageView top_pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_infolist);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.system_info);
		top_infotxt.setText(str);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);

		// Requires extras with a SystemInfoResult under "bean"; its list becomes the shared data
		// source for the adapter and for every deletion.
		bundle = this.getIntent().getExtras();
		systemInfoResult = (SystemInfoResult) bundle.getSerializable("bean");
		systeminfodata = systemInfoResult.getData();

		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setVisibility(View.VISIBLE);
		// Gives the header button that clears the list a selector background built from the
		// top_delete and top_delete_press drawables.
		top_pop.setBackgroundDrawable(GlobalTools
				.newSelector(this,
						R.drawable.top_delete,
						R.drawable.top_delete_press,
						R.drawable.top_delete_press,
						R.drawable.top_delete));

		mListView = (SwipeMenuListView) findViewById(R.id.system_infolist);
		mListView.setCacheColorHint(0);
		mAdapter = new SystemInfoAdapter(this, systeminfodata);
		mListView.setAdapter(mAdapter);

		mListView.setOnRefreshListener(new SwipeMenuListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Only one item is added per row, so the click listener below sees index 0 for
				// delete.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// Width is given in dp and converted to pixels for the current screen density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// 设置 MenuCreator
		mListView.setMenuCreator(creator);

		// 定义点击事件
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// Removes the entry at the row position the list reports; the adapter reads
					// the same list, so the notify call is enough to redraw.
					systeminfodata.remove(position);
					mAdapter.notifyDataSetChanged();
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		// 设置点击每一条的监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Passes the tapped entry under "data", the key SystemInfoActivity reads.
				JumpToActivity(SystemInfoActivity.class, "data", (Object) systeminfodata.get(position));
			}
		});
		
		// 删除所有
		top_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}

	// 数据适配器
	class SystemInfoAdapter extends BaseAdapter {
		private Context context;
		private List<SystemInfo> systeminfodata;

		/**
		 * Stores the caller's list reference, so changes made through the activity's field show up
		 * here.
		 */
		public SystemInfoAdapter(Context context, List<SystemInfo> systeminfodata) {
			this.context = context;
			this.systeminfodata = systeminfodata;
		}

		public int getCount() {
			return systeminfodata.size();
		}

		public String getItem(int position) {
			return systeminfodata.get(position).getContent();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SystemInfo systemInfo = systeminfodata.get(position);
			ViewHolder holder = null;
			// The ViewHolder constructor stores itself as the view's tag, so both new and recycled
			// views yield a holder from getTag below.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.view_systeminfo_list_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.set_info_name.setText(systemInfo.getTitle());
			holder.set_info_time.setText(systemInfo.getTime());
			return convertView;
		}

		class ViewHolder {
			RelativeLayout item_layout;
			ImageView set_info_icon;
			TextView set_info_name;
			TextView set_info_time;

			public ViewHolder(View view) {
				set_info_icon = (ImageView) view
						.findViewById(R.id.set_info_icon);
				set_info_name = (TextView) view
						.findViewById(R.id.set_info_name);
				set_info_time = (TextView) view
						.findViewById(R.id.set_info_time);
				view.setTag(this);
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Sleeps two seconds off the UI thread and returns null; onPostExecute only calls
				// super, so a refresh leaves the list unchanged.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	private int dp2px(int dp) {
		// applyDimension returns a float, which the cast truncates toward zero; for example, 90 dp
		// at density 1.5 gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * 一键删除
	 */
	public void showDialog() {
		// Confirming clears every entry from the shared list and redraws; cancelling only
		// dismisses the dialog.
		new RemindDialog.Builder(this)
				.setTitle(R.string.dialog_tip_title)
				.setMessage(R.string.delete_tip)
				.setPositive(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						systeminfodata.clear();
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setNegtive(R.string.cancle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
	}

}
