package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the text reciting result request.
 */
public class EngReciteResultBean extends ResultBean {
}
