package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the word reading result request.
 */
public class EngWordReadBean extends ResultBean {
}
