/*
 * Shows grade rows from the shared static items list and highlights the row matching grade_id,
 * which falls back to the host activity's user_grade. Tapping a row stores the grade name and id
 * and requests that grade's workbooks using the host activity's sub_id. On success the request
 * replaces BookInfoFragment.items and refreshes both lists. The adapter is held statically so the
 * static refresh() can reach it; it is null from onPause until onResume, and refresh() does
 * nothing in that gap.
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

@SuppressLint("NewApi")
public class GradeInfoFragment extends ListFragment{
	private String TAG = "GradeInfoFragment";
/**存储数据**/
	public static List<GradeListBean> items = new ArrayList<GradeListBean>();
	
	public static String subid = "";
	/**适配器**/
	private static GradeInfoAdaper adapter = null;
	/**
	 * Holds the name of the last tapped grade row.
	 */
	public static String selectGradeStr = "";
	Context context;
	JSONObject jsonRes;

	/**刷新数据**/
	public static void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * onAttach该方法在Fragment对象与Activity建立关联时被调用
	 * */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh adapter is built in each onCreate and replaces the static one.
		adapter = new GradeInfoAdaper(getActivity());
		
		setListAdapter(adapter);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 在onStart之前调用
	 * */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BookSetActivity or this cast throws. Clicks and getView read sub_id
		// and user_grade through this reference, so they need it set here first.
		mBookSetActivity =(BookSetActivity) getActivity();
		getListView().setBackgroundColor(Color.parseColor("#EEEEEE"));//listview背景颜色
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(Color.parseColor("#FFFFFF")));
		getListView().setDividerHeight(1);
	}

	public void onPause() {
		super.onPause();
		// Dropping the adapter makes refresh() a no-op while paused; onResume builds a new one
		// when it sees null.
		adapter = null;
	}

	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
		if (adapter == null) {
			adapter = new GradeInfoAdaper(getActivity());

			setListAdapter(adapter);
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	private BookSetActivity mBookSetActivity = null;
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		selectGradeStr = "";
		selectGradeStr = items.get(position).getName();
		
		grade_id = items.get(position).getId();
		
		// The query is the interface prefix, then the activity's sub_id, then "&grade=" and the
		// row's id. For example, sub_id "2" with grade id "5" ends in "2&grade=5".
		httpUrl = Constant.getBookListInterf  + mBookSetActivity.sub_id + "&grade=" + grade_id;
		
		getGradeDataHttp(httpUrl);

	}
	
	public class GradeInfoAdaper extends BaseAdapter {

		private LayoutInflater mInflater;

		public GradeInfoAdaper(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the GradeListBean; callers index items themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		ViewHolder holder = null;
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the holder is
			// rebuilt each time and kept as the row's tag.
			View view = mInflater.inflate(R.layout.view_sub_select_item, null);
			holder = new ViewHolder();
			
			holder.selectLayout = (LinearLayout)view.findViewById(R.id.selectLayout);
			holder.sub_selectText = (TextView)view.findViewById(R.id.sub_selectText);
			holder.sub_selectImg = (TextView)view.findViewById(R.id.sub_selectImg);
			holder.sub_selectImg.setVisibility(View.GONE);
			
			holder.sub_selectText.setText(items.get(position).getName());
			
			view.setTag(holder);
			
			// An empty grade_id takes the activity's user_grade. The field keeps that value, so
			// later rows compare against it as well.
			if(grade_id.equals("")){
				grade_id = mBookSetActivity.user_grade;
			}
			
			// The matching row gets a teal background with light text; every other row gets grey.
			if(isChoiceClass(grade_id, items.get(position).getName())){
				
				holder.selectLayout.setBackgroundColor(Color.parseColor("#21B5B4"));
				holder.sub_selectText.setTextColor(Color.parseColor("#F9F9F9"));
			}else{
				
				holder.selectLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
				holder.sub_selectText.setTextColor(Color.parseColor("#999999"));
			}

			return view;

		}
		public class ViewHolder {
			public LinearLayout selectLayout;
			public TextView sub_selectText;
			public TextView sub_selectImg;
			
		}
	}
	/**
	 * Starts empty and is overwritten by each row click.
	 */
	public String grade_id = "";
	 /**
	  * Finds the index of grade among "1".."9" and the index of nowGrade among the nine names
	  * listed in the same order, and returns true when the indices match. For example, "3" with
	  * the third name gives 2 and 2, so the result is true. If neither value is found, both
	  * indices stay -1 and the result is also true.
	  */
	 private boolean isChoiceClass(String grade, String nowGrade) {
			boolean isChoice = true;
			String []grade_ids = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
			String []grade_names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
			int idLoc = -1;
			int nameLoc = -1;
			for(int i = 0; i < grade_ids.length; i++){
				if(grade.equals(grade_ids[i])){
					idLoc = i;
	           	break;
				}
			}
			for(int k = 0; k < grade_names.length; k++){
				if(nowGrade.equals(grade_names[k])){
					nameLoc = k;
	           	break;
				}
			}
	        if(idLoc != nameLoc){
	        	isChoice = false;
	        }
			
			return isChoice;
		}
	 
	 BookBean bookBean = null;
	 private List<BookBean> bookBeanList = null;
	 String httpUrl = "";
	 /**
	  * 获取年级对应的教材数据
	  */
	 public void getGradeDataHttp(String url){
		 
			try {
				ServerRequest.getWorkBookData(getActivity(),url, new ServerRequest.Callback() {
							@Override
							public void onSuccess(Object object) {
								WorkBookResult workBookResult = (WorkBookResult) object;
								ResultBean resultBean = workBookResult.getResultBean();
								GlobalTools.setTaost(resultBean.getMessage(),getActivity());
								
								bookBeanList = workBookResult.getWorkbook_list();
								
								// Clears the list before filling it, so books from the previously
								// chosen grade do not stay in the book list.
								BookInfoFragment.items.clear();
								for(int i = 0; i < bookBeanList.size(); i++){
									bookBean = bookBeanList.get(i);
									BookInfoFragment.items.add(bookBean);
								}
								
								BookInfoFragment.refresh();
								// Redraws the grade list so the highlight follows the newly set
								// grade_id.
								GradeInfoFragment.refresh();
											
							}
							@Override
							public void onFail(String result) {
							}
							
						}, true, true);

			} catch (JSONException e){
				e.printStackTrace();
			} 
		}
	 
	 public void progressDialogShow(){
			// Shows an indeterminate dialog that cannot be cancelled; progressDialogDismiss must
			// close it.
			progressDialog = ProgressDialog.show(getActivity(), "请稍等", "正在加载...", true, false);
		}
		
		public void progressDialogDismiss(){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		public ProgressDialog progressDialog = null;
		
		/**
		 * Replaces bookBeanList with one new BookBean for each element of the "data" array.
		 * getJSONArray throws JSONException when the array is absent.
		 */
		public void setData(JSONObject jsonStr) throws JSONException{
			bookBeanList = new ArrayList<BookBean>();
			JSONArray dataIson = jsonStr.getJSONArray("data");
			
			int size = dataIson.length();
			
			for(int i = 0; i < size; i++){
				JSONObject jsonObj = dataIson.getJSONObject(i);
				String id = jsonObj.optString("id");
				String name = jsonObj.optString("name");
				
				BookBean bookBean = new BookBean();
				bookBeanList.add(bookBean);
				
			}		
		
		
			}	

}
