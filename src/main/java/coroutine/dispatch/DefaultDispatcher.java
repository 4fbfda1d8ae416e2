/*
 * Provides the shared default coroutine dispatcher as one static instance whose scheduler is sized
 * by DispatcherConstants. The I/O dispatcher also enqueues onto this instance's scheduler, so
 * closing it is refused with an exception. Parallelism limits below the core pool size are passed
 * to the base class.
 */
package coroutine.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/**
 * Shared scheduler-backed dispatcher reported as "Dispatchers.Default".
 */
public final class DefaultDispatcher extends ExecutorDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(DispatcherConstants.corePoolSize, DispatcherConstants.maxPoolSize, DispatcherConstants.idleWorkerKeepAlive, DispatcherConstants.schedulerName);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }


    // A parallelism at or above the core pool size needs no extra limiting
    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // The argument is validated first. A limit of at least the core pool size returns this
        // dispatcher unchanged: with a core pool of 4, a request for 8 gets the shared instance.
        if (parallelism >= DispatcherConstants.corePoolSize) {
            return this;
        } else {
            return super.limitedParallelism(parallelism, name);
        }
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

}
