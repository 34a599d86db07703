/*
 * Turns verification outcomes into numeric result codes and closes the enclosing bottom sheet. A
 * shared callback sets a code from 300 to 304. Every outcome except forget-password then calls
 * finishVerify, which posts an OnlinePayVerifyPswResultEvent and dismisses the parent sheet;
 * forget-password swaps in the password panel instead. Lifecycle hooks pause and resume
 * fingerprint scanning on the biometric panel.
 */
package com.nearme.wallet.pay

import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialogFragment
import com.nearme.wallet.bank.verifypsw.OnlinePayVerifyPswResultEvent
import com.nearme.wallet.nfc.ui.VerifyCallbackImpl
import com.nearme.wallet.statistic.ComponentStatisticManager
import org.greenrobot.eventbus.EventBus

class AuthContainerFragment : NearBottomSheetDialogFragment() {

    /**
     * Only the value 204 lets onPause and onResume stop or restart fingerprint scanning.
     */
    private var pageState = 0

    private var resultCode = 0
    private var result: AuthResult? = null


    /**
     * Both panels are lateinit, so onPause, onResume or forget-password throw if they run before
     * the panels are assigned.
     */
    private lateinit var biometricPanel: VerifyBiometricPanelFragment
    private lateinit var pwdPanel: VerifyPwdPanelFragment

    private val verifyCallback = object : VerifyCallbackImpl() {
        override fun onVerifySuccess() {
            resultCode = 300
            finishVerify()
        }

        override fun onCancel() {
            resultCode = 301
            finishVerify()
        }

        override fun onRetry() {
            resultCode = 302
            finishVerify()
        }

        override fun onForgetPassword() {
            ComponentStatisticManager.getInstance().onPopViewClick(
                "1000", "pop2", "Verify", "view3", "Use pin", null
            )
            resultCode = 303
            // Overwrites 303 at once, so the code left after forget-password is 200.
            resetResultCode()
            this@AuthContainerFragment.replacePanelFragment(pwdPanel)
        }

        override fun onVerifyFailed(pinToken: String) {
            resultCode = 304
            finishVerify()
        }
    }

    override fun onPause() {
        super.onPause()
        if (biometricPanel.isVisible && pageState == 204) {
            biometricPanel.mVerifyFingerprintFragment?.stopFingerprint()
        }
    }

    override fun onResume() {
        super.onResume()
        if (biometricPanel.isVisible && pageState == 204) {
            biometricPanel.mVerifyFingerprintFragment?.startFingerprint()
        }
    }

    private fun resetResultCode() {
        resultCode = 200
    }

    fun finishVerify() {
        val event = OnlinePayVerifyPswResultEvent()
        event.operate = "2"
        EventBus.getDefault().post(event)
        // Copied into a local val so the is-check smart-casts it for dismiss().
        val parentFragment = parentFragment
        if (parentFragment is NearBottomSheetDialogFragment) {
            parentFragment.dismiss()
        }
        result?.let { result }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface AuthResult

}
