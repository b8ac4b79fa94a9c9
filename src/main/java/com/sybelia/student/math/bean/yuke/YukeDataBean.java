/*
 * Serializable description of a book for a user: grade, id, name, subject id and user id strings
 * plus the book's catalog list, each null until its setter runs.
 */
package com.sybelia.student.math.bean.yuke;

import java.io.Serializable;
import java.util.ArrayList;

public class YukeDataBean implements Serializable {


    private String book_grade_id;
    private String book_id;
    private String book_name;
    private String book_subject_id;
    private String user_id;
    /**
     * Declared as ArrayList, so setCatalog_list accepts only an ArrayList; the setter keeps the
     * given reference rather than copying it.
     */
    private ArrayList<YukeCataLogBean> catalog_list;

    public ArrayList<YukeCataLogBean> getCatalog_list() {
        return catalog_list;
    }

    public void setCatalog_list(ArrayList<YukeCataLogBean> catalog_list) {
        this.catalog_list = catalog_list;
    }

    public String getBook_grade_id() {
        return book_grade_id;
    }

    public void setBook_grade_id(String book_grade_id) {
        this.book_grade_id = book_grade_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_subject_id() {
        return book_subject_id;
    }

    public void setBook_subject_id(String book_subject_id) {
        this.book_subject_id = book_subject_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
