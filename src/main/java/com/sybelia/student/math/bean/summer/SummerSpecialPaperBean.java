package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;

/**
 * Summer special paper reply: the paper id ("0" = nothing left to practise), its title and user.
 */
public class SummerSpecialPaperBean extends ResultBean implements Serializable {

    private String paper_id = "";
    private String title = "";
    private String user_id = "";

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
