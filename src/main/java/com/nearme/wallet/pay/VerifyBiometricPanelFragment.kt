/*
 * Verification panel that exposes an optional fingerprint fragment, which the container fragment
 * stops and restarts; the callback constructor delegates to the no-argument one.
 */
package com.nearme.wallet.pay

import android.view.View
import com.nearme.wallet.nfc.ui.callback.VerifyCallback

class VerifyBiometricPanelFragment() : VerifyNearPanelFragment() {
    constructor(callback: VerifyCallback) : this()

    var mVerifyFingerprintFragment: VerifyFingerprintFragment?= null

    override fun initView(view: View) {
        super.initView(view)

    }

}
