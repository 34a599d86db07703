/*
 * Builds and sends the second logout request, which carries the ticketNo returned by password
 * verification, and parses the response. Both the request sign and the expected response sign are
 * HMACs; the response one is keyed with the request's own sign. After parsing, the result's
 * success flag is downgraded if the response sign does not match. The result, logout name and
 * cloud-clean flag are then passed to the logout result proxy.
 */
package com.platform.usercenter.account.domain.interactor.logout;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.account.ultro.proxy.AccountProxyFactoryManager;
import com.platform.usercenter.common.helper.HmacHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.ultro.PublicContext;

/**
 * 使用校验密码后得到的 ticketNo 进行退出登录
 */
public class LogoutAfterVerifyPwdProtocol extends SecurityProtocol<CommonResponse<LogoutAfterVerifyPwdProtocol.LogoutResult>> {

	public String mLogoutName;
	public boolean mIsCloudCleanData;

	protected CommonResponse<LogoutResult> mResult;

	@Override
    protected CommonResponse<LogoutResult> getParserResult() {
	    return mResult;
    }

    @Override
    public void parseData(String json) {
	    mResult = CommonResponse.fromJson(json, new TypeToken<CommonResponse<LogoutResult>>(){}.getType());
	    // Runs before the proxy call, so the proxy sees success already set to false when the sign
	    // check fails.
	    checkResultValidate();
		AccountProxyFactoryManager.getInstance().provideLogoutResultProxy().writeToDatabaseFindPhone(BaseApp.mContext, mResult, mLogoutName, mIsCloudCleanData);
    }

    /**
     * 校验结果的合法性
     */
    protected void checkResultValidate() {
		LogoutAfterVerifyPwdParam mParam = (LogoutAfterVerifyPwdParam) this.mParam;
	    if (mParam != null && null != mResult && mResult.isSuccess() && null != mResult.data) {
		    // Expected sign: HMAC over timestamp, ticketNo and appPackage joined in that order,
		    // keyed with the request sign.
		    String reslutSign = HmacHelper.hmacSign(mParam.timestamp + mParam.ticketNo + mParam.appPackage, mParam.sign);
		    boolean isCheckValidate = mResult.data.checkResultValidate(reslutSign);
		    // Success is only rewritten when param, result and data exist and the server reported
		    // success. An empty or mismatched sign turns success into failure.
		    mResult.setSuccess(isCheckValidate);
	    }
    }

    public static class LogoutAfterVerifyPwdParam extends INetParam {
		public String ticketNo;
		/**
		 * Set once at construction and used by the constructor's sign, so the sent value matches
		 * the signed one.
		 */
		public long timestamp = System.currentTimeMillis();
		public String sign;
		public String appPackage;

	    public LogoutAfterVerifyPwdParam(String ticketNo) {
			this.ticketNo = ticketNo;
		    appPackage = PublicContext.USERCENTRT_PKG_NAGE;
			// Keyed with appPackage itself.
			sign = HmacHelper.hmacSign(timestamp + this.ticketNo + appPackage, appPackage);
	    }

	    @Override
	    public String getUrl() {
		    return UCURLProvider.getMobileHttpsUrl(getOpID());
	    }

	    @Override
	    public int getOpID() {
		    return 3000003;
	    }
    }

    public static class LogoutResult extends LogoutProtocolV5.LogoutResult {
		public String sign;

		public boolean checkResultValidate(String resultSign) {
			// A null or empty sign fails. Hex case differences are accepted.
			return !TextUtils.isEmpty(sign) && sign.equalsIgnoreCase(resultSign);
	    }
    }

}
