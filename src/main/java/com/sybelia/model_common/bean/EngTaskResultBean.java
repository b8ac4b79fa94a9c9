/*
 * Holds a response status and a DataBean with titles, word_data groups and pool_data groups. Each
 * group has a title, an int status and its items. Word items and lesson items carry ids, is_done,
 * text, translation, audio and duration, and the app writes score, the recording (audioUrl or
 * video) and result while reading. CommitBean collects one item for submission with pool_id, qid,
 * score, type and video.
 */
package com.sybelia.model_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /english/task/preview: the word groups and lesson pools of an English homework.
 * EngWordBean and EngLessonBean travel as intent extras; score, audioUrl/video and result are
 * filled in by the app while reading.
 */
public class EngTaskResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String message_title;
        private String unit_title;
        /**
         * word_data and pool_data are separate lists of groups, and either may be null if never
         * set, so callers must check and walk each one on its own.
         */
        private List<EngWordListBean> word_data;
        private List<EngLessonListBean> pool_data;

        public String getMessage_title() {
            return message_title;
        }

        public String getUnit_title() {
            return unit_title;
        }

        public List<EngWordListBean> getWord_data() {
            return word_data;
        }

        public List<EngLessonListBean> getPool_data() {
            return pool_data;
        }
    }

    public static class EngWordListBean {
        private String title;
        /**
         * status is an int per group and reads 0 when never set; its meaning is not defined in
         * this class.
         */
        private int status;
        private List<EngWordBean> word_list;

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public List<EngWordBean> getWord_list() {
            return word_list;
        }
    }

    public static class EngLessonListBean {
        private String title;
        private int status;
        private List<EngLessonBean> pool_list;

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public List<EngLessonBean> getPool_list() {
            return pool_list;
        }
    }

    /**
     * Serializable so an item can travel as an intent extra; every field is a String or an int, so
     * serialising needs nothing more, but a field of a non-serialisable type would break it.
     */
    public static class EngWordBean implements Serializable {
        private int id;
        private int is_done;
        private String word;
        private String translation;
        private String female_audio;
        private int duration;
        /**
         * score is an int here, while CommitBean.score is a String, so building a submission needs
         * a conversion, for example 85 becomes "85".
         */
        private int score;
        /**
         * Word items keep their recording in audioUrl, whereas EngLessonBean uses video.
         */
        private String audioUrl;
        private String result;

        public int getId() {
            return id;
        }

        public int getIs_done() {
            return is_done;
        }

        public String getWord() {
            return word;
        }

        public String getTranslation() {
            return translation;
        }

        public String getFemale_audio() {
            return female_audio;
        }

        public int getDuration() {
            return duration;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        /**
         * result is write-only in this class.
         */
        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * Serializable for the same reason as EngWordBean; it also carries pool_id, which EngWordBean
     * lacks.
     */
    public static class EngLessonBean implements Serializable {
        private int id;
        private int pool_id;
        private int is_done;
        private String text;
        private String translation;
        private String female_audio;
        private int duration;
        private int score;
        private String video;
        private String result;

        public int getId() {
            return id;
        }

        public int getPool_id() {
            return pool_id;
        }

        public int getIs_done() {
            return is_done;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public String getFemale_audio() {
            return female_audio;
        }

        public int getDuration() {
            return duration;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /** One submitted item, serialised into the "data" parameter of /english/make/submit. */
    public static class CommitBean {
        /**
         * pool_id is an int and stays 0 if setPool_id is never called, for example for an item
         * that has no pool.
         */
        private int pool_id;
        private int qid;
        private String score;
        /**
         * type is a free String; this class defines no allowed values.
         */
        private String type;
        private String video;

        public void setPool_id(int pool_id) {
            this.pool_id = pool_id;
        }

        public void setQid(int qid) {
            this.qid = qid;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
