/*
 * Shows a tappable list of strings from the launching intent's "data" extra and hands the picked
 * entry back to the caller. The "select" extra chooses the mode, which sets the title and what a
 * tap does. Most modes finish at once, and IntentData puts the choice in an extra keyed by the
 * mode name. Grade and area modes take two taps: the first refills the shared strList with the
 * grades of a section, or with counties fetched from the server, and rebuilds the adapter; the
 * second tap returns. Workbook mode posts the choice to the server and then either returns a
 * result or opens the activity named in the stored "source" preference.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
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
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.fragment.MathFragment;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.AreaNoteBean;
import com.sybelia.student.set.bean.AreaNoteBeanResult;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.CityNodeBean;
import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.SchoolBean;
import com.sybelia.student.set.bean.SubjectBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerSelectActivity extends BaseActivity  {
	private TextView top_infotxt;
	private ImageView top_btnback;
	private AutoCompleteTextView searchEditText;
	private Button searchBtn, cancleBtn;
	private LinearLayout searchLayout;
	private ListView select_list;
	private LinearLayout tip_text;
	/**
	 * Replaced by a new SelectAdapter whenever strList changes, rather than being told the data
	 * changed.
	 */
	SelectAdapter adapter;
	/**
	 * Rows currently shown. The list adapters and the autocomplete box are all built on this one
	 * list, and search, the grade step and the county load clear and refill it in place.
	 */
	List<String> strList;
	String[] items;
	/**
	 * Result intent, created just before IntentData fills it; IntentData writes to this field, so
	 * it must be set first.
	 */
	Intent intent;
	private String TAG = "SpinnerSelectActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinne_select);
		init();	
	}

	private String bundleTex = "";
	private String bundleSource = "";
	Bundle bundle = null;
	/**
	 * Full list from the "data" extra, never cleared, so search always filters the complete
	 * original list rather than the last filtered one.
	 */
	private ArrayList<String> name = new ArrayList<String>();
	private Resources res = null;

	String gradeStr = "",classStr="";
	/**
	 * Overwritten with each row's position as getView renders it.
	 */
	int pos = 0;
	GradeBean gradeBean = null;
	List<GradeBean> gradeBeanList = null;
	String departStr = "";
	String str = "";
	/**
	 * Id of the chosen section, put in front of the grade name in the "grade" extra; stays empty
	 * when there is no section step.
	 */
	String gradeId = "";
	String max_length = "";

	/**
	 * Id of the city tapped in area mode, appended to the county request URL.
	 */
	String city_id = "";
	String county_id = "";
	/**
	 * Area-mode cities; emptied once counties load, which switches the next tap to returning a
	 * county.
	 */
	List<CityNodeBean> cityNodeBeanList = null;
	List<AreaNoteBean> areaNodeBeanList = null;
	String cityStr = "";
	ArrayList<SubjectBean> subjectBeanList = new ArrayList<SubjectBean>();
	private List<BookBean> bookBeanList = null;
	private String subject_id = "";
	private String book_id = "";
	private List<String> seatchAreaData = new ArrayList<String>();
	private String dept_id = "";
	/**
	 * Set when the workbook request answers "ok"; every branch of the response handler resets it.
	 */
	private boolean is_ok = false;
	private String source = "";
	ArrayList<SchoolBean> schoolBeanList = null;
	private boolean is_class_click = false;//已选过学段，下一次点击即为选择年级

	/**
	 * The extras must hold "select" and "data", since both are used without a null check. An
	 * unknown mode leaves the title unset but still lists the data, and a tap then returns
	 * RESULT_OK with no extra.
	 */
	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		tip_text = (LinearLayout) findViewById(R.id.tip_text);
		tip_text.setVisibility(View.GONE);
		bundle = getIntent().getExtras();
		bundleTex = bundle.getString("select");
		bundleSource = bundle.getString("source");
		name = bundle.getStringArrayList("data");
		strList = new ArrayList<String>();
		strList.clear();
		// Copied rather than shared, so later clear() calls on strList leave name intact for
		// search.
		strList.addAll(name);
		res = getResources();

		if (bundleTex.equals("province")) {
			str = res.getString(R.string.add_province);
			top_infotxt.setText(str);
		} else if (bundleTex.equals("city")) {
			str = res.getString(R.string.add_city);
			top_infotxt.setText(str);
		} else if (bundleTex.equals("county")) {
			str = res.getString(R.string.add_area);
			top_infotxt.setText(str);
		} else if (bundleTex.equals("school")) {
			str = res.getString(R.string.add_school);
			top_infotxt.setText(str);
			searchLayout.setVisibility(View.VISIBLE);
			// Needed at tap time to check whether the chosen school has an ecid.
			schoolBeanList = (ArrayList<SchoolBean>)bundle.getSerializable("bean");
		} else if (bundleTex.equals("grade")) {//点击年级的时候
            gradeBeanList = (ArrayList<GradeBean>)getIntent().getSerializableExtra("gradedata");
            // More than one section means a two-step pick, so the title asks for a section first;
            // otherwise it asks for the grade directly.
            if(gradeBeanList.size()>1){
                str = res.getString(R.string.add_depart);
            }else{
                str = res.getString(R.string.add_grade);
            }
			top_infotxt.setText(str);
		} else if (bundleTex.equals("class")) {
			str = res.getString(R.string.add_class);
			top_infotxt.setText(str);
		} else if (bundleTex.equals("area")) {
			str = res.getString(R.string.area_select);
			top_infotxt.setText(str);
			cityNodeBeanList = (ArrayList<CityNodeBean>)getIntent().getSerializableExtra("cityNodeBeanList");
		} else if(bundleTex.equals("workbook")){
			tip_text.setVisibility(View.VISIBLE);
			// A tap looks the book up by row position, so this list must be in the same order as
			// the "data" names.
			bookBeanList = (List<BookBean>)getIntent().getSerializableExtra("bookBeanList");
			subject_id = bundle.getString("subject_id");
			str =  res.getString(R.string.chapter_book_select);
			top_infotxt.setText(str);
		}
		select_list = (ListView) findViewById(R.id.select_list);
		adapter = new SelectAdapter(this, strList);
		select_list.setAdapter(adapter);

		//设置下拉
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.view_atou_item, R.id.contentTextView, strList);
		searchEditText.setAdapter(arrayAdapter);
	}

	/**
	 * Back and cancel finish without setting a result; search narrows the list.
	 */
	public void onClick(View v){

		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.searchBtn:
			String searText = searchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(searText)) {
				showToastMsg(R.string.add_search);
				return;
			}

			// Keeps each entry of name that contains the text, case-sensitively. For example, "No.
			// 2" keeps "No. 2 School" and "No. 21 School" and drops "No. 3 School". No match
			// leaves the list empty.
			seatchAreaData.clear();
			for(int i = 0;i<name.size();i++){
				if(name.get(i).contains(searText)){
					seatchAreaData.add(name.get(i));
				}
			}

			strList.clear();
			for(int i = 0;i<seatchAreaData.size();i++){
				strList.add(seatchAreaData.get(i));
			}
			adapter = new SelectAdapter(this, strList);
			select_list.setAdapter(adapter);
			break;
		case R.id.cancleBtn:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Renders each string as a row and handles taps for every mode. It reads and writes the
	 * activity's fields directly, and a new instance is built after each refill of strList.
	 */
	class SelectAdapter extends BaseAdapter {
		Context context;
		List<String> strList;
		private LayoutInflater mInflater;

		final class ViewHolder {
			public TextView selectText;
            public TextView selectText_book;
			public ImageView selectImg;
			public RelativeLayout selectLayout;
		}

		public SelectAdapter(Context context, List<String> strList) {
			this.context = context;
			this.strList = strList;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return strList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the string; code that needs the text reads strList.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		/**
		 * Shared by all rows and overwritten on every getView call.
		 */
		public ViewHolder holder = null;

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			pos = position;
			holder = null;
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_select_item, null);
			holder.selectText = (TextView) convertView
					.findViewById(R.id.selectText);
            holder.selectText_book = (TextView) convertView
                    .findViewById(R.id.selectText_book);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.selectImg);
			holder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.selectLayout);
			holder.selectText.setText(strList.get(position));
			convertView.setTag(holder);

			// The check mark starts hidden; only the tap handler shows it.
			holder.selectImg.setVisibility(View.INVISIBLE);
			if (bundleTex.equals("workbook")) {
                holder.selectText.setVisibility(View.GONE);
                holder.selectText_book.setVisibility(View.VISIBLE);
				holder.selectText_book.setText(strList.get(position));
			}
			// A final copy is needed because the listener runs later, after the shared holder
			// field has moved on to other rows.
			final ViewHolder rowHolder = holder;
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					ImageView imgIco = (ImageView) v.findViewById(R.id.selectImg);
					imgIco.setVisibility(View.VISIBLE);
					rowHolder.selectText.setTextColor(getResources().getColor(R.color.text_btn));
					// Rebuilding the adapter re-renders every row from scratch before the mode
					// checks below decide what the tap does.
					adapter = new SelectAdapter(SpinnerSelectActivity.this,
							strList);
					select_list.setAdapter(adapter);
					//如果是学校
					if(bundleTex.equals("school")){
						// A school with an empty ecid stops the tap with a toast and no result.
						// Otherwise, including when no bean has the tapped name, the tap falls
						// through to the generic return.
						for(int i = 0;i<schoolBeanList.size();i++){
							if(strList.get(position).equals(schoolBeanList.get(i).getName())){
								if(schoolBeanList.get(i).getEcid().equals("")){
									showToastMsg("当前学校没有开通集团，暂不能加入，请联系客服：12345678");
									return;
								}
							}
						}
					}
					if (bundleTex.equals("grade")) {
						// Second tap after a section was chosen returns the grade as gradeId_name.
						if(is_class_click){
					        intent = new Intent();
					        IntentData(position, strList);
					        setResult(RESULT_OK, intent);
					        finish();
						}else{
                            if(gradeBeanList.size()>1){
                                // First tap with several sections replaces the list with the
                                // grades of the tapped section and waits for a second tap.
                                departStr = strList.get(position);
                                strList.clear();
                                for(GradeBean gradeBean:gradeBeanList){
                                    // Takes each bean's id in turn, so it ends on the matched
                                    // bean's id, or on the last bean's id if none match.
                                    dept_id = gradeBean.getId();
                                    if(departStr.equals(gradeBean.getName())){
                                        List<GradeListBean> gradeInfoList = new ArrayList<GradeListBean>();
										gradeInfoList = gradeBean.getGrade_list();
										// Grades are listed only when the section name equals one
										// of the two section strings; any other name leaves the
										// list empty, though is_class_click is still set.
										if (departStr.equals(res.getString(R.string.prim_section))) {
											for (GradeListBean gradelistbean : gradeInfoList) {
												strList.add(gradelistbean.getName());
											}
										} else if(departStr.equals(res.getString(R.string.mid_section))){
											for (GradeListBean gradelistbean : gradeInfoList) {
												strList.add(gradelistbean.getName());
											}
										}
                                        is_class_click = true;
                                        gradeId = gradeBean.getId();
                                        Log.i(TAG,gradeId);
                                        max_length = String.valueOf(31);
                                        adapter = new SelectAdapter(SpinnerSelectActivity.this, strList);
                                        select_list.setAdapter(adapter);
                                        break;
                                    }
                                }
                            }else{
                                // With one section or none there is no section step. The tapped
                                // entry returns straight away with result code 6 instead of
                                // RESULT_OK, and gradeId is still empty.
                                intent = new Intent();
                                IntentData(position, strList);
                                setResult(6, intent);
                                finish();
                            }
						}
					} else if(bundleTex.equals("area")) {
						// The first tap picks a city and loads its counties. Clearing
						// cityNodeBeanList once they load makes the next tap take the else branch
						// and return the county.
						if(cityNodeBeanList.size()>0){
							cityStr = strList.get(position);
							// If several cities share the name, the last one's id wins; if none
							// match, city_id keeps its earlier value.
							for(int i = 0;i<cityNodeBeanList.size();i++){
								if(cityStr.equals(cityNodeBeanList.get(i).getName())){
									city_id = cityNodeBeanList.get(i).getId();
								}
							}
							getCountyData();
						}else {
							intent = new Intent();
							IntentData(position, strList);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else if(bundleTex.equals("workbook")){
                        // Looks the book up by row position, which relies on strList and
                        // bookBeanList being in the same order.
                        book_id = bookBeanList.get(position).getId();
                        setWorkBook(book_id,position);
					}else {
						intent = new Intent();
						IntentData(position, strList);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Puts the tapped entry into the intent field under a key named after the mode, so callers
	 * must create intent first. Unknown modes add nothing.
	 */
	public void IntentData(int position, List<String> strList) {
        if (bundleTex.equals("province")) {
            intent.putExtra("province", strList.get(position));
        } else if (bundleTex.equals("city")) {
            intent.putExtra("city", strList.get(position));
        } else if (bundleTex.equals("county")) {
            intent.putExtra("county", strList.get(position));
        } else if (bundleTex.equals("school")) {
            intent.putExtra("school", strList.get(position));
        } else if (bundleTex.equals("grade")) {
            // For example, gradeId "7" and a tapped "Grade 3" give "7_Grade 3". With no section
            // step the value starts with the underscore.
            intent.putExtra("grade", gradeId+"_"+strList.get(position));
        } else if (bundleTex.equals("class")) {
            intent.putExtra("class", strList.get(position));
        } else if (bundleTex.equals("area")) {
					// Joins the city name, the county name and the county's city code. City "A"
					// with county "B" and code "12" gives "AB_12". If counties never loaded, the
					// value is empty.
					if(areaNodeBeanList != null){
						for(AreaNoteBean areaNoteBean:areaNodeBeanList){
							if(strList.get(position).equals(areaNoteBean.getName())){
								county_id = areaNoteBean.getCity_code();
							}
						}
						intent.putExtra("city", cityStr+strList.get(position)+"_"+county_id);
					}else{
						intent.putExtra("city", "");
					}
        } else if (bundleTex.equals("workbook")) {
            intent.putExtra("workbook", strList.get(position));
        }
	}

	/**
	 * Fetches the counties of city_id and, on success, swaps them into the list. Clearing
	 * cityNodeBeanList there is what makes the next tap return a county. On failure nothing
	 * changes, so the list still shows cities and another tap retries. The catch only covers
	 * exceptions thrown out of the request call.
	 */
	public void getCountyData(){
		try {
			httpurl = Constant.registCityInterf + city_id;
			ServerRequest.getCountyData(this, httpurl, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					AreaNoteBeanResult areaNoteBeanResult = (AreaNoteBeanResult)object;
					areaNodeBeanList = areaNoteBeanResult.getData();
					cityNodeBeanList.clear();
					strList.clear();
					for(AreaNoteBean areaNoteBean:areaNodeBeanList){
						strList.add(areaNoteBean.getName());
					}
					backAnim();
					adapter = new SelectAdapter(SpinnerSelectActivity.this, strList);
					select_list.setAdapter(adapter);
				}

				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "服务器响应异常，请稍后再试！", Toast.LENGTH_LONG).show();
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the subject id and the chosen workbook id as a JSON body, and the reply decides where
	 * the screen goes next. On failure nothing happens and the activity stays open.
	 */
	public void setWorkBook(final String book_id,final int position){
		httpurl = Constant.setWorkBookInterf;
		JSONObject params = new JSONObject();
		try {
			params.put("subject_id",subject_id);
			params.put("workbook_id", book_id);
			ServerRequest.setWorkBook(this, httpurl, params.toString(), new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					ResultBean resultBean = (ResultBean)object;
					GlobalTools.setMessage(SpinnerSelectActivity.this, resultBean.getMessage());
					// Only an "ok" response marks the workbook as set, both here and in
					// MathFragment's static flag.
					if("ok".equals(resultBean.getResponse())){
						is_ok = true;
						MathFragment.ishavaWorkBook = true;
						showToastMsg(R.string.book_setok);
					}
					source = PreferencesManager.getInstance().getString("source", "");
					// Keeps the text after the last space, so "class a.b.HomeActivity" becomes
					// "a.b.HomeActivity". With no space, lastIndexOf gives -1 and the whole string
					// is kept.
					int pos=source.lastIndexOf(" ");
					source=source.substring(pos+1,source.length());
					intent = new Intent();
					// A stored class name together with success opens that activity directly.
					// Otherwise the book name is returned as the result, whether or not the server
					// answered "ok". Each branch clears the stored source so it is used only once.
					if(!source.equals("")){
						if(is_ok){
							intent.setComponent(new ComponentName(SpinnerSelectActivity.this,source));
							startActivity(intent);
							finish();
							is_ok = false;
							PreferencesManager.getInstance().putString("source","");
						}else{
							IntentData(position, strList);
							setResult(RESULT_OK, intent);
							finish();
							PreferencesManager.getInstance().putString("source","");
							is_ok = false;
						}
					}else{
						IntentData(position, strList);
						setResult(RESULT_OK, intent);
						finish();
						PreferencesManager.getInstance().putString("source","");
						is_ok = false;
						// With no stored source, the SubSelectActivity underneath is closed as
						// well.
						AppManager.getAppManager().finishSpecailActivity(SubSelectActivity.class);
					}


				}

				@Override
				public void onFail(String result) {

				}
			}, true, true);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
