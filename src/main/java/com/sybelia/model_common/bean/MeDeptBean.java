package com.sybelia.model_common.bean;

import com.sybelia.student.bean.common.DeptBean;

/**
 * Reply of /unit/area/school/max_class/ as the me tab's school screen reads it: the same reply as
 * the account screens' DeptBean.
 */
public class MeDeptBean extends DeptBean {
}
