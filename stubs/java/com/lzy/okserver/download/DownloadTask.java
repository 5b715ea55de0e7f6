/* Stand-in for OkServer's DownloadTask (com.lzy.okserver.download), which no registry serves: only the members this app calls. */
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Downloads one url into folder/fileName. The bytes go to a ".tmp" file first, renamed when
 * complete, so a file at the target path is always whole. Each start downloads from the
 * beginning; a network failure is retried up to the request's retryCount.
 */
public class DownloadTask implements Runnable {

    private static final long PROGRESS_INTERVAL_MS = 200;

    public final Progress progress = new Progress();
    private final Request<File, ?> request;
    private final String folder;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(String tag, Request<File, ?> request, String folder) {
        this.request = request;
        this.folder = folder;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    /** Name of the saved file, relative to the folder (sub-folders are created). */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Nothing to persist: the task list lives in memory only. */
    public DownloadTask save() {
        // Returns the task without storing anything, unlike OkServer, whose save() writes the
        // task's progress to its download database so the task survives a restart.
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag != null ? listener.tag : listener, listener);
            }
        }
        return this;
    }

    /** Starts the download unless it is already waiting or running. */
    public void start() {
        synchronized (progress) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        OkDownload.getInstance().getExecutor().execute(this);
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(progress.fileName)) {
            String segment = Uri.parse(progress.url).getLastPathSegment();
            progress.fileName = TextUtils.isEmpty(segment) ? "download" : segment;
        }
        File file = new File(folder, progress.fileName);
        File tmp = new File(file.getPath() + ".tmp");
        progress.filePath = file.getAbsolutePath();
        progress.status = Progress.LOADING;
        // Resetting to zero makes every run rewrite the whole file, unlike OkServer, which resumes
        // from the bytes already saved by sending a Range header.
        progress.currentSize = 0;
        progress.fraction = 0;
        post(0, null);
        for (int attempt = 0; ; attempt++) {
            try {
                download(tmp);
                if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                    throw new IOException("cannot move " + tmp + " to " + file);
                }
                progress.fraction = 1;
                progress.status = Progress.FINISH;
                OkDownload.getInstance().removeTask(progress.tag);
                post(1, null);
                post(2, file);
                return;
            } catch (IOException e) {
                tmp.delete();
                if (attempt < request.getRetryCount()) continue;
                fail(e);
                return;
            } catch (Throwable e) {
                tmp.delete();
                fail(e);
                return;
            }
        }
    }

    private void download(File tmp) throws IOException {
        File parent = tmp.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        try (okhttp3.Response response = request.getRawCall().execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            progress.totalSize = body.contentLength();
            progress.currentSize = 0;
            long lastPost = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    progress.currentSize += len;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    long now = SystemClock.uptimeMillis();
                    if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                        lastPost = now;
                        post(1, null);
                    }
                }
            }
        }
    }

    private void fail(Throwable e) {
        progress.exception = e;
        progress.status = Progress.ERROR;
        OkDownload.getInstance().removeTask(progress.tag);
        post(3, null);
    }

    /** what: 0 start, 1 progress, 2 finish, 3 error. */
    private void post(final int what, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener[] copy;
                synchronized (listeners) {
                    copy = listeners.values().toArray(new DownloadListener[0]);
                }
                for (DownloadListener listener : copy) {
                    switch (what) {
                        case 0:
                            listener.onStart(progress);
                            break;
                        case 1:
                            listener.onProgress(progress);
                            break;
                        case 2:
                            listener.onFinish(file, progress);
                            break;
                        default:
                            listener.onError(progress);
                            break;
                    }
                }
            }
        });
    }
}
