/*
 * Read-only holder of the version-check reply: it has getters only, so a reflective parser must
 * fill it. data adds the new version's name, the dialog title and text, and the download address.
 */
package com.sybelia.model_lib.bean;

/**
 * Reply of the version check: is_update 1 offers a newer version, 2 forces it, 0 none.
 */
public class CheckVersonBean {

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
        /**
         * Stays 0, read as no update, when the reply leaves the key out.
         */
        private int is_update;
        private String new_version;
        private String title;
        private String content;
        private String download_url;

        public int getIs_update() {
            return is_update;
        }

        public String getNew_version() {
            return new_version;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
