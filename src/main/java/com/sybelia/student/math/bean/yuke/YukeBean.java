/*
 * Response bean that adds a YukeDataBean payload to ResultBean; setDate stores and getData returns
 * that one field.
 */
package com.sybelia.student.math.bean.yuke;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;

public class YukeBean extends ResultBean implements Serializable {
    private YukeDataBean date;

    public void setDate(YukeDataBean date) {
        this.date = date;
    }

    public YukeDataBean getData() {
        return date;
    }
}
