/*
 * Turns JSON text returned by the server into the app's bean objects, one static method per
 * response shape, with no state shared between calls. Two techniques are mixed. Some methods walk
 * the tree by hand with org.json, reading each optional key through a has() check that falls back
 * to an empty string. Others hand the whole string to Gson, which fills bean fields by matching
 * names. Methods taking a ResultBean read the payload from its data string, and several wrap that
 * payload so Gson sees it under a "data" key; getEngChapterData and getAreaBeanResult pass their
 * list parsing to getEngChapterDetails and getAreaInfoList.
 */
package com.sybelia.student.object;

import android.util.Log;

import com.google.gson.Gson;
import com.sybelia.student.set.bean.AreaNoteBean;
import com.sybelia.student.set.bean.AreaNoteBeanResult;
import com.sybelia.student.set.bean.JudgeData;
import com.sybelia.student.bean.ResultBean;
import com.sybelia.student.set.bean.SettingManageBean;
import com.sybelia.student.bean.UrlBean;
import com.sybelia.student.bean.UserInfoData;
import com.sybelia.student.bean.newBean.CityBean;
import com.sybelia.student.bean.newBean.EngChapterDetailResult2;
import com.sybelia.student.javabean.EngMenuBean;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;
import com.sybelia.student.bean.newBean.EngReadResultBean;
import com.sybelia.student.english.bean.EngRoleResultBean;
import com.sybelia.student.bean.newBean.ProvinceBean;
import com.sybelia.student.bean.newBean.RegBean;
import com.sybelia.student.bean.newBean.RegisterResultBean;
import com.sybelia.student.bean.newBean.SchoolBean;
import com.sybelia.student.bean.newBean.SelectClassBean;
import com.sybelia.student.bean.newBean.ShenFenBean;
import com.sybelia.student.bean.newBean.SwitchShenFenBean;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDatasBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRuleBean;
import com.sybelia.student.english.bean.EngChapterDialogRules;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngChapterLevelBean;
import com.sybelia.student.english.bean.EngDialogResultBean;
import com.sybelia.student.english.bean.EngReciteResultBean;
import com.sybelia.student.english.bean.EngRepeatResultBean;
import com.sybelia.student.english.bean.EngWordReadBean;
import com.sybelia.student.english.bean.EngWriteResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsers; no instance is needed, and each call builds its own Gson or
 * JSONObject.
 */
public class DomainObject {

    public static EngChapterDetailResult2 getEngChapterData2(String json){
        EngChapterDetailResult2 engChapterDetailResult = new EngChapterDetailResult2();
        Gson gson = new Gson();
        // The freshly constructed result is discarded here, so the returned value is whatever Gson
        // builds from the whole string, matched to EngChapterDetailResult2's field names; Gson
        // returns null for an empty string.
        engChapterDetailResult = gson.fromJson(json, EngChapterDetailResult2.class);
        return engChapterDetailResult;
    }


    /**
     * Parses a chapter's sentence list by hand. Status strings are read first, and the body is
     * parsed only when response equals "ok" ignoring case: for "OK" the data is filled, while for
     * "fail" the result carries only response, error and message.
     */
    public static EngChapterDetailResult getEngChapterData(String json) throws JSONException {
    EngChapterDetailResult engChapterDetailResult = new EngChapterDetailResult();
    JSONObject jsonObject = new JSONObject(json);
    EngChapterDatasBean bean = new EngChapterDatasBean();
    ArrayList<EngChapterDataBean> lists = new ArrayList<>();
    // Each status key falls back to "" instead of throwing, so a reply without them still parses
    // and simply fails the ok check below.
    engChapterDetailResult.setResponse(jsonObject.has("response") ? jsonObject.getString("response") : "");
    engChapterDetailResult.setError(jsonObject.has("error") ? jsonObject.getString("error") : "");
    engChapterDetailResult.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");
    if (engChapterDetailResult.getResponse().equalsIgnoreCase("ok")) {
        // Inside the ok branch, data and its sentences array are mandatory: getJSONObject and
        // getJSONArray throw JSONException for a missing key, aborting the whole parse. title and
        // is_talk are optional, defaulting to "" and false.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        bean.setTitle(dataObject.has("title") ? dataObject.getString("title") : "");
        bean.setIs_talk(dataObject.has("is_talk") ? dataObject.getBoolean("is_talk") : false);
        // Sentence objects are converted by getEngChapterDetails, which tolerates missing fields
        // inside each sentence.
        ArrayList<EngChapterDataBean> chapterDataBeans = getEngChapterDetails(dataObject.getJSONArray("sentences"));
        bean.setSentences(chapterDataBeans);
        engChapterDetailResult.setData(bean);
    }
    return engChapterDetailResult;
    }


