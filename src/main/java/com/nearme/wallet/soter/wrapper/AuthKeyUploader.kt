/*
 * Same adapter shape as AskKeyUploader, but for the auth key. setRequest bundles the key JSON, its
 * signature, the pin token, CPLC and scene into SoterUploadAuthKeyRequest, execute dispatches it,
 * and the listener returns an UploadResult through the stored callback. On failure, two error
 * codes also tear down wrapper state after the callback fires.
 */
package com.nearme.wallet.soter.wrapper

import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.UiTransactionListener
import com.nearme.wallet.soter.net.SoterUploadAuthKeyReq
import com.nearme.wallet.soter.net.SoterUploadAuthKeyRequest

class AuthKeyUploader(private val cplc: String, private val pinToken: String, private val scene: String): com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet {

    /**
     * lateinit, so setRequest must run before execute.
     */
    lateinit var request: SoterUploadAuthKeyRequest

    internal var callback: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult>? = null

    override fun setRequest(requestDataModel: com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadRequest) {
        // scene comes from uploadAuthKey, which passes "100".
        val req = SoterUploadAuthKeyReq(requestDataModel.mKeyJson, requestDataModel.mKeyJsonSignature, pinToken, cplc, scene)
        request = SoterUploadAuthKeyRequest(req)
    }

    override fun setCallback(cb: com.tencent.soter.wrapper.wrap_net.ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult>?) {
        callback = cb
    }

    override fun execute() {
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(request, transactionListener)
    }

    private val transactionListener: UiTransactionListener<Boolean> = object :UiTransactionListener<Boolean>() {

        override fun onTransactionSuccessUI(resultCode: Int, returnCode: Int, wrapper: Any?, resultData: Boolean) {
            super.onTransactionSuccessUI(resultCode, returnCode, wrapper, resultData)
            LogUtil.d("Soter", "UploadAuthKeyNet onTransactionSuccessUI ====== $resultData")
            // The server's boolean passes through unchanged.
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult(resultData))
        }

        override fun onTransactionFailedUI(resultCode: Int, undefined: Int, errorCode: Any?, data: Any?) {
            super.onTransactionFailedUI(resultCode, undefined, errorCode, data)
            LogUtil.d("Soter", "UploadAuthKeyNet onTransactionFailedUI ====== $errorCode")
            // The wrapper hears of the failure first; key removal or release below runs after
            // that.
            callback?.onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet.UploadResult(false))

            // errorCode is Any?, so these branches match only when it holds an Int of that value.
            // 142048 deletes the app global secure key, 142049 releases the whole wrapper, and any
            // other code leaves both alone.
            if (errorCode == 142048) {
                com.tencent.soter.core.SoterCore.removeAppGlobalSecureKey()
            } else if (errorCode == 142049) {
                com.tencent.soter.wrapper.SoterWrapperApi.release()
            }
        }
    }
}
