/*
 * Stand-in for Baidu TTS's SpeechError (an error passed to SpeechSynthesizerListener.onError); the
 * SDK can't be had here.
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
