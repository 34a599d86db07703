/*
 * Google sign-in over a third-party token: LoginParam carries the token and profile fields, plus
 * an MD5 signature over its signable fields, to the operation's HTTPS URL. GoogleLoginResponse
 * holds the parsed reply, with data on success or a GoogleLoginError otherwise. The error can
 * carry LoginErrorData, which lists the profile fields still to be supplied. parseData fills
 * mResult, which getParserResult later returns, so parsing must run first. On a successful reply
 * with data, parseData also stamps the request's loginUsername onto the result and saves it to the
 * database before the result is handed back.
 */
package com.platform.usercenter.account.domain.interactor.login;

import com.google.gson.Gson;
import com.platform.usercenter.account.ultro.proxy.AccountProxyFactoryManager;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.model.GoogleLoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.util.List;

/**
 * Google账号登录
 */

public class GoogleLoginProtocol extends SecurityProtocol<GoogleLoginProtocol.GoogleLoginResponse> {
    /**
     * Set only by parseData and read by getParserResult; until the first parse it is null.
     */
    private GoogleLoginResponse mResult;
    private String token;

    public static class LoginParam extends INetParam {
        public String thirdPartyToken;
        public String thirdPartyType;
        @NoSign
        public String loginUsername;
        private String birthday;
        private String thirdPartyId;
        /**
         * Field initializers run before the constructor body, so this value already exists when
         * the constructor computes sign.
         */
        private long timestamp = System.currentTimeMillis();
        @NoSign
        public String sign;

        @Override
        public int getOpID() {
            // Also used by getUrl, so the endpoint and operation ID always stay paired.
            return 3000079;
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        public LoginParam(String token, String type, String thirdPartyId, String loginUsername, String birthDay) {
            this.thirdPartyToken = token;
            this.thirdPartyType = type;
            this.thirdPartyId = thirdPartyId;
            this.loginUsername = loginUsername;
            this.birthday = birthDay;
            // Must stay the last step: any field assigned after this line would not be covered by
            // sign, and it would go stale.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }
    }

    /**
     * Filled by Gson from the reply body; success decides which of data and error to read.
     */
    public static class GoogleLoginResponse {
        public GoogleLoginResult data;
        public GoogleLoginError error;
        public boolean success;

        // TRUE是登录成功， FALSE包含没有注册过的用户
        public boolean loginSuccess() {
            return success;
        }

        /**
         * Both hooks only hand the object and the given writer or reader to PlainJson; the Gson
         * and name/index helper arguments go unused.
         */
        public void toJson$98(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$98(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    public static class GoogleLoginError extends CommonResponse.ErrorResp {
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";

        public static final String ERROR_GUIDE_GOOGLE_EMAIL_EXIT = "2310802";//Google邮箱已存在，无法创建账号
        public static final String ERROR_GUIDE_GOOGLE_INFOS_NOT_SET = "1111017";//需要设置用户信息
        public static final String ERROR_GUIDE_GOOGLE_BIRTHDAY_NOT_SET = "1120304";//设置出生日期

        public LoginErrorData errorData;//返回的额外错误信息

        public void toJson$73(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$73(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }


    /**
     * Extra detail in a failed reply: whether the account is registered, a process token, and the
     * profile fields the server reports absent.
     */
    public static class LoginErrorData {
        private boolean registered;
        private String processToken;
        private List<ProfileAbsentBean> profileAbsent;

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public List<ProfileAbsentBean> getProfileAbsent() {
            return profileAbsent;
        }

        public void setProfileAbsent(List<ProfileAbsentBean> profileAbsent) {
            this.profileAbsent = profileAbsent;
        }

        /**
         * One missing profile field name, with a flag for whether it is required.
         */
        public static class ProfileAbsentBean {
            private boolean necessary;//是否必传
            private String profile;

            public boolean isNecessary() {
                return necessary;
            }

            public void setNecessary(boolean necessary) {
                this.necessary = necessary;
            }

            public String getProfile() {
                return profile;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void toJson$78(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
                com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
            }

            public void fromJson$78(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
                com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
            }
        }

        public void toJson$95(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$95(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    public GoogleLoginProtocol() {
    }

    @Override
    public void sendRequestByJson(int opID, INetParam param, INetResult<GoogleLoginResponse> netResult) {
        super.sendRequestByJson(opID, param, netResult);
    }

    @Override
    protected GoogleLoginResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            mResult = new Gson().fromJson(data, GoogleLoginResponse.class);
        } catch (Exception e) {
            // do nothing
        }
        // mResult stays null when Gson throws, so a malformed body skips the database write
        // instead of crashing; so does a success response without data.
        if (null != mResult && mResult.loginSuccess() && null != mResult.data) {
            // The cast requires this protocol to be sent with a LoginParam; any other INetParam
            // throws ClassCastException once a successful reply arrives.
            mResult.data.loginUsername = ((LoginParam) mParam).loginUsername;
            // Saving happens inside parsing, so the login result is already persisted before the
            // caller gets the response; copy() is what is stored, together with the current
            // requesting app's info.
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy().writeToDatabase(BaseApp.mContext, mResult.data.copy(), GlobalReqPackageManager.getInstance().getReqAppInfo());
        }
    }
}
