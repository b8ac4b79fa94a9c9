/*
 * Lets the user pick a subject and then a textbook or workbook for it, in one of two modes given
 * by the "category" extra. getSubListData fetches the subjects. On an ok response, init fills
 * backItems with each subject's current book name and binds a SelectAdapter. A row click stores
 * the subject id in preferences. It then either opens BookSetActivity with request 0 or, in
 * workbook mode when MathFragment.ishaveBook is set, fetches workbooks and opens
 * SpinnerSelectActivity with request 1. onActivityResult writes the returned name into backItems
 * and str, and the back button hands str back to the caller.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.db.TbktDBService;
import com.sybelia.student.fragment.MathFragment;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.SubjectBean;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubSelectActivity extends BaseActivity {
	SelectAdapter adapter;
	String[] backItems;
	private LinearLayout sub_select_layout;
	private LinearLayout fail_layout;
	private Button load_again;
	private TextView top_infotxt;
	private ImageView top_btnback;
	private ListView sub_select_list;

	String[] midSub = { "数学", "英语", "物理", "化学" };
	String[] primSub = { "", "" };
	private Resources res = null;
	private Intent intent = null;
	private Bundle bundle = null;
	String category = "";// 判断从哪里点击进来的
	public TbktDBService tbktService;// 数据库
	String selectStr = "";
	Boolean isChange = false;
	String subid = "";// 手动选择的学科id
	ArrayList<String> subjectList = new ArrayList<String>();
	ArrayList<String> gradeList = new ArrayList<String>();
	ArrayList<String> nameList = new ArrayList<String>();
	List<SubjectBean> subjectBeanList = new ArrayList<SubjectBean>();
	List<GradeListBean> gradeBeanList = new ArrayList<GradeListBean>();
	SubjectBean subjectBean = null;
	private List<BookBean> bookBeanList = null;
	private String book_id = "";
	BookResult bookResult = null;
	// 判断是否页面第一次加载
	public boolean isfirst = true;

	/**
	 * Last name returned by a child screen, or the title on first resume; the back button returns
	 * it under the key matching category.
	 */
	String str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_select);

		sub_select_layout = (LinearLayout) findViewById(R.id.sub_select_layout);
		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		load_again = (Button) findViewById(R.id.load_again);

		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		sub_select_list = (ListView) findViewById(R.id.sub_select_list);
		res = getResources();
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		// This local shadows the field str, so the title set here never reaches the back-button
		// result; onResume fills the field instead.
		String str = "";
		// Expects extras with category "book" or "workbook"; any other value leaves the title
		// empty and httpurl unchanged before the request is sent.
		bundle = getIntent().getExtras();
		category = bundle.getString("category");
		if ("workbook".equals(category)) {
			str = getResources().getString(R.string.chapter_book_select);
			httpurl = Constant.getWorkSubInterf;
		} else if ("book".equals(category)) {
			str = getResources().getString(R.string.chapter_workbook_select);
			httpurl = Constant.getSubInterf;
		}
		top_infotxt.setText(str);
		getSubListData(httpurl);
	}

	/**
	 * Rebuilt on each ok response with one entry per subject of the full, unfiltered
	 * subjectBeanList, so backItems indices follow that list, not the adapter's rows.
	 */
	private void init() {
		backItems = new String[subjectBeanList.size()];
		for (int i = 0; i < subjectBeanList.size(); i++) {
			backItems[i] = subjectBeanList.get(i).getBookname();
		}
		GetData();
		sub_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter's list, which may be filtered to math only, so the
				// bean is read from adapter.subjectBeanList.
				subjectBean = adapter.subjectBeanList.get(position);
				selectStr = subjectBean.getName();
				subid = subjectBean.getId();
				// subid is kept so onActivityResult can find which subject's label to replace.
				PreferencesManager.getInstance().putString("sub_id", subid);
				LogUtil.showError(SubSelectActivity.class,
						PreferencesManager.getInstance().getString("sub_id", "")
								+ "====");
				// Kept in the field because getWorkBoookHttpData's success callback reuses this
				// intent; a row click must happen before that callback runs.
				intent = new Intent();
				if ("book".equals(category)) {
					intent.setClass(SubSelectActivity.this,
							BookSetActivity.class);
					intent.putExtra("select", "book");
					intent.putExtra("bookResult", bookResult);
					startActivityForResult(intent, 0);
					IntentAnim();
				} else if ("workbook".equals(category)) {
					// With a book already present, the workbooks for this subject's book_id are
					// fetched first; otherwise the user goes to pick a book with request code 0,
					// as in book mode.
					if (MathFragment.ishaveBook) {
						httpurl = Constant.getWorkBookInterf
								+ subjectBean.getBook_id();
						getWorkBoookHttpData(httpurl);
					} else {
						intent.setClass(SubSelectActivity.this,
								BookSetActivity.class);
						intent.putExtra("select", "book");
						intent.putExtra("bookResult", bookResult);
						startActivityForResult(intent, 0);
						IntentAnim();
					}

				}

			}
		});
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_btnback:
			intent = new Intent();
			if ("book".equals(category)) {
				intent.putExtra("book", str);
			} else if ("workbook".equals(category)) {
				intent.putExtra("workbook", str);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that finishes without result data changes nothing; request 0 carries "book" and
		// "book_id", request 1 carries "workbook".
		if (data != null) {
			Bundle b = data.getExtras();
			switch (requestCode) {
			case 0:
				str = b.getString("book");
				book_id = b.getString("book_id");
				// Replaces the label of the subject whose id equals subid; e.g. if the subject at
				// full-list index 2 was clicked, backItems[2] becomes the returned name and the
				// adapter redraws it.
				for (int i = 0; i < subjectBeanList.size(); i++) {
					subjectBean = subjectBeanList.get(i);
					if (subid.equals(subjectBean.getId())) {
						backItems[i] = "";
						backItems[i] = str;
					}
				}
				break;
			case 1:
				str = b.getString("workbook");
				for (int i = 0; i < subjectBeanList.size(); i++) {
					subjectBean = subjectBeanList.get(i);
					if (subid.equals(subjectBean.getId())) {
						backItems[i] = "";
						backItems[i] = str;
					}
				}
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates a new adapter each time; it shares backItems by reference, so later writes in
	 * onActivityResult appear after notifyDataSetChanged.
	 */
	public void GetData() {

		adapter = new SelectAdapter(this, subjectBeanList, backItems);
		sub_select_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Relies on intent having been created by the row click; on success it adds the workbook names
	 * and the full BookBean list and starts SpinnerSelectActivity with request code 1. A failure
	 * leaves the screen unchanged.
	 */
	public void getWorkBoookHttpData(String url) {
		try {
			ServerRequest.getWorkBookData(this, url,
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							WorkBookResult workBookResult = (WorkBookResult) object;
							ResultBean resultBean = workBookResult
									.getResultBean();
							GlobalTools.setTaost(resultBean.getMessage(),
									SubSelectActivity.this);
							bookBeanList = workBookResult.getWorkbook_list();
							// nameList is reused across requests, so it is cleared before one name
							// per workbook is added in list order.
							nameList.clear();
							for (int i = 0; i < bookBeanList.size(); i++) {
								BookBean bookbean = bookBeanList.get(i);
								nameList.add(bookbean.getName());
							}
							intent.setClass(SubSelectActivity.this,
									SpinnerSelectActivity.class);
							bundle = new Bundle();
							intent.putExtra("select", "workbook");
							intent.putExtra("source", "set");
							intent.putExtra("subject_id", subid);
							intent.putExtra("data", nameList);
							intent.putExtra("bookBeanList",
									(Serializable) bookBeanList);
							startActivityForResult(intent, 1);
							IntentAnim();
						}

						@Override
						public void onFail(String result) {

						}
					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getSubListData(String url) {
		try {
			JSONObject jsonObject = new JSONObject();
			ServerRequest.getSetBookData(this, url,
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							// Content is shown on any success, but the list is replaced and
							// rebuilt only for an ok response; otherwise the previous list and
							// adapter stay.
							sub_select_layout.setVisibility(View.VISIBLE);
							fail_layout.setVisibility(View.GONE);
							bookResult = (BookResult) object;
							ResultBean resultBean = bookResult.getResultBean();
							GlobalTools.setTaost(resultBean.getMessage(),
									SubSelectActivity.this);
							if ("ok".equals(resultBean.getResponse())) {
								subjectBeanList = bookResult.getSubject_list();
								init();
							}
						}

						@Override
						public void onFail(String result) {
							sub_select_layout.setVisibility(View.GONE);
							fail_layout.setVisibility(View.VISIBLE);
							load_again
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getSubListData(httpurl);
										}
									});

						}
					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String title = "";
		if ("workbook".equals(category)) {
			// str, the value the back button returns, takes this placeholder only on the first
			// resume, so a label set in onActivityResult is kept.
			title = getResources().getString(R.string.chapter_book_select);
			httpurl = Constant.getWorkSubInterf;
		} else if ("book".equals(category)) {
			title = getResources().getString(R.string.chapter_workbook_select);
			httpurl = Constant.getSubInterf;
		}
		top_infotxt.setText(title);
		// The first resume directly follows onCreate, which has already sent the request, so only
		// later resumes, such as returning from a child screen, reload the list.
		if (isfirst) {
			str = title;
			isfirst = false;
		} else {
			getSubListData(httpurl);
		}
	}

	class SelectAdapter extends BaseAdapter {
		List<SubjectBean> subjectBeanList = new ArrayList<SubjectBean>();
		Context context;
		private LayoutInflater mInflater;
		String[] backItems = { "", "", "", "" };
		public ViewHolder holder = null;

		public SelectAdapter(Context context,
				List<SubjectBean> subjectBeanList, String[] backItems) {
			this.context = context;
			// school_type "2" keeps only subjects named 数学 in a separate list; any other type
			// shares the activity's list.
			if (PreferencesManager.getInstance().getString("school_type", "")
					.equals("2")) {
				for (int i = 0; i < subjectBeanList.size(); i++) {
					if (subjectBeanList.get(i).getName().equals("数学")) {
						this.subjectBeanList.add(subjectBeanList.get(i));
					}
				}
			} else {
				this.subjectBeanList = subjectBeanList;
			}

			this.backItems = backItems;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return subjectBeanList == null ? 0 : subjectBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			subjectBean = subjectBeanList.get(position);
			holder = null;
			// Reuses convertView when given, taking its ViewHolder from the tag instead of
			// searching the layout again.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.view_sub_select_item, null);
				holder.selectText = (TextView) view
						.findViewById(R.id.sub_selectText);
				holder.selectImg = (TextView) view
						.findViewById(R.id.sub_selectImg);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.selectText.setText(subjectBean.getName());
			// backItems is indexed by place in the activity's full list, not by adapter position;
			// e.g. with [英语, 数学] filtered to [数学], adapter position 0 maps through indexOf to 1,
			// so backItems[1] is shown.
			holder.selectImg.setText(backItems[SubSelectActivity.this.subjectBeanList
					.indexOf(subjectBean)]);

			return view;
		}

		final class ViewHolder {
			public TextView selectText;
			public TextView selectImg;
		}

	}
}
