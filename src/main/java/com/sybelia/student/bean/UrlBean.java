package com.sybelia.student.bean;

/**
 * The urls a reply's data hands over; no caller reads any of them.
 */
public class UrlBean {
}
