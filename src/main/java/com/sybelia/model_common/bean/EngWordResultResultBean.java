/*
 * Parsed reply in three levels: the outer bean holds a response string and one DataBean, which
 * holds the word list and the overall score kept as text. Each EngWordBean has a word, its
 * score_level, a video reference and a play flag. Only play can be changed after parsing.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /english/make/word/result: the scored words and the overall grade.
 */
public class EngWordResultResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EngWordBean> word_list;
        private String score;

        public List<EngWordBean> getWord_list() {
            return word_list;
        }

        public String getScore() {
            return score;
        }
    }

    public static class EngWordBean {
        private String word;
        private String score_level;
        private String video;
        /**
         * Defaults to false when nothing sets it, and setPlay is the only mutator in the file, so
         * a screen can keep per-word state here.
         */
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

        public void setPlay(boolean play) {
            this.play = play;
        }
    }
}
