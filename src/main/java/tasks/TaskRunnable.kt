package tasks

/**
 * [Runnable] whose work is written in [runTask].
 */
abstract class TaskRunnable : Runnable {

    abstract fun runTask()

    override fun run() {
        // run only calls runTask, so subclasses override runTask and not run.
        runTask()
    }
}
