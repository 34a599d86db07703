/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The entry points: set
 * up, prepare keys, authenticate, release. Keys come from the stand-in key store (SoterCore); the
 * finger is read through the platform's FingerprintManager; every network step is the app's own.
 * Results come on the main thread. Result codes the app reads: 0 done, 11 not set up, 12 no auth
 * key, 18 a finger that did not match, 21 locked out, 25 cancelled, 30 no fingerprint here, 31 a
 * step failed.
 */
package com.tencent.soter.wrapper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;

public class SoterWrapperApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;

    private static SoterDataCenter data() {
        return SoterDataCenter.getInstance();
    }

    /** Whether Soter is set up here. */
    public static boolean isInitialized() {
        return data().isInit();
    }

    /** Sets up: names an auth key per scene and asks the app's server whether the model is supported. */
    public static void init(Context context, final SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        appContext = context.getApplicationContext();
        for (int scene : param.scenes) {
            data().getAuthKeyNames().put(scene, "soter_auth_key_" + scene);
        }
        if (param.supportChecker == null) {
            post(callback, new SoterProcessNoExtResult(31, "no support check"));
            return;
        }
        param.supportChecker.setRequest(new IWrapGetSupportNet.GetSupportRequest(Build.MODEL));
        param.supportChecker.setCallback(new ISoterNetCallback<IWrapGetSupportNet.GetSupportResult>() {
            @Override
            public void onNetEnd(IWrapGetSupportNet.GetSupportResult result) {
                boolean supported = result != null && result.isSupport;
                data().setInit(supported);
                post(callback, new SoterProcessNoExtResult(supported ? 0 : 30, supported ? "" : "not supported"));
            }
        });
        param.supportChecker.execute();
    }

    /** Releases: stops any authentication and forgets the set-up. */
    public static void release() {
        SoterTaskManager.getInstance().cancelAllTask();
        data().setInit(false);
    }

    /** Prepares the app's own key, uploading a new one. */
    public static void prepareAppSecureKey(final SoterProcessCallback<SoterProcessNoExtResult> callback, IWrapUploadKeyNet appKeyUploader) {
        if (!isInitialized()) {
            post(callback, new SoterProcessNoExtResult(11, "not set up"));
            return;
        }
        if (SoterCore.isAuthKeyValid(SoterCore.APP_KEY, false)) {
            post(callback, new SoterProcessNoExtResult(0, ""));
            return;
        }
        KeyPair appKey = SoterCore.generate(SoterCore.APP_KEY);
        upload(appKeyUploader, appKey, appKey.getPrivate(), new Runnable() {
            @Override
            public void run() {
                post(callback, new SoterProcessNoExtResult(0, ""));
            }
        }, new Runnable() {
            @Override
            public void run() {
                SoterCore.removeAuthKey(SoterCore.APP_KEY);
                post(callback, new SoterProcessNoExtResult(31, "app key upload failed"));
            }
        });
    }

    /** Prepares the pay scene's auth key, signed by the app's own key, and uploads it. */
    public static void prepareAuthKey(final SoterProcessCallback<SoterProcessNoExtResult> callback, final IWrapUploadKeyNet authKeyUploader,
                         IWrapUploadKeyNet appKeyUploader) {
        prepareAppSecureKey(new SoterProcessCallback<SoterProcessNoExtResult>() {
            @Override
            public void onProcessEnd(SoterProcessNoExtResult appKeyResult) {
                if (!appKeyResult.isSuccess()) {
                    post(callback, appKeyResult);
                    return;
                }
                // This stub always prepares the key of scene 100 and makes a new one on every
                // call, replacing any key it already holds. The SDK's prepareAuthKey is told the
                // scene, and whether to delete a key that already exists.
                final String name = data().getAuthKeyNames().get(100);
                KeyPair authKey = SoterCore.generate(name);
                upload(authKeyUploader, authKey, SoterCore.get(SoterCore.APP_KEY).getPrivate(),
                        new Runnable() {
                            @Override
                            public void run() {
                                post(callback, new SoterProcessNoExtResult(0, ""));
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                SoterCore.removeAuthKey(name);
                                post(callback, new SoterProcessNoExtResult(31, "auth key upload failed"));
                            }
                        });
            }
        }, appKeyUploader);
    }

    /**
     * Authenticates: fetches a challenge, reads the finger, signs the challenge with the scene's
     * auth key and has the app upload the signature.
     */
    public static void requestAuthorizeAndSign(final SoterProcessCallback<SoterProcessAuthenticationResult> callback, final AuthenticationParam param) {
        if (!isInitialized()) {
            postAuth(callback, 11, "not set up");
            return;
        }
        final KeyPair authKey = SoterCore.get(data().getAuthKeyNames().get(param.scene));
        if (authKey == null) {
            postAuth(callback, 12, "no auth key");
            return;
        }
        param.challengeFetcher.setRequest(new IWrapGetChallengeStr.GetChallengeRequest());
        param.challengeFetcher.setCallback(new ISoterNetCallback<IWrapGetChallengeStr.GetChallengeResult>() {
            @Override
            public void onNetEnd(IWrapGetChallengeStr.GetChallengeResult challenge) {
                if (challenge == null || challenge.challenge == null) {
                    postAuth(callback, 31, "no challenge");
                    return;
                }
                readFinger(callback, param, authKey, challenge.challenge);
            }
        });
        param.challengeFetcher.execute();
    }

    private static void readFinger(final SoterProcessCallback<SoterProcessAuthenticationResult> callback, final AuthenticationParam param,
                                   final KeyPair authKey, final String challenge) {
        Context context = param.activity != null ? param.activity : appContext;
        FingerprintManager fingerprints = context == null ? null
                : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprints == null || !fingerprints.isHardwareDetected() || !fingerprints.hasEnrolledFingerprints()) {
            postAuth(callback, 30, "no fingerprint");
            return;
        }
        SoterTaskManager.getInstance().setRunningCanceller(param.canceller);
        if (param.listener != null) {
            param.listener.onStartAuthentication();
        }
        // No CryptoObject is passed, so the key is not bound to the finger, and the challenge is
        // signed in software once the platform reports a match. The SDK instead hands its keystore
        // signature to the fingerprint check.
        fingerprints.authenticate(null, param.canceller.signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (param.listener != null) {
                    param.listener.onAuthenticationSucceed();
                }
                // The signed JSON holds only the challenge. In the SDK this JSON is built by the
                // secure hardware and carries more than the challenge.
                String json = "{\"challenge\":\"" + challenge + "\"}";
                String signature = sign(authKey.getPrivate(), json);
                // The salt length sent is always 20 and is not read from the signature.
                // SHA256withRSA signing is PKCS#1 v1.5, which uses no salt.
                param.signatureUploader.setRequest(new IWrapUploadSignature.UploadSignatureRequest(json, signature, 20));
                param.signatureUploader.setCallback(new ISoterNetCallback<IWrapUploadSignature.UploadSignatureResult>() {
                    @Override
                    public void onNetEnd(IWrapUploadSignature.UploadSignatureResult uploaded) {
                        boolean ok = uploaded != null && uploaded.isVerified;
                        postAuth(callback, ok ? 0 : 31, ok ? "" : "signature not accepted");
                    }
                });
                param.signatureUploader.execute();
            }

            @Override
            public void onAuthenticationFailed() {
                if (param.listener != null) {
                    param.listener.onAuthenticationFailed();
                }
                postAuth(callback, 18, "finger not matched");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (param.listener != null) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        param.listener.onAuthenticationCancelled();
                    } else {
                        param.listener.onAuthenticationError(errString);
                    }
                }
                int code = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ? 21
                        : errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED ? 25 : 31;
                postAuth(callback, code, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (param.listener != null) {
                    param.listener.onAuthenticationHelp(helpString);
                }
            }
        }, MAIN);
    }

    private static void upload(IWrapUploadKeyNet uploader, KeyPair key, PrivateKey signer,
                               final Runnable onUploaded, final Runnable onFailed) {
        String json = "{\"pub_key\":\"" + Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}";
        // Each key upload is signed in software with a private key from the in-memory store. For
        // the app key this is its own private key, so that upload is self-signed, whereas the SDK
        // signs inside the device's secure hardware.
        uploader.setRequest(new IWrapUploadKeyNet.UploadRequest(json, sign(signer, json)));
        uploader.setCallback(new ISoterNetCallback<IWrapUploadKeyNet.UploadResult>() {
            @Override
            public void onNetEnd(IWrapUploadKeyNet.UploadResult result) {
                (result != null && result.mIsUploadAndVerifiedSuccess ? onUploaded : onFailed).run();
            }
        });
        uploader.execute();
    }

    private static String sign(PrivateKey key, String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static <T> void post(final SoterProcessCallback<T> callback, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onProcessEnd(result);
            }
        });
    }

    private static void postAuth(SoterProcessCallback<SoterProcessAuthenticationResult> callback, int code, String message) {
        post(callback, new SoterProcessAuthenticationResult(code, message));
    }
}
