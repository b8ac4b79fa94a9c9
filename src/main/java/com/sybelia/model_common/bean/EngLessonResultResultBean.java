/*
 * Holds a response status and a DataBean whose pool_list is an object wrapping the actual list, so
 * the sentences are reached as getData().getPool_list().getPool_list(). Each EngLessonBean has a
 * word, a score_level and a video, plus a play flag the app toggles.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /english/make/text/result: the scored sentences of a lesson pool (the list is wrapped
 * in a pool_list object) and the overall grade.
 */
public class EngLessonResultResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PoolListBean pool_list;
        private String score;

        public PoolListBean getPool_list() {
            return pool_list;
        }

        public String getScore() {
            return score;
        }

        /**
         * The extra wrapper level means a missing outer object yields null before the list is
         * reached, so callers must check both steps.
         */
        public static class PoolListBean {
            private List<EngLessonBean> pool_list;

            public List<EngLessonBean> getPool_list() {
                return pool_list;
            }
        }
    }

    public static class EngLessonBean {
        private String word;
        private String score_level;
        private String video;
        private boolean play;

        public String getWord() {
            return word;
        }

        public String getScore_level() {
            return score_level;
        }

        public String getVideo() {
            return video;
        }

        public boolean isPlay() {
            return play;
        }

        /**
         * The only setter in this type; play is local state, not part of the reply.
         */
        public void setPlay(boolean play) {
            this.play = play;
        }
    }
}
