/*
 * Runs background tasks one at a time on a single worker thread that is created when needed and
 * torn down once no task is pending. nextTick lazily creates a single-thread pool and counts the
 * task, and the wrapper it submits decrements that count and shuts the pool down at zero. The next
 * call then builds a fresh pool and thread. exec runs the task inline when already on the worker.
 * The shared static fields are changed only under the class lock.
 */
package com.dorsavia.sevenword.net.api;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleTaskThread extends Thread {

    /**
     * Records each thread it makes in mThread so that isCurrent can recognise the worker.
     */
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            mThread = new SimpleTaskThread(r);
            mThread.setName("SimpleTaskThread");
            return mThread;
        }
    };

    private static SimpleTaskThread mThread;
    private static ExecutorService POOL;
    // 尚未执行完的任务数，归零时关闭线程池
    private static int sCount = 0;

    private SimpleTaskThread(Runnable r) {
        super(r);
    }


    public static boolean isCurrent() {
        return Thread.currentThread() == mThread;
    }

    /**
     * Running inline on the worker lets a task call exec and have the new work run immediately,
     * instead of being queued behind the task that is currently running.
     */
    public static void exec(Runnable task) {
        if (SimpleTaskThread.isCurrent()) {
            task.run();
        } else {
            SimpleTaskThread.nextTick(task);
        }
    }

    public static void nextTick(final Runnable task) {
        ExecutorService pool;
        // The count rises before execute, under the lock. For example, with one task running
        // (count 1), a new call raises it to 2, so when the first task finishes the count is 1 and
        // the pool stays open.
        synchronized (SimpleTaskThread.class) {
            sCount++;
            if (POOL == null) {
                POOL = Executors.newSingleThreadExecutor(FACTORY);
            }
            pool = POOL;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    LogUtils.e(t);
                } finally {
                    synchronized (SimpleTaskThread.class) {
                        sCount--;
                        if (sCount == 0) {
                            POOL.shutdown();
                            POOL = null;
                            mThread = null;
                        }
                    }
                }
            }
        });
    }

}
