package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Reply of task_list/task/list: the newbie task and the daily tasks. A task's status is 0 not
 * reached, 1 reached (diamonds to claim), 2 claimed.
 */
public class TaskResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NewbieBean newbie;
        private List<AssignBean> assign;
        /** 0 when there is no newbie task to show. */
        private int newbie_status;

        public NewbieBean getNewbie() {
            return newbie;
        }

        public List<AssignBean> getAssign() {
            return assign;
        }

        public int getNewbie_status() {
            return newbie_status;
        }
    }

    public static class NewbieBean {
        private int id;
        private String title;
        /** URL of the head-frame image the newbie task rewards. */
        private String border;
        private int diamond;
        private int status;
        private int redirect_type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBorder() {
            return border;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRedirect_type() {
            return redirect_type;
        }
    }

    public static class AssignBean {
        private int id;
        private String title;
        private int diamond;
        private int status;
        private int redirect_type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getStatus() {
            return status;
        }

        /** Set to 2 once the diamonds of this task were claimed. */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getRedirect_type() {
            return redirect_type;
        }
    }
}
