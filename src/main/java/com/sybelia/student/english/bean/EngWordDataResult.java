/*
 * Serializable reply for one lesson's words. It holds a ResultBean envelope that stays null until
 * set, the title, cid and status strings, and the list of EngWordDataBean entries. status is text,
 * so a check for done compares strings. EngWriteResultBean extends this class and reuses all of
 * these fields.
 */
package com.sybelia.student.english.bean;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The words of a lesson; status "1" means the task was already done.
 */
public class EngWordDataResult implements Serializable {

    private ResultBean resultBean;
    private String title = "";
    private String cid = "";
    private String status = "";
    /**
     * Starts as an empty ArrayList. The setter keeps the given reference, so callers share the
     * list, and a null argument makes the getter return null.
     */
    private List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<EngWordDataBean> getWordDataBeans() {
        return wordDataBeans;
    }

    public void setWordDataBeans(List<EngWordDataBean> wordDataBeans) {
        this.wordDataBeans = wordDataBeans;
    }
}
