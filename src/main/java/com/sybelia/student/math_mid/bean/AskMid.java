/*
 * Keeps the parts of one ask together on one object: the stem as SubjectMidBean, its choices as
 * OptionMid and the right answers as AnswerMid, next to the pupil's answer. All values arrive
 * through setters, and the class exposes no getters.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ask of an explained question: ids, video, the user's answer, the right answers, the options
 * and the subject. Every field starts non-null.
 */
public class AskMid implements Serializable {

    private String ask_id = "";
    private String video_image = "";
    private String video_url = "";
    private String user_answer = "";
    /**
     * Both lists start as empty ArrayLists, so an ask with no answers or choices iterates as empty
     * rather than null.
     */
    private ArrayList<AnswerMid> answer_list = new ArrayList<>();
    private ArrayList<OptionMid> options = new ArrayList<>();
    private SubjectMidBean subject = new SubjectMidBean();

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    /**
     * The list setters store the passed lists themselves, not copies, so the caller and this ask
     * share them.
     */
    public void setAnswer_list(ArrayList<AnswerMid> answer_list) {
        this.answer_list = answer_list;
    }

    public void setOptions(ArrayList<OptionMid> options) {
        this.options = options;
    }

    public void setSubject(SubjectMidBean subject) {
        this.subject = subject;
    }
}
