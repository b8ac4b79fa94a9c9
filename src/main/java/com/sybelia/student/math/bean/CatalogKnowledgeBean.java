/*
 * Carries a catalog entry together with its knowledge list and a ResultBean. The strings default
 * to empty, but knowledge_list and resultBean start null and stay null until their setters run, so
 * callers must check them. toString includes the nested list and result through their own
 * toString.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.List;

public class CatalogKnowledgeBean implements Serializable {
    private String knowledge_number = "";
    /**
     * Package access, not private, so classes in this package can read or write catalog_name
     * directly as well as through the accessors.
     */
    String catalog_name = "";
    private String is_open = "";

    @Override
    public String toString() {
        return "CatalogKnowledgeBean{" +
                "knowledge_number='" + knowledge_number + '\'' +
                ", catalog_name='" + catalog_name + '\'' +
                ", is_open='" + is_open + '\'' +
                ", knowledge_list=" + knowledge_list +
                ", resultBean=" + resultBean +
                '}';
    }

    /**
     * Null rather than empty by default, so getKnowledge_list returns null on a fresh instance;
     * the setter stores the caller's list reference as is.
     */
    private List<KnowledgeData> knowledge_list = null;
    private ResultBean resultBean = null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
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

    public String getKnowledge_number() {
        return knowledge_number;
    }

    public void setKnowledge_number(String knowledge_number) {
        this.knowledge_number = knowledge_number;
    }

    public List<KnowledgeData> getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_list(List<KnowledgeData> knowledge_list) {
        this.knowledge_list = knowledge_list;
    }
}
