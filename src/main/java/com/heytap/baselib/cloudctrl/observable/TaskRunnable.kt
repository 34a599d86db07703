package com.heytap.baselib.cloudctrl.observable

/**
 * A Runnable whose work is execute().
 */
abstract class TaskRunnable : Runnable {
    abstract fun execute()

    override fun run() {
        execute()
    }
}
