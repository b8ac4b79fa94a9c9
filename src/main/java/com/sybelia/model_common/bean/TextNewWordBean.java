package com.sybelia.model_common.bean;

/**
 * Reply of /chinese/make/do/listen_words (only the response is read).
 */
public class TextNewWordBean {

    private String response;

    public String getResponse() {
        return response;
    }
}
