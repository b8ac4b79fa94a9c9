package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the text repeating result request.
 */
public class EngRepeatResultBean extends ResultBean {
}
