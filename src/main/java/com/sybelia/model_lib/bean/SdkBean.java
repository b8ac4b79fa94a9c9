/*
 * Read-only holder of the speech-engine lookup reply: it has getters only, so a reflective parser
 * fills it. The engine choice is the string in data.sdk_name.
 */
package com.sybelia.model_lib.bean;

/**
 * Reply of /api/sdk_search/: which speech-scoring engine to use ("1" ChiSheng, "2" ShengTong).
 */
public class SdkBean {

    private String response;
    private String message;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sdk_name;

        public String getSdk_name() {
            return sdk_name;
        }
    }
}
