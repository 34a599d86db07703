package com.nearme.wallet.soter.wrapper

import android.text.TextUtils
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadSignatureReq
import com.nearme.wallet.soter.net.SoterUploadSignatureRequest

class SignatureUploader(private val partner: String): com.tencent.soter.b.f.f {

    lateinit var request: SoterUploadSignatureRequest

    internal var callback:  com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.f.b_2>? = null

    lateinit var token: String

    override fun a(requestDataModel: com.tencent.soter.b.f.f.a_2) {
        val req = SoterUploadSignatureReq(partner, requestDataModel.a, requestDataModel.b, requestDataModel.c, "100")
        request = SoterUploadSignatureRequest(req)
    }

    override fun a(cb: com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.f.b_2>?) {
        callback = cb
    }

    override fun a() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<String> = object : UiTransactionListener<String>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, token: String) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, token)
            this@SignatureUploader.token = token
            callback?.a(com.tencent.soter.b.f.f.b_2(!TextUtils.isEmpty(token)))
            LogUtil.d("Soter", "UploadSignature onTransactionSuccessUI ====== ${!TextUtils.isEmpty(token)}")
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            callback?.a(null)
            LogUtil.d("Soter", "UploadSignature onTransactionFailedUI ====== $errorCode")
        }
    }

}
