/*
 * Plays one MessageBean's voice clip and counts down its length once per second on a listener
 * while it plays. startTimer plays the local file only if it exists and is over 250 bytes. A
 * missing local file is downloaded from the message's remote path straight to the local path, and
 * its size is recorded in DiskCache. If the download fails while playback is still wanted, finish
 * is posted to the UI thread so the listener sees onFinish. Calls must follow setData, then
 * setListener, then startTimer, and cancelTimer halts the countdown and the shared MediaPlayUtil
 * player.
 */
package com.dorsavia.sevenword.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.dorsavia.sevenword.activity.adapter.MessageAdapter;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.velmero.cache.DiskCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class CustomTimer {
    private ICountDownListener mListener;
    private MessageBean mMessage;
    private Disposable mTimer;
    /**
     * Seconds to count down, parsed by CommonUtils.formatInt from the converted audio length; a
     * negative value means no countdown.
     */
    private int mTotalTime;
    /**
     * True from startTimer until finish or cancelTimer; the download callbacks check it before
     * playing or reporting.
     */
    private boolean isNeedPlay = false;
    private String audioNameKey;
    MessageAdapter adapter;

    public CustomTimer(MessageAdapter adapter) {
        this.adapter = adapter;
    }


    public void setData(MessageBean message) {
        if (mMessage != null) {
            mMessage = null;
        }
        // A null message throws here after mMessage has already been set to null.
        mTotalTime = CommonUtils.formatInt(message.getConvertAudioLength());
        mMessage = message;
    }

    public void setListener(ICountDownListener listener) {
        mListener = listener;
    }


    public void startTimer() {
        // Returns quietly when the listener or the data is missing.
        if (mListener == null) return;
        if (mMessage == null) return;
        isNeedPlay = true;
        LogUtils.e("fileLength", mMessage.getLocalFilePath());
        if (mMessage.getLocalFilePath() != null && FileUtils.isFileExists(mMessage.getLocalFilePath())) {
            long fileLength = FileUtils.getFileLength(mMessage.getLocalFilePath());
            // A file of 250 bytes or less is deleted, and nothing is played or downloaded in this
            // call. isNeedPlay stays true, and a later call takes the download branch because the
            // file is then gone.
            if (fileLength != -1 && fileLength > 250) {
                play(mMessage.getLocalFilePath());
            } else {
                if (FileUtils.isFileExists(mMessage.getLocalFilePath())) {
                    FileUtils.delete(mMessage.getLocalFilePath());
                }
            }
        } else {
            if (FileUtils.isFileExists(mMessage.getLocalFilePath())) {
                FileUtils.delete(mMessage.getLocalFilePath());
            }
            // The download writes straight to the local path, so the next startTimer finds the
            // file there.
            download(mMessage.getRemoteFilePath(), mMessage.getLocalFilePath());
        }
    }

    private void play(String path) {
        MediaPlayUtil.getInstance().playSound(path, new MediaPlayUtil.IMediaPlayListener() {
            @Override
            public void onStart() {
                // The volume is switched to the app's level before the speaking check, so it is
                // switched even when the player is then released.
                MediaPlayUtil.getInstance().saveOutVolume();
                MediaPlayUtil.getInstance().changeVolumeToApp();
                // Only other speakers are checked here; recording state is not consulted.
                if (!MsgInteractiveManager.getInstance().isOtherSpeakingByHashMap()) {
                    start();
                } else {
                    MediaPlayUtil.getInstance().release();
                }
            }

            @Override
            public void onFinish() {
                // finish releases the player and notifies the listener, and only then is the
                // outside volume restored.
                finish();
                MediaPlayUtil.getInstance().changeVolumeToOut();
            }

            @Override
            public void onError() {
                LogUtils.e("onError");
                MediaPlayUtil.getInstance().changeVolumeToOut();
                finish();
            }
        });
    }




     private void download(String url, String name) {
        // The actual transfer uses DownloadUtil's OkHttp method, which ignores this folder and
        // writes to name.
        OkDownload.getInstance().setFolder(UnifyConstant.AUDIO_DIR);
        // The full URL is the CtrlServerConfig audio header followed by the message's remote path.
        String audioTotal = CtrlServerConfig.getInstance().getAudioRemoteHeader() + url;
        LogUtils.e("download", audioTotal);
        DownloadUtil.getInstance().download(audioTotal, name, new DownloadListener(audioTotal) {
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
                    // The isNeedPlay check means a request that was already cancelled or finished
                    // produces no second onFinish.
                    ThreadUtils.runOnUiThread(CustomTimer.this::finish);
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // The remote path is expected as "folder/file": "abc/clip" gives the key "clip"
                // and the folder "abc/".
                String [] path = url.split("/");
                audioNameKey = path[1];
                SimpleTaskThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        // The size is cast to int and stored off this callback thread through
                        // SimpleTaskThread.
                        DiskCache.withDefault().putAudioRecord(path[0]+"/", path[1], (int)file.length()).committed();
                    }
                });
                // Plays only while the request is still wanted.
                if(isNeedPlay) {
                    play(file.getAbsolutePath());
                }
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
    }


    private void start() {
        // Clears any previous interval so that two countdowns never tick together.
        stop();
        if (mTotalTime < 0) {
            return;
        }
        mListener.onStart();
        // Ticks 0..mTotalTime-1 are mapped to remaining seconds; mTotalTime 3 yields 2, 1, 0,
        // delivered on the main thread.
        mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(mTotalTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long intValue) throws Exception {
                        LogUtils.d("mTotalTime==" + mTotalTime + "intValue=" + intValue);
                        mListener.onProgress(mTotalTime - intValue.intValue() - 1);
                    }
                });
    }

    private void stop() {
        if (mTimer != null) {
            mTimer.dispose();
            mTimer = null;
        }
    }

    /**
     * Leaves the countdown running; only start and cancelTimer dispose it.
     */
    private void finish() {
        MediaPlayUtil.getInstance().release();
        mListener.onFinish();
        isNeedPlay = false;
    }


    /**
     * Stops ticks and playback without notifying the listener.
     */
    public void cancelTimer() {
        stop();
        MediaPlayUtil.getInstance().release();
        isNeedPlay = false;
    }



    public interface ICountDownListener {
        void onStart();

        void onProgress(int current);

        void onFinish();
    }

}
