/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The entry points: set up, prepare keys, authenticate, release.
 * Keys come from the stand-in key store (com.tencent.soter.a.a_2); the finger is read through the
 * platform's FingerprintManager; every network step is the app's own. Results come on the main
 * thread. Result codes the app reads: 0 done, 11 not set up, 12 no auth key, 18 a finger that did
 * not match, 21 locked out, 25 cancelled, 30 no fingerprint here, 31 a step failed.
 */
package com.tencent.soter.b;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.soter.b.b.b_2;
import com.tencent.soter.b.b.d;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;

public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;

    private static com.tencent.soter.b.c.a_2 data() {
        return com.tencent.soter.b.c.a_2.a();
    }

    /** Whether Soter is set up here. */
    public static boolean a() {
        return data().d();
    }

    /** Sets up: names an auth key per scene and asks the app's server whether the model is supported. */
    public static void a(Context context, final b_2<d> callback, com.tencent.soter.b.g.e param) {
        appContext = context.getApplicationContext();
        for (int scene : param.scenes) {
            data().e().put(scene, "soter_auth_key_" + scene);
        }
        if (param.supportChecker == null) {
            post(callback, new d(31, "no support check"));
            return;
        }
        param.supportChecker.a(new com.tencent.soter.b.f.d.a_2(Build.MODEL));
        param.supportChecker.a(new com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.d.b_2>() {
            @Override
            public void a(com.tencent.soter.b.f.d.b_2 result) {
                boolean supported = result != null && result.a;
                data().a(supported);
                post(callback, new d(supported ? 0 : 30, supported ? "" : "not supported"));
            }
        });
        param.supportChecker.a();
    }

    /** Releases: stops any authentication and forgets the set-up. */
    public static void b() {
        com.tencent.soter.b.g.f.a().b();
        data().a(false);
    }

    /** Prepares the app's own key, uploading a new one. */
    public static void a(final b_2<d> callback, com.tencent.soter.b.f.e appKeyUploader) {
        if (!a()) {
            post(callback, new d(11, "not set up"));
            return;
        }
        if (com.tencent.soter.a.a_2.b(com.tencent.soter.a.a_2.APP_KEY, false)) {
            post(callback, new d(0, ""));
            return;
        }
        KeyPair appKey = com.tencent.soter.a.a_2.generate(com.tencent.soter.a.a_2.APP_KEY);
        upload(appKeyUploader, appKey, appKey.getPrivate(), new Runnable() {
            @Override
            public void run() {
                post(callback, new d(0, ""));
            }
        }, new Runnable() {
            @Override
            public void run() {
                com.tencent.soter.a.a_2.c(com.tencent.soter.a.a_2.APP_KEY);
                post(callback, new d(31, "app key upload failed"));
            }
        });
    }

    /** Prepares the pay scene's auth key, signed by the app's own key, and uploads it. */
    public static void a(final b_2<d> callback, final com.tencent.soter.b.f.e authKeyUploader,
                         com.tencent.soter.b.f.e appKeyUploader) {
        a(new b_2<d>() {
            @Override
            public void a(d appKeyResult) {
                if (!appKeyResult.a()) {
                    post(callback, appKeyResult);
                    return;
                }
                final String name = data().e().get(100);
                KeyPair authKey = com.tencent.soter.a.a_2.generate(name);
                upload(authKeyUploader, authKey, com.tencent.soter.a.a_2.get(com.tencent.soter.a.a_2.APP_KEY).getPrivate(),
                        new Runnable() {
                            @Override
                            public void run() {
                                post(callback, new d(0, ""));
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                com.tencent.soter.a.a_2.c(name);
                                post(callback, new d(31, "auth key upload failed"));
                            }
                        });
            }
        }, appKeyUploader);
    }

    /**
     * Authenticates: fetches a challenge, reads the finger, signs the challenge with the scene's
     * auth key and has the app upload the signature.
     */
    public static void a(final b_2<com.tencent.soter.b.b.a_2> callback, final com.tencent.soter.b.g.b_2 param) {
        if (!a()) {
            postAuth(callback, 11, "not set up");
            return;
        }
        final KeyPair authKey = com.tencent.soter.a.a_2.get(data().e().get(param.scene));
        if (authKey == null) {
            postAuth(callback, 12, "no auth key");
            return;
        }
        param.challengeFetcher.a(new com.tencent.soter.b.f.c_2.a_2());
        param.challengeFetcher.a(new com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.c_2.b_2>() {
            @Override
            public void a(com.tencent.soter.b.f.c_2.b_2 challenge) {
                if (challenge == null || challenge.a == null) {
                    postAuth(callback, 31, "no challenge");
                    return;
                }
                readFinger(callback, param, authKey, challenge.a);
            }
        });
        param.challengeFetcher.a();
    }

    private static void readFinger(final b_2<com.tencent.soter.b.b.a_2> callback, final com.tencent.soter.b.g.b_2 param,
                                   final KeyPair authKey, final String challenge) {
        Context context = param.activity != null ? param.activity : appContext;
        FingerprintManager fingerprints = context == null ? null
                : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprints == null || !fingerprints.isHardwareDetected() || !fingerprints.hasEnrolledFingerprints()) {
            postAuth(callback, 30, "no fingerprint");
            return;
        }
        com.tencent.soter.b.g.f.a().a(param.canceller);
        if (param.listener != null) {
            param.listener.a();
        }
        fingerprints.authenticate(null, param.canceller.signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (param.listener != null) {
                    param.listener.b();
                }
                String json = "{\"challenge\":\"" + challenge + "\"}";
                String signature = sign(authKey.getPrivate(), json);
                param.signatureUploader.a(new com.tencent.soter.b.f.f.a_2(json, signature, 20));
                param.signatureUploader.a(new com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.f.b_2>() {
                    @Override
                    public void a(com.tencent.soter.b.f.f.b_2 uploaded) {
                        boolean ok = uploaded != null && uploaded.a;
                        postAuth(callback, ok ? 0 : 31, ok ? "" : "signature not accepted");
                    }
                });
                param.signatureUploader.a();
            }

            @Override
            public void onAuthenticationFailed() {
                if (param.listener != null) {
                    param.listener.c();
                }
                postAuth(callback, 18, "finger not matched");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (param.listener != null) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        param.listener.d();
                    } else {
                        param.listener.b(errString);
                    }
                }
                int code = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ? 21
                        : errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED ? 25 : 31;
                postAuth(callback, code, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (param.listener != null) {
                    param.listener.a(helpString);
                }
            }
        }, MAIN);
    }

    private static void upload(com.tencent.soter.b.f.e uploader, KeyPair key, PrivateKey signer,
                               final Runnable onUploaded, final Runnable onFailed) {
        String json = "{\"pub_key\":\"" + Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}";
        uploader.a(new com.tencent.soter.b.f.e.a_2(json, sign(signer, json)));
        uploader.a(new com.tencent.soter.b.f.b_2<com.tencent.soter.b.f.e.b_2>() {
            @Override
            public void a(com.tencent.soter.b.f.e.b_2 result) {
                (result != null && result.a ? onUploaded : onFailed).run();
            }
        });
        uploader.a();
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

    private static <T> void post(final b_2<T> callback, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }

    private static void postAuth(b_2<com.tencent.soter.b.b.a_2> callback, int code, String message) {
        post(callback, new com.tencent.soter.b.b.a_2(code, message));
    }
}
