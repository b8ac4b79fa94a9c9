/*
 * Holds a response status and a DataBean with the sentence pool_list and an average_score string.
 * Each EngLessonBean mixes read-only server fields with fields the app writes while reading;
 * CommitBean is write-only and collects one sentence for submission.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /english/tour/detail (type 2) and /english/tour/result (type 2): the sentences of an
 * English level. intScore, video, result and play are filled in by the app while reading.
 */
public class CheckpointEngLessonFollowResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EngLessonBean> pool_list;
        private String average_score;

        public List<EngLessonBean> getPool_list() {
            return pool_list;
        }

        public String getAverage_score() {
            return average_score;
        }
    }

    public static class EngLessonBean {
        private int id;
        private int pool_id;
        private String text;
        private String translation;
        private String female_audio;
        private int duration;
        /**
         * score arrives as a String while intScore is an int set by the app, so the two can
         * disagree until the app writes intScore.
         */
        private String score;
        private String video;
        /**
         * result can be written but not read back through this class.
         */
        private String result;
        private int intScore;
        private boolean play;

        public int getId() {
            return id;
        }

        public int getPool_id() {
            return pool_id;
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

        public String getScore() {
            return score;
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

        public int getIntScore() {
            return intScore;
        }

        public void setIntScore(int intScore) {
            this.intScore = intScore;
        }

        /**
         * play is a plain flag; nothing here clears it on other items, so any
         * one-playing-at-a-time rule is kept by the caller.
         */
        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }
    }

    /** One submitted sentence, serialised into the "data" parameter of /english/tour/submit. */
    public static class CommitBean {
        /**
         * CommitBean has setters and no getters, so its values are read back only when its fields
         * are serialised; renaming a field can change what is submitted.
         */
        private int pool_id;
        private int qid;
        private String score;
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

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
