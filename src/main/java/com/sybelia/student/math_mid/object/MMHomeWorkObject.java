/*
 * Parses a task list response into MMWorkResult. getWorkResult checks the header and hands the
 * data array to getWorkListData, which maps each entry onto an MMWorkDataBean. The header keys and
 * each entry's content are required, and other keys fall back to defaults.
 */
package com.sybelia.student.math_mid.object;

import android.text.TextUtils;

import com.sybelia.student.math_mid.bean.MMWorkDataBean;
import com.sybelia.student.math_mid.bean.MMWorkResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMHomeWorkObject {

    /**
     * The header keys are required. In the ok case data is always set to a list: an absent or
     * empty data value gives an empty list rather than an error. For other responses data is left
     * unset.
     */
    public static MMWorkResult getWorkResult(String json) throws JSONException {
        JSONObject localJO = new JSONObject(json);
        List<MMWorkDataBean> obj = new ArrayList<>();
        MMWorkResult resultBean = new MMWorkResult();
        resultBean.setResponse((localJO.getString("response")));
        resultBean.setError((localJO.getString("error")));
        resultBean.setMessage((localJO.getString("message")));
        if (resultBean.getResponse().equalsIgnoreCase("ok")) {
            if (localJO.has("data") && !TextUtils.isEmpty(localJO.getString("data"))) {
               JSONArray  dataArray = localJO.getJSONArray("data");
            obj = getWorkListData(dataArray);
            }
            resultBean.setData(obj);
        }
        return resultBean;
    }
    public static List<MMWorkDataBean> getWorkListData(JSONArray jsonArray) throws JSONException {
        List<MMWorkDataBean> workDataBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObject = jsonArray.getJSONObject(i); 
            MMWorkDataBean workDataBean = new MMWorkDataBean();
            // content has no presence check, so a single entry without it fails the whole list.
            workDataBean.setContent(dataObject.getString("content"));
            workDataBean.setDate(dataObject.has("date") ? dataObject.getString("date") : "");
            workDataBean.setStatus(dataObject.has("status") ? dataObject.getString("status") : "");
            workDataBean.setTitle(dataObject.has("title") ?dataObject.getString("title") : "");
            workDataBean.setType(dataObject.has("type") ? dataObject.getString("type") : "");
            workDataBean.setTask_id(dataObject.has("task_id") ? dataObject.getString("task_id") : "");
            // test_id and subject_id default to "0" rather than an empty string, so an entry with
            // neither key yields "0" for both.
            workDataBean.setTest_id(dataObject.has("test_id") ? dataObject.getString("test_id") : "0");
            workDataBean.setSubject_id(dataObject.has("subject_id") ?dataObject.getString("subject_id") : "0");
            // getString coerces non-string values to text, so a nested task_list is stored as its
            // JSON text.
            workDataBean.setTask_list(dataObject.has("task_list") ? dataObject.getString("task_list") : "");
            workDataBeanList.add(workDataBean);
        }
        return workDataBeanList;
    }
}
