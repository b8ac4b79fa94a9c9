/*
 * Holds one catalog entry: its name, a knowledge_number string, an is_open flag string and a list
 * of KnowledgeDataMid items. It also keeps a ResultBean as a field rather than inheriting from it,
 * and has only plain getters and setters.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class CatalogKnowledgeMidBean implements Serializable {

    private String knowledge_number = "";
    /**
     * Unlike the other fields this one has package access, so classes in the same package can read
     * and write it without the accessors.
     */
    String catalog_name = "";
    private String is_open = "";
    /**
     * Stays null until setKnowledge_list is called, and the resultBean field below likewise
     * defaults to null.
     */
    private List<KnowledgeDataMid> knowledge_list = null;
    private ResultBean resultBean = null;

    public String getKnowledge_number() {
        return knowledge_number;
    }

    public void setKnowledge_number(String knowledge_number) {
        this.knowledge_number = knowledge_number;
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

    public List<KnowledgeDataMid> getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_list(List<KnowledgeDataMid> knowledge_list) {
        this.knowledge_list = knowledge_list;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
