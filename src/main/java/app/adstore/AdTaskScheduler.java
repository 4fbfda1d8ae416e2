/*
 * Runs ad work on one shared pool of two background threads and hands main-thread work to a
 * Handler on the main looper. The holder class creates the single instance on the first
 * getInstance call, so all callers share the same pool and handler.
 */
package app.adstore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide task runner: execute, submit and schedule run on a small pool of background
 * threads, post runs on the main looper.
 */
public class AdTaskScheduler {
    /**
     * Daemon threads never keep the process alive, and with only two threads a third ready task
     * waits in the queue.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "ad-task");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Holder {
        private static final AdTaskScheduler INSTANCE = new AdTaskScheduler();
    }

    public static AdTaskScheduler getInstance() {
        return Holder.INSTANCE;
    }

    private AdTaskScheduler() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
