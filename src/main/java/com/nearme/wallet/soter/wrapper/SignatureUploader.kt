/*
 * Uploads the signature made during biometric authentication and keeps the token the server
 * returns. setRequest builds SoterUploadSignatureReq from the partner, the signature JSON, the
 * signature data and salt length, and scene "100"; execute sends it. The listener stores the token
 * and tells the wrapper whether one arrived. AuthResultListener in SoterBiometricManager reads
 * token from the same instance after a successful process.
 */
package com.nearme.wallet.soter.wrapper

import android.text.TextUtils
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadSignatureReq
import com.nearme.wallet.soter.net.SoterUploadSignatureRequest

class SignatureUploader(private val partner: String): com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature {

    lateinit var request: SoterUploadSignatureRequest

    internal var callback:  com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature.UploadSignatureResult>? = null

    /**
     * Set only by a successful transaction; reading it earlier throws because it is lateinit.
     */
    lateinit var token: String

    override fun setRequest(requestDataModel: com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature.UploadSignatureRequest) {
        val req = SoterUploadSignatureReq(partner, requestDataModel.signatureJson, requestDataModel.signatureData, requestDataModel.signatureSaltLen, "100")
        request = SoterUploadSignatureRequest(req)
    }

    override fun setCallback(cb: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature.UploadSignatureResult>?) {
        callback = cb
    }

    override fun execute() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<String> = object : UiTransactionListener<String>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, token: String) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, token)
            // The parameter shadows the property, so the outer reference is needed; the token is
            // stored even when empty.
            this@SignatureUploader.token = token
            // Success means a non-empty token; an empty one yields UploadSignatureResult(false).
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature.UploadSignatureResult(!TextUtils.isEmpty(token)))
            LogUtil.d("Soter", "UploadSignature onTransactionSuccessUI ====== ${!TextUtils.isEmpty(token)}")
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            // A failed call passes null instead of a false result, unlike the key uploaders.
            callback?.onNetEnd(null)
            LogUtil.d("Soter", "UploadSignature onTransactionFailedUI ====== $errorCode")
        }
    }

}
