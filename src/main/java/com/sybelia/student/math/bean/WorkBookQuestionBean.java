/*
 * Describes one workbook question: its Question, a list of Ask parts, a list of
 * WorkBookKnowledgeBean entries, two level number strings, and id, display_type and question_id
 * strings. The strings default to empty, while question, knowledge_list and ask_list start null.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkBookQuestionBean implements Serializable{

    private Question question;
    /**
     * Explicitly null, unlike the string fields, so getKnowledge_list returns null rather than an
     * empty list on a fresh instance.
     */
    private List<WorkBookKnowledgeBean> knowledge_list = null;
    private String lelel_2_number = "";
    private String lelel_1_number = "";
    /**
     * Package access and no initializer, so classes in this package can reach ask_list directly
     * and it is null until set.
     */
    ArrayList<Ask> ask_list;
    private String id = "";
    private String display_type = "";
    private String question_id="";

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }


    public List< WorkBookKnowledgeBean > getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_list(List< WorkBookKnowledgeBean > knowledge_list) {
        this.knowledge_list = knowledge_list;
    }

    public String getLelel_1_number() {
        return lelel_1_number;
    }

    public void setLelel_1_number(String lelel_1_number) {
        this.lelel_1_number = lelel_1_number;
    }

    public ArrayList<Ask> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(ArrayList<Ask> ask_list) {
        this.ask_list = ask_list;
    }

    public String getLelel_2_number() {
        return lelel_2_number;
    }

    public void setLelel_2_number(String lelel_2_number) {
        this.lelel_2_number = lelel_2_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
