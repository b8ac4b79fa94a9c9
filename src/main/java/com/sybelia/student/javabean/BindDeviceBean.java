package com.sybelia.student.javabean;

import com.sybelia.student.math.bean.ResultBean;

/**
 * Reply of the device binding request.
 */
public class BindDeviceBean extends ResultBean {
}
