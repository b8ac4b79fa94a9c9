/*
 * Loads the subjects with their open state from the server, lists them, and lets the user open the
 * settings screen for a subject that is not yet open. onCreate sends the first request.
 * getHttpGetInfo's success callback stores the returned list and calls init, which shows the
 * content view and builds a fresh SubSetListViewAdapter over that list. Its failure callback shows
 * the failure view with a retry button instead. The refresh button repeats the same request with
 * isRefresh set, and each row's button passes its subject id to SubSetActivity.
 */
package com.sybelia.student.set.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.db.TbktDBService;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.SubManager;
import com.sybelia.student.set.bean.SubManagerResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SubManageActivity extends BaseActivity {
	private Bundle bundle = null;
	private TbktDBService tbkeDbService = null;
	Boolean grade = false;
	Map<String, String> subStatus = null;
	private Button btn_getStatus;
	private String eng_status = "";
	private String math_status = "";
	private String phy_status = "";
	private String chem_status = "";
	private ListView sub_set_list;
	private SubSetListViewAdapter adapter;
	private String sub_id = "";
	private List<SubManager> subManagerList = null;
	private SubManager subManager = null;
	String status = "";
	private RelativeLayout sub_status_layout;
	private LinearLayout fail_layout;
	private Button load_again;
	private ImageView top_btnback;
	private TextView top_infotxt;
	private Intent intent;
	/**
	 * Set by the refresh button and never cleared here, so once the user has refreshed, every
	 * later successful load, retries included, also shows the refresh toast.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submanage);
		sub_status_layout = (RelativeLayout) findViewById(R.id.sub_status_layout);
		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		load_again = (Button) findViewById(R.id.load_again);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.set_subject);
		top_infotxt.setText(str);
		// httpurl is kept so the refresh and retry buttons re-send the same request.
		httpurl = Constant.openSubInterf;
		getHttpGetInfo(httpurl);
	}

	/**
	 * Runs after every successful load, not once at start-up: it builds a new adapter from the
	 * just-stored subManagerList, so a refresh replaces the whole list rather than updating the
	 * old adapter.
	 */
	private void init() {
		bundle = getIntent().getExtras();
		// 成功获取数据后显示视图
		sub_status_layout.setVisibility(View.VISIBLE);
		fail_layout.setVisibility(View.GONE);

		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		btn_getStatus = (Button) findViewById(R.id.btn_getStatus);
		sub_set_list = (ListView) findViewById(R.id.sub_set_list);
		grade = false;
		math_status = getResources().getString(R.string.tab_math);
		eng_status = getResources().getString(R.string.tab_eng);
		phy_status = getResources().getString(R.string.tab_physics);
		chem_status = getResources().getString(R.string.tab_chemistry);
		adapter = new SubSetListViewAdapter(this, subManagerList);
		sub_set_list.setAdapter(adapter);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.btn_getStatus:
			isRefresh = true;
			getHttpGetInfo(httpurl);
			break;
		default:
			break;
		}
	}

	public void getHttpGetInfo(String url) {
		try {
			ServerRequest.getSubSetData(this, url,
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							SubManagerResult subManagerResult = (SubManagerResult) object;
							ResultBean resultBean = subManagerResult
									.getResultBean();
							// The refresh toast needs both an ok response and a user-triggered
							// refresh; the server message and the new list are applied even when
							// the response is not ok.
							if ("ok".equals(resultBean.getResponse())
									&& isRefresh) {
								GlobalTools.setTaost("刷新成功", SubManageActivity.this);
							}
							GlobalTools.setMessage(SubManageActivity.this,
									resultBean.getMessage());
							// Must be stored before init, because init hands subManagerList to the
							// new adapter.
							subManagerList = subManagerResult.getData();
							init();
						}

						@Override
						public void onFail(String result) {
							// 加载失败后显示视图
							sub_status_layout.setVisibility(View.GONE);
							fail_layout.setVisibility(View.VISIBLE);
							// The retry listener is replaced on each failure and re-sends to the
							// same httpurl without touching isRefresh.
							load_again
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getHttpGetInfo(httpurl);
										}
									});
						}
					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class SubSetListViewAdapter extends BaseAdapter {
		List<SubManager> subManagerList = new ArrayList<SubManager>();
		private Context context;
		private LayoutInflater mInflater;

		public SubSetListViewAdapter(Context context,
				List<SubManager> subManagerList) {
			this.context = context;
			// For school_type "2" only rows named 数学 are copied into the adapter's own list, e.g.
			// [英语, 数学, 物理] becomes [数学]. Any other type keeps the caller's list itself, so the
			// adapter and the activity share one list object.
			if (PreferencesManager.getInstance().getString("school_type", "")
					.equals("2")) {
				for (int i = 0; i < subManagerList.size(); i++) {
					if (subManagerList.get(i).getSubject_name().equals("数学")) {
						this.subManagerList.add(subManagerList.get(i));
					}
				}
			} else {
				this.subManagerList = subManagerList;
			}

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return subManagerList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the SubManager; row data must be read from subManagerList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The outer subManager field ends up holding whichever row was bound last; the click
			// listener uses the final local so each button keeps its own row.
			subManager = subManagerList.get(position);
			final SubManager subManager = subManagerList.get(position);
			// A new row view is inflated on every call and convertView is ignored, so no state
			// from a recycled row carries over.
			View view = mInflater.inflate(R.layout.view_set_sub_tem, null);
			ViewHolder holder = new ViewHolder();
			holder.set_item_btn = (Button) view.findViewById(R.id.set_item_btn);
			holder.set_item_sub = (TextView) view
					.findViewById(R.id.set_item_sub);
			holder.set_item_status = (TextView) view
					.findViewById(R.id.set_item_status);

			// is_open "0" shows the not-open label in the wrong-option colour with the button
			// visible; "1" shows the open label in the right-option colour and hides the button
			// while keeping its space. Any other value leaves the freshly inflated layout's
			// defaults.
			if ("0".equals(subManager.getIs_open())) {
				status = "未开通";
				holder.set_item_btn.setVisibility(View.VISIBLE);
				holder.set_item_status.setText("未开通");
				holder.set_item_status.setTextColor(getResources().getColor(
						R.color.wrong_option));
			}
			if ("1".equals(subManager.getIs_open())) {
				status = "已开通";
				holder.set_item_btn.setVisibility(View.INVISIBLE);
				holder.set_item_status.setText("已开通");
				holder.set_item_status.setTextColor(getResources().getColor(
						R.color.right_option));

			}
			holder.set_item_sub.setText(subManager.getSubject_name());
			holder.set_item_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the subject id is passed, under "sub_id"; the intent, bundle and sub_id
					// fields are overwritten on each click.
					intent = new Intent(SubManageActivity.this,
							SubSetActivity.class);
					bundle = new Bundle();
					sub_id = subManager.getSubject_id();
					bundle.putString("sub_id", subManager.getSubject_id());
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			view.setTag(holder);
			return view;
		}

		public class ViewHolder {
			public Button set_item_btn;
			public TextView set_item_sub;
			public TextView set_item_status;
		}

	}

}
