/*
 * Contract for fingerprint presenters: attach supplies the callback and view and must precede
 * start, while the other methods begin, pause, stop or end the scan.
 */
package com.nearme.wallet.pay.presenter

import com.nearme.wallet.nfc.ui.callback.VerifyCallback
import com.nearme.wallet.pay.view.PayBiometricView

interface VerifyFingerPresenter {

    fun attach(callback: VerifyCallback, verifyFingerView : PayBiometricView)

    fun start()
    fun onPause()
    fun onDestroy()

    fun stop()

    /**
     * callback the operation by [VerifyCallback.onForgetPassword]
     */
    fun onForgetPassword()
}
