package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the dialogue result request.
 */
public class EngDialogResultBean extends ResultBean {
}
