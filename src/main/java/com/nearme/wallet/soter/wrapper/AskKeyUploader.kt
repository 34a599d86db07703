/*
 * Adapts the Soter wrapper's upload-key network hook to the app's request stack for the app secure
 * key. The wrapper calls setRequest, which packs the key JSON and its signature with the CPLC into
 * SoterUploadASKRequest, then setCallback and execute. The transaction listener turns the server
 * reply into UploadResult and hands it back through the stored callback.
 */
package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadASKRequest
import com.nearme.wallet.soter.net.UploadKeyReq

class AskKeyUploader(private val cplc: String): com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet {

    /**
     * lateinit, so execute throws unless setRequest ran first.
     */
    lateinit var request: SoterUploadASKRequest

    internal var callback: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult>? = null

    override fun setRequest(requestDataModel: com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadRequest) {
        val req = UploadKeyReq(requestDataModel.mKeyJson, requestDataModel.mKeyJsonSignature, cplc)
        request = SoterUploadASKRequest(req)
    }

    override fun setCallback(cb: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult>?) {
        callback = cb
    }

    override fun execute() {
        // The instance is fetched with the app context before the static execute; its return value
        // is not used.
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object : UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.e("Soter", "UploadASKNet onTransactionSuccessUI ====== $resultData")
            // The server's boolean becomes the upload result as is.
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult(resultData))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.e("Soter", "UploadASKNet onTransactionFailedUI ====== $errorCode")
            // Any failure is reported as UploadResult(false), not as null.
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult(false))
        }
    }
}
