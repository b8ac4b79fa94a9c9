/*
 * Pairs a reply envelope with the county list parsed from it. It has plain getters and setters and
 * no logic, so both fields stay null until they are set.
 */
package com.sybelia.student.bean;

import com.sybelia.student.set.bean.AreaNoteBean;
import java.util.List;

/**
 * The counties of a city.
 */
public class AreaDataResult {

    private ResultBean resultBean;
    private List<AreaNoteBean> areaNodeBeanList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<AreaNoteBean> getAreaNodeBeanList() {
        return areaNodeBeanList;
    }

    public void setAreaNodeBeanList(List<AreaNoteBean> areaNodeBeanList) {
        this.areaNodeBeanList = areaNodeBeanList;
    }
}
