package coroutine.dispatch;

import java.util.concurrent.TimeUnit;

/** Settings of the shared scheduler behind the Default and IO dispatchers. */
final class DispatcherConstants {
    static final int corePoolSize = Math.max(2, Runtime.getRuntime().availableProcessors());
    static final int maxPoolSize = Math.max(64, corePoolSize);
    static final long idleWorkerKeepAlive = TimeUnit.SECONDS.toNanos(60);
    static final String schedulerName = "DefaultDispatcher";
    static final TaskContext nonBlockingContext = new Context(false);
    static final TaskContext ioTaskContext = new Context(true);

    private DispatcherConstants() {}

    private static final class Context implements TaskContext {
        private final boolean blocking;

        Context(boolean blocking) {
            this.blocking = blocking;
        }

        @Override
        public boolean isBlocking() {
            return blocking;
        }

        @Override
        public void afterTask() {}

        @Override
        public String toString() {
            return blocking ? "Blocking" : "NonBlocking";
        }
    }
}
