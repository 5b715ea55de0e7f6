/* Stand-in for iFlytek MSC (com.iflytek.cloud), which no registry serves. */
package com.iflytek.cloud;

import android.os.Bundle;

/** Speaking events, on the main thread; onCompleted gets null on success. */
public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
