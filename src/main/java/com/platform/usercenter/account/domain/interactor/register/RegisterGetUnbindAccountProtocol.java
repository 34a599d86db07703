/*
 * Sends a process token and parses the reply into a CommonResponse carrying a RegisterEntity,
 * which getParserResult returns. Params records the token and a construction-time timestamp, then
 * signs both with an MD5 digest. Its URL is built from its fixed op ID through UCURLProvider.
 */
package com.platform.usercenter.account.domain.interactor.register;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public class RegisterGetUnbindAccountProtocol extends SecurityProtocol<CommonResponse<RegisterEntity>> {

    /**
     * Set only by parseData; null before the first reply is parsed.
     */
    private CommonResponse<RegisterEntity> mResult;

    @Override
    protected CommonResponse<RegisterEntity> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String jsonData) {
        mResult = CommonResponse.fromJson(jsonData,
                new TypeToken<CommonResponse<RegisterEntity>>() {
                }.getType());
    }

    public static class Params extends INetParam {
        private String processToken;
        private long timestamp;
        @NoSign
        private String sign;

        public Params(String processToken) {
            this.processToken = processToken;
            this.timestamp = System.currentTimeMillis();
            // Computed after both fields are set, so the digest depends on the token and on the
            // construction time.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000071;
        }
    }
}
