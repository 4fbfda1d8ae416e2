/*
 * Dispatches I/O work onto the default dispatcher's scheduler, tagged with the I/O task context,
 * so both share one worker pool. Regular dispatch and yield differ only in the tail-dispatch flag.
 * Parallelism limits at or above the maximum pool size return this dispatcher unchanged.
 */
package coroutine.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/*package*/ final class DefaultIoDispatcher extends CoroutineDispatcher {
    public static final DefaultIoDispatcher INSTANCE = new DefaultIoDispatcher();

    private DefaultIoDispatcher() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, DispatcherConstants.ioTaskContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, DispatcherConstants.ioTaskContext, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        if (parallelism >= DispatcherConstants.maxPoolSize) return this;
        return super.limitedParallelism(parallelism, name);
    }
}
