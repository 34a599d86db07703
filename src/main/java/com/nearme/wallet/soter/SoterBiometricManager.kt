/*
 * Drives biometric authentication and key setup through the Soter wrapper library, using scene 100
 * throughout. The companion handles process-wide steps. init registers SoterSupportChecker and
 * stores its outcome in SoterDataCenter, which isReady later reads; isAuthEnabled and
 * deleteAuthKey work on the scene 100 key name kept there. prepareAuthKey chains a CPLC fetch, app
 * secure key preparation and auth key upload, and reports false as soon as a step fails.
 * authenticate builds a canceller kept in the shared authenticator field, and AuthResultListener
 * maps the final result onto AuthCallback; cancel and error code 24 both act on that canceller.
 */
package com.nearme.wallet.soter

import android.app.Activity
import android.content.Context
import com.nearme.nfc.callback.GetCplcTask
import com.nearme.wallet.soter.wrapper.AskKeyUploader
import com.nearme.wallet.soter.wrapper.AuthKeyUploader
import com.nearme.wallet.soter.wrapper.SignatureUploader
import com.nearme.wallet.soter.wrapper.SoterChallengeFetcher
import com.nearme.wallet.soter.wrapper.SoterSupportChecker
import com.nearme.wallet.statistic.BankStatisticManager

class SoterBiometricManager private constructor() {

    /**
     * Replaced by each authenticate call and set back to null when the state callback reports
     * success, cancellation or error; a single failed match keeps it, so cancel still reaches it.
     */
    private var authenticator: com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller? = null

    companion object {
        /**
         * Created on the first read of instance; the synchronized mode makes concurrent first
         * reads share one object.
         */
        val instanceLazy: Lazy<SoterBiometricManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                SoterBiometricManager()
            }

        val instance: SoterBiometricManager
            get() = instanceLazy.value

        @JvmStatic
        fun init(context: Context, callback: ResultCallback) {
            // When the wrapper is already initialized, the callback gets the stored flag at once
            // and no second init starts.
            if (!com.tencent.soter.wrapper.SoterWrapperApi.isInitialized()) {
                // Registers scene 100 and routes the library's support query through
                // SoterSupportChecker.
                val param = com.tencent.soter.wrapper.wrap_task.InitializeParam.InitializeParamBuilder().setScenes(intArrayOf(100)).setGetSupportNetWrapper(SoterSupportChecker()).build()
                com.tencent.soter.wrapper.SoterWrapperApi.init(context, com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback {
                    val result1 = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
                    // The outcome is written into SoterDataCenter and then read back, so this
                    // callback and later isReady calls see the same flag.
                    result1.setInit((it as com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult).isSuccess)
                    val initAlgAckResult = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
                    callback.result(initAlgAckResult.isInit)
                }, param)
            } else {
                val result = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
                callback.result(result.isInit)
            }
        }

        @JvmStatic
        fun isReady(): Boolean {
            // Returns the flag init stored from its last result.
            val result = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
            return result.isInit
        }

        @JvmStatic
        fun isAuthEnabled(): Boolean {
            val result = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
            // Looks up the key name for scene 100, defaulting to an empty name when none is
            // stored, and asks SoterCore whether that key is valid.
            return com.tencent.soter.core.SoterCore.isAuthKeyValid(result.authKeyNames[100, ""], false)
        }

        @JvmStatic
        fun reset() {
            // Cancels every task in the wrapper's task manager; the authenticator field is not
            // cleared here.
            com.tencent.soter.wrapper.wrap_task.SoterTaskManager.getInstance().cancelAllTask()
        }

        @JvmStatic
        fun isDeviceSupported(): Boolean {
            // Reports only whether the wrapper is initialized, not the init outcome flag that
            // isReady returns.
            return com.tencent.soter.wrapper.SoterWrapperApi.isInitialized()
        }

        @JvmStatic
        fun release() {
            com.tencent.soter.wrapper.SoterWrapperApi.release()
        }

        @JvmStatic
        fun deleteAuthKey() {
            val result = com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
            // Deletes the scene 100 key, the same name isAuthEnabled checks.
            com.tencent.soter.core.SoterCore.removeAuthKey(result.authKeyNames[100, ""])
        }

