/*
 * Groups the items listed under one catalog name. It holds an ArrayList of MMKnowledgeBean with
 * its knowledge_number, an ArrayList of MMKnowledgeMedBean with its method_number, and an is_open
 * flag string. The number strings are stored apart from the lists, so nothing here keeps them
 * equal to the lists' sizes.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMKnowledgeLearnBean implements Serializable {

    private String catalog_name = "";
    private String is_open = "";
    /**
     * knowledge_number, method_number and both lists have no initializer and are null on a new
     * instance, whereas catalog_name and is_open start as "".
     */
    private String knowledge_number;
    private ArrayList<MMKnowledgeBean> knowledge_list;
    private String method_number;
    private ArrayList<MMKnowledgeMedBean> method_list;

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

    public ArrayList<MMKnowledgeBean> getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_list(ArrayList<MMKnowledgeBean> knowledge_list) {
        this.knowledge_list = knowledge_list;
    }

    public String getMethod_number() {
        return method_number;
    }

    public void setMethod_number(String method_number) {
        this.method_number = method_number;
    }

    public ArrayList<MMKnowledgeMedBean> getMethod_list() {
        return method_list;
    }

    public void setMethod_list(ArrayList<MMKnowledgeMedBean> method_list) {
        this.method_list = method_list;
    }
}
