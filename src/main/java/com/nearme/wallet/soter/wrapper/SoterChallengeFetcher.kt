package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.FingerSignNonceRspVO
import com.nearme.wallet.soter.net.SoterChallengeRequest

class SoterChallengeFetcher: com.tencent.soter.b.f.c_2 {

    lateinit var req: SoterChallengeRequest

    internal var callback: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.c_2.b_2>? = null

    override fun a(requestDataModel: com.tencent.soter.b.f.c_2.a_2) {
        // the challenge request takes nothing from the data model
        req = SoterChallengeRequest()
    }

    override fun a(cb: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.c_2.b_2>?) {
        callback = cb
    }

    override fun a() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(req, transactionListener)
    }

    private val transactionListener: UiTransactionListener<FingerSignNonceRspVO> = object :UiTransactionListener<FingerSignNonceRspVO>(){

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: FingerSignNonceRspVO?) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.d("Soter", "GetChallengeStr onTransactionSuccessUI ==== $resultData")
            callback?.a(com.tencent.soter.b.f.c_2.b_2(resultData?.nonce))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.d("Soter", "GetChallengeStr onTransactionFailedUI ==== $errorCode")
            callback?.a(null)
        }
    }
}
