/*
 * A sample repeating job that logs "test" with no initial delay, rerun every 2000 ms by
 * enqueuePeriod.
 */
package com.nearme.wallet.worker

import com.nearme.common.lib.utils.LogUtil

class TestJob : Job() {
    override val tag get() = "testJob"
    override val delay get() = 0L
    override val runType: Int get() = 1
    override val period: Long
        get() = 2000L

    override fun execute() {
        LogUtil.w("test")
    }
}
