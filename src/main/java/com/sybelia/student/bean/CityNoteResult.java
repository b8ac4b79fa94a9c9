/*
 * Pairs a reply envelope with the city list parsed from it. It has plain getters and setters and
 * no logic, so both fields stay null until they are set.
 */
package com.sybelia.student.bean;

import com.sybelia.student.set.bean.CityNodeBean;
import java.util.List;

/**
 * The cities of a province.
 */
public class CityNoteResult {

    private ResultBean resultBean;
    private List<CityNodeBean> cityNodeBeanList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<CityNodeBean> getCityNodeBeanList() {
        return cityNodeBeanList;
    }

    public void setCityNodeBeanList(List<CityNodeBean> cityNodeBeanList) {
        this.cityNodeBeanList = cityNodeBeanList;
    }
}
