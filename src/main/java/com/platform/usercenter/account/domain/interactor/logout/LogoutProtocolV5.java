/*
 * Builds the plain token-based logout request and parses its response with no response-sign check.
 * The request sign is the helper's field-ordered sign string, replaced by its MD5 hex.
 */
package com.platform.usercenter.account.domain.interactor.logout;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

/**
 * 退出登录接口 logout
 */
public class LogoutProtocolV5 extends SecurityProtocol<CommonResponse<LogoutProtocolV5.LogoutResult>> {

	public String mLogoutName;
	public boolean mIsCloudCleanData;

	protected CommonResponse<LogoutResult> mResult;

	@Override
    protected CommonResponse<LogoutResult> getParserResult() {
	    return mResult;
    }

    @Override
    public void parseData(String json) {
	    mResult = CommonResponse.fromJson(json, new TypeToken<CommonResponse<LogoutResult>>() {}.getType());
    }

    public static class LogoutParam extends INetParam {
		public String userToken;
		public long timestamp;
		public String sign;
	    public LogoutParam(String token, String screenPass) {
			this.userToken = token;
			timestamp = System.currentTimeMillis();
			// userToken and timestamp must be assigned before this, since the string is built from
			// this object while sign is still null.
			sign = UCSignHelper.signStrOrderByString(this, sign);
		    sign = MD5Util.md5Hex(sign);
	    }

	    @Override
	    public String getUrl() {
		    return UCURLProvider.getMobileHttpsUrl(getOpID());
	    }

	    @Override
	    public int getOpID() {
		    return 3000092;
	    }
    }

    /**
     * Empty here. LogoutAfterVerifyPwdProtocol.LogoutResult extends it and adds the sign field.
     */
    public static class LogoutResult { }
}
