/*
 * Contract for speech output: queue a text to be spoken, and stop speaking.
 */
package com.dorsavia.sevenword.utils;

/**
 * TTS 语音播放接口
 */
public interface TTS {
    void playText(String text);

    void stopSpeak();
}
