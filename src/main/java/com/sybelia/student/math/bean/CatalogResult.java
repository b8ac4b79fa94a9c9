/*
 * Groups a book's identifiers and name with a list of ChapterLevelBean rows and a ResultBean. The
 * four book strings start empty, while resultBean and data start null. toString writes every
 * field, including each ChapterLevelBean through its own toString, so the output grows with the
 * list.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.List;

public class CatalogResult implements Serializable {

    @Override
    public String toString() {
        return "CatalogResult{" +
                "resultBean=" + resultBean +
                ", book_name='" + book_name + '\'' +
                ", book_subject_id='" + book_subject_id + '\'' +
                ", book_grade_id='" + book_grade_id + '\'' +
                ", book_id='" + book_id + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * No initializer, so resultBean is null until setResultBean runs; toString then prints
     * "resultBean=null" rather than failing, since string concatenation turns null into that text.
     */
    private ResultBean resultBean;
    private String book_name = "";
    private String book_subject_id = "";
    private String book_grade_id = "";
    private String book_id = "";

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

    public String getBook_grade_id() {
        return book_grade_id;
    }

    public void setBook_grade_id(String book_grade_id) {
        this.book_grade_id = book_grade_id;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<ChapterLevelBean> getData() {
        return data;
    }

    public void setData(List<ChapterLevelBean> data) {
        this.data = data;
    }

    /**
     * Declared after the accessors but initialised with the other fields at construction; getData
     * returns null until setData stores a list, and returns that same list object afterwards.
     */
    private List<ChapterLevelBean> data = null;

}
