/*
 * Serializable reply that pairs the server status with a list of system messages.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the system message list.
 */
public class SystemInfoResult implements Serializable {

    private ResultBean resultBean;
    /**
     * Starts as an empty list, but setData can replace it with any list, including null.
     */
    private List<SystemInfo> data = new ArrayList<SystemInfo>();

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SystemInfo> getData() {
        return data;
    }

    public void setData(List<SystemInfo> data) {
        this.data = data;
    }
}
