package com.nearme.wallet.indexjob

import com.nearme.wallet.splash.SplashController
import com.nearme.wallet.worker.Job

/**
 * One-shot job that requests the splash config.
 */
class WalletIndexDelayJob : Job() {

    override fun execute() {
        SplashController.getInstance().requestSplashConfig()
    }

    override fun getTag(): String {
        return "WalletIndexDelayJob"
    }

    override fun getRunType(): Int {
        return 0
    }

    override fun getDelay(): Long {
        // Starts 10 seconds after scheduling.
        return 10 * 1000L
    }

    override fun getPeriod(): Long {
        // A period of 0 means the job does not repeat.
        return 0
    }
}
