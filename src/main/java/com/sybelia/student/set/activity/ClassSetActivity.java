/*
 * Shows a three-row list of the user's current city, school and class, and lets each row be
 * changed in turn. getClassData fetches the current settings, and on success init fills the labels
 * and wires the row clicks. A click calls getHttpData, which fetches city, school or department
 * data and opens a picker for result with request code 2, 3 or 4. onActivityResult then updates
 * the labels and the countyId or schoolId that the next row's request uses. Picking a city resets
 * school and class, picking a school resets class, and picking a class posts the school and class
 * names to SettingActivity's handler.
 */
package com.sybelia.student.set.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.object.BookObject;
import com.sybelia.student.set.adapter.CornerListViewAdapter;
import com.sybelia.student.set.bean.CityNodeBean;
import com.sybelia.student.set.bean.ClassSetData;
import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.SchoolBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ClassSetActivity extends BaseActivity {
	private String TAG = ClassSetActivity.class.getSimpleName();
	private TextView top_infotxt;
	private ImageView top_btnback;
	private CornerListViewAdapter adapter;
	private ListView class_set_list;
	ArrayList<HashMap<String, String>> listdata = null;
	/**
	 * Row titles. Indexes 0, 1 and 2 match the click positions and the city, school and class
	 * slots of strBace.
	 */
	int[] setStr = {R.string.area_select,R.string.school_select,R.string.class_select};	//城市，学校，班级
	/**
	 * Current label for each row. init fills it from ClassSetData, and picker results overwrite
	 * it.
	 */
	String[] strBace = {"","",""};	//城市，学校，班级
	private Bundle bundle = null;
	    int[] setImage = {
	    		R.drawable.spinner_set_area,
	    		R.drawable.spinner_set_shcool,
	    		R.drawable.spinner_set_class};
	    private Intent intent;

	    List<CityNodeBean> cityNodeBeanList = null;
	    ArrayList<SchoolBean> schoolBeanList = null;
	    List<GradeBean> gradeBeanList = null;
	    SchoolBean schoolBean = null;
	    ArrayList<String> nameList = null;
	    Map<String, CityNodeBean> list = null;
	public Gson gson;
	ClassSetData classSetData = null;
	private String cityId = "";	
	/**
	 * County id for the school request. It stays empty until a city is picked, and the school row
	 * then falls back to the city code from ClassSetData.
	 */
	private String countyId = "";	
	/**
	 * School id for the department request. It stays empty until a school is picked, and the class
	 * row then falls back to the school id from ClassSetData.
	 */
	private String schoolId = "";	
	private String gradeId = "";	
	private String classId = "";	
	private String deptId = "";	
	public ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_set_class);
		getClassData();
	}
	private void init(){
		bundle = this.getIntent().getExtras();
		top_infotxt = (TextView)this.findViewById(R.id.top_infotxt);
		String str = this.getResources().getString(R.string.set_class);
		top_infotxt.setText(str);
		top_btnback = (ImageView)this.findViewById(R.id.top_btnback);
		 // nameList is created here and reused by every getHttpData success, so row clicks only
		 // work after init has run.
		 nameList = new ArrayList<String>();
		 class_set_list = (ListView)this.findViewById(R.id.class_set_list);
		 strBace[0] = classSetData.getCity_name();
		 strBace[1] = classSetData.getSchool_name();
		 strBace[2] = classSetData.getUnit_class_name();
         notifyList(adapter);
		 
		 class_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:	//城市

						// The city list request always ends in the fixed value 16.
						getHttpData(base_url+Constant.registCityInterf+"16", position);
						break;
					case 1:	//学校
						if(TextUtils.isEmpty(strBace[0])){
							
							showToastMsg(R.string.null_area);
						} else {
							
							// With no city picked yet, the school list is requested for the saved
							// city code.
							if("".equals(countyId)){
								countyId = classSetData.getCity_code();
							}
							getHttpData(base_url+Constant.registSchoolInterf + countyId + "/school/", position);
						}
						break;
					case 2:	//班级
						if(TextUtils.isEmpty(strBace[1])){
							
							showToastMsg(R.string.null_school);
						}else{
							// A school label containing "选择" counts as a placeholder, not a real
							// school.
							if(strBace[1].contains("选择"))	{
								
								showToastMsg(R.string.null_school);
							}else{
								
								if("".equals(schoolId)){
									schoolId = classSetData.getSchool_id();
								}
								getHttpData(base_url+Constant.registSchoolInterf + schoolId + "/dept/", position);
							}
						}
						
						break;
					default:
						break;
					}
				
				}
			});
		 
		 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Bundle b;
			String str;

			switch (requestCode) {
			case 2:	//城市
				// Any exception in these cases is caught by the outer handler and ignored,
				// including a null data intent or a missing extra.
				b = data.getExtras(); 
				String str1 = b.getString("city");
				// The extra has the form name_id. For example, "X_12" sets the city label to "X"
				// and countyId to "12".
				String[] cityStr = str1.split("_");
				if(!TextUtils.isEmpty(str1)){
						strBace[0] = cityStr[0];
						countyId = cityStr[1];
						// A new city invalidates school and class, so both rows return to their
						// placeholder texts.
						strBace[1] = this.getResources().getString(R.string.null_school);
						strBace[2] = this.getResources().getString(R.string.null_class);
						notifyList(adapter);
				}
				break;
			case 3:	//学校
				b = data.getExtras(); 
				str = b.getString("school");
				if(!TextUtils.isEmpty(str)){
					strBace[1] = str;
					strBace[2] = this.getResources().getString(R.string.null_class);
					notifyList(adapter);
					// Maps the picked name back to its id. With duplicate names the last match
					// wins, and with no match schoolId is unchanged.
					for (int i = 0; i < schoolBeanList.size(); i++) {
						schoolBean = schoolBeanList.get(i);
						if(str.equals(schoolBean.getName())){
							schoolId = schoolBean.getId();
						}
					}
				}
				break;
			case 4://年级
				b = data.getExtras(); 
				str = b.getString("grade");
				if(!TextUtils.isEmpty(str)){
					// Message 100 carries the school label followed by the class name, and it is
					// sent only when SettingActivity's handler exists.
					if (SettingActivity.getHandler() != null) {
						Message msg = SettingActivity.getHandler().obtainMessage(
								100, strBace[1] + str);
						SettingActivity.getHandler().sendMessage(msg);
					}
					strBace[2] = str;
					notifyList(adapter);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.top_btnback:
			this.finish();
			backAnim();
			break;
		default:
			break;
		}
	}
	public void notifyList(CornerListViewAdapter adapter){
		// Builds a new adapter from setStr, setImage and strBace on every call so the list shows
		// the current labels. The argument passed in is replaced.
		adapter = new CornerListViewAdapter(this, setStr, setImage, strBace);
		class_set_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	public void getHttpData(final String url, final int position){
		 // 实例化一个AsyncHttpClient对象
		 AsyncHttpClient client = new AsyncHttpClient();
				// 请求参数
				RequestParams params = new RequestParams();
				// Params are empty, so the whole request is carried by the URL.
				client.get(url, params, new AsyncHttpResponseHandler() { 
					@Override
					public void onStart() {
						super.onStart();
						
						// onStart and onFinish wrap every request in the progress dialog, whether
						// it succeeds or fails.
						progressDialogShow();
						Log.i(TAG, url);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						progressDialogDismiss();
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToastMsg(R.string.get_fail);
					}
					@Override
					public void onSuccess(int statusCode, String jsonStr) {
						super.onSuccess(statusCode, jsonStr);
						try {
							Log.i(TAG, jsonStr);
							// position is the clicked row. It decides how the body is parsed and
							// which picker opens, and request codes 2, 3 and 4 match the cases in
							// onActivityResult.
							switch (position) {
							case 0:
								cityNodeBeanList = GlobalTools.setCityBeanData(jsonStr);
								nameList.clear();
								for (int i = 0; i < cityNodeBeanList.size(); i++) {
									nameList.add(cityNodeBeanList.get(i).getName());
								}
								intent = new Intent(ClassSetActivity.this, SpinnerSelectActivity.class);
								intent.putExtra("select", "area");
								intent.putExtra("source", "set");
								intent.putExtra("cityNodeBeanList", (Serializable)cityNodeBeanList);
								intent.putStringArrayListExtra("data", nameList);
								startActivityForResult(intent, 2);
								IntentAnim();
								break;
							case 1:
								schoolBeanList = GlobalTools.setSchoolBeanData(jsonStr);
								nameList.clear();
								for (int i = 0; i < schoolBeanList.size(); i++) {
									nameList.add(schoolBeanList.get(i).getName());
								}
								intent = new Intent(ClassSetActivity.this, SpinnerSelectActivity.class);
								bundle = new Bundle();
								bundle.putSerializable("bean", schoolBeanList);
								bundle.putStringArrayList("data", nameList);
								bundle.putString("select", "school");
								bundle.putString("source", "regist");
								intent.putExtras(bundle);
								
								startActivityForResult(intent, 3);
								IntentAnim();
								break;
							case 2:
								gradeBeanList = new ArrayList<GradeBean>();
								// The grade beans are kept for the picker intent, while the shown
								// names come from GlobalTools.JudgeGradeData.
								gradeBeanList.addAll(BookObject.setGradeBeanData(jsonStr));
								nameList.clear();
								String[] item = GlobalTools.JudgeGradeData(ClassSetActivity.this, gradeBeanList);
								for (int i = 0; i < item.length; i++) {
									nameList.add(item[i]);
								}
								intent = new Intent(ClassSetActivity.this, GradeSetActivity.class);
								intent.putExtra("data", nameList);
								intent.putExtra("gradeBeanList", (Serializable)gradeBeanList);
								intent.putExtra("select", "depart");
								intent.putExtra("source", "set");
								intent.putExtra("schoolId", schoolId);
								startActivityForResult(intent, 4);
								IntentAnim();
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							showToastMsg(R.string.get_fail);
							Log.i(TAG, e.getMessage().toString());
						}catch (Exception e) {
							showToastMsg(R.string.get_fail);
						}
						
					}
					
			 });
	}
	
	public void progressDialogShow(){
		// The dialog is indeterminate and can't be cancelled, so the user waits until onFinish
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "请稍等", "正在加载...", true, false);
	}
	public void progressDialogDismiss(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	//获取学校班级数据
	public void getClassData(){
		httpurl = Constant.setClassInterf;
		
		try {
			// On failure nothing is shown and init never runs, so the list stays empty with no
			// click handling.
			ServerRequest.getClassData(this, httpurl, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					classSetData = (ClassSetData)object;
					init();
				}

				@Override
				public void onFail(String result) {
					
				}
			}, true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
