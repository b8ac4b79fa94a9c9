/*
 * Gson maps the reply's data object to three course lists that share one id-and-name Bean type.
 * Unlike the beans in the bean package, this reply has no status field.
 */
package com.sybelia.model_hn.fragment.homecategory.presenter;

import java.util.List;

/**
 * Reply of /api/home/zy/?home_type=2 (junior high), read by JuniorHighModelParser: synchronous,
 * advanced and exam-topic courses.
 */
public class ChuZhongSubjectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list stays null when its key is missing from the reply, so readers must check
         * before iterating.
         */
        private List<Bean> tb_course;
        private List<Bean> py_course;
        private List<Bean> zk_course;

        public List<Bean> getTb_course() {
            return tb_course;
        }

        public List<Bean> getPy_course() {
            return py_course;
        }

        public List<Bean> getZk_course() {
            return zk_course;
        }

        public static class Bean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
