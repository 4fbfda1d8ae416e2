package coroutine.dispatch;

/** A unit of work for the scheduler: when it was submitted and the context it runs in. */
public abstract class Task implements Runnable {
    public final long submissionTime;
    public final TaskContext taskContext;

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
