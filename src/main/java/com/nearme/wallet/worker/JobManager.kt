/*
 * Runs Job objects as GlobalScope coroutines, and skips any job that is busy or whose jobHistory
 * time lies in the future. enqueuePeriod waits for the job's delay and then executes it on the
 * default dispatcher. For runType 1 it then waits one period and calls itself again.
 * enqueueSingleThread runs jobs on one dedicated thread and stores each run time by tag, which
 * canRun reads.
 */
package com.nearme.wallet.worker

import com.nearme.common.lib.utils.LogUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class JobManager private constructor() {
    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JobManager() }
        private val singleThreadContext = newSingleThreadContext("single-thread-coroutine")
        private val jobHistory = HashMap<String, Long>()

        fun enqueuePeriod(job: Job) {
            if (job.isIdle && canRun(job)) {
                GlobalScope.launch {
                    LogUtil.w("thread name=${Thread.currentThread().name}")
                    delay(job.delay)
                    job.execute()
                    // runType 1 re-enqueues the job after each period
                    if (job.runType == 1) {
                        // Periods of 1000 ms or less end the repetition after one run: TestJob's
                        // 2000 ms keeps repeating, while a 1000 ms period would run once.
                        if (job.period > 1000) {
                            delay(job.period)
                            enqueuePeriod(job)
                        }else{
                            LogUtil.w("periodTime < 1000,too often")
                        }
                    }
                }
            }
        }


        /**
         * Marked jobs fail isIdle, so both enqueue methods skip them until busy is set back to
         * false.
         */
        fun markBusy(vararg jobs: Job) {
            jobs.forEach {
                LogUtil.w("thread name=${Thread.currentThread().name}")
                it.busy = true
            }

        }

        /**
         * One coroutine works through the jobs in order, so each job waits for the previous job's
         * delay and execute to finish.
         */
        fun enqueueSingleThread(vararg jobs: Job) {
            GlobalScope.launch(singleThreadContext) {
                jobs.forEach {
                    if (it.isIdle && canRun(it)) {
                        LogUtil.w("thread name=${Thread.currentThread().name}")
                        delay(it.delay)
                        it.execute()
                        // Only this path writes jobHistory; runs through enqueuePeriod never
                        // record a time.
                        jobHistory[it.tag] = System.currentTimeMillis()
                    }
                }
            }
        }

        private fun enqueueMultiThread(job: Job) {
            GlobalScope.launch {
                delay(job.delay)
                job.execute()
            }
        }


        private fun canRun(job: Job): Boolean {
            return isIntervalElapsed(job)
        }

        // A job may run unless its recorded last run lies in the future
        private fun isIntervalElapsed(job: Job): Boolean {
            with(job) {
                if (jobHistory.containsKey(tag)) {
                    return System.currentTimeMillis() - jobHistory[tag]!! >= 0
                }
                return true
            }
        }
    }

}
