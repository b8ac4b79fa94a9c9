package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ask of a question: ids and video strings, the user's answer and result, the judge shown on
 * the sheet, the right answer, the options and the ask's own subject. Every field starts non-null.
 */
public class Ask implements Serializable {

    /**
     * Plain strings; ask_id and the user fields start as "" rather than null.
     */
    private String ask_id = "";
    private String video_image = "";
    private String video_url = "";
    private String user_answer = "";
    private String user_result = "";
    private String judge = "";
    /**
     * Created eagerly so getAnswer is non-null until setAnswer is given null.
     */
    private Answer answer = new Answer();
    /**
     * Starts as an empty list. setOptions keeps the caller's reference, so the two share one list.
     */
    private ArrayList<Option> options = new ArrayList<>();
    /**
     * Eager for the same reason as answer: getSubject is non-null on a fresh Ask.
     */
    private AskSubjectBean subject = new AskSubjectBean();
    /**
     * Only writable through setIs_show_check_result; this class declares no getter for it.
     */
    private boolean is_show_check_result = false;

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getUser_result() {
        return user_result;
    }

    public void setUser_result(String user_result) {
        this.user_result = user_result;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * Returns the live list, so changes made through it show up in this Ask.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    /**
     * Replaces the reference without copying or a null check.
     */
    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public AskSubjectBean getSubject() {
        return subject;
    }

    public void setSubject(AskSubjectBean subject) {
        this.subject = subject;
    }

    /**
     * Write-only here; the stored flag is kept in the serialized form.
     */
    public void setIs_show_check_result(boolean is_show_check_result) {
        this.is_show_check_result = is_show_check_result;
    }
}
