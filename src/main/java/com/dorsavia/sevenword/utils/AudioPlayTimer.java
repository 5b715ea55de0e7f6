/*
 * Plays one named audio clip, downloading it first when no local copy exists, and reports start
 * and end to a listener. startPlay turns the name into a relative remote path and plays the
 * matching local file if it exists; otherwise it downloads the file, records it in the disk cache
 * and plays it. isNeedPlay is the shared flag: stopPlay and finish clear it, so a download that
 * completes later does not start playback. setListener and setAudioName must be called first, or
 * startPlay returns without doing anything.
 */
package com.dorsavia.sevenword.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.velmero.cache.DiskCache;

import java.io.File;

public class AudioPlayTimer {
    private ICountDownListener mListener;

    public interface ICountDownListener {
        void onAudioStart();
        void onAudioFinish();
    }

    public void setListener(ICountDownListener listener) {
        mListener = listener;
    }

    private String mAudioName;
    public void setAudioName(String audioName) {
        mAudioName = audioName;
    }

    public void stopPlay() {
        isNeedPlay = false;
        finish();
    }

    public void startPlay() {
        if (mListener == null) {
            return;
        }
        if (mAudioName == null) {
            return;
        }
        isNeedPlay = true;
        // The local path mirrors the remote name under the audio folder, e.g. "a_12345678xyz.mp3"
        // becomes "12345678/a_12345678xyz.mp3"; an id shorter than 8 chars leaves the name
        // unchanged.
        String audioName = CommonUtils.getAudioDir() + AudioUtils.getAudioRemoteFileName(mAudioName);
        LogUtils.d("audioName", audioName);
        if (audioName != null && FileUtils.isFileExists(audioName)) {
            long length = FileUtils.getFileLength(audioName);
            LogUtils.e("fileLength", length, audioName);
            play(audioName);
        } else {
            // The relative name builds the URL and cache key, while the full path is where the
            // file is written.
            download(AudioUtils.getAudioRemoteFileName(mAudioName), audioName);
        }
    }

    private void play(String audioName) {
        MediaPlayUtil.getInstance().playSound(audioName, new MediaPlayUtil.IMediaPlayListener() {
            @Override
            public void onFinish() {
                LogUtils.d("playSound");
                finish();
                MediaPlayUtil.getInstance().changeVolumeToOut();
            }

            @Override
            public void onStart() {
                LogUtils.d("onStart");
                // When someone else is speaking or recording, the player is released without
                // calling start(), so onAudioStart is not sent.
                if (MsgInteractiveManager.getInstance().isOtherSpeakingByHashMap() || MsgInteractiveManager.getInstance().isRecording()) {
                    MediaPlayUtil.getInstance().release();
                    return;
                }
                // The outside volume is saved before switching, so onFinish and onError can
                // restore it with changeVolumeToOut.
                MediaPlayUtil.getInstance().saveOutVolume();
                MediaPlayUtil.getInstance().changeVolumeToApp();
                start();
            }

            @Override
            public void onError() {
                LogUtils.e("onError");
                MediaPlayUtil.getInstance().changeVolumeToOut();
                finish();
            }
        });
    }

    /**
     * True from startPlay until stopPlay or finish; the download callbacks check it before acting.
     */
    private boolean isNeedPlay = false;
    private void download(final String audioName, String audioNamePath) {
        OkDownload.getInstance().setFolder(UnifyConstant.AUDIO_DIR);
        String url = CtrlServerConfig.getInstance().getAudioRemoteHeader() + audioName;
        LogUtils.e("download", url);
        DownloadUtil.getInstance().download(url, audioNamePath, new DownloadListener(url) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e(progress.exception);
                // This runs on the download thread, and the listener touches views.
                if (isNeedPlay) {
                    // After stopPlay the listener has already had onAudioFinish, so it is not sent
                    // again.
                    ThreadUtils.runOnUiThread(AudioPlayTimer.this::finish);
                }
            }

            @Override
            public void onFinish(final File file, Progress progress) {
                // The remote name is "prefix/file", or only "file" when the name is too short
                // for a prefix; the file then sits in the audio folder itself.
                final String[] path = audioName.split("/");
                SimpleTaskThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        // The length is cast to int; "12345678/a_12345678xyz.mp3" is stored as
                        // folder "12345678/" and file "a_12345678xyz.mp3".
                        DiskCache.withDefault().putAudioRecord(path.length > 1 ? path[0] + "/" : "", path[path.length - 1], (int) file.length()).committed();
                    }
                });
                // The file stays cached even when playback was stopped during the download.
                if (isNeedPlay) {
                    play(file.getAbsolutePath());
                }
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
    }

    private void start() {
        mListener.onAudioStart();
    }

    /**
     * Clearing the flag here makes any download that completes later skip playback.
     */
    private void finish() {
        MediaPlayUtil.getInstance().release();
        mListener.onAudioFinish();
        isNeedPlay = false;
    }
}
