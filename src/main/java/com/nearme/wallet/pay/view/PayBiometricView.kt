/*
 * Callbacks a biometric screen implements to get auth outcomes and lend its Activity.
 */
package com.nearme.wallet.pay.view

import android.app.Activity

interface PayBiometricView {

    fun onAuthSuccess()

    fun onAuthError(errorCode: Int)

    fun onAuthCancel()

    fun dismissDialog()

    fun getActivity(): Activity?
}
