package com.sybelia.student.bean.newBean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the word reading result request.
 */
public class EngReadResultBean extends ResultBean {
}
