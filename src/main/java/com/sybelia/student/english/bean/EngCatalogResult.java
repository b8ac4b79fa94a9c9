/*
 * Holds a book's English catalog reply: a ResultBean with the request outcome, the book name, and
 * a flat list of EngChapterLevelBean chapters and lessons. It is Serializable, so the whole reply
 * can go through Java serialization.
 */
package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The English catalog of a book.
 */
public class EngCatalogResult implements Serializable {

    private ResultBean resultBean;
    private String book = "";
    /**
     * Starts as an empty list, so getData returns a usable list until setData replaces it; the
     * getter hands out this same list, not a copy.
     */
    private List<EngChapterLevelBean> data = new ArrayList<EngChapterLevelBean>();

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public List<EngChapterLevelBean> getData() {
        return data;
    }

    public void setData(List<EngChapterLevelBean> data) {
        this.data = data;
    }
}
