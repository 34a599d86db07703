/*
 * Defines a network protocol that sends a one-key registration check request and parses the
 * server's JSON reply with Gson. The caller builds a CheckResultParam, which fixes its URL from
 * its operation id and signs itself at construction. parseData turns the response text into an
 * OnekeyRegCheckSmsMobileResponse, which getParserResult then returns to the SecurityProtocol
 * base. Failures are described by error types whose predicates compare the inherited error code
 * against fixed code strings.
 */
package com.platform.usercenter.account.domain.interactor.onekey_check_up;

import com.google.gson.Gson;
import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class OnekeyRegCheckSmsMobileProtocol extends SecurityProtocol<OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileResponse> {
    /**
     * Written only by parseData and read by getParserResult, so it holds the last reply parsed
     * successfully.
     */
    private OnekeyRegCheckSmsMobileResponse mResult;

    public static final String REGISTER_TYPE_REGISTER = "REGISTER";
    public static final String REGISTER_TYPE_REBIND= "REBIND";

    @Override
    protected OnekeyRegCheckSmsMobileResponse getParserResult() {
        return this.mResult;
    }

    @Override
    public void parseData(String json) {
        // Any exception from Gson is swallowed, so malformed JSON leaves mResult unchanged and the
        // caller sees null (on a first parse) instead of an exception.
        try {
            this.mResult = new Gson().fromJson(json, OnekeyRegCheckSmsMobileResponse.class);
        } catch (Exception localException) {
        }
    }
    /**
     * Request body for the check call; the upmpToken argument is stored as randCode.
     */
    public static class CheckResultParam extends INetParam {
        public String randCode;
        public String countryCallingCode;
        public String business;

        @NoSign
        private DeviceContext context;
        /**
         * Captured once in the constructor, so a param object reused later still carries its
         * creation time.
         */
        private long timestamp;
        @NoSign
        public int checkTime = 1;
        @NoSign
        private String sign;//not part of the signed content

        /**
         * Signing happens last, after every signed field is assigned; a field changed after
         * construction would not be reflected in sign.
         */
        public CheckResultParam(String upmpToken, String countryCallingCode, String business) {
            super();
            this.randCode = upmpToken;
            this.countryCallingCode = countryCallingCode;
            this.business = business;
            // Takes the application-wide context held in BaseApp rather than one passed in by the
            // caller.
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.timestamp = System.currentTimeMillis();
            // The helper walks this object's fields; the resulting string is then reduced to an
            // MD5 hex digest.
            String signStr = UCSignHelper.signWithAnnotation(this);
            sign = MD5Util.md5Hex(signStr);
        }

        @Override
        public int getOpID() {
            // The same id also selects the URL in getUrl, so changing it moves both.
            return 3000087;
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }
    }
    @SuppressWarnings("unused")
    public static class CheckMobileError extends CommonResponse.ErrorResp {
        //免密码登录
        private final static String ERROR_CODE_FREEPWD_GUIDE = "1110601";
        //已注册
        private final static String ERROR_CODE_HAD_REGISTER_GUIDE = "1110602";
        //验证失败
        private final static String ERROR_CODE_VALIDATE_FAIL = "15007";
        //上行短信验证失败
        private final static String ERROR_CODE_VALIDATE_UPLINKMSG_FAIL = "1110603";
        //未找到上行短信
        private final static String ERROR_CODE_NO_UPLINK_MSG = "1110604";
        //已有登录记录
        private final static String ERROR_CODE_HAS_LOGIN_RECORD = "1113001";


        /**
         * Extra payload for these errors; it carries only a mobile number.
         */
        public ErrorData errorData;

        public boolean hasLoginRecord(){
            return ERROR_CODE_HAS_LOGIN_RECORD.equals(code);
        }

        public boolean isFreePwd(){
            return ERROR_CODE_FREEPWD_GUIDE.equals(code);
        }

        public boolean hadRegitsered(){
          return ERROR_CODE_HAD_REGISTER_GUIDE.equals(code);
        }

        public boolean validateFail(){
          return ERROR_CODE_VALIDATE_FAIL.equals(code);
        }

        public boolean validateMSGFail(){
            return ERROR_CODE_VALIDATE_UPLINKMSG_FAIL.equals(code);
        }

        //1110604: 未找到上行短信
        public boolean hasNoneUplinkMSG(){
            return ERROR_CODE_NO_UPLINK_MSG.equals(code);
        }
    }

    public static class ErrorData {
        public String mobile;

        public ErrorData() {
        }
    }

    /**
     * Gson fills these fields from matching JSON keys; keys absent from the reply leave the
     * objects null and success false.
     */
    public static class OnekeyRegCheckSmsMobileResponse {

        public OnekeyRegCheckSmsMobileData data;
        public OnekeyRegCheckSmsMobileError error;
        public boolean success;
    }

    /**
     * Success payload; processToken is kept so a later step of the flow can continue with it.
     */
    public static class OnekeyRegCheckSmsMobileData {
        private String countryCallingCode;
        private String mobile;
        private String processToken;

        public String getCountryCallingCode() {
            return countryCallingCode;
        }

        public void setCountryCallingCode(String countryCallingCode) {
            this.countryCallingCode = countryCallingCode;
        }

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Same fields as the success data, but read from inside the error object.
     */
    public static class OnekeyRegCheckSmsMobileErrorData {
        private String countryCallingCode;
        private String mobile;
        private String processToken;

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public String getCountryCallingCode() {
            return countryCallingCode;
        }

        public void setCountryCallingCode(String countryCallingCode) {
            this.countryCallingCode = countryCallingCode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Plain holder for the outcome of a mobile check: the next step, the process token, the mobile
     * number and an account entity.
     */
    public static class OnekeyCheckMobileResult {

        private String nextStep;
        private String processToken;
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
     * The error type Gson builds for the error field of OnekeyRegCheckSmsMobileResponse, unlike
     * CheckMobileError, which this protocol never parses into.
     */
    public static class OnekeyRegCheckSmsMobileError extends CommonResponse.ErrorResp {
        private final static String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";//账号或密码错误

        /**
         * Filled by Gson from the error's errorData key, giving the process token, calling code
         * and mobile for the failed check.
         */
        public OnekeyRegCheckSmsMobileErrorData errorData;

    }

}
