/*
 * Defines the request that checks whether a user may bind a screen password for a given business
 * code, and parses its reply. The parameter object signs itself when constructed. parseData
 * deserializes the JSON into a CommonResponse carrying a CheckBindScreenPassResult, and
 * getParserResult returns that stored value, which is null before parsing. The business-code
 * constants hold the businessCode values listed in the parameter's comment, and the result's state
 * constants name the possible outcomes.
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
 * 校验用户是否开启进屏密码
 */
public class CheckBindScreenPassProtocol extends SecurityProtocol<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> {

    protected CommonResponse<CheckBindScreenPassResult> mResult;

    @Override
    protected CommonResponse<CheckBindScreenPassResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String result) {
        // The anonymous TypeToken subclass keeps the nested CheckBindScreenPassResult type, which
        // erasure would drop from a plain class literal, so the data part is built as that class.
        Type serialType = new TypeToken<CommonResponse<CheckBindScreenPassResult>>() {
        }.getType();
        mResult = CommonResponse.fromJson(result, serialType);
    }

    /**
     *  userToken	用户唯一标识
     * businessCode	业务场景
     *
     * BIND_SCREEN_PASS 新增绑定进屏密码
     * BIND_MOBILE 绑定新手机号码
     * REBIND_MOBILE 变更新手机号码
     * BIND_EMAIL  绑定新邮箱
     * REBIND_EMAIL 变更邮箱
     * RESET_PASSWD 重置登录密码
     * ADD_EMERGENCY 新增紧急联系人
     * DEL_EMERGENCY 删除紧急联系人
     *
     * timestamp	交易时间戳	long	精确到毫秒
     * sign	数字签名	string
     */
    public static class CheckBindScreenPassParam extends INetParam {
        /**
         * Set before the constructor body runs, so it is included when the signature is computed.
         */
        public long timestamp = System.currentTimeMillis();
        public String userToken;
        public String businessCode;
        @NoSign
        public String sign;

        public CheckBindScreenPassParam(String userToken, String businessCode) {
            this.userToken =userToken;
            this.businessCode = businessCode;
            // Computed last, after userToken and businessCode are set; fields changed afterwards
            // are not reflected in sign.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public int getOpID() {
            // The operation ID also selects the request URL through getMobileHttpsUrl.
            return 3000052;
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

    }


    public static final String BUSINESS_CODE_BIND_SCREEN_PASS = "BIND_SCREEN_PASS";
    public static final String BUSINESS_CODE_BIND_MOBILE = "BIND_MOBILE";
    public static final String BUSINESS_CODE_REBIND_MOBILE = "REBIND_MOBILE";
    public static final String BUSINESS_CODE_BIND_EMAIL = "BIND_EMAIL";
    public static final String BUSINESS_CODE_REBIND_EMAIL = "REBIND_EMAIL";
    public static final String BUSINESS_CODE_RESET_PASSWD = "RESET_PASSWD";
    public static final String BUSINESS_CODE_ADD_EMERGENCY = "ADD_EMERGENCY";
    public static final String BUSINESS_CODE_DEL_EMERGENCY = "DEL_EMERGENCY";

    public static class CheckBindScreenPassResult {
        public final static String STATE_TOBIND = "tobind";//可发起绑定操作
        public final static String STATE_BINDED = "binded";//已被绑定
        public final static String STATE_UNFIT = "unfit";//条件不符合
        public final static String STATE_UNBINED = "unbinded";//无需验证进屏密码

        public String binded;
        public String passkey;
        public String processToken;
    }
}
