/*
 * Describes one book and its chapters: the book's name plus its subject, grade and book ids as
 * strings, with the chapters in data as a list of ChapterLevelMidBean. The ResultBean is held as a
 * field, not inherited, and has no initializer, so it is null until set.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class CatalogResultMid implements Serializable {

    private ResultBean resultBean;
    private String book_name = "";
    private String book_subject_id = "";
    private String book_grade_id = "";
    private String book_id = "";
    /**
     * Each entry carries its own id, parent_id and level fields, so any nesting has to be read
     * from those values rather than from the list's shape. The list is null until setData is
     * called.
     */
    private List<ChapterLevelMidBean> data = null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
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

    public List<ChapterLevelMidBean> getData() {
        return data;
    }

    public void setData(List<ChapterLevelMidBean> data) {
        this.data = data;
    }
}
