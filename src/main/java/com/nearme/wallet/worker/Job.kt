/*
 * A schedulable unit of work with a tag, start delay, repeat period and run type; busy blocks
 * enqueuing.
 */
package com.nearme.wallet.worker

import java.util.concurrent.atomic.AtomicLong

abstract class Job {
    var busy = false
    abstract val tag: String
    private val lastRunTime = AtomicLong(-1)
    val isIdle get() = !busy

    abstract fun execute()

    abstract val runType: Int

    abstract val delay: Long

    abstract val period: Long
}
