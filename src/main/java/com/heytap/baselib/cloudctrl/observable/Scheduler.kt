/*
 * Offers two shared schedulers whose workers run actions either on a five-thread pool or on the
 * Android main thread.
 */
package com.heytap.baselib.cloudctrl.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Scheduler private constructor(private val mainThread: Boolean) {

    companion object {
        private val ioExecutor = Executors.newFixedThreadPool(5)


        private val DEFAULT: Scheduler = Scheduler()

        private val MAIN: Scheduler = Scheduler(true)


        @JvmStatic
        fun getDefault(): Scheduler {
            return DEFAULT
        }

        fun getMain(): Scheduler {
            return MAIN
        }
    }

    private constructor() : this(false)//默认线程池


    /**
     * Created on first use, so the main-looper Handler exists only once the main worker is
     * actually requested.
     */
    private val mainWorker: MainWorker by lazy { MainWorker() }

    /**
     * Each read on the default scheduler builds a new ExecutorWorker, but all of them submit to
     * the same shared pool.
     */
    val worker: Worker
        get() {
            return if (mainThread) {
                mainWorker
            } else {
                ExecutorWorker(ioExecutor)
            }
        }

    interface Worker {
        fun execute(action: Runnable)
    }


    internal class ExecutorWorker(private val executor: Executor) : Worker {
        override fun execute(action: Runnable) {
            executor.execute(action)
        }
    }

    internal class MainWorker : Worker {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(action: Runnable) {
            // When already on the main thread, the action runs inline before execute returns;
            // otherwise it is posted to run later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post(Runnable { action.run() })
            }
        }
    }
}
