package com.sybelia.model_common.bean;

/**
 * One read-aloud paragraph, serialised by Gson into the text_new parameter of
 * /chinese/make/do/text: {record_url, result (score as text), record_length}.
 */
public class RecordBean {

    private String record_url;
    private String result;
    private String record_length;

    public String getRecord_url() {
        return record_url;
    }

    public void setRecord_url(String record_url) {
        this.record_url = record_url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRecord_length(String record_length) {
        this.record_length = record_length;
    }
}
