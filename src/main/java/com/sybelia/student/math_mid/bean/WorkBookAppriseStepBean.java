/*
 * Serializable holder for one step, set through its setters and read back through its getters. It
 * carries a title, a clue, an optional conclusion, an MMContent and two lists: MMKnowledgeBean
 * entries and MMKnowledgeMedBean methods.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.List;

public class WorkBookAppriseStepBean implements Serializable {
    private String step_title = "";
    private String clue = "";
    /**
     * Conclusion, content and both lists start as null, while the title and clue start as empty
     * strings, so callers must null-check these four before use.
     */
    private String conclusion = null;
    private MMContent content = null;
    private List<MMKnowledgeBean> knowledgeBeanList = null;
    private List<MMKnowledgeMedBean> method_list = null;

    public String getStep_title() {
        return step_title;
    }

    public void setStep_title(String step_title) {
        this.step_title = step_title;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getClue() {
        return clue;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public List<MMKnowledgeBean> getKnowledgeBeanList() {
        return knowledgeBeanList;
    }

    public void setKnowledgeBeanList(List<MMKnowledgeBean> knowledgeBeanList) {
        this.knowledgeBeanList = knowledgeBeanList;
    }

    public MMContent getContent() {
        return content;
    }

    public void setContent(MMContent content) {
        this.content = content;
    }

    public List<MMKnowledgeMedBean> getMethod_list() {
        return method_list;
    }

    public void setMethod_list(List<MMKnowledgeMedBean> method_list) {
        this.method_list = method_list;
    }
}
