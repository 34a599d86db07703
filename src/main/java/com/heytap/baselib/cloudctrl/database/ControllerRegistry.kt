package com.heytap.baselib.cloudctrl.database

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the config update steps that are running, and the work to run when they are done.
 */
class ControllerRegistry private constructor() {
    private val running = CopyOnWriteArraySet<Any>()

    @Volatile
    var pendingRunnable: Runnable? = null

    fun register(task: Any) {
        running.add(task)
    }

    fun unregister(task: Any) {
        running.remove(task)
    }

    /** Whether a running step or the pending work has this tag (its toString). */
    fun contains(tag: String): Boolean = running.any { it.toString() == tag } || pendingRunnable?.toString() == tag

    fun remove(runnable: Runnable) {
        running.remove(runnable)
        if (pendingRunnable == runnable) {
            pendingRunnable = null
        }
    }

    companion object {
        val instance = ControllerRegistry()

        fun get(): ControllerRegistry = instance
    }
}
