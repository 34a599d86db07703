/*
 * Builds the signed request that sets or changes the login password from the token and the current
 * and new passwords. It parses the reply into an untyped CommonResponse with no response-sign
 * check.
 */
package com.platform.usercenter.account.domain.interactor.modify;

import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

/**
 * 修改登录密码提交数据 setOrModifyLoginPsw
 * 设置登陆密码
 */
public class SetLoginPswProtocol extends SecurityProtocol<CommonResponse>
{
    private CommonResponse mResult;

    @Override
    protected  CommonResponse getParserResult() {
	    return mResult;
    }

    @Override
    public void parseData(String json) {
		// Parsed without a data type, so callers get status fields and no typed payload.
		mResult = CommonResponse.fromJson(json);
	}

	public static class SetLoginPswParam extends INetParam {

		private String userToken;
		private String currentPassword;
		private String newPassword;

		public long timestamp;
		public String sign;

		public SetLoginPswParam(String userToken, String currentPassword, String newPassword) {
			this.userToken = userToken;
			this.currentPassword = currentPassword;
			this.newPassword = newPassword;
			// Assigned before signing, so the signed and sent timestamps are the same.
			timestamp = System.currentTimeMillis();
			sign = UCSignHelper.signStrOrderByString(this, sign);
			// The sign string is built while sign is still null, then replaced by its MD5 hex.
			sign = MD5Util.md5Hex(sign);
		}

		@Override
		public String getUrl() {
			return UCURLProvider.getMobileHttpsUrl(getOpID());
		}

		@Override
		public int getOpID() {
			return 3000033;
		}
	}
}
