/*
 * Full-width popup that downloads the file at a given URL and shows its progress. setDownLoadUrl
 * has to be called before the popup is created, because onCreate starts the download with that URL
 * and also uses it as the listener tag. Progress updates are posted to the bar's UI thread. When
 * the download finishes, the popup starts the app install and then tells the optional callback.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.DownloadUtil;

import java.io.File;
import java.text.NumberFormat;

public class ProgressPop extends CenterPopupView {

    private String mDownLoadUrl;
    private ProgressBar mProgress;
    private TextView mPercent;
    public MainActivity.ProgressCallBack callBack;

    public ProgressPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mProgress = (ProgressBar) findViewById(R.id.mProgressBar);
        mPercent = (TextView) findViewById(R.id.mProgressPercent);
        initDownload();

    }

    private void initDownload() {
        // The download starts once, when the popup's view is created, through the shared
        // DownloadUtil instance.
        DownloadUtil.getInstance().startDownload(mDownLoadUrl, getDownloadListener(mDownLoadUrl));
    }

    public ProgressPop setDownLoadUrl(String mDownLoadUrl) {
        this.mDownLoadUrl = mDownLoadUrl;
        return this;
    }

    public ProgressPop setCallBack(MainActivity.ProgressCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected int getImplLayoutId() {

        return R.layout.pop_update_progress;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private DownloadListener getDownloadListener(String tag) {
        return new DownloadListener(tag) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
                // The cast truncates: a fraction of 0.457 gives a bar value of 45, while the
                // percent text below is formatted from the raw fraction and reads about 46%.
                final int percent = (int) (progress.fraction * 100); // 值在0-1之间
                // post runs the view updates on the UI thread that owns the progress bar.
                mProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(percent);
                        mPercent.setText(NumberFormat.getPercentInstance().format(progress.fraction));
                    }
                });
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // The install runs first and the callback is notified afterwards; the callback may
                // be absent.
                CommonUtils.installApp(true);
                if (callBack != null) {
                    callBack.onDownFinish();
                }
            }

            // Download errors and removals are ignored, so the popup stays at its last progress.
            @Override
            public void onError(Progress progress) {
            }

            @Override
            public void onRemove(Progress progress) {
            }
        };
    }

}
