/*
 * Wraps a Runnable as a scheduler task that carries its submission time and task context.
 */
package coroutine.dispatch;

import kotlinx.coroutines.DebugStringsKt;

public final class DispatchTask extends Task {
    public final Runnable block;

    public DispatchTask(Runnable block,  long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            // Placed in a finally block so the context is told the task ended even if the block
            // throws.
            taskContext.afterTask();
        }

    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(block) + '@' + DebugStringsKt.getHexAddress(block) + ", " + submissionTime + ", " + taskContext + "]";
    }
}
