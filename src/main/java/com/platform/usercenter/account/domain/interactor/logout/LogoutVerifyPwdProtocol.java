/*
 * First step of the verified logout. It sends the user token and the MD5-hashed password with an
 * HMAC sign, and receives a ticketNo plus a response sign. parseData marks the response as failed
 * unless that sign equals an HMAC over the request fields and the ticketNo, keyed with the request
 * sign. A checked ticketNo is then what LogoutAfterVerifyPwdParam carries.
 */
package com.platform.usercenter.account.domain.interactor.logout;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.helper.HmacHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.ultro.PublicContext;

/**
 * 退出登录校验密码接口 verifyPassword
 */
public class LogoutVerifyPwdProtocol extends SecurityProtocol<CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult>> {

    private CommonResponse<LogoutVerifyPwdResult> mResult;

    @Override
    protected CommonResponse<LogoutVerifyPwdResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String json) {
        // The verification needs the exact request values that were signed, so it reads them back
        // from the sent param.
        LogoutVerifyPwdParam param = (LogoutVerifyPwdParam) mParam;
        mResult = CommonResponse.fromJson(json, new TypeToken<CommonResponse<LogoutVerifyPwdResult>>() {}.getType());
        if (null != mResult && mResult.isSuccess()) {
            boolean isValidate = mResult.data.isSignAvailable(param);
            // Success becomes false when the response sign does not match.
            mResult.setSuccess(isValidate);
        }
    }

    public static class LogoutVerifyPwdParam extends INetParam {
	    public String userToken;
	    public String password;
        public String sign;
        public long timestamp = System.currentTimeMillis();
        public String appPackage;

        public LogoutVerifyPwdParam(String userToken, String pwd) {
		    this.userToken = userToken;
		    // The hashed value, not the raw password, is both sent and used in the request and
		    // response signs.
		    password = MD5Util.md5Hex(pwd);
		    appPackage = PublicContext.USERCENTRT_PKG_NAGE;
		    // Order is timestamp, userToken, password, appPackage. The response check appends
		    // ticketNo to this same order.
		    sign = HmacHelper.hmacSign(timestamp + userToken + password + appPackage, appPackage);
	    }

	    @Override
	    public String getUrl() {
		    return UCURLProvider.getMobileHttpsUrl(getOpID());
	    }

	    @Override
	    public int getOpID() {
		    return 3000002;
	    }
    }

    public static class LogoutVerifyPwdResult {
	    public String sign;
        public String ticketNo;

        public boolean isSignAvailable(LogoutVerifyPwdParam param) {
            if (TextUtils.isEmpty(sign) || null == param) {
                return false;
            }
            // Because ticketNo is inside the signed string, a response whose ticketNo differs from
            // the one the server signed fails.
            String vertifySign = HmacHelper.hmacSign(String.valueOf(param.timestamp) + param.userToken + param.password + param.appPackage + ticketNo, param.sign);
            return sign.equalsIgnoreCase(vertifySign);
        }

        public boolean checkTicketAvail() {
	        // Only checks that the ticket is non-empty. The sign check is separate.
	        return !TextUtils.isEmpty(ticketNo);
        }
    }
}
