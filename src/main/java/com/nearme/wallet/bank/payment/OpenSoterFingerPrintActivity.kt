/*
 * Turns on fingerprint pay by running a Soter biometric chain each time the screen resumes.
 * onResume shows loading and checks support; with support and a token, prepareAuthKey runs, and
 * when that reports support, authenticate starts with this activity as both AuthCallback and
 * AuthStateListener. onSuccessToken is the only exit with RESULT_OK, while the failure callbacks
 * open a non-cancelable dialog whose button sets result 17 and finishes. onPause cancels and
 * resets the manager, so returning to the screen starts the chain over.
 */
package com.nearme.wallet.bank.payment

import android.content.DialogInterface
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import com.nearme.common.lib.utils.LogUtil
import com.nearme.utils.ToastUtil
import com.nearme.wallet.BaseActivityEx
import com.nearme.wallet.R
import com.nearme.wallet.bank.fingerpay.FingerPayHelper
import com.nearme.wallet.soter.SoterBiometricManager
import com.nearme.wallet.soter.SoterBiometricManager.AuthCallback
import com.nearme.wallet.soter.SoterBiometricManager.AuthStateListener

class OpenSoterFingerPrintActivity : BaseActivityEx(),
    AuthCallback, AuthStateListener {

    /**
     * Filled by the generated ARouter injector from the "token" extra during onCreate. It must
     * stay a plain field for that assignment, and a null value leads to the error dialog.
     */
    @JvmField
    var token: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ARouter.getInstance().inject(this)

        setContentView(R.layout.activity_open_soter_finger_print)
    }

    override fun finish() {
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        SoterBiometricManager.instance.cancel()
        SoterBiometricManager.reset()
        hideLoading()
    }

    override fun onResume() {
        super.onResume()

        showLoading()

        SoterBiometricManager.init(applicationContext) { support ->
            onSupportChecked(support)
        }
    }

    private fun onSupportChecked(support: Boolean) {
        LogUtil.e(TAG, "support ======$support")
        if (support && token != null) {
            SoterBiometricManager.instance.prepareAuthKey(token!!) { token, isSupport ->
                generateAuthKeyResult(token, isSupport)
            }
        } else {
            hideLoading()
            showErrorDialog(getString(com.nearme.wallet.bank.R.string.can_not_verify_finger_print))
        }
    }

    private fun generateAuthKeyResult(token: String?, isSupport: Boolean) {
        if (isSupport) {
            SoterBiometricManager.instance.authenticate(this, this, this, 1)
        } else {
            hideLoading()
            showErrorDialog(getString(com.nearme.wallet.bank.R.string.can_not_verify_finger_print))
        }
    }

    override fun onSuccessToken(token: String) {
        hideLoading()
        ToastUtil.getInstance(this).showShort(R.string.finger_print_pay_already_opened)
        FingerPayHelper.startFingerPay()

        setResult(RESULT_OK)
        finish()
    }

    /**
     * Unlike onSuccessToken, this path ends in the error dialog and therefore in result 17.
     */
    override fun onSuccess() {
        showErrorDialog(getString(com.nearme.wallet.bank.R.string.can_not_verify_finger_print))
    }

    override fun onError() {

    }

    /**
     * This FingerPayHelper is the one in the payment package, not the bank.fingerpay helper that
     * onSuccessToken uses; loading is hidden before its entry dialog opens.
     */
    override fun onRetry() {
        hideLoading()
        com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().showFingerEntryDialog(this, 666, 0)
    }

    override fun onCancel() {
        hideLoading()
        showErrorDialog(getString(R.string.nfc_consume_vrify_fingerprint_failed))
    }

    override fun onLockout() {
        hideLoading()
        showErrorDialog(getString(com.nearme.wallet.bank.R.string.can_not_verify_finger_print))
    }

    /**
     * Loading is hidden while the sensor waits and shown again in onAuthCompleted until a result
     * callback hides it.
     */
    override fun onAuthStarted() {
        hideLoading()
    }

    override fun onAuthCompleted() {
        showLoading()
    }

    override fun onAuthPaused() {
        ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.bank.R.string.finance_finger_try_again), 1)
    }

    override fun onAuthHelp() {
        showErrorDialog(getString(com.nearme.wallet.bank.R.string.can_not_verify_finger_print))
    }

    /**
     * Every error exit passes through here; with cancel turned off, the neutral button is the only
     * way to close the dialog.
     */
    private fun showErrorDialog(title: String) {
        val listener = DialogInterface.OnClickListener { dialog, which -> onErrorDialogConfirmed(dialog, which) }
        val dialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setNeutralButton(com.nearme.wallet.bank.R.string.sure, listener)
                .setCancelable(false)
                .create()
        dialog.show()
    }

    private fun onErrorDialogConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        setResult(17)
        finish()
    }
}
