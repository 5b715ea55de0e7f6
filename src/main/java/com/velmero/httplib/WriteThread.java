/*
 * Queues byte chunks, appends them one at a time through DiskCache to a file at rootDir + parent +
 * fileName, and when done either moves that file to a new path or deletes it. setFileInfo creates
 * the empty file, addData queues chunks from any thread, and each loop step takes one chunk and
 * appends it. finish records whether to keep the data before calling shutdown, and loopFinish
 * reads that flag to copy or delete.
 */
package com.velmero.httplib;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.velmero.cache.DiskCache;

import java.util.concurrent.LinkedBlockingQueue;

@Deprecated
public class WriteThread extends AbsLoopThread {

    /**
     * Unbounded queue shared between producers and the loop step.
     */
    private LinkedBlockingQueue<byte[]> mDataQueue = new LinkedBlockingQueue<>();
    private String rootDir;

    private String mParentName;

    private String mFileName;

    private String mNewFilePath;

    private boolean isNeedSave;

    /**
     * The path is joined with no separator, so any separators must already be in the parts.
     */
    public void setFileInfo(String rootDir, String parent, String fileName) {
        this.rootDir = rootDir;
        mParentName = parent;
        mFileName = fileName;
        // A file already at that path is deleted and an empty one created.
        FileUtils.createFileByDeleteOldFile(rootDir + mParentName + mFileName);
    }

    /**
     * Only stores the target path that loopFinish compares and copies to.
     */
    public void compareFileName(String newFilePath) {
        this.mNewFilePath = newFilePath;
    }

    /**
     * The flag is set before shutdown so loopFinish sees it.
     */
    public void finish(boolean isNeedSave) {
        this.isNeedSave = isNeedSave;
        shutdown();
    }

    public void addData(byte[] bytes) {
        mDataQueue.add(bytes);
    }

    @Override
    protected void beforeLoop() {
        if (mDataQueue == null) {
            mDataQueue = new LinkedBlockingQueue<>();
        }
        // Chunks queued before this runs are discarded.
        mDataQueue.clear();
    }

    @Override
    protected void runInLoopThread() {
        try {
            // Blocks until a chunk arrives; an interrupt while waiting is logged and that step
            // writes nothing.
            byte[] bytes = mDataQueue.take();
            // Empty chunks are skipped, and nothing is written while no file name is set.
            if (bytes.length > 0 && !TextUtils.isEmpty(mFileName)) {
                DiskCache.with(rootDir).addAudio(mParentName, mFileName, bytes).committed();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loopFinish(Exception e) {
        // Built the same way as in setFileInfo, so it names the file the chunks were appended to.
        String oldFilePath = rootDir + mParentName + mFileName;
        if (isNeedSave) {
            // When kept, the data is copied to the new path and the temporary file is removed once the copy succeeds.
            // When the paths are equal it stays where it is. When not kept, it is deleted.
            if (!TextUtils.equals(oldFilePath, mNewFilePath)) {
                boolean isCreate = FileUtils.copy(oldFilePath, mNewFilePath);
                boolean isDelete = isCreate && FileUtils.delete(oldFilePath);
                LogUtils.e("new " + mNewFilePath + " create, is " + isCreate + "old " + oldFilePath + " delete, is " + isDelete);
            }
        } else {
            FileUtils.delete(oldFilePath);
        }
    }
}
