/*
 * Bundles a list of WorkBookQuestionBean with a catalog name, an is_open string and a ResultBean.
 * The strings start empty; the list and resultBean start null. It is not Serializable.
 */
package com.sybelia.student.math.bean;

import java.util.List;


public class WorkBookQuestionResultBean {



    /**
     * Package-private and null by default, so the list is null until setWorkbookQuestionBeanlist
     * stores one.
     */
    List<WorkBookQuestionBean> workbookQuestionBeanlist = null;
    private String catalog_name = "";
    private String is_open = "";

    private ResultBean resultBean;


    /**
     * Prints the list through each element's toString; WorkBookQuestionBean defines none, so
     * entries appear as a class name and hash code.
     */
    @Override
    public String toString() {
        return "WorkBookQuestionResultBean{" +
                "workbookQuestionBeanlist=" + workbookQuestionBeanlist +
                ", catalog_name='" + catalog_name + '\'' +
                ", is_open='" + is_open + '\'' +
                ", resultBean=" + resultBean +
                '}';
    }

    public ResultBean getResultBean() {

        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
    public List< WorkBookQuestionBean > getWorkbookQuestionBeanlist() {
        return workbookQuestionBeanlist;
    }

    public void setWorkbookQuestionBeanlist(List< WorkBookQuestionBean > workbookQuestionBeanlist) {
        this.workbookQuestionBeanlist = workbookQuestionBeanlist;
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


}
