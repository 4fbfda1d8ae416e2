/*
 * Builds one CoroutineScheduler from the pool settings in its constructor and sends every dispatch
 * to it. dispatch and dispatchYield go through the scheduler's default-filling helper, while
 * enqueue lets subclasses and other dispatchers pass an explicit task context.
 */
package coroutine.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Dispatcher that hands its work to a {@link CoroutineScheduler} built from the given pool settings.
 */
public abstract class ExecutorDispatcher extends ExecutorCoroutineDispatcher {

    private CoroutineScheduler scheduler;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAlive;
    private final String schedulerName;

    public ExecutorDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAlive, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAlive = idleWorkerKeepAlive;
        this.schedulerName = schedulerName;
        // Must stay after the field assignments, because createScheduler reads them; run any
        // earlier, it would see zeros and null.
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAlive, schedulerName);
    }

    // The mask selects which arguments take the scheduler's defaults
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatchWithDefaults(scheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        // Same call as dispatch, but with tail dispatch set to true and a different mask.
        CoroutineScheduler.dispatchWithDefaults(scheduler, block, null, true, 2, null);
    }

    public final void enqueue(Runnable command, TaskContext context, boolean tailDispatch) {
        // Passes the context and tail flag straight through; DefaultIoDispatcher uses this to
        // submit I/O-tagged work.
        scheduler.dispatch(command, context, tailDispatch);
    }

    @Override
    public Executor getExecutor() {
        // The scheduler itself serves as the Executor, so work handed to it runs on the same pool
        // as dispatched coroutines.
        return this.scheduler;
    }

}
