/*
 * Sends a signed request for operation 3000089 and turns the JSON reply into nested response
 * objects. AccountCheckParam builds and signs its fields once, in its constructor, around the
 * caller's processToken. When the reply arrives, parseData reads it with a plain Gson instance
 * into mResult, and getParserResult hands that object back. The reply holds a success flag and an
 * error that may carry extra data. It also holds a data block with the next step, a process token,
 * phone details and an unbind-account record, and each nested type has toJson and fromJson hooks
 * that pass itself to PlainJson.
 */
package com.platform.usercenter.account.domain.interactor.onekey_account_check;

import com.google.gson.Gson;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class AccountCheckProtocol extends SecurityProtocol<AccountCheckProtocol.AccountCheckResponse> {
    /**
     * Holds the last reply parsed. It is null on a fresh instance and is left unchanged when
     * parsing throws, so a failed parse after a good one still exposes the older result.
     */
    private AccountCheckResponse mResult;

    @Override
    public void sendRequestByJson(int operCode, INetParam iNetParam, INetResult<AccountCheckResponse> iNetResult) {
        // Only delegates to the parent, so sending behaves exactly as SecurityProtocol defines it.
        super.sendRequestByJson(operCode, iNetParam, iNetResult);
    }

    @Override
    protected AccountCheckResponse getParserResult() {
        // Returns null if parseData has not run yet or if every parse so far has failed.
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // Any exception, including malformed JSON, is swallowed here, so callers see failure only
        // as a null or stale result.
        try {
            // Gson returns null for null input, which also leaves mResult null.
            mResult = new Gson().fromJson(data, AccountCheckResponse.class);
        } catch (Exception e) {}
    }

    public static class AccountCheckParam extends INetParam {
        /**
         * Field initializers run before the constructor body, so this timestamp and the context
         * below already exist when the signature is computed.
         */
        public long timestamp = System.currentTimeMillis();

        @NoSign
        public DeviceContext context = DeviceContext.getInstance(BaseApp.mContext);

        public String processToken;

        @NoSign
        public String sign;

        /**
         * Assign processToken before anything else, because the next line signs the object as it
         * stands.
         */
        public AccountCheckParam(String processToken) {
            this.processToken = processToken;
            // The signature is an MD5 hex digest computed only once. Changing processToken or
            // timestamp after construction leaves sign describing the old values.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL is derived from getOpID, so changing the operation number also changes the
            // endpoint.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            // The same number feeds getUrl above.
            return 3000089;
        }
    }

    public static class AccountCheckResponse {
        public boolean loginSuccess() {
            // Reports the raw success flag, which is false by default when the key is absent from
            // the reply.
            return success;
        }

        /**
         * success : true
         * error : null
         * data : {"countryCallingCode":"+86","nextStep":"findPwd","processToken":"momMDD","unbindAccount":{"accountName":"accountName1","registerTime":1533463300373}}
         */

        public boolean success;
        /**
         * Filled from the reply's error object; it may be null when the call succeeds, as in the
         * sample above.
         */
        public com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckError error;
        /**
         * Filled from the reply's data object; it is null when the key is missing.
         */
        public com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckData data;

        public void toJson$48(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            // Writes the whole object through PlainJson; the sibling types use the same pattern
            // under a different numeric suffix.
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$48(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            // Reads JSON straight into this existing instance rather than creating a new one.
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    public static class AccountCheckError extends CommonResponse.ErrorResp {
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";
        /**
         * Extra details that come with an error; it is null unless the reply includes an errorData
         * key.
         */
        public com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckErrorData errorData;

        public void toJson$47(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$47(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    public static class AccountCheckData {
        public String getCountryCallingCode() {
            return countryCallingCode;
        }

        public void setCountryCallingCode(String countryCallingCode) {
            this.countryCallingCode = countryCallingCode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNextStep() {
            return nextStep;
        }

        public void setNextStep(String nextStep) {
            this.nextStep = nextStep;
        }

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckData.UnbindAccountBean getUnbindAccount() {
            return unbindAccount;
        }

        public void setUnbindAccount(com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckData.UnbindAccountBean unbindAccount) {
            this.unbindAccount = unbindAccount;
        }

        /**
         * The record is read from the unbindAccount key in data; its field names must match the
         * JSON keys for Gson to fill them.
         */
        public static class UnbindAccountBean {
            public String getRedirectUrl() {
                return redirectUrl;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }

            /**
             * accountName : accountName1
             * registerTime : 1533463300373
             */

            private String redirectUrl;

            public String getAccountName() {
                return accountName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public long getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(long registerTime) {
                this.registerTime = registerTime;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            private String accountName;
            private String avatar;
            /**
             * Kept as a long because the sample value has thirteen digits and would not fit in an
             * int.
             */
            private long registerTime;
            private String userName;

            public void toJson$57(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
                com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
            }

            public void fromJson$57(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
                // Fills this bean in place through PlainJson, as the outer types do.
                com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
            }
        }

        /**
         * Gson's default reflection in parseData sets these private fields directly, so the
         * setters are not needed for parsing.
         */
        private String countryCallingCode;
        private String mobile;
        private String nextStep;
        private String processToken;
        /**
         * Stays null when the reply has no unbindAccount object, so callers should check it before
         * reading the nested getters.
         */
        private com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol.AccountCheckData.UnbindAccountBean unbindAccount;

        public void toJson$21(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            // Serialises this data block through PlainJson, matching the other hooks.
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$21(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    /**
     * Carries data that comes with an error reply and is reached through
     * AccountCheckError.errorData.
     */
    public static class AccountCheckErrorData {
        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCountryCodeCall() {
            return countryCodeCall;
        }

        public void setCountryCodeCall(String countryCodeCall) {
            this.countryCodeCall = countryCodeCall;
        }

        private String processToken;
        private String mobile;
        /**
         * Defaults to +86 because the implicit no-arg constructor runs before Gson fills fields;
         * the default stays whenever the countryCodeCall key is absent. The key differs from
         * countryCallingCode in AccountCheckData.
         */
        private String countryCodeCall = "+86";

        public void toJson$40(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            // Writes the error data through PlainJson in the same way as the other types.
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$40(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            // Reading into this instance keeps the +86 default unless the JSON sets the field.
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }
}
