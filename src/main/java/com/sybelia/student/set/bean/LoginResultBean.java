/*
 * Serializable login reply that pairs the server status, a ResultBean that stays null until set,
 * with the pupil's class id, which starts as an empty string.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;

/**
 * Reply of the login: the status and the pupil's class id.
 */
public class LoginResultBean implements Serializable {

    private ResultBean resultBean;
    private String unit_class_id = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getUnit_class_id() {
        return unit_class_id;
    }

    public void setUnit_class_id(String unit_class_id) {
        this.unit_class_id = unit_class_id;
    }
}
