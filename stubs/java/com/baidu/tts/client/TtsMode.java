/*
 * Stand-in for Baidu TTS's TtsMode (online / offline / mixed synthesis); the SDK can't be had here.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
