/*
 * Converts a word-list JSON response into an EngWordDataResult. getWordDataResult takes the common
 * result status through MathTestObject.getResult, then reads the "data" object, whose "words"
 * array getWrodData turns into one EngWordDataBean per element, in array order. Optional string
 * keys fall back to an empty string when absent. A missing "data" or "words" key, or an array
 * element that is not an object, throws JSONException to the caller.
 */
package com.sybelia.student.english.object;

import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析英语单词数据
 */
public class EngObject {
	
	
	public static EngWordDataResult getWordDataResult(String json) throws JSONException {
		EngWordDataResult engWordDataResult=new EngWordDataResult();
		List<EngWordDataBean> engWordDataBeans=new ArrayList<EngWordDataBean>();
		// The same json string is parsed twice: once here for the shared result fields and once
		// below for the payload.
		ResultBean resultBean = MathTestObject.getResult(json);
		engWordDataResult.setResultBean(resultBean);
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = jsonObject.getJSONObject("data");
		JSONArray jsonArray = data.getJSONArray("words");
		engWordDataBeans=getWrodData(jsonArray);
		engWordDataResult.setTitle(data.has("title")?data.getString("title"):"");
		engWordDataResult.setCid(data.has("cid")?data.getString("cid"):"");
		engWordDataResult.setStatus(data.has("status")?data.getString("status"):"");
		engWordDataResult.setWordDataBeans(engWordDataBeans);
		return engWordDataResult;
	}
	
	public static List<EngWordDataBean> getWrodData(JSONArray jsonArray) throws JSONException {
		List<EngWordDataBean> engWordDataBeans=new ArrayList<EngWordDataBean>();
		// An empty "words" array yields an empty list, not null.
		for(int j=0;j<jsonArray.length();j++){
			EngWordDataBean engWordDataBean=new EngWordDataBean();
			JSONObject jsonObject = jsonArray.getJSONObject(j);
			engWordDataBean.setId(jsonObject.has("id")?jsonObject.getString("id"):"");
			engWordDataBean.setAudio(jsonObject.has("audio")?jsonObject.getString("audio"):"");
			engWordDataBean.setExample(jsonObject.has("example")?jsonObject.getString("example"):"");
			// The JSON keys "example_translation" and "lesson_translation" fill the fields named
			// example_trans and lesson_trans.
			engWordDataBean.setExample_trans(jsonObject.has("example_translation")?jsonObject.getString("example_translation"):"");
			engWordDataBean.setImage(jsonObject.has("image")?jsonObject.getString("image"):"");
			engWordDataBean.setLesson(jsonObject.has("lesson")?jsonObject.getString("lesson"):"");
			engWordDataBean.setLesson_trans(jsonObject.has("lesson_translation")?jsonObject.getString("lesson_translation"):"");
			engWordDataBean.setPhonetic(jsonObject.has("phonetic")?jsonObject.getString("phonetic"):"");
			engWordDataBean.setTranslation(jsonObject.has("translation")?jsonObject.getString("translation"):"");
			engWordDataBean.setWord(jsonObject.has("word")?jsonObject.getString("word"):"");
			engWordDataBeans.add(engWordDataBean);
		}
		return engWordDataBeans;
	}
}
