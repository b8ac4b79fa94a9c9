/*
 * Stand-in for Baidu TTS's LoggerProxy (the SDK's log switch); the SDK can't be had here. It keeps
 * the flag, which the stand-in SpeechSynthesizer reads to log what it is asked to say.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
