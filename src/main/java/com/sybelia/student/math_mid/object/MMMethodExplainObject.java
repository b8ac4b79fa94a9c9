/*
 * Parses a method explanation response into MMMethodLearnBean: the method name, a list of steps
 * and five content blocks. Every step and every block goes through parseMMContent, which pairs
 * text with an ImageBean.
 */
package com.sybelia.student.math_mid.object;

import com.sybelia.student.javabean.ImageBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.math_mid.bean.MMContent;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.bean.MMStepBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMMethodExplainObject {
    /**
     * The data object, method_name, step_list and all five content objects are required. A missing
     * one throws JSONException, and no partial bean is returned.
     */
    public static MMMethodLearnBean parseMMMethodLearnBean(String json) throws JSONException{
        MMMethodLearnBean bean = new MMMethodLearnBean();
        JSONObject object = new JSONObject(json);
        object=object.getJSONObject("data");
        bean.setMethod_name(object.getString("method_name"));
        bean.setStep_list(parseMMStepBeans(object.getJSONArray("step_list")));
        bean.setInduction(parseMMContent(object.getJSONObject("induction")));
        bean.setDirection(parseMMContent(object.getJSONObject("direction")));
        bean.setPrecautions(parseMMContent(object.getJSONObject("precautions")));
        bean.setExample_answer(parseMMContent(object.getJSONObject("example_answer")));
        bean.setExample_subject(parseMMContent(object.getJSONObject("example_subject")));
        return bean;
    }
    /**
     * refining and number_cn default to empty strings, but content and example_content must be
     * objects in every step.
     */
    public static ArrayList<MMStepBean> parseMMStepBeans(JSONArray arry) throws JSONException{
        ArrayList<MMStepBean> mmStepBeans = new ArrayList<MMStepBean>();
        for (int i = 0;i<arry.length();i++){
            MMStepBean bean = new MMStepBean();
            JSONObject object = arry.getJSONObject(i);
            bean.setRefining(object.has("refining")?object.getString("refining"):"");
            bean.setNumber_cn(object.has("number_cn")?object.getString("number_cn"):"");
            bean.setContent(parseMMContent(object.getJSONObject("content")));
            bean.setExample_content(parseMMContent(object.getJSONObject("example_content")));
            mmStepBeans.add(bean);
        }
        return mmStepBeans;
    }

    /**
     * content defaults to an empty string and image to a blank ImageBean, so the result never
     * holds a null image. Whenever the image key exists its value must be a JSON object, since it
     * is read with getJSONObject.
     */
    public static MMContent parseMMContent(JSONObject object) throws JSONException{
        MMContent bean = new MMContent();
        bean.setContent(object.has("content")?object.getString("content"):"");
        ImageBean imageBean = new ImageBean();
        if (object.has("image")) {
            imageBean = MathTestObject.getimageBeanFromJson(object.getJSONObject("image"));
        }
        bean.setImage(imageBean);
        return bean;
    }
}
