/*
 * Holds one method's material: its name and id, an ArrayList of MMStepBean steps, and five
 * MMContent sections for induction, direction, precautions, an example subject and its answer. It
 * is a Serializable holder with only getters and setters.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMMethodLearnBean implements Serializable {
    /**
     * Only id defaults to ""; method_name, step_list and all five MMContent sections are null
     * until set, so code that reads them must handle any of them being absent.
     */
    private String method_name;
    private String id = "";
    /**
     * Steps keep the list's order, and each MMStepBean carries its own number_cn, so the list
     * index and a step's number_cn are separate values.
     */
    private ArrayList<MMStepBean> step_list;
    private MMContent induction;
    private MMContent direction;
    private MMContent precautions;
    private MMContent example_subject;
    private MMContent example_answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public ArrayList<MMStepBean> getStep_list() {
        return step_list;
    }

    public void setStep_list(ArrayList<MMStepBean> step_list) {
        this.step_list = step_list;
    }

    public MMContent getInduction() {
        return induction;
    }

    public void setInduction(MMContent induction) {
        this.induction = induction;
    }

    public MMContent getDirection() {
        return direction;
    }

    public void setDirection(MMContent direction) {
        this.direction = direction;
    }

    public MMContent getPrecautions() {
        return precautions;
    }

    public void setPrecautions(MMContent precautions) {
        this.precautions = precautions;
    }

    public MMContent getExample_subject() {
        return example_subject;
    }

    public void setExample_subject(MMContent example_subject) {
        this.example_subject = example_subject;
    }

    public MMContent getExample_answer() {
        return example_answer;
    }

    public void setExample_answer(MMContent example_answer) {
        this.example_answer = example_answer;
    }
}
