/*
 * A Job whose execute asks SplashController to request the splash config, declared with tag
 * WalletIndexDelayJob, run type 0, delay 10 * 1000 = 10000 and period 0.
 */
package com.nearme.wallet.indexjob

import com.nearme.wallet.splash.SplashController
import com.nearme.wallet.worker.Job

class WalletIndexDelayJob : Job() {

    override fun execute() {
        SplashController.getInstance().requestSplashConfig()
    }

    override val tag: String
        get() = "WalletIndexDelayJob"

    override val runType: Int
        get() = 0

    override val delay: Long
        get() = 10 * 1000L

    override val period: Long
        get() = 0
}
