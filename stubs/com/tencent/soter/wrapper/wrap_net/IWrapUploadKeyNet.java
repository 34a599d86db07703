/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The app's step that
 * uploads a new public key to its server.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet {
    void setRequest(UploadRequest requestDataModel);

    void setCallback(ISoterNetCallback<UploadResult> callback);

    void execute();

    final class UploadRequest {
        /** the public key as JSON */
        public final String mKeyJson;
        /** its signature, Base64 */
        public final String mKeyJsonSignature;

        public UploadRequest(String keyJson, String signature) {
            this.mKeyJson = keyJson;
            this.mKeyJsonSignature = signature;
        }
    }

    final class UploadResult {
        public final boolean mIsUploadAndVerifiedSuccess;

        public UploadResult(boolean uploaded) {
            this.mIsUploadAndVerifiedSuccess = uploaded;
        }
    }
}
