package com.velmero.httplib;

/**
 * A restartable worker: start() runs beforeLoop once, then runInLoopThread over and over until
 * shutdown(), then loopFinish with the exception that ended the loop (null after a shutdown).
 * A thread that was never started counts as shut down.
 */
public abstract class AbsLoopThread implements Runnable {
    private final String mName;
    private volatile Thread mThread;
    /**
     * Starts as true so that the first start() call runs.
     */
    private volatile boolean isShutdown = true;

    public AbsLoopThread() {
        this("AbsLoopThread");
    }

    public AbsLoopThread(String name) {
        mName = name;
    }

    public synchronized void start() {
        // Calling start on a running thread does nothing.
        if (!isShutdown) {
            return;
        }
        isShutdown = false;
        mThread = new Thread(this, mName);
        mThread.start();
    }

    /**
     * Interrupts the thread so that a blocking take in runInLoopThread returns.
     */
    public synchronized void shutdown() {
        isShutdown = true;
        if (mThread != null) {
            mThread.interrupt();
            // Clearing mThread makes the old loop exit even if start() runs again before it sees
            // the flag.
            mThread = null;
        }
    }

    public boolean isShutdown() {
        return isShutdown;
    }

    @Override
    public final void run() {
        Exception exception = null;
        Thread current = Thread.currentThread();
        try {
            beforeLoop();
            // The identity check stops an old thread after a restart has replaced it.
            while (!isShutdown && mThread == current) {
                runInLoopThread();
            }
        } catch (Exception e) {
            exception = e;
        } finally {
            synchronized (this) {
                // Only the current thread resets the state, so an old thread finishing late leaves
                // a restarted one alone.
                if (mThread == current) {
                    mThread = null;
                    isShutdown = true;
                }
            }
            // Called outside the lock on every exit, including when beforeLoop throws. Errors are
            // not caught.
            loopFinish(exception);
        }
    }

    protected void beforeLoop() {
    }

    protected abstract void runInLoopThread();

    protected abstract void loopFinish(Exception e);
}
