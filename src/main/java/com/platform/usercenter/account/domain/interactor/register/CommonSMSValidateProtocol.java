/*
 * Validates the SMS code a user entered during registration. CommonSMSValidateParam carries the
 * code and the process token, and stamps the time and signs itself on construction. The protocol
 * posts it to op 3000025. parseData decodes the reply into a plain CommonResponse with no typed
 * data, and getParserResult returns that object.
 */
package com.platform.usercenter.account.domain.interactor.register;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public class CommonSMSValidateProtocol extends SecurityProtocol<CommonResponse> {
    private CommonResponse mResult;

    @Override
    protected CommonResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String s) {
        // The anonymous TypeToken subclass passes CommonResponse.fromJson the full target type.
        mResult = CommonResponse.fromJson(s, new TypeToken<CommonResponse>() {
        }.getType());
    }

    public static class CommonSMSValidateParam extends INetParam {

        public String verifacationCode;// 验证码
        public String processToken;// 注册流程ID

        private long timestamp;
        private String sign;

        public CommonSMSValidateParam(String processToken, String verifacationCode) {
            this.verifacationCode = verifacationCode;
            this.processToken = processToken;
            this.timestamp = System.currentTimeMillis();
            // sign is still null when passed here, because this statement is the one that assigns
            // it. The MD5 hex of the returned string becomes the sign.
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, sign));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000025;
        }
    }
}
