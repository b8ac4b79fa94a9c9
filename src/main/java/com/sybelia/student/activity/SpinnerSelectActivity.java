/*
 * Shows a list of strings passed in by the launching screen and returns the one the user taps,
 * with the "select" extra choosing the title, the extra data that is read and how a tap is
 * handled. In most modes a tap builds a result intent in IntentData and finishes. The "grade" mode
 * first lists departments and then that department's grades. The "area" mode loads a city's
 * counties from the server before returning one. The "workbook" mode posts the choice to the
 * server and returns only when it succeeds. The shared strList feeds the list adapter, the
 * autocomplete box, search filtering and the result building, so each drill-down or search
 * rewrites it in place.
 */
package com.sybelia.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.api.RequestServer;
import com.sybelia.student.set.bean.AreaNoteBean;
import com.sybelia.student.set.bean.AreaNoteBeanResult;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.CityNodeBean;
import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.bean.ResultBean;
import com.sybelia.student.set.bean.SchoolBean;
import com.sybelia.student.set.bean.SubjectBean;
import com.sybelia.student.utils.Constant;
import com.sybelia.student.utils.GlobalTools;
import com.sybelia.student.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义列表弹出框界面
 */
public class SpinnerSelectActivity extends BaseActivity {

	private String TAG = "SpinnerSelectActivity";
	private TextView top_infotxt;
	private ImageView top_btnback;
	private ListView select_list;
	private LinearLayout tip_text;
	private LinearLayout searchLayout;// 搜索窗口
	private AutoCompleteTextView searchEditText;
	private Button searchBtn;
	private Button cancleBtn;// 关闭按钮
	/**
	 * Mode key from the "select" extra; init, the row click handler and IntentData all branch on
	 * it, so it must be set before the adapter is built.
	 */
	private String bundleTex = "";// bundle传递过来的数据  
	private String bundleSource="";//传递的跳转页面
	/**
	 * Full list from the "data" extra, kept unchanged so search can always filter from the
	 * complete list.
	 */
	private ArrayList<String> name = new ArrayList<String>();// bundle传递过来的数据
	private Resources res = null;
	Intent intent;// 传递设置地区信息
	Bundle bundle = null;// 传递地区和班级的参数
	/**
	 * Working list shown by the adapter; drill-down and search clear and refill it, and IntentData
	 * reads the tapped name from it.
	 */
	List<String> strList;
	SelectAdapter adapter;
	String[] items;
	String gradeStr = "";// 年级
	String classStr = "";// 班级
	/**
	 * Holds the last row position rendered; the click handlers declare their own local pos, which
	 * hides this field.
	 */
	int pos = 0;// 点击的position
	GradeBean gradeBean = null;
	List<GradeBean> gradeBeanList = null;
	String departStr = "";
	String titleStr = "";
	/**
	 * Id of the tapped department, later prefixed to the "grade" result.
	 */
	String gradeId = "";// 学段ID（ 小学部id）
	String max_length = "";
	String city_id = "";// 城市id
	String county_id = "";// 县区id
	List<CityNodeBean> cityNodeBeanList = null;// 城市
	List<AreaNoteBean> areaNodeBeanList = null;// 县区
	String cityStr = "";// 当前城市
	ArrayList<SubjectBean> subjectBeanList = new ArrayList<SubjectBean>();
	private List<BookBean> bookBeanList = null;// 教材list
	private String subject_id = "";
	private String book_id = "";
	private List<String> seatchAreaData = new ArrayList<String>();// 搜索数据后对应地区
	private String dept_id = "";// 部门ID
	ArrayList<SchoolBean> schoolBeanList = null;
	/**
	 * Becomes true once a department has been opened, so the next tap in "grade" mode returns a
	 * grade.
	 */
	private boolean is_class_click = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinne_select);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		tip_text = (LinearLayout) findViewById(R.id.tip_text);
		tip_text.setVisibility(View.GONE);
		// Every branch below reads this bundle, so the screen depends on the launching intent
		// supplying extras.
		bundle = getIntent().getExtras();

		//根据bundle的字段的不同进行相应的操作
		bundleTex = bundle.getString("select");
		bundleSource=bundle.getString("source");
		name = bundle.getStringArrayList("data");
		strList = new ArrayList<String>();
		strList.clear();
		// Copies the data rather than sharing it, so clearing strList during search or drill-down
		// leaves name intact.
		strList.addAll(name);// 给适配器中的list赋值

		res = getResources();
		// Any mode not matched below gets no title and no extra data, and falls through to the
		// plain pick-and-return path on tap.
		if (bundleTex.equals("province")) {
			top_infotxt.setText("选择省");	
		} else if (bundleTex.equals("city")) {
			top_infotxt.setText("选择市");
		} else if (bundleTex.equals("county")) {
			top_infotxt.setText("选择县区");
		} else if (bundleTex.equals("school")) {
			top_infotxt.setText("选择学校");
			searchLayout.setVisibility(View.VISIBLE);		
			schoolBeanList =(ArrayList<SchoolBean>) bundle.getSerializable("bean");	
		} else if (bundleTex.equals("grade")) {
			// 这方面处理年级 班级
			gradeBeanList = (ArrayList<GradeBean>) getIntent().getSerializableExtra(
					"gradedata");
			// More than one GradeBean means the first level lists departments; a single one means
			// the list already holds grades.
			if (gradeBeanList.size() > 1) {
				titleStr = "部门";
			} else {
				titleStr = "年级";
			}
			top_infotxt.setText(titleStr);
		} else if (bundleTex.equals("class")) {
			titleStr="班级";
			top_infotxt.setText(titleStr);			
		} else if (bundleTex.equals("area")) {
			titleStr="选择地域";
			top_infotxt.setText(titleStr);
			cityNodeBeanList =(ArrayList<CityNodeBean>) getIntent().getSerializableExtra("cityNodeBeanList");			
		}else if(bundleTex.equals("workbook")){
			tip_text.setVisibility(View.VISIBLE);
			// Rows map to books by index, so this list must be in the same order as the "data"
			// strings.
			bookBeanList=(List<BookBean>) getIntent().getSerializableExtra("bookBeanList");
			subject_id=bundle.getString("subject_id");
			titleStr="设置练习册";
			top_infotxt.setText(titleStr);
		}
		select_list = (ListView) findViewById(R.id.select_list);
		// The list adapter and the autocomplete adapter are both built over strList.
		adapter = new SelectAdapter(SpinnerSelectActivity.this, strList);
		select_list.setAdapter(adapter);
		//适配器
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.view_atou_item,R.id.contentTextView, strList);
		// 为搜索框设置适配器
		searchEditText.setAdapter(arrayAdapter);
	}

	/**
	 * Builds one row per string and holds all tap logic, reading the activity's mode and lists
	 * directly.
	 */
	class SelectAdapter extends BaseAdapter {
		Context context;
		List<String> strList;
		private LayoutInflater mInflater;

		public ViewHolder holder = null;

		public SelectAdapter(Context context, List<String> strList) {
			this.context = context;
			this.strList = strList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return strList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the string, so callers get only an index from this
			// adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		final class ViewHolder {
			public TextView selectText;
			public TextView selectText_book;//显示选择教材
			public ImageView selectImg;
			public RelativeLayout selectLayout;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			pos = position;
			holder = null;
			holder = new ViewHolder();
			// Inflates a fresh row on every call without reusing convertView, so each row gets its
			// own holder.
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_select_item, null);
			holder.selectText = (TextView) view.findViewById(R.id.selectText);
			holder.selectText_book = (TextView) view.findViewById(R.id.selectText_book);
			holder.selectImg = (ImageView) view.findViewById(R.id.selectImg);
			holder.selectLayout = (RelativeLayout) view
					.findViewById(R.id.selectLayout);
			holder.selectText.setText(strList.get(position));
			view.setTag(holder);
			holder.selectImg.setVisibility(View.INVISIBLE);
			if (bundleTex.equals("workbook")){
				holder.selectText.setVisibility(View.GONE);
				holder.selectText_book.setVisibility(View.VISIBLE);
				holder.selectText_book.setText(strList.get(position));
			}
			// The holder field is overwritten for every row, so this captured copy keeps the click
			// listener tied to its own row.
			final ViewHolder rowHolder = holder;
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = position;

					// The check mark and colour change before any branch runs, so they still show
					// when a school is rejected below.
					rowHolder.selectImg.setVisibility(View.VISIBLE);
					rowHolder.selectText.setTextColor(getResources().getColor(
							R.color.text_btn));

					//选择的相应的学校信息
					if (bundleTex.equals("school")) {
						// Compares the tapped name with every school; if a matching school has an
						// empty ecid, a toast is shown and no result is returned, otherwise the
						// tap falls through to the final plain-return branch.
						for(int i=0;i<schoolBeanList.size();i++){
							if (strList.get(position).equals((schoolBeanList.get(i).getName()))) {
								if (schoolBeanList.get(i).getEcid().equals("")) {
									MyToastUtils.toastText(SpinnerSelectActivity.this,
											"当前学校没有开通集团，暂不能加入，请联系客服：12345678");
									return;
								} 
							}
						}
					}				

					//选择相应的年纪信息  
					if (bundleTex.equals("grade")) {
						if (is_class_click) {
							// 点击单个班级														
							intent = new Intent();
							IntentData(position, strList);
							setResult(RESULT_OK, intent);
							finish();

						} else {
							// Replaces the department list with the tapped department's grades and
							// stays open; only the two department names checked below add grades,
							// so any other name leaves the list empty.
							if (gradeBeanList.size() > 1) {
								departStr = strList.get(position);
								strList.clear();
								for (GradeBean bean : gradeBeanList) {
									dept_id = bean.getId();
									if (departStr.equals(bean.getName())) {
										List<GradeListBean> gradelist = new ArrayList<GradeListBean>();
										gradelist = bean.getGrade_list();
										if (departStr.equals("小学部")) {
											for (GradeListBean bean3 : gradelist) {
												strList.add(bean3.getName());
											}
										} else if (departStr.equals("初中部")) {
											for (GradeListBean bean3 : gradelist) {
												strList.add(bean3.getName());
											}
										}
										is_class_click = true;
										gradeId = bean.getId();
										Log.i(TAG,gradeId);
										max_length =String.valueOf(31);

										adapter = new SelectAdapter(SpinnerSelectActivity.this,strList);
										select_list.setAdapter(adapter);
										return;
									} 
								}													
							} else {
								intent = new Intent();
								IntentData(position, strList);
								// A single-level grade pick returns result code 6, while a pick
								// after opening a department returns RESULT_OK, so the caller can
								// tell the two cases apart by code.
								setResult(6, intent);
								finish();
							}							
						}
					} else if(bundleTex.equals("area")){//地域的弹框更改 相应的区域信息
						// 获取所选城市的县区数据
						if(cityNodeBeanList.size()>0){
							// Uses the local pos, which equals the tapped position; city_id keeps
							// its earlier value if no city name matches.
							cityStr=strList.get(pos);

							for(int i=0;i<cityNodeBeanList.size();i++){
								if(cityStr.equals(cityNodeBeanList.get(i).getName())){
									city_id=cityNodeBeanList.get(i).getId();
								}
							}

							getCountyData();
						}else{//直接选择的县区
							intent = new Intent();
							IntentData(position, strList);
							setResult(RESULT_OK, intent);
							finish();
						}
						
					}else if(bundleTex.equals("workbook")){
						//确定设置练习册					
						book_id=bookBeanList.get(pos).getId();			
						// The tapped index also indexes bookBeanList, and the result is set only
						// inside setWorkBook's success callback.
						setWorkBook(book_id,position );
					}
					else {
						intent = new Intent();
						IntentData(position, strList);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Dispatches by view id: back and cancel close without a result, and search refilters the
	 * list.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.searchBtn:
			String searText=searchEditText.getText().toString().trim();
			if(TextUtils.isEmpty(searText)){
				MyToastUtils.toastText(SpinnerSelectActivity.this, "请输入搜索内容");
				return;
			}
			// 搜索地区 
			seatchAreaData.clear();//清除上次搜索数据
			// Filtering always starts from the full list with case-sensitive substring matching,
			// so a new search widens again; no match shows an empty list.
			for(int i=0;i<name.size();i++){
				if(name.get(i).contains(searText)){
					seatchAreaData.add(name.get(i));
				}
			}
			//然后再刷新数据
			strList.clear();
			for(int i=0;i<seatchAreaData.size();i++){
				strList.add(seatchAreaData.get(i));
			}

			// A new adapter is set rather than notifying the old one, so the rows are rebuilt from
			// the refilled strList.
			adapter=new SelectAdapter(SpinnerSelectActivity.this, strList);
			select_list.setAdapter(adapter);
			break;
		case R.id.cancleBtn:
			finish();
			break;
		}
	}

	//设置结果信息
	public void IntentData(int position, List<String> strList2) {
		if (bundleTex.equals("province")) {
			intent.putExtra("province", strList2.get(position));
		} else if (bundleTex.equals("city")) {
			intent.putExtra("city", strList2.get(position));
		} else if (bundleTex.equals("county")) {
			intent.putExtra("county", strList2.get(position));
		} else if (bundleTex.equals("school")) {
			intent.putExtra("school", strList2.get(position));
		} else if (bundleTex.equals("grade")) {
			// Joins the department id and the grade name, e.g. gradeId "7" and "Grade 3" give
			// "7_Grade 3".
			intent.putExtra("grade", gradeId + "_" + strList2.get(position));
		} else if (bundleTex.equals("class")) {
			intent.putExtra("class", strList2.get(position));
		} else if(bundleTex.equals("area")){
			//点击的各市地区处理	
			if(areaNodeBeanList!=null){
				// county_id takes the code of the last county whose name matches, and keeps its
				// old value if none match.
				for(AreaNoteBean bean:areaNodeBeanList){
					if(strList2.get(position).equals(bean.getName())){
						county_id=bean.getCity_code();
					}
				}
				// Joins the city, the county name and the code, e.g. "A", "B" and "42" give
				// "AB_42"; when no county list was loaded, an empty string is returned instead.
				intent.putExtra("city",cityStr + strList2.get(position) + "_" + county_id);
			}else{
				intent.putExtra("city","");
			}
		}else if(bundleTex.equals("workbook")){
			intent.putExtra("workbook",strList2.get(position));
		}
	}
	//选择区县数据
	public void getCountyData() {
		// Appends the chosen city_id to the county endpoint; the response replaces the list with
		// county names.
		httpurl=Constant.registCityInterf+city_id;
		RequestServer.getCountyData(SpinnerSelectActivity.this, httpurl , null,
				new RequestServer.Callback() {
			@Override
			public void onSuccess(Object result) {
				AreaNoteBeanResult areaNoteBeanResult = (AreaNoteBeanResult) result;
				areaNodeBeanList=areaNoteBeanResult.getData();
				if(cityNodeBeanList!=null){
					// Emptying the city list makes the next tap in "area" mode take the size-zero
					// branch, so a county tap returns a result instead of loading again.
					cityNodeBeanList.clear();// 清除数据，重新获取数据。
				}
				strList.clear();
				for(AreaNoteBean areaNoteBean:areaNodeBeanList){
					strList.add(areaNoteBean.getName());
				}
				
				backAnim();

				adapter=new SelectAdapter(SpinnerSelectActivity.this, strList);
				select_list.setAdapter(adapter);
			}
			@Override
			public void onFail(Object result) {
			}
		}, true, true,false);
	}
	//设置选择的教材
	public void  setWorkBook(final String book_id,final int position){
		httpurl=Constant.setWorkBookInterf;
		final JSONObject object=new JSONObject();
		try {
			object.put("subject_id", subject_id);
			object.put("workbook_id", book_id);
			// Posts subject_id and workbook_id as a JSON body; the server message is passed to
			// GlobalTools.setMessage, and on failure nothing happens and the screen stays open.
			RequestServer.getResultBean(SpinnerSelectActivity.this, httpurl, object.toString(), new RequestServer.Callback() {	
				@Override
				public void onSuccess(Object result) {
					ResultBean resultBean=(ResultBean) result;
					GlobalTools.setMessage(SpinnerSelectActivity.this, resultBean.getMessage());	
					// The result is set and the screen closes only when the response is "ok".
					if("ok".equals(resultBean.getResponse())){
						MyToastUtils.toastText(SpinnerSelectActivity.this, "设置成功");

						intent = new Intent();
						IntentData(position, strList);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				
				@Override
				public void onFail(Object result) {
				}
			}, true, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
