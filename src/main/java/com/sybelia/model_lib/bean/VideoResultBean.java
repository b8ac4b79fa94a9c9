package com.sybelia.model_lib.bean;

/** Reply of a finished guide video: redirect 1 opens the task result page. */
public class VideoResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int redirect;

        public int getRedirect() {
            return redirect;
        }
    }
}
