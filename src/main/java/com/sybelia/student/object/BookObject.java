/*
 * Turns a JSON array of school sections into GradeBean objects, each carrying its grades as
 * GradeListBean items. A missing key yields "", and a missing grade_list yields an empty list.
 */
package com.sybelia.student.object;

import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.GradeListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校学段数据解析
 */
public class BookObject {

	/**
	 * 学段列表 [{id,name,type,learn_length,max_class,grade_list:[{id,name}]}]
	 */
	public static List<GradeBean> setGradeBeanData(String jsonStr) throws JSONException {
		List<GradeBean> list = new ArrayList<GradeBean>();
		// If the text is not a JSON array, this constructor throws JSONException, which the method
		// passes on to its caller.
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			List<GradeListBean> grade_list = new ArrayList<GradeListBean>();
			// When grade_list is absent, an empty JSONArray is used, so the inner loop runs zero
			// times and the section gets an empty list.
			JSONArray grades = obj.has("grade_list") ? obj.getJSONArray("grade_list") : new JSONArray();
			for (int j = 0; j < grades.length(); j++) {
				JSONObject grade = grades.getJSONObject(j);
				GradeListBean gradeListBean = new GradeListBean();
				// has only guards against a missing key. If getString cannot return a string for a
				// key that is present, it throws JSONException, and the whole list built so far is
				// discarded.
				gradeListBean.setId(grade.has("id") ? grade.getString("id") : "");
				gradeListBean.setName(grade.has("name") ? grade.getString("name") : "");
				grade_list.add(gradeListBean);
			}
			list.add(new GradeBean(obj.has("id") ? obj.getString("id") : "",
					obj.has("name") ? obj.getString("name") : "",
					obj.has("type") ? obj.getString("type") : "",
					obj.has("learn_length") ? obj.getString("learn_length") : "",
					obj.has("max_class") ? obj.getString("max_class") : "",
					grade_list));
		}
		return list;
	}
}
