/*
 * Shows a pageable list of personalized explanations, starting from the first page passed in the
 * intent as "workResult". Pull-to-refresh and load-more from XListView call getSpecialHttpData.
 * isRequireNet blocks a second request while one is running, and refreshOrLoad tells the callback
 * whether to replace or append rows. Tapping a row opens WorkAcessActivity with that item's id.
 * Every resume after the first reloads page one.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.special.SpecialDataBean;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.widgets.XListView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 个性化讲解列表
 */
public class SpecialListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView special_list;// 刷新加载个性化讲解列表

	private TextView top_infotxt;
	private ImageView top_btnback;// 返回
	Bundle bundle = null;
	private ListAdapter listAdapter = null;
	private static Handler handler = null;
	/**
	 * Request mode: -1 none, 0 refresh (replace rows), 1 load more (append rows); each callback
	 * resets it to -1.
	 */
	private int refreshOrLoad = -1;

	/**
	 * True while a list request is in flight; refresh and load-more only show a "connecting"
	 * message until it is cleared.
	 */
	private boolean isRequireNet = false;
	/**
	 * Makes the first onResume, which follows onCreate, skip the reload because the intent already
	 * supplied the data.
	 */
	private boolean isfirst = true;
	private boolean is_need_refresh = false;
	private List<SpecialDataBean> dataBeans = null;
	private SpecialResultBean specialResultBean = null;
	private SpecialDataBean specialDataBean = null;
	/**
	 * Page number of the latest request; refresh sets it back to 1 and load-more adds one before
	 * asking.
	 */
	private int page_no = 1;
	Intent intent = null;
	public Bundle mBundle;
	private LinearLayout nodata_lay,spe_list_lay;
	private boolean is_resume=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_list);
		init();
	}

	public void init() {
		mBundle = getIntent().getExtras();
		specialResultBean = (SpecialResultBean) mBundle.getSerializable("workResult");
		dataBeans = specialResultBean.getSpecialDataBeans();
		special_list = (XListView) findViewById(R.id.special_list);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.special_titel);
		top_infotxt.setText(str);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		spe_list_lay = (LinearLayout) findViewById(R.id.spe_list_lay);
		nodata_lay = (LinearLayout) findViewById(R.id.nodata_lay);
		// Chooses between the empty-state layout and the list from the intent data alone.
		if(dataBeans.size() == 0){
			nodata_lay.setVisibility(View.VISIBLE);
			spe_list_lay.setVisibility(View.GONE);
		}else{
			spe_list_lay.setVisibility(View.VISIBLE);
			nodata_lay.setVisibility(View.GONE);
		}
		initXListViewData();

	}

	private void initXListViewData() {
		special_list.setPullLoadEnable(true);
		special_list.setXListViewListener(this);
		// With no rows at start, the adapter is created by the first successful request that
		// brings data instead.
		if(dataBeans.size() != 0){
			listAdapter = new ListAdapter(this);
			special_list.setAdapter(listAdapter);
		}
		special_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the list position, so position 1 maps to dataBeans index 0.
				specialDataBean = dataBeans.get(position - 1);
				intent = new Intent(SpecialListActivity.this, WorkAcessActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("test_id", specialDataBean.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback://返回
				finish();
				break;
			case R.id.go_test://去测试
				// Stores "practice_ceshi" under the "math_class" preference before opening the
				// chapter list.
				PreferencesManager.getInstance().putString("math_class", "practice_ceshi");
				jumpToPage(ChapterListActivity.class);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler = null;
		}

	}

	class ListAdapter extends BaseAdapter {
		protected static final String TAG = "WorkListAdapter";
		private LayoutInflater mInflater;
		private Context context;
		public Intent intent;
		public Gson gson;

		public ListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			gson = new Gson();
		}

		@Override
		public int getCount() {
			return dataBeans == null ? 0 : dataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return dataBeans == null ? null : dataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_special_list_item, null);
				holder = new ViewHolder();
				holder.special_list_item_text = (TextView) convertView.findViewById(R.id.special_list_item_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				// Status "0" marks a lecture that is not opened; its title uses the wrong_option
				// color, and every other status uses the normal text color.
				if (dataBeans.get(position).getStatus().equals("0")) {// 未开启
					holder.special_list_item_text.setTextColor(getResources().getColor(R.color.wrong_option));
				} else {
					holder.special_list_item_text.setTextColor(getResources().getColor(R.color.text_color));
				}
			holder.special_list_item_text.setText(dataBeans.get(position).getTitle());
			return convertView;
		}

		public class ViewHolder {
			public TextView special_list_item_text; // 个性化讲解标题
		}
	}

	@Override
	public void onRefresh() {
		if (isRequireNet == true) {
			showToastMsg(R.string.net_is_connecting);
		} else {
			isRequireNet = true;
			refreshOrLoad = 0;
			// Refresh always asks for page one, so a later load-more counts on from 1.
			if (page_no != 1) {
				page_no = 1;
			}
			getSpecialHttpData(page_no + "");
		}
	}

	@Override
	public void onLoadMore() {
		if (isRequireNet == true) {
			showToastMsg(R.string.net_is_connecting);
		} else {
			isRequireNet = true;
			refreshOrLoad = 1;
			// The page is raised before the request; onFail lowers it again so the next load
			// retries the same page: page 3 becomes 4, and a failure sets it back to 3.
			page_no++;
			getSpecialHttpData(page_no + "");
		}
	}

	/**
	 * 网络请求个性化讲解信息
	 */
	public void getSpecialHttpData(String page) {
		boolean isShowProgress = true;
		boolean isShowToast = true;
		// The progress dialog and toast are shown only for a request outside refresh or load-more,
		// where refreshOrLoad is still -1.
		if (refreshOrLoad != -1) {
			isShowProgress = false;
			isShowToast = false;
		}
		try {
			httpurl = "/math/personal/list/?pageno=" + page;
			ServerRequest.getSpecialData(SpecialListActivity.this, httpurl, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					special_list.stopRefresh();
					special_list.stopLoadMore();
					specialResultBean = (SpecialResultBean) object;
					// With mode -1 and a non-empty reply, neither branch below changes dataBeans;
					// only the flags, layouts and adapter are updated.
					if (refreshOrLoad != -1 || specialResultBean.getSpecialDataBeans().size() != 0) {
						if (refreshOrLoad == 0) {
							dataBeans = specialResultBean.getSpecialDataBeans();
						} else if (refreshOrLoad == 1) {
							// An empty load-more page returns here, so the list keeps its values;
							// only the request flags are cleared.
							if(specialResultBean.getSpecialDataBeans().size()==0){
								refreshOrLoad = -1;
								isRequireNet = false;
								return;
							}
							// Removes null entries before appending the new page, then adds its
							// rows to the end of the current list.
							dataBeans.removeAll(Collections.singleton(null));
							dataBeans.addAll(specialResultBean.getSpecialDataBeans());
						}
						refreshOrLoad = -1;
						isRequireNet = false;
						is_need_refresh = false;
						// Looks only at the latest reply, so a refresh that returns nothing swaps
						// in the empty-state layout.
						if(specialResultBean.getSpecialDataBeans().size() == 0){
							nodata_lay.setVisibility(View.VISIBLE);
							spe_list_lay.setVisibility(View.GONE);
						}else{
							spe_list_lay.setVisibility(View.VISIBLE);
							nodata_lay.setVisibility(View.GONE);
							is_resume=false;
						}
						// Covers the case where the list began empty and init never created an
						// adapter.
						if(listAdapter == null){
							listAdapter = new ListAdapter(SpecialListActivity.this);
							special_list.setAdapter(listAdapter);
						}
						listAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFail(String string) {
					special_list.stopRefresh();
					special_list.stopLoadMore();
					// Only a failed load-more past page one gives its page number back; a failed
					// refresh stays at page 1.
					if (refreshOrLoad == 1 && page_no > 1) {
						page_no--;
					}
					refreshOrLoad = -1;
					isRequireNet = false;
				}
			}, isShowProgress, isShowToast);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isfirst) {
			isfirst = false;
		} else {
			is_resume=true;
			// Reloads page one whenever the user comes back, so changes made on the opened screens
			// show up.
			onRefresh();
			refreshOrLoad=0;
		}
	}

}
