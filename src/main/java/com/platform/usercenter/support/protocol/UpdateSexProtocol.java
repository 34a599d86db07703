/*
 * Sends a request to change the account's sex field and parses the reply into a plain
 * CommonResponse. UpdateSexParam signs the token, sex value and timestamp with MD5 and reaches its
 * endpoint through UCURLProvider. Unlike the avatar and user-name protocols, no local write or
 * broadcast follows a success.
 */
package com.platform.usercenter.support.protocol;

import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改性别
 */
public class UpdateSexProtocol extends SecurityProtocol<CommonResponse> {
    protected CommonResponse mResult;

    @Override
    protected CommonResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // The response is stored without checking for success; callers inspect it through
        // getParserResult.
        mResult = CommonResponse.fromJson(data);
    }

    public static class UpdateSexParam extends INetParam {
        private String userToken;

        private String sex;

        private long timestamp;

        private String sign;

        public UpdateSexParam(String userToken, String sex) {
            this.userToken = userToken;
            this.sex = sex;
            this.timestamp = System.currentTimeMillis();
            List<String> skipList = new ArrayList<>(1);
            skipList.add("sign");
            // sign is left out of its own input, and the sex value goes into the signature exactly
            // as passed.
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, skipList));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000035;
        }
    }
}
