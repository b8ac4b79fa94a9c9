package com.sybelia.student.english.bean;

import java.io.Serializable;

/**
 * Scoring reply for a sentence: the recording url and the result.
 */
public class EngSentMarkData implements Serializable {

    private String audioUrl = "";
    private EngSentMarkResult result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public EngSentMarkResult getResult() {
        return result;
    }

    public void setResult(EngSentMarkResult result) {
        this.result = result;
    }
}
