package coroutine.dispatch;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs dispatched blocks on JDK thread pools: non-blocking work on corePoolSize threads, blocking
 * work on threads of its own up to maxPoolSize. Idle threads end after idleWorkerKeepAlive ns.
 */
public final class CoroutineScheduler implements Executor, Closeable {
    private final ThreadPoolExecutor cpuPool;
    private final ThreadPoolExecutor blockingPool;

    public CoroutineScheduler(int corePoolSize, int maxPoolSize, long idleWorkerKeepAlive, String schedulerName) {
        ThreadFactory threads = workerFactory(schedulerName);
        cpuPool = new ThreadPoolExecutor(corePoolSize, corePoolSize, idleWorkerKeepAlive, TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<>(), threads);
        cpuPool.allowCoreThreadTimeOut(true);
        blockingPool = new ThreadPoolExecutor(0, maxPoolSize, idleWorkerKeepAlive, TimeUnit.NANOSECONDS,
                new SynchronousQueue<>(), threads, (task, pool) -> cpuPool.execute(task));
    }

    private static ThreadFactory workerFactory(String schedulerName) {
        AtomicInteger count = new AtomicInteger();
        return block -> {
            Thread thread = new Thread(block, schedulerName + "-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    /** tailDispatch only hints that the block may wait behind the current one; both run in order. */
    public void dispatch(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        Task task = new DispatchTask(block, System.nanoTime(), taskContext);
        (taskContext.isBlocking() ? blockingPool : cpuPool).execute(task);
    }

    /** dispatch with defaults: a set bit 2 of mask takes the non-blocking context, bit 4 no tail. */
    public static void dispatchWithDefaults(CoroutineScheduler scheduler, Runnable block, TaskContext taskContext,
                                            boolean tailDispatch, int mask, Object unused) {
        if ((mask & 2) != 0) taskContext = DispatcherConstants.nonBlockingContext;
        if ((mask & 4) != 0) tailDispatch = false;
        scheduler.dispatch(block, taskContext, tailDispatch);
    }

    @Override
    public void execute(Runnable command) {
        dispatch(command, DispatcherConstants.nonBlockingContext, false);
    }

    @Override
    public void close() {
        blockingPool.shutdown();
        cpuPool.shutdown();
    }
}
