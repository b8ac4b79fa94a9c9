/*
 * Holds one menu entry's figures as strings. Each field is public and also has a getter and
 * setter, so callers can read or write it either way with the same result. Counts are kept as
 * text, not numbers, and every field starts non-null.
 */
package com.sybelia.student.javabean;

public class EngMenuBean {

    /**
     * Only the task count starts at "0"; every other string field starts empty, so an unset count
     * reads "0" while other unset fields read blank.
     */
    public String task_count = "0";
    public String knowledge_count = "";
    public String question_count = "";
    public String paper_count = "";
    public String task = "";
    public String book_id = "";
    public String is_open="";


    public String getHas_book() {
        return has_book;
    }

    public void setHas_book(String has_book) {
        this.has_book = has_book;
    }

    public String has_book="";

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String month = "";
    public String day = "";

    /**
     * Output begins with "MenuBean{" and covers only the four counts, task and book_id. It leaves
     * out is_open, has_book, month and day, and prints task without quotes.
     */
    @Override
    public String toString() {
        return "MenuBean{" +
                "task_count='" + task_count + '\'' +
                ", knowledge_count='" + knowledge_count + '\'' +
                ", question_count='" + question_count + '\'' +
                ", paper_count='" + paper_count + '\'' +
                ", task=" + task +
                ", book_id='" + book_id + '\'' +
                '}';
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getPaper_count() {
        return paper_count;
    }

    public void setPaper_count(String paper_count) {
        this.paper_count = paper_count;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTask_count() {
        return task_count;
    }

    public void setTask_count(String task_count) {
        this.task_count = task_count;
    }

    public String getKnowledge_count() {
        return knowledge_count;
    }

    public void setKnowledge_count(String knowledge_count) {
        this.knowledge_count = knowledge_count;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
