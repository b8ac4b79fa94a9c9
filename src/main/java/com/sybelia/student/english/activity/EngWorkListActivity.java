/*
 * Shows a paged list of English assignments with pull-to-refresh and load-more on an XListView.
 * The first page comes from the "workResult" extra; later pages are fetched from
 * Constant.engWorkList plus a page number, and the callbacks either replace or extend the shared
 * engWorkdataList that the adapter reads. refreshOrLoad and isRequireNet together record which
 * kind of request is in flight and keep a second pull from starting before a callback resets them.
 * Each row shows an assignment's content and its start time reformatted as month, day and weekday.
 */
package com.sybelia.student.english.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.english.bean.EngWorkResult;
import com.sybelia.student.javabean.EngWorkDataBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.widgets.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.utils.DensityUtils;

public class EngWorkListActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageView top_btnback;
	private TextView top_infotxt;
	private XListView workList;
	private WorkListAdapter workListAdapter;
	public View v_timeLine;
	public Bundle mBundle;
	public Intent intent;
	public Gson gson;
	/**
	 * Backing list for the adapter, which reads this field on every call, so both changing the
	 * list and reassigning the field reach the screen.
	 */
	public List<EngWorkDataBean> engWorkdataList = null;
	EngWorkResult engWorkResult = null;
	String httpurl = "";
	public ProgressDialog progressDialog = null;

	public static final int ERROR_TOAST = -1;
	public static final int ERROR_TOAST_MSG = -2;
	public static final int DISMISS_PROGRESSDIALOG = -3;
	public static final int UPDATE_PROGRESSDIALOG_MSG = -4;

	public static final String TAG = "EngWorkListActivity";
	/**
	 * Page last requested; refresh resets it to 1 and load-more increments it before the request.
	 */
	private int curPage = 1;
	private int refreshOrLoad = -1;// 刷新0，加载1,初始状态-1
	private boolean isRequireNet = false;
	public Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eng_work_list);
		context = this;
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		workList = (XListView) findViewById(R.id.work_list);
		v_timeLine = findViewById(R.id.v_timeLine);
	}

	public void initVariable() {
		mBundle = getIntent().getExtras();
		// The extra must be present; its data list is the first page.
		engWorkResult = (EngWorkResult) mBundle.getSerializable("workResult");
		engWorkdataList = engWorkResult.getData();
		gson = new Gson();

		String workTitle = getResources().getString(R.string.work);
		top_infotxt.setText(workTitle);
		initXListViewData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}

	private void initXListViewData() {
		workList.setPullLoadEnable(true);
		workList.setXListViewListener(this);

		// With an empty first page no adapter is set here; onSuccess creates one on the first
		// successful load.
		if (engWorkdataList.size() != 0) {
			workListAdapter = new WorkListAdapter(this);
			workList.setAdapter(workListAdapter);
		} else {
			showToastMsg("暂时没数据哦亲");
		}

	}

	@Override
	public void onRefresh() {
		// Blocks overlapping requests. The flag is cleared at the end of onSuccess or in onFail, so
		// until then every pull only shows the connecting toast.
		if (isRequireNet) {
			showToastMsg(R.string.net_is_connecting);
			return;
		} else {
			isRequireNet = true;
			// Refresh asks for page 1 again and, on success, replaces the list contents.
			refreshOrLoad = 0;
			curPage = 1;
			getWorkHttpData(curPage);
		}
	}

	@Override
	public void onLoadMore() {
		if (isRequireNet) {
			showToastMsg(R.string.net_is_connecting);
			return;
		} else {
			isRequireNet = true;
			refreshOrLoad = 1;
			// Pre-increment: with pages 1 and 2 loaded, the next pull asks for page 3.
			getWorkHttpData(++curPage);
		}
	}

	public void getWorkHttpData(int curPage) {
		boolean isShowProgress, isShowToast;
		// Progress and toast are turned on only for a request made outside refresh and load-more
		// (state -1); both pulls pass false.
		if (refreshOrLoad == -1) {
			isShowProgress = true;
			isShowToast = true;
		} else {
			isShowProgress = false;
			isShowToast = false;
		}
		try {
			ServerRequest.getEngWorkData(this, Constant.engWorkList + curPage, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					// Both indicators are stopped whichever pull started the request.
					workList.stopRefresh();
					workList.stopLoadMore();
					EngWorkResult workResult = (EngWorkResult) object;

					if (refreshOrLoad == -1 && workResult.getData().size() == 0) {
						showToastMsg(R.string.no_work_data);
						return;
					} else {

						// Refresh clears and then inserts at index 0, which on an empty list is
						// the same as appending; load-more appends at the end; any other state
						// replaces the list reference with the new page.
						if (refreshOrLoad == 0) {
							engWorkdataList.clear();
							showToastMsg(R.string.refresh_ok);
							engWorkdataList.addAll(0, workResult.getData());
						} else if (refreshOrLoad == 1) {
							showToastMsg(R.string.load_ok);
							engWorkdataList.addAll(workResult.getData());
						} else {
							engWorkdataList = workResult.getData();
						}
						if (workListAdapter == null) {
							workListAdapter = new WorkListAdapter(EngWorkListActivity.this);
							workList.setAdapter(workListAdapter);
						}
						workListAdapter.notifyDataSetChanged();
					}

					// 初始化刷新状态
					refreshOrLoad = -1;
					// Resetting both fields lets the next pull through; onFail does the same.
					isRequireNet = false;
				}

				@Override
				public void onFail(String result) {
					workList.stopRefresh();
					workList.stopLoadMore();
					refreshOrLoad = -1;
					isRequireNet = false;
				}
			}, isShowProgress, isShowToast);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析时间
	 */
	public String parseDate(String argDate) {
		StringBuffer showTime = new StringBuffer();
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// this array starting at 周日.
		String weekdays[] = {"周日","周一","周二","周三","周四","周五","周六"};
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Input must match yyyy-MM-dd HH:mm:ss; if it does not, the method returns null.
			Date newDate = format.parse(argDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(newDate);
			
			// Calendar months are 0-based, hence the +1; the text reads month 月, day 日, two
			// spaces, then the weekday.
			showTime.append(calendar.get(Calendar.MONTH)+1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日").append("  ").append(weekdays[calendar.get(Calendar.DAY_OF_WEEK)-1]);	
			
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return showTime.toString();
	}
	
	/**
	 * 计算ListView所有Item的总高度
	 */
	public int getViewHeight(BaseAdapter mAdapter, XListView listView) {
		// Measures every row unconstrained and sums them, then adds one divider per gap and a
		// fixed 40dp: three rows of 100px with 2px dividers give 300 + 4 px plus 40dp converted to
		// pixels.
		int totalHeight = 0;

		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Passing null as convertView forces a fresh row view for each measurement.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
					0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();
			
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}
		
		totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1) + DensityUtils.dip2px(this, 40.0F);
		
		return totalHeight;
	}

	/**
	 * Reads the outer engWorkdataList directly instead of holding its own copy.
	 */
	class WorkListAdapter extends BaseAdapter {
		protected static final String TAG = "WorkListAdapter";
		public Intent intent;
		public Bundle mBundle;
		private LayoutInflater mInflater;
		public ProgressDialog progressDialog = null;
		public Gson gson = null;
		private Context context;

		public WorkListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.gson = new Gson();
		}

		@Override
		public int getCount() {
			return engWorkdataList == null ? 0 : engWorkdataList.size();
		}

		@Override
		public Object getItem(int position) {
			return engWorkdataList == null ? null : engWorkdataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_eng_work_list_item, null);
				holder = new ViewHolder();
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EngWorkDataBean workData = engWorkdataList.get(position);
			// Shows the start time through parseDate, so a time in another format gives a null
			// date text.
			holder.tv_date.setText(parseDate(workData.getBegin_time()));
			holder.tv_content.setText(workData.getContent());
			return convertView;
		}

		public class ViewHolder {

			public TextView tv_date, tv_content;

		}
	}

}
