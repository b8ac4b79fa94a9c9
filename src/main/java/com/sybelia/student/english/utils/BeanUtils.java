/*
 * Turns evaluation-result JSON strings into mark beans for sentences and for words. Both methods
 * read the top-level audioUrl and the details array inside result, and copy each entry's char and
 * score into a bean. The word version also copies an optional per-entry phone array. Any parse
 * error is caught and ignored, so a data object is always returned, possibly only partly filled.
 */
package com.sybelia.student.english.utils;

import com.sybelia.student.english.bean.EngSentMarkBean;
import com.sybelia.student.english.bean.EngSentMarkData;
import com.sybelia.student.english.bean.EngSentMarkResult;
import com.sybelia.student.english.bean.EngWordMarkData;
import com.sybelia.student.english.bean.EngWordMarkDetail;
import com.sybelia.student.english.bean.EngWordMarkResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanUtils {
    /**
     * For example,
     * {"audioUrl":"a","result":{"overall":"80","details":[{"char":"hi","score":"90"}]}} yields
     * audioUrl a, overall 80 and one bean with char hi and score 90.
     */
    public static EngSentMarkData getEngSentMarkData(String data){
        EngSentMarkData markData = new EngSentMarkData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonObject1.getJSONArray("details");
            // details is fetched before audioUrl is set, so a missing result or details leaves
            // even audioUrl unset.
            markData.setAudioUrl(jsonObject.getString("audioUrl"));
            EngSentMarkResult result = new EngSentMarkResult();
            result.setOverall(jsonObject1.getString("overall"));
            List<EngSentMarkBean> beans = new ArrayList<EngSentMarkBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                EngSentMarkBean bean = new EngSentMarkBean();
                bean.setCharS(object.getString("char"));
                bean.setScore(object.getString("score"));
                beans.add(bean);
            }
            // The result is attached only after the whole loop finishes, so a bad entry leaves
            // markData with no result at all.
            result.setDetails(beans);
            markData.setResult(result);
        } catch (Exception e) {
        }
        return markData;
    }



/**
 * Same structure as the sentence parser, but no overall score is read, and each detail carries its
 * phones.
 */
public static EngWordMarkData getEngWordMarkData(String data){
    EngWordMarkData markData = new EngWordMarkData();
    JSONObject jsonObject = null;
    try {
        jsonObject = new JSONObject(data);
        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
        JSONArray jsonArray = jsonObject1.getJSONArray("details");
        markData.setAudioUrl(jsonObject.getString("audioUrl"));
        EngWordMarkResult result = new EngWordMarkResult();
        List<EngWordMarkDetail> beans = new ArrayList<EngWordMarkDetail>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            EngWordMarkDetail bean = new EngWordMarkDetail();
            bean.setChars(object.getString("char"));
            bean.setScore(object.getString("score"));

            List<EngSentMarkBean> pho = new ArrayList<EngSentMarkBean>();
            // An entry without phone still gets an empty list, so phones is never null after a
            // successful parse.
            if(object.has("phone")){
                JSONArray array = object.getJSONArray("phone");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject json = array.getJSONObject(j);
                    EngSentMarkBean pb = new EngSentMarkBean();
                    pb.setCharS(json.getString("char"));
                    pb.setScore(json.getString("score"));
                    pho.add(pb);
                }
            }
            bean.setPhones(pho);
            beans.add(bean);
        }
        result.setDetails(beans);
        markData.setResult(result);
    } catch (Exception e) {
    }
    return markData;
}
}
