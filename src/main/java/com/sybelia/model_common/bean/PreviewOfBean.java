/*
 * Holds a response string and one DataBean with the task name, a title and the detail list; each
 * DetailBean carries a name and three ints (status, aid, type). Every field has a getter and no
 * setter; ints never set stay 0, and getDetail returns the list as stored, null if it was never
 * set.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /chinese/make/preview_list: the items of a Chinese preview task.
 */
public class PreviewOfBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String task_name;
        private String title;
        private List<DetailBean> detail;

        public String getTask_name() {
            return task_name;
        }

        public String getTitle() {
            return title;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String name;
            private int status;
            private int aid;
            private int type;

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }

            public int getAid() {
                return aid;
            }

            public int getType() {
                return type;
            }
        }
    }
}