        /**
         * Second stage of key setup: the wrapper sends the auth key through AuthKeyUploader with
         * the CPLC, token and scene "100", with AskKeyUploader supplied for the app secure key.
         * The listener gets the caller's token back unchanged with the success flag.
         */
        fun uploadAuthKey(token: String, cplc: String, iOnAuthKeyPrepared: AuthKeyPreparedListener) {
            com.tencent.soter.wrapper.SoterWrapperApi.prepareAuthKey(com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback {
                if (it.isSuccess) {
                    iOnAuthKeyPrepared.onResult(token, true)
                } else {
                    iOnAuthKeyPrepared.onResult(token, false)
                }
            }, AuthKeyUploader(cplc, token, "100"), AskKeyUploader(cplc))
        }
    }

    /**
     * Runs key setup in order: GetCplcTask yields the CPLC, the app secure key is prepared and
     * uploaded with it, and only on success does uploadAuthKey run. A failed secure key step ends
     * with onResult(token, false) and no auth key upload.
     */
    fun prepareAuthKey(token: String, iOnAuthKeyPrepared: AuthKeyPreparedListener) {
        object: GetCplcTask() {
            override fun onCplcResult(cplc: String) {
                com.tencent.soter.wrapper.SoterWrapperApi.prepareAppSecureKey(com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback {
                    if (it.isSuccess) {
                        uploadAuthKey(token, cplc, iOnAuthKeyPrepared)
                    } else {
                        iOnAuthKeyPrepared.onResult(token, false)
                    }
                }, AskKeyUploader(cplc))
            }
        }.start()
    }

    /**
     * Starts one authorize-and-sign round: the wrapper gets its challenge through
     * SoterChallengeFetcher and uploads the signature through SignatureUploader, then reports the
     * end to AuthResultListener. retryCount decides which callback unlisted error codes get.
     */
    fun authenticate(activity: Activity, stateListener: AuthStateListener, callback: AuthCallback, retryCount: Int) {
        // The same instance goes into both the param and AuthResultListener, which is how the
        // listener later reads the token this uploader received.
        val uploadSignature = SignatureUploader("WALLET")
        // A new canceller per call replaces any earlier one.
        authenticator = com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller()
        val param = com.tencent.soter.wrapper.wrap_task.AuthenticationParam.AuthenticationParamBuilder().a().b().setContext(activity).setSoterBiometricCanceller(authenticator)
            .setIWrapGetChallengeStr(SoterChallengeFetcher()).setIWrapUploadSignature(uploadSignature).setSoterBiometricStateCallback(object : com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback {
                override fun onStartAuthentication() {
                    stateListener.onAuthStarted()
                }

                override fun onAuthenticationSucceed() {
                    authenticator = null
                    stateListener.onAuthCompleted()
                }

                // A failed match keeps the canceller and only reports a pause.
                override fun onAuthenticationFailed() {
                    stateListener.onAuthPaused()
                }

                // Cancellation clears the canceller but sends no state callback.
                override fun onAuthenticationCancelled() {
                    authenticator = null
                }

                // Errors clear the canceller and surface as onAuthHelp; the error text is not
                // passed on.
                override fun onAuthenticationError(errorString: CharSequence) {
                    authenticator = null
                    stateListener.onAuthHelp()
                }

                override fun onAuthenticationHelp(helpString: CharSequence) {
                    // help messages are not forwarded
                }
            }).build()
        val result = AuthResultListener(callback, retryCount, uploadSignature)
        com.tencent.soter.wrapper.SoterWrapperApi.requestAuthorizeAndSign(result, param)
    }

    /**
     * Does nothing when the wrapper is not initialized or no canceller is held, for example after
     * success, cancellation or error cleared it.
     */
    fun cancel() {
        if (com.tencent.soter.wrapper.SoterWrapperApi.isInitialized()) {
            authenticator?.asyncCancelBiometricAuthentication()
        }
    }

    /**
     * Loads the key store before the first check, so that the checks that follow answer at once.
     */
    object WarmUp {
        @JvmStatic
        fun warmUp() {
            com.tencent.soter.wrapper.wrap_core.SoterDataCenter.getInstance()
        }
    }

    /**
     * Receives the init flag, either fresh from the init callback or the one already stored.
     */
    fun interface ResultCallback {
        fun result(result: Boolean)
    }

    /**
     * Fed by the state callback in authenticate: start gives onAuthStarted, success gives
     * onAuthCompleted, a failed match gives onAuthPaused and an error gives onAuthHelp;
     * cancellation and help messages produce no call.
     */
    interface AuthStateListener {
        fun onAuthStarted()
        fun onAuthCompleted()
        fun onAuthPaused()
        fun onAuthHelp()
    }

    /**
     * Called only by AuthResultListener: onSuccessToken on a successful process, onSuccess also
     * for error codes 3, 11, 12 and 30, and the rest by error code or retry mode.
     */
    interface AuthCallback {
        fun onSuccess()
        fun onSuccessToken(token: String)
        fun onCancel()
        fun onError()
        fun onLockout()
        fun onRetry()
    }

    /**
     * Gets back the token passed to prepareAuthKey or uploadAuthKey, with true only when the whole
     * chain succeeded.
     */
    fun interface AuthKeyPreparedListener{
        fun onResult(token: String, result: Boolean)
    }

    /**
     * Inner so that error code 24 can reach the enclosing authenticator field.
     */
    inner class AuthResultListener(private val callback: AuthCallback,
                                   private val retryCount: Int, private val uploadSignature: SignatureUploader) :
        com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback<com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult> {

        override fun onProcessEnd(result: com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult) {
            if (result.isSuccess) {
                // Reads the token SignatureUploader stored on its successful upload; being
                // lateinit, it throws if no upload set it.
                callback.onSuccessToken(uploadSignature.token)
            } else {
                // Each code picks one callback: errCode 21 calls onLockout, errCode 11 calls
                // onSuccess, and every branch then reaches the statistic below.
                when(result.errCode) {
                    3 -> {
                        callback.onSuccess()
                    }
                    18 -> {
                        callback.onRetry()
                    }
                    21 -> {
                        callback.onLockout()
                    }
                    30, 11, 12 -> {
                        callback.onSuccess()
                    }
                    // No AuthCallback is called for this code; only the cancel request and the
                    // statistic follow.
                    24 -> {
                        // cancel the running authentication
                        authenticator?.asyncCancelBiometricAuthentication()
                    }
                    25 -> {
                        callback.onCancel()
                    }
                    else -> {
                        // any other error is reported according to the retry mode
                        when {
                            // With retryCount 1 an unlisted code such as 7 gives onLockout, with 2
                            // onError; any other retryCount calls nothing, though the statistic is
                            // still sent.
                            retryCount == 1 -> callback.onLockout()
                            retryCount == 2 -> callback.onError()
                        }
                    }
                }
                // Recorded for every unsuccessful result, including codes mapped to onSuccess
                // above.
                BankStatisticManager.getInstance().biometricOpenFailed(result.errCode)
            }
        }
    }
}
