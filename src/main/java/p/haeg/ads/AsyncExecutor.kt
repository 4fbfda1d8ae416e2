package p.haeg.ads

import java.util.concurrent.Executors
import java.util.function.Consumer

/** One piece of work that [AsyncExecutor] runs off the main thread. */
class SimpleAsyncTask(private val work: Runnable) {
    fun run(): Any? {
        work.run()
        return null
    }
}

/**
 * Runs tasks on a background thread and hands each task's result (null when it throws, the
 * failure logged) to its callback on that thread.
 */
class AsyncExecutor private constructor() {
    private val executor = Executors.newCachedThreadPool()

    fun execute(task: SimpleAsyncTask, onDone: Consumer<Any?>) {
        executor.execute { onDone.accept(AsyncBridge.runSafely { task.run() }) }
    }

    companion object {
        private val instance = AsyncExecutor()

        @JvmStatic
        fun getInstance(): AsyncExecutor = instance
    }
}
