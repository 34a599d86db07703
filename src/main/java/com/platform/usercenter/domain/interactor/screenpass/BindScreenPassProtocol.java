/*
 * Defines the bind-screen-password request: a parameter object that signs its own fields when
 * constructed, and a parser that turns the JSON reply into a CommonResponse. parseData stores the
 * result and getParserResult returns it, so the result is null until a reply has been parsed.
 */
package com.platform.usercenter.domain.interactor.screenpass;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.lang.reflect.Type;

/**
 * 用户绑定进屏密码
 */
public class BindScreenPassProtocol extends SecurityProtocol<CommonResponse> {

    protected CommonResponse mResult;

    @Override
    protected CommonResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String result) {
        Type serialType = new TypeToken<CommonResponse>() {
        }.getType();
        mResult = CommonResponse.fromJson(result, serialType);
    }

    /**
     * 用户绑定进屏密码
     * 3000053
     * userToken	用户唯一标识
     * processToken	绑定流程的操作凭证
     * timestamp	交易时间戳	long	精确到毫秒
     * sign	数字签名	string
     */
    public static class BindScreenPassParam extends INetParam {
        /**
         * Field initializers run before the constructor body, so the timestamp is already set when
         * the signature is computed.
         */
        public long timestamp = System.currentTimeMillis();
        public String userToken;
        public String processToken;
        @NoSign
        public String sign;

        public BindScreenPassParam(String userToken, String processToken) {
            this.userToken =userToken;
            this.processToken = processToken;
            // Must stay last: the signature is computed from this object after userToken and
            // processToken are assigned, and fields changed later are not covered by it.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public int getOpID() {
            return 3000053;
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

    }
}
