/*
 * Carries one menu entry's data: string counts and ids, int values (yuke, is_open, active_id) and
 * a nested MenuWork task. Most fields are public and also have a getter and setter. status and
 * npersonal are private, so they are reached only through their accessors.
 */
package com.sybelia.student.javabean;

public class MenuBean {
    /**
     * As in the other menu bean, only the task count defaults to "0"; the other count strings
     * default to empty.
     */
    public String task_count = "0";
    public String knowledge_count = "";
    public int yuke;
    public String question_count = "";
    public String paper_count = "";
    /**
     * Holds a MenuWork object rather than a string, and stays null until it is set.
     */
    public MenuWork task;
    public String book_id = "";
    //工作册
    public String workbook_id = "";

    /**
     * Prints only the counts, task and book_id. task appears through MenuWork's own toString, or
     * as "null" when unset. workbook_id, month, day, status, is_open, npersonal, yuke and
     * active_id are left out.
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
     * Unlike the other strings, status has no initial value, so getStatus returns null until
     * setStatus is called.
     */
    private String status;
    /**
     * is_open is an int here and defaults to 0, whereas the other menu bean keeps is_open as a
     * string.
     */
    public int is_open;
    private String npersonal = "";
    public int active_id;

    public void setYuke(int yuke) {
        this.yuke = yuke;
    }

    public int getYuke() {
        return yuke;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }

    public int getActive_id() {
        return active_id;
    }

    public void setNpersonal(String npersonal) {
        this.npersonal = npersonal;
    }

    public String getNpersonal() {
        return npersonal;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getWorkbook_id() {
        return workbook_id;
    }

    public void setWorkbook_id(String workbook_id) {
        this.workbook_id = workbook_id;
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

    public MenuWork getTask() {
        return task;
    }

    public void setTask(MenuWork task) {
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
}
