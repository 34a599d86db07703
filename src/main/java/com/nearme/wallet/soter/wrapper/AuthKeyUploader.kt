package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadAuthKeyReq
import com.nearme.wallet.soter.net.SoterUploadAuthKeyRequest

class AuthKeyUploader(private val cplc: String, private val pinToken: String, private val scene: String): com.tencent.soter.b.f.e {

    lateinit var request: SoterUploadAuthKeyRequest

    internal var callback: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.e.b_2>? = null

    override fun a(requestDataModel: com.tencent.soter.b.f.e.a_2) {
        val req = SoterUploadAuthKeyReq(requestDataModel.a, requestDataModel.b, pinToken, cplc, scene)
        request = SoterUploadAuthKeyRequest(req)
    }

    override fun a(cb: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.e.b_2>?) {
        callback = cb
    }

    override fun a() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object :UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.d("Soter", "UploadAuthKeyNet onTransactionSuccessUI ====== $resultData")
            callback?.a(com.tencent.soter.b.f.e.b_2(resultData))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.d("Soter", "UploadAuthKeyNet onTransactionFailedUI ====== $errorCode")
            callback?.a(com.tencent.soter.b.f.e.b_2(false))

            if (errorCode == 142048) {
                com.tencent.soter.a.a_2.f()
            } else if (errorCode == 142049) {
                com.tencent.soter.b.a_2.b()
            }
        }
    }
}
