/* Stand-in for OkServer's OkDownload (com.lzy.okserver), which no registry serves: only the members this app calls. */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Download manager: tasks are kept in memory by tag while they wait or run, and leave the list
 * when they finish or fail. At most three downloads run at once.
 */
public class OkDownload {

    private String folder;
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private OkDownload() {
        folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
    }

    private static class Holder {
        private static final OkDownload INSTANCE = new OkDownload();
    }

    public static OkDownload getInstance() {
        return Holder.INSTANCE;
    }

    /** The task for this tag: the one already in the list, or a new one saving into the current folder. */
    public static DownloadTask request(String tag, Request<File, ?> request) {
        OkDownload manager = getInstance();
        synchronized (manager.taskMap) {
            DownloadTask task = manager.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request, manager.folder);
                manager.taskMap.put(tag, task);
            }
            return task;
        }
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    /** Called by a task that has ended. */
    public void removeTask(String tag) {
        // OkServer keeps a finished or failed task in its list until it is removed; here a task
        // leaves the list as soon as it ends.
        taskMap.remove(tag);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
