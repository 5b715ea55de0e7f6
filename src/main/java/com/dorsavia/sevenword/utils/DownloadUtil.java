/*
 * A single shared downloader with two routes. OkDownload tasks are tagged, retried up to five
 * times and saved into a folder set on the shared OkDownload instance; they serve the app package
 * and media files. A plain OkHttp stream writes a URL to a given local path and reports to the
 * caller's listener from a worker thread.
 */
package com.dorsavia.sevenword.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.net.CtrlServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    private static class  SingleHolder {
        private static DownloadUtil INSTANCE = new DownloadUtil();
    }

    private  DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        return  SingleHolder.INSTANCE;
    }


    public void startDownload(String apkUrl) {
        // The default listener installs the app once the file is saved, and it only logs errors.
        startDownload(apkUrl, new DownloadListener(apkUrl) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e(progress.exception);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                CommonUtils.installApp(false);
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
    }

    public void startDownload(String apkUrl, DownloadListener downloadListener) {
        // "app.apk" is used both as the task tag and as the saved file name.
        String file = "app.apk";
        OkDownload.getInstance().setFolder(UnifyConstant.DOWNLOAD_DIR);
        download(apkUrl, file, file, downloadListener);
    }

    public void downloadMedia(String url, DownloadListener downloadListener) {
        OkDownload.getInstance().setFolder(UnifyConstant.AUDIO_DIR);
        // The full URL becomes the task tag and the relative URL becomes the file name inside the
        // audio folder; "abc/clip" is saved under that name.
        String audioTotal = CtrlServerConfig.getInstance().getAudioRemoteHeader() + url;
        download(audioTotal, audioTotal, url, downloadListener);
    }

    private void download(String url, String tag, String name, DownloadListener downloadListener) {
        // An empty or null URL starts nothing, and the listener is never called.
        if (!TextUtils.isEmpty(url)) {
            // save() stores the task before the listener is registered and the task started.
            OkDownload.request(tag, OkGo.<File>get(url).retryCount(5)).fileName(name).save().register(downloadListener).start();
        }
    }

    public void download(final String url, final String localPath, DownloadListener progressListener) {
        // A new cached pool is created for each call, and only this one task runs on it.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                try {
                    final Response response = client.newCall(request).execute();
                    // A non-2xx reply is closed and turned into an IOException, which the catch
                    // below reports through onError.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream is = response.body().byteStream();//输入流
                    // This is -1 when the server sends no length; it feeds only the printed ratio.
                    long fileSize = response.body().contentLength();//获取文件大小
                    System.out.println("文件大小" + fileSize);
                    byte[] buf = new byte[1024];
                    int len;
                    int sum = 0;

                    // Creates the parent folders and file first; the stream then writes the file
                    // from the start.
                    FileUtils.createOrExistsFile(localPath);
                    FileOutputStream fos = new FileOutputStream(localPath);

                    // Reads in 1 KB chunks until end of stream; sum is an int, which matters only
                    // for the printed progress.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        System.out.println("下载进度" + sum * 1.0f / fileSize);
                    }

                    fos.flush();
                    is.close();
                    fos.close();
                    // A fresh, empty Progress is passed, and the callback runs on the worker
                    // thread, not the main thread.
                    progressListener.onFinish(new File(localPath), new Progress());
                } catch (IOException e) {
                    Progress progress = new Progress();
                    progress.exception = e;
                    progressListener.onError(progress);
                }
            }
        });
    }
}
