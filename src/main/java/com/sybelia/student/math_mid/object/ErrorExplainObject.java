/*
 * Turns JSON text about answered questions, their asks, knowledge points and wrong-answer reasons
 * into the beans of the math_mid package. getErrorResultData and getAccessData take raw response
 * strings, check the response header and only then descend into the data object. The other static
 * methods each map one JSON object or array onto a bean, and several hand nested lists and images
 * to BookMidObject, MMKnowledgeLearnObject and MathTestObject. Optional keys mostly fall back to
 * an empty string, while keys read with a bare get call are required, so a missing one aborts the
 * whole parse with JSONException.
 */
package com.sybelia.student.math_mid.object;

import android.text.TextUtils;

import com.sybelia.student.javabean.ImageBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.math_mid.bean.AccessDataMidBean;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.AskMid;
import com.sybelia.student.math_mid.bean.ErrorDataMid;
import com.sybelia.student.math_mid.bean.ErrorQuestionMid;
import com.sybelia.student.math_mid.bean.ErrorResultMid;
import com.sybelia.student.math_mid.bean.KnowLedgeMid;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.QuestionMid;
import com.sybelia.student.math_mid.bean.QuestionMidBean;
import com.sybelia.student.math_mid.bean.QuestionNoBean;
import com.sybelia.student.math_mid.bean.ReasonMid;
import com.sybelia.student.math_mid.bean.SubjectMidBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorExplainObject {

    /**
     * The response, error and message keys are read without a has check, so a body lacking any of
     * them throws JSONException instead of giving a partial result. The data object is parsed only
     * when response equals "ok" ignoring case, so "OK" passes too. For any other value data is
     * left unset, and callers must check the response before reading it.
     */
    public static ErrorResultMid getErrorResultData(String argString) throws JSONException {

        ErrorResultMid result = new ErrorResultMid();
        JSONObject localJO = new JSONObject(argString);
        result.setResponse((localJO.getString("response")));
        result.setError((localJO.getString("error")));
        result.setMessage((localJO.getString("message")));
        if (result.getResponse().equalsIgnoreCase("ok")) {
            ErrorDataMid data = getErrorTestData(localJO.getJSONObject("data"));
            result.setData(data);
        }
        return result;
    }

    /**
     * title, is_open and origin_test_id default to an empty string. question_list and number_list
     * are read with getJSONArray and must be present as arrays, or JSONException is thrown.
     * Question entries are parsed by BookMidObject.getWorkKnowledgeListData and numbering entries
     * by getQuestionNoList below.
     */
    public static ErrorDataMid getErrorTestData(JSONObject argString) throws JSONException {
        ErrorDataMid data = new ErrorDataMid();
        List<WorkBookAppriseQuesBean> question_list = new ArrayList<>();
        data.setTitle(argString.has("title") ? argString.getString("title") : "");
        data.setIs_open(argString.has("is_open") ? argString.getString("is_open") : "");
        JSONArray quesArray = argString.getJSONArray("question_list");
        question_list = BookMidObject.getWorkKnowledgeListData(quesArray);
        data.setQuestion_list(question_list);
        data.setNumber_list(getQuestionNoList(argString.getJSONArray("number_list")));
        data.setOrigin_test_id(argString.has("origin_test_id") ? argString.getString("origin_test_id") : "");
        data.setQuestion_list(question_list);
        return data;
    }
    /**
     * Builds one QuestionNoBean per entry in array order, and an empty array gives an empty list.
     * Each entry must be a JSON object, but a missing question_id, question_no or result becomes
     * an empty string. For example, {"question_no":"3"} yields id "", number "3" and result "".
     */
    public static List<QuestionNoBean> getQuestionNoList(JSONArray argString) throws JSONException {
        List<QuestionNoBean> beans = new ArrayList<>();
        for (int i = 0; i < argString.length(); i++) {
            QuestionNoBean bean = new QuestionNoBean();
            JSONObject question = argString.getJSONObject(i);
            bean.setQuestion_id(question.has("question_id") ? question.getString("question_id") : "");
            bean.setQuestion_no(question.has("question_no") ? question.getString("question_no") : "");
            bean.setResult(question.has("result") ? question.getString("result") : "");
            beans.add(bean);
        }
        return beans;
    }

    /**
     * The six plain fields default to an empty string. The nested question is optional: when the
     * key is absent or its text is empty, question stays null and null is stored, so readers of
     * getQuestion must allow for that. ask_list has no presence check, so a missing one throws
     * JSONException.
     */
    public static ErrorQuestionMid getQuestionTestData(JSONObject argString) throws JSONException {
        ErrorQuestionMid data = new ErrorQuestionMid();
        QuestionMid question = null;
        data.setResult(argString.has("result")?argString.getString("result"):"");
        data.setDisplay_type(argString.has("display_type")?argString.getString("display_type"):"");
        data.setQuestion_id(argString.has("question_id")?argString.getString("question_id"):"");
        data.setMark_name(argString.has("mark_name")?argString.getString("mark_name"):"");
        data.setMark_status(argString.has("mark_status")?argString.getString("mark_status"):"");
        data.setType(argString.has("type")?argString.getString("type"):"");
        if (argString.has("question")&&!TextUtils.isEmpty(argString.getString("question"))&&argString.getJSONObject("question")!=null) {
            JSONObject quesObject = argString.getJSONObject("question");
            question = getQuestion(quesObject);
        }
        JSONArray askArray = argString.getJSONArray("ask_list");
        ArrayList<AskMid> ask_list = getAskList(askArray);
        data.setQuestion(question);
        data.setAsk_list(ask_list);
        return data;
    }
    /**
     * A null argument returns a fresh QuestionMid with no fields set, not null. Otherwise content
     * defaults to an empty string, and images is never null: it is a blank ImageBean when image is
     * absent or empty, else the one built by MathTestObject.getimageBeanFromJson.
     */
    public static QuestionMid getQuestion(JSONObject argString) throws JSONException {
        QuestionMid bean = new QuestionMid();
        if (argString!=null) {
            bean = new QuestionMid();
            bean.setContent(argString.has("content")?argString.getString("content"):"");
            ImageBean images = new ImageBean();
            if (argString.has("image")&&!TextUtils.isEmpty(argString.getString("image"))) {
                images =  MathTestObject.getimageBeanFromJson(argString.getJSONObject("image"));
            }
            bean.setImages(images);
        }
        return bean;
    }
    /**
     * Null or empty input returns an empty list, never null. For each ask, answer_list and subject
     * are never null: an absent or empty answer gives an empty list, and an absent or empty
     * subject gives a blank SubjectMidBean.
     */
    public static ArrayList<AskMid> getAskList(JSONArray argString) throws JSONException {
        ArrayList<AskMid> askList = new ArrayList<>();
        if (argString != null && argString.length() > 0) {
            for (int i = 0; i < argString.length(); i++) {
                JSONObject jsonObject = argString.getJSONObject(i);
                AskMid bean = new AskMid();
                bean.setAsk_id(jsonObject.has("ask_id")?jsonObject.getString("ask_id"):"");
                bean.setVideo_image(jsonObject.has("video_image")?jsonObject.getString("video_image"):"");
                bean.setVideo_url(jsonObject.has("video_url")?jsonObject.getString("video_url"):"");
                bean.setUser_answer(jsonObject.has("user_answer")?jsonObject.getString("user_answer"):"");
                ArrayList<AnswerMid> answer_list = new ArrayList<>();
                if (jsonObject.has("answer")&&!TextUtils.isEmpty(jsonObject.getString("answer"))) {
                    answer_list = BookMidObject.getAnswerList(jsonObject.getJSONArray("answer"));
                }
                bean.setAnswer_list(answer_list);
                // options has no presence check, so every ask must carry an options array or the
                // whole list fails with JSONException.
                ArrayList<OptionMid> options = BookMidObject.getOptions(jsonObject.getJSONArray("options"));
                bean.setOptions(options);
                SubjectMidBean subject = new SubjectMidBean();
                if (jsonObject.has("subject") && !jsonObject.getString("subject").equals("")) {
                    subject = BookMidObject.getSubjectBeanFromJson(jsonObject.getJSONObject("subject"));
                }
                bean.setSubject(subject);
                askList.add(bean);
            }
        }
        return askList;
    }
    /**
     * Unlike getErrorResultData, a missing response, error or message key becomes an empty string
     * here. An empty response is not "ok", so such a body returns a bean with only those three
     * fields set. In the ok case data, knowledge_list and method_list are required. Knowledge
     * entries go through MMKnowledgeLearnObject.parseMMKbs, so each id comes from id or else from
     * knowledge_id.
     */
    public static AccessDataMidBean getAccessData(String argString) throws JSONException {

        AccessDataMidBean accessDataBean = new AccessDataMidBean();
        JSONObject localJO = new JSONObject(argString);
        List<MMKnowledgeBean> knowLedge_list = new ArrayList<>();
        List<MMKnowledgeMedBean> method_list = new ArrayList<>();
        accessDataBean.setResponse(localJO.has("response") ? localJO.getString("response") : "");
        accessDataBean.setError(localJO.has("error") ? localJO.getString("error") : "");
        accessDataBean.setMessage(localJO.has("message") ? localJO.getString("message") : "");
        if (accessDataBean.getResponse().equalsIgnoreCase("ok")) {
            JSONObject dataObject = localJO.getJSONObject("data");
            knowLedge_list = MMKnowledgeLearnObject.parseMMKbs(dataObject.getJSONArray("knowledge_list"));
            accessDataBean.setTest_id(dataObject.has("test_id") ? dataObject.getString("test_id") : "");
            accessDataBean.setQuestion_count(dataObject.has("question_count") ? dataObject.getString("question_count") : "");
            accessDataBean.setQuestion_wrong(dataObject.has("question_wrong") ? dataObject.getString("question_wrong") : "");
            // The JSON key is unknowledge_count. Counts stay strings, so callers must parse them
            // if they need numbers.
            accessDataBean.setUnKnowledge_count(dataObject.has("unknowledge_count") ? dataObject.getString("unknowledge_count") : "");
            accessDataBean.setIs_open(dataObject.has("is_open") ? dataObject.getString("is_open") : "");
            // The JSON title key fills the test name field.
            accessDataBean.setTest_name(dataObject.has("title") ? dataObject.getString("title") : "");
            method_list = MMKnowledgeLearnObject.parseMMKmbs(dataObject.getJSONArray("method_list"));
            accessDataBean.setMethod_list(method_list);
            accessDataBean.setKnowLedge_list(knowLedge_list);
        }
        return accessDataBean;
    }

    /**
     * Gives one KnowLedgeMid per entry in array order. Each of the six fields becomes an empty
     * string when its key is missing, and wrong_count stays text.
     */
    public static List<KnowLedgeMid> getKnowLedgeListData(JSONArray argString) throws JSONException {

        List<KnowLedgeMid> knowLedge_list = new ArrayList<>();
        for (int i = 0; i < argString.length(); i++) {
            JSONObject dataObject = argString.getJSONObject(i);
            KnowLedgeMid knowLedge = new KnowLedgeMid();
            knowLedge.setKnowledge_id(dataObject.has("knowledge_id") ? dataObject.getString("knowledge_id") : "");
            knowLedge.setType(dataObject.has("type") ? dataObject.getString("type") : "");
            knowLedge.setName(dataObject.has("name") ? dataObject.getString("name") : "");
            knowLedge.setImage_url(dataObject.has("image_url") ? dataObject.getString("image_url") : "");
            knowLedge.setVideo_url(dataObject.has("video_url") ? dataObject.getString("video_url") : "");
            knowLedge.setWrong_count(dataObject.has("wrong_count") ? dataObject.getString("wrong_count") : "");
            knowLedge_list.add(knowLedge);
        }
        return knowLedge_list;
    }

    /**
     * Only question_id and result are read from each entry, and other keys are ignored. Missing
     * ones become empty strings.
     */
    public static List<QuestionMidBean> getQuestionData(JSONArray argString) throws JSONException {

        List<QuestionMidBean> question_list = new ArrayList<>();
        for (int i = 0; i < argString.length(); i++) {
            QuestionMidBean question = new QuestionMidBean();
            JSONObject dataObject = argString.getJSONObject(i);
            question.setQuestion_id(dataObject.has("question_id") ? dataObject.getString("question_id") : "");
            question.setResult(dataObject.has("result") ? dataObject.getString("result") : "");
            question_list.add(question);
        }
        return question_list;
    }

    /**
     * Collects name and count pairs in array order. count stays a string, so an entry without it
     * gives count "".
     */
    public static List<ReasonMid> getReasonData(JSONArray argString) throws JSONException {

        List<ReasonMid> wrong_reason = new ArrayList<>();
        for (int i = 0; i < argString.length(); i++) {
            ReasonMid reason = new ReasonMid();
            JSONObject dataObject = argString.getJSONObject(i);
            reason.setName(dataObject.has("name") ? dataObject.getString("name") : "");
            reason.setCount(dataObject.has("count") ? dataObject.getString("count") : "");
            wrong_reason.add(reason);
        }
        return wrong_reason;
    }

}