    /**
     * Parses a dialogue chapter: its roles and the sentences they speak. As in getEngChapterData,
     * only an ok response reaches the body. Unlike it, title, both arrays, and every field of
     * every role and sentence are read without has() checks, so one missing key throws
     * JSONException and no partial result comes back.
     */
    public static EngChapterDialogRulesResult getRulesResult(String json) throws JSONException {
        EngChapterDialogRulesResult engChapterDialogRulesResult = new EngChapterDialogRulesResult();
        JSONObject jsonObject = new JSONObject(json);
        EngChapterDialogRules engChapterDialogRules = new EngChapterDialogRules();
        ArrayList<EngChapterDialogRuleBean> engChapterDialogRuleBeans = new ArrayList<>();
        ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
        engChapterDialogRulesResult.setResponse(jsonObject.has("response") ? jsonObject.getString("response") : "");
        engChapterDialogRulesResult.setError(jsonObject.has("error") ? jsonObject.getString("error") : "");
        engChapterDialogRulesResult.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");
        if (engChapterDialogRulesResult.getResponse().equalsIgnoreCase("ok")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            engChapterDialogRules.setTitle(dataObject.getString("title"));
            // detail_id, status and cid are the only body fields allowed to be absent, each
            // defaulting to "".
            engChapterDialogRules.setDetail_id(dataObject.has("detail_id") ? dataObject.getString("detail_id"):"");
            engChapterDialogRules.setStatus(dataObject.has("status") ? dataObject.getString("status"):"");
            engChapterDialogRules.setCid(dataObject.has("cid") ? dataObject.getString("cid"):"");
            // the result screen uploads the result's cid
            engChapterDialogRulesResult.setCid(engChapterDialogRules.getCid());
            // Roles keep the array's order. Sentences point to roles through role_id, which is
            // copied as given and not matched against these role ids.
            JSONArray array = dataObject.getJSONArray("roles");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                EngChapterDialogRuleBean bean = new EngChapterDialogRuleBean();
                bean.setId(temp.getString("id"));
                bean.setName_en(temp.getString("name_en"));
                bean.setGif_1(temp.getString("gif_1"));
                bean.setGif_2(temp.getString("gif_2"));
                engChapterDialogRuleBeans.add(bean);
            }
            engChapterDialogRules.setRoles(engChapterDialogRuleBeans);
            JSONArray dataArray = dataObject.getJSONArray("sentences");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject temp = dataArray.getJSONObject(i);
                EngChapterDialogDataBean bean = new EngChapterDialogDataBean();
                bean.setId(temp.getString("id"));
                bean.setAudio(temp.getString("audio"));
                bean.setAudio_text(temp.getString("audio_text"));
                bean.setRole_id(temp.getString("role_id"));
                engChapterDialogDataBeans.add(bean);
            }
            engChapterDialogRules.setSentences(engChapterDialogDataBeans);
            engChapterDialogRulesResult.setData(engChapterDialogRules);
        }
        return engChapterDialogRulesResult;
    }

    /**
     * Maps each element of a sentences array to an EngChapterDataBean in array order. Every field
     * defaults to "" when its key is absent, but an element that is not a JSON object still
     * throws. An empty array yields an empty list.
     */
    public static ArrayList<EngChapterDataBean> getEngChapterDetails(JSONArray json) throws JSONException {
        ArrayList<EngChapterDataBean> lists = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject dataObject = json.getJSONObject(i);
            EngChapterDataBean engChapterDataBean = new EngChapterDataBean();
            engChapterDataBean.setText(dataObject.has("text") ? dataObject.getString("text") : "");
            engChapterDataBean.setId(dataObject.has("id") ? dataObject.getString("id") : "");
            engChapterDataBean.setAudio_text(dataObject.has("audio_text") ? dataObject.getString("audio_text") : "");
            engChapterDataBean.setName_en(dataObject.has("name_en") ? dataObject.getString("name_en") : "");
            engChapterDataBean.setAudio(dataObject.has("audio") ? dataObject.getString("audio") : "");
            engChapterDataBean.setTranslation(dataObject.has("translation") ? dataObject.getString("translation") : "");

            lists.add(engChapterDataBean);
        }
        return lists;
    }

    /**
     * Unlike the other status parsers, response, error, message and data are all required here,
     * and missing any of them throws JSONException. data is read with getString, so callers
     * receive it as a string rather than a nested object.
     */
    public static EngRoleResultBean isHasRole(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        EngRoleResultBean result  = new EngRoleResultBean();
        result.setResponse(jsonObject.getString("response"));
        result.setError(jsonObject.getString("error"));
        result.setMessage(jsonObject.getString("message"));
        result.setData(jsonObject.getString("data"));
        return result;
    }


    /**
     * Takes an already parsed object whose chapters array must be present. Missing chapter fields
     * default to "", except is_node, which defaults to "1". For example {"id":"7","name":"Unit 1"}
     * yields id "7", name "Unit 1", parent_id "", nword "" and is_node "1".
     */
    public static List<EngChapterLevelBean> getEngCataLogList(JSONObject json) throws JSONException {
        List<EngChapterLevelBean> data = new ArrayList<EngChapterLevelBean>();
        JSONArray cataloglistArray = json.getJSONArray("chapters");
        for(int i = 0; i < cataloglistArray.length();i++){
            EngChapterLevelBean itemDataBean = new EngChapterLevelBean();
            JSONObject dataObject = cataloglistArray.getJSONObject(i);
            itemDataBean.setName(dataObject.has("name")?dataObject.getString("name"):"");
            itemDataBean.setId(dataObject.has("id")?dataObject.getString("id"):"");
            itemDataBean.setIs_node(dataObject.has("is_node")?dataObject.getString("is_node"):"1");
            itemDataBean.setParent_id(dataObject.has("parent_id")?dataObject.getString("parent_id"):"");
            itemDataBean.setNword(dataObject.has("nword")?dataObject.getString("nword"):"");
            data.add(itemDataBean);
        }
        return data;
    }

    /**
     * No status check is made here. The data object must exist or JSONException is thrown, and
     * each of its ten counters and flags is kept as a string, "" when missing.
     */
    public static EngMenuBean getEngMenuBeanData(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        EngMenuBean engMenuBean = new EngMenuBean();
        JSONObject dataObject = jsonObject.getJSONObject("data");
        engMenuBean.setTask_count(dataObject.has("task_count")?dataObject.getString("task_count"):"");
        engMenuBean.setQuestion_count(dataObject.has("question_count")?dataObject.getString("question_count"):"");
        engMenuBean.setKnowledge_count(dataObject.has("knowledge_count")?dataObject.getString("knowledge_count"):"");
        engMenuBean.setPaper_count(dataObject.has("paper_count")?dataObject.getString("paper_count"):"");
        engMenuBean.setBook_id(dataObject.has("book_id")?dataObject.getString("book_id"):"");
        engMenuBean.setTask(dataObject.has("task")?dataObject.getString("task"):"");
        engMenuBean.setIs_open(dataObject.has("is_open")?dataObject.getString("is_open"):"");
        engMenuBean.setHas_book(dataObject.has("has_book")?dataObject.getString("has_book"):"");
        engMenuBean.setDay(dataObject.has("day")?dataObject.getString("day"):"");
        engMenuBean.setMonth(dataObject.has("month")?dataObject.getString("month"):"");
        return engMenuBean;
    }
    /**
     * 范讲/背诵返回
     * @param result
     * @return
     */
    public static EngReciteResultBean getEngReciteResultBean(String result) {
        // Gson fills the bean from the whole response by field name, and an empty string gives
        // null rather than a bean.
        Gson gson = new Gson();
        return gson.fromJson(result, EngReciteResultBean.class);
    }

    /**情景对话返回json
     * @param result
     * @return
     */
    public static EngDialogResultBean getEngDialogResultBean(String result) {
        // Same whole-string mapping as the recite parser but into the dialogue result type; by
        // default Gson ignores JSON keys that have no matching field.
        Gson gson = new Gson();
        return gson.fromJson(result, EngDialogResultBean.class);
    }

    /**
     * 组句返回json
     * @param result
     * @return
     */
    public static EngRepeatResultBean getEngRepeatResultBean(String result) {
        // Malformed JSON surfaces here as Gson's unchecked JsonSyntaxException, not a declared
        // JSONException, which is why these Gson methods carry no throws clause.
        Gson gson = new Gson();
        return gson.fromJson(result, EngRepeatResultBean.class);
    }

    /**
     * 朗读返回json
     * @param result
     * @return
     */
    public static EngReadResultBean getEngReadResultBean(String result) {
        // Whole-string Gson mapping into the read-aloud result type.
        Gson gson = new Gson();
        return gson.fromJson(result, EngReadResultBean.class);
    }

    /**
     * 书写返回json
     * @param result
     * @return
     */
    public static EngWriteResultBean getEngWriteResultBean(String result) {
        // Whole-string Gson mapping into the writing result type.
        Gson gson = new Gson();
        return gson.fromJson(result, EngWriteResultBean.class);
    }
    /**
     * 默认学生的身份并且切换返回json
     * @param resultBean
     * @return
     */
    public static SwitchShenFenBean getSwitchShenFen(ResultBean resultBean) {
        String data = resultBean.getData();
        SwitchShenFenBean defaultBean = new SwitchShenFenBean();
        // An exactly empty data string returns a fresh default bean. Anything else is wrapped so
        // Gson binds it to the bean's data field; for example data [{"id":"3"}] becomes
        // {"data":[{"id":"3"}]}.
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", SwitchShenFenBean.class);
    }

    /**
     * 字词跟读返回json
     * @param json
     * @return
     */
    public static EngWordReadBean getEngWordReadBean(String json) {
        // Word follow-read results are mapped from the whole string, not from a ResultBean
        // payload.
        Gson gson = new Gson();
        return gson.fromJson(json, EngWordReadBean.class);
    }


    /**
     *返回身份json
     * @param resultBean
     * @return
     */
    public static ShenFenBean getShenFen(ResultBean resultBean) {
        String data = resultBean.getData();
        ShenFenBean defaultBean = new ShenFenBean();
        // Same wrap-and-parse as getSwitchShenFen. A null data string does not match the "" test
        // and is concatenated as the text null, so Gson parses {"data":null}.
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", ShenFenBean.class);
    }


    /**
     * 返回注册结果的json
     * @param resultBean
     * @return
     */
    public static RegisterResultBean getRegisterData(ResultBean resultBean) {
        String data = resultBean.getData();
        RegisterResultBean defaultBean = new RegisterResultBean();
        // Both branches return a non-null bean, because the wrapped text is always a JSON object;
        // an unparsable payload throws instead.
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", RegisterResultBean.class);
    }




    /**
     * 返回注册的json
     * @param resultBean
     * @return
     */
    public static RegBean getReg(ResultBean resultBean) {
        String data = resultBean.getData();
        RegBean defaultBean = new RegBean();
        // Registration payloads follow the same empty-or-wrap rule.
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", RegBean.class);
    }



    /**
     * 获取区域
     * @param resultBean
     * @return
     */
    public static CityBean getAreaData(ResultBean resultBean) {
        String data = resultBean.getData();
        CityBean defaultBean = new CityBean();
        // Area payloads follow the same empty-or-wrap rule, landing in CityBean's data field.
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", CityBean.class);
    }

    /**
     * 系列班级
     * @param resultBean
     * @return
     */
    public static SelectClassBean getClassData(ResultBean resultBean) {
        String data = resultBean.getData();
        // The raw payload is logged at error level under the tag syw before it is parsed.
        Log.e("syw", "data:"+data);
        SelectClassBean defaultBean = new SelectClassBean();
        return "".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", SelectClassBean.class);
    }

    /**
     * 获取学校
     * @param resultBean
     * @return
     */
    public static SchoolBean getSchoolListData(ResultBean resultBean) {
        String data = resultBean.getData();
        Log.e("syw", "data:"+data);
        SchoolBean defaultBean = new SchoolBean();
        // Here the default bean is chosen when data is exactly "{}", an empty object, rather than
        // an empty string. Any other text, such as [], is wrapped and parsed.
        return "{}".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", SchoolBean.class);
    }

    /**
     * 判断注册信息是否注册
     * @param resultBean
     * @return
     */
    public static JudgeData getRegistData(ResultBean resultBean) throws JSONException {
        JudgeData judgeData = new JudgeData();
        judgeData.setResultBean(resultBean);
        String data = resultBean.getData();
        // data must be JSON object text, or the JSONObject constructor throws. Each of the eight
        // location fields defaults to "", and the ResultBean stored above stays on the result
        // alongside them.
        JSONObject obj = new JSONObject(data);
        judgeData.setGrade_number(obj.has("grade_number")?obj.getString("grade_number"):"");
        judgeData.setSchool_id(obj.has("school_id")?obj.getString("school_id"):"");
        judgeData.setClass_number(obj.has("class_number")?obj.getString("class_number"):"");
        judgeData.setCity(obj.has("city")?obj.getString("city"):"");
        judgeData.setCity_name(obj.has("city_name")?obj.getString("city_name"):"");
        judgeData.setCounty(obj.has("county")?obj.getString("county"):"");
        judgeData.setCounty_name(obj.has("county_name")?obj.getString("county_name"):"");
        judgeData.setProvince(obj.has("province")?obj.getString("province"):"");
        return judgeData;
    }


    /**
     * 获取消息设置数据
     * @param resultBean
     * @return
     */
    public static SettingManageBean getSetData(ResultBean resultBean) {
        String data = resultBean.getData();
        Gson gson = new Gson();
        // Unlike the wrapping parsers, data is itself the bean's JSON, so its top-level keys map
        // straight onto SettingManageBean fields.
        SettingManageBean bean = gson.fromJson(data, SettingManageBean.class);
        return bean;
    }



    /**
     * 获取省份
     * @param resultBean
     * @return
     */
    public static ProvinceBean getProvinceData(ResultBean resultBean) {
        String data = resultBean.getData();
        ProvinceBean defaultBean = new ProvinceBean();
        return "{}".equals(data) ? defaultBean : new Gson().fromJson("{\"data\":" + data + "}", ProvinceBean.class);
    }

    /**
     * 解析url
     * @param resultBean
     * @return
     */
    public static UrlBean getUrlData(ResultBean resultBean) {
        String data = resultBean.getData();
        Gson gson = new Gson();
        // data is mapped directly onto UrlBean without wrapping.
        UrlBean bean = gson.fromJson(data, UrlBean.class);
        return bean;
    }

    /**
     * 解析注册返回的用户名和密码
     * @param resultBean
     * @return
     */
    public static UserInfoData getRegistInfo(ResultBean resultBean) throws JSONException {
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.setResultBean(resultBean);
        String data = resultBean.getData();
        // data must parse as a JSON object; username and password default to "" when absent.
        JSONObject obj = new JSONObject(data);
        userInfoData.setUsername(obj.has("username")?obj.getString("username"):"");
        userInfoData.setPassword(obj.has("password")?obj.getString("password"):"");
        return userInfoData;
    }

    /**
     * 获取区域Node数据
     * @param resultBean
     * @return
     */
    public static AreaNoteBeanResult getAreaBeanResult(ResultBean resultBean) throws JSONException {
        AreaNoteBeanResult areaNoteBeanResult = new AreaNoteBeanResult();
        areaNoteBeanResult.setResultBean(resultBean);
        String data = resultBean.getData();
        // data must be JSON array text such as [{"id":"1","name":"A"}]; an object here throws
        // JSONException.
        JSONArray json = new JSONArray(data);
        List<AreaNoteBean> date = getAreaInfoList(json);
        areaNoteBeanResult.setData(date);
        return areaNoteBeanResult;
    }

    /**
     * Element fields city_code, name and id each default to "", and the list follows the array's
     * order.
     */
    public static List<AreaNoteBean> getAreaInfoList(JSONArray json) throws JSONException {
        List<AreaNoteBean> data = new ArrayList<AreaNoteBean>();
        for(int i = 0; i < json.length(); i++){
            AreaNoteBean areaNoteBean = new AreaNoteBean();
            JSONObject dataObject = json.getJSONObject(i);
            areaNoteBean.setCity_code(dataObject.has("city_code")?dataObject.getString("city_code"):"");
            areaNoteBean.setName(dataObject.has("name")?dataObject.getString("name"):"");
            areaNoteBean.setId(dataObject.has("id")?dataObject.getString("id"):"");
            data.add(areaNoteBean);
        }
        return data;
    }

    /**
     * 知识点列表（name, video_url, video_image, qvideo）
     */
    public static List<WorkBookKnowledgeBean> getWorkBookKnowledgeBean(JSONArray json) throws JSONException {
        // Builds one bean per element in array order; each of the four string fields falls back to
        // "" when absent.
        List<WorkBookKnowledgeBean> data = new ArrayList<WorkBookKnowledgeBean>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            WorkBookKnowledgeBean bean = new WorkBookKnowledgeBean();
            bean.setName(obj.has("name") ? obj.getString("name") : "");
            bean.setVideo_url(obj.has("video_url") ? obj.getString("video_url") : "");
            bean.setVideo_image(obj.has("video_image") ? obj.getString("video_image") : "");
            bean.setQvideo(obj.has("qvideo") ? obj.getString("qvideo") : "");
            data.add(bean);
        }
        return data;
    }
}
