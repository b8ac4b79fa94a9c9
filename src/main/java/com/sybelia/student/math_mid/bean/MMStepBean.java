/*
 * One step of a method: a number_cn label, a refining string, and two MMContent blocks for the
 * step's content and its example content. No field has a default, so each is null on a new
 * instance until its setter runs.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

public class MMStepBean implements Serializable {

    private String number_cn;
    private String refining;
    private MMContent content;
    private MMContent example_content;

    public String getNumber_cn() {
        return number_cn;
    }

    public void setNumber_cn(String number_cn) {
        this.number_cn = number_cn;
    }

    public String getRefining() {
        return refining;
    }

    public void setRefining(String refining) {
        this.refining = refining;
    }

    public MMContent getContent() {
        return content;
    }

    public void setContent(MMContent content) {
        this.content = content;
    }

    public MMContent getExample_content() {
        return example_content;
    }

    public void setExample_content(MMContent example_content) {
        this.example_content = example_content;
    }
}
