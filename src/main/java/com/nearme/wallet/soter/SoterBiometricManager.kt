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

    private var authenticator: com.tencent.soter.b.a.a_2? = null

    companion object {
        val instanceLazy: Lazy<SoterBiometricManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                SoterBiometricManager()
            }

        val instance: SoterBiometricManager
            get() = instanceLazy.value

        @JvmStatic
        fun init(context: Context, callback: ResultCallback) {
            if (!com.tencent.soter.b.a_2.a()) {
                val param = com.tencent.soter.b.g.e.a_2().a(intArrayOf(100)).a(SoterSupportChecker()).a()
                com.tencent.soter.b.a_2.a(context, com.tencent.soter.b.b.b_2 {
                    val result1 = com.tencent.soter.b.c.a_2.a()
                    result1.a((it as com.tencent.soter.b.b.d).a())
                    val initAlgAckResult = com.tencent.soter.b.c.a_2.a()
                    callback.result(initAlgAckResult.d())
                }, param)
            } else {
                val result = com.tencent.soter.b.c.a_2.a()
                callback.result(result.d())
            }
        }

        @JvmStatic
        fun isReady(): Boolean {
            val result = com.tencent.soter.b.c.a_2.a()
            return result.d()
        }

        @JvmStatic
        fun isAuthEnabled(): Boolean {
            val result = com.tencent.soter.b.c.a_2.a()
            return com.tencent.soter.a.a_2.b(result.e()[100, ""], false)
        }

        @JvmStatic
        fun reset() {
            com.tencent.soter.b.g.f.a().b()
        }

        @JvmStatic
        fun isDeviceSupported(): Boolean {
            return com.tencent.soter.b.a_2.a()
        }

        @JvmStatic
        fun release() {
            com.tencent.soter.b.a_2.b()
        }

        @JvmStatic
        fun deleteAuthKey() {
            val result = com.tencent.soter.b.c.a_2.a()
            com.tencent.soter.a.a_2.c(result.e()[100, ""])
        }

        fun uploadAuthKey(token: String, cplc: String, iOnAuthKeyPrepared: AuthKeyPreparedListener) {
            com.tencent.soter.b.a_2.a(com.tencent.soter.b.b.b_2 {
                if (it.a()) {
                    iOnAuthKeyPrepared.onResult(token, true)
                } else {
                    iOnAuthKeyPrepared.onResult(token, false)
                }
            }, AuthKeyUploader(cplc, token, "100"), AskKeyUploader(cplc))
        }
    }

    fun prepareAuthKey(token: String, iOnAuthKeyPrepared: AuthKeyPreparedListener) {
        object: GetCplcTask() {
            override fun onCplcResult(cplc: String) {
                com.tencent.soter.b.a_2.a(com.tencent.soter.b.b.b_2 {
                    if (it.a()) {
                        uploadAuthKey(token, cplc, iOnAuthKeyPrepared)
                    } else {
                        iOnAuthKeyPrepared.onResult(token, false)
                    }
                }, AskKeyUploader(cplc))
            }
        }.start()
    }

    fun authenticate(activity: Activity, stateListener: AuthStateListener, callback: AuthCallback, retryCount: Int) {
        val uploadSignature = SignatureUploader("WALLET")
        authenticator = com.tencent.soter.b.a.a_2()
        val param = com.tencent.soter.b.g.b_2.a_2().a().b().a(activity).a(authenticator)
            .a(SoterChallengeFetcher()).a(uploadSignature).a(object : com.tencent.soter.b.a.b_2 {
                override fun a() {
                    stateListener.onAuthStarted()
                }

                override fun b() {
                    authenticator = null
                    stateListener.onAuthCompleted()
                }

                override fun c() {
                    stateListener.onAuthPaused()
                }

                override fun d() {
                    authenticator = null
                }

                override fun b(errorString: CharSequence) {
                    authenticator = null
                    stateListener.onAuthHelp()
                }

                override fun a(helpString: CharSequence) {
                    // help messages are not forwarded
                }
            }).c()
        val result = AuthResultListener(callback, retryCount, uploadSignature)
        com.tencent.soter.b.a_2.a(result, param)
    }

    fun cancel() {
        if (com.tencent.soter.b.a_2.a()) {
            authenticator?.a()
        }
    }

    /**
     * Loads the key store before the first check, so that the checks that follow answer at once.
     */
    object WarmUp {
        @JvmStatic
        fun warmUp() {
            com.tencent.soter.b.c.a_2.a()
        }
    }

    fun interface ResultCallback {
        fun result(result: Boolean)
    }

    interface AuthStateListener {
        fun onAuthStarted()
        fun onAuthCompleted()
        fun onAuthPaused()
        fun onAuthHelp()
    }

    interface AuthCallback {
        fun onSuccess()
        fun onSuccessToken(token: String)
        fun onCancel()
        fun onError()
        fun onLockout()
        fun onRetry()
    }

    fun interface AuthKeyPreparedListener{
        fun onResult(token: String, result: Boolean)
    }

    inner class AuthResultListener(private val callback: AuthCallback,
                                   private val retryCount: Int, private val uploadSignature: SignatureUploader) :
        com.tencent.soter.b.b.b_2<com.tencent.soter.b.b.a_2> {

        override fun a(result: com.tencent.soter.b.b.a_2) {
            if (result.a()) {
                callback.onSuccessToken(uploadSignature.token)
            } else {
                when(result.a) {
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
                    24 -> {
                        // cancel the running authentication
                        authenticator?.a()
                    }
                    25 -> {
                        callback.onCancel()
                    }
                    else -> {
                        // any other error is reported according to the retry mode
                        when {
                            retryCount == 1 -> callback.onLockout()
                            retryCount == 2 -> callback.onError()
                        }
                    }
                }
                BankStatisticManager.getInstance().biometricOpenFailed(result.a)
            }
        }
    }
}
