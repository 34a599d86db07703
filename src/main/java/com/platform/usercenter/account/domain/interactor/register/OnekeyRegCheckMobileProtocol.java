/*
 * Checks a mobile number for one-key registration using a random code. CheckResultParam stamps the
 * time and signs itself on construction, and the protocol posts it to op 3000073. parseData
 * decodes the reply into a TypeResponse whose success part is OnekeyCheckMobileResult and whose
 * error part is CheckMobileError. The result gives a next step, a process token, the mobile and
 * possibly an account entity. The error offers one predicate per known server code, so callers can
 * branch without comparing strings themselves.
 */
package com.platform.usercenter.account.domain.interactor.register;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public final class OnekeyRegCheckMobileProtocol extends SecurityProtocol<TypeResponse<OnekeyRegCheckMobileProtocol.OnekeyCheckMobileResult, OnekeyRegCheckMobileProtocol.CheckMobileError>> {

	public static final String REGISTER_TYPE_REBIND = "REBIND";
	public static final String REGISTER_TYPE_REGISTER = "REGISTER";

	private TypeResponse<OnekeyCheckMobileResult, CheckMobileError> mResult;

	@Override
	protected final TypeResponse<OnekeyCheckMobileResult, CheckMobileError> getParserResult() {
		return mResult;
	}

	@Override
	public final void parseData(String s) {
		// The two type arguments tell TypeResponse.fromJson how to decode the data part and the
		// error part separately.
		mResult = TypeResponse.fromJson(s, new TypeToken<TypeResponse<OnekeyCheckMobileResult, CheckMobileError>>() {
		}.getType());
	}

	/**
	 * Data of a successful check; its processToken carries the flow forward the same way the email
	 * registration result does.
	 */
	public static class OnekeyCheckMobileResult {
		private String nextStep;
		private String processToken;
		/**
		 * Decoded from the reply's unbindAccount object into RegisterEntity; null when the reply
		 * lacks it.
		 */
		private RegisterEntity unbindAccount;
		private String mobile;

		public String getNextStep() {
			return nextStep;
		}

		public void setNextStep(String nextStep) {
			this.nextStep = nextStep;
		}

		public String getProcessToken() {
			return processToken;
		}

		public void setProcessToken(String processToken) {
			this.processToken = processToken;
		}

		public RegisterEntity getUnbindAccount() {
			return unbindAccount;
		}

		public void setUnbindAccount(RegisterEntity unbindAccount) {
			this.unbindAccount = unbindAccount;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}

	/**
	 * Extra payload of a failed check, holding only a mobile string.
	 */
	public static class ErrorData {
		public String mobile;

		public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
		}

		public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
		}
	}

	/**
	 * Each predicate compares a fixed code against the inherited code field with the constant
	 * first, so a null code yields false instead of throwing. For example, code "1110601" makes
	 * isFreePwd true and the other five predicates false.
	 */
	public static class CheckMobileError extends CommonResponse.ErrorResp {

		private static final String ERROR_CODE_VALIDATE_FAIL = "15007"; // 验证码错误
		private static final String ERROR_CODE_HAS_LOGIN_RECORD = "1113001";
		private static final String ERROR_CODE_FREEPWD_GUIDE = "1110601";// 提示用户使用一键登录
		private static final String ERROR_CODE_HAD_REGISTER_GUIDE = "1110602";//用户已经绑定过一键登录，使用一键登录

		private static final String ERROR_CODE_VALIDATE_UPLINKMSG_FAIL = "1110603";
		private static final String ERROR_CODE_NO_UPLINK_MSG = "1110604";

		public ErrorData errorData;

		public boolean hasLoginRecord() {
			return ERROR_CODE_HAS_LOGIN_RECORD.equals(code);
		}

		public boolean isFreePwd() {
			return ERROR_CODE_FREEPWD_GUIDE.equals(code);
		}

		public boolean hadRegitsered() {
			return ERROR_CODE_HAD_REGISTER_GUIDE.equals(code);
		}

		public boolean validateFail() {
			return ERROR_CODE_VALIDATE_FAIL.equals(code);
		}
		public boolean validateMSGFail(){
			return ERROR_CODE_VALIDATE_UPLINKMSG_FAIL.equals(code);
		}
		public boolean hasNoneUplinkMSG(){
			return ERROR_CODE_NO_UPLINK_MSG.equals(code);
		}

		public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
		}

		public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
		}
	}

	/**
	 * Request body; randCode is its only business field.
	 */
	public static class CheckResultParam extends INetParam {
		public String randCode;
		@NoSign
		private String sign;
		private long timestamp;
		@NoSign
		public int checkTime = 1;

		/**
		 * The accesstoken argument is stored as randCode, which is what the server receives.
		 */
		public CheckResultParam(String accesstoken) {
			this.randCode = accesstoken;
			timestamp = System.currentTimeMillis();
			// Signing comes last, after randCode and timestamp are set; sign and checkTime carry
			// @NoSign.
			sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
		}

		@Override
		public String getUrl() {
			return UCURLProvider.getMobileHttpsUrl(getOpID());
		}

		@Override
		public int getOpID() {
			return 3000073;
		}
	}
}
