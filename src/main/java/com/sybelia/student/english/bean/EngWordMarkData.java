package com.sybelia.student.english.bean;

import java.io.Serializable;

/**
 * Scoring reply for a word: the recording url and the result.
 */
public class EngWordMarkData implements Serializable {

    private String audioUrl = "";
    private EngWordMarkResult result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public EngWordMarkResult getResult() {
        return result;
    }

    public void setResult(EngWordMarkResult result) {
        this.result = result;
    }
}
