/*
 * Shows the grades in the shared static `items` list as rows and highlights the row whose name
 * matches the current `grade_id`. Clicking a row stores that grade and requests its workbooks for
 * the host activity's `sub_id`. On success it refills `YukeBookInfoFragment.items` and redraws
 * both lists. `onActivityCreated` must run before any click or row draw, because both read the
 * host activity it casts. The adapter is static so the static `refresh()` can reach it, and
 * `onPause` clears it until `onResume` builds a new one.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.activity.YukeBookSetActivity;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：年级片段
 */

@SuppressLint("NewApi")
public class YukeGradeInfoFragment extends ListFragment {
	
	private String TAG = "YukeGradeInfoFragment";
	Context context;
	/**
	 * Grade whose row is highlighted. Starts empty; the first row draw copies the activity's
	 * `user_grade` into it, and each click overwrites it.
	 */
	public String grade_id = "";
	
	/**
	 * Books from the last successful request or `setData` call; each one replaces the list.
	 */
	private List<BookBean> bookBeanList=null;
	BookBean bookBean=null;
	/**
	 * Set in `onActivityCreated`. The click handler reads its `sub_id` and `getView` reads its
	 * `user_grade`, so both depend on that assignment having run.
	 */
	private YukeBookSetActivity mBookSetActivity = null;
	JSONObject jsonRes;
	
	String httpUrl ="";
	public ProgressDialog progressDialog=null;
	
	/**
	 * Static, so code outside this fragment can fill it and every instance shares it. `getCount`
	 * and the row position lookups read it directly.
	 */
	public static List<GradeListBean> items = new ArrayList<GradeListBean>();
	public static String subid = "";
	/**
	 * Static so `refresh()` can reach it without an instance. It is null from `onPause` until
	 * `onResume`, and during that time `refresh()` does nothing.
	 */
	private static GradeInfoAdaper adapter = null;
    
