/*
 * Turns the JSON text of special practice responses into result beans. Every public method first
 * reads the top-level "response", "error" and "message" strings, and getString throws
 * JSONException when any of them is missing. It then reads "data" only when that key exists and
 * its string form is non-empty. getSpecialResult hands the "data" object to getSpecialListData to
 * build the list of tests, while the two paper methods read their fields straight from "data".
 */
package com.sybelia.student.math.object;

import android.text.TextUtils;

import com.sybelia.student.math.bean.special.SpecialDataBean;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.math.bean.summer.SummerSpecialPaperBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专项练习数据解析类
 */
public class SpecialDataObject {

    /**
     * 专项练习List
     * @param json
     * @return
     */
    public static SpecialResultBean getSpecialResult(String json) throws JSONException{
        JSONObject jsonObject = new JSONObject(json);
        List<SpecialDataBean> workDataBean = new ArrayList<>();
        SpecialResultBean specialResultBean = new SpecialResultBean();
        specialResultBean.setResponse(jsonObject.getString("response"));
        specialResultBean.setError(jsonObject.getString("error"));
        specialResultBean.setMessage(jsonObject.getString("message"));
        // When "data" is absent or empty, the empty list created above is kept, so the returned
        // bean always holds a list and never null.
        if (jsonObject.has("data")&&!TextUtils.isEmpty(jsonObject.getString("data"))){
            workDataBean = getSpecialListData(jsonObject.getJSONObject("data"));
        }
        specialResultBean.setSpecialDataBeans(workDataBean);
        return specialResultBean;
    }

    /**
     * 从data里获取list
     * @param jsonObject
     * @return
     */
    public static List<SpecialDataBean> getSpecialListData(JSONObject jsonObject)throws JSONException{
        // An empty default array lets a missing or empty "tests" entry produce an empty list
        // instead of an exception, so the loop below simply runs zero times.
        JSONArray list = new JSONArray();
        if (jsonObject.has("tests")&&!TextUtils.isEmpty(jsonObject.getString("tests"))){
            list = jsonObject.getJSONArray("tests");
        }
        List<SpecialDataBean> workDataBeanList = new ArrayList<>();
        for (int i = 0; i < list.length(); i++){
            // getJSONObject throws if an element of "tests" is not an object, which aborts the
            // whole parse rather than skipping that element.
            JSONObject dataObject = list.getJSONObject(i);
            SpecialDataBean workDataBean = new SpecialDataBean();
            // Each of the four fields falls back to "" when its key is absent, so partial items
            // still become beans. For example, {"id":5,"title":"A"} yields id "5", title "A",
            // status "" and type "".
            workDataBean.setId(dataObject.has("id")?dataObject.getString("id"):"");
            workDataBean.setTitle(dataObject.has("title")?dataObject.getString("title"):"");
            workDataBean.setStatus(dataObject.has("status")?dataObject.getString("status"):"");
            workDataBean.setType(dataObject.has("type")?dataObject.getString("type"):"");
            workDataBeanList.add(workDataBean);
        }
        return workDataBeanList;
    }


    /**
     * 专项练习
     * @param json
     * @return
     * @throws JSONException
     */
    public static SpecialPaperBean getSpecialPaperResult(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        SpecialPaperBean specialPaperBean = new SpecialPaperBean();
        specialPaperBean.setResponse(jsonObject.getString("response"));
        specialPaperBean.setError(jsonObject.getString("error"));
        specialPaperBean.setMessage(jsonObject.getString("message"));
        if (jsonObject.has("data")&&!TextUtils.isEmpty(jsonObject.getString("data"))){
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // Unlike the list parser, there is no fallback here: once "data" is present, a missing
            // "paper_id" makes getString throw JSONException.
            specialPaperBean.setPaper_id(dataObj.getString("paper_id"));
        }
        return specialPaperBean;
    }

    /**
     * 暑假专项练习
     * @param json
     * @return
     * @throws JSONException
     */
    public static SummerSpecialPaperBean getSummerSpecialPaperResult(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        SummerSpecialPaperBean specialPaperBean = new SummerSpecialPaperBean();
        specialPaperBean.setResponse(jsonObject.getString("response"));
        specialPaperBean.setError(jsonObject.getString("error"));
        specialPaperBean.setMessage(jsonObject.getString("message"));
        if (jsonObject.has("data")&&!TextUtils.isEmpty(jsonObject.getString("data"))){
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // All three keys are required inside "data", and any one of them missing throws
            // JSONException before the bean is returned.
            specialPaperBean.setPaper_id(dataObj.getString("paper_id"));
            specialPaperBean.setTitle(dataObj.getString("title"));
            specialPaperBean.setUser_id(dataObj.getString("user_id"));
        }
        return specialPaperBean;
    }
}
