package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the dictation result request.
 */
public class EngWriteResultBean extends ResultBean {
}
