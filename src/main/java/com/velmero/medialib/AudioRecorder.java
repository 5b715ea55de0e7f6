/*
 * Records from the microphone on a thread of its own and turns the audio into AAC frames, which
 * are always kept and optionally streamed. startRecord clears the buffer and starts a thread
 * running record. stopRecord and recordFinish clear isRecording, which ends the read loop within
 * one frame, and recordFinish then waits for the thread and delivers what was collected. mEncoded
 * is shared by the record thread and its callers and is guarded by its own lock.
 */
package com.velmero.medialib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ToneGenerator;

import com.blankj.utilcode.util.LogUtils;
import com.velmero.interfaces.IRecordCallBack;

import java.io.ByteArrayOutputStream;

/**
 * Singleton microphone recorder: 16 kHz mono 16-bit PCM, read one AAC frame (1024 samples) at a
 * time and encoded through AACManager. Each encoded frame goes to onRecord while sending, and the
 * whole encoded recording goes to onRecordFinish when recordFinish is called.
 */
public class AudioRecorder {
    private final static int mSampleRate = 16000;
    private final static int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * One AAC-LC frame holds 1024 samples of 2 bytes.
     */
    private final static int FRAME_BYTES = 1024 * 2;

    private IRecordCallBack mCallBack;
    private volatile boolean isRecording;
    /**
     * The record thread reads this flag for every frame, so it can change during a recording.
     */
    private volatile boolean isSend;
    private Thread mRecordThread;
    private final ByteArrayOutputStream mEncoded = new ByteArrayOutputStream();

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return AudioRecorderInstance.INSTANCE;
    }

    private static class AudioRecorderInstance {
        private static final AudioRecorder INSTANCE = new AudioRecorder();
    }

    public void setCallBack(IRecordCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * @param isSend true hands every encoded frame to onRecord; false only keeps the recording
     */
    public synchronized void startRecord(boolean isSend) {
        // This is set before the isRecording check, so calling startRecord during a recording only
        // switches whether frames are sent.
        this.isSend = isSend;
        if (isRecording) {
            return;
        }
        // Waits up to one second for an earlier thread that is still finishing, so that, within
        // that time, its last frame lands before the reset below rather than after it.
        waitRecordThread();
        synchronized (mEncoded) {
            mEncoded.reset();
        }
        isRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "音频录制线程");
        mRecordThread.start();
    }

    public void stopRecord() {
        // This only signals the thread; it may still store one more frame after this method
        // returns.
        isRecording = false;
    }

    /**
     * Waits for the record thread to finish its last frame, then hands the whole encoded
     * recording to onRecordFinish.
     */
    public synchronized void recordFinish(boolean send) {
        isRecording = false;
        // The order matters: clear the flag, wait for the thread, then take the bytes, so the
        // final frame is included. If the wait times out, bytes stored later stay in mEncoded
        // until the next reset.
        waitRecordThread();
        byte[] all;
        synchronized (mEncoded) {
            all = mEncoded.toByteArray();
            // The reset means that a second recordFinish with no new recording delivers an empty
            // array instead of the same bytes again.
            mEncoded.reset();
        }
        if (mCallBack != null) {
            // onRecordFinish runs on the thread that called recordFinish, not on the record
            // thread.
            mCallBack.onRecordFinish(all, send);
        }
    }

    /**
     * A short beep marking the end of speaking.
     */
    public void speak_end_hint() {
        try {
            final ToneGenerator tone = new ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // The release happens on another thread after 200 ms, which is 50 ms past the 150 ms
            // beep, so the tone is not cut short and the caller does not block.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    tone.release();
                }
            }).start();
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
    }

    private void waitRecordThread() {
        Thread thread = mRecordThread;
        // The join is skipped when this runs on the record thread itself, for example a
        // recordFinish called from onRecord, which would otherwise wait out the full second.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The field is cleared even if the join timed out; the old thread then ends on its own.
        mRecordThread = null;
    }

    private void record() {
        AudioRecord audioRecord = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelConfig,
                    mAudioFormat, Math.max(minSize, FRAME_BYTES * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LogUtils.e("AudioRecord init failed");
                // The finally block still runs, clearing isRecording and releasing the object.
                return;
            }
            audioRecord.startRecording();
            byte[] pcm = new byte[FRAME_BYTES];
            while (isRecording) {
                int read = 0;
                // read can return fewer bytes than requested, so this loop fills the whole frame
                // before it is encoded.
                while (read < FRAME_BYTES && isRecording) {
                    int n = audioRecord.read(pcm, read, FRAME_BYTES - read);
                    // A negative value is an error code, and the recording ends.
                    if (n < 0) {
                        LogUtils.e("AudioRecord read error " + n);
                        return;
                    }
                    read += n;
                }
                // A stop in the middle of a frame drops the partial frame instead of encoding it.
                if (read < FRAME_BYTES) {
                    break;
                }
                // pcm is overwritten by the next frame's reads once this returns.
                byte[] aac = AACManager.getInstance().encode(pcm);
                // An empty result is neither stored nor sent.
                if (aac.length == 0) {
                    continue;
                }
                synchronized (mEncoded) {
                    mEncoded.write(aac, 0, aac.length);
                }
                if (isSend && mCallBack != null) {
                    // onRecord runs on the record thread, once for each frame that was stored.
                    mCallBack.onRecord(aac);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        } finally {
            // The flag is cleared here so that isRecording() reports false after the thread ends
            // by itself, which lets the next startRecord start a new thread.
            isRecording = false;
            if (audioRecord != null) {
                try {
                    // stop throws IllegalStateException if recording never started, for example
                    // after a failed init. It is ignored so that release still runs.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }
}
