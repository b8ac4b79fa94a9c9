/*
 * Ties a workbook name and a book id to a list of ChapterLevelBean catalog rows. The only
 * constructor takes all three values, so the class has no no-argument constructor.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.List;

public class WorkBookCatalogBean implements Serializable {

    private String workbook_name = "";
    private String book_id = "";
    private List< ChapterLevelBean > catalog_list = null;

    /**
     * Stores the arguments as given, with no null or empty check; the field initializers run first
     * and are then replaced, so passing null leaves that field null.
     */
    public WorkBookCatalogBean(String workbook_name, String book_id, List< ChapterLevelBean > catalog_list) {
        this.workbook_name = workbook_name;
        this.catalog_list = catalog_list;
        this.book_id = book_id;
    }

    public List< ChapterLevelBean > getCatalog_list() {
        return catalog_list;
    }

    public void setCatalog_list(List< ChapterLevelBean > catalog_list) {
        this.catalog_list = catalog_list;
    }

    public String getWorkbook_name() {
        return workbook_name;
    }

    public void setWorkbook_name(String workbook_name) {
        this.workbook_name = workbook_name;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
