package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterSupportRequest

class SoterSupportChecker: com.tencent.soter.b.f.d {

    lateinit var request: SoterSupportRequest

    internal var callback: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.d.b_2>? = null

    override fun a(requestDataModel: com.tencent.soter.b.f.d.a_2) {
        request = SoterSupportRequest(requestDataModel.a)
    }

    override fun a(cb: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.d.b_2>?) {
        callback = cb
    }

    override fun a() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object : UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.e("Soter", "GetSupportNet onTransactionSuccessUI ====== $resultData")
            if (resultData) {
                callback?.a(com.tencent.soter.b.f.d.b_2(resultData))
            } else {
                callback?.a(null)
            }
        }

        override fun onTransactionFailed(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailed(resultCode, undefined, errorCode, data)
            callback?.a(null)
            LogUtil.e("Soter", "GetSupportNet onTransactionFailed ====== + $errorCode")
        }
    }

}
