/*
 * Stand-in for Baidu TTS's SpeechSynthesizerListener; the SDK can't be had here. The stand-in
 * SpeechSynthesizer calls these on the main thread for each speak(text).
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSpeechStart(String utteranceId);

    /** progress = number of characters of the text spoken so far (text.length() at the end). */
    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
