/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The app's step that
 * asks its server whether this device model may use Soter.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet {
    void setRequest(GetSupportRequest requestDataModel);

    void setCallback(ISoterNetCallback<GetSupportResult> callback);

    void execute();

    final class GetSupportRequest {
        /** the device model */
        public final String requestJson;

        public GetSupportRequest(String model) {
            this.requestJson = model;
        }
    }

    final class GetSupportResult {
        public final boolean isSupport;

        public GetSupportResult(boolean supported) {
            this.isSupport = supported;
        }
    }
}
