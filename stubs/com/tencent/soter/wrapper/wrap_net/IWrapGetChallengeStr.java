/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The app's step that
 * fetches a challenge from its server.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr {
    void setRequest(GetChallengeRequest requestDataModel);

    void setCallback(ISoterNetCallback<GetChallengeResult> callback);

    void execute();

    final class GetChallengeRequest {
    }

    final class GetChallengeResult {
        public final String challenge;

        public GetChallengeResult(String challenge) {
            this.challenge = challenge;
        }
    }
}
