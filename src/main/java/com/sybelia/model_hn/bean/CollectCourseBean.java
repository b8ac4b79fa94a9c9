/*
 * Models a paged JSON reply that Gson fills by matching JSON keys to field names. The reply has a
 * status string and a data object, and the data object holds per-subject open flags, the page's
 * course list and a have_next flag telling whether another page exists. Each course nests its
 * teachers. No setters exist, so values come only from deserialization. Keys missing from the
 * reply leave objects null, ints 0 and booleans false.
 */
package com.sybelia.model_hn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of sx2_course_api/course/collect_course/: a page of the pupil's collected courses.
 */
public class CollectCourseBean {

    private String response;
    /**
     * Null when the reply carries no data object, so callers must check it before reading the
     * page.
     */
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OpenStatusBean open_status;
        private List<CoursesBean> courses;
        /**
         * False both when the server says there is no next page and when the key is absent, so a
         * missing flag ends paging.
         */
        private boolean have_next;

        public OpenStatusBean getOpen_status() {
            return open_status;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public boolean isHave_next() {
            return have_next;
        }

        /**
         * Open status per subject id, keyed "2" (math), "5" (Chinese) and "9" (English); 1 means
         * opened.
         */
        public static class OpenStatusBean {
            /**
             * The JSON keys are digits, which cannot be Java identifiers, so each field is bound
             * to its key explicitly; a subject missing from the reply reads as 0.
             */
            @SerializedName("2")
            private int _$2;
            @SerializedName("5")
            private int _$5;
            @SerializedName("9")
            private int _$9;

            public int get_$2() {
                return _$2;
            }

            public int get_$5() {
                return _$5;
            }

            public int get_$9() {
                return _$9;
            }
        }

        public static class CoursesBean {
            private int id;
            /** Subject id: 2 math, 5 Chinese, 9 English. */
            private int sid;
            private String name;
            private String grade_name;
            private int cid_nums;
            private String book_name;
            /** 0 free, 1 VIP. */
            private int type_id;
            /**
             * Read from the key teas, while MoreCourseBean's matching list uses tea; null when a
             * course has no teas key.
             */
            private List<TeasBean> teas;

            public int getId() {
                return id;
            }

            public int getSid() {
                return sid;
            }

            public String getName() {
                return name;
            }

            public String getGrade_name() {
                return grade_name;
            }

            public int getCid_nums() {
                return cid_nums;
            }

            public String getBook_name() {
                return book_name;
            }

            public int getType_id() {
                return type_id;
            }

            public List<TeasBean> getTeas() {
                return teas;
            }

            public static class TeasBean {
                private int tea_id;
                private String name;
                private String card_info;
                private String avatar_url;

                public int getTea_id() {
                    return tea_id;
                }

                public String getName() {
                    return name;
                }

                public String getCard_info() {
                    return card_info;
                }

                public String getAvatar_url() {
                    return avatar_url;
                }
            }
        }
    }
}
