/*
 * Serializable holder for one catalog entry: its knowledge number, catalog name, open flag, test
 * id and status, user id, a KnowledgeData list and an attached ResultBean. Each value is read and
 * written through plain getters and setters, with no checks or conversion.
 */
package com.sybelia.student.math.bean.yuke;

import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class YukeCatalogKnowledgeBean implements Serializable {
    /**
     * The three string fields start as empty strings, while test_id and user_id start null until
     * set.
     */
    private String knowledge_number = "";

    /**
     * Unlike the other fields this one has package access, so classes in the same package can read
     * or assign it directly without the setter.
     */
    String catalog_name = "";

    private String is_open = "";
    private String test_id;
    /**
     * Stays null until setKnowledge_list runs; the setter keeps the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private List<KnowledgeData> knowledge_list = null;
    private int test_status;
    private ResultBean resultBean = null;
    private String user_id;

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
    public String getTest_id() {
        return test_id;
    }

    public int getTest_status() {
        return test_status;
    }

    public void setTest_status(int test_status) {
        this.test_status = test_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // The text covers only the knowledge number, catalog name, open flag, knowledge list and
        // result bean; test id, status and user id are left out.
        return "CatalogKnowledgeBean{" +
                "knowledge_number='" + knowledge_number + '\'' +
                ", catalog_name='" + catalog_name + '\'' +
                ", is_open='" + is_open + '\'' +
                ", knowledge_list=" + knowledge_list +
                ", resultBean=" + resultBean +
                '}';
    }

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
