/*
 * Combines a reply status with a lesson's sentence list. Callers read the sentences through the
 * parent's getSentences. The constructor installs an empty DataBean, and DataBean starts with an
 * empty lesson whose list is empty. A freshly built object therefore yields an empty sentence list
 * instead of failing.
 */
package com.sybelia.student.bean.newBean;

import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDatasBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the text request: the lesson's sentences; status "1" means the task was already done.
 * It is also the text the text screens read: their sentences are the lesson's.
 */
public class EngChapterDetailResult2 extends EngChapterDetailResult<EngChapterDetailResult2.DataBean> {

    /**
     * Without this, getData would return null until the reply was mapped.
     */
    public EngChapterDetailResult2() {
        setData(new DataBean());
    }

    public static class DataBean extends EngChapterDatasBean {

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

        @Override
        public ArrayList<EngChapterDataBean> getSentences() {
            // Returns a new ArrayList on every call, copied from lesson's list. Changes to the
            // returned list do not affect the lesson, and each call reflects the current lesson.
            return new ArrayList<EngChapterDataBean>(lesson.getSentences());
        }

        public static class LessonBean {

            private List<SentencesBean> sentences = new ArrayList<SentencesBean>();

            public List<SentencesBean> getSentences() {
                return sentences;
            }

            public void setSentences(List<SentencesBean> sentences) {
                this.sentences = sentences;
            }

            /**
             * Adds nothing to EngChapterDataBean. Because the list's element type is a subtype, it
             * can be copied into an ArrayList of EngChapterDataBean.
             */
            public static class SentencesBean extends EngChapterDataBean {
            }
        }
    }
}
