/*
 * Runs a StepTask on the input that provide() returns. runStep runs it synchronously, at most once
 * per instance, and keeps the task registered with ControllerRegistry only while it executes.
 * StepTaskRunnable runs the owner's step as a TaskRunnable and reports the outcome to a callback
 * instead of returning it.
 */
package com.heytap.baselib.cloudctrl.database

import com.heytap.baselib.cloudctrl.observable.TaskRunnable
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal abstract class AbstractStepTask<In, Out>(internal val stepTask: StepTask<In, Out>) :
    InputProvider<In, Out> {

    private val executed = AtomicBoolean(false)

    fun runStep(): ResultWrapper<Out> {
        // Only the first caller flips the flag; any later call skips the body and throws.
        if (executed.compareAndSet(false, true)) {
            try {
                ControllerRegistry.instance.register(this)
                return stepTask.execute(provide())
            } finally {
                ControllerRegistry.instance.unregister(this)
            }
        }
        throw IllegalStateException("Already Executed")
    }

    internal inner class StepTaskRunnable : TaskRunnable() {

        @Volatile
        internal var counter: AtomicInteger? = null

        lateinit var callback: ResultCallback<Out>

        lateinit var owner: AbstractStepTask<In, Out>

        /**
         * callback and owner must be assigned first, or the lateinit access throws; this path does
         * not consult the executed flag.
         */
        override fun execute() {
            var flag = false
            try {
                owner.stepTask.execute(owner.provide()).also {
                    // The flag marks that the step already succeeded, so an IOException thrown
                    // from onSuccess is printed rather than reported as a failure.
                    flag = true
                    callback.onSuccess(it)
                }
            } catch (e: IOException) {
                if (!flag) {
                    callback.onFailure(e)
                } else {
                    e.printStackTrace()
                }
            } finally {
                ControllerRegistry.instance.unregister(this)
            }
        }

        fun getTag(): String {
            return ""
        }
    }
}
