/* Stand-in for iFlytek MSC (com.iflytek.cloud), which no registry serves: the codes this app and the stand-in use. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine (Android TextToSpeech here) could not start. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21002;
    /** The engine refused or failed the utterance. */
    public static final int ERROR_ENGINE_CALL_FAIL = 21003;
}