	/**
	 * Name of the most recently clicked grade.
	 */
	public static String selectGradeStr = "";
	public static void refresh(){
	       if (adapter != null) {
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
		// `onResume` builds the adapter again only when `onPause` has cleared it.
		adapter = new GradeInfoAdaper(getActivity());
        setListAdapter(adapter); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws `ClassCastException` if any other activity hosts this fragment.
		mBookSetActivity =(YukeBookSetActivity)getActivity();
		getListView().setBackgroundColor(Color.parseColor("#EEEEEE"));	
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(Color.parseColor("#FFFFFF")));
		getListView().setDividerHeight(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any `refresh()` that arrives while the fragment is paused is dropped. The new adapter
		// made in `onResume` reads the current `items` and `grade_id`, so the list is still
		// correct when it is shown.
		adapter = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter==null){
			adapter = new GradeInfoAdaper(getActivity());
			setListAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectGradeStr = "";
		// The clicked position indexes `items` directly, so `items` must not shrink between
		// drawing the rows and handling the click.
		selectGradeStr = items.get(position).getName();
		grade_id = items.get(position).getId();
		// For example, a grade id of `"7"` gives `Constant.getBookListInterf + sub_id +
		// "&grade=7"`.
		httpUrl = Constant.getBookListInterf + mBookSetActivity.sub_id  +"&grade=" + grade_id;
		getGradeDataHttp(httpUrl);
	}
	
	//返回是否是选中
		private boolean isChoiceClass(String grade_id, String grade_name){
			// Maps the id `"1"` to `"9"` and the grade name each to a position from 0 to 8, then
			// compares the two. For example, id `"3"` and `"三年级"` both give 2, so the result is
			// true. A value missing from its table stays -1. As a result, two unknown values also
			// return true, while one known value and one unknown value return false.
			boolean choice_boolean = true;
			int choice_class_id_int=-1;
			int choice_class_name_int=-1;
			String ids [] = { "1","2","3","4","5","6","7","8","9"};
			String name [] = { "一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
			for (int i = 0; i < ids.length; i++) {
				if(grade_id.equals(ids[i])){
					choice_class_id_int = i;
					break;
				}
			}
			for (int j = 0; j < name.length; j++) {
				if(grade_name.equals(name[j])){
					choice_class_name_int = j;
					break;
				}
			}
			if(choice_class_id_int == choice_class_name_int){
				choice_boolean = true;
			}else{
				choice_boolean = false;	
			}
			return choice_boolean;
		}
	//网络请求内容
		public void getGradeDataHttp(String url){
			// A `JSONException` is only written to the stack trace; the lists are not touched.
			try {
				ServerRequest.getWorkBookData(getActivity(), url,
						new ServerRequest.Callback() {
					@Override
					public void onSuccess(Object data) {
						WorkBookResult grade = (WorkBookResult) data;
						ResultBean bean = grade.getResultBean();
						// The server's message is shown as a toast on every success, before the
						// list is read.
						GlobalTools.setTaost(bean.getMessage(), getActivity());
						bookBeanList = grade.getWorkbook_list();
						// The book fragment's shared list is cleared, then refilled in server
						// order. Both lists are then redrawn, so the highlight moves to the
						// `grade_id` stored by the click.
						YukeBookInfoFragment.items.clear();
						for (int i = 0; i < bookBeanList.size(); i++) {
							bookBean = bookBeanList.get(i);
							YukeBookInfoFragment.items.add(bookBean);
						}
						YukeBookInfoFragment.refresh();
						YukeGradeInfoFragment.refresh();
					}

					// A failure leaves both lists as they were.
					@Override
					public void onFail(String result) {
					}
				}, true, true);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		/**
		 * 进度显示框显示接口
		 */
		public void progressDialogShow() {
			// Indeterminate and not cancelable, so the dialog stays on screen until
			// `progressDialogDismiss` runs.
			progressDialog = ProgressDialog.show(getActivity(), "请稍等", "正在加载...", true,
					false);
		}

		/**
		 * 进度显示框隐藏接口
		 */
		public void progressDialogDismiss() {
			// The null check covers a dismiss that comes before any show. The field still holds
			// the dialog after it is dismissed.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
		public void setData(JSONObject jsonStr) throws JSONException {
			// Replaces `bookBeanList` with one new `BookBean` for each element of the `"data"`
			// array. `getJSONArray` throws `JSONException` when that key is missing or is not an
			// array.
			bookBeanList = new ArrayList<BookBean>();
			JSONArray dataIson = jsonStr.getJSONArray("data");
			int size = dataIson.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = dataIson.getJSONObject(i);
				jsonObj.optString("id");
				jsonObj.optString("name");
				BookBean bookBean = new BookBean();
				bookBeanList.add(bookBean);
			}
		}
	
    
    /**
     * 类说明：适配器
     */
	public class GradeInfoAdaper extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder = null;
		
		public GradeInfoAdaper(Context context){
            mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getCount() {
			return YukeGradeInfoFragment.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the grade bean at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup par) {
			// Every call inflates a new row and a new holder; `convertView` is ignored.
			View v = mInflater.inflate(R.layout.view_sub_select_item, null);  
			holder = new ViewHolder();
			
			holder.selectLayout = (LinearLayout) v.findViewById(R.id.selectLayout);
			holder.sub_selectText = (TextView)v.findViewById(R.id.sub_selectText);	
			holder.sub_selectImg = (TextView)v.findViewById(R.id.sub_selectImg);
			//--------布局加入控件赋值
			holder.sub_selectImg.setVisibility(View.GONE);
			holder.sub_selectText.setText(YukeGradeInfoFragment.items.get(position).getName());
			v.setTag(holder);
			// When no row has been clicked yet, the first draw takes the activity's `user_grade`
			// and stores it, so later draws use the same grade.
			if(grade_id.equals("")){
				grade_id = mBookSetActivity.user_grade;
			}
		// The highlighted row gets the accent background and light text, and every other row gets
		// the list's grey background and grey text.
		boolean choice_boolean = isChoiceClass(grade_id,YukeGradeInfoFragment.items.get(position).getName());
		if(choice_boolean){
			holder.selectLayout.setBackgroundColor(Color.parseColor("#21B5B4"));
			holder.sub_selectText.setTextColor(Color.parseColor("#F9F9F9"));
		}else{
			holder.selectLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.sub_selectText.setTextColor(Color.parseColor("#999999"));
		}
			return v;
		}
		public class ViewHolder{
		
			public LinearLayout selectLayout;
			public	TextView sub_selectText,sub_selectImg;
		}
	}	
}
