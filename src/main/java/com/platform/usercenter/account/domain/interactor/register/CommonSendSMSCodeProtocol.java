/*
 * Asks the server to send an SMS code for a registration flow identified by its process token.
 * CommonSendSMSCodeParam stamps the time and signs itself in its constructor, and the protocol
 * posts it to op 3000024. parseData decodes the reply into a CommonResponse typed with
 * CommonSendSMSCodeResult, and getParserResult returns it.
 */
package com.platform.usercenter.account.domain.interactor.register;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public class CommonSendSMSCodeProtocol extends SecurityProtocol<CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult>> {
    private CommonResponse<CommonSendSMSCodeResult> mResult;

    @Override
    protected CommonResponse<CommonSendSMSCodeResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String s) {
        // The TypeToken keeps the generic argument, so Gson decodes data as
        // CommonSendSMSCodeResult rather than as an untyped map.
        mResult = CommonResponse.fromJson(s, new TypeToken<CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult>>() {
        }.getType());
    }

    public static class CommonSendSMSCodeResult {

        /**
         * Taken from the reply's sLength field; it stays 0 when that field is absent, since Gson
         * leaves primitives at their default.
         */
        public int sLength;
    }

    public static class CommonSendSMSCodeParam extends INetParam {

        public String processToken;// 注册流程ID

        private long timestamp;
        private String sign;

        public CommonSendSMSCodeParam(String processToken) {
            this.processToken = processToken;
            this.timestamp = System.currentTimeMillis();
            // This follows the same pattern as the validate request: sign is null when passed in,
            // and the MD5 hex of the signing string then replaces it.
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, sign));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000024;
        }
    }
}
