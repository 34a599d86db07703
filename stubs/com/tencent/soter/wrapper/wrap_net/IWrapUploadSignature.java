/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The app's step that
 * uploads a signed challenge to its server.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadSignature {
    void setRequest(UploadSignatureRequest requestDataModel);

    void setCallback(ISoterNetCallback<UploadSignatureResult> callback);

    void execute();

    final class UploadSignatureRequest {
        /** the signed data as JSON */
        public final String signatureJson;
        /** the signature, Base64 */
        public final String signatureData;
        /** the salt length of the signature */
        public final int signatureSaltLen;

        public UploadSignatureRequest(String json, String signature, int saltLength) {
            this.signatureJson = json;
            this.signatureData = signature;
            this.signatureSaltLen = saltLength;
        }
    }

    final class UploadSignatureResult {
        public final boolean isVerified;

        public UploadSignatureResult(boolean verified) {
            this.isVerified = verified;
        }
    }
}
