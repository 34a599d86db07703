// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the server environment
// the SDK talks to, set through AccountAgent.config.
package com.heytap.usercenter.accountsdk;

public final class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE, ENV_TEST_1, ENV_TEST_3, ENV_DEV
    }

    public static ENV sEnv = ENV.ENV_RELEASE;

    final ENV env;

    private AccountSDKConfig(ENV env) {
        this.env = env;
    }

    public static final class Builder {
        private ENV env = ENV.ENV_RELEASE;

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig build() {
            return new AccountSDKConfig(env);
        }
    }
}
