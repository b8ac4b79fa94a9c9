/*
 * Represents one question with its marking state. It holds the mark_name, mark_status, result,
 * type and display_type strings, the question_id, the QuestionMid body and an ArrayList of AskMid
 * sub-parts. Every field is public as well as exposed through getters and setters, so callers may
 * bypass the accessors.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ErrorQuestionMid implements Serializable {

    /**
     * The string fields default to "", so they are not null on a fresh instance, while question
     * and ask_list start as null.
     */
    public String mark_name = "";
    public String display_type = "";
    public String result = "";
    public String mark_status = "";
    public String type = "";
    public String question_id = "";
    public QuestionMid question;
    /**
     * Declared as ArrayList rather than List, so setAsk_list only accepts that concrete type.
     */
    public ArrayList<AskMid> ask_list;

    public String getMark_name() {
        return mark_name;
    }

    public void setMark_name(String mark_name) {
        this.mark_name = mark_name;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public QuestionMid getQuestion() {
        return question;
    }

    public void setQuestion(QuestionMid question) {
        this.question = question;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMark_status() {
        return mark_status;
    }

    public void setMark_status(String mark_status) {
        this.mark_status = mark_status;
    }

    public ArrayList<AskMid> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(ArrayList<AskMid> ask_list) {
        this.ask_list = ask_list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

}
