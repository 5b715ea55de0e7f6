/* Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud), which no registry serves: only the members this app calls, over Android TextToSpeech. */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Speaks through the device's TextToSpeech engine and default voice. Used parameters: speed,
 * pitch, volume (0-100, 50 normal), stream_type, and with tts_data_notify=1 the synthesized audio
 * is also handed to onEvent(EVENT_TTS_BUFFER) as 16-bit mono PCM at sample_rate (default 16000).
 * engine_type, voice_name and tts_audio_path are kept but have no effect here. Listener calls run
 * on the main thread; a stopped or replaced utterance reports nothing more.
 */
public class SpeechSynthesizer {

    private final TextToSpeech tts;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile boolean ready;
    private volatile Utterance current;
    private int counter;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ready = status == TextToSpeech.SUCCESS;
                        if (initListener != null) {
                            initListener.onInit(ready ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL);
                        }
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new ProgressListener());
    }

    /** Starts the engine; the InitListener is called later on the main thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context.getApplicationContext(), listener);
    }

    /** PARAMS with null clears every parameter; a null value removes one. */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            params.clear();
            if (value != null) {
                for (String pair : value.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Replaces anything being spoken; returns ErrorCode.SUCCESS or an error also given to onCompleted. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (!ready) {
            return fail(listener, ErrorCode.ERROR_ENGINE_INIT_FAIL, "语音引擎未初始化");
        }
        Utterance utterance = new Utterance("msc-" + (++counter), text == null ? 0 : text.length(), listener,
                intParam(SpeechConstant.SAMPLE_RATE, 16000),
                "1".equals(param(SpeechConstant.TTS_DATA_NOTIFY)));
        // Speed and pitch become TextToSpeech factors with 50 as 1.0: 100 gives 2.0, and values
        // under 5 are raised to 5, which gives 0.1.
        tts.setSpeechRate(Math.max(intParam(SpeechConstant.SPEED, 50), 5) / 50f);
        tts.setPitch(Math.max(intParam(SpeechConstant.PITCH, 50), 5) / 50f);
        Bundle bundle = new Bundle();
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, intParam(SpeechConstant.STREAM_TYPE, AudioManager.STREAM_MUSIC));
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(intParam(SpeechConstant.VOLUME, 50), 100) / 100f);
        current = utterance;
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, utterance.id) != TextToSpeech.SUCCESS) {
            current = null;
            return fail(listener, ErrorCode.ERROR_ENGINE_CALL_FAIL, "语音合成失败");
        }
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return current != null;
    }

    public void stopSpeaking() {
        current = null;
        tts.stop();
    }

    private int fail(final SynthesizerListener listener, final int code, final String description) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(code, description));
                }
            });
        }
        return code;
    }

    private synchronized String param(String key) {
        return params.get(key);
    }

    private int intParam(String key, int defaultValue) {
        try {
            String value = param(key);
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Runs task on the main thread if the utterance is still the current one. */
    private void postIfCurrent(final Utterance utterance, final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current == utterance && utterance.listener != null) task.run();
            }
        });
    }

    private Utterance find(String id) {
        Utterance utterance = current;
        return utterance != null && utterance.id.equals(id) ? utterance : null;
    }

    /**
     * Unlike the MSC engine, which also reports buffering through onBufferProgress, this listener
     * never calls onBufferProgress, onSpeakPaused or onSpeakResumed.
     */
    private class ProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            final Utterance u = find(utteranceId);
            if (u == null) return;
            postIfCurrent(u, new Runnable() {
                @Override
                public void run() {
                    u.listener.onSpeakBegin();
                    Bundle bundle = new Bundle();
                    // The session id is this stub's own "msc-N" utterance id, not one issued by
                    // the MSC service.
                    bundle.putString(SpeechEvent.KEY_EVENT_SESSION_ID, u.id);
                    u.listener.onEvent(SpeechEvent.EVENT_SESSION_ID, 0, 0, bundle);
                }
            });
        }

        @Override
        public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            Utterance u = find(utteranceId);
            if (u == null) return;
            u.sourceRate = sampleRateInHz;
            u.sourceChannels = Math.max(channelCount, 1);
            u.sourceFormat = audioFormat;
        }

        @Override
        public void onAudioAvailable(String utteranceId, byte[] audio) {
            final Utterance u = find(utteranceId);
            if (u == null || !u.notifyData || u.sourceFormat != AudioFormat.ENCODING_PCM_16BIT) return;
            final byte[] pcm = u.resample(audio);
            postIfCurrent(u, new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER, pcm);
                    u.listener.onEvent(SpeechEvent.EVENT_TTS_BUFFER, 0, 0, bundle);
                }
            });
        }

        @Override
        public void onRangeStart(String utteranceId, final int start, final int end, int frame) {
            final Utterance u = find(utteranceId);
            if (u == null) return;
            postIfCurrent(u, new Runnable() {
                @Override
                public void run() {
                    // Progress is the end of the spoken text range over the text length: end 10 of
                    // 40 characters gives 25, and empty text counts as 100.
                    int percent = u.textLength == 0 ? 100 : Math.min(100, end * 100 / u.textLength);
                    u.listener.onSpeakProgress(percent, start, end);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            finish(find(utteranceId), null);
        }

        @Override
        public void onError(String utteranceId) {
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            finish(find(utteranceId),
                    new SpeechError(ErrorCode.ERROR_ENGINE_CALL_FAIL, "语音合成失败(TextToSpeech " + errorCode + ")"));
        }

        private void finish(final Utterance u, final SpeechError error) {
            if (u == null) return;
            postIfCurrent(u, new Runnable() {
                @Override
                public void run() {
                    current = null;
                    u.listener.onCompleted(error);
                }
            });
        }
    }

    /** One startSpeaking call; resamples the engine's 16-bit PCM to mono at targetRate. */
    private static class Utterance {
        final String id;
        final int textLength;
        final SynthesizerListener listener;
        final int targetRate;
        final boolean notifyData;
        volatile int sourceRate;
        volatile int sourceChannels = 1;
        volatile int sourceFormat = AudioFormat.ENCODING_PCM_16BIT;
        /** Read position in source frames relative to the current chunk; -1 is the previous chunk's last frame. */
        private double position;
        private int lastSample;

        Utterance(String id, int textLength, SynthesizerListener listener, int targetRate, boolean notifyData) {
            this.id = id;
            this.textLength = textLength;
            this.listener = listener;
            this.targetRate = targetRate;
            this.notifyData = notifyData;
        }

        /**
         * MSC delivers audio that it synthesises itself, but here the TextToSpeech output is
         * converted by linear interpolation and only the first channel is kept. From 24000 Hz to
         * 16000 Hz the step is 1.5, so a 480-frame chunk yields 320 samples, and position carries
         * what is left over into the next chunk.
         */
        byte[] resample(byte[] audio) {
            int channels = sourceChannels;
            int frames = audio.length / (2 * channels);
            if ((sourceRate == targetRate || sourceRate <= 0) && channels == 1) {
                return audio.clone();
            }
            double step = sourceRate <= 0 ? 1 : sourceRate / (double) targetRate;
            byte[] out = new byte[((int) ((frames + 1) / step) + 2) * 2];
            int n = 0;
            while (frames > 0 && Math.floor(position) + 1 < frames) {
                int i = (int) Math.floor(position);
                double frac = position - i;
                int s0 = i < 0 ? lastSample : sample(audio, i, channels);
                int s1 = sample(audio, i + 1, channels);
                int value = (int) Math.round(s0 + (s1 - s0) * frac);
                out[n++] = (byte) value;
                out[n++] = (byte) (value >> 8);
                position += step;
            }
            if (frames > 0) {
                lastSample = sample(audio, frames - 1, channels);
                position -= frames;
            }
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        }

        private static int sample(byte[] audio, int frame, int channels) {
            int offset = frame * channels * 2;
            return (short) ((audio[offset] & 0xFF) | (audio[offset + 1] << 8));
        }
    }
}
