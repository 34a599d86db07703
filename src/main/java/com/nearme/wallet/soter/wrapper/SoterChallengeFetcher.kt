/*
 * Fetches the challenge string the Soter wrapper asks for during authentication. setRequest
 * ignores the wrapper's data model and builds a bare SoterChallengeRequest, and execute sends it.
 * The listener hands the nonce back as GetChallengeResult through the stored callback.
 * authenticate in SoterBiometricManager creates a fresh instance for each authentication.
 */
package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.FingerSignNonceRspVO
import com.nearme.wallet.soter.net.SoterChallengeRequest

class SoterChallengeFetcher: com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr {

    /**
     * lateinit, so setRequest must run before execute.
     */
    lateinit var req: SoterChallengeRequest

    internal var callback: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr.GetChallengeResult>? = null

    override fun setRequest(requestDataModel: com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr.GetChallengeRequest) {
        // the challenge request takes nothing from the data model
        req = SoterChallengeRequest()
    }

    override fun setCallback(cb: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr.GetChallengeResult>?) {
        callback = cb
    }

    override fun execute() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(req, transactionListener)
    }

    private val transactionListener: UiTransactionListener<FingerSignNonceRspVO> = object :UiTransactionListener<FingerSignNonceRspVO>(){

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: FingerSignNonceRspVO?) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.d("Soter", "GetChallengeStr onTransactionSuccessUI ==== $resultData")
            // A null response still yields a result object, with a null nonce; a failed call below
            // passes null itself.
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr.GetChallengeResult(resultData?.nonce))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.d("Soter", "GetChallengeStr onTransactionFailedUI ==== $errorCode")
            callback?.onNetEnd(null)
        }
    }
}
