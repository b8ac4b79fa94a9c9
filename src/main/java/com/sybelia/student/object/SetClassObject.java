/*
 * Parses city, county and school lists out of server replies. getCityResult, getCountyResult and
 * getSchoolData each store the ResultBean on a new result object. Each then passes the
 * ResultBean's data string to a matching set*BeanData helper, which parses that string as a JSON
 * array and builds one bean per element in order, with absent keys defaulting to "". All methods
 * are static and share no state.
 */
package com.sybelia.student.object;

import com.sybelia.student.bean.AreaDataResult;
import com.sybelia.student.set.bean.AreaNoteBean;
import com.sybelia.student.set.bean.CityNodeBean;
import com.sybelia.student.bean.CityNoteResult;
import com.sybelia.student.bean.ResultBean;
import com.sybelia.student.set.bean.SchoolBean;
import com.sybelia.student.bean.SchoolDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetClassObject {

    /**
     * 获取城市列表数据
     * @param resultBean
     * @return
     */
    public static CityNoteResult getCityResult(ResultBean resultBean) throws JSONException {
        CityNoteResult cityNoteResult = new CityNoteResult();
        cityNoteResult.setResultBean(resultBean);
        // data must be JSON array text; otherwise setCityBeanData throws and no result is
        // returned, even though the ResultBean was already attached.
        List<CityNodeBean> cityNodeBeanList = setCityBeanData(resultBean.getData());
        cityNoteResult.setCityNodeBeanList(cityNodeBeanList);
        return cityNoteResult;
    }

    public static List<CityNodeBean> setCityBeanData(String jsonStr) throws JSONException {
        List<CityNodeBean> cityNodeBeanList = new ArrayList<CityNodeBean>();
        JSONArray cityjsonArray = new JSONArray(jsonStr);
        // The length is read once before looping; the array is not changed inside the loop.
        for(int i = 0, size = cityjsonArray.length(); i < size; i++){
            JSONObject jsonObj = cityjsonArray.getJSONObject(i);
            CityNodeBean cityNodeBean = new CityNodeBean();
            cityNodeBean.setCity_code(jsonObj.has("city_code")?jsonObj.getString("city_code"):"");
            cityNodeBean.setId(jsonObj.has("id")?jsonObj.getString("id"):"");
            cityNodeBean.setName(jsonObj.has("name")?jsonObj.getString("name"):"");
            cityNodeBeanList.add(cityNodeBean);
        }
        return cityNodeBeanList;
    }

    /**
     * 获取学校信息
     * @param resultBean
     * @return
     */
    public static SchoolDataResult getSchoolData(ResultBean resultBean) throws JSONException {
        SchoolDataResult schoolDataResult = new SchoolDataResult();
        schoolDataResult.setResultBean(resultBean);
        // The list is kept as an ArrayList, the type setSchoolBeanData declares.
        ArrayList<SchoolBean> schoolBeanList = setSchoolBeanData(resultBean.getData());
        schoolDataResult.setSchoolBeanList(schoolBeanList);
        return schoolDataResult;
    }

    /**
     * Each element yields a SchoolBean with name, id and ecid, each "" when missing; [] yields an
     * empty list.
     */
    public static ArrayList<SchoolBean> setSchoolBeanData(String jsonStr) throws JSONException {
        ArrayList<SchoolBean> schoolBeanList = new ArrayList<SchoolBean>();
        JSONArray schoolJsonArray = new JSONArray(jsonStr);
        for(int i = 0, size = schoolJsonArray.length(); i < size; i++){
            SchoolBean schoolBean = new SchoolBean();
            JSONObject jsonObj = schoolJsonArray.getJSONObject(i);
            schoolBean.setName(jsonObj.has("name")?jsonObj.getString("name"):"");
            schoolBean.setId(jsonObj.has("id")?jsonObj.getString("id"):"");
            schoolBean.setEcid(jsonObj.has("ecid")?jsonObj.getString("ecid"):"");
            schoolBeanList.add(schoolBean);
        }
        return schoolBeanList;
    }

    /**
     * 获取区域数据
     * @param resultBean
     * @return
     */
    public static AreaDataResult getCountyResult(ResultBean resultBean) throws JSONException {
        AreaDataResult areaDataResult = new AreaDataResult();
        areaDataResult.setResultBean(resultBean);
        // Counties reuse AreaNoteBean, the same bean DomainObject.getAreaInfoList fills from the
        // same three keys.
        List<AreaNoteBean> areaNodeBeanList = setCountyBeanData(resultBean.getData());
        areaDataResult.setAreaNodeBeanList(areaNodeBeanList);
        return areaDataResult;
    }

    /**
     * The same array walk as setCityBeanData, producing AreaNoteBean items; any element that is
     * not an object throws JSONException.
     */
    public static List<AreaNoteBean> setCountyBeanData(String jsonStr) throws JSONException {
        List<AreaNoteBean> areaNodeBeanList = new ArrayList<AreaNoteBean>();
        JSONArray cityjsonArray = new JSONArray(jsonStr);
        for(int i = 0, size = cityjsonArray.length(); i < size; i++){
            AreaNoteBean areaBean = new AreaNoteBean();
            JSONObject jsonObj = cityjsonArray.getJSONObject(i);
            areaBean.setName(jsonObj.has("name")?jsonObj.getString("name"):"");
            areaBean.setId(jsonObj.has("id")?jsonObj.getString("id"):"");
            areaBean.setCity_code(jsonObj.has("city_code")?jsonObj.getString("city_code"):"");
            areaNodeBeanList.add(areaBean);
        }
        return areaNodeBeanList;
    }
}
