/*
 * Parses knowledge and method lists, either from a full response string or from arrays passed in
 * by other parsers such as ErrorExplainObject.getAccessData. parseMMKnowledgeLearnBean reads the
 * data object directly and hands both lists to parseMMKbs and parseMMKmbs.
 */
package com.sybelia.student.math_mid.object;

import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeLearnBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMKnowledgeLearnObject {


    /**
     * No response check is made. The data object, knowledge_number, method_number, knowledge_list
     * and method_list must all be present, or JSONException is thrown, while catalog_name and
     * is_open default to empty strings.
     */
    public static MMKnowledgeLearnBean parseMMKnowledgeLearnBean(String json) throws JSONException {
        MMKnowledgeLearnBean bean = new MMKnowledgeLearnBean();
        JSONObject object = new JSONObject(json);
        object = object.getJSONObject("data");
        bean.setKnowledge_number(object.getString("knowledge_number"));
        bean.setMethod_number(object.getString("method_number"));
        bean.setCatalog_name(object.has("catalog_name")?object.getString("catalog_name"):"");
        bean.setIs_open(object.has("is_open") ? object.getString("is_open") : "");
        ArrayList<MMKnowledgeBean> knowledge_l = parseMMKbs(object.getJSONArray("knowledge_list"));
        bean.setKnowledge_list(knowledge_l);
        ArrayList<MMKnowledgeMedBean> method_l = parseMMKmbs(object.getJSONArray("method_list"));
        bean.setMethod_list(method_l);
        return bean;
    }

    public static ArrayList<MMKnowledgeBean> parseMMKbs(JSONArray arry) throws JSONException {
        ArrayList<MMKnowledgeBean> mmKnowledgeBeans = new ArrayList<MMKnowledgeBean>();
        for (int i = 0; i < arry.length(); i++) {
            MMKnowledgeBean bean = new MMKnowledgeBean();
            JSONObject object = arry.getJSONObject(i);
            // Entries may carry their id under id or under knowledge_id, and id wins when both
            // exist. For example, {"id":"5","knowledge_id":"12"} gives "5", {"knowledge_id":"12"}
            // gives "12", and an entry with neither gives an empty string.
            if (object.has("id")) {
                bean.setId(object.has("id")?object.getString("id"):"");
            } else {
                bean.setId(object.has("knowledge_id")?object.getString("knowledge_id"):"");
            }
            bean.setName(object.has("name")?object.getString("name"):"");
            bean.setContent(object.has("content")?object.getString("content"):"");
            bean.setImage_url(object.has("image_url")?object.getString("image_url"):"");
            bean.setVideo_url(object.has("video_url")?object.getString("video_url"):"");
            mmKnowledgeBeans.add(bean);
        }
        return mmKnowledgeBeans;
    }

    /**
     * Unlike parseMMKbs, id and name are required here, so any entry lacking one throws
     * JSONException.
     */
    public static ArrayList<MMKnowledgeMedBean> parseMMKmbs(JSONArray arry) throws JSONException {
        ArrayList<MMKnowledgeMedBean> list = new ArrayList<MMKnowledgeMedBean>();
        for (int i = 0; i < arry.length(); i++) {
            JSONObject object = arry.getJSONObject(i);
            MMKnowledgeMedBean bean = new MMKnowledgeMedBean();
            bean.setId(object.getString("id"));
            bean.setName((object.getString("name")));
            list.add(bean);
        }
        return list;
    }
}
