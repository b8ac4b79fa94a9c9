package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Reply of jxgt/message/detail: one notice with its read counts, text, images and audio.
 */
public class NoticeBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int read_num;
        private int stu_num;
        private String content;
        private List<String> images;
        /** Length of the audio in seconds; 0 when the notice has none. */
        private int audio_size;
        private String audio;

        public int getRead_num() {
            return read_num;
        }

        public int getStu_num() {
            return stu_num;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public int getAudio_size() {
            return audio_size;
        }

        public String getAudio() {
            return audio;
        }
    }
}
