/*
 * Holds one sub-question: identifiers id, ask_id and question_id, the numbering fields big_no and
 * small_no, text and display strings, my_answer and a result string, plus a nested ContentBean, a
 * ListenBean and two OptionsBean lists. No field has an initializer, so every getter returns null
 * on a new instance until its setter runs. For Java serialization of a populated instance to
 * succeed, the nested objects that are set must also be Serializable, or writing fails with
 * NotSerializableException.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectBean implements Serializable{


    private String big_to_zh;
    private String entype;
    private String result;
    private String id;
    private String display;
    private String big_no;
    private String ask_id;
    private String my_answer;
    private String question_id;
    private String small_no;
    private String public_subject;
    /**
     * ask_subject is a structured ContentBean, while public_subject beside it is only a plain
     * string.
     */
    private ContentBean ask_subject;
    private ListenBean listen;
    /**
     * options and answer are both lists of OptionsBean but are stored as separate references;
     * either may be null, and setting one leaves the other unchanged.
     */
    private List<OptionsBean> options;
    private List<OptionsBean> answer;

    public ContentBean getAsk_subject() {
        return ask_subject;
    }

    public void setAsk_subject(ContentBean ask_subject) {
        this.ask_subject = ask_subject;
    }

    public String getPublic_subject() {
        return public_subject;
    }

    public void setPublic_subject(String public_subject) {
        this.public_subject = public_subject;
    }

    public String getSmall_no() {
        return small_no;
    }

    public void setSmall_no(String small_no) {
        this.small_no = small_no;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getMy_answer() {
        return my_answer;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getBig_no() {
        return big_no;
    }

    public void setBig_no(String big_no) {
        this.big_no = big_no;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getEntype() {
        return entype;
    }

    public void setEntype(String entype) {
        this.entype = entype;
    }

    public String getBig_to_zh() {
        return big_to_zh;
    }

    public void setBig_to_zh(String big_to_zh) {
        this.big_to_zh = big_to_zh;
    }

    public List<OptionsBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<OptionsBean> answer) {
        this.answer = answer;
    }

    public ListenBean getListen() {
        return listen;
    }

    public void setListen(ListenBean listen) {
        this.listen = listen;
    }

}
