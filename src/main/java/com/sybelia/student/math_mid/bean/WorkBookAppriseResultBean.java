/*
 * Holds one catalog's question list: catalog_name, an is_open flag string and a list of
 * WorkBookAppriseQuesBean. A ResultBean is kept as a field rather than inherited.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class WorkBookAppriseResultBean implements Serializable {

    /**
     * Has no initializer, so it is null until setResultBean is called.
     */
    private ResultBean resultBean;
    private String catalog_name = "";
    private String is_open = "";
    /**
     * Has package access and is null by default, so classes in this package can set it directly
     * and readers must check for null.
     */
    List<WorkBookAppriseQuesBean> quesBeanList=null;

    public List<WorkBookAppriseQuesBean> getQuesBeanList() {
        return quesBeanList;
    }

    public void setQuesBeanList(List<WorkBookAppriseQuesBean> quesBeanList) {
        this.quesBeanList = quesBeanList;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
