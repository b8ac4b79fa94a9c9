package com.sybelia.student.math.bean.yuke;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;

/**
 * Reply to a yuke score submit; data is null when the reply's data is not an object.
 */
public class YukeResultBean extends ResultBean implements Serializable {

    private YukeResuleBean data;

    public YukeResuleBean getData() {
        return data;
    }

    public void setData(YukeResuleBean data) {
        this.data = data;
    }
}
