/*
 * A lock-free queue of Runnables, created by passing false to the queue's constructor.
 */
package coroutine.dispatch;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class UnconfinedDispatcher extends LockFreeTaskQueue<Runnable> {
    public UnconfinedDispatcher() {
        super(false);
    }
}
