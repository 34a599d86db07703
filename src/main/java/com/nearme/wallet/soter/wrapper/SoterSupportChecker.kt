/*
 * Answers the Soter wrapper's device support query during SoterBiometricManager.init. setRequest
 * wraps the wrapper's request JSON in SoterSupportRequest, execute sends it, and the listener
 * reports through the stored callback. Only a true server answer becomes GetSupportResult(true); a
 * false answer and a failure both reach the wrapper as null.
 */
package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterSupportRequest

class SoterSupportChecker: com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet {

    lateinit var request: SoterSupportRequest

    internal var callback: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportResult>? = null

    override fun setRequest(requestDataModel: com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportRequest) {
        // The request JSON from the wrapper is passed on unchanged.
        request = SoterSupportRequest(requestDataModel.requestJson)
    }

    override fun setCallback(cb: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportResult>?) {
        callback = cb
    }

    override fun execute() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object : UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.e("Soter", "GetSupportNet onTransactionSuccessUI ====== $resultData")
            // false gets no result object, so the wrapper cannot tell a negative answer from a
            // failed call.
            if (resultData) {
                callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportResult(resultData))
            } else {
                callback?.onNetEnd(null)
            }
        }

        // Failure arrives through onTransactionFailed here, not onTransactionFailedUI as in the
        // other helpers.
        override fun onTransactionFailed(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailed(resultCode, undefined, errorCode, data)
            callback?.onNetEnd(null)
            LogUtil.e("Soter", "GetSupportNet onTransactionFailed ====== + $errorCode")
        }
    }

}
