/*
 * Drives fingerprint authentication through SoterBiometricManager and maps its callbacks onto the
 * caller's VerifyCallback and PayBiometricView. attach must run first: it stores the callback and
 * view and starts a 60-second timer whose task posts an OnlinePayVerifyPswResultEvent with operate
 * "2". start begins authentication once, guarded by authStarted, and stop cancels it, resets the
 * manager and cancels the timer. Error, success and help callbacks fall back to the password path
 * through onForgetPassword.
 */
package com.nearme.wallet.pay.presenter

import com.nearme.common.util.AppUtil
import com.nearme.wallet.pref.WalletPrefs
import com.nearme.wallet.bank.R
import com.nearme.wallet.bank.verifypsw.OnlinePayVerifyPswResultEvent
import com.nearme.wallet.nfc.ui.callback.VerifyCallback
import com.nearme.wallet.pay.view.PayBiometricView
import com.nearme.wallet.soter.SoterBiometricManager
import com.nearme.wallet.utils.ThreadUtils
import com.nearme.wallet.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class SoterFingerPresenter : VerifyFingerPresenter, SoterBiometricManager.AuthCallback, SoterBiometricManager.AuthStateListener {

    private lateinit var timer : Timer
    private lateinit var timerTask : TimerTask

    /**
     * Keeps start and stop idempotent: a second start before stop, or a stop before start, does
     * nothing.
     */
    private var authStarted: Boolean = false

    private lateinit var callback: VerifyCallback

    lateinit var verifyFingerView: PayBiometricView


    override fun stop() {
        if (authStarted) {
            SoterBiometricManager.instance.cancel()
            SoterBiometricManager.reset()
            authStarted = false
            verifyFingerView.onAuthCancel()
            if (::timer.isInitialized && ::timerTask.isInitialized) {
                timerTask.cancel()
                timer.cancel()
            }
        }
    }

    override fun start() {
        if (!authStarted) {
            SoterBiometricManager.instance.authenticate(
                verifyFingerView.getActivity()!!,
                this,
                this,
                2
            )
            authStarted = true
        }
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun onForgetPassword() {
        // Stopping first cancels the running scan and the timer before control passes to the
        // callback.
        stop()
        callback.onForgetPassword()
    }


    override fun attach(callback: VerifyCallback, verifyFingerView: PayBiometricView) {
        this.callback = callback
        this.verifyFingerView = verifyFingerView
        timer = Timer()
        timerTask = TimeoutTask()
        // Fires once after 60000 ms; it is cancelled only through stop, which acts only after
        // start.
        timer.schedule(timerTask, 60000)
    }

    override fun onSuccess() {
        ToastUtils.showToast(AppUtil.getAppContext(), R.string.finger_print_pay_error)
        onForgetPassword()
    }

    override fun onSuccessToken(token: String) {
        verifyFingerView.onAuthCancel()
        callback.onVerifyFailed(token)
    }

    override fun onCancel() {
        verifyFingerView.onAuthCancel()
        ToastUtils.showToast(
            AppUtil.getAppContext(),
            R.string.nfc_consume_vrify_fingerprint_failed
        )
        // After stop, authStarted is false, so a later start can authenticate again.
        stop()
        WalletPrefs.postponeNextFingerAvailable()
        callback.onCancel()
    }

    override fun onError() {
        ToastUtils.showToast(AppUtil.getAppContext(), R.string.finger_print_verify_error)
        onForgetPassword()
    }

    override fun onLockout() {

    }

    override fun onRetry() {

    }

    override fun onAuthStarted() {
        verifyFingerView.onAuthCancel()
    }

    override fun onAuthCompleted() {
        verifyFingerView.onAuthSuccess()
    }

    override fun onAuthPaused() {
        verifyFingerView.onAuthCancel()
        verifyFingerView.onAuthError(R.string.please_use_correct_fingerprint)
        // The error stays visible for 1000 ms before the dialog is dismissed on the main thread.
        ThreadUtils.postToMainDelayed(Runnable { verifyFingerView.dismissDialog() }, 1000)
    }

    override fun onAuthHelp() {
        onForgetPassword()
    }

    private class TimeoutTask : TimerTask() {
        /**
         * Runs on the Timer's own background thread, not the main thread.
         */
        override fun run() {
            val event = OnlinePayVerifyPswResultEvent()
            event.operate = "2"
            EventBus.getDefault().post(event)
        }
    }
}
