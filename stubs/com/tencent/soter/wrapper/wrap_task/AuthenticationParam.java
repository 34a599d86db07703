/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. What an authentication
 * needs: the activity, its canceller, the challenge and upload steps and the progress listener.
 */
package com.tencent.soter.wrapper.wrap_task;

import android.app.Activity;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

public class AuthenticationParam {
    public final int scene;
    public final Activity activity;
    public final SoterBiometricCanceller canceller;
    public final IWrapGetChallengeStr challengeFetcher;
    public final IWrapUploadSignature signatureUploader;
    public final SoterBiometricStateCallback listener;

    AuthenticationParam(AuthenticationParamBuilder builder) {
        this.scene = builder.scene;
        this.activity = builder.activity;
        this.canceller = builder.canceller;
        this.challengeFetcher = builder.challengeFetcher;
        this.signatureUploader = builder.signatureUploader;
        this.listener = builder.listener;
    }

    public static class AuthenticationParamBuilder {
        private int scene = 100;
        private Activity activity;
        private SoterBiometricCanceller canceller;
        private IWrapGetChallengeStr challengeFetcher;
        private IWrapUploadSignature signatureUploader;
        private SoterBiometricStateCallback listener;

        /** Pays with the fingerprint, the only kind this stand-in has. */
        public AuthenticationParamBuilder a() {
            return this;
        }

        /** Authenticates for the pay scene, 100. */
        public AuthenticationParamBuilder b() {
            scene = 100;
            return this;
        }

        public AuthenticationParamBuilder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricCanceller(SoterBiometricCanceller canceller) {
            this.canceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setIWrapGetChallengeStr(IWrapGetChallengeStr fetcher) {
            this.challengeFetcher = fetcher;
            return this;
        }

        public AuthenticationParamBuilder setIWrapUploadSignature(IWrapUploadSignature uploader) {
            this.signatureUploader = uploader;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricStateCallback(SoterBiometricStateCallback listener) {
            this.listener = listener;
            return this;
        }

        public AuthenticationParam build() {
            return new AuthenticationParam(this);
        }
    }
}
