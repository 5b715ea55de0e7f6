/*
 * Singleton that ties the recorder, the send thread and the player together. It registers itself
 * as the AudioRecorder callback; each recorded chunk becomes a MediaEntity addressed to the
 * current receiver, with the first chunk after startRecord marked as a key frame, is reported
 * through onCreateFrame and is queued on a ReceiveRecordThread run by the executor. sendMediaMsg
 * and clearMediaMsg then tell that thread to send or drop the queued chunks. Incoming media takes
 * the other path, through addMediaEntity to AudioPlayer.
 */
package com.velmero.medialib;

import android.text.TextUtils;

import com.velmero.httplib.entity.MediaEntity;
import com.velmero.interfaces.IMediaCallback;
import com.velmero.interfaces.IRecordCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioManager implements IRecordCallBack {
    private ExecutorService mExecutor;
    private Future mSendFuture;
    private ReceiveRecordThread mSendMediaThread;
    private AudioRecorder mAudioRecorder;
    private AudioPlayer mAudioPlayer;
    /**
     * A no-op default, so the callbacks below can be called before setMediaCallback.
     */
    private IMediaCallback mMediaCallback = new IMediaCallback() {
        @Override
        public void onRecordFinish(byte[] data, boolean isSuccess) {

        }

        @Override
        public void onSendRecord(MediaEntity data) {

        }

        @Override
        public void onCreateFrame(MediaEntity entity) {

        }
    };
    private boolean isFirst;
    /**
     * Empty only until the first startRecord, which always sets it to a non-empty value.
     */
    String mReceiver = "";

    private AudioManager() {
        initAudioRecord();
        initAudioPlay();
        if (mExecutor == null || mExecutor.isShutdown()) {
            // With an unbounded queue a ThreadPoolExecutor never grows past its core size, so
            // submitted tasks run one at a time on a single thread.
            mExecutor = new ThreadPoolExecutor(1, 3, 60,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public static AudioManager getInstance() {
        return AudioManagerInstance.INSTANCE;
    }

    private static class AudioManagerInstance {
        private static final AudioManager INSTANCE = new AudioManager();
    }

    public AudioManager setMediaCallback(IMediaCallback mediaCallback) {
        mMediaCallback = mediaCallback;
        return this;
    }

    private void initAudioRecord() {
        mAudioRecorder = AudioRecorder.getInstance();
        AudioRecorder.getInstance().setCallBack(this);
    }

    /**
     * Reuses one ReceiveRecordThread object and resubmits it only when no earlier run is pending
     * or running. The thread is built with the callback current at that moment; a later
     * setMediaCallback does not pass the new one to it.
     */
    private void checkSendMediaThread() {
        if (mSendFuture == null || mSendFuture.isDone()) {
            if (mSendMediaThread == null) {
                mSendMediaThread = new ReceiveRecordThread(mMediaCallback);
            }
            mSendFuture = mExecutor.submit(mSendMediaThread);
        }
    }

    @Override
    public void onRecord(byte[] data) {
        MediaEntity entity;
        // Because startRecord always sets a receiver, the no-argument constructor is used only for
        // chunks that arrive before any startRecord.
        if (!TextUtils.isEmpty(mReceiver)) {
            entity = new MediaEntity(mReceiver);
        } else {
            entity = new MediaEntity();
        }
        // The flag is cleared on the first chunk, so only that chunk is a key frame until
        // startRecord sets it again.
        if (isFirst) {
            isFirst = false;
            entity.setIsKeyFrame((byte) 0x01);
            entity.setEx((byte) 0x00);
            entity.setData(data);
        } else {
            entity.setIsKeyFrame((byte) 0x00);
            entity.setData(data);
        }
        mMediaCallback.onCreateFrame(entity);
        // Must come before addRecord because the thread object is created lazily, on the first
        // chunk.
        checkSendMediaThread();
        mSendMediaThread.addRecord(entity);
    }

    @Override
    public void onEnd(byte[] data) {

    }

    @Override
    public void onRecordFinish(byte[] data, boolean isSuccess) {
        mMediaCallback.onRecordFinish(data, isSuccess);
    }

    /**
     * A null or empty receiver becomes "0".
     */
    public void startRecord(boolean isSend, String receiverUser) {
        if (!TextUtils.isEmpty(receiverUser)) {
            mReceiver = receiverUser;
        } else {
            mReceiver = "0";
        }
        isFirst = true;
        mAudioRecorder.startRecord(isSend);
    }

    public void sendMediaMsg() {
        checkSendMediaThread();
        if (mSendMediaThread != null) {
            mSendMediaThread.sendRecord();
        }
    }

    /**
     * Drops the queued chunks before stopping, so nothing recorded so far is sent.
     */
    public void notSendMediaMsg() {
        clearMediaMsg();
        stopRecord();
    }

    public void clearMediaMsg() {
        if (mSendMediaThread != null) {
            mSendMediaThread.notSendRecord();
        }
    }

    public void stopRecord() {
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecord();
        }
    }

    private void initAudioPlay() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
    }

    /**
     * Stops recording and releases the player; the executor keeps running.
     */
    public void release() {
        stopRecord();
        releasePlayer();
    }

    public void recordFinish(boolean isSend) {
        if (mAudioRecorder != null) {
            mAudioRecorder.recordFinish(isSend);
        }
    }

    public void play_end_hint() {
        if (mAudioRecorder != null) {
            mAudioRecorder.speak_end_hint();
        }
    }

    public void addMediaEntity(MediaEntity entity, boolean storeAudio) {
        mAudioPlayer.play(entity, storeAudio);
    }

    public void stopPlay(boolean clearAll) {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop(clearAll);
        }
    }

    public void setMute(boolean isMute) {
        if (mAudioPlayer != null) {
            mAudioPlayer.setMute(isMute);
        }
    }

    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRecording() {
        return mAudioRecorder != null && mAudioRecorder.isRecording();
    }

    public void releasePlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }
}
