/*
 * Walks the user through choosing a department, then a grade, then a class number, and posts the
 * result to the server. The current step is kept in bundleTex: "depart" lists departments, "grade"
 * lists grades, and an empty value lists class numbers. Each tap replaces the rows in strList,
 * sets a new SelectAdapter and moves bundleTex to the next step. The final tap builds the request
 * from schoolId, departId, gradeNumber and classNumber. On success it returns the grade plus class
 * text to the caller and clears two preferences.
 */
package com.sybelia.student.set.activity;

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
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GradeSetActivity extends BaseActivity{

	private String TAG = "GradeSetActivity";
	
	private TextView top_infotxt;
	private ImageView top_btnback;
	private LinearLayout searchLayout;
	private AutoCompleteTextView searchEditText;
	private Button cancleBtn;
	private Button searchBtn;
	private LinearLayout tip_text;
	private ListView select_list;
	Intent intent;
	SelectAdapter adapter;
	
	Bundle bundle = null;
	
	/**
	 * Decides what a row tap means: "depart", "grade", or empty for the class step.
	 */
	private String bundleTex = "";
	private String bundleSource = "";
	private ArrayList<String> name = new ArrayList<String>();
	private Resources res = null;
	
	String [] items;
	List<String> strList;
	String classStr = "";
	/**
	 * Set by getView to the last position drawn; the click handlers use their own position
	 * instead.
	 */
	int pos = 0;
	GradeBean gradeBean = null;
	List<GradeBean> gradeBeanList = null;
	String departStr = "";
	String departId = "";
	String gradeStr = "";
	String str = "";
	String gradeId = "";
	String max_length = "";
	private String schoolId = "";
	private String gradeNumber = "";
	private String classNumber = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinne_select);
		init();
	}
	
	private void init(){
		top_infotxt = (TextView)findViewById(R.id.top_infotxt);
		top_btnback = (ImageView)findViewById(R.id.top_btnback);
		searchEditText = (AutoCompleteTextView)findViewById(R.id.searchEditText);
		searchBtn = (Button)findViewById(R.id.searchBtn);
		searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		tip_text = (LinearLayout)findViewById(R.id.tip_text);
		tip_text.setVisibility(View.GONE);
		
		// The starting intent must carry extras. "select" and "data" are read without null checks,
		// and "gradeBeanList" arrives as a serializable extra.
		bundle = getIntent().getExtras();
		
		bundleTex = bundle.getString("select");
		bundleSource = bundle.getString("source");
		name = bundle.getStringArrayList("data");
		schoolId = bundle.getString("schoolId");
		gradeBeanList = (ArrayList<GradeBean>)getIntent().getSerializableExtra("gradeBeanList");
		
		strList = new ArrayList<String>();
		strList.clear();
		strList.addAll(name);
		
		res = getResources();
		
		// Only the department step sets a title here; the class step sets its own title later.
		if(bundleTex.equals("depart")){
			str = res.getString(R.string.add_grade);
			top_infotxt.setText(str);
		}
		
		select_list = (ListView) findViewById(R.id.select_list);
		adapter = new SelectAdapter(GradeSetActivity.this, strList);
		select_list.setAdapter(adapter);
		// The autocomplete shares strList with the list view, but its search layout stays hidden.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,strList);
		searchEditText.setAdapter(adapter2);
	}
	
	/**
	 * Both back and cancel return RESULT_OK with an empty intent and close the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.cancleBtn:
			intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	/**
	 * Only the first row decides the offset. If it contains "一", gradeNumber is position+1.
	 * Otherwise it is position+7, or position+6 when the "hava_liu" preference is non-empty. For
	 * example, row 0 without that preference gives "7".
	 */
	public void getGradNum(int position){
		String is_have = PreferencesManager.getInstance().getString("hava_liu", "");
		boolean have_liu = true;
		if(TextUtils.isEmpty(is_have)){
			have_liu = false;
		}
		// 只根据列表第一项判断学段
		if(!strList.isEmpty()){
			if(strList.get(0).contains("一")){
				gradeNumber = String.valueOf(position+1);
			}else{
				if(have_liu){
					gradeNumber = String.valueOf(position+6);
				}else{
					gradeNumber = String.valueOf(position+7);
				}
				
			}
		}
	}
	/**
	 * 更改班级
	 * @param pos
	 * @param strList
	 */
	public void getHttpPostInfo(final int pos,final List<String> strList){
		try{
			// departId, gradeNumber and classNumber come from earlier taps; any that were never
			// set are sent as empty strings.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("school_id", schoolId);
			jsonObj.put("dept_id", departId);
			jsonObj.put("grade_number", gradeNumber);
			jsonObj.put("class_number", classNumber);

			httpurl = Constant.setClassInterf ;
			
			LogUtil.showError(GradeSetActivity.class, "===onPostExecute===" + jsonObj.toString());
			ServerRequest.setClassStr(GradeSetActivity.this, httpurl, jsonObj.toString(), new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							ResultBean resultBean = (ResultBean) object;
							
							// An "ok" response also finishes ClassSetActivity. A non-empty message
							// is toasted as well, so two toasts can appear.
							if("ok".equals(resultBean.getResponse())){
								showToastMsg("设置成功");
								AppManager.getAppManager().finishSpecailActivity(ClassSetActivity.class);
							} 
							if(!"".equals(resultBean.getMessage())){
								showToastMsg(resultBean.getMessage());
							}
							
							intent = new Intent();
							// Returns gradeStr joined with the tapped class row's text, for
							// example the chosen grade name followed by that row.
							intent.putExtra("grade", gradeStr + strList.get(pos));
							setResult(RESULT_OK, intent);
							// Both preferences are cleared before finishing, so the next
							// getGradNum sees "hava_liu" as empty.
							PreferencesManager.getInstance().putString("hava_liu", "");
							PreferencesManager.getInstance().putString("notice", "");
							finish();
						}
						@Override
						public void onFail(String result) {
						}
					}, true, true);
		}catch(Exception e){
			showToastMsg("服务器响应异常，请稍后再试！");
			System.out.println(e);
			e.printStackTrace();
		}
				
				
	}
	/**
	 * Keeps the list it is given; each step builds a new adapter instead of notifying this one.
	 */
	class SelectAdapter extends BaseAdapter {

		Context context;
		List<String>strList;
		private LayoutInflater mInflater;
		public ViewHolder holder = null;
		
		public SelectAdapter(Context context, List<String>strList) {
			this.context = context;
			this.strList = strList;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return strList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, ViewGroup parent) {
			pos = position;
			holder = null;
			holder = new ViewHolder();
			final View itemView = LayoutInflater.from(context).inflate(R.layout.view_select_item, null);
			
			holder.selectText = (TextView)itemView.findViewById(R.id.selectText);
			holder.selectImg = (ImageView)itemView.findViewById(R.id.selectImg);
			holder.selectLayout = (RelativeLayout)itemView.findViewById(R.id.selectLayout);
			
			holder.selectText.setText(strList.get(position));
			itemView.setTag(holder);

			// The check mark stays hidden until the row is tapped. Tapping marks only that row and
			// never resets the others.
			holder.selectImg.setVisibility(View.INVISIBLE);
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.findViewById(R.id.selectImg).setVisibility(View.VISIBLE);
					((ViewHolder)itemView.getTag()).selectText.setTextColor(res.getColor(R.color.text_btn));
					
					if(bundleTex.equals("depart")){
						
						departStr = strList.get(position);
						// strList here is the adapter's own field, the same list object the
						// adapter was built with. Clearing it empties the rows before the matching
						// department's grades are appended.
						if(gradeBeanList.size() > 1){
							strList.clear();
							for(GradeBean gradeBean : gradeBeanList){
								List<GradeListBean> gradeInfoList = new ArrayList<GradeListBean>();
								gradeInfoList = gradeBean.getGrade_list();
								
								if(departStr.equals(gradeBean.getName())){
									departId = gradeBean.getId();
									// The two section names add grades the same way; any other
									// department name adds none.
									if(departStr.equals(res.getString(R.string.prim_section))){
										for(GradeListBean gradelistbean : gradeInfoList){
											strList.add(gradelistbean.getName());
										}
									}else if(departStr.equals(res.getString(R.string.mid_section))){
										for(GradeListBean gradelistbean : gradeInfoList){
											strList.add(gradelistbean.getName());
										}
									}
									gradeId = gradeBean.getId();
									Log.i(TAG, gradeId);
									max_length = gradeBean.getMax_class();

									adapter = new SelectAdapter(GradeSetActivity.this, strList);
									select_list.setAdapter(adapter);
									
									bundleTex = "grade";
									departId = gradeId;
								}
								
								
							}
							// Clearing the beans makes the later grade and class steps skip the
							// get(0) lookup, so the departId chosen here is kept.
							gradeBeanList.clear();
						}else{
							// With one bean or none, the tapped department row itself is treated
							// as the grade and the flow jumps straight to classes.
							gradeStr = strList.get(position);
							getGradNum(position);
							strList.clear();
							// Rows become the list GlobalTools.setClassItem returns for "31", and
							// the next tap takes the class branch.
							strList = GlobalTools.setClassItem("31");
							
							str = res.getString(R.string.add_class);
							top_infotxt.setText(str);
							
							adapter = new SelectAdapter(GradeSetActivity.this, strList);
							select_list.setAdapter(adapter);
							
							bundleTex = "";
						}
						
					}else if(bundleTex.equals("grade")){
						
						// A departId is taken from the first bean only while the list still has
						// beans, as when starting directly at the grade step.
						if(gradeBeanList.size() != 0){
							departId = gradeBeanList.get(0).getId();
						}
						
						gradeStr = strList.get(position);
						getGradNum(position);
						strList.clear();
						strList = GlobalTools.setClassItem("31");
						
						str = res.getString(R.string.add_class);
						top_infotxt.setText(str);
						
						adapter = new SelectAdapter(GradeSetActivity.this, strList);
						select_list.setAdapter(adapter);
						
						bundleTex = "";
					}else{
						if(gradeBeanList.size() != 0){
							departId = gradeBeanList.get(0).getId();
						}
						// The row "N班" is sent as class_number N; the third row gives "3".
						classNumber = String.valueOf(position + 1);
						
						// Posts the collected choice; success closes this screen with the result.
						getHttpPostInfo(position,strList);
					}
				}
			});
				
			return itemView;

		}
		final class ViewHolder {
			public TextView selectText;
			public ImageView selectImg;
			public RelativeLayout selectLayout;
		}
	}
	
}
