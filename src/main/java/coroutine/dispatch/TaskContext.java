package coroutine.dispatch;

/** How a task runs: blocking (IO) work gets threads of its own. Told when each task ends. */
public interface TaskContext {
    boolean isBlocking();

    void afterTask();
}
