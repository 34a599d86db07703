/*
 * Builds the forgotten-password request that sets a new login password. It sends the user token,
 * new password, process token and screen pass with an MD5 sign. The reply is parsed into a
 * CommonResponse with an empty Result and no response-sign check.
 */
package com.platform.usercenter.account.domain.interactor.modify;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

/**
 * 忘记密码-修改登录密码接口 updateLoginPassword
 */
public class UpdateLoginPasswdProtocol extends SecurityProtocol<CommonResponse<UpdateLoginPasswdProtocol.Result>> {

    private CommonResponse<Result> mResult;

    @Override
    protected CommonResponse<Result> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String json) {
        mResult = CommonResponse.fromJson(json, new TypeToken<CommonResponse<Result>>() {}.getType());
    }

    public static class Param extends INetParam {
        /**
         * Initialized at declaration, which runs before the constructor body, so it is set before
         * the sign is computed.
         */
        public long timestamp = System.currentTimeMillis();
        public String userToken;
        public String newPasswd;
        public String processToken;
        public String screenPass;

        /**
         * Assigned only after signWithAnnotation has run, so it is still null while the sign
         * string is built.
         */
        @NoSign
        public String sign;

        public Param(String userToken, String newPasswd, String processToken, String screenPass) {
            this.userToken = userToken;
            this.newPasswd = newPasswd;
            this.processToken = processToken;
            this.screenPass = screenPass;

            // All four fields must already be set, because the sign string is built from this
            // object's current field values.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000054;
        }
    }

    /**
     * No payload fields. Callers rely on the response status only.
     */
    public static class Result {}

}
