package com.sybelia.student.bean.newBean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the text request: the lesson's sentences; status "1" means the task was already done.
 */
public class EngChapterDetailResult2 extends ResultBean {

    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String status = "";
        private LessonBean lesson = new LessonBean();

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public LessonBean getLesson() {
            return lesson;
        }

        public void setLesson(LessonBean lesson) {
            this.lesson = lesson;
        }

        public static class LessonBean implements Serializable {

            private List<SentencesBean> sentences = new ArrayList<SentencesBean>();

            public List<SentencesBean> getSentences() {
                return sentences;
            }

            public void setSentences(List<SentencesBean> sentences) {
                this.sentences = sentences;
            }

            public static class SentencesBean implements Serializable {

                private String audio = "";

                public String getAudio() {
                    return audio;
                }

                public void setAudio(String audio) {
                    this.audio = audio;
                }
            }
        }
    }
}
