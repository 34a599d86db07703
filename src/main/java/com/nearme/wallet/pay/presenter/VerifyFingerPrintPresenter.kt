/*
 * Runs fingerprint authentication through FingerprintHelper, starting only when the screen is on,
 * the view's activity has window focus and the app is in the foreground. If these conditions are
 * not met, it rechecks every 200 ms on a main-thread Handler until a retry budget of five runs
 * out. Results go to the caller's VerifyCallback. Success and hard errors end the session through
 * onDestroy, which cancels authentication and restores the budget. fingerShowing records whether a
 * scan is active and blocks duplicate starts.
 */
package com.nearme.wallet.pay.presenter

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.utils.ToolUtil
import com.nearme.wallet.bank.R
import com.nearme.wallet.bank.fingerpay.FingerPayHelper
import com.nearme.wallet.keyguard.FingerprintHelper
import com.nearme.wallet.nfc.ui.callback.VerifyCallback
import com.nearme.wallet.nfc.utils.VibratorHelper
import com.nearme.wallet.pay.view.PayBiometricView
import com.nearme.wallet.utils.ThreadUtils
import com.nearme.wallet.utils.ToastUtils

class VerifyFingerPrintPresenter : VerifyFingerPresenter {

    private val tag = "VerifyFingerPrintPresenter"
    /**
     * True from a started scan until onDestroy or scheduleRetry clears it.
     */
    private var fingerShowing = false

    private lateinit var callback: VerifyCallback

    private lateinit var verifyFingerView: PayBiometricView
    private lateinit var displayManager: DisplayManager

    private lateinit var handler: Handler
    private lateinit var vibrator: VibratorHelper

    private val maxRetry = 5
    /**
     * Decremented once per retryRunnable run; scheduleRetry stops posting when it reaches 0.
     */
    private var retryCount = maxRetry

    override fun stop() {

    }

    override fun start() {
        if (!fingerShowing) {
            authFinger()
        }
    }

    /**
     * Cancels an active scan so it does not run while paused; a later start begins a new one.
     */
    override fun onPause() {
        if (fingerShowing) {
            onDestroy()
        }
    }

    override fun onForgetPassword() {
        callback.onForgetPassword()
    }


    override fun attach(callback: VerifyCallback, verifyFingerView: PayBiometricView) {
        this.callback = callback
        this.verifyFingerView = verifyFingerView
        // Uses the main looper, so retryRunnable and the readiness checks run on the UI thread.
        handler = Handler(Looper.getMainLooper())
        vibrator = VibratorHelper(AppUtil.getAppContext())
        displayManager = AppUtil.getAppContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    internal fun authFinger() {
        LogUtil.w(tag, "authFinger")
        if (isReadyToAuth()) {
            startAuth()
        } else {
            scheduleRetry()
        }
    }

    /**
     * Trace while never ready: retryCount falls from 5 to 4, 3, 2, 1 and 0 over five runs 200 ms
     * apart. At 0, scheduleRetry posts nothing, so retries last about one second.
     */
    private val retryRunnable = Runnable {
        LogUtil.w(tag, "delay task")
        retryCount--
        LogUtil.w(tag, "retry count down $retryCount")
        if (isReadyToAuth()) {
            authFinger()
        } else {
            scheduleRetry()
        }
    }

    /**
     * Starts fingerprint authentication once; a cancelled attempt schedules a retry.
     */
    private fun startAuth() {
        if (!fingerShowing) {
            // The outcome arrives later through the listener; fingerShowing is set as soon as the
            // request is made.
            FingerprintHelper.getInstance(AppUtil.getAppContext())
                .startAuthentication(
                    object : FingerprintHelper.FingerprintResultListener {
                        override fun onSuccess() {
                            LogUtil.d(tag, "verify finger success")
                            FingerPayHelper.disableFingerPay()
                            callback.onVerifySuccess()
                            onDestroy()
                        }

                        override fun onError(msg: String) {
                            ToastUtils.showToast(
                                AppUtil.getAppContext(),
                                R.string.nfc_consume_vrify_fingerprint_failed
                            )
                            vibrator.vibrate(VibratorHelper.getPattern(1))
                            FingerPayHelper.resetFingerPay()
                            callback.onCancel()
                            onDestroy()
                        }

                        // Leaves fingerShowing true and calls no callback; only the message and
                        // the vibration change.
                        override fun onFailed() {
                            //失败提示
                            verifyFingerView.onAuthError(R.string.please_use_correct_fingerprint)
                            vibrator.vibrate(VibratorHelper.getPattern(0))
                            ThreadUtils.postToMainDelayed(Runnable { verifyFingerView.dismissDialog() }, 1000)
                        }

                        override fun onLockout() {
                            LogUtil.w(tag, "finger cancel")
                            scheduleRetry()
                        }
                    })
            fingerShowing = true
        }
    }

    internal fun scheduleRetry() {
        if (retryCount > 0) {
            fingerShowing = false
            // Removing first keeps at most one retry pending.
            handler.removeCallbacks(retryRunnable)
            handler.postDelayed(retryRunnable, 200)
        }
    }

    /**
     * Auth needs window focus, the screen on and the app in the foreground.
     */
    internal fun isReadyToAuth(): Boolean {
        val topActivity = verifyFingerView.getActivity()
        // A missing activity counts as no focus.
        val hasWindowFocus = topActivity?.hasWindowFocus()?:false
        val screenOn =
            isScreenOn()
        LogUtil.w(tag, " hasWindowFocus $hasWindowFocus, screenOn $screenOn, isForeGroundActivity ${ToolUtil.isAppInForeground()}")
        return screenOn && hasWindowFocus && ToolUtil.isAppInForeground()
    }

    private fun isScreenOn(): Boolean {
        val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        return display.state == Display.STATE_ON
    }

    override fun onDestroy() {
        // Does nothing when no scan is active, so a pending retry and the current count are left
        // as they are.
        LogUtil.d("foree", "onDestroy: fingerShowing ? $fingerShowing")
        if (fingerShowing) {
            FingerprintHelper.getInstance(AppUtil.getAppContext())
                .cancelAuthentication()
            // Restoring the budget lets a later start retry five times again.
            fingerShowing = false
            retryCount = maxRetry
        }
    }

}
