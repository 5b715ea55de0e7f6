/* Stand-in for iFlytek MSC (com.iflytek.cloud), which no registry serves: the events this app reads. */
package com.iflytek.cloud;

/** onEvent types and their bundle keys. */
public class SpeechEvent {
    /** Bundle holds the session id under KEY_EVENT_SESSION_ID. */
    public static final int EVENT_SESSION_ID = 20001;
    /** Bundle holds a chunk of 16-bit mono PCM at the sample_rate parameter under KEY_EVENT_TTS_BUFFER. */
    public static final int EVENT_TTS_BUFFER = 21001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
    public static final String KEY_EVENT_TTS_BUFFER = "buffer";
}
