/*
 * Serializable record that ties a subject's id and name to the book chosen for it, along with that
 * book's name and grade, all kept as strings.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A subject with its chosen book and the book's grade.
 */
public class SubjectBean implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * The three book fields start empty, so a subject with no book set reads as empty strings
     * instead of null.
     */
    private String book_id = "";
    private String bookname = "";
    private String book_grade = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBook_grade() {
        return book_grade;
    }

    public void setBook_grade(String book_grade) {
        this.book_grade = book_grade;
    }
}
