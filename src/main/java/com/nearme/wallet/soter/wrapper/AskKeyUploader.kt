package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadASKRequest
import com.nearme.wallet.soter.net.UploadKeyReq

class AskKeyUploader(private val cplc: String): com.tencent.soter.b.f.e {

    lateinit var request: SoterUploadASKRequest

    internal var callback: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.e.b_2>? = null

    override fun a(requestDataModel: com.tencent.soter.b.f.e.a_2) {
        val req = UploadKeyReq(requestDataModel.a, requestDataModel.b, cplc)
        request = SoterUploadASKRequest(req)
    }

    override fun a(cb: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.e.b_2>?) {
        callback = cb
    }

    override fun a() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object : UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.e("Soter", "UploadASKNet onTransactionSuccessUI ====== $resultData")
            callback?.a(com.tencent.soter.b.f.e.b_2(resultData))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.e("Soter", "UploadASKNet onTransactionFailedUI ====== $errorCode")
            callback?.a(com.tencent.soter.b.f.e.b_2(false))
        }
    }
}
