/*
 * Lists the books held in the static items list inside a BookSetActivity. When the user picks one
 * and confirms, it posts the subject and book ids to the server. On success it either fetches the
 * workbook list and opens SpinnerSelectActivity for a workbook choice, or leaves the screen.
 * Leaving means launching the activity class named by the saved "source" preference, or returning
 * result 1 with the chosen book. items, selectBookStr and is_ok are public static fields that
 * other classes can read and change.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.fragment.MathFragment;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public  class BookInfoFragment extends ListFragment {

	private static final String TAG = "BookInfoFragment";
	/**
	 * The adapter reads this list on every getCount and getView, so changing it and then calling
	 * refresh() redraws the rows.
	 */
	public static ArrayList<BookBean> items = new ArrayList<BookBean>();
	/**
	 * Static so refresh() can reach it; it is set to null in onPause and rebuilt in onResume, so
	 * refresh() does nothing while the fragment is paused.
	 */
	private static BookInfoAdaper adapter = null;
	public static String selectBookStr = "";
	public static boolean is_ok = false;
	Context context;
	Intent intent;
	JSONObject jsonRes;
	private int clickLoction = 0;
	public String subject_id = "";
	public String book_id = "";
	String httpurl = "";// 路径
	ArrayList<String> nameList = new ArrayList<String>();
	private List<BookBean> bookBeanList = null;
	private BookSetActivity mBookSetActivity = null;
	private String source = "";
	private String classStr = "";

	public static void refresh() {
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BookSetActivity, because the cast here would fail otherwise.
		mBookSetActivity = (BookSetActivity)getActivity();
		// A zero cache hint makes the list background transparent while scrolling; rows are split
		// by 1-pixel grey dividers.
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(Color.parseColor("#D8D8D8")));
		getListView().setDividerHeight(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "====onStart====" + items.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "====onResume====" + items.size());
		// A new adapter is made only on the first resume or after a pause has cleared it.
		if (adapter == null) {
			adapter = new BookInfoAdaper(getActivity());
			setListAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes items directly; the chosen name and id are kept in fields for the
		// request and for goBack.
		selectBookStr = items.get(position).getName();
		book_id = items.get(position).getId();
		Log.i(TAG, "焦点" + selectBookStr);
		String confirm_btn_msg = mBookSetActivity.getString(R.string.ok);
		String cancle_btn_msg = mBookSetActivity.getString(R.string.cancle);
		String message = mBookSetActivity.getString(R.string.change_book_tip);
		// Only the confirm button sends the request; cancel just closes the dialog, but the chosen
		// name and id stay updated.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton(confirm_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getBookHttpPostInfo();
					}
				});
		builder.setNegativeButton(cancle_btn_msg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	public void getBookHttpPostInfo() {
		try {
			// The request body carries the subject id from BookSetActivity.subid and the chosen
			// book_id.
			JSONObject params = new JSONObject();
			params.put("subject_id",BookSetActivity.subid);
			params.put("book_id",book_id);
			LogUtil.showError(BookInfoFragment.class,params.toString());
			ServerRequest.SetBookData(mBookSetActivity, Constant.setBookInterf, params.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					ResultBean resultBean=(ResultBean)object;
					// State changes only on an "ok" response, while any non-empty server message
					// is shown as a toast in every case.
					if("ok".equals(resultBean.getResponse())){
						Toast.makeText(mBookSetActivity, R.string.book_setok, Toast.LENGTH_SHORT).show();
						is_ok = true;
						MathFragment.ishaveBook=true;
						source=PreferencesManager.getInstance().getString("source", "");
						classStr=PreferencesManager.getInstance().getString("math_class", "");
						String schoolType=PreferencesManager.getInstance().getString("school_type","");
						String now_subid = "";
						// School type "1" maps to subject "21" and "2" to "22"; any other type
						// leaves now_subid empty.
						if(schoolType.equals("1")){
							now_subid = "21";
						}else if (schoolType.equals("2")) {
							now_subid = "22";

						}
						//练习或设置入口、尚无练习册且为当前数学科目时，重新获取练习册集合
						if((classStr.contains("practice")||classStr.contains("set"))&&!MathFragment.ishavaWorkBook&&BookSetActivity.subid.equals(now_subid)){
							// The workbook request URL is the workbook interface path with the
							// book id appended.
							httpurl=Constant.getWorkBookInterf+book_id;
							getWorkBoookHttpData(httpurl);
						}else {
							intent = new Intent();
							// Keeps only the text after the last space; for example "class a.b.C"
							// becomes "a.b.C". Without a space, lastIndexOf returns -1 and the
							// whole string is kept.
							int pos=source.lastIndexOf(" ");
							source=source.substring(pos+1, source.length());
							if (!source.equals("")) {
								if (is_ok) {
									// The saved string is used as a class name inside the host
									// activity's package context.
									intent.setComponent(new ComponentName(mBookSetActivity, source));
									startActivity(intent);
									mBookSetActivity.finish();
									is_ok = false;
									// Clearing "source" stops the next successful save from
									// redirecting to the same activity.
									PreferencesManager.getInstance().putString("source", "");
								}else {
									goBack();
								}
							}else {
								goBack();
							}


						}
					}
					if (!"".equals(resultBean.getMessage())) {
						Toast.makeText(mBookSetActivity, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail(String result) {
				}
			},true,true);

		} catch (Exception e) {
			// Any exception while building the parameters or sending the request is reported with
			// a long toast.
			Toast.makeText(mBookSetActivity, "服务器响应异常，请稍后再试！",
					Toast.LENGTH_LONG).show();
			System.out.println(e);
			e.printStackTrace();
		}
	}


	/**
	 * Expects intent to be created first, as the success path does just before calling it. It
	 * returns result code 1 with the book name under mBookSetActivity.select and the id under
	 * "book_id", then clears "source" and is_ok.
	 */
	public void goBack(){
		intent.putExtra(mBookSetActivity.select, selectBookStr);
		intent.putExtra("book_id", book_id);
		mBookSetActivity.setResult(1, intent);
		mBookSetActivity.finish();
		PreferencesManager.getInstance().putString("source", "");
		is_ok = false;
	}

	public void getWorkBoookHttpData(String url) {
		try {


			ServerRequest.getWorkBookData(mBookSetActivity, url, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					WorkBookResult workBookResult=(WorkBookResult)object;
					ResultBean resultBean=workBookResult.getResultBean();
					GlobalTools.setTaost(resultBean.getMessage(), mBookSetActivity);
					bookBeanList = workBookResult.getWorkbook_list();
					nameList.clear();
					// nameList keeps the same order as bookBeanList, so an index chosen in the
					// name list points to the matching bean.
					for (int i = 0; i < bookBeanList.size(); i++) {
						BookBean bookbean = bookBeanList.get(i);
						nameList.add(bookbean.getName());
					}
					// Once this flag is true, later saves skip the workbook fetch and take the
					// return path.
					MathFragment.ishavaWorkBook=true;
					intent = new Intent();
					intent.setClass(mBookSetActivity, SpinnerSelectActivity.class);
					intent.putExtra("select", "workbook");
					intent.putExtra("source", "set");
					intent.putExtra("subject_id", PreferencesManager.getInstance().getString("sub_id", ""));
					intent.putExtra("data", nameList);
					intent.putExtra("bookBeanList",
							(Serializable) bookBeanList);
					// The workbook picker is started from this fragment, and then the host
					// activity is finished at once.
					startActivityForResult(intent, 1);
					mBookSetActivity.finish();
				}

				@Override
				public void onFail(String result) {

				}
			},true,true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getItem and getItemId both return the row position rather than a BookBean.
	 */
	class BookInfoAdaper extends BaseAdapter {
		private LayoutInflater mInflater;

		public BookInfoAdaper(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup par) {
			// Each row is inflated fresh, with its image view hidden, so it shows only the book
			// name.
			convertView = mInflater.inflate(R.layout.view_sub_select_item,
					null);

			ViewHolder holder = new ViewHolder();
			holder.sub_selectText = (TextView) convertView
					.findViewById(R.id.sub_selectText);
			holder.sub_selectImg = (TextView) convertView
					.findViewById(R.id.sub_selectImg);
			holder.sub_selectImg.setVisibility(View.GONE);
			holder.sub_selectText.setText(items.get(position).getName());
			convertView.setTag(holder);

			return convertView;
		}

		public class ViewHolder {
			public TextView sub_selectText;
			public TextView sub_selectImg;
		}
	}



}
