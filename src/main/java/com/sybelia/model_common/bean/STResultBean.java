package com.sybelia.model_common.bean;

/**
 * Result JSON of the speech-scoring engine: audioUrl (no scheme, no extension), result.overall
 * (0-100) and result.duration (kept as text: it is only passed on as RecordBean.record_length).
 */
public class STResultBean {

    private String audioUrl;
    private ResultBean result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int overall;
        private String duration;

        public int getOverall() {
            return overall;
        }

        public String getDuration() {
            return duration;
        }
    }
}
