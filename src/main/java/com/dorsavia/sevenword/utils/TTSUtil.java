/*
 * Wraps one iFlytek SpeechSynthesizer as a process-wide singleton that speaks text aloud. init
 * must run first: it registers the SDK utility, creates the synthesizer and, once the engine
 * reports success, applies voice, speed, pitch, volume and audio settings. startSpeak then stops
 * any current speech and starts the new text, while the shared synthesizerListener flips
 * SPEECH_STATUS between busy and idle so isSpeeching can report it. Failures reach the user as
 * short toasts.
 */
package com.dorsavia.sevenword.utils;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.concurrent.atomic.AtomicInteger;

public class TTSUtil {

    private static final String TAG = TTSUtil.class.getSimpleName();
    private String engineType = "cloud";
    private SpeechSynthesizer tts;
    private static final int CN_SPEECH_IDLE = 0;
    private static final int CN_SPEECH_BUSY = 1;
    /**
     * Public and atomic so callers on any thread read the state the synthesizer callbacks write;
     * it only ever holds CN_SPEECH_IDLE or CN_SPEECH_BUSY.
     */
    public AtomicInteger SPEECH_STATUS = new AtomicInteger(CN_SPEECH_IDLE);

    private TTSUtil() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, and class
     * initialization makes that thread-safe without locking.
     */
    private static class Holder {
        private static final TTSUtil INSTANCE = new TTSUtil();
    }

    public static TTSUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application context) {
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 创建 SpeechSynthesizer 对象
        tts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                // Parameters are applied only when the init code is 0; any other code leaves the
                // synthesizer unconfigured and shows a toast.
                if (code == 0) {
                    tts.setParameter("params", null);
                    // engineType is set to "cloud" and never reassigned in this class, so the
                    // local branch is reached only if that value differs.
                    if (engineType.equals("cloud")) {
                        tts.setParameter("engine_type", "cloud");
                        tts.setParameter("tts_data_notify", "1");
                        tts.setParameter("tts_buffer_time", "1");
                        tts.setParameter("voice_name", "xiaoyan");
                        tts.setParameter("speed", "50");
                        tts.setParameter("pitch", "50");
                        tts.setParameter("volume", "50");
                        tts.setParameter("sample_rate", "16000");
                    } else {
                        tts.setParameter("engine_type", "local");
                        tts.setParameter("voice_name", "");
                    }
                    tts.setParameter("stream_type", "3");
                    tts.setParameter("request_audio_focus", "true");
                    tts.setParameter("audio_format", "pcm");
                    tts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
                } else {
                    // 初始化失败
                    ToastUtils.showShort("科大讯飞语音合成引擎初始化失败");
                }
            }
        });
    }

    public SpeechSynthesizer getTTS() {
        return tts;
    }

    public void setTTS(SpeechSynthesizer tts) {
        this.tts = tts;
    }

    public boolean isSpeeching() {
        return SPEECH_STATUS.get() == CN_SPEECH_BUSY;
    }

    public void startSpeak(String s) {
        // TextUtils.isEmpty covers both null and "", so nothing is spoken or stopped for them.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // tts stays null until init has been called.
        if (null == tts) {
            // 初始化失败
            ToastUtils.showShort("语音播报初始化失败");
            return;
        }
        // Playback held by MediaPlayUtil is released before speaking starts.
        MediaPlayUtil.getInstance().release();
        // A running utterance is stopped first, so a new call replaces the current speech instead
        // of waiting for it.
        if (tts.isSpeaking()) {
            tts.stopSpeaking();
        }
        tts.startSpeaking(s, synthesizerListener);
    }

    /**
     * Shared by every startSpeak call; only begin and completion change SPEECH_STATUS, and of the
     * other callbacks only onEvent does anything.
     */
    public SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            SPEECH_STATUS.set(CN_SPEECH_BUSY);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // Reset to idle on every completion, failed ones included, before any error text is
            // shown.
            SPEECH_STATUS.set(CN_SPEECH_IDLE);
            if (error != null) {
                ToastUtils.showShort(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 会话id事件
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
            }

            // TTS 数据回调
            if (21001 == eventType) {
                byte[] buf = obj.getByteArray("buffer");
                LogUtils.e(TAG, "EVENT_TTS_BUFFER = " + buf.length);
            }
        }
    };

}
