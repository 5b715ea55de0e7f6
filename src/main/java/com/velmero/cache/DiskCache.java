/*
 * Keeps a size-bounded disk cache of audio files in one shared instance, tracking each file's
 * name, folder and length in an access-ordered map backed by an append-only journal of JSON lines.
 * A caller gets an Editor from addAudio (chunks appended to one file), putAudio (whole file) or
 * putAudioRecord (entry only), then calls committed, which writes the bytes and records the entry.
 * Chunks of the stream in progress go to a separate temp journal, whose last line is merged into
 * the main journal on start-up. When the journaled total reaches the limit, a background task
 * evicts least recently used files.
 */
package com.velmero.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.velmero.utils.CacheUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiskCache {

    /**
     * Volatile, so the unlocked null check in get sees a fully built instance.
     */
    private static volatile DiskCache diskCacheInstance;
    /**
     * 209715200 = 200M
     */
    private final int maxSize = 200 * 1024 * 1024;//存储大小
    private final int TEMP_CLEAR_TIME = 2500;
    /**
     * Ends in a separator because every path is built by plain concatenation; get replaces it only
     * after the constructor has run, so init always uses this default.
     */
    private String DIR = CacheUtils.getCacheDir() + "/CityCtrl/Media/Audio/";//存储路径

    /**
     * Entry from the latest addAudio, putAudio or putAudioRecord call; Editor.committed compares
     * against it, so each editor must be committed before the next such call.
     */
    private AudioCache currentCache;
    private File journalFile;
    private File tempJournalFile;

    /**
     * Access order is on, so every get or put moves an entry to the tail and the first entry is
     * the least recently used one, which trimToSize evicts.
     */
    private final LinkedHashMap<String, AudioCache> cacheMap = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Counts only bytes recorded in the main journal: readJournal and commitEditor add to it,
     * remove subtracts; add and put calls alone leave it unchanged.
     */
    private long currentSize;
    private static final String JOURNAL_FILE = "journal";
    private static final String JOURNAL_TEMP = "journalTemp";
    private Writer normalWriter;
    private Writer tempWriter;
    private int tempLineCount;

    /**
     * At most one worker thread, which exits after 60 idle seconds; queued cleanups run one after
     * another.
     */
    final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Holds the instance lock, so eviction never interleaves with a synchronized commit, add or
     * remove.
     */
    private final Callable<Void> cleanupCallable = new Callable<Void>() {
        @Override public Void call() {
            synchronized (DiskCache.this) {
                trimToSize();
                return null;
            }
        }
    };


    /**
     * A second initialisation while the constructor runs, such as a re-entrant get on the same
     * thread, throws instead of building another instance.
     */
    private static volatile boolean isInitializing;//是否正在初始化

    /**
     * Name of the chunked stream whose chunks go to the temp journal; null or empty means none.
     */
    private String lastKey;

    private DiskCache() {
        init();
    }

    /**
     * A non-empty name overwrites DIR for every user of the shared instance; null or empty leaves
     * it as is.
     */
    public static DiskCache get(String name) {
        if (diskCacheInstance == null) {
            synchronized (DiskCache.class) {
                if (diskCacheInstance == null) {
                    checkAndInitializeDiskCache();
                }
            }
        }

        if (!TextUtils.isEmpty(name)) {
            diskCacheInstance.DIR = name;
        }
        return diskCacheInstance;
    }

    private static void checkAndInitializeDiskCache() {
        if (isInitializing) {
            throw new IllegalStateException("error");
        }
        isInitializing = true;
        initializeDiskCache();
        isInitializing = false;
    }

    private static void initializeDiskCache() {
        diskCacheInstance = new DiskCache();
    }


    /**
     *
     * 初始化获取存储数据
     */
    private void init() {

        String name = JOURNAL_FILE;
        journalFile = new File(DIR, name);
        checkJournalFile();

        String tempName = JOURNAL_TEMP;
        tempJournalFile = new File(DIR, tempName);
        checkTempFile();

        //先读取tempjournal文件作为最新的队列，写入journal文件中
        readJournalTemp();
        //读取主journal文件，保存到内存
        readJournal();
        //判断当前的总歌曲大小是否超过最大值
        trimToSize();
    }

    private void checkTempFile() {
        Boolean exists = FileUtils.createOrExistsFile(tempJournalFile);
        if (!exists) {
            String tempName = JOURNAL_TEMP;
            tempJournalFile = new File(DIR, tempName);
            FileUtils.createOrExistsFile(tempJournalFile);
        }
    }

    private void checkJournalFile() {
        Boolean exists = FileUtils.createOrExistsFile(journalFile);
        if (!exists) {
            String name = JOURNAL_FILE;
            journalFile = new File(DIR, name);
            FileUtils.createOrExistsFile(journalFile);
        }
    }

    private void readJournalTemp() {
        FileReader reader = null;
        String line = null;
        try {
            reader = new FileReader(tempJournalFile);
            Scanner scanner = new Scanner(reader);
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                if (line == null) {
                    break;
                }
                // Each chunk commit logs the entry with its running length, so only the last line
                // holds the latest total: with lines of 1000, 2000 and 3000 bytes, only the 3000
                // line is appended to the main journal, which readJournal then loads.
                if (!scanner.hasNextLine()) {
                    LogUtils.d("line=" + line);
                    AudioCache cache = GsonUtils.fromJson(line, AudioCache.class);
                    writeJournal(cache);
                }
            }
            scanner.close();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            Util.flushQuietly(getWriter());
            Util.closeQuietly(reader);
        }
    }

    private void readJournal() {
        cacheMap.clear();
        FileReader reader = null;
        try {
            reader = new FileReader(journalFile);
            Scanner scanner = new Scanner(reader);
            String line;
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                // A line that fails to parse ends the read through the catch, keeping the entries
                // loaded so far.
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                AudioCache cache = GsonUtils.fromJson(line, AudioCache.class);

                cacheMap.put(cache.getName(), cache);
                currentSize += cache.getLength();
            }
            scanner.close();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            Util.flushQuietly(getWriter());
            Util.closeQuietly(reader);
        }
    }

    /**
     * Rewrites the journal as one line per map entry in access order; the writer is closed and
     * cleared first so getWriter opens a new file after the delete.
     */
    private synchronized void rebuildJournal() {
        Util.closeQuietly(getWriter());

        normalWriter = null;
        FileUtils.delete(journalFile);
        LogUtils.d("size=" + cacheMap.size() + "**currentSize=" + currentSize + "**exist=" + journalFile.exists());
        for (AudioCache cache : cacheMap.values()) {
            writeJournal(cache);
        }

        Util.flushQuietly(getWriter());
    }

    /**
     * 判断当前所有的音频文件大小是否超过最大值
     */
    private void trimToSize() {
        try {
            if (currentSize > maxSize) {
                // Trims only above 200 MiB, then down to 90 percent: 209715200 * 9 / 10 =
                // 188743680 bytes, so a 210 MiB total loses least recently used files until at
                // most 180 MiB remains.
                while (currentSize > maxSize * 9 / 10) {
                    // If the map empties first, next() throws and the catch ends the trim without
                    // rewriting the journal.
                    remove(cacheMap.entrySet().iterator().next().getValue());
                }
                rebuildJournal();

            }
        } catch (Exception e) {
            LogUtils.d(e);
            e.printStackTrace();
        }
    }

    /**
     * 移除对应的音频文件
     * @param cache
     */
    private synchronized void remove(AudioCache cache) {
        // The path joins DIR, parentPath and name directly, so parentPath needs its own trailing
        // separator; the journal keeps the entry's line until rebuildJournal runs.
        currentSize -= cache.getLength();
        cacheMap.remove(cache.getName());
        FileUtils.delete(DIR + cache.getParentPath() + cache.getName());
    }

    private Writer getTempWriter() {
        if (tempWriter == null) {
            try {
                // Opened without append, so each fresh open truncates the temp journal;
                // commitEditor clears this writer to force that.
                tempWriter = new BufferedWriter(new FileWriter(tempJournalFile, false));
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
        }
        return tempWriter;
    }

    private Writer getWriter() {
        if (normalWriter == null) {
            try {
                normalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(new File(DIR + JOURNAL_FILE), true), Util.US_ASCII));

            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
        }
        return normalWriter;
    }

    private void writeJournal(AudioCache cache) {
        checkJournalFile();
        try {
            getWriter().write(GsonUtils.toJson(cache) + "\n");
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    private void writeJournalTemp(AudioCache cache) {
        checkTempFile();
        try {
            getTempWriter().write(GsonUtils.toJson(cache) + "\n");
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    /**
     *
     * @param editor 传入的editor对象
     * @param isWhole 是否是完整文件写入，false：否
     * @param writeFile //是否需要先写文件到disk
     */
    private synchronized void commitEditor(Editor editor, boolean isWhole, boolean writeFile) {
        String path = DIR + editor.getAudioCache().getParentPath() + editor.getAudioCache().getName();
        //持续写入某个根据被切割为很多碎片
        if (!isWhole && (TextUtils.isEmpty(lastKey) || lastKey.equals(editor.getAudioCache().getName()))) {
            writeJournalTemp(editor.getAudioCache());
            tempLineCount++;
            Util.flushQuietly(getTempWriter());
            if (writeFile) {

                writeFile = FileIOUtils.writeFileFromBytesByStream(path, editor.getBytes(), true);
                LogUtils.d("writeJournalTemp", path, writeFile);
            }
            lastKey = editor.getAudioCache().getName();
        } else {
            // Whole file, or first chunk of a new name. Example: chunks of a.aac leave temp lines
            // of 1000, 2000 and 3000; the first chunk of b.aac then journals a's entry, adds 3000
            // to currentSize and makes b the stream, while b's bytes overwrite any file at its
            // path.
            AudioCache cache;
            if (isWhole) {
                cache = cacheMap.get(editor.getAudioCache().getName());
            } else {
                cache = cacheMap.get(lastKey);
                lastKey = editor.getAudioCache().getName();
            }

            // Past 2500 temp lines the temp writer is dropped, so the next chunk commit truncates
            // the file; on a whole commit the unfinished stream's entry first moves to the main
            // journal and lastKey is cleared, so the next chunk starts a stream.
            if (tempLineCount > TEMP_CLEAR_TIME) {
                tempLineCount = 0;
                Util.closeQuietly(getTempWriter());
                tempWriter = null;

                LogUtils.d("temp file delete isWhole=" + isWhole);
                if (isWhole) {
                    AudioCache lastAudioCache = cacheMap.get(this.lastKey);
                    if (lastAudioCache != null) {
                        writeJournal(lastAudioCache);
                        currentSize += lastAudioCache.getLength();
                        Util.flushQuietly(getWriter());

                        this.lastKey = "";
                    }
                }
            }

            if (cache != null) {
                writeJournal(cache);
                currentSize += cache.getLength();
                Util.flushQuietly(getWriter());
            }

            if (writeFile) {
                FileIOUtils.writeFileFromBytesByStream(path, editor.getBytes(), false);
            }
            LogUtils.e("write normal size=" + currentSize);

            // Trimming runs on the executor and waits until this method releases the lock.
            if (currentSize >= maxSize) {
                executorService.submit(cleanupCallable);
            }
        }
    }

    /**
     *
     * 可以持续添加的音频，即切割，如AAC格式，长时间录制语音
     * @param parent 文件夹路径
     * @param name 文件名称：xxx.mp4
     * @param byteData
     * @return
     */
    public synchronized Editor addAudio(String parent, String name, byte[] byteData) {
        try {
            currentCache = cacheMap.get(name);
            if (currentCache == null) {
                currentCache = new AudioCache()
                        .setName(name)
                        .setParentPath(parent)
                        .addLength(byteData.length);
                cacheMap.put(name, currentCache);
            }else {
                currentCache.addLength(byteData.length);
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return new Editor(currentCache, byteData, false);
    }

    /**
     *
     * @param parent 文件夹路径
     * @param name 文件名称：xxx.mp4
     * @param byteData
     */
    public synchronized Editor putAudio(String parent, String name, byte[] byteData) {
        try {
            currentCache = cacheMap.get(name);
            if (currentCache == null) {
                currentCache = new AudioCache()
                        .setName(name)
                        .setParentPath(parent)
                        .addLength(byteData.length);
            }
            cacheMap.put(name, currentCache);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return new Editor(currentCache, byteData, true);
    }

    /**
     * 直接移除文件夹下对应得音频文件，不判断是否存在该文件
     *
     * @param key
     */
    public synchronized void removeAudio(String key){
        try {
            AudioCache cache = cacheMap.get(key);
            if (cache != null) {
                remove(cache);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     *
     * @param parent 文件夹路径
     * @param name 文件名称：xxx.mp4
     * @param byteLength 当前byte的长度
     */
    public synchronized Editor putAudioRecord(String parent, String name, int byteLength) {
        try {
            currentCache = cacheMap.get(name);
            if (currentCache == null) {
                currentCache = new AudioCache()
                        .setName(name)
                        .setParentPath(parent)
                        .addLength(byteLength);
            }
            cacheMap.put(name, currentCache);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return new Editor(currentCache, null,true);
    }

    public static DiskCache withDefault() {
        return DiskCache.get("");
    }

    public static DiskCache with(String name) {
        return DiskCache.get(name);
    }

    /**
     * Carries one pending write from an add or put call until committed hands it to commitEditor;
     * isWhole chooses whole-file or chunk handling.
     */
    public final class Editor {
        private AudioCache audioCache;
        private byte[] bytes;
        private boolean isWhole;

        private Editor(AudioCache audioCache, byte[] bytes, boolean isWhole) {
            this.audioCache = audioCache;
            this.bytes = bytes;
            this.isWhole = isWhole;
        }

        public AudioCache getAudioCache() {
            return audioCache;
        }

        public void setAudioCache(AudioCache audioCache) {
            this.audioCache = audioCache;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * A later add or put call makes this editor log and return without writing; null bytes
         * mean the entry is recorded but no file is written.
         */
        public void committed() {
            String name = currentCache.getName();
            if (!audioCache.getName().equals(name)) {
                LogUtils.e("IllegalArgumentException");
                return;
            }
            if (bytes != null) {
                DiskCache.this.commitEditor(this, isWhole, true);
            } else {
                DiskCache.this.commitEditor(this, isWhole, false);
            }
        }
    }

}
