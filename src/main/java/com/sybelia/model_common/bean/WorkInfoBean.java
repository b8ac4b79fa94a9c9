/*
 * Holds the activity detail in two levels: DataBean describes the activity (author portrait and
 * name, title, content, begin and end dates as strings, a status int, the images and figure_images
 * lists) and carries the finish list, one FinishBean per entry. A FinishBean reuses the portrait,
 * real_name and content names for the entry's own author and text, and adds add_date, a thumb_up
 * count, media_type, the media_url and figure_url lists and a play flag. Only play has a setter.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /public/expand/detail: an extracurricular activity and the students' entries
 * (media_type 1 = pictures, 2 = voice, 3/4 = video).
 */
public class WorkInfoBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String portrait;
        private String real_name;
        private String title;
        private String content;
        private String begin_date;
        private String end_date;
        private int status;
        private List<String> images;
        private List<String> figure_images;
        private List<FinishBean> finish;

        public String getPortrait() {
            return portrait;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public int getStatus() {
            return status;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getFigure_images() {
            return figure_images;
        }

        public List<FinishBean> getFinish() {
            return finish;
        }

        public static class FinishBean {
            private String portrait;
            private String real_name;
            private String add_date;
            private String content;
            private int thumb_up;
            private int media_type;
            /**
             * A list, so one entry may carry several media items; media_type says which kind they
             * are, and figure_url is kept as a separate list.
             */
            private List<String> media_url;
            private List<String> figure_url;
            /**
             * Starts false unless set and is the only field with a setter, so a screen can flag
             * one entry, such as the one now playing; a fresh parse starts it over.
             */
            private boolean play;

            public String getPortrait() {
                return portrait;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getAdd_date() {
                return add_date;
            }

            public String getContent() {
                return content;
            }

            public int getThumb_up() {
                return thumb_up;
            }

            public int getMedia_type() {
                return media_type;
            }

            public List<String> getMedia_url() {
                return media_url;
            }

            public List<String> getFigure_url() {
                return figure_url;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
