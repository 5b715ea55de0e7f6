/*
 * Plays incoming media on a 16 kHz mono 16-bit PCM AudioTrack. play puts entities on a blocking
 * queue, and a single PlayThread takes them one by one: types 0 and 1 are AAC-decoded through
 * AACManager, type 4 is written as raw PCM, and the track is stopped after each entity. init runs
 * before each write, so a track freed by release is rebuilt for the next entity.
 */
package com.velmero.medialib;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.velmero.httplib.AbsLoopThread;
import com.velmero.httplib.entity.MediaEntity;

import java.util.concurrent.LinkedBlockingQueue;

class AudioPlayer {
    private final static int mSampleRate = 16000;
    private volatile boolean storeAudio;
    private final static int mPlayChannelConfig = AudioFormat.CHANNEL_OUT_MONO;

    private final static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack mAudioTrack;
    private LinkedBlockingQueue<MediaEntity> mMediaList = new LinkedBlockingQueue<>();
    private PlayThread mPlayThread;
    private boolean isMute = false;

    AudioPlayer() {
        init();
    }

    /**
     * put on an unbounded LinkedBlockingQueue does not block, so the caller returns at once.
     */
    void play(MediaEntity data, boolean storeAudio) {
        try {
            this.storeAudio = storeAudio;
            mMediaList.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Rebuilds the track when it was released (null) or failed to initialize, sized to the
        // minimum buffer for this format.
        if (mAudioTrack == null || mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            int mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mPlayChannelConfig, mAudioFormat);
            mAudioTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, mSampleRate,
                    mPlayChannelConfig, mAudioFormat, mPlayBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.setVolume(1f);
        }
        if (mMediaList == null) {
            mMediaList = new LinkedBlockingQueue<>();
        }
        if (mPlayThread == null) {
            mPlayThread = new PlayThread();
        }
        // The play thread is created once and started only when it reports being shut down.
        if (mPlayThread.isShutdown()) {
            mPlayThread.start();
        }

    }

    void release() {
        if (mAudioTrack != null) {
            stop(true);
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * clearAll drops every queued entity; without it the queue is kept and only the track stops.
     */
    void stop(boolean clearAll) {
        if (clearAll) {
            storeAudio = false;
            mMediaList.clear();
        }
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.stop();
        }
    }

    void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * Reports the play thread's flag, which turns false only when the queue was empty before the
     * latest take.
     */
    boolean isPlaying() {
        return mAudioTrack != null && mPlayThread.isPlaying;
    }

    private class PlayThread extends AbsLoopThread {
        private boolean isPlaying = false;

        PlayThread() {
            super("音频播放线程");
        }

        @Override
        protected void runInLoopThread() {
            // Any error, including an interrupted take, is swallowed here.
            try {
                // The flag is cleared before blocking, so isPlaying reads false while the thread
                // waits for the next entity.
                if (mMediaList.isEmpty()) {
                    isPlaying = false;
                }
                MediaEntity data = mMediaList.take();

                if (!isPlaying) {
                    isPlaying = true;
                }
                byte[] audio = data.getData();
                if (audio.length > 0) {
                    // A muted entity has already been taken from the queue, so it is dropped
                    // rather than played later.
                    if (isMute) {
                        return;
                    }
                    init();
                    mAudioTrack.play();
                    // types 0 and 1 carry AAC, type 4 raw PCM
                    if (data.getmMediaType() == 1 || data.getmMediaType() == 0) {
                        audio = AACManager.getInstance().decode(audio);
                        mAudioTrack.write(audio, 0, audio.length);
                    } else if (data.getmMediaType() == 4) {
                        mAudioTrack.write(data.getData(), 0, data.getData().length);

                    }
                }
                stop(false);
            } catch (Throwable e) {
            }
        }

        @Override
        protected void loopFinish(Exception e) {
            release();
        }
    }
}
