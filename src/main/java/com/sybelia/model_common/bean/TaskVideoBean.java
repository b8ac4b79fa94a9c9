/*
 * Holds the reading-video list reply in nested beans: DataBean carries the article and school
 * names, the question (title, content, ask_content), the list of works, a video_num count and a
 * state int. ReadingVideoListBean is a static nested class, so it has no hidden reference to an
 * enclosing bean and can be Serializable on its own. The enclosing beans do not implement
 * Serializable, so they cannot be put into a Bundle the same way.
 */
package com.sybelia.model_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the reading-video lists (/chinese/check/reading/qnyd/video/list,
 * /reading/first/video/list): the question and one page of classmates' works.
 * ReadingVideoListBean travels in intents and fragment arguments.
 */
public class TaskVideoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String article_namer;
        private String school_name;
        private QuestionDataBean question_data;
        private List<ReadingVideoListBean> reading_video_list;
        /**
         * video_num is kept as received and is not computed from reading_video_list; since that
         * list may hold one page, the two need not match.
         */
        private int video_num;
        private int state;

        public String getArticle_namer() {
            return article_namer;
        }

        public String getSchool_name() {
            return school_name;
        }

        public QuestionDataBean getQuestion_data() {
            return question_data;
        }

        public List<ReadingVideoListBean> getReading_video_list() {
            return reading_video_list;
        }

        public int getVideo_num() {
            return video_num;
        }

        public int getState() {
            return state;
        }

        public static class QuestionDataBean {
            private String question_title;
            private String content;
            private String ask_content;

            public String getQuestion_title() {
                return question_title;
            }

            public String getContent() {
                return content;
            }

            public String getAsk_content() {
                return ask_content;
            }
        }

        /** One work; type 1 = video, 2 = audio, 3 = image. */
        public static class ReadingVideoListBean implements Serializable {
            /**
             * Every field of this class is an int or a String, which is what lets it be
             * Serializable; no serialVersionUID is declared, so the id is computed from the class
             * shape and changes whenever a field is added or removed.
             */
            private int id;
            private String url;
            private int type;
            private int number;
            private String user_name;
            private int user_id;
            private String user_portrait;
            private String image_url;
            private int is_praise;
            private int page_num;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public int getNumber() {
                return number;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_portrait() {
                return user_portrait;
            }

            public String getImage_url() {
                return image_url;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public int getPage_num() {
                return page_num;
            }
        }
    }
}
